/*
 * Shows the first-launch guide, two swipeable images followed by a last page with a start button.
 * Finishing the guide, pressing back or starting it again saves a first-run marker, and the guide
 * then opens MainActivity and closes itself.
 */
package com.elvomex.cookbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.windwolf.utils.LogUtil;
import com.windwolf.view.base.ImageBrowseView;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;

/**
 * 导航页
 * 
 * @项目名称：CookBook
 * @类名称：NavigationActivity
 */
public class NavigationActivity extends Activity{
	/**引导页介绍*/
	private ImageBrowseView imageBrowseView;
	/**
	 * The guide pages come in this order, and the inflated last view follows them.
	 */
	private int[] resource={R.drawable.index_1,R.drawable.index_2};
	private Button start_btn;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageBrowseView=new ImageBrowseView(this);
		View view=LayoutInflater.from(NavigationActivity.this).inflate(R.layout.last_view_layout, null);
		imageBrowseView.setNavigationLastView(view);
		imageBrowseView.setMarkResId(R.drawable.point_check_select);
		// Both the browse view's navigation callback and the start button use this listener, so
		// each of them leads to MainActivity.
		imageBrowseView.setNavigationListener(new mOnClickListener());
		imageBrowseView.loadData("1", resource,false);
		start_btn=(Button) view.findViewById(R.id.start_btn);
		start_btn.setOnClickListener(new mOnClickListener());
		setContentView(imageBrowseView);
	}
	private class mOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(NavigationActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) moves on, so holding the key does not start
		// MainActivity again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			Intent intent = new Intent(NavigationActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		/** 保存数据到shared_preference文件中 */
		SharedPreferences.Editor editor = CookBookAplication.systemSp.edit();
		// Saves "1" on every onStart, not only the first one. commit writes at once and returns
		// whether the write worked, and the log records that result.
		editor.putString("FIRST_INTO","1");
		if (editor.commit()) {
			LogUtil.d("shared_pref", "第一次进入软件保存数据成成功");
		} else {
			LogUtil.e("shared_pref", "第一次进入软件保存数据失败");
		}
	}
}
