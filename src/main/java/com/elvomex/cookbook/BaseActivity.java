/*
 * Base screen that, on creation, keeps the display awake and installs the app's error handler and
 * progress model as ExchangeProxy's process-wide defaults, with that proxy's own progress display
 * hidden. It also builds a loading dialog, which is closed after the parent's callback whenever an
 * exchange call returns.
 */
package com.elvomex.cookbook;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.exchange.android.engine.ExchangeProxy;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.android.ActivityBase;
import com.elvomex.cookbook.exchange.ExangeErrorHandler;
import com.elvomex.cookbook.exchange.MuslimHomeDefaultProgressModel;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

public class BaseActivity extends ActivityBase {
	public LoadingProgressDialog mProgressDialog;

	@Override
	public void callbackByExchange(Uoi oRequest, Uoo oResponse) {
		super.callbackByExchange(oRequest, oResponse);
		// Closes the dialog a subclass showed before its request. This relies on onCreate having
		// run first; otherwise mProgressDialog is null and this throws a NullPointerException.
		mProgressDialog.dismiss();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ExchangeProxy.setApplicationDefaultErrorHandle(new ExangeErrorHandler());
		ExchangeProxy
				.setApplicationDefaultProgressModel(new MuslimHomeDefaultProgressModel());
		ExchangeProxy.setProgressModelVisible(false);
		// 创建进度条
		if (mProgressDialog == null) {
			mProgressDialog = LoadingProgressDialog.createDialog(this);
		}

		mProgressDialog.setMessage("正在加载中...");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
