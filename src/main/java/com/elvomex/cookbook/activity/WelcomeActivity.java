/*
 * Splash screen that installs the application-wide exchange error handler and progress model.
 * After a two-second pause on a background thread, it opens MainActivity if the "FIRST_INTO"
 * preference is "1", or NavigationActivity otherwise, and then closes itself.
 */
package com.elvomex.cookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.exchange.android.engine.ExchangeProxy;
import com.windwolf.WWBaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.ExangeErrorHandler;
import com.elvomex.cookbook.exchange.MuslimHomeDefaultProgressModel;

/**
 * 起始欢迎登陆界面
 */
public class WelcomeActivity extends WWBaseActivity {

	private ImageView welcomeimg;
	public static String cachePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		welcomeimg = (ImageView) findViewById(R.id.welcome_img);
		welcomeimg.setImageResource(R.drawable.open_index);

		// 异常处理
		ExchangeProxy.setApplicationDefaultErrorHandle(new ExangeErrorHandler());
		ExchangeProxy.setApplicationDefaultProgressModel(new MuslimHomeDefaultProgressModel());
		// These are process-wide settings on ExchangeProxy, made once at launch before the delayed
		// navigation.
		ExchangeProxy.setProgressModelVisible(false);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					String firstInto = CookBookAplication.systemSp.getString("FIRST_INTO", null);
					// A missing key reads as null, so a first run goes to NavigationActivity; if
					// the sleep is interrupted, neither screen opens and the splash stays.
					if (firstInto != null && firstInto.equals("1")) {
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
					} else {
						startActivity(new Intent(WelcomeActivity.this, NavigationActivity.class));
					}
					WelcomeActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
