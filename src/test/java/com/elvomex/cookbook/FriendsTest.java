/*
 * Robolectric tests drive the friends-circle screens against the test server after each test logs
 * in as the demo member. Most tests start MainActivity, open the feed with feed, act on a row,
 * then build the next screen from the Intent the app started. Child results go back to the caller
 * through receiveResult with the child's own code and Intent, as on a device. addPicture repeats
 * the app's picture flow step by step, and PhoneContacts supplies fixed contact rows. Two tests
 * stop the server to check that content already loaded still shows.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.commend.CheckOutImageActivity;
import com.elvomex.cookbook.activity.commend.ContactsActivity;
import com.elvomex.cookbook.activity.commend.CookCommActivity;
import com.elvomex.cookbook.activity.friends.FriendDetailsActivity;
import com.elvomex.cookbook.activity.mycenter.MyHomepageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Friends circle: feed, moment detail with comments, posting a moment, inviting contacts. */
public class FriendsTest extends AppTestBase {

	/** Opens tab 4 and waits for its auto-refresh to show the feed's rows; returns the list. */
	static ListView feed(MainActivity main, int rows) {
		main.findViewById(R.id.tv_tab_4).performClick();
		// The pull-to-refresh widget is found by its type in the decor view, and the rows live in
		// its inner ListView.
		PullToRefreshListView ptr = find(main.getWindow().getDecorView(), PullToRefreshListView.class);
		ListView list = ptr.getRefreshableView();
		// Both conditions are needed: the count alone could match rows shown before the refresh
		// ends, and refreshed alone could pass before the adapter holds the rows. Callers pass 2
		// for the seeded feed and 3 after a post.
		later(() -> refreshed(ptr) && rows(list) == rows);
		return list;
	}

	/** Clicks view id in row i of the feed and waits for the row to show what the reply changed. */
	static View clickInRow(ListView list, int i, int id, int shownId, String shown) {
		row(list, i).findViewById(id).performClick();
		// The row is fetched again on every check, since the adapter may hand out a new view once
		// the reply changes its data.
		await(() -> shown.equals(text(row(list, i), shownId)));
		// Callers read selection state from this fresh view, not from the one that was clicked.
		return row(list, i);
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
		// Row 1 has two pictures, so the counter shows the current picture over the total, 1/2.
		assertEquals("1/2", text(row(list, 1), R.id.image_num_text));

		// Praise goes from unselected to selected with a count of 1. Collect ends unselected at 0,
		// so the demo member had collected row 0 in the seed and this click removes it.
		assertTrue(clickInRow(list, 0, R.id.praise_rl, R.id.praise_count, "1").findViewById(R.id.praise_img).isSelected());
		assertFalse(clickInRow(list, 0, R.id.collect_rl, R.id.collect_count, "0").findViewById(R.id.collect_img).isSelected());
		// A share only counts once a target is picked in the popup, and QQ is one such target.
		row(list, 0).findViewById(R.id.share_rl).performClick();
		popup().getContentView().findViewById(R.id.qq_btn).performClick();
		await(() -> "1".equals(text(row(list, 0), R.id.share_count)));

		row(list, 0).findViewById(R.id.user_head_img).performClick();
		Intent home = nextStarted(main);
		assertEquals(MyHomepageActivity.class.getName(), home.getComponent().getClassName());
		// The avatar opens the author's homepage: my_id carries the author's member number, and
		// type 1 opens it as another member's page.
		assertEquals("10002", home.getStringExtra("my_id"));
		assertEquals(1, home.getIntExtra("type", 0));

		// without the server a new start shows the cached feed
		server.stop();
		// This fresh activity has no server to fetch from, so the two rows must come from what the
		// first start kept.
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		offline.findViewById(R.id.tv_tab_4).performClick();
		ListView cached = find(offline.getWindow().getDecorView(), PullToRefreshListView.class).getRefreshableView();
		// Only the row count is awaited here, because no refresh can complete while the server is
		// down.
		later(() -> rows(cached) == 2);
		assertEquals("红烧肉成功了", text(row(cached, 0), R.id.food_title));
	}

	@Test
	public void momentDetailShowsCommentsTakesANewOneAndReturnsTheCountToTheFeed() {
		logInAsDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = feed(main, 2);
		// food_rl opens the moment's detail. The same Intent is used to build
		// FriendDetailsActivity and later to deliver its result to main.
		row(list, 1).findViewById(R.id.food_rl).performClick();
		Intent open = nextStarted(main);
		FriendDetailsActivity detail = Robolectric.buildActivity(FriendDetailsActivity.class, open).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.friend_details_listview);
		// The seeded second moment has exactly one comment.
		await(() -> comments.getAdapter().getCount() == 1);
		assertEquals("周末早餐", ((TextView) detail.findViewById(R.id.food_title)).getText().toString());
		assertEquals("看起来不错", text(comments.getAdapter().getView(0, null, comments), R.id.comment_texview));

