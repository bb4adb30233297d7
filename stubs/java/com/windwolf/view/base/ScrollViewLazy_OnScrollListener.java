// Stands in for the windwolf library's com.windwolf.view.base.ScrollViewLazy_OnScrollListener (written from the app's callers).
package com.windwolf.view.base;

/** Scroll position reports of a lazy-loading scroll view. */
public interface ScrollViewLazy_OnScrollListener {
	void onTop();

	void onScroll();

	void onBottom();
}
