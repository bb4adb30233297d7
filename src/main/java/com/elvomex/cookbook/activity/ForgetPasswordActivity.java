/*
 * Password-reset screen. The button checks that the trimmed email is present and well formed, then
 * load shows the loading dialog and sends a pwdForgot request carrying it as EMAIL. The reply
 * comes back through callbackByExchange, where the parent dismisses the dialog and the result
 * picks one toast. The screen finishes only on a confirmed match.
 */
package com.elvomex.cookbook.activity;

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
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.ServicesBase;

public class ForgetPasswordActivity extends BaseActivity {
	private RelativeLayout back_rl;
	private TextView common_title_text;
	private EditText register_email_edit;
	private Button find_password_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_title_text.setText("找回密码");
		register_email_edit = (EditText) findViewById(R.id.register_email_edit);
		find_password_btn = (Button) findViewById(R.id.find_password_btn);
		back_rl.setOnClickListener(new mOnClickListener());
		find_password_btn.setOnClickListener(new mOnClickListener());
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			case R.id.find_password_btn:
				String email = register_email_edit.getText().toString().trim();
				RegexUtils utils = new RegexUtils();
				// Empty input is caught before the format check, so each failure gets its own
				// toast and no request goes out.
				if (StringUtil.isNull(email)) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this,"邮箱不能为空");
				} else if (!utils.checkEmail(email)) {
					ToastUtils.showTextToast(ForgetPasswordActivity.this,"邮箱格式不正确");
				} else {
					load();
				}
				break;
			}
		}

	}

	public void load() {
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi oRequest = new Uoi("pwdForgot");
			oRequest.set("EMAIL",register_email_edit.getText().toString().trim());
			ServicesBase.connectService(this, oRequest,
					true);
		} catch (JException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void callbackByExchange(Uoi oRequest, Uoo oResponse) {
		super.callbackByExchange(oRequest, oResponse);
		// A null response shows nothing, though super has already dismissed the dialog.
		if (oResponse!=null) {
			// This iCode value shows a fixed network-failure toast instead of the server message.
			if (oResponse.iCode == -1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			}else if (oRequest.sService.equals("pwdForgot")&& oResponse.iCode>0) {
				try {
					// Compares the returned EMAIL with the box's current text, read at callback
					// time. Editing the field while the request runs therefore makes a valid reply
					// report failure.
					if (oResponse.getString("EMAIL").equals(register_email_edit.getText().toString().trim())) {
						ToastUtils.showTextToast(this, "找回密码成功,请查收邮件");
						finish();
					}else {
						ToastUtils.showTextToast(this, "找回密码失败");
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			}else {
				ToastUtils.showTextToast(this, oResponse.sMsg);
			}
		}
	}
}
