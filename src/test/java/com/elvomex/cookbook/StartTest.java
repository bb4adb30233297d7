package com.elvomex.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elvomex.cookbook.activity.AboutActivity;
import com.elvomex.cookbook.activity.MainActivity;
import com.elvomex.cookbook.activity.NavigationActivity;
import com.elvomex.cookbook.activity.OfficialIntroduceActivity;
import com.elvomex.cookbook.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, first-run guide, main screen, tabs, about, network failure. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideThenMainAndNextStartGoesStraightToMain() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent guide = nextStarted(welcome);
		assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());
		await(welcome::isFinishing);

		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
		ViewPager guidePages = find(navigation.getWindow().getDecorView(), ViewPager.class);
		guidePages.setCurrentItem(guidePages.getAdapter().getCount() - 1);
		await(() -> navigation.findViewById(R.id.start_btn) != null);
		navigation.findViewById(R.id.start_btn).performClick();

		assertEquals(MainActivity.class.getName(), nextStarted(navigation).getComponent().getClassName());

		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void tabsSwitchThePages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.m_viewpager);
		int[] tabs = { R.id.tv_tab_2, R.id.tv_tab_3, R.id.tv_tab_4, R.id.tv_tab_1 };
		int[] pages = { 1, 2, 3, 0 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			await(() -> true);
			assertEquals(pages[i], pager.getCurrentItem());
			assertTrue(main.findViewById(tabs[i]).isSelected());
		}
	}

	@Test
	public void aboutShowsTheOfficialIntroduction() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.about_rl).performClick();
		Intent about = nextStarted(main);
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		aboutActivity.findViewById(R.id.introduce_rl).performClick();
		Intent introduce = nextStarted(aboutActivity);
		OfficialIntroduceActivity screen = Robolectric.buildActivity(OfficialIntroduceActivity.class, introduce).setup().get();
		TextView title = (TextView) screen.findViewById(R.id.company_title);
		await(() -> title.getText().length() > 0);
		assertEquals("CookBook", title.getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.company_context)).getText().toString().contains("开始COOK"));
	}

	@Test
	public void withoutTheServerARequestEndsInTheNetworkFailureBranch() {
		server.stop();
		Robolectric.buildActivity(OfficialIntroduceActivity.class).setup();
		await(() -> "亲，您的网络差，加载失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
