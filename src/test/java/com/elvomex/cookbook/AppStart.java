/*
 * Runs the app from its launcher intent against the local CookServer and walks from screen to
 * screen, printing each screen's visible text and pictures. Each screen is built with Robolectric
 * and given about three seconds of main-looper and wall-clock time. On NavigationActivity the walk
 * jumps to the pager's last page and clicks start_btn. It then waits up to four seconds for the
 * screen to start another activity and follows it; when none is started, the walk ends.
 */
package com.elvomex.cookbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: the README's start command. Launches the manifest's launcher activity against the stand-in
 * server, follows the start to the main screen and prints what each screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.elvomex.cookbook");
		Activity screen = show(launch);
		while (screen != null) {
			Activity current = screen;
			ViewPager pages = find(current.getWindow().getDecorView(), ViewPager.class);
			// start_btn appears only once the pager's last page is created, so the walk pages to
			// the end and waits for the button before clicking it.
			if (current.findViewById(R.id.start_btn) == null && pages != null && pages.getAdapter() != null
					&& current.getClass().getSimpleName().equals("NavigationActivity")) {
				pages.setCurrentItem(pages.getAdapter().getCount() - 1);
				await(() -> current.findViewById(R.id.start_btn) != null);
				current.findViewById(R.id.start_btn).performClick();
			}
			// A deadline rather than a failure: a screen that starts nothing is the normal end of
			// the walk.
			long end = System.currentTimeMillis() + 4000;
			await(() -> shadowOf(current).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
			Intent next = shadowOf(current).getNextStartedActivity();
			screen = next == null ? null : show(next);
		}
	}

	private Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Thirty steps of 100 ms each advance the looper clock and also sleep in real time, so
		// background threads can post their results.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		System.out.println("=== " + type.getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		return activity;
	}

	private static void print(View view, String indent) {
		// Hidden views and their whole subtrees are skipped. indent is passed on unchanged, so the
		// output stays flat.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "[picture]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
