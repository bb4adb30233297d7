/*
 * Support-library activity that handles exchange callbacks itself rather than through a framework
 * base. onCreate applies the shared ExchangeProxy defaults and loading dialog, and
 * callbackByExchange only closes the dialog. The handler unpacks a request and response from a
 * Message bundle and feeds them to callbackByExchange, so subclasses that override it receive
 * results on the handler's thread.
 */
package com.elvomex.cookbook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.exchange.android.engine.ExchangeProxy;
import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.elvomex.cookbook.exchange.ExangeErrorHandler;
import com.elvomex.cookbook.exchange.MuslimHomeDefaultProgressModel;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

public class BaseFragmentActivity extends FragmentActivity implements
		IExchangeCallBack {
	public LoadingProgressDialog mProgressDialog;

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
	public void callbackByExchange(Uoi oRequest, Uoo oResponse) {
		mProgressDialog.dismiss();
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity,
	 * normally the main thread. A missing bundle key yields null for that argument.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// 取出请求与响应数据并交给回调
			Uoi oRequest = (Uoi) msg.getData().getSerializable("INPUT_DATA");
			Uoo oResponse = (Uoo) msg.getData().getSerializable("RETURN_DATA");
			callbackByExchange(oRequest, oResponse);
		}
	};
}
