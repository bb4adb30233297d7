/*
 * Drives the shop and side-menu screens under Robolectric against the base class's test server.
 * Each test checks screens, toasts, popups, started intents, and the rows the server stored, which
 * are read from its private store by reflection. Goods tests open OrderActivity and wait for its
 * first page, then build the goods detail from the intent the grid click produced, so the detail
 * gets the same extras as in the app. Delivery fields are filled one at a time through the popup
 * editor, and each edit is confirmed before the next row is clicked.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.OpinionFeedbackActivity;
import com.elvomex.cookbook.activity.hot.HotDeatilActivity;
import com.elvomex.cookbook.activity.hot.OrderActivity;
import com.elvomex.cookbook.activity.hot.OrderDeatilActvity;
import com.elvomex.cookbook.utils.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Shop and side-menu tools: goods, order, store link, version update, clear cache, feedback. */
public class ShopToolsTest extends AppTestBase {

	static void click(View root, int id) {
		// Runs the main looper at once, so any popup or toast the click posts exists before the
		// next line.
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the server stored: one of its lists (orders, feedback). */
	List<?> stored(String name) throws Exception {
		// The list returned is the server's own, so it holds whatever was stored up to this
		// moment.
		return (List<?>) field(field(server, "store"), name);
	}

	/** The values of these keys of a stored row, joined by "|". */
	static String values(Object row, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			// There is no separator before the first value. A null value, or a key missing from
			// the row, appears as "null".
			b.append(b.length() > 0 ? "|" : "").append(((Map<?, ?>) row).get(k));
		}
		return b.toString();
	}

	/** The goods grid as the app opens it, with its first page loaded. */
	static OrderActivity openShop() {
		OrderActivity shop = Robolectric.buildActivity(OrderActivity.class).setup().get();
		GridView grid = (GridView) shop.findViewById(R.id.order_gridview);
		// Ten items make the first page; scrolling to the end brings an eleventh.
		await(() -> grid.getCount() == 10);
		return shop;
	}

	/** Clicks a goods item and starts its detail screen from the intent the grid built. */
	static OrderDeatilActvity openGoods(OrderActivity shop, int position) {
		GridView grid = (GridView) shop.findViewById(R.id.order_gridview);
		// The position is passed as the item id as well.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The detail is built directly from the intent the click started.
		return Robolectric.buildActivity(OrderDeatilActvity.class, nextStarted(shop)).setup().get();
	}

	/** Edits one delivery field through MyDataPopupWindow. */
	static void edit(Activity screen, int row, String value) {
		click(screen.getWindow().getDecorView(), row);
		View window = popup().getContentView();
		((EditText) window.findViewById(R.id.change_context_edit)).setText(value);
		// In the editor popup, empty_cancel_text is the button that accepts the typed value.
		click(window, R.id.empty_cancel_text);
	}

	@Test
	public void goodsLoadPageByPageAndAnItemShowsItsPicturesAndPrice() throws Exception {
		OrderActivity shop = openShop();
		GridView grid = (GridView) shop.findViewById(R.id.order_gridview);
		assertEquals("智能炒锅", text(grid.getChildAt(0), R.id.shop_name_textview));
		// The label shows the goods' buyer count.
		assertEquals("12人购买", text(grid.getChildAt(0), R.id.pople_num_textview));
		scrollToEnd(grid); // the next page comes
		await(() -> grid.getCount() == 11);

		OrderDeatilActvity detail = openGoods(shop, 0);
		View root = detail.getWindow().getDecorView();
		assertEquals("智能炒锅", text(root, R.id.shop_name_text));
		assertEquals("399", text(root, R.id.discount_price_textview));
		// The item shows the discounted price, 399, next to the other price, 499.
		assertEquals("499", text(root, R.id.chip_textview));
		ViewPager pictures = find(root.findViewById(R.id.common_pageview), ViewPager.class);
		assertEquals(2, pictures.getAdapter().getCount());
	}

