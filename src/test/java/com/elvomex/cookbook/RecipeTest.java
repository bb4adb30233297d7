/*
 * Drives the recipe screens under Robolectric against the test server in the base class's server
 * field. Each test builds MainActivity or HotDeatilActivity, taps or drags its views, and checks
 * what they show, the toasts, and the stored preferences. Several tests change a recipe in the
 * server's store through reflection, which must happen before the activity that loads it is built.
 * The sound tests listen on ShadowAudioTrack and ShadowAudioRecord and call the device library's
 * private encoder and decoder through reflection, to check which command values were played or
 * heard.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.hot.HotDeatilActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tortenia.com.GPLib.ComAir5Wrapper;

/** Recipe jobs: hot list, detail, comment, like, favourite, share, 开始COOK. */
public class RecipeTest extends AppTestBase {

	/** Lets ms of clock time pass in 50 ms steps, so delayed messages run on time. */
	static void idleFor(long ms) {
		// A span that is not a multiple of 50 rounds up: ms = 120 runs three steps, 150 ms in all.
		// Zero or a negative value lets no time pass.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static int rows(View root, int id) {
		// Counts direct children only. The cast throws ClassCastException if the id names a view
		// that is not a ViewGroup.
		return ((ViewGroup) root.findViewById(id)).getChildCount();
	}

