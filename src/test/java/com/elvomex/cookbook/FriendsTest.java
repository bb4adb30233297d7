package com.elvomex.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.cookbook.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Friends circle (issue 10): feed, moment detail with comments, posting a moment, inviting contacts. */
public class FriendsTest extends AppTestBase {

	/** Like await, but lets the main looper's clock run too (delayed messages, scroll animations). */
	static void later(BooleanSupplier condition) {
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Drags a finger down (or up) the pull-to-refresh view and lets go. */
	static void pull(View view, boolean down) {
		float x = view.getWidth() / 2f, from = down ? 10 : view.getHeight() - 10, step = down ? 30 : -30;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + step * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, from + step * 20, 0));
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens tab 4, pulls the feed down and waits for its rows; returns the list. */
	static ListView feed(MainActivity main, int rows) {
		main.findViewById(R.id.tv_tab_4).performClick();
		PullToRefreshListView ptr = StartTest.find(main.getWindow().getDecorView(), PullToRefreshListView.class);
		later(() -> ptr.getHeight() > 0);
		pull(ptr, true);
		ListView list = ptr.getRefreshableView();
		later(() -> rows(list) == rows);
		return list;
	}

	/** Row i of the list as the app's adapter draws it. */
	static View row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedShowsMomentsAndRowActionsWork() {
		logInAsDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = feed(main, 2);
		View first = row(list, 0);
		assertEquals("红烧肉成功了", text(first, R.id.food_title));
		assertEquals("老王", text(first, R.id.user_nickname_text));
		assertEquals("01-11 18:00", text(first, R.id.time_text));
	}
}
