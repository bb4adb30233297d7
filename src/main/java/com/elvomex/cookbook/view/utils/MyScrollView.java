/*
 * A ScrollView that, on each scroll change, tells a ScrollViewLazy_OnScrollListener whether it
 * sits at the top, at the bottom of its first child, or in between; nothing is reported until a
 * listener is set.
 */
package com.elvomex.cookbook.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.windwolf.view.base.ScrollViewLazy_OnScrollListener;

/**
 * 能报告滚到顶部、滚动中、滚到底部的 ScrollView（底部用来加载下一页评论）。
 */
public class MyScrollView extends ScrollView {

	private View view;

	private ScrollViewLazy_OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 取得滚动内容（第一个子控件），到底判断用它的高度 */
	public View getView() {
		view = getChildAt(0);
		return view;
	}

	public void setOnScrollListener(ScrollViewLazy_OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// The child is looked up lazily, since it may not exist yet when the view is constructed.
		if (view == null) {
			view = getChildAt(0);
		}
		// Top is checked first, so short content at offset 0 reports onTop. The bottom is reached
		// when the offset plus the visible height reaches the child's measured height, e.g. 1200 +
		// 800 >= 2000.
		if (t <= 0) {
			// 顶部
			onScrollListener.onTop();
		} else if (view != null && t + getHeight() >= view.getMeasuredHeight()) {
			// 底部
			onScrollListener.onBottom();
		} else {
			onScrollListener.onScroll();
		}
	}
}
