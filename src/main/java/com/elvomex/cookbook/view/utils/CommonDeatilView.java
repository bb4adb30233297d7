/*
 * Custom layout that inflates an image pager and its indicator row, then hands both to
 * ViewPageViewUtil when setInitPage is called. Images appear only after setInitPage runs. Only the
 * attribute-set constructor exists, so the view is created from XML.
 */
package com.elvomex.cookbook.view.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.view.base.ViewPageViewUtil;

import java.util.ArrayList;

/**
 * 注釋：this is the common detail view
 */
public class CommonDeatilView extends RelativeLayout {

	private Context context;
	private ViewPager picture_viewpager;
	private LinearLayout piont_ll;
	private ViewPageViewUtil viewPageViewUtil;

	public CommonDeatilView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with attachToRoot true makes the layout's children part of this
		// RelativeLayout, which the findViewById calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.comment_detail_layout,
				this, true);
		picture_viewpager = (ViewPager) findViewById(R.id.picture_viewpager);
		piont_ll = (LinearLayout) findViewById(R.id.piont_ll);
		this.context = context;
	}

	/**
	 * 进入界面
	 * @param imageSpecialLoader
	 * 				图片加载工具
	 * @param listImage
	 * 				需要图片
	 * @param postion
	 * 				该模块在adapter中的位置
	 * @param isList
	 * 				该值表示是否是从列表中点击进入相应的页面
	 */
	public void setInitPage(ImageSpecialLoader imageSpecialLoader,
			ArrayList<String> listImage, int postion, boolean isList) {
		// A new helper is built on each call, so it always uses the loader passed in this time.
		viewPageViewUtil = new ViewPageViewUtil(context, imageSpecialLoader);
		viewPageViewUtil.addViewPage(picture_viewpager, piont_ll, listImage,
				postion, isList);

	}

}
