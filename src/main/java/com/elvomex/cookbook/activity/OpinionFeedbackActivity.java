/*
 * Collects a feedback text and a contact detail, checks them on the submit click, and sends them
 * as an "addFeedback" request through ServicesBase. The reply arrives in callbackByExchange, which
 * toasts the outcome and closes the screen only when the reply code is 1. The member number and
 * openid sent with the request come from the application's shared settings, not from this screen.
 */
package com.elvomex.cookbook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.ServicesBase;

/**
 * 意见反馈界面
 */
public class OpinionFeedbackActivity extends BaseActivity {

	/** 返回按钮 **/
	private RelativeLayout back_rl;
	/** 提交按钮 **/
	private TextView submit_text;
	/** 意见反馈内容 **/
	private EditText opinion_edittext;
	/** 联系方式 **/
	private EditText contact_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		submit_text = (TextView) findViewById(R.id.submit_text);
		opinion_edittext = (EditText) findViewById(R.id.opinion_edittext);
		contact_edit = (EditText) findViewById(R.id.contact_edit);
		back_rl.setOnClickListener(new mOnClickListener());
		submit_text.setOnClickListener(new mOnClickListener());
	}

	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Back closes the screen without sending anything. Submit runs the checks below in
			// order and stops at the first one that fails.
			switch (v.getId()) {
			case R.id.back_rl:
				OpinionFeedbackActivity.this.finish();
				break;
			case R.id.submit_text:
				if (StringUtil.isNull(opinion_edittext.getText().toString()
						.trim())) {
					ToastUtils.showTextToast(OpinionFeedbackActivity.this,
							"请输入反馈内容");
				} else if (StringUtil.isNull(contact_edit.getText().toString()
						.trim())) {
					ToastUtils.showTextToast(OpinionFeedbackActivity.this,
							"请输入联系方式");
				} else if (opinion_edittext.getText().length() > 200) {
					ToastUtils.showTextToast(OpinionFeedbackActivity.this,
							"请不要输入超过200字");
				} else {
					loadData();
				}
				break;
			default:
				break;
			}
		}
	}

	public void loadData() {
		try {
			mProgressDialog.show();
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("addFeedback");
			// A missing setting is sent as null, not as an empty string.
			uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString("member", null));
			uoi.set("OPENID", CookBookAplication.systemSp.getString("openid", null));
			uoi.set("CONTENT", opinion_edittext.getText().toString().trim());
			uoi.set("CONTACT", contact_edit.getText().toString().trim());
			ServicesBase.connectService(OpinionFeedbackActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// The code -1231234 gets its own toast. Every code other than 1 gets the generic failure
		// toast, and the screen stays open so the user can submit again.
		if (uoo.iCode == -1231234) {
			ToastUtils.showTextToast(OpinionFeedbackActivity.this, "亲，您的网络差，加载失败！");
		} else {
			if (uoo.iCode == 1) {
				ToastUtils.showTextToast(OpinionFeedbackActivity.this, "提交成功");
				OpinionFeedbackActivity.this.finish();
			} else {
				ToastUtils.showTextToast(OpinionFeedbackActivity.this, "提交失败");
			}
		}
	}
}
