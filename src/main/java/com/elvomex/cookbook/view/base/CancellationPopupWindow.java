/*
 * A full-screen, focusable popup over an 80%-opaque black background (alpha 0xCC is 204/255)
 * offering two choices: cancellation_text clicks go to the caller's listener, while cancel_text
 * just dismisses the popup.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.cookbook.R;

public class CancellationPopupWindow extends PopupWindow {

	private View				mAcountView;
	private TextView			cancel_text;

	private TextView			cancellation_txt;

	/**
	 * The caller's listener receives the cancellation_text click and must dismiss the window
	 * itself if needed.
	 */
	public CancellationPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated with no parent, so its root layout params are ignored; the window
		// size is set below instead.
		mAcountView = inflater.inflate(R.layout.cancellation_window, null);
		cancel_text = (TextView) mAcountView.findViewById(R.id.cancel_text);
		cancellation_txt = (TextView) mAcountView.findViewById(R.id.cancellation_text);
		cancellation_txt.setOnClickListener(itemsOnClick);

		// 取消按钮
		cancel_text.setOnClickListener(new View.OnClickListener() {

			// This calls the enclosing PopupWindow's dismiss.
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		// 设置PopupWindow的View
		this.setContentView(mAcountView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xCC000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

}
