/*
 * Full-screen gender picker from my_sex_window with two radio buttons. The caller can preselect a
 * choice with setRadioBtn, handles confirm through its own listener, and reads the choice back
 * with getStringResult. Cancel dismisses.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvomex.cookbook.R;

@SuppressWarnings("deprecation")
public class SexPopupWindow extends PopupWindow {

	private View mSexView;
	private TextView  empty_cancel_text,cancel_text;
	private RadioButton man_btn,woman_btn;
	private RadioGroup mgroup;

	public SexPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSexView = inflater.inflate(R.layout.my_sex_window, null);
		cancel_text = (TextView) mSexView.findViewById(R.id.cancel_text);// 取消按钮
		man_btn = (RadioButton) mSexView.findViewById(R.id.man_btn);
		woman_btn = (RadioButton) mSexView.findViewById(R.id.woman_btn);
		empty_cancel_text = (TextView) mSexView
				.findViewById(R.id.empty_cancel_text);// 确定按钮
		mgroup=(RadioGroup)mSexView.findViewById(R.id.mgroup);
		
		// Male starts checked, so getStringResult has a defined answer even if setRadioBtn is
		// never called.
		man_btn.setChecked(true);

		empty_cancel_text.setOnClickListener(itemsOnClick);

		cancel_text.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mSexView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xcc000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	
	/**
	 * Only the exact string "男" checks male; any other non-null value checks female. A null
	 * argument throws NullPointerException.
	 */
	public void setRadioBtn(String data){
		if(data.equals("男")){
			man_btn.setChecked(true);
		}else{
			woman_btn.setChecked(true);
		}
		
	}
	/**
	 * Returns "男" when the male button is checked and "女" otherwise, the same two values
	 * setRadioBtn accepts.
	 */
	public String getStringResult(){
		return man_btn.isChecked()?"男":"女";
	}
}
