/*
 * Full-screen popup for a version check, built from one inflated layout. The caller's listener
 * handles only the update button, and the no-update button dismisses the popup. The type argument
 * can switch the popup to an up-to-date notice. In that mode the bottom row is hidden, the hint
 * says the app is current, and a finger lift anywhere on the content closes the window.
 */
package com.elvomex.cookbook.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cookbook.R;

public class UpdateVersionsPopupWindow extends PopupWindow {
	
	private  View mAcountView;
	private  TextView title_text;
	private  TextView hint_content;
	private  TextView no_update_text;
	private  TextView update_version_text;
	private  RelativeLayout bottonm_rl;
	private  RelativeLayout pop_layout;
	
	// 控制弹窗界面的类型，2--表示是版本检测中不更新的弹窗
	private int type = -1;
	
	public UpdateVersionsPopupWindow(Activity context,View.OnClickListener itemsOnClick,int type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		mAcountView = inflater.inflate(R.layout.update_window_layout, null);
		
		title_text = (TextView) mAcountView.findViewById(R.id.title_text);
		hint_content = (TextView) mAcountView.findViewById(R.id.hint_content);
		no_update_text = (TextView) mAcountView.findViewById(R.id.no_update_text);
		update_version_text = (TextView) mAcountView.findViewById(R.id.update_version_text);
		bottonm_rl = (RelativeLayout) mAcountView.findViewById(R.id.bottonm_rl);
		pop_layout = (RelativeLayout) mAcountView.findViewById(R.id.pop_layout);
		
		//监听PopupWindow上控件被点击的监听
		update_version_text.setOnClickListener(itemsOnClick);
		
		// Type 2 hides the bottom row and replaces the hint text, so the touch listener below
		// gives the user a way to close the notice.
		if(type == 2){
			bottonm_rl.setVisibility(View.GONE);
			hint_content.setText("您的软件版本已是最新版本!");
			mAcountView.setFocusableInTouchMode(true);
			// Returning true consumes every touch on the content view, and the window is dismissed
			// on ACTION_UP, so a tap closes it once the finger lifts.
			mAcountView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = mAcountView.findViewById(R.id.pop_layout)
							.getTop();
					int y     = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						dismiss();
					}
					return true;
				}
			});
		}
		// The no-update choice only closes the popup and is never passed to the caller's listener,
		// whatever the type.
		no_update_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// 设置PopupWindow的显示View
		this.setContentView(mAcountView);
		// 设置窗口的大小
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 为了使PopupWindow在显示出来的时候，物理按键和点击外部的时候，能够使PopupWindow消失，必须要设置背景
		this.setFocusable(true);// 点击外部的时候弹窗消失
		//背景颜色的几位1~3 透明度、 R、G、B.
		ColorDrawable dw = new ColorDrawable(0xcc000000);
		this.setBackgroundDrawable(dw);
		
	}
	
}
