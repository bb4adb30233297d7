// Stands in for the windwolf library's com.windwolf.view.base.BidirSlidingLayout (written from the app's callers).
package com.windwolf.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout with three children, in this order: left menu, right menu, content. The content is drawn on top and
 * slides right to uncover the left menu or left to uncover the right menu; each menu is uncovered up to its
 * width, leaving at least a 64dp strip of content. The menus stay hidden until initShowLeftState() or
 * initShowRightState() shows one of them. The open state and the listener call change at once when a scroll
 * starts (0 left menu, 1 right menu, 2 content); only the slide itself is animated.
 */
public class BidirSlidingLayout extends RelativeLayout {

	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int CONTENT = 2;
	private static final long DURATION = 250;

	private View leftMenu;
	private View rightMenu;
	private View content;
	private int page = CONTENT;
	private BidirSlidingLayout_OnPagChangeListener listener;
	private final int edge;
	private final int touchSlop;

	public BidirSlidingLayout(Context c, AttributeSet a) {
		super(c, a);
		edge = (int) (64 * c.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftMenu = getChildAt(0);
		rightMenu = getChildAt(1);
		content = getChildAt(2);
		leftMenu.setVisibility(View.INVISIBLE);
		rightMenu.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drags on v move the content: with a menu open, a tap or a drag back towards the content closes it;
	 * with no menu open, a long enough drag opens the menu on the side it uncovers.
	 */
	public void setScrollEvent(View v) {
		v.setOnTouchListener(new OnTouchListener() {
			private float downX;

			public boolean onTouch(View view, MotionEvent e) {
				float dx = e.getRawX() - downX;
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = e.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (page == LEFT) {
						content.setTranslationX(Math.max(0, Math.min(offset(leftMenu), offset(leftMenu) + dx)));
					} else if (page == RIGHT) {
						content.setTranslationX(Math.min(0, Math.max(-offset(rightMenu), -offset(rightMenu) + dx)));
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (page == LEFT) {
						if (dx < -offset(leftMenu) / 3f || Math.abs(dx) <= touchSlop) {
							scrollToContentFromLeftMenu();
						} else {
							scrollToLeftMenu();
						}
					} else if (page == RIGHT) {
						if (dx > offset(rightMenu) / 3f || Math.abs(dx) <= touchSlop) {
							scrollToContentFromRightMenu();
						} else {
							scrollToRightMenu();
						}
					} else if (dx > edge) {
						initShowLeftState();
						scrollToLeftMenu();
					} else if (dx < -edge) {
						initShowRightState();
						scrollToRightMenu();
					}
					break;
				}
				return true;
			}
		});
	}

	public void setOnChangeListener(BidirSlidingLayout_OnPagChangeListener l) {
		listener = l;
	}

	public boolean isLeftLayoutVisible() {
		return page == LEFT;
	}

	public boolean isRightLayoutVisible() {
		return page == RIGHT;
	}

	/** Puts the left menu behind the content (and hides the right one) before the content slides right. */
	public void initShowLeftState() {
		leftMenu.setVisibility(View.VISIBLE);
		rightMenu.setVisibility(View.INVISIBLE);
	}

	/** Puts the right menu behind the content (and hides the left one) before the content slides left. */
	public void initShowRightState() {
		rightMenu.setVisibility(View.VISIBLE);
		leftMenu.setVisibility(View.INVISIBLE);
	}

	public void scrollToLeftMenu() {
		moveTo(LEFT, offset(leftMenu));
	}

	public void scrollToRightMenu() {
		moveTo(RIGHT, -offset(rightMenu));
	}

	public void scrollToContentFromLeftMenu() {
		moveTo(CONTENT, 0);
	}

	public void scrollToContentFromRightMenu() {
		moveTo(CONTENT, 0);
	}

	private int offset(View menu) {
		return Math.max(0, Math.min(menu.getWidth(), getWidth() - edge));
	}

	private void moveTo(final int target, int x) {
		page = target;
		content.animate().cancel();
		content.animate().translationX(x).setDuration(DURATION).withEndAction(new Runnable() {
			public void run() {
				if (page == CONTENT) {
					leftMenu.setVisibility(View.INVISIBLE);
					rightMenu.setVisibility(View.INVISIBLE);
				}
			}
		});
		if (listener != null) {
			listener.onPageSelected(target);
		}
	}
}
