/*
 * Robolectric tests cover the member homepage, the follow and fans lists, collected moments with
 * bulk delete and paging, and the my-data editor, all against the test server as the demo member.
 * start asserts that an Intent targets the expected class before building it, so a wrong
 * navigation fails at that step. ownHomepage opens the demo member's own page from the left menu
 * and waits until it has loaded; most tests begin there. Child results return through
 * receiveResult. One test seeds many moments by writing into the server's store through
 * reflection.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.collect.FriendCollectActivity;
import com.elvomex.cookbook.activity.friends.FriendDetailsActivity;
import com.elvomex.cookbook.activity.mycenter.CitySelectActivity;
import com.elvomex.cookbook.activity.mycenter.MyDataActivity;
import com.elvomex.cookbook.activity.mycenter.MyHomepageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Homepage and profile: homepage, follow and fans, collected moments, my data. */
public class ProfileTest extends AppTestBase {

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static int background(View v) {
		// Compares backgrounds by the drawable resource id recorded at inflation, so follow state
		// can be checked against an R.drawable constant.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static View popup(int id) {
		return popup().getContentView().findViewById(id);
	}

	/** Own homepage opened from the left menu's people_ll. */
	static MyHomepageActivity ownHomepage(MainActivity main) {
		main.findViewById(R.id.show_left_rl).performClick();
		// The always-true await lets the menu opening run before people_ll is clicked.
		await(() -> true);
		main.findViewById(R.id.people_ll).performClick();
		MyHomepageActivity home = start(MyHomepageActivity.class, nextStarted(main));
		ListView list = (ListView) home.findViewById(R.id.my_homepage_list);
		// Waits for both the single own moment and the nickname, since they may arrive in separate
		// replies.
		await(() -> rows(list) == 1 && "小厨".equals(text(home, R.id.user_nickname_text)));
		return home;
	}

