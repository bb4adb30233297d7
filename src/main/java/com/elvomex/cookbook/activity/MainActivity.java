/*
 * Hosts the cookbook's main screen: a four-tab ViewPager of fragments inside a BidirSlidingLayout
 * with a left and a right side menu, plus a sliding mark under the tabs. init() wires the views,
 * the MenuLeftUtil/MenuRightUtil helpers, the pager and two broadcast receivers, and starts Baidu
 * push. Tab clicks, pager swipes and activity results all steer through currIndex and setTabState.
 * Network replies arrive in callbackByExchange and go to one of the menu helpers. Login and
 * unread-message state is read from and written to static fields of CookBookAplication, shared
 * with the rest of the app.
 */
package com.elvomex.cookbook.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.exchange.android.engine.IExchangeCallBack;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.windwolf.view.base.BidirSlidingLayout;
import com.windwolf.view.base.BidirSlidingLayout_OnPagChangeListener;
import com.elvomex.cookbook.BaseFragment;
import com.elvomex.cookbook.BaseFragmentActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.classify.ClassifyFragment;
import com.elvomex.cookbook.activity.collect.CollectFragment;
import com.elvomex.cookbook.activity.commend.CookCommActivity;
import com.elvomex.cookbook.activity.friends.FriendsFragment;
import com.elvomex.cookbook.activity.hot.HotFragment;
import com.elvomex.cookbook.activity.hot.OrderActivity;
import com.elvomex.cookbook.activity.mycenter.MyDataActivity;
import com.elvomex.cookbook.activity.mycenter.MyHomepageActivity;
import com.elvomex.cookbook.adapter.MainFragmentPagerAdapter;
import com.elvomex.cookbook.push.PushMessageReceiver;
import com.elvomex.cookbook.push.Utils;
import com.elvomex.cookbook.utils.AppShortCutUtil;
import com.elvomex.cookbook.utils.KeyboardUtil;
import com.elvomex.cookbook.view.base.MenuLeftUtil;
import com.elvomex.cookbook.view.base.MenuRightUtil;
import com.elvomex.cookbook.view.base.MyCenterPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		IExchangeCallBack {
	/**
	 * mark_img is the indicator under the tabs; left_red_img and right_red_img are the unread dots
	 * on the two menu buttons.
	 */
	private ImageView mark_img,left_red_img, right_red_img,recommend_button;
	private BidirSlidingLayout bidirSldingLayout;
	private ViewPager m_viewpager;
	private TextView tv_tab_1, tv_tab_2, tv_tab_3, tv_tab_4;
	/**
	 * currIndex is the selected tab (0 to 3); the mark_width values are the pixel offsets of the
	 * indicator for each tab, computed once in initWidth.
	 */
	private int currIndex,mark_width_one, mark_width_two, mark_width_three,
			mark_width_four;
	/**
	 * isExit is true only during the two-second double-back window; isRefreshNew is set by
	 * msgReceiver and tells the next menu opening to reload the advertisement.
	 */
	private boolean isExit = false,isRefreshNew;
	private List<BaseFragment> fragmentList;
	private MenuRightUtil menuRightUtil;
	private MenuLeftUtil menuLeftUtil;
	private RelativeLayout bg_click,right_menu,left_menu,show_left_rl,show_right_rl;
	private ImageSpecialLoader imageLoader;
	private MyCenterPopupWindow mMyCenterPopuupWindow;
	/**
	 * Static and set in init(); onDestroy and the right-menu click cancel the push notification
	 * through it.
	 */
	private static NotificationManager nNotificationManager;
	public static boolean canleUpdate = false;
	/**
	 * Set when the right menu is opened, so the next initRedImge call clears the unread message
	 * ids.
	 */
	private boolean isRihgt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ShareSDK.initSDK(this);
		bidirSldingLayout = (BidirSlidingLayout) this
				.findViewById(R.id.bidir_sliding_layout);
		bg_click = (RelativeLayout) this.findViewById(R.id.bg_click);
		tv_tab_1 = (TextView) this.findViewById(R.id.tv_tab_1);
		tv_tab_2 = (TextView) this.findViewById(R.id.tv_tab_2);
		tv_tab_3 = (TextView) this.findViewById(R.id.tv_tab_3);
		tv_tab_4 = (TextView) this.findViewById(R.id.tv_tab_4);
		// Tab and menu clicks all share mOnClickListener, which dispatches on the view id; each
		// view gets its own listener instance.
		bidirSldingLayout.setScrollEvent(bg_click);
		bg_click.setOnClickListener(new mOnClickListener());
		tv_tab_1.setOnClickListener(new mOnClickListener());
		tv_tab_2.setOnClickListener(new mOnClickListener());
		tv_tab_3.setOnClickListener(new mOnClickListener());
		tv_tab_4.setOnClickListener(new mOnClickListener());
		bidirSldingLayout
				.setOnChangeListener(new BidirSlidingLayout_OnPagChangeListener() {
					@Override
					public void onPageSelected(int whichPage) {
						// When the sliding layout reports page 2, bg_click is hidden and the
						// unread dots are re-checked; any other page makes bg_click visible again.
						if (whichPage == 2) {
							bg_click.setVisibility(View.GONE);
							System.out.println("显示");
							initRedImge();
						} else {
							bg_click.setVisibility(View.VISIBLE);
							System.out.println("隐藏");

						}
					}
				});
		init();
		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// *********功能描述：初始化控件************
	public void init() {
		// The order matters below: both menu helpers must exist before they are cross-linked, and
		// initWidth must run before initViewPager, because selecting a page animates by the mark
		// widths.
		right_red_img=(ImageView) findViewById(R.id.right_red_img);
		left_red_img=(ImageView) findViewById(R.id.left_red_img);
		left_menu=(RelativeLayout) findViewById(R.id.left_menu);
		right_menu=(RelativeLayout) findViewById(R.id.right_menu);
		left_menu.setOnClickListener(new mOnClickListener());
		right_menu.setOnClickListener(new mOnClickListener());
		
		show_left_rl=(RelativeLayout) findViewById(R.id.show_left_rl);
		show_left_rl.setOnClickListener(new mOnClickListener());
		
		recommend_button=(ImageView) findViewById(R.id.recommend_button);
		recommend_button.setOnClickListener(new mOnClickListener());
		
		show_right_rl=(RelativeLayout) findViewById(R.id.show_right_rl);
		show_right_rl.setOnClickListener(new mOnClickListener());
		
		nNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		imageLoader = new ImageSpecialLoader(this,
				CookBookAplication.getImgPath(1));
		mMyCenterPopuupWindow=new MyCenterPopupWindow(this, null,4);
		// Resets the flags that the left and right menu buttons set to "1" when opened, so each
		// new launch starts with them cleared.
		CookBookAplication.systemSp.edit().putString("adnew", null).putString("rightadnew", null).commit();
		// A stored "member" other than the default "-1" means a logged-in user; only then is
		// isThree restored from preferences.
		if(!CookBookAplication.systemSp.getString("member", "-1").equals("-1")){
			CookBookAplication.isLogin=true;
			CookBookAplication.isThree=CookBookAplication.systemSp.getBoolean("isThree", false);
		}else{
			CookBookAplication.isLogin=false;
		}
		if(StringUtil.isNull(CookBookAplication.MSG_ID)){
			right_red_img.setVisibility(View.GONE);
		}else{
			right_red_img.setVisibility(View.VISIBLE);
		}
		menuRightUtil=new MenuRightUtil(right_menu, this, imageLoader, new mOnClickListener());
		menuLeftUtil=new MenuLeftUtil(left_menu, this, imageLoader,new mOnClickListener());
		menuLeftUtil.setLeft_red_img(left_red_img);
		// The left helper gets handles to the right menu's advertising views and unread dot, so
		// the data it loads can also update the right menu.
		menuLeftUtil.setRight_advertising_img(menuRightUtil.getRight_advertising_img());
		menuLeftUtil.setRight_new_pic_text(menuRightUtil.getRight_new_pic_text());
		menuLeftUtil.setRight_red_img(right_red_img);
		menuLeftUtil.setRight_advertising_rl(menuRightUtil.getRight_advertising_rl());
		menuRightUtil.setmProgressDialog(mProgressDialog);
		menuLeftUtil.setmProgressDialog(mProgressDialog);
		menuLeftUtil.advertisement(3);
		initWidth();
		initViewPager();
		registerBroad();
		// MSG_ID holds comma-separated message ids, and the launcher badge shows how many there
		// are; for example "12,15,20" gives a badge of 3. With no ids but a pending msgCount, the
		// count is zeroed and the badge is reset to 0.
		if (!StringUtil.isNull(CookBookAplication.MSG_ID)) {
			String[] ids = CookBookAplication.MSG_ID.split(",");
			if (ids != null && ids.length > 0) {
				addShortCut(ids.length);
			}
		} else if (CookBookAplication.msgCount > 0) {
			CookBookAplication.msgCount = 0;
			addShortCut(0);

		}
		// Starts Baidu push with the API key read from the manifest meta-data "api_key".
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(MainActivity.this, "api_key"));
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * Runs when the sliding layout reports page 2. If the right menu was opened since the last
	 * call, the message ids are cleared once and the right dot follows MSG_ID; otherwise the left
	 * helper's state is refreshed instead.
	 */
	public void initRedImge(){
		if(isRihgt){
			CookBookAplication.MSG_ID="";
			isRihgt=false;
			if(StringUtil.isNull(CookBookAplication.MSG_ID)){
				right_red_img.setVisibility(View.GONE);
			}else{
				right_red_img.setVisibility(View.VISIBLE);
			}
		}else{
			menuLeftUtil.isLoginShow(5);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the left menu's user block when the profile was edited elsewhere, and again
		// whenever the user is logged in.
		if(MyDataActivity.isEdit){
			menuLeftUtil.isLoginShow(2);
		}
		if(CookBookAplication.isLogin){
			menuLeftUtil.isLoginShow(3);
		}
		// Consumes the app-wide collect-refresh flag: the collect fragment at index 2 gets isFrist
		// cleared, and it reloads now only if that tab is showing; otherwise fristLoadData runs
		// when the pager selects the tab.
		if(CookBookAplication.isRelshCollect){
			fragmentList.get(2).isFrist=false;
			CookBookAplication.isRelshCollect=false;
			if(currIndex==2){
				fragmentList.get(2).fristLoadData();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Splits the screen width into four tab slots for the indicator. For example, at 1080 px wide
	 * with a 60 px mark, the width becomes 1080 - 30 = 1050 and each slot is 262 px. The first
	 * tab's margin is then (262 - 60) / 2 = 101, and the offsets for tabs 2, 3 and 4 are 262, 524
	 * and 786.
	 */
	private void initWidth() {
		mark_img = (ImageView) this.findViewById(R.id.mark_img);
		int totle_width = this.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mark_img
				.getLayoutParams();
		totle_width -= (lp.width / 2);
		mark_width_one = (totle_width / 4 - lp.width) / 2;
		mark_width_two = (totle_width / 4);
		mark_width_three = (totle_width / 4) * 2;
		mark_width_four = (totle_width / 4) * 3;
		// The left margin puts the mark under the first tab, and the TranslateAnimation offsets
		// are applied relative to this base position.
		lp.setMargins(mark_width_one, 0, 0, 0);
	}

	private void initViewPager() {
		m_viewpager = (ViewPager) this.findViewById(R.id.m_viewpager);
		// A limit of 3 keeps all four fragments alive when the pager moves away from them.
		m_viewpager.setOffscreenPageLimit(3);
		// The list order fixes the tab indexes: 0 hot, 1 classify, 2 collect, 3 friends. Other
		// methods reach fragments by these indexes.
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.add(new HotFragment());
		fragmentList.add(new ClassifyFragment());
		fragmentList.add(new CollectFragment());
		fragmentList.add(new FriendsFragment());
		m_viewpager.setAdapter(new MainFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// Selects tab 0 before the page-change listener is attached, so this initial selection
		// does not run the indicator animation.
		setTabState(0);
		m_viewpager.setCurrentItem(0);
		m_viewpager.setOnPageChangeListener(new mOnPagerChangeListener());
	}

	/**
	 * If AppShortCutUtil reports an existing shortcut, it is removed first, then a shortcut
	 * showing msgCount is added; otherwise the badge shortcut is simply added.
	 */
	private void addShortCut(int msgCount) {
		if (AppShortCutUtil.isAddShortCut(this)) {
			AppShortCutUtil.deleteShortCut(this, MainActivity.class);
			AppShortCutUtil.addNumShortCut(this, MainActivity.class, true,
					String.valueOf(msgCount), false);
		} else {
			AppShortCutUtil.addNumShortCut(this, MainActivity.class, true,
					String.valueOf(msgCount), false);

		}
	}

	@Override
	protected void onActivityResult(int requestcode, int responeCode,
			Intent intent) {
		super.onActivityResult(requestcode, responeCode, intent);
		// Dispatches on the result code rather than the request code; the request code only
		// decides the branch inside case 1.
		switch (responeCode) {
		// Case 0 has the right menu reload messages, and refreshes the collect tab at once only
		// when it is showing and the user is logged out.
		case 0:
			menuRightUtil.setLoadMsg(true);
			if (currIndex == 2) {
				if (!CookBookAplication.isLogin) {
					fragmentList.get(2).isFrist = false;
					fragmentList.get(2).fristLoadData();
				}
			}
			break;
		// Case 1 always clears the collect fragment's isFrist. Request 1 refreshes the left menu,
		// request 2 (the right-menu login) refreshes the right menu, and any other request reloads
		// the collect tab if it is showing.
		case 1:
			fragmentList.get(2).isFrist = false;
			menuRightUtil.setLoadMsg(true);
			if (requestcode == 1) {
				menuLeftUtil.isLoginShow(4);
			} else if (requestcode == 2) {
				menuRightUtil.showView(2);
			} else if (currIndex == 2) {
				fragmentList.get(2).fristLoadData();
			}
			break;
		case 2:
			if (currIndex == 2) {
				fragmentList.get(2).isFrist = false;
				fragmentList.get(2).fristLoadData();
			}
			break;
		// Case 3 jumps to the friends tab; setCurrentItem then fires onPageSelected, which moves
		// the indicator and loads that fragment.
		case 3:
			setTabState(3);
			fragmentList.get(3).isFrist = false;
			m_viewpager.setCurrentItem(3);
			break;
		// Case 4 hands the result intent on to the friends fragment.
		case 4:
			fragmentList.get(3).onSetActvityResult(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if(uoo!=null){
			// The error-code branches are tested first, so they win over the service checks. Any
			// reply with a positive code goes to the left helper, except "systemMessages", which
			// goes to the right helper.
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			} else if (uoi.sService.equals("advertisement")&&uoo.iCode>0) {
				menuLeftUtil.laodData(uoi,uoo);
			}else if(uoi.sService.equals("VersionsQuery")&&uoo.iCode>0){
				menuLeftUtil.laodData(uoi,uoo);
			}else if(uoi.sService.equals("systemMessages")&&uoo.iCode>0){
				menuRightUtil.laodMessage(uoo,1);
			}else if(uoi.sService.equals("Instructions")&&uoo.iCode>0){
				menuLeftUtil.laodData(uoi,uoo);
			}else if (uoo.iCode>0) {
				menuLeftUtil.laodData(uoi,uoo);
			}else if(uoo.iCode ==-110){//需重新登录
				menuLeftUtil.logOutData();
				mMyCenterPopuupWindow.showAtLocation(tv_tab_1, Gravity.CENTER, 0, 0);
			}else if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			}else {
				ToastUtils.showTextToast(this, uoo.sMsg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receivers were registered on the application context in registerBroad, so they must
		// be unregistered on that same context here.
		CookBookAplication.getInstance().unregisterReceiver(netListenerReceiver);
		CookBookAplication.getInstance().unregisterReceiver(msgReceiver);
		ShareSDK.stopSDK(this);
		nNotificationManager.cancel(PushMessageReceiver.NOTIFICATION_ID);
	}

	/**
	 * A new Intent is made on each click, so extras from an earlier click never carry over.
	 */
	private class mOnClickListener implements View.OnClickListener {
		Intent intent;
		@Override
		public void onClick(View v) {
			intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_tab_1:
				// Each tab click hides the soft keyboard. setCurrentItem fires onPageSelected,
				// which calls setTabState again and moves the indicator.
				KeyboardUtil.hideSoftInput(MainActivity.this, tv_tab_1);
				setTabState(0);
				m_viewpager.setCurrentItem(0);
				break;
			case R.id.tv_tab_2:
				setTabState(1);
				m_viewpager.setCurrentItem(1);
				KeyboardUtil.hideSoftInput(MainActivity.this, tv_tab_1);
				break;
			case R.id.tv_tab_3:
				setTabState(2);
				m_viewpager.setCurrentItem(2);
				KeyboardUtil.hideSoftInput(MainActivity.this, tv_tab_3);
				break;
			case R.id.tv_tab_4:
				setTabState(3);
				m_viewpager.setCurrentItem(3);
				KeyboardUtil.hideSoftInput(MainActivity.this, tv_tab_4);
				break;
			// Toggles the left menu. On opening, it refreshes the login block and records the
			// "adnew" flag. A pending broadcast refresh reloads the advertisement once, and the
			// launcher badge is synced with MSG_ID.
			case R.id.show_left_rl:
				if(bidirSldingLayout.isLeftLayoutVisible()){
					bidirSldingLayout.scrollToContentFromLeftMenu();
				}else{
					menuLeftUtil.isLoginShow(1);
					bidirSldingLayout.initShowLeftState();
					bidirSldingLayout.scrollToLeftMenu();
					CookBookAplication.systemSp.edit().putString("adnew", "1").commit();
					if(isRefreshNew){
						menuLeftUtil.advertisement(1);
						isRefreshNew=false;
					}
					if (!StringUtil.isNull(CookBookAplication.MSG_ID)) {
						String[] ids = CookBookAplication.MSG_ID.split(",");
						if (ids != null && ids.length > 0) {
							addShortCut(ids.length);
						}
					} else if (CookBookAplication.msgCount > 0) {
						CookBookAplication.msgCount = 0;
						addShortCut(0);

					}
				}
				break;
			// Toggles the right menu. On opening, it cancels the push notification, zeroes the
			// badge and sets isRihgt, so the next initRedImge clears the message ids. The right
			// dot is re-synced with MSG_ID in both cases.
			case R.id.show_right_rl:
				if(bidirSldingLayout.isRightLayoutVisible()){
					bidirSldingLayout.scrollToContentFromRightMenu();
				}else{
					nNotificationManager.cancel(PushMessageReceiver.NOTIFICATION_ID);
					bidirSldingLayout.initShowRightState();
					bidirSldingLayout.scrollToRightMenu();
					menuRightUtil.showView(1);
					isRihgt=true;
					CookBookAplication.msgCount = 0;
					addShortCut(CookBookAplication.msgCount);
					CookBookAplication.systemSp.edit().putString("rightadnew", "1").commit();
					if(isRefreshNew){
						menuLeftUtil.advertisement(2);
						isRefreshNew=false;
					}
				}
				if (StringUtil.isNull(CookBookAplication.MSG_ID)) {
					right_red_img.setVisibility(View.GONE);
				} else {
					right_red_img.setVisibility(View.VISIBLE);
				}
				break;
			// Logged-in users open CookCommActivity with request 3. Others get a popup wired to
			// this listener, and its empty_cancel_text button leads to login, also with request 3.
			case R.id.recommend_button:
				if(CookBookAplication.isLogin){
					menuLeftUtil.isLoginShow(5);
					startActivityForResult(new Intent(MainActivity.this, CookCommActivity.class), 3);
				}else{
					mMyCenterPopuupWindow=new MyCenterPopupWindow(MainActivity.this, new mOnClickListener(),3);
					mMyCenterPopuupWindow.showAtLocation(tv_tab_1, Gravity.CENTER, 0, 0);
				}
				break;
			// The menu item clicks below act only while their own menu is open, so a tap that
			// reaches them while the menu is hidden is ignored.
			case R.id.people_ll:
				if(bidirSldingLayout.isLeftLayoutVisible()){
					if(!CookBookAplication.isLogin){
						ToastUtils.showTextToast(MainActivity.this, "请先登录");
					}else{
						menuLeftUtil.isLoginShow(5);
						intent=new Intent(MainActivity.this, MyHomepageActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("my_id", CookBookAplication.systemSp.getString("member", "0"));//跳转到我的详情界面
						startActivity(intent);
					}
				}
				break;
			case R.id.left_promotion_rl:
				if(bidirSldingLayout.isLeftLayoutVisible()){
					// The view's tag holds a search string. With no tag, OrderActivity opens;
					// otherwise a web-search intent carries the string in its "query" extra.
					String  str=(String) v.getTag();
					if(StringUtil.isNull(str)){
						startActivity(new Intent(MainActivity.this,OrderActivity.class));
					}else{
						menuLeftUtil.isLoginShow(5);
						intent.setAction("android.intent.action.WEB_SEARCH");
						intent.putExtra("query", str);
						startActivity(intent);
					}
				}
				break;
			case R.id.right_advertising_rl:
				if(bidirSldingLayout.isRightLayoutVisible()){
					String  str=(String) v.getTag();
					if(StringUtil.isNull(str)){
						startActivity(new Intent(MainActivity.this,OrderActivity.class));
					}else{
						intent.setAction("android.intent.action.WEB_SEARCH");
						intent.putExtra("query", str);
						startActivity(intent);
					}
				}
				break;
			// The login result returns with request 2, which onActivityResult handles under result
			// code 1.
			case R.id.right_login_btn:
				
				menuLeftUtil.isLoginShow(5);
				startActivityForResult(new Intent(MainActivity.this,
						LoginActivity.class).putExtra("type", 1), 2);
				break;
			case R.id.bg_click:
				System.out.println("COME IN");
				break;
			case R.id.empty_cancel_text:
				mMyCenterPopuupWindow.dismiss();
				intent=new Intent(MainActivity.this, LoginActivity.class);
				startActivityForResult(intent, 3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only onPageSelected is used, to keep the tab highlight, the indicator, currIndex and
	 * fragment loading in step.
	 */
	private class mOnPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// While either side menu is open, a page change is undone by jumping back to
			// currIndex, so swipes cannot change the tab behind a menu.
			if (bidirSldingLayout.isLeftLayoutVisible()) {
				setTabState(currIndex);
				m_viewpager.setCurrentItem(currIndex);
			} else if (bidirSldingLayout.isRightLayoutVisible()) {
				setTabState(currIndex);
				m_viewpager.setCurrentItem(currIndex);
			} else {
				// The animation goes from the old tab's offset to the new one, so currIndex must
				// still hold the old tab here. For example, moving from tab 1 to tab 3 slides the
				// mark from 262 to 786 px in the example widths.
				switch (position) {
				case 0:
					setTabState(0);
					if (currIndex == 1) {
						animation = new TranslateAnimation(mark_width_two, 0, 0,
								0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(mark_width_three, 0,
								0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(mark_width_four, 0,
								0, 0);
					}
					break;
				case 1:
					setTabState(1);
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, mark_width_two, 0,
								0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(mark_width_three,
								mark_width_two, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(mark_width_four,
								mark_width_two, 0, 0);
					}
					break;
				case 2:
					setTabState(2);
					if (currIndex == 0) {
						animation = new TranslateAnimation(0,
								mark_width_three, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(mark_width_two,
								mark_width_three, 0, 0);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(mark_width_four,
								mark_width_three, 0, 0);
					}
					break;
				case 3:
					setTabState(3);
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, mark_width_four,
								0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(mark_width_two,
								mark_width_four, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(mark_width_three,
								mark_width_four, 0, 0);
					}
					break;
				}
				currIndex = position;
				// setFillAfter keeps the mark at its end position after the 300 ms animation, so
				// the next animation starts from where this one ends.
				animation.setFillAfter(true);
				animation.setDuration(300);
				mark_img.startAnimation(animation);
				if (fragmentList != null) {
					// A logged-out user landing on the collect tab gets isFrist cleared first.
					// Every selected fragment then gets fristLoadData.
					if (!CookBookAplication.isLogin) {
						if (currIndex == 2) {
							fragmentList.get(position).isFrist = false;
						}
					}
					fragmentList.get(position).fristLoadData();
				}
			}
		}
	}

	// ----------------------------------监听Tab点击状态----------------------------------//
	private void setTabState(int tabKey) {
		switch (tabKey) {
		case 0:
			tv_tab_1.setSelected(true);
			tv_tab_2.setSelected(false);
			tv_tab_3.setSelected(false);
			tv_tab_4.setSelected(false);
			break;
		case 1:
			tv_tab_1.setSelected(false);
			tv_tab_2.setSelected(true);
			tv_tab_3.setSelected(false);
			tv_tab_4.setSelected(false);
			break;
		case 2:
			tv_tab_1.setSelected(false);
			tv_tab_2.setSelected(false);
			tv_tab_3.setSelected(true);
			tv_tab_4.setSelected(false);
			break;
		case 3:
			tv_tab_1.setSelected(false);
			tv_tab_2.setSelected(false);
			tv_tab_3.setSelected(false);
			tv_tab_4.setSelected(true);
			break;
		}
	}

	// ----------------------------------注册广播----------------------------------//
	public void registerBroad(){
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("ACTION_2G_NETWORK");
		intentfilter.addAction("ACTION_3G_NETWORK");
		intentfilter.addAction("ACTION_WIFI_NETWORK");
		intentfilter.addAction("ACTION_NO_NETWORK");
		CookBookAplication.getInstance().registerReceiver(netListenerReceiver, intentfilter);
		IntentFilter intentfilter1 = new IntentFilter();
		intentfilter1.addAction("COOKMESSAGE");
		CookBookAplication.getInstance().registerReceiver(msgReceiver,intentfilter1);
	}
	private BroadcastReceiver msgReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("COOKMESSAGE")){
				// Type "3" lights the right dot and "4" the left dot, and both mark the
				// advertisement for reload on the next menu opening. Type "0" only lights the
				// right dot.
				if(intent.getStringExtra("type").equals("3")){
					right_red_img.setVisibility(View.VISIBLE);
					isRefreshNew=true;
				}else if(intent.getStringExtra("type").equals("4")){
					left_red_img.setVisibility(View.VISIBLE);
					isRefreshNew=true;
				}else if(intent.getStringExtra("type").equals("0")){
					right_red_img.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	/**
	 * 广播接收器
	 */
	private BroadcastReceiver netListenerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the no-network action shows a toast; the other network actions are accepted and
			// ignored.
			if ("ACTION_2G_NETWORK".equals(action)) {
			} else if ("ACTION_3G_NETWORK".equals(action)) {
			} else if ("ACTION_WIFI_NETWORK".equals(action)) {
			} else if ("ACTION_NO_NETWORK".equals(action)) {
				ToastUtils.showTextToast(MainActivity.this, "网路已经中断");
			}
		}
	};

	/**
	 * Any message ends the double-back window by clearing isExit; exit() posts one two seconds
	 * after the first press.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only a first, non-repeated back press goes to exit(); held keys and other keys fall
		// through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The first back press shows a "press again to exit" toast and opens a two-second window; a
	 * second press within that window finishes the activity.
	 */
	public void exit() {
		if (isExit == false) {
			isExit = true;
			ToastUtils.showTextToast(MainActivity.this, "再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}
}
