/*
 * Fragment counterpart of the base activity. onCreate sets the same process-wide ExchangeProxy
 * defaults and builds a loading dialog on the host activity, and exchange results close that
 * dialog before the parent's callback runs. It also offers a one-shot load hook: fristLoadData
 * calls setFragmentCreate only while isFrist is false, and setFrist(false) re-arms it.
 */
package com.elvomex.cookbook;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.exchange.android.engine.ExchangeProxy;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.android.FragmentBase;
import com.elvomex.cookbook.exchange.ExangeErrorHandler;
import com.elvomex.cookbook.exchange.MuslimHomeDefaultProgressModel;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

public class BaseFragment extends FragmentBase {
	/**
	 * Once true, later fristLoadData calls do nothing until setFrist resets it.
	 */
	public boolean isFrist = false;

	public boolean isRefresh;
	public LoadingProgressDialog mProgressDialog;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExchangeProxy.setApplicationDefaultErrorHandle(new ExangeErrorHandler());
		ExchangeProxy
				.setApplicationDefaultProgressModel(new MuslimHomeDefaultProgressModel());
		ExchangeProxy.setProgressModelVisible(false);
		// 创建进度条
		if (mProgressDialog == null) {
			// The dialog is built on getActivity(), so this needs the fragment to be attached to
			// its activity.
			mProgressDialog = LoadingProgressDialog.createDialog(getActivity());
		}

		mProgressDialog.setMessage("正在加载中...");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void callbackByExchange(Uoi oRequest, Uoo oResponse) {
		mProgressDialog.dismiss();
		super.callbackByExchange(oRequest, oResponse);
	}

	public void fristLoadData() {
		System.out.println("=======BaseFragment==>>>>" + isFrist);
		if (!isFrist) {
			setFragmentCreate();
			isFrist = true;
		}
	}

	public void setFragmentCreate() {
	}

	public boolean isFrist() {
		return isFrist;
	}

	public void setFrist(boolean isFrist) {
		this.isFrist = isFrist;
	}

	public void onSetActvityResult(Intent data) {

	}

}
