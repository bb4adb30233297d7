package com.elvomex.cookbook.exchange;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.exchange.android.engine.IProgressModel;
import com.windwolf.common.utils.StringUtil;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

public class MuslimHomeDefaultProgressModel implements IProgressModel
{

	private LoadingProgressDialog mProgressDialog;
	private boolean isShow = false;
	@Override
	public void dismiss() {
		// Dismisses only a dialog that was actually shown. The reference is always dropped, so the
		// next show creates a fresh dialog for the given context.
		if(null != mProgressDialog&&isShow)
		{
			mProgressDialog.dismiss();
			isShow =false;
		}
		mProgressDialog = null ;
		
	}

	@Override
	public void setProgress(int progress) {
		
	}

	@Override
	public void show(Context context, String message) {
		// An existing dialog is reused as it is, and a new message is not applied to it.
		if(mProgressDialog == null)
		{
			if(StringUtil.isNull(message))
			{
				mProgressDialog = LoadingProgressDialog.createDialog(context);
			}
			else
			{
				mProgressDialog = LoadingProgressDialog.createDialog(context);
				mProgressDialog.setMessage(message);
			}
		}
		if(mProgressDialog!=null){
			System.out.println("进入了mProgressDialog != null");
		//做个判断是否为当前Activity；
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Shows the dialog only when the calling context is the top activity of the running task.
		// Otherwise isShow keeps whether the dialog is already showing, so dismiss closes a
		// shown one.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (context.getClass().getName().equals(cn.getClassName())) {
			mProgressDialog.show();
			isShow =true;
		}else{
			isShow =mProgressDialog.isShowing();
		}
		}
	}
	
	public boolean isShow()
	{
		return isShow;
	}
}
