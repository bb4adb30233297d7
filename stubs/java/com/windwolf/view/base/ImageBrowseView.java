// Stands in for the windwolf library's com.windwolf.view.base.ImageBrowseView (written from the app's callers).
package com.windwolf.view.base;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.windwolf.adapter.ImageBrowsePagerAdapter;

/**
 * First-run guide: a pager of full-screen images plus an optional last view, with a row of indicator dots
 * (the mark drawable, selected on the current page). Swiping forward past the last page ends the guide and
 * calls the navigation listener with this view.
 */
public class ImageBrowseView extends FrameLayout {

	private final ViewPager pager;
	private final LinearLayout marks;
	private View lastView;
	private int markResId;
	private View.OnClickListener navigationListener;
	private float downX;
	private int downPage;

	public ImageBrowseView(Context c) {
		super(c);
		pager = new ViewPager(c);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		marks = new LinearLayout(c);
		marks.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(24);
		addView(marks, lp);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < marks.getChildCount(); i++) {
					marks.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	/** A view shown as the final page, after the images. */
	public void setNavigationLastView(View last) {
		lastView = last;
	}

	/** Drawable of one indicator dot (a selector on the selected state). */
	public void setMarkResId(int drawableRes) {
		markResId = drawableRes;
	}

	/** Called (with this view) when the user swipes on past the last page. */
	public void setNavigationListener(View.OnClickListener l) {
		navigationListener = l;
	}

	/**
	 * Shows one page per drawable, then the last view. The app passes mode "1" (pages from drawable resources,
	 * the only kind handled here) and flag false (no automatic paging), so both are accepted as given.
	 */
	public void loadData(String mode, int[] drawableResIds, boolean flag) {
		List<View> pages = new ArrayList<View>();
		for (int id : drawableResIds) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(id);
			pages.add(image);
		}
		if (lastView != null) {
			pages.add(lastView);
		}
		marks.removeAllViews();
		if (markResId != 0) {
			for (int i = 0; i < pages.size(); i++) {
				ImageView mark = new ImageView(getContext());
				mark.setBackgroundResource(markResId);
				mark.setSelected(i == 0);
				LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mp.leftMargin = dp(4);
				mp.rightMargin = dp(4);
				marks.addView(mark, mp);
			}
		}
		pager.setAdapter(new ImageBrowsePagerAdapter(pages));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downPage = pager.getCurrentItem();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && navigationListener != null
				&& pager.getAdapter() != null) {
			int last = pager.getAdapter().getCount() - 1;
			if (downPage == last && pager.getCurrentItem() == last && downX - e.getX() > getWidth() / 4f) {
				navigationListener.onClick(this);
			}
		}
		return super.dispatchTouchEvent(e);
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}
}