	@Test
	public void ownHomepageShowsHeaderAndMomentsAndRowsLikeAndShare() {
		logInAsDemo();
		MyHomepageActivity home = ownHomepage(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("上海", text(home, R.id.user_address_text));
		// One published moment, no follows and one fan in the seed.
		assertEquals("1", text(home, R.id.publish_number_text));
		assertEquals("0", text(home, R.id.attention_number_text));
		assertEquals("1", text(home, R.id.fans_number_text));
		ListView list = (ListView) home.findViewById(R.id.my_homepage_list);
		View moment = row(list, 0);
		assertEquals("1", text(moment, R.id.praise_count));

		moment.findViewById(R.id.praise_rl).performClick();
		// Praise goes from 1 to 2 and the row is fetched again to read the new state.
		await(() -> "2".equals(text(row(list, 0), R.id.praise_count)));
		assertTrue(row(list, 0).findViewById(R.id.praise_img).isSelected());

		row(list, 0).findViewById(R.id.share_rl).performClick();
		popup(R.id.qq_btn).performClick();
		await(() -> "1".equals(text(row(list, 0), R.id.share_count)));
	}

	@Test
	public void fansAndAttentionListsFollowAndUnfollow() {
		logInAsDemo();
		MyHomepageActivity home = ownHomepage(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView list = (ListView) home.findViewById(R.id.my_homepage_list);
		// The fans and attention tabs reuse the homepage list, so rows(list) counts whichever list
		// was opened last.
		home.findViewById(R.id.fans_rl).performClick();
		await(() -> rows(list) == 1);
		View fan = row(list, 0);
		assertEquals("老王", text(fan, R.id.user_name_text));
		fan.findViewById(R.id.attention_text).performClick();
		// Following the fan back raises the own attention count to 1 and turns the row's button to
		// btn_concerns_on.
		await(() -> "1".equals(text(home, R.id.attention_number_text)));
		assertEquals(R.drawable.btn_concerns_on, background(row(list, 0).findViewById(R.id.attention_text)));

		home.findViewById(R.id.attention_rl).performClick();
		await(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.cancel_attention_text).performClick();
		// Unfollowing removes the row and brings the count back to 0.
		await(() -> rows(list) == 0 && "0".equals(text(home, R.id.attention_number_text)));

		// another member's page, opened from the fans list avatar: other_btn follows him
		home.findViewById(R.id.fans_rl).performClick();
		await(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.head_fans_portrait_img).performClick();
		MyHomepageActivity his = start(MyHomepageActivity.class, shadowOf(home).getNextStartedActivity());
		await(() -> "老王".equals(text(his, R.id.user_nickname_text)));
		assertEquals("Ta的主页", text(his, R.id.common_title_text));
		// The unfollow above means his page starts on btn_follow_select. Following him switches it
		// to btn_concerns_on and gives him one fan.
		assertEquals(R.drawable.btn_follow_select, background(his.findViewById(R.id.other_btn)));
		his.findViewById(R.id.other_btn).performClick();
		await(() -> background(his.findViewById(R.id.other_btn)) == R.drawable.btn_concerns_on);
		assertEquals("1", text(his, R.id.fans_number_text));
	}

	@Test
	public void collectedMomentsAreRemovedTogetherAndTheHomepageIsTold() {
		logInAsDemo();
		MyHomepageActivity home = ownHomepage(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView homeList = (ListView) home.findViewById(R.id.my_homepage_list);
		row(homeList, 0).findViewById(R.id.collect_rl).performClick();
		await(() -> row(homeList, 0).findViewById(R.id.collect_img).isSelected());

		// On the own homepage, other_btn opens the collected moments.
		home.findViewById(R.id.other_btn).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		FriendCollectActivity collect = start(FriendCollectActivity.class, open);
		ListView list = (ListView) collect.findViewById(R.id.friend_collect_list);
		// Two rows: the seeded collected moment plus the one just collected.
		await(() -> rows(list) == 2);
		// compile_text enters edit mode, which makes the delete checkboxes usable.
		collect.findViewById(R.id.compile_text).performClick();
		row(list, 0).findViewById(R.id.delete_checkbox).performClick();
		row(list, 1).findViewById(R.id.delete_checkbox).performClick();
		collect.findViewById(R.id.delect_text).performClick();
		await(() -> rows(list) == 0);
		assertEquals(View.VISIBLE, collect.findViewById(R.id.empty_coolect_text).getVisibility());

		collect.findViewById(R.id.back_rl).performClick();
		assertTrue(collect.isFinishing());
		// Result code 5 tells the homepage that its collections changed, and on receipt it clears
		// the row's collect mark.
		assertEquals(5, shadowOf(collect).getResultCode());
		shadowOf(home).receiveResult(open, 5, shadowOf(collect).getResultIntent());
		assertFalse(row(homeList, 0).findViewById(R.id.collect_img).isSelected());
		// Reopening from the same Intent is empty again, so the delete reached the server.
		FriendCollectActivity again = start(FriendCollectActivity.class, open);
		await(() -> again.findViewById(R.id.empty_coolect_text).getVisibility() == View.VISIBLE);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void collectedMomentsOpenTheirAuthorAndPageOnAfterADelete() throws Exception {
		logInAsDemo();
		// Reads the server's store by reflection: moments maps a moment id to a record whose
		// images list is filled directly.
		Map<String, ?> moments = (Map<String, ?>) field(field(server, "store"), "moments");
		for (int i = 0; i < 22; i++) { // 23 collected moments with the seed's one
			JSONObject made = call("addMoments", new JSONObject().put("MEMBER_NO", "10002")
					.put("MOMENTS_TITLE", "第" + i + "道菜").put("CONTENT", "好吃"));
			String id = made.getJSONObject("data").getString("MOMENTS_ID");
			((List<String>) field(moments.get(id), "images")).add("d1.png");
			// Member 10001 collects each new moment, for 23 collected in all.
			call("prmoFavorites", new JSONObject().put("MEMBER_NO", "10001").put("MOMENTS_ID", id));
		}
		FriendCollectActivity collect = Robolectric.buildActivity(FriendCollectActivity.class).setup().get();
		ListView list = (ListView) collect.findViewById(R.id.friend_collect_list);
		// The first page holds 10 rows.
		await(() -> rows(list) == 10);
		// a collected moment's detail opens its author's homepage from the avatar
		row(list, 0).findViewById(R.id.content_imageview).performClick();
		FriendDetailsActivity detail = start(FriendDetailsActivity.class, shadowOf(collect).getNextStartedActivity());
		detail.findViewById(R.id.user_head_img).performClick();
		// The author of the first collected moment is member 10002.
		assertEquals("10002", nextStarted(detail).getStringExtra("my_id"));

		collect.findViewById(R.id.compile_text).performClick();
		row(list, 0).findViewById(R.id.delete_checkbox).performClick();
		collect.findViewById(R.id.delect_text).performClick();
		// Deleting one leaves 9 rows shown and 22 collected.
		await(() -> rows(list) == 9);
		scrollToEnd(list);
		await(() -> rows(list) == 19); // a full page
		scrollToEnd(list);
		// The next page brings 19 rows and the last brings 2 more, the items at positions 20 and
		// 21 of the 22 left.
		await(() -> rows(list) == 21);
	}

	@Test
	public void myDataEditsNameSexCityAndAvatarAndTheMenuShowsThem() throws Exception {
		logInAsDemo();
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MyHomepageActivity home = ownHomepage(mainController.get());
		// Main is paused and stopped now so that restart().resume() at the end runs its return
		// path and shows the saved nickname.
		mainController.pause().stop();
		home.findViewById(R.id.homepage_rl).performClick();
		MyDataActivity data = start(MyDataActivity.class, shadowOf(home).getNextStartedActivity());
		await(() -> "小厨".equals(text(data, R.id.user_name_text)));
		assertEquals("女", text(data, R.id.sex_hint_text));
		assertEquals("上海", text(data, R.id.city_hint_text));

		data.findViewById(R.id.change_name_text).performClick();
		((EditText) popup(R.id.change_context_edit)).setText("大厨");
		// empty_cancel_text confirms the name popup; the sex popup below is confirmed the same way
		// after man_btn.
		popup(R.id.empty_cancel_text).performClick();
		data.findViewById(R.id.sex_rl).performClick();
		popup(R.id.man_btn).performClick();
		popup(R.id.empty_cancel_text).performClick();
		assertEquals("男", text(data, R.id.sex_hint_text));

		data.findViewById(R.id.city_rl).performClick();
		Intent cityIntent = shadowOf(data).getNextStartedActivity();
		CitySelectActivity cities = start(CitySelectActivity.class, cityIntent);
		ListView cityList = (ListView) cities.findViewById(R.id.city_list_view);
		int beijing = -1;
		for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
			if ("北京".equals(text(cityList.getAdapter().getView(i, null, cityList), R.id.city_name_textview))) {
				beijing = i;
			}
		}
		// The item click passes no view, so the city choice comes from the position alone.
		cityList.performItemClick(null, beijing, beijing);
		// The chosen city comes back in the result Intent and shows at once.
		shadowOf(data).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("北京", text(data, R.id.city_hint_text));

		// a new avatar from the camera
		data.findViewById(R.id.user_head_img).performClick();
		popup(R.id.take_phto_btn).performClick();
		Intent camera = shadowOf(data).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera path's folder may not exist yet, so it is created before the JPEG is written.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result carries no data; the app reads the picture from the EXTRA_OUTPUT path.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);

		data.findViewById(R.id.save_text).performClick();
		await(() -> "修改资料成功".equals(ShadowToast.getTextOfLatestToast()));
		// headImage leaves its default once the upload has succeeded and the new address is
		// stored.
		await(() -> !CookBookAplication.systemSp.getString("headImage", "").endsWith("avatar.png"));
		assertEquals("大厨", CookBookAplication.systemSp.getString("nick_name", ""));
		assertEquals("北京", CookBookAplication.systemSp.getString("city", ""));
		try (InputStream served = new URL(CookBookAplication.systemSp.getString("headImage", "")).openStream()) {
			// The bytes served at headImage equal the written photo, so the upload was stored
			// unchanged.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
		}

		mainController.restart().resume();
		// Only after the restart does main's header show the new nickname.
		assertEquals("大厨", text(mainController.get(), R.id.user_nickname_text));
	}

	@Test
	public void anotherMembersDataOpensReadOnly() {
		logInAsDemo();
		// type 1 with my_id 10002 opens another member's homepage rather than the own one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomepageActivity.class)
				.putExtra("type", 1).putExtra("my_id", "10002");
		MyHomepageActivity his = Robolectric.buildActivity(MyHomepageActivity.class, intent).setup().get();
		await(() -> "老王".equals(text(his, R.id.user_nickname_text)));
		his.findViewById(R.id.homepage_rl).performClick();
		MyDataActivity data = start(MyDataActivity.class, shadowOf(his).getNextStartedActivity());
		await(() -> "老王".equals(text(data, R.id.user_name_text)));
		assertEquals("Ta的资料", text(data, R.id.common_title_text));
		// Read-only: no save button and no email row.
		assertEquals(View.GONE, data.findViewById(R.id.save_text).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.email_rl).getVisibility());
		assertEquals("北京", text(data, R.id.city_hint_text));
	}

	@Test
	public void myDataRefusesAnEmptyNameAndAMalformedEmailOrPhone() {
		logInAsDemo();
		CookBookAplication.isThree = true;
		MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		await(() -> "小厨".equals(text(data, R.id.user_name_text)));
		int[] rows = { R.id.change_name_text, R.id.email_rl, R.id.phone_rl };
		String[] input = { "  ", "demo@", "12345" };
		String[] refused = { "昵称不能为空", "邮箱格式不正确", "手机格式不正确" };
		int[] keyboards = { InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_PHONE };
		for (int i = 0; i < rows.length; i++) {
			data.findViewById(rows[i]).performClick();
			// The masked input class is text for the name and the email and phone for the phone
			// row, so the keyboard fits each field.
			assertEquals(keyboards[i], ((EditText) popup(R.id.change_context_edit)).getInputType() & InputType.TYPE_MASK_CLASS);
			((EditText) popup(R.id.change_context_edit)).setText(input[i]);
			popup(R.id.empty_cancel_text).performClick();
			assertEquals(refused[i], ShadowToast.getTextOfLatestToast());
			// A refused value keeps the popup open with its toast, so the loop reuses the same
			// popup access.
			assertTrue(popup().isShowing());
		}
		data.findViewById(R.id.save_text).performClick();
		// With every edit refused there is nothing to save, and save says so.
		assertEquals("请填写要修改的内容", ShadowToast.getTextOfLatestToast());
	}
}