	@Test
	public void orderIsStoredWithItsAddressWhichFillsTheNextOrder() throws Exception {
		logInAsDemo();
		OrderActivity shop = openShop();
		OrderDeatilActvity detail = openGoods(shop, 1);
		View root = detail.getWindow().getDecorView();
		await(() -> root.findViewById(R.id.myScrollView).getVisibility() == View.VISIBLE);
		// The demo member has no saved address yet, so the receiver starts empty.
		assertEquals("", text(root, R.id.revice_name_text));
		edit(detail, R.id.revicer_rl, "张三");
		edit(detail, R.id.phone_rl, "13800000002");
		edit(detail, R.id.adress_rl, "北京市海淀区中关村1号");
		edit(detail, R.id.post_code_rl, "100080");
		// The quantity starts at 1, so two adds and one subtract leave 2.
		click(root, R.id.add_btn);
		click(root, R.id.add_btn);
		click(root, R.id.subtract_btn);
		click(root, R.id.order_commit_btn);
		View confirm = popup().getContentView();
		assertEquals("119.0", text(confirm, R.id.count_text)); // 2 × 59.5
		click(confirm, R.id.ok_btn);

		// Success shows a hint popup; three seconds later the detail must be finishing.
		await(() -> popup().isShowing() && "订购成功，我们将尽快给您发货!".equals(text(popup().getContentView(), R.id.hint_content)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(detail.isFinishing());
		// Member 10001 (the demo member), goods 502 (the second item), 2 pieces for 119.0, then
		// the four delivery fields as typed.
		assertEquals("10001|502|2|119.0|张三|13800000002|北京市海淀区中关村1号|100080", values(stored("orders").get(0),
				"MEMBER_NO", "GOODS_ID", "TOTAL_NUM", "TOTAL_MONEY", "USER_NAME", "MOBILE", "HOME_ADDRESS", "POST_CODE"));

		// A second order, on item 0, comes prefilled with the address saved by the first.
		View next = openGoods(shop, 0).getWindow().getDecorView();
		await(() -> next.findViewById(R.id.myScrollView).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(next, R.id.revice_name_text));
		assertEquals("北京市海淀区中关村1号", text(next, R.id.address_text));
	}

	@Test
	public void recipeWithoutStoreLinkOpensTheGoods() {
		// Recipe 101 has no store link, so its cart button starts the goods list instead.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotDeatilActivity.class)
				.putExtra("product_id", "101").putExtra("title", "番茄炒蛋");
		HotDeatilActivity recipe = Robolectric.buildActivity(HotDeatilActivity.class, intent).setup().get();
		await(() -> recipe.findViewById(R.id.hot_scrollViewLazy).getVisibility() == View.VISIBLE);
		recipe.findViewById(R.id.shop_cart).performClick();
		assertEquals(OrderActivity.class.getName(), nextStarted(recipe).getComponent().getClassName());
	}

	@Test
	public void newerVersionIsDownloadedAndTheDownloadCanBeCancelled() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.getWindow().getDecorView(), R.id.update_text);
		await(() -> popup() != null && popup().isShowing());
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.bottonm_rl).getVisibility());
		popup().getContentView().findViewById(R.id.update_version_text).performClick();
		PopupWindow progress = popup();
		assertTrue(progress.isShowing());
		assertTrue(progress.getContentView().findViewById(R.id.update_progress) != null);
		// The install intent only comes once the download is complete, and by then the progress
		// popup has closed.
		Intent install = nextStarted(main);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(progress.isShowing());
		// The downloaded file must match the server's apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/cookbook.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		click(main.getWindow().getDecorView(), R.id.update_text);
		// Comparing with progress makes the wait hold until a new popup opens, not the closed one.
		await(() -> popup() != progress && popup().isShowing());
		popup().getContentView().findViewById(R.id.update_version_text).performClick();
		PopupWindow second = popup();
		assertTrue(second.isShowing());
		second.getContentView().findViewById(R.id.cancel_btn).performClick();
		assertFalse(second.isShowing());
		// Cancelling is recorded in UpdateManager's static flag.
		assertTrue(UpdateManager.cancelUpdate);
	}

	@Test
	public void clearCacheDeletesTheCachedFoldersButKeepsFavourites() throws Exception {
		File[] cached = new File[5];
		for (int i = 0; i < 5; i++) {
			// One file is written into each of the five image folders before the screen starts.
			cached[i] = new File(CookBookAplication.getImgPath(i), "x.png");
			Files.write(cached[i].toPath(), new byte[] { 1 });
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.getWindow().getDecorView(), R.id.clear_cache_text);
		PopupWindow dialog = popup();
		click(dialog.getContentView(), R.id.empty_cancel_text);
		assertFalse(dialog.isShowing());
		await(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
		// Folder 0 keeps its file, matching the test's claim that favourites survive; the other
		// four are emptied.
		assertTrue(cached[0].exists());
		for (int i = 1; i < 5; i++) {
			assertFalse(cached[i].exists());
		}
	}

	@Test
	public void feedbackIsStored() throws Exception {
		logInAsDemo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.feedback_rl).performClick();
		// The feedback screen is built from the intent the side-menu tap started.
		OpinionFeedbackActivity feedback = Robolectric.buildActivity(OpinionFeedbackActivity.class, nextStarted(main))
				.setup().get();
		((EditText) feedback.findViewById(R.id.opinion_edittext)).setText("希望多些川菜");
		((EditText) feedback.findViewById(R.id.contact_edit)).setText("13800000001");
		feedback.findViewById(R.id.submit_text).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
		// The stored row carries the demo member's number and both typed texts.
		assertEquals("10001|希望多些川菜|13800000001", values(stored("feedback").get(0), "MEMBER_NO", "CONTENT", "CONTACT"));
	}

	@Test
	public void orderOrFeedbackWithMissingFieldsIsRefused() throws Exception {
		OrderDeatilActvity detail = openGoods(openShop(), 0);
		View root = detail.getWindow().getDecorView();
		// The arrays line up by index. Each commit is refused for the first empty field, which is
		// then filled, so the next commit fails on the next field.
		String[] refusals = { "收件人不能为空", "手机号不能为空", "收件地址不能为空" };
		int[] rows = { R.id.revicer_rl, R.id.phone_rl, R.id.adress_rl };
		String[] values = { "张三", "13800000002", "北京市" };
		for (int i = 0; i < 3; i++) {
			click(root, R.id.order_commit_btn);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			edit(detail, rows[i], values[i]);
		}

		// Built without an intent, as only the empty-field checks matter here.
		OpinionFeedbackActivity feedback = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
		click(feedback.getWindow().getDecorView(), R.id.submit_text);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.opinion_edittext)).setText("希望多些川菜");
		click(feedback.getWindow().getDecorView(), R.id.submit_text);
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the server.
		assertTrue(stored("orders").isEmpty());
		assertTrue(stored("feedback").isEmpty());
	}
}