		((EditText) detail.findViewById(R.id.content_edit)).setText("真香");
		detail.findViewById(R.id.send_textview).performClick();
		await(() -> comments.getAdapter().getCount() == 2);
		// The new comment takes position 0, ahead of the older one, and is signed with the demo
		// member's nickname.
		assertEquals("真香", text(comments.getAdapter().getView(0, null, comments), R.id.comment_texview));
		assertEquals("小厨", text(comments.getAdapter().getView(0, null, comments), R.id.name_texview));
		assertEquals("2", ((TextView) detail.findViewById(R.id.comment_count)).getText().toString());

		detail.findViewById(R.id.back_rl).performClick();
		assertTrue(detail.isFinishing());
		// Main gets the detail's result under the original request Intent. That result is what
		// brings row 1's comment count to 2.
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		await(() -> "2".equals(text(row(list, 1), R.id.comment_count)));
	}

	/** A second of frames: the clock runs and the view's smooth scroll moves as a draw would move it. */
	static void frames(View view) {
		// Twenty steps of 50 ms make up the second. After each step, computeScroll advances the
		// scroller the way a draw pass would.
		for (int i = 0; i < 20; i++) {
			RecipeTest.idleFor(50);
			view.computeScroll();
		}
	}

	@Test
	public void momentOpenedToItsCommentsScrollsThereOnlyOnceAndOfflineStillShows() {
		logInAsDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// comment_rl, unlike food_rl, opens the detail aimed at its comments, so scrollY must grow
		// once the content shows.
		row(feed(main, 2), 1).findViewById(R.id.comment_rl).performClick();
		Intent open = nextStarted(main);
		FriendDetailsActivity detail = Robolectric.buildActivity(FriendDetailsActivity.class, open).setup().get();
		View scroll = detail.findViewById(R.id.lazy_scroll);
		// The scroll view is awaited as visible before any frames run, so the scroll happens on
		// loaded content.
		later(() -> scroll.getVisibility() == View.VISIBLE);
		frames(scroll);
		assertTrue(scroll.getScrollY() > 0);
		scroll.scrollTo(0, 0); // the user goes back up to the pictures and comments from there
		((EditText) detail.findViewById(R.id.content_edit)).setText("真香");
		detail.findViewById(R.id.send_textview).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.friend_details_listview);
		await(() -> "真香".equals(text(comments.getAdapter().getView(0, null, comments), R.id.comment_texview)));
		frames(scroll);
		// Another second of frames after sending leaves scrollY at 0. The jump to the comments
		// therefore happens once per opening, not after each reload.
		assertEquals(0, scroll.getScrollY());

		server.stop();
		// The detail is rebuilt from the same Intent with the server stopped, and its title still
		// shows.
		FriendDetailsActivity offline = Robolectric.buildActivity(FriendDetailsActivity.class, open).setup().get();
		await(() -> offline.findViewById(R.id.lazy_scroll).getVisibility() == View.VISIBLE);
		assertEquals("周末早餐", text(offline, R.id.food_title));
	}

	/** Adds one picture as the app does: add cell, TakePhotoWindos, camera or gallery, CheckOutImageActivity. */
	static void addPicture(CookCommActivity comm, boolean camera) throws Exception {
		GridView grid = (GridView) comm.findViewById(R.id.commmed_gridview);
		// The add cell is always the last grid item, so its position is count minus one: 0 with no
		// pictures, 1 with one.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		popup().getContentView().findViewById(camera ? R.id.take_phto_btn : R.id.gallery_btn).performClick();
		Intent source = shadowOf(comm).getNextStartedActivity();
		// For the camera, the app names the file in EXTRA_OUTPUT and the test writes it there. For
		// the gallery, the test picks its own cache file and returns its Uri as the result data.
		File photo = camera ? new File(((Uri) source.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(comm.getCacheDir(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 60×80 JPEG is written so the app can read it. An unreadable file is refused,
			// as the posting test shows.
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result carries no data, because the app already knows the output path.
		shadowOf(comm).receiveResult(source, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(photo)));
		// A readable picture leads to CheckOutImageActivity. Confirming there and passing its
		// result back is what adds the picture to the grid.
		Intent check = shadowOf(comm).getNextStartedActivity();
		CheckOutImageActivity preview = Robolectric.buildActivity(CheckOutImageActivity.class, check).setup().get();
		preview.findViewById(R.id.ok_btn).performClick();
		shadowOf(comm).receiveResult(check, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
	}

	static void toastAfter(View button, String toast) {
		button.performClick();
		// The toast is read with no wait, so this helper only fits checks that the click makes at
		// once.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postAMomentWithPicturesAndShareItToFriends() throws Exception {
		logInAsDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.recommend_button).performClick();
		Intent open = nextStarted(main);
		CookCommActivity comm = Robolectric.buildActivity(CookCommActivity.class, open).setup().get();
		View share = comm.findViewById(R.id.friend_btn);
		// The checks come in a fixed order: text, then theme, then at least one picture. Each fix
		// exposes the next message.
		toastAfter(share, "请输入你要分享的文字");
		((EditText) comm.findViewById(R.id.content_edittext)).setText("蒸了一锅包子");
		toastAfter(share, "请填写主题");
		((EditText) comm.findViewById(R.id.theme_edittext)).setText("包子");
		toastAfter(share, "至少要选择一张图片");

		addPicture(comm, true);
		// a gallery picture that cannot be read is not added
		GridView cells = (GridView) comm.findViewById(R.id.commmed_gridview);
		// With one picture added, position 1 is the add cell.
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		popup().getContentView().findViewById(R.id.gallery_btn).performClick();
		// gone.jpg is never written, so the gallery result points at nothing.
		shadowOf(comm).receiveResult(shadowOf(comm).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(comm.getCacheDir(), "gone.jpg"))));
		// No preview starts for the unreadable file, and the grid keeps one picture plus the add
		// cell.
		assertEquals(null, shadowOf(comm).getNextStartedActivity());
		assertEquals(2, cells.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			addPicture(comm, false);
		}
		// Five pictures plus the add cell, which stays in the grid even when it is full.
		assertEquals(6, cells.getAdapter().getCount());
		// A sixth picture is refused with a toast before any popup opens.
		cells.performItemClick(cells.getAdapter().getView(5, null, cells), 5, 5);
		assertEquals("发表图片不能超过五张", ShadowToast.getTextOfLatestToast());

		share.performClick();
		// Posting waits for the reply, and the activity finishes once it arrives.
		await(comm::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ContactsActivity.class.getName(), shadowOf(comm).getNextStartedActivity().getComponent().getClassName());
		// After a successful post the app starts ContactsActivity to invite friends and finishes
		// with result code 3.
		assertEquals(3, shadowOf(comm).getResultCode());

		shadowOf(main).receiveResult(open, 3, null); // back on the main screen, the feed's tab
		// Result code 3 makes main select the feed tab.
		assertTrue(main.findViewById(R.id.tv_tab_4).isSelected());
		ListView list = feed(main, 3);
		assertEquals("包子", text(row(list, 0), R.id.food_title));
		// The new moment heads the feed and shows its first picture of five.
		assertEquals("1/5", text(row(list, 0), R.id.image_num_text));
	}

	@Test
	public void aMomentWhosePictureCannotBeSentIsReportedFailed() throws Exception {
		logInAsDemo();
		// The screen is built with no Intent, straight from its class.
		CookCommActivity comm = Robolectric.buildActivity(CookCommActivity.class).setup().get();
		((EditText) comm.findViewById(R.id.content_edittext)).setText("蒸了一锅包子");
		((EditText) comm.findViewById(R.id.theme_edittext)).setText("包子");
		addPicture(comm, false);
		// listFiles returns null if the folder is missing, so this relies on addPicture having
		// saved the picture under getImgPath(3).
		for (File saved : new File(CookBookAplication.getImgPath(3)).listFiles()) {
			saved.delete(); // the picture is gone before it is sent
		}
		comm.findViewById(R.id.friend_btn).performClick();
		await(comm::isFinishing);
		// A failed post also finishes the screen, with its own toast.
		assertEquals("发表失败", ShadowToast.getTextOfLatestToast());
	}

	/** The phone's address book (two contacts) and its SIM card (one contact). */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if ("icc".equals(uri.getAuthority())) {
				cursor.addRow(new Object[] { "SIM张三", "13900000003", 0, 3 });
			} else {
				cursor.addRow(new Object[] { "王小二", "13900000001", 0, 1 });
				cursor.addRow(new Object[] { "李四", "13900000002", 0, 2 });
			}
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as loaded, and the write methods change
		 * nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void inviteContactsBySmsWithTheDownloadLink() {
		// One provider class serves both authorities, and query tells them apart by the Uri's
		// authority.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneContacts.class, "icc");
		logInAsDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = feed(main, 2);
		row(list, 0).findViewById(R.id.share_rl).performClick();
		popup().getContentView().findViewById(R.id.friend_btn).performClick();
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, nextStarted(main)).setup().get();
		// The app's own progress dialog field is read directly; contact loading is done once the
		// dialog hides.
		await(() -> !contacts.mProgressDialog.isShowing());
		ListView names = (ListView) contacts.findViewById(R.id.friend_lsitview);
		// Two address-book contacts plus one SIM contact.
		assertEquals(3, names.getAdapter().getCount());

		((EditText) contacts.findViewById(R.id.search_edit)).setText("王");
		// The filter applies as soon as the text is set. "王" matches only 王小二.
		assertEquals(1, names.getAdapter().getCount());
		View only = names.getAdapter().getView(0, null, names);
		assertEquals("王小二", text(only, R.id.name_text));
		only.findViewById(R.id.request_btn).performClick();
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS goes to smsto: followed by the contact's number.
		assertEquals("smsto:13900000001", sms.getDataString());
		// The body ends with a space and the download link the test server serves.
		assertTrue(sms.getStringExtra("sms_body").endsWith(" http://127.0.0.1:8765/CookBook/files/cookbook.apk"));
	}
}
