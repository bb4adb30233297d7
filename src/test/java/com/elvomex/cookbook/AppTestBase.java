/*
 * JUnit base for the Robolectric tests. Before each test it starts the CookServer on port 8765,
 * resets its data and clears CookBookAplication's static login and message state, so no test sees
 * another's session. Its helpers fall into three groups. The wait helpers are await, which polls
 * the main looper in real time, and later, which also advances its clock. Others find views and
 * rows in the app's screens. The rest reach the server directly, by reflection into its objects or
 * by posting JSON exchange requests the way the app does.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cookserver.CookServer;

/**
 * Starts the stand-in server and gives the app's background work time to come back to the main looper; holds the
 * helpers the test classes share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected CookServer server;

	@Before
	public void startServer() {
		// reset restores the seeded data, so a test may change the store freely.
		server = CookServer.start(8765);
		server.reset();
		// These statics outlive any activity, so they are cleared here rather than by each test.
		CookBookAplication.isLogin = false;
		CookBookAplication.isThree = false;
		CookBookAplication.MSG_ID = "";
		CookBookAplication.msgCount = 0;
		// the device plays any sound file for one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Stores the seed's demo member 10001 as a phone login stores it. */
	protected static void logInAsDemo() {
		// commit writes synchronously, so screens built right after this see the member at once.
		CookBookAplication.systemSp.edit().putString("member", "10001").putString("openid", "test")
				.putString("nick_name", "小厨").putString("mobile", "13800000001").commit();
		CookBookAplication.isLogin = true;
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	protected static void await(BooleanSupplier condition) {
		// The deadline is in wall-clock time because the app's background threads run on the real
		// clock. The 20 ms sleeps between idles give those threads time to post back.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs only tasks that are already due and does not move the clock, so delayed
			// messages need later.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Like await, but lets the main looper's clock run too, 50 ms a step (auto-refresh timers, delayed messages,
	 * the header's scroll and other animations).
	 */
	protected static void later(BooleanSupplier condition) {
		await(() -> {
			// Each poll moves the clock 50 ms, so a two-second delay is reached after about 40
			// polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/** Waits for the activity to start its next screen and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		// peek leaves the intent queued, so get can still take it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The latest popup window the app showed. */
	protected static PopupWindow popup() {
		// Only the most recent popup is returned, so a test must read it before the app shows
		// another.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The first view of that class in the tree. */
	protected static <T extends View> T find(View view, Class<T> type) {
		// The search is depth-first in child order, checking the view itself first; null means no
		// view of that class was found.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The list's data rows, without its header and footer views; -1 while it has no adapter. */
	protected static int rows(ListView list) {
		// For example, an adapter with 12 items, one header and one footer gives 10 rows.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Data row i of the list as the app's adapter draws it. */
	protected static View row(ListView list, int i) {
		// The adapter counts header views, so the data index is shifted past them.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The header's line that the refresh listener sets ("最近更新:"), and the refresh is over. */
	protected static boolean refreshed(PullToRefreshBase<?> ptr) {
		// Both parts are needed: the header text shows the listener ran, and isRefreshing being
		// false shows the refresh finished.
		return text(ptr, com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text).startsWith("最近更新:")
				&& !ptr.isRefreshing();
	}

	/** Scrolling stops with the list's last item in view. */
	protected static void scrollToEnd(AbsListView list) throws Exception {
		await(() -> {
			// Scrolls one list height per poll until the last item is visible. Then the list's own
			// listener, read from AbsListView's private mOnScrollListener, is handed
			// SCROLL_STATE_IDLE directly, so end-of-list loading runs as if a fling had stopped.
			list.scrollListBy(list.getHeight());
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		((AbsListView.OnScrollListener) field(list, AbsListView.class, "mOnScrollListener")).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A field of the server's objects, as the server holds it (the store: field(server, "store")). */
	protected static Object field(Object owner, String name) throws Exception {
		return field(owner, owner.getClass(), name);
	}

	protected static Object field(Object owner, Class<?> type, String name) throws Exception {
		// getDeclaredField sees only fields declared in that exact class, so this overload takes
		// the declaring class for inherited fields such as mOnScrollListener.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Sets a field of the server's objects. */
	protected static void set(Object owner, String name, Object value) throws Exception {
		// Like field(owner, name), this finds only fields declared in the owner's own class.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	/** Posts one exchange request (its whole JSON body) to the server as the app's engine does; the raw reply. */
	protected static String exchange(String body) throws Exception {
		// The same endpoint and body shape the app posts: one JSON object holding service and
		// params.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/CookBook/exchange").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The exchange request for that service with these params (JSON text); the raw reply. */
	protected static String exchange(String service, String params) throws Exception {
		// params is pasted in as raw text, so it must already be valid JSON, and service is not
		// escaped.
		return exchange("{\"service\":\"" + service + "\",\"params\":" + params + "}");
	}

	/** The exchange request for that service with these params; the reply as JSON. */
	protected static JSONObject call(String service, JSONObject params) throws Exception {
		// JSONObject builds the body, so values are escaped here, and the reply must parse as a
		// JSON object.
		return new JSONObject(exchange(new JSONObject().put("service", service).put("params", params).toString()));
	}
}
