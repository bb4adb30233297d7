/*
 * Full-screen popup offering gallery, take-photo and cancel buttons, built from one inflated
 * layout. The caller's listener receives clicks from both the gallery and take-photo buttons, so
 * it has to tell them apart by the clicked view. Cancel only dismisses the popup, and the caller
 * still shows the window itself.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvomex.cookbook.R;

public class TakePhotoWindos extends PopupWindow {

	private View mAcountView;
	private Button gallery_btn;
	private Button take_phto_btn;
	private Button canal_btn;

	public TakePhotoWindos(Activity context,
			View.OnClickListener mOnClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		mAcountView = inflater.inflate(R.layout.take_phot_windos, null);
		gallery_btn = (Button) mAcountView.findViewById(R.id.gallery_btn);
		take_phto_btn = (Button)mAcountView.findViewById(R.id.take_phto_btn);
		canal_btn = (Button) mAcountView.findViewById(R.id.canal_btn);
		// 监听PopupWindow上控件被点击的监听
		gallery_btn.setOnClickListener(mOnClickListener);
		take_phto_btn.setOnClickListener(mOnClickListener);
		// Cancel is handled here, so the caller's listener never receives clicks from this button.
		canal_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置PopupWindow的显示View
		this.setContentView(mAcountView);
		// 设置窗口的大小
		this.setWidth(LayoutParams.MATCH_PARENT);
		// Both dimensions fill the parent, so the popup covers the whole screen and the buttons
		// sit wherever the layout places them.
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 为了使PopupWindow在显示出来的时候，物理按键和点击外部的时候，能够使PopupWindow消失，必须要设置背景
		this.setFocusable(true);// 点击外部的时候弹窗消失
		// 背景颜色的几位1~3 透明度、 R、G、B.
		ColorDrawable dw = new ColorDrawable(0xcc000000);
		this.setBackgroundDrawable(dw);
	}

}
