/*
 * Full-screen popup showing the download progress of an app update, with a cancel button wired to
 * the caller's listener. Every dismissal, including the outside touches this window allows, passes
 * through the overridden dismiss. That method sets two static flags in other classes to stop the
 * update. Callers report progress through setUpdate_progress.
 */
package com.elvomex.cookbook.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.utils.UpdateManager;

public class VisionUpdateDailogPopupWindow extends PopupWindow{

	private View view;
	private Button cancel_btn;
	
	// 更新的进度条
	private ProgressBar update_progress;
	
	@SuppressWarnings("deprecation")
	public VisionUpdateDailogPopupWindow(Context context,View.OnClickListener itemListener){
		super(context);
		
		view = LayoutInflater.from(context)
							.inflate(R.layout.vision_update_dialog_layout, null);
		
		cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		
		update_progress = (ProgressBar) view.findViewById(R.id.update_progress);
		
		cancel_btn.setOnClickListener(itemListener);
		
		this.setFocusable(true);
		// An outside touch closes the window, which runs the overridden dismiss and so also
		// cancels the update.
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		view.setFocusableInTouchMode(true);
		
	}
	/**
	 * The flags are set before super.dismiss, so the update is cancelled however the window
	 * closes, not only from the cancel button.
	 */
	@Override
	public void dismiss() {
		// 点击取消更新按钮时，把检测更新的弹窗取消
		MainActivity.canleUpdate = false;
		// 取消更新
		UpdateManager.cancelUpdate = true;
		super.dismiss();
	}
	
	public ProgressBar getUpdate_progress() {
		return update_progress;
	}
	
	/**
	 * The value is read against the bar's max, which is 100 unless the layout sets another.
	 */
	public void setUpdate_progress(int progress) {
		this.update_progress.setProgress(progress);
	}
}
