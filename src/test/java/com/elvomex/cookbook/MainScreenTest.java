/*
 * Robolectric tests cover MainActivity's side-menu ads, the instructions audio, the system message
 * list, push handling, the back-to-exit rule, receiver cleanup, network loss and forced logout.
 * start stores the activity in the shared field main, which click, shown and messageRow read, so
 * each test must call start first. quiet clears the static VoiceUtil.playState before every test
 * so playback state cannot carry over. Many checks read the static CookBookAplication state and
 * its systemSp preferences, which the app writes as it reacts.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.hot.OrderActivity;
import com.elvomex.cookbook.utils.VoiceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Main screen: side-menu ads, instructions audio, system messages, push, exit, network loss, re-login. */
public class MainScreenTest extends AppTestBase {
	private MainActivity main;

	@Before
	public void quiet() {
		VoiceUtil.playState = false;
	}

	private MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// An always-true await adds no condition; it only lets the work queued by the click run
		// before the next check.
		await(() -> true);
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Row i of the right menu's message list as the app's adapter draws it. */
	private View messageRow(int i) {
		ListView list = (ListView) main.findViewById(R.id.message_listview);
		// Asks the adapter for a new view at position i instead of reading the list's child views.
		return list.getAdapter().getView(i, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.title_text)).getText().toString();
	}

	@Test
	public void sideMenuAdsShowNewDotsAndOpenTheShopOrTheLink() {
		start();
		// Both new-ad dots and labels show only after the ad replies arrive.
		await(() -> shown(R.id.left_red_img) && shown(R.id.right_red_img));
		assertTrue(shown(R.id.left_new_pic_text) && shown(R.id.right_new_pic_text));

		click(R.id.show_left_rl);
		// Opening the left menu hides its dot and stores adnew as 1, which marks the left ad as
		// seen.
		assertFalse(shown(R.id.left_red_img));
		assertEquals("1", CookBookAplication.systemSp.getString("adnew", null));
		click(R.id.left_promotion_rl);
		assertEquals(OrderActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		click(R.id.show_right_rl);
		assertEquals("1", CookBookAplication.systemSp.getString("rightadnew", null));
		click(R.id.right_advertising_rl);
		Intent link = nextStarted(main);
		// The right ad opens a web search with the ad text as its query, not a URL.
		assertEquals("android.intent.action.WEB_SEARCH", link.getAction());
		assertEquals("智能厨具", link.getStringExtra("query"));
	}

	@Test
	public void instructionsAudioIsDownloadedThenPlaysAndStops() {
		start();
		// The guide audio is downloaded into getImgPath(0) when the screen starts.
		File audio = new File(CookBookAplication.getImgPath(0) + "guide.wav");
		await(() -> audio.length() > 0);
		click(R.id.show_left_rl);
		View play = main.findViewById(R.id.paly_imageview);
		// The click is repeated inside the wait until play is selected, because playback cannot
		// start before the file is usable.
		await(() -> {
			click(R.id.collect_rl);
			return play.isSelected();
		});
		assertTrue(VoiceUtil.playState);
		// The saved file must be as long as the served file, so the download completed.
		assertEquals(new File("stubs/server/files/guide.wav").length(), audio.length());

		// A second click toggles playback off.
		click(R.id.collect_rl);
		assertFalse(play.isSelected());
		assertFalse(VoiceUtil.playState);
	}

	@Test
	public void rightMenuListsTheMembersSystemMessagesNewestFirst() {
		logInAsDemo();
		start();
		click(R.id.show_right_rl);
		assertTrue(shown(R.id.message_listview));
		assertFalse(shown(R.id.right_unlogin_rl));
		ListView list = (ListView) main.findViewById(R.id.message_listview);
		// Two system messages for the member, with the newest, 新评论, listed first.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("新评论", title(messageRow(0)));
		assertEquals("欢迎使用CookBook", title(messageRow(1)));
		// Without a push, the newest row has no unread dot.
		assertFalse(messageRow(0).findViewById(R.id.red_img).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pushMessageLightsTheDotsReloadsTheAdAndResetsTheBadge() {
		logInAsDemo();
		start();
		await(() -> shown(R.id.right_red_img));
		// The push is JSON with type 3 and msg_id 2. The app keeps msg_id in MSG_ID and counts it
		// in msgCount.
		PushManager.deliverMessage(main, "{\"type\":\"3\",\"msg_id\":\"2\",\"title\":\"t\",\"description\":\"d\"}");
		await(() -> "2".equals(CookBookAplication.MSG_ID));
		assertEquals(1, CookBookAplication.msgCount);
		assertTrue(shown(R.id.right_red_img));

		click(R.id.show_right_rl);
		// the reloaded ad is seen now (rightadnew), so its reply hides the dot the message lit
		await(() -> !shown(R.id.right_red_img) && ((ListView) main.findViewById(R.id.message_listview)).getCount() == 2);
		// Only the row for the pushed message shows the unread dot.
		assertTrue(messageRow(0).findViewById(R.id.red_img).getVisibility() == View.VISIBLE);
		assertFalse(messageRow(1).findViewById(R.id.red_img).getVisibility() == View.VISIBLE);
		// Opening the right menu resets msgCount to 0, and the badge reset stores the app name
		// under shortcut_name.
		assertEquals(0, CookBookAplication.msgCount);
		assertEquals(main.getString(R.string.app_name), CookBookAplication.systemSp.getString("shortcut_name", null));
	}

	@Test
	public void backOnceWarnsAndBackTwiceWithinTwoSecondsExits() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Waiting 2100 ms lets the 2-second window lapse, so the next back only warns again. The
		// third back, inside the new window, finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aClosedMainScreenNoLongerListens() {
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// After destroy, no receiver is left for either action, so the activity must unregister
		// both.
		assertTrue(app.getReceiversForIntent(new Intent("COOKMESSAGE")).isEmpty());
		assertTrue(app.getReceiversForIntent(new Intent("ACTION_NO_NETWORK")).isEmpty());
	}

	@Test
	public void losingTheNetworkShowsAToast() {
		start();
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is what the app treats as lost; the broadcast then makes it check.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> "网路已经中断".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLoginOnAnotherDeviceLogsOutAndAsksToLogInAgain() throws Exception {
		logInAsDemo();
		start();
		// the same member logs in on another device, which gets a new session
		exchange("queryAllUserLog", "{\"login_state\":0,\"mobile\":\"13800000001\",\"pwd\":\"123456\",\"phone_type\":\"1\"}");

		click(R.id.show_right_rl);
		// The right menu's request uses the old session. Its reply logs the member out and clears
		// member from preferences.
		await(() -> !CookBookAplication.isLogin);
		assertNull(CookBookAplication.systemSp.getString("member", null));
		PopupWindow prompt = popup();
		assertTrue(prompt.isShowing());
		assertEquals("您的帐号已在其他设备上登录,是否重新登录",
				((TextView) prompt.getContentView().findViewById(R.id.hint_content)).getText().toString());
		// empty_cancel_text is the prompt button that leads to LoginActivity, opened with type 1.
		prompt.getContentView().findViewById(R.id.empty_cancel_text).performClick();
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("type", 0));
	}
}
