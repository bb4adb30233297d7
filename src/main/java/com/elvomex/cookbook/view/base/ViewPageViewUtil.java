/*
 * Fills a ViewPager with one image page per URL. When there is more than one image, it also adds a
 * row of indicator dots whose selected state follows the current page. Page height is fixed from
 * the screen width stored by the application class, and the supplied loader loads each image at
 * that size. The loader call either includes the caller's list position or leaves it out. Calling
 * addViewPage again on the same pager clears the dot row and replaces the adapter and page
 * listener.
 */
package com.elvomex.cookbook.view.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.windwolf.adapter.ImageBrowsePagerAdapter;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 *Viewpage 公用类
 */
public class ViewPageViewUtil {
	private Context context;
	private int height;
	private ImageSpecialLoader imageSpecialLoader;

	public ViewPageViewUtil(Context context,ImageSpecialLoader imageSpecialLoader) {
		this.context = context;
		this.imageSpecialLoader = imageSpecialLoader;
		// Integer division runs before the multiply: a width of 1080 gives 1080/4 = 270, times 3 =
		// 810, and a width of 1082 also gives 810.
		height = CookBookAplication.SCREEN_WIDTH/4*3;
	}
	
	/**
	 * 
	 * @param viewPager
	 * @param point_ll
	 * @param listImage
	 * 					需要展示的图片的list集合
	 * @param postion
	 * 					该模块在adapter 中的位置
	 * @param isList
	 * 					从列表中进来的isList 为true 
	 */
	public void addViewPage(ViewPager viewPager, final LinearLayout point_ll,
			final ArrayList<String> listImage, int postion,boolean isList) {

		final List<View> mylistView = new ArrayList<View>();
		for (int i = 0; i < listImage.size(); i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.viewpage_item_layoyut, null);

			ImageView item_imageview = (ImageView) view
					.findViewById(R.id.item_imageview);
			// The placeholder is set before loading, so the page has a drawable even before the
			// loader supplies the image.
			item_imageview.setImageResource(R.drawable.write_bg);
			// Pages opened from a list also pass the caller's position to the loader.
			if (isList) {
				System.out.println("==========>>>图片地址" + listImage.get(i));
				imageSpecialLoader.loadImage(
						postion,
						item_imageview,
						CookBookAplication.SCREEN_WIDTH,
						height,
						listImage.get(i));
			} else {
				imageSpecialLoader.loadImage(item_imageview,
						CookBookAplication.SCREEN_WIDTH,
						height, listImage.get(i));
			}
			mylistView.add(view);
		}

		// Old dots are removed first, so repeated calls do not stack several rows.
		point_ll.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 10px left margin is given only to dots after the first, spacing them apart without
		// indenting the row.
		params.setMargins(10, 0, 0, 0);
		final ArrayList<ImageView> listImageView = new ArrayList<ImageView>();

		// A single image gets no dots, so listImageView stays empty; onPageSelected repeats this
		// size check before indexing it.
		if (listImage.size() > 1) {
			// 加入底下的进度点
			for (int i = 0; i < listImage.size(); i++) {
				ImageView image = new ImageView(context);
				image.setBackgroundResource(R.drawable.point_check_select);
				if (i == 0) {
					// The first dot starts selected to match page 0, which the pager shows after
					// the adapter is set.
					image.setSelected(true);
				} else {
					image.setLayoutParams(params);
				}
				point_ll.addView(image);
				listImageView.add(image);
			}
		}
		ImageBrowsePagerAdapter naviagtionPagerAdapter = new ImageBrowsePagerAdapter(
				mylistView);
		viewPager.setAdapter(naviagtionPagerAdapter);
		naviagtionPagerAdapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Dots and pages come from the same list, so index i matches page i. For example,
				// with three images and position 2, dots 0 and 1 are cleared and dot 2 is
				// selected.
				for (int i = 0; i < mylistView.size(); i++) {
					if (listImage.size() > 1) {
						if (i == position) {
							listImageView.get(i).setSelected(true);
						} else {
							listImageView.get(i).setSelected(false);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

}