	/** Drags a finger down (dy > 0) or up (dy < 0) across the view and lets go. */
	static void pull(View view, int dy) {
		// The finger starts at the horizontal centre, 10 px inside the edge it moves away from:
		// near the top for a downward pull, near the bottom for an upward one.
		float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		// Every event shares the down time t, so the view sees one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves 10 ms apart each cover a twentieth of dy. With dy = 600 that is 30 px per
		// event, ending at y + 600 at 200 ms; the release comes at 300 ms on the same spot.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The detail screen with the intent HotFragment builds, once the details are shown. */
	static HotDeatilActivity openRecipe(String id, String title) {
		// These are the same two extras the hot list's click puts in its intent, as the first test
		// asserts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotDeatilActivity.class)
				.putExtra("product_id", id).putExtra("title", title);
		HotDeatilActivity detail = Robolectric.buildActivity(HotDeatilActivity.class, intent).setup().get();
		// The scroll view turns visible only once the details are shown. A recipe reported deleted
		// stays INVISIBLE, so ids like 113 need their own setup.
		await(() -> detail.findViewById(R.id.hot_scrollViewLazy).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** One of the server's recipes, as the server holds it. */
	@SuppressWarnings("unchecked")
	Object recipe(String id) throws Exception {
		// Reaches through the server's private store to its products map. The object returned is
		// the one held in the map, so changes made on it are what the next screen loads.
		return ((Map<String, ?>) field(field(server, "store"), "products")).get(id);
	}

	@Test
	public void hotListLoadsPullsAndComesBackFromTheCacheOffline() throws Exception {
		set(recipe("111"), "name", "紫菜\"蛋花\"汤");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshBase<?> ptr = main.findViewById(R.id.pull_refresh_grid);
		GridView grid = find(ptr, GridView.class);
		later(() -> refreshed(ptr)); // the auto-refresh a second after start
		assertEquals(12, grid.getAdapter().getCount());
		assertEquals("番茄炒蛋", text(grid.getAdapter().getView(0, null, grid), R.id.food_name_text));
		pull(ptr, 600); // pull down: page 0 again
		// Checked before the looper runs again, so it proves the gesture itself started the
		// refresh.
		assertTrue(ptr.isRefreshing());
		later(() -> !ptr.isRefreshing());
		assertEquals(12, grid.getAdapter().getCount());

		// The click goes to the picture inside the row, not the row itself. The first item carries
		// product id 109.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.food_picture_img).performClick();
		// The list starts the detail for a result, so the intent is read from the for-result
		// queue.
		Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("109", detail.getStringExtra("product_id"));
		assertEquals("番茄炒蛋", detail.getStringExtra("title"));

		// With the server stopped, the new screen can fill the grid only from what the first one
		// cached. That is why the count is checked before the failing refresh.
		server.stop();
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshBase<?> cached = offline.findViewById(R.id.pull_refresh_grid);
		GridView again = find(cached, GridView.class);
		assertEquals(12, again.getAdapter().getCount());
		later(() -> refreshed(cached));
		assertEquals("亲，您的网络差，加载失败！", ShadowToast.getTextOfLatestToast());
		// A failed refresh keeps the cached items in place.
		assertEquals(12, again.getAdapter().getCount());
		assertEquals("紫菜\"蛋花\"汤", text(again.getAdapter().getView(4, null, again), R.id.food_name_text));
	}

	@Test
	public void detailShowsPicturesMaterialsStepsAndPagesTheComments() throws Exception {
		// Eleven comments is one more than the ten rows of the first page. The header count reads
		// 11 while only 10 rows show until page 1 is asked for.
		for (int i = 0; i < 11; i++) {
			exchange("addComment", "{\"PRODUCT_ID\":\"101\",\"MEMBER_NO\":\"10002\",\"CONTENT\":\"好吃" + i + "\"}");
		}
		HotDeatilActivity detail = openRecipe("101", "黑芝麻糊");
		View root = detail.getWindow().getDecorView();
		assertEquals("黑芝麻糊", text(root, R.id.food_title));
		assertEquals("乌发养颜", text(root, R.id.food_details_text));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.picture_viewpager)).getAdapter().getCount());
		ViewGroup materials = detail.findViewById(R.id.material_ll), steps = detail.findViewById(R.id.practice_ll);
		assertEquals(2, materials.getChildCount());
		assertEquals("主料:", text(materials.getChildAt(0), R.id.no_textview));
		assertEquals("黑芝麻 50克", text(materials.getChildAt(0), R.id.content_textview));
		assertEquals(3, steps.getChildCount()); // two steps and the 开始COOK row
		// Step rows get their number from a drawable, so the second row's background must come
		// from no_2.
		assertEquals(R.drawable.no_2,
				shadowOf(steps.getChildAt(1).findViewById(R.id.no_textview).getBackground()).getCreatedFromResId());
		assertEquals("加水和糯米粉煮开", text(steps.getChildAt(1), R.id.content_textview));
		assertEquals("11", text(root, R.id.commed_num_text));
		await(() -> rows(root, R.id.comment_ll) == 10);

		idleFor(100);
		detail.findViewById(R.id.hot_scrollViewLazy).scrollTo(0, 100000); // the bottom asks for page 1
		// The one extra row is the eleventh comment, which page 1 holds.
		await(() -> rows(root, R.id.comment_ll) == 11);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aRecipeWithTenStepsShowsThemAll() throws Exception {
		// Pads the stored list of [text, picture] pairs up to ten before the screen loads it. Each
		// added text uses the current size, so the last one is 再煮9分钟, at index 9.
		List<List<String>> steps = (List<List<String>>) field(recipe("101"), "steps");
		while (steps.size() < 10) {
			steps.add(Arrays.asList("再煮" + steps.size() + "分钟", "step.png"));
		}
		ViewGroup practice = openRecipe("101", "黑芝麻糊").findViewById(R.id.practice_ll);
		assertEquals(11, practice.getChildCount()); // ten steps and the 开始COOK row
		assertEquals("再煮9分钟", text(practice.getChildAt(9), R.id.content_textview));
	}

	@Test
	public void aRecipeWithoutPicturesIsReportedDeleted() {
		// Recipe 113 has no pictures. The screen reports it deleted and leaves the content
		// INVISIBLE, so openRecipe would not return here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotDeatilActivity.class)
				.putExtra("product_id", "113").putExtra("title", "已下架");
		HotDeatilActivity detail = Robolectric.buildActivity(HotDeatilActivity.class, intent).setup().get();
		await(() -> "这个菜已被删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.hot_scrollViewLazy).getVisibility());
	}

	@Test
	public void commentIsSentAndShownAndAnEmptyOneIsRefused() {
		logInAsDemo();
		HotDeatilActivity detail = openRecipe("105", "宫保鸡丁");
		detail.findViewById(R.id.send_textview).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		((TextView) detail.findViewById(R.id.commed_edit)).setText("  很香  ");
		detail.findViewById(R.id.send_textview).performClick();
		View root = detail.getWindow().getDecorView();
		await(() -> rows(root, R.id.comment_ll) == 1);
		View row = ((ViewGroup) detail.findViewById(R.id.comment_ll)).getChildAt(0);
		assertEquals("很香", text(row, R.id.comment_texview));
		// 小厨 is the name of the member logInAsDemo signs in.
		assertEquals("小厨", text(row, R.id.name_texview));
		assertEquals("1", text(root, R.id.commed_num_text));
		// The count shows in two places, the header and comment_count, and both must change.
		assertEquals("1", text(root, R.id.comment_count));
		assertEquals("", text(root, R.id.commed_edit));
	}

	@Test
	public void likeTogglesAndAFavouriteShowsInTheFavouritesTab() {
		logInAsDemo();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// tv_tab_3 is the favourites tab; its grid sits inside food_listview.
		main.get().findViewById(R.id.tv_tab_3).performClick();
		GridView favourites = find(main.get().findViewById(R.id.food_listview), GridView.class);
		later(() -> favourites.getAdapter().getCount() == 1); // the demo member's 黑芝麻糊

		HotDeatilActivity detail = openRecipe("105", "宫保鸡丁");
		View root = detail.getWindow().getDecorView();
		detail.findViewById(R.id.praise_rl).performClick();
		await(() -> "1".equals(text(root, R.id.praise_count)));
		assertTrue(detail.findViewById(R.id.praise_img).isSelected());
		// A second tap on the like takes it back to 0 and unselected, so the like toggles.
		detail.findViewById(R.id.praise_rl).performClick();
		await(() -> "0".equals(text(root, R.id.praise_count)));
		assertFalse(detail.findViewById(R.id.praise_img).isSelected());

		detail.findViewById(R.id.collect_rl).performClick();
		await(() -> "1".equals(text(root, R.id.collect_count)));
		assertTrue(detail.findViewById(R.id.collect_img).isSelected());

		main.pause().resume(); // back on the main screen the favourites tab reloads
		// The new favourite is listed first, ahead of the one the demo member already had.
		later(() -> favourites.getAdapter().getCount() == 2);
		assertEquals("宫保鸡丁", text(favourites.getAdapter().getView(0, null, favourites), R.id.food_name_text));
	}

	@Test
	public void shareCompletesAndTheShareCountRises() throws Exception {
		logInAsDemo();
		set(recipe("101"), "bref", String.join("", Collections.nCopies(30, "乌发养颜"))); // Weibo cuts it
		HotDeatilActivity detail = openRecipe("101", "黑芝麻糊");
		View root = detail.getWindow().getDecorView();
		assertEquals("0", text(root, R.id.share_count));
		detail.findViewById(R.id.share_rl).performClick();
		// The share sheet is the popup the tap opened.
		PopupWindow sheet = popup();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.weibo_btn).performClick();
		await(() -> "1".equals(text(root, R.id.share_count)));
		assertFalse(sheet.isShowing());
		// Shared ids are kept in the shardId preference as a comma-terminated list, here just 101.
		assertEquals("101,", CookBookAplication.systemSp.getString("shardId", ""));
		// what was shared, as the app logs it: the link once as the title link and once after the text
		String shared = ShadowLog.getLogsForTag("OneKeyShareCallback").get(0).msg;
		// The shared text is the title, a colon, and the start of bref.
		assertTrue(shared.contains("text=黑芝麻糊:乌发养颜"));
		// With limit -1, split keeps trailing empty parts. The number of pieces minus one
		// therefore counts every Product.jsp, even one at the very end; 2 means the link appears
		// twice.
		assertEquals(2, shared.split("Product.jsp", -1).length - 1);
	}

	@Test
	public void startCookPlaysEachCommandEveryOneAndAHalfSecondsAndAgainAfterAStop() {
		// The audio callback runs off the test thread, so every read and write of sent locks on
		// the list.
		List<Integer> sent = new ArrayList<>();
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
			for (byte b : pcm) {
				if (b != 0) { // not the player's silence
					synchronized (sent) {
						// Each non-silent write is decoded whole; writes of zero bytes only are
						// skipped.
						sent.add(decode(pcm));
					}
					return;
				}
			}
		});
		HotDeatilActivity detail = openRecipe("101", "黑芝麻糊");
		View voice = detail.findViewById(R.id.voice_rl);
		TextView status = detail.findViewById(R.id.status_text), lock = detail.findViewById(R.id.lock_time_text);
		// A key press stops the player. The finally block sends it again, so a failed assert does
		// not leave the player running.
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		try {
			await(() -> { // taps until the voice file is downloaded
				voice.performClick();
				return "命令发送中...".equals(status.getText().toString());
			});
			// The first command goes out as soon as sending starts.
			awaitSent(sent, 11);
			idleFor(1000);
			// One second after the first send, the 5 s lock shown in the toast below has counted
			// down to 4秒.
			assertEquals("4秒", lock.getText().toString());
			voice.performClick();
			assertEquals("点击后5秒内，不可再次点击...", ShadowToast.getTextOfLatestToast());
			// The sends come 1.5 s apart: 23 arrives after this 500 ms (1.5 s in all), and 35
			// arrives 1.5 s later.
			idleFor(500);
			awaitSent(sent, 11, 23);
			idleFor(1500);
			awaitSent(sent, 11, 23, 35);
			// Another 1.5 s passes with no fourth command, and the status has gone back to 开始COOK.
			idleFor(1500);
			assertEquals("开始COOK", status.getText().toString());
			assertFalse(voice.isSelected());
			// The lock label hides at 1000 + 500 + 1500 + 1500 + 500 = 5000 ms after the first
			// send.
			idleFor(500);
			assertEquals(View.GONE, lock.getVisibility());

			// a key press stops the player; the next 开始COOK sends the commands again
			detail.dispatchKeyEvent(volume);
			voice.performClick();
			// Three seconds cover sends at 0, 1.5 and 3 s, so the same three values must be
			// appended again in order.
			idleFor(3000);
			awaitSent(sent, 11, 23, 35, 11, 23, 35);
		} finally {
			detail.dispatchKeyEvent(volume);
		}
	}

	@Test
	public void aCommandHeardIsDecodedWhileAnotherIsPlayed() throws Exception {
		// This is the command-23 sound made by the library's private encoder with the float
		// argument 1f, as the microphone will hear it.
		byte[] pcm = (byte[]) library("PlayComAir5Cmd", int.class, float.class).invoke(null, 23, 1f);
		short[] heard = samples(pcm);
		// The read position is a one-element array so the anonymous source can move it forward.
		int[] at = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) { // the microphone hears command 23 once, then silence
					data[offset + i] = at[0] < heard.length ? heard[at[0]++] : 0;
				}
				// Always reports the full size as read, so the recorder never sees a short or
				// failed read.
				return size;
			}
		});
		List<Integer> decoded = new ArrayList<>();
		// One wrapper both decodes what the microphone hears and plays commands.
		ComAir5Wrapper air = new ComAir5Wrapper();
		air.SetDisplayCommandValueHelper(new ComAir5Wrapper.DisplayCommandValueHelper() {
			@Override
			public void getCommand(int count, int cmdValue) {
				decoded.add(cmdValue);
			}
		});
		byte[] eleven = (byte[]) library("PlayComAir5Cmd", int.class, float.class).invoke(null, 11, 1f);
		List<byte[]> played = Collections.synchronizedList(new ArrayList<>()); // compared, not decoded: the decoder is busy
		ShadowAudioTrack.addAudioDataListener((track, written, format) -> played.add(written.clone()));
		// Decoding starts only after the callback and the audio listener are in place, so no
		// result or write is missed.
		air.StartComAir5DecodeProcess();
		try {
			await(() -> decoded.contains(23));
			// This plays while the decoder is still running. The wait ends when one write matches
			// the encoder's bytes for 11 exactly.
			air.PlayComAirCmd(11, 1f);
			await(() -> {
				synchronized (played) {
					return played.stream().anyMatch(p -> Arrays.equals(p, eleven));
				}
			});
		} finally {
			// Both stops run even if a wait fails.
			air.StopComAir5DecodeProcess();
			air.stop();
		}
	}

	/**
	 * The whole list is compared, order and repeats included, so a missing or extra send keeps the
	 * wait going.
	 */
	static void awaitSent(List<Integer> sent, Integer... values) {
		await(() -> {
			synchronized (sent) {
				return sent.equals(Arrays.asList(values));
			}
		});
	}

	/** 16-bit little-endian PCM as samples. */
	static short[] samples(byte[] pcm) {
		// An odd trailing byte is dropped.
		short[] samples = new short[pcm.length / 2];
		for (int i = 0; i < samples.length; i++) {
			// The low byte is masked to 0..255 and the high byte keeps its sign through the shift:
			// bytes 0x34, 0xFF give 0xFF34, which is -204.
			samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
		}
		return samples;
	}

	/** One of the device library's private native functions. */
	static Method library(String name, Class<?>... parameters) throws ReflectiveOperationException {
		// getDeclaredMethod finds private methods declared on ComAir5Wrapper itself. Callers
		// invoke them with a null target, so they must be static.
		Method method = ComAir5Wrapper.class.getDeclaredMethod(name, parameters);
		method.setAccessible(true);
		return method;
	}

	/** The command value in one sound, by the device library's decoder. */
	static int decode(byte[] pcm) {
		try {
			// Reflection failures are rethrown unchecked, so this can be called from the audio
			// listener lambda, which cannot throw checked exceptions.
			return (Integer) library("ComAir5Decode", short[].class).invoke(null, (Object) samples(pcm));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
