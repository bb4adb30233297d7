/*
 * Registers a new account from a phone number, password, nickname and email, with an optional
 * avatar taken by camera or picked from the gallery. The save click checks the fields and calls
 * load, which sends a "userSignUp" request; the reply comes back in callbackByExchange. On success
 * with a photo, loadPost uploads the compressed image on a worker thread, and uploadFile reports
 * back through mHandler message 1. Without a photo, the success popup shows at once. Message 5,
 * posted 2 seconds later, closes the screen, and finish then returns the phone and password to the
 * caller when isFionsh is set.
 */
package com.elvomex.cookbook.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.utils.CompressPicturesUtil;
import com.elvomex.cookbook.utils.FormFile;
import com.elvomex.cookbook.utils.KeyboardUtil;
import com.elvomex.cookbook.utils.SocketHttpRequester;
import com.elvomex.cookbook.view.base.MyCenterPopupWindow;
import com.elvomex.cookbook.view.base.TakePhotoWindos;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
	/** 标题 **/
	private TextView common_title_text;
	/** 返回按钮 **/
	private RelativeLayout back_rl;
	/** 用户头像 **/
	private ImageView photo_img;
	/** 手机号码 **/
	private EditText phone_edit;
	/** 密码 **/
	private EditText password_edit;
	/** 再输入密码 **/
	private EditText again_password_edit;
	/** 昵称 **/
	private EditText nickname_edit;
	/** 邮箱 **/
	private EditText email_edit;
	/** 取消按钮 **/
	private Button cancel_btn;
	/** 保存按钮 **/
	private Button save_btn;
	/** 获取相片 **/
	private TakePhotoWindos takePhotoWindos;
	/** 相册请求 **/
	private static final int PHOTO_REQUEST_GALLERY = 2;
	// 拍照请求
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/**
	 * Path of the compressed copy of the chosen or captured photo. This copy is what loadPost
	 * uploads, not the original file.
	 */
	private String imagePath;
	/**
	 * Raw response text of the avatar upload. The handler treats exactly "1" as success.
	 */
	private String result;
	/** 判断是否上传图片 **/
	private boolean isUpPhote;
	/** 成功提示框 **/
	private MyCenterPopupWindow myCenterPopupWindow;
	/**
	 * Member number taken from the sign-up reply and sent as user_id in the avatar upload.
	 */
	private String number;

	/** 是否查询完毕 **/
	private boolean isFionsh;
	private RelativeLayout bg_rl, scroll_View;

	/** 创建加载进度条 **/
	private LoadingProgressDialog loadingProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		photo_img = (ImageView) findViewById(R.id.photo_img);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_title_text.setText("注册");
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		again_password_edit = (EditText) findViewById(R.id.again_password_edit);
		nickname_edit = (EditText) findViewById(R.id.nickname_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		save_btn = (Button) findViewById(R.id.save_btn);
		bg_rl = (RelativeLayout) findViewById(R.id.bg_rl);
		scroll_View = (RelativeLayout) findViewById(R.id.scroll_View);
		scroll_View.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
		photo_img.setOnClickListener(new mOnClickListener());
		cancel_btn.setOnClickListener(new mOnClickListener());
		save_btn.setOnClickListener(new mOnClickListener());
		bg_rl.setOnClickListener(new mOnClickListener());
		takePhotoWindos = new TakePhotoWindos(this, new mOnClickListener());
		loadingProgressDialog = LoadingProgressDialog.createDialog(this);
		loadingProgressDialog.setMessage("正在加载中...");
		myCenterPopupWindow = new MyCenterPopupWindow(this,
				new mOnClickListener(), 5);
	}

	/**
	 * Target file for the camera. It is set just before the capture intent starts and read back in
	 * onActivityResult, so the camera branch relies on it being set.
	 */
	private File tempFile;

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 **/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves isUpPhote and imagePath as they were. The switch keys on
		// photoRequestType, which onClick sets before starting either intent, not on requestCode.
		if (resultCode == RESULT_OK) {
			switch (photoRequestType) {
			case PHOTO_REQUEST_TAKEPHOTO:
				isUpPhote = true;
				// The camera writes to tempFile through EXTRA_OUTPUT, so the image is read from
				// that file rather than from the returned Intent.
				imagePath = CompressPicturesUtil.compressPictures(
						tempFile.getAbsolutePath(), 300, 400);
				photo_img.setImageBitmap(CompressPicturesUtil
						.getImageByFile(imagePath));
				break;
			case PHOTO_REQUEST_GALLERY:
				// A gallery result carries the picked image as a content Uri. ImageUtils turns it
				// into a file path before compression.
				Uri uri = data.getData();
				imagePath = CompressPicturesUtil.compressPictures(
						ImageUtils.getBitmapPath(this, uri), 300, 400);
				photo_img.setImageBitmap(CompressPicturesUtil
						.getImageByFile(imagePath));
				isUpPhote = true;
				break;
			default:
				break;
			}
		}
	}

	/** 点击图片拍照或者选择图片 **/
	public static int photoRequestType = 7;

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.back_rl:
				KeyboardUtil.hideSoftInput(RegisterActivity.this, v);
				RegisterActivity.this.finish();
				break;
			case R.id.bg_rl:
				KeyboardUtil.hideSoftInput(RegisterActivity.this, v);
				break;
			case R.id.scroll_View:
				KeyboardUtil.hideSoftInput(RegisterActivity.this, v);
				break;
			case R.id.photo_img:
				// The popup is built with this same listener, so its gallery_btn and take_phto_btn
				// clicks also arrive in this switch.
				takePhotoWindos.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			// 取消
			case R.id.cancel_btn:
				RegisterActivity.this.finish();
				break;
			// 保存
			case R.id.save_btn:
				// Checks run in order and only the first failure is toasted. For example, a valid
				// phone with password "abc12" and a matching confirmation stops at the length
				// rule, because 5 is under 6.
				RegexUtils regexUtils = new RegexUtils();
				if (StringUtil.isNull(phone_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "手机号码不能为空");
				} else if (!regexUtils.checkMobile(phone_edit.getText()
						.toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "手机号码格式不正确");
				} else if (StringUtil.isNull(password_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "密码不能为空");
				} else if (StringUtil.isNull(again_password_edit.getText()
						.toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "再次输入密码不能为空");
				} else if (password_edit.getText().toString().length() < 6
						|| password_edit.getText().toString().length() > 20) {
					ToastUtils.showTextToast(RegisterActivity.this,
							"密码不能小于6位数或者大于20位");
				}

				else if (!password_edit.getText().toString()
						.equals(again_password_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "两次输入密码不正确");
				} else if (StringUtil.isNull(nickname_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "昵称不能 为空");
				}else if (StringUtil.isNull(email_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "邮箱不能 为空");
				}
				else if (!regexUtils.checkEmail(email_edit.getText().toString())) {
					ToastUtils.showTextToast(RegisterActivity.this, "邮箱格式不正确");
				}
				else {
					load();
				}
				break;
			// 选择图片
			case R.id.gallery_btn:
				takePhotoWindos.dismiss();
				photoRequestType = PHOTO_REQUEST_GALLERY;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			// 拍照
			case R.id.take_phto_btn:
				takePhotoWindos.dismiss();
				photoRequestType = PHOTO_REQUEST_TAKEPHOTO;
				// CookBookAplication supplies the directory and the file name. The same File is
				// kept in tempFile so the result handler can read it.
				tempFile = new File(CookBookAplication.getResPath("send",
						"photo"), CookBookAplication.getPhotoFileName());
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra("orientation", 0);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent1, PHOTO_REQUEST_TAKEPHOTO);
				break;
			default:
				break;
			}
		}
	}

	/*** 手机注册 ***/
	public void load() {
		// The progress dialog is shown before the try, so it is already up even if building the
		// request throws.
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("userSignUp");
			uoi.set("MOBILE", phone_edit.getText().toString().trim());
			uoi.set("PASS_WORD", password_edit.getText().toString().trim());
			uoi.set("MEMBER_NAME", nickname_edit.getText().toString().trim());
			uoi.set("EMAIL", email_edit.getText().toString().trim());
			// A missing channelId or userId setting goes out as an empty string, not as null.
			uoi.set("channel_id", CookBookAplication.systemSp.getString("channelId", ""));
			uoi.set("user_id", CookBookAplication.systemSp.getString("userId", ""));
			ServicesBase.connectService(RegisterActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Both orientations set the same layout.
			setContentView(R.layout.register_layout);
		} else {
			setContentView(R.layout.register_layout);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo != null && uoo.iCode == -1231234) {
			ToastUtils.showTextToast(RegisterActivity.this, "亲，您的网络差，加载失败！");
		} else if (uoo != null) {
			// Any reply to userSignUp with a positive code counts as registered. A non-positive
			// code, or a reply to another service, shows the server's sMsg and still closes the
			// screen after 2 seconds, without setting isFionsh.
			if (uoi.sService.equals("userSignUp") && uoo.iCode > 0) {
				try {
					// If reading MEMBER_NO throws a JException, the catch below only logs it, and
					// neither the upload nor the popup starts.
					number = uoo.getString("MEMBER_NO");
					if (isUpPhote) {
						loadPost(imagePath, number);
					} else {
						myCenterPopupWindow.setHint_content("注册成功");
						// isFionsh is set before the popup shows, so a back press during the
						// 2-second wait still finishes with the login result.
						isFionsh = true;
						myCenterPopupWindow.showAtLocation(photo_img,
								Gravity.CENTER, 0, 0);
						Message msg = new Message();
						msg.what = 5;
						mHandler.sendMessageDelayed(msg, 2000);
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			} else {
				myCenterPopupWindow.setHint_content(uoo.sMsg);
				myCenterPopupWindow.showAtLocation(photo_img, Gravity.CENTER, 0,
						0);
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessageDelayed(msg, 2000);
			}
		}
	}

	/**
	 * @see android.app.Activity#finish()
	 **/

	@Override
	public void finish() {
		System.out.println("======isFionsh====>>>" + isFionsh);
		// The caller gets result code 100 with the phone and password only after a completed
		// registration. Both values are passed untrimmed, as typed.
		if (isFionsh) {
			Intent intent = new Intent();
			intent.putExtra("username", phone_edit.getText().toString());
			intent.putExtra("password", password_edit.getText().toString());
			setResult(100, intent);
		}
		super.finish();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by uploadFile once the upload attempt ends, whatever its outcome.
			// Registration itself has already succeeded, so isFionsh is set on both branches.
			case 1:
				RegisterActivity.this.loadingProgressDialog.dismiss();
				isFionsh = true;
				if ("1".equals(result)) {
					myCenterPopupWindow.setHint_content("注册成功");
					myCenterPopupWindow.showAtLocation(photo_img,
							Gravity.CENTER, 0, 0);
				} else {
					myCenterPopupWindow.setHint_content("注册成功,头像上传失败");
					myCenterPopupWindow.showAtLocation(photo_img,
							Gravity.CENTER, 0, 0);
				}
				// A new Message is built because the Looper recycles the message being handled
				// once this call returns.
				msg = new Message();
				msg.what = 5;
				mHandler.sendMessageDelayed(msg, 2000);
				break;
			case 5:
				myCenterPopupWindow.dismiss();
				RegisterActivity.this.finish();
				break;
			// Case 3 does the same as case 5.
			case 3:
				myCenterPopupWindow.dismiss();
				RegisterActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	public void loadPost(final String filePath, final String id) {
		loadingProgressDialog.show();
		// The upload runs on a new thread because Android rejects network I/O on the main thread.
		// Results reach the UI only through mHandler.
		new Thread() {
			@Override
			public void run() {
				Log.i("TAG", "runnable run");
				System.out.println("-------------------------");
				uploadFile(filePath, id);
			};
		}.start();
	}

	/**
	 * 上传文件
	 * 
	 * @param filePath
	 */

	public void uploadFile(String filePath, String id) {

		try {

			// The endpoint is the shared upload base from Common plus "/avatarUpload".
			String requestUrl = Common.COMMON_UPLOADURL + "/avatarUpload";

			// 参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", id);
			// 文件
			List<FormFile> listFile = new ArrayList<FormFile>();
			// The name keeps its leading slash, so "/sdcard/photo/a.jpg" gives "/a.jpg". A path
			// with no slash makes substring(-1) throw, and the catch below treats that as a failed
			// upload.
			String fileName = filePath.substring(filePath.lastIndexOf("/"));
			listFile.add(new FormFile(fileName, filePath, "image/jpeg"));
			// Written on the worker thread and read by handler case 1. If post throws, result
			// stays null and case 1 reports the sign-up with the failed upload.
			result = SocketHttpRequester.post(requestUrl, params, listFile);
			Log.i("TAG", "upload success" + result);
		} catch (Exception e) {
			Log.i("TAG", "upload error");
			e.printStackTrace();
		}
		// Sent after the try, so the handler hears of every attempt, including one that threw.
		mHandler.sendEmptyMessage(1);
		Log.i("TAG", "upload end");
		loadingProgressDialog.dismiss();
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 **/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once registered, back goes through finish so the caller still receives the result. The
		// key is reported as unhandled, after finish has already been called.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFionsh) {
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
