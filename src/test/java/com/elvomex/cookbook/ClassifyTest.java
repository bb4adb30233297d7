/*
 * Robolectric tests of the classes tab, a class's recipe grid, recipe search and the favourites
 * tab, run against the local CookServer. Screens load through the app's own auto-refresh, so the
 * tests wait with later, which advances the main clock. They then force a layout of 720 by 4000
 * pixels and read rows as the adapters draw them. Some tests add records to the server's store by
 * reflection, or stop the server to check the offline and failed-request paths.
 */
package com.elvomex.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.classify.ClassifyDetailsActivity;
import com.elvomex.cookbook.activity.classify.ClassifySearchAcitvity;
import com.elvomex.cookbook.activity.hot.HotDeatilActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.List;

/** Classes tab, a class's recipes, search and my favourite recipes. */
public class ClassifyTest extends AppTestBase {

	/** MainActivity with that tab selected; its list loads by the app's auto-refresh. */
	static MainActivity mainOnTab(int tab) {
		// Clicking the tab id switches MainActivity to that tab; its content loads on its own
		// through the auto-refresh.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		return main;
	}

	/** The list's row at position, laid out by the app's adapter. */
	static View laidOutRow(AbsListView list, int position) {
		// Waits until the adapter has the position, lays the list out in a fixed 720 by 4000 box
		// so that enough children exist, then maps the adapter position to a child index.
		later(() -> list.getAdapter().getCount() > position);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		// Position 3 with first visible 0 is child 3; a row outside the laid-out area gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void classesTabFillsTheTilesAndRowsAndATileOpensItsClass() {
		MainActivity main = mainOnTab(R.id.tv_tab_2);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.food_ll);
		// The seeded classes fill a single row view, and its first and second labels are read
		// next.
		later(() -> rows.getChildCount() == 1);
		assertEquals("家常菜", text(rows, R.id.cate_text1));
		assertEquals("汤羹", text(rows, R.id.cate_text2));

		main.findViewById(R.id.court_rl).performClick();
		Intent cls = nextStarted(main);
		assertEquals(ClassifyDetailsActivity.class.getName(), cls.getComponent().getClassName());
		// Both extras are strings: the class id and the title the details screen shows.
		assertEquals("3", cls.getStringExtra("category_id"));
		assertEquals("宫廷", cls.getStringExtra("title_name"));
		rows.getChildAt(0).findViewById(R.id.cate_rl2).performClick();
		assertEquals("6", nextStarted(main).getStringExtra("category_id"));

