/*
 * About screen with a back row that closes it and an introduction row that opens
 * OfficialIntroduceActivity. Both rows route their clicks through one listener class that switches
 * on the view id.
 */
package com.elvomex.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.R;

/**
 * about activity
 * 
 */
public class AboutActivity extends BaseActivity{
	private RelativeLayout back_rl;
	private TextView common_title_text;
	private RelativeLayout introduce_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		//初始化控件
		back_rl=(RelativeLayout)findViewById(R.id.back_rl);
		common_title_text=(TextView)findViewById(R.id.common_title_text);
		introduce_rl=(RelativeLayout)findViewById(R.id.introduce_rl);
		//初始化数据
		back_rl.setOnClickListener(new mOnClickListener());
		introduce_rl.setOnClickListener(new mOnClickListener());
		common_title_text.setText("关于");
	}
	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_rl:
				AboutActivity.this.finish();
				break;
			case R.id.introduce_rl:
				startActivity(new Intent(AboutActivity.this,OfficialIntroduceActivity.class));
				break;
			}
		}
	}
}
