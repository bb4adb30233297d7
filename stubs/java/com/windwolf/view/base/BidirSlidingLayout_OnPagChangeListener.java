// Stands in for the windwolf library's com.windwolf.view.base.BidirSlidingLayout_OnPagChangeListener (written from the app's callers).
package com.windwolf.view.base;

/** Told which part a BidirSlidingLayout moves to: 0 left menu, 1 right menu, 2 content (no menu open). */
public interface BidirSlidingLayout_OnPagChangeListener {
	void onPageSelected(int whichPage);
}
