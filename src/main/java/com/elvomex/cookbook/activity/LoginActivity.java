/*
 * Drives the login screen, which offers a phone and password login in a popup window or a QQ,
 * Weibo or WeChat login through ShareSDK. Clicks on the screen and in the popup all go to one
 * listener, which checks the input or starts a platform authorization. Platform callbacks copy the
 * profile into fields and pass a message to handleMessage, which calls thirdlogin. Both login
 * paths send the queryAllUserLog service, and callbackByExchange uses the type field set by the
 * caller to choose how the reply is parsed and saved.
 */
package com.elvomex.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.FileUtils;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.push.Utils;
import com.elvomex.cookbook.utils.ShareUtils;
import com.elvomex.cookbook.view.base.LoginPopuoWindos;

import java.io.File;
import java.util.HashMap;

/**
 * 登录
 * 
 * @项目名称：CookBook
 * @类名称：LoginActivity
 */
public class LoginActivity extends BaseActivity implements Handler.Callback {
	/** 标题 */
	private TextView common_title_text;
	/** 标题布局 */
	private RelativeLayout back_rl,title_rl;
	/**微信登录按钮*/
	private Button weixin_btn;
	/**QQ登录按钮*/
	private Button qq_btn;
	/**新浪登录按钮*/
	private Button sina_btn;
	/**立即登录按钮*/
	private TextView login_txt;
	/**通过正则表达式校验手机号码*/
	private RegexUtils regexUtils;
	/**头像图片路径*/
	private String imgPath="",sex="",nickName="",province="",city="";
	/**第三方登录所需的token*/
	private String token;
	/**登录类型*/
	public static String loginType;
	/**1--本地登录；2--第三方登录*/
	private int type=-1;
	/**
	 * 登录窗口类
	 */
	private LoginPopuoWindos loginPopuoWindos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		sina_btn = (Button) findViewById(R.id.sina_btn);
		qq_btn = (Button) findViewById(R.id.qq_btn);
		weixin_btn = (Button) findViewById(R.id.weixin_btn);
		login_txt = (TextView) findViewById(R.id.login_txt);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		// Each view gets its own listener instance, but every instance runs the same switch on the
		// clicked view id.
		qq_btn.setOnClickListener(new mOnClickListener());
		weixin_btn.setOnClickListener(new mOnClickListener());
		sina_btn.setOnClickListener(new mOnClickListener());
		login_txt.setOnClickListener(new mOnClickListener());
		title_rl.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
		common_title_text.setText("用户登录");
		regexUtils = new RegexUtils();
		// The popup gets a listener too, so its login, forget-password and register buttons are
		// handled by the same switch through their ids.
		loginPopuoWindos = new LoginPopuoWindos(this, new mOnClickListener());
		/** 百度推送启动push服务 */
		if (!Utils.hasBind(getApplicationContext()))
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_API_KEY, Utils
							.getMetaValue(this, "api_key"));
	}

	/**
	 * Handles clicks from the activity layout and from the popup, since the popup was built with
	 * an instance of this class.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl://返回按钮
				finish();
				break;
			case R.id.login_btn://登录框中的登录按钮
				// Both values are trimmed here, and load reads and trims the popup fields again
				// when it builds the request.
				String username = loginPopuoWindos.getUsername_edit()
				.getText().toString().trim();
				String password = loginPopuoWindos.getPassword_edit()
				.getText().toString().trim();
				if (StringUtil.isNull(username)) {
					ToastUtils.showTextToast(LoginActivity.this, "手机号不能为空");
					return;
				}
				// Checks run in order and the first failure shows its own toast and stops, so an
				// empty number never reaches the format check.
				if (!regexUtils.checkMobile(username)) {
					ToastUtils.showTextToast(LoginActivity.this, "手机格式错误");
					return;
				}
				if (StringUtil.isNull(password)) {
					ToastUtils.showTextToast(LoginActivity.this, "密码不能为空");
					return;
				}
				// Lengths 6 to 20 pass: a 5-character password is rejected and a 20-character one
				// is accepted.
				if (password.length() < 6||password.length() > 20) {
					ToastUtils.showTextToast(LoginActivity.this, "密码位数至少大于6位且小于20位");
					return;
				}
				load();
				break;
			case R.id.weixin_btn://微信登录按钮
				// Authorization finishes later in mPlatformActionListener, not on this line.
				Wechat wechat = new Wechat(LoginActivity.this);
				wechat.setPlatformActionListener(new mPlatformActionListener());
				wechat.authorize();
				break;
			case R.id.qq_btn://qq登录按钮
				QQ qq = new QQ(LoginActivity.this);
				qq.setPlatformActionListener(new mPlatformActionListener());
				qq.authorize();
				break;
			case R.id.sina_btn://新浪登录按钮
				SinaWeibo sw = new SinaWeibo(LoginActivity.this);
				sw.setPlatformActionListener(new mPlatformActionListener());
				sw.authorize();
				break;
			case R.id.login_txt://弹出账户登录窗口
				// The popup's y offset is the status bar height, so it opens just below the bar.
				loginPopuoWindos.showAtLocation(v, Gravity.NO_GRAVITY, 0,
						getStatusBarHeight());
				break;
			case R.id.forget_password_text://忘记密码
				Intent intent=new Intent(LoginActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.register_btn:
				Intent intent2=new Intent(LoginActivity.this, RegisterActivity.class);
				// Request code 3 is not checked: onActivityResult reacts only to result code 100.
				startActivityForResult(intent2, 3);
				break;
			}
		}
	}
	/**
	 * Starts the phone and password login and shows the progress dialog until the exchange reply
	 * reaches callbackByExchange.
	 */
	public void load() {
		mProgressDialog.show();
		// The type must be set before the request goes out, because the reply handler reads it to
		// pick the parsing branch.
		type=1;
		CookBookAplication.isThree=false;
		try {
			UoAction.setOnConsoleExchangeData(true);
			// Both login paths use this service name, so the service name alone does not show
			// which path sent it.
			Uoi oParam = new Uoi("queryAllUserLog");		
			oParam.set("login_state", 0);
			oParam.set("mobile", loginPopuoWindos.getUsername_edit().getText().toString().trim());
			oParam.set("phone_type", "1");
			oParam.set("pwd", loginPopuoWindos.getPassword_edit().getText().toString().trim());
			// Ids that were never stored are sent as empty strings.
			oParam.set("user_id", CookBookAplication.systemSp.getString("userId",""));
			oParam.set("channel_id",CookBookAplication.systemSp.getString("channelId", ""));
			ServicesBase.connectService(this, oParam, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the third-party login. The token argument becomes signin_openid, and thirdType is the
	 * platform code chosen in handleMessage (0 QQ, 1 Weibo, 2 WeChat).
	 */
	public void thirdlogin(String token,int thirdType) {
		mProgressDialog.show();
		type=2;
		CookBookAplication.isThree=true;
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi oParam = new Uoi("queryAllUserLog");
			// login_state is 1 here and 0 in load.
			oParam.set("login_state", 1);
			oParam.set("nick_name", nickName);
			oParam.set("sex", sex);
			// The profile fields were filled by onComplete before the message that led here. The
			// icon path is sent with ".jpg" added.
			oParam.set("head_pic", imgPath+".jpg");
			oParam.set("city", "");
			oParam.set("signin_openid", token);
			oParam.set("phone_type", "1");
			oParam.set("login_type", thirdType);
			oParam.set("user_id", CookBookAplication.systemSp.getString("userId",""));
			oParam.set("channel_id",CookBookAplication.systemSp.getString("channelId", ""));
			ServicesBase.connectService(this, oParam, true);
		} catch (JException e) {
			e.printStackTrace();
		}
		// Runs on a worker thread, so the deletes do not block the UI. For each of paths 0 to 4 it
		// deletes the path with "100" added and the path with "0" added. The first exception ends
		// the loop and is ignored.
		new Thread() {
			public void run() {
				super.run();
				try {
					for (int i = 0; i < 5; i++) {
						FileUtils.deleteFile(new File(CookBookAplication.getImgPath(i)
								+ 100));
						FileUtils.deleteFile(new File(CookBookAplication.getImgPath(i)
								+ 0));
					}
				} catch (Exception e) {
				}
			};
		}.start();
	}

	
	/**
	 * Handles the exchange reply. A reply with a positive code from queryAllUserLog is parsed by
	 * type: 1 for a local login and 2 for a third-party login. The failure toast is skipped when
	 * oResult is null.
	 */
	@Override
	public void callbackByExchange(Uoi oParam, Uoo oResult) {
		super.callbackByExchange(oParam, oResult);
		try {
			if (oResult != null) {
				if (oParam.sService.equals("queryAllUserLog")
						&& oResult.iCode > 0&&type==1) {
					System.out.println("--------本地登录----------");
					String mobile = oResult.getString("MOBILE");//手机号码
					String sex=oResult.getString("SEX");//性别
					String headImage=oResult.getString("HEAD_PIC");//头像路径
					String email=oResult.getString("EMAIL");//用户邮箱
					String city=oResult.getString("CITY");//用户所在城市
					String member=oResult.getString("MEMBER_NO");//用户级别
					String nick_name=oResult.getString("NICK_NAME");//用户昵称
					String openid=oResult.getString("OPENID");//第三方登录标识
					// A local login saves the profile but leaves userId, channelId and the isThree
					// flag in preferences as they were.
					CookBookAplication.isLogin = true;
					CookBookAplication.systemSp.edit().putString("mobile", mobile)
					.putString("sex", sex).putString("headImage", headImage).putString("email", email)
					.putString("city", city).putString("member", member)
					.putString("nick_name", nick_name).putString("openid", openid)
					.commit();
					ToastUtils.showTextToast(LoginActivity.this, "登录成功");
					// The caller's "type" extra picks what happens next: 1 and 2 become result
					// codes, 3 opens MainActivity, and any other value, including a missing one
					// (0), just finishes.
					if(getIntent().getIntExtra("type", 0)==1)
					{
						setResult(1);
					}else if(getIntent().getIntExtra("type", 0)==2)//详情页点击进入
					{
						setResult(2);
					}else if(getIntent().getIntExtra("type", 0)==3)//在首页左侧侧滑页点击进入
					{
						Intent main=new Intent(LoginActivity.this, MainActivity.class);
						startActivity(main);
					}
					finish();
				} else if (oParam.sService.equals("queryAllUserLog")
						&& oResult.iCode > 0&&type==2) {
					System.out.println("----------第三方登录解析返回参数------------");
					String loginState=oResult.getString("LOGIN_STATE");//登录状态
					String userId=oResult.getString("USER_ID");//用户ID
					String channelId=oResult.getString("CHANNEL_ID");//百度推送获取的channelId
					String mobile = oResult.getString("MOBILE");//手机号码
					String loginType=oResult.getString("LOGIN_TYPE");//登录类型；0-qq,1-新浪,2-微信
					String sex=oResult.getString("SEX");//性别
					String headImage=oResult.getString("PATH");//头像路径
					String openId=oResult.getString("OPENID");//第三方登录标识
					String email=oResult.getString("EMAIL");//用户邮箱
					String signinOpenid=oResult.getString("SIGNIN_OPENID");//第三方平台用户ID
					String member=oResult.getString("MEMBER_NO");//用户级别
					String nick_name=oResult.getString("NICK_NAME");//用户昵称
					// CITY goes into the province field. The saved "city" value is that field, a
					// space, and the city field.
					province=oResult.getString("CITY");//用户所在省
					CookBookAplication.isLogin = true;
					CookBookAplication.systemSp.edit().putString("loginState", loginState)
					.putString("userId", userId).putString("channelId", channelId)
					.putString("mobile", mobile).putString("loginType", loginType)
					.putString("sex", sex).putString("headImage", headImage)
					.putString("openid", openId).putString("email", email)
					.putString("signinOpenid", signinOpenid).putString("member", member)
					.putString("nick_name", nick_name).putString("city", province+" "+city)
					.putBoolean("isThree", CookBookAplication.isThree)
					.commit();
					System.out.println("---------第三方openid----------"+oResult.getString("OPENID"));
					
					ToastUtils.showTextToast(LoginActivity.this, "登录成功");
					if(getIntent().getIntExtra("type", 0)==1)
					{
						setResult(1);
					}else if(getIntent().getIntExtra("type", 0)==2)//详情页点击进入
					{
						setResult(2);
					}else
					{
						// Unlike the local path, any type other than 1 or 2 gives result code 5
						// and does not open MainActivity.
						setResult(5);
					}
					CookBookAplication.isRelshCollect=true;
					finish();
				} else if (oResult.iCode == -1231234) {
					ToastUtils.showTextToast(LoginActivity.this,
							"亲，您的网络差，加载失败！");
				}else {
					// Every other reply shows the server's message, including a positive code when
					// type is still -1.
					ToastUtils.showTextToast(LoginActivity.this, oResult.sMsg);
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 100 fills the popup fields from the returned intent without checking the
		// request code.
		if(resultCode==100)
		{
			loginPopuoWindos.getUsername_edit().setText(data.getStringExtra("username"));
			loginPopuoWindos.getPassword_edit().setText(data.getStringExtra("password"));
		}
	}
	
	/**
	 * Handles ShareSDK authorization results and tags each message with arg1 (1 success, 2 error,
	 * 3 cancel) for handleMessage.
	 */
	private class mPlatformActionListener implements PlatformActionListener {
		public void onError(Platform plat, int action, Throwable t) {
			Log.e("", "---------授权失败-------"+plat.getName());
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, LoginActivity.this);
		}

		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Log.e("", "---------授权成功-------"+plat.getName()+plat.getDb().getUserIcon()+plat.getDb().getUserName()+plat.getDb().getUserGender());
			// These fields must be set before the message is sent, since thirdlogin reads
			// nickName, sex and imgPath once handleMessage runs.
			imgPath=plat.getDb().getUserIcon();
			nickName=plat.getDb().getUserName();
			token=plat.getDb().getToken();
			String gender=plat.getDb().getUserGender();
			// "m" maps to 男 and "w" maps to 女. Any other value leaves sex as it was, which starts
			// as "".
			if(!StringUtil.isNull(gender)){
			if(gender.equals("m"))
			{
				sex="男";
			}else if(gender.equals("w"))
			{
				sex="女";
			}}
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, LoginActivity.this);
		}

		public void onCancel(Platform plat, int action) {
			Log.e("", "---------取消授权-------"+plat.getName());
			ToastUtils.showTextToast(LoginActivity.this, plat.getName());
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, LoginActivity.this);
		}
	}

	/**
	 * Receives the messages sent through UIHandler. Only arg1 1 (success) starts a login. Error
	 * and cancel only build text that is never shown.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		ShareUtils.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: { // 成功
			System.out.println("-------登录方式:-------->>>>"+plat.getName());
			// Platform names map to login_type codes: QQ is 0, SinaWeibo is 1 and Wechat.NAME is
			// 2. Any other name starts no login.
			if(plat.getName().equals("QQ"))
			{
				System.out.println("----------qqToken----");
				// The platform user id is passed, not the access token, so signin_openid holds the
				// user id.
				thirdlogin(plat.getDb().getUserId(), 0);
			}else if(plat.getName().equals("SinaWeibo"))
			{
				System.out.println("----------sinaToken----");
				thirdlogin(plat.getDb().getUserId(), 1);
			}else if(plat.getName().equals(Wechat.NAME))
				thirdlogin(plat.getDb().getUserId(), 2);
			
			String text = plat.getName() + " get token: "
					+ plat.getDb().getToken();
			System.out.println("====getUserId==========>>>"+plat.getDb().getUserId());
			break;
		}
		case 2: { // 失败
			String text = plat.getName() + " caught error";
			break;
		}
		case 3: { // 取消
			String text = plat.getName() + " authorization canceled";
			break;
		}
		}
		// Returns false, so the message is not marked as handled.
		return false;
	}

	/**
	 * 手机状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		// Returns 0 when the system has no status_bar_height dimension, so the popup then opens at
		// the top edge.
		int result = 0;
		int resourceId = this.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if(resourceId > 0){
			result = this.getResources()
					.getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
