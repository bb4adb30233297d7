/*
 * Login screen that checks a mobile number and password locally, then sends them as a
 * "queryAllUserLog" exchange request. On a positive reply it stores the returned profile in
 * CookBookAplication.systemSp and marks the app as logged in. The login button's click handler
 * runs the checks and calls load(), and callbackByExchange handles replies to that service name.
 * The intent's "type" extra decides whether the screen returns a result code, opens MainActivity
 * or simply closes. The back, forgot-password and register views only finish or navigate.
 */
package com.elvomex.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.ServicesBase;

public class UserLoginActivity extends BaseActivity {

	private EditText username_edit, password_edit;
	private TextView forget_password_text, common_title_text;
	private Button register_btn, login_btn;
	private RelativeLayout back_rl;
	/**
	 * Created in onCreate and used only by the mobile-number check in the login button's handler.
	 */
	private RegexUtils regexUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_layout);
		username_edit = (EditText) findViewById(R.id.username_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		forget_password_text = (TextView) findViewById(R.id.forget_password_text);
		register_btn = (Button) findViewById(R.id.register_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text.setText("用户登录");
		// Each view gets its own listener instance, and the instances share no state, so this
		// behaves the same as one shared listener.
		forget_password_text.setOnClickListener(new mOnClickListener());
		register_btn.setOnClickListener(new mOnClickListener());
		login_btn.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
		regexUtils=new RegexUtils();
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// A null reply is ignored entirely: no login state changes and no toast is shown.
		if (uoo != null) {
			// Only a reply to this screen's own service with a positive iCode counts as a
			// successful login; any other reply falls through to the toasts below.
			if (uoi.sService.equals("queryAllUserLog") && uoo.iCode > 0) {
				System.out.println("--------本地登录----------");
				try {
					String mobile = uoo.getString("MOBILE");
					String sex = uoo.getString("SEX");
					String headImage = uoo.getString("HEAD_PIC");
					String email = uoo.getString("EMAIL");
					String city = uoo.getString("CITY");
					String member = uoo.getString("MEMBER_NO");
					String nick_name = uoo.getString("NICK_NAME");
					String openid = uoo.getString("OPENID");
					// If any getString above throws JException, the catch skips this flag, the
					// preference write and finish(), so the screen stays open.
					CookBookAplication.isLogin = true;
					// commit() writes synchronously, so the profile keys are stored by the time
					// finish() runs below.
					CookBookAplication.systemSp.edit().putString("mobile", mobile).putString("sex", sex)
							.putString("headImage", headImage).putString("email", email).putString("city", city)
							.putString("member", member).putString("nick_name", nick_name).putString("openid", openid)
							.commit();
					ToastUtils.showTextToast(this, "登录成功");
					// "type" defaults to 0, so a launch without it, or with any value other than 1
					// to 3, just finishes with no result and no new screen; with type 3,
					// MainActivity is opened and then this screen finishes.
					if (getIntent().getIntExtra("type", 0) == 1) {
						setResult(1);
					} else if (getIntent().getIntExtra("type", 0) == 2) {
						setResult(2);
					} else if (getIntent().getIntExtra("type", 0)==3) {
						startActivity(new Intent(this, MainActivity.class));
					}
					finish();
				} catch (JException e) {
					e.printStackTrace();
				}

			}
			// This block runs for every non-null reply, including the successful login above;
			// -1231234 gets a fixed message, and every other code shows the server's sMsg.
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			} else {
				ToastUtils.showTextToast(this, uoo.sMsg);
			}
		}
	}

	/**
	 * 连接服务器
	 */
	public void load() {
		mProgressDialog.show();
		// The isThree flag is cleared on every mobile-and-password login attempt, before the
		// request is built.
		CookBookAplication.isThree = false;
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("queryAllUserLog");
			uoi.set("login_state", 0);
			// The fields are re-read and trimmed here, matching what onClick validated; user_id
			// and channel_id fall back to an empty string when those preference keys are absent.
			uoi.set("mobile", username_edit.getText().toString().trim());
			uoi.set("pwd", password_edit.getText().toString().trim());
			uoi.set("user_id", CookBookAplication.systemSp.getString("userId", ""));
			uoi.set("channel_id", CookBookAplication.systemSp.getString("channelId", ""));
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
			UserLoginActivity.this.finish();
				break;
			case R.id.forget_password_text:
				Intent intent = new Intent(UserLoginActivity.this, ForgetPasswordActivity.class);
				UserLoginActivity.this.startActivity(intent);
				break;
			case R.id.register_btn:
				Intent intent2 = new Intent(UserLoginActivity.this, RegisterActivity.class);
				UserLoginActivity.this.startActivity(intent2);
				break;
			case R.id.login_btn:
				String username = username_edit.getText().toString().trim();
				String password = password_edit.getText().toString().trim();

				// The checks run in order and stop at the first failure, each with its own toast:
				// empty mobile, mobile rejected by RegexUtils.checkMobile, empty password, then
				// password length.
				if (StringUtil.isNull(username)) {
					ToastUtils.showTextToast(UserLoginActivity.this, "手机号不能为空");
				} else if (!regexUtils.checkMobile(username)) {
					ToastUtils.showTextToast(UserLoginActivity.this, "手机格式错误");
				} else if (StringUtil.isNull(password)) {
					ToastUtils.showTextToast(UserLoginActivity.this, "密码不能为空");
				} else if (password.length() < 6 || password.length() > 20) {
					ToastUtils.showTextToast(UserLoginActivity.this, "密码位数至少大于6位且小于20位");
				} else {
					load();
				}
				break;
			default:
				break;
			}
		}
	}

}
