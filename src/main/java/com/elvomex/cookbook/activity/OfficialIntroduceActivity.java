/*
 * Shows the about page. On create it sends the officialIntroduction service with no parameters,
 * and callbackByExchange fills the logo, the app name and the introduction text from the reply.
 * The only other action is the back row, which closes the page.
 */
package com.elvomex.cookbook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.ServicesBase;

/**
 * 
 * 关于我们
 * @项目名称：CookBook
 * @类名称： OfficialIntroduceActivity
 */
public class OfficialIntroduceActivity extends BaseActivity {
	/**标题*/
	private TextView common_title_text;
	/** 标题布局 */
	private RelativeLayout back_rl;
	/** 图片壳 */
	private ImageView log_img;
	/** 图片加载 */
	private ImageSpecialLoader imageSpecialLoader;
	/** 公司名称 */
	private TextView company_title;
	/** 公司介绍 */
	private TextView company_context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.official_introduce_layout);
		back_rl=(RelativeLayout)  findViewById(R.id.back_rl);
		common_title_text=(TextView) findViewById(R.id.common_title_text);
		common_title_text.setText("关于我们");
		log_img=(ImageView) findViewById(R.id.log_img);
		company_title=(TextView) findViewById(R.id.company_title);
		company_context=(TextView) findViewById(R.id.company_context);
		back_rl.setOnClickListener(new mOnClickListener());
		// The loader is built with the path from getImgPath(0), before loadData runs, because the
		// reply handler uses it to load the logo.
		imageSpecialLoader = new ImageSpecialLoader(
				OfficialIntroduceActivity.this, CookBookAplication.getImgPath(0));
		loadData();
	}
	public void loadData()
	{
		UoAction.setOnConsoleExchangeData(true);
		Uoi oParam=new Uoi("officialIntroduction");
		ServicesBase.connectService(this, oParam, true);
	}
	
	private class mOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void callbackByExchange(Uoi oParam, Uoo oResult) {
		super.callbackByExchange(oParam, oResult);
		if (oResult != null) {
			// The network-failure code is checked first, so it always shows its toast, whatever
			// the service is.
			if (oResult.iCode == -1231234) {
				ToastUtils.showTextToast(OfficialIntroduceActivity.this,
						"亲，您的网络差，加载失败！");
			} else if (oParam.sService.equals("officialIntroduction")
					&& oResult.iCode > 0) 
			{
				try {
					// ICO_PATH is relative, and the full logo address is Common.COMMON_BASEURL
					// followed by that path.
					imageSpecialLoader.loadImage(
							log_img,Common.COMMON_BASEURL+oResult.getString("ICO_PATH"));
					company_title.setText(oResult.getString("APP_NAME"));
					company_context.setText(oResult.getString("OFFICIAL_INTRODUCTION"));
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