		// offline, the next start shows the cached classes
		server.stop();
		MainActivity offline = mainOnTab(R.id.tv_tab_2);
		PullToRefreshScrollView ptr = offline.findViewById(R.id.pull_refresh_scrollview);
		// Gives the auto-refresh time to start and fail before waiting for the refresh to end.
		RecipeTest.idleFor(1500); // the auto-refresh fails
		later(() -> !ptr.isRefreshing());
		assertEquals("亲，您的网络差，加载失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("汤羹", text(offline.findViewById(R.id.food_ll), R.id.cate_text2));
		// Still one row, as online: the failed refresh must neither duplicate nor clear the cached
		// rows.
		assertEquals(1, ((LinearLayout) offline.findViewById(R.id.food_ll)).getChildCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void classesComePageByPageByAPullFromTheEnd() throws Exception {
		// store.categories is the server's live list. New entries are built through the no-arg
		// constructor of the same class the first entry has.
		List<Object> categories = (List<Object>) field(field(server, "store"), "categories");
		Constructor<?> make = categories.get(0).getClass().getDeclaredConstructor();
		make.setAccessible(true);
		for (int i = 0; i < 20; i++) { // 26 classes: a page of 20, then 6
			Object c = make.newInstance();
			set(c, "id", "9" + i);
			set(c, "name", "类" + i);
			set(c, "pic", "c1.png");
			categories.add(c);
		}
		MainActivity main = mainOnTab(R.id.tv_tab_2);
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.food_ll);
		later(() -> rows.getChildCount() == 8); // four tiles, then two a row
		PullToRefreshScrollView ptr = main.findViewById(R.id.pull_refresh_scrollview);
		later(() -> !ptr.isRefreshing());
		// Scrolls to the bottom first, so the pull that follows starts from the end of the
		// content.
		ptr.getRefreshableView().scrollTo(0, 100000);
		RecipeTest.pull(ptr, -600);
		// The six extra classes add three rows of two, taking the count from 8 to 11; the second
		// tile of the last row must be the last class added.
		later(() -> rows.getChildCount() == 11);
		assertEquals("类19", text(rows.getChildAt(10), R.id.cate_text2));
	}

	@Test
	public void aClassShowsItsRecipesAndOneOpensTheRecipe() {
		Intent intent = new Intent().putExtra("category_id", "3").putExtra("title_name", "宫廷");
		ClassifyDetailsActivity cls = Robolectric.buildActivity(ClassifyDetailsActivity.class, intent).setup().get();
		assertEquals("宫廷", text(cls, R.id.common_title_text));
		AbsListView grid = ((PullToRefreshGridView) cls.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Row 1 is read first, so laidOutRow waits until both items are there.
		assertEquals("宫廷桃酥", text(laidOutRow(grid, 1), R.id.classify_details_name_text));
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking bg_item in row 0 opens that recipe, with its product id and title as string
		// extras.
		laidOutRow(grid, 0).findViewById(R.id.bg_item).performClick();
		Intent recipe = nextStarted(cls);
		assertEquals(HotDeatilActivity.class.getName(), recipe.getComponent().getClassName());
		assertEquals("105", recipe.getStringExtra("product_id"));
		assertEquals("宫保鸡丁", recipe.getStringExtra("title"));
	}

	@Test
	public void searchListsMatchesAndARecipeVisitedUpdatesItsRow() {
		logInAsDemo();
		MainActivity main = mainOnTab(R.id.tv_tab_2);
		((EditText) main.findViewById(R.id.classify_search_edit)).setText("鸡");
		main.findViewById(R.id.classify_search_text).performClick();
		Intent searching = nextStarted(main);
		assertEquals("鸡", searching.getStringExtra("edit_content"));
		ClassifySearchAcitvity search = Robolectric.buildActivity(ClassifySearchAcitvity.class, searching).setup().get();
		ListView list = (ListView) search.findViewById(R.id.classify_search_listview);
		// Search rows show the recipe name in user_nickname_text.
		assertEquals("当归炖鸡", text(laidOutRow(list, 0), R.id.user_nickname_text));
		assertEquals("宫保鸡丁", text(laidOutRow(list, 1), R.id.user_nickname_text));
		assertEquals(2, list.getAdapter().getCount());

		// the recipe is liked in its detail screen; back there, the row shows the new count
		list.performItemClick(laidOutRow(list, 1), 1, 1);
		Intent opened = nextStarted(search);
		assertEquals("105", opened.getStringExtra("product_id"));
		HotDeatilActivity recipe = Robolectric.buildActivity(HotDeatilActivity.class, opened).setup().get();
		// The detail screen's scroll view becomes visible only after the recipe has loaded.
		await(() -> recipe.findViewById(R.id.hot_scrollViewLazy).getVisibility() == View.VISIBLE);
		recipe.findViewById(R.id.praise_rl).performClick();
		await(() -> "1".equals(text(recipe, R.id.praise_count)));
		recipe.findViewById(R.id.back_rl).performClick();
		// The detail screen's result is passed back by hand; the search list must then redraw row
		// 1 with the new like count.
		shadowOf(search).receiveResult(opened, shadowOf(recipe).getResultCode(), shadowOf(recipe).getResultIntent());
		assertEquals("1", text(laidOutRow(list, 1), R.id.praise_amount_text));

		// inside a class only that class's recipes are found
		Intent soups = new Intent().putExtra("category_id", "6").putExtra("title_name", "汤羹");
		ClassifyDetailsActivity cls = Robolectric.buildActivity(ClassifyDetailsActivity.class, soups).setup().get();
		cls.findViewById(R.id.search_text).performClick();
		ClassifySearchAcitvity inClass = Robolectric.buildActivity(ClassifySearchAcitvity.class, nextStarted(cls)).setup().get();
		((EditText) inClass.findViewById(R.id.classify_search_edit)).setText("蛋");
		inClass.findViewById(R.id.classify_search_text).performClick();
		ListView found = (ListView) inClass.findViewById(R.id.classify_search_listview);
		assertEquals("紫菜蛋花汤", text(laidOutRow(found, 0), R.id.user_nickname_text));
		// Searching inside class 6 must return only that class's one match.
		assertEquals(1, found.getAdapter().getCount());
	}

	@Test
	public void favouritesListTheRecipesFavouritedAndALongPressRemovesOne() throws Exception {
		logInAsDemo();
		Intent intent = new Intent().putExtra("product_id", "105").putExtra("title", "宫保鸡丁");
		HotDeatilActivity recipe = Robolectric.buildActivity(HotDeatilActivity.class, intent).setup().get();
		await(() -> recipe.findViewById(R.id.hot_scrollViewLazy).getVisibility() == View.VISIBLE);
		// Favouriting through the detail screen sets up the new entry the favourites tab must
		// show.
		recipe.findViewById(R.id.collect_rl).performClick();
		await(() -> "1".equals(text(recipe, R.id.collect_count)));

		PullToRefreshGridView favourites = mainOnTab(R.id.tv_tab_3).findViewById(R.id.food_listview);
		later(() -> refreshed(favourites));
		AbsListView grid = favourites.getRefreshableView();
		assertEquals("黑芝麻糊", text(laidOutRow(grid, 1), R.id.food_name_text));
		// The newly favourited recipe comes first, ahead of the one already stored.
		assertEquals("宫保鸡丁", text(laidOutRow(grid, 0), R.id.food_name_text));

		laidOutRow(grid, 0).findViewById(R.id.food_picture_img).performLongClick();
		// Row 0 is laid out again after the long press, so the redrawn row with delete_rl is the
		// one read.
		View delete = laidOutRow(grid, 0).findViewById(R.id.delete_rl);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		await(() -> grid.getAdapter().getCount() == 1);
		assertEquals("黑芝麻糊", text(laidOutRow(grid, 0), R.id.food_name_text));
		// The server is asked directly: member 10001's favourites must still hold 101 and no
		// longer hold 105.
		String stored = exchange("{\"service\":\"prctFavorites\",\"params\":{\"MEMBER_NO\":\"10001\"}}");
		assertTrue(stored.contains("\"101\"") && !stored.contains("\"105\""));
	}

	@Test
	public void errorPaths() {
		// logged out, the favourites tab asks to log in
		MainActivity main = mainOnTab(R.id.tv_tab_3);
		View prompt = main.findViewById(R.id.collect_empty_rl);
		later(() -> prompt.getVisibility() == View.VISIBLE);
		prompt.findViewById(R.id.login_btn).performClick();
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Opened from the favourites prompt, the login screen is started with type 2.
		assertEquals(2, login.getIntExtra("type", 0));

		// a search with an empty word is not sent
		main.findViewById(R.id.tv_tab_2).performClick();
		main.findViewById(R.id.classify_search_text).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// An empty word shows a toast and starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// a search that finds nothing says so
		Intent intent = new Intent().putExtra("edit_content", "鱼").putExtra("type", 1);
		ClassifySearchAcitvity search = Robolectric.buildActivity(ClassifySearchAcitvity.class, intent).setup().get();
		// An empty result shows the no-match text and hides the list.
		await(() -> search.findViewById(R.id.no_seatch_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.classify_search_listview).getVisibility());

		// a new search that fails leaves no rows of the last one behind
		intent.putExtra("edit_content", "鸡");
		ClassifySearchAcitvity again = Robolectric.buildActivity(ClassifySearchAcitvity.class, intent).setup().get();
		ListView list = (ListView) again.findViewById(R.id.classify_search_listview);
		// Waits until the first search shows at least two rows before the server is stopped.
		laidOutRow(list, 1);
		server.stop();
		((EditText) again.findViewById(R.id.classify_search_edit)).setText("蛋");
		again.findViewById(R.id.classify_search_text).performClick();
		await(() -> "亲，您的网络差，加载失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh layout after the failure must produce no child rows, showing that the adapter
		// was emptied and not left holding the old matches.
		list.layout(0, 0, 720, 4000);
		assertEquals(0, list.getChildCount());
	}
}
