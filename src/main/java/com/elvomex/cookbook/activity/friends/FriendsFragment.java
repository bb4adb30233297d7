/*
 * Shows a paged feed of moments in a pull-to-refresh list, filled from the remote "friendsPost"
 * service and from a local file cache when the network state reports no connection. onCreateView
 * builds the view and its helpers once and reuses them. A pull gesture or setFragmentCreate resets
 * or advances paging and calls loadData. Its asynchronous reply arrives in callbackByExchange,
 * which appends rows, rewrites the cache and advances current_page. Row clicks record
 * clickPosition, which the like, favorite and share replies later read to find the row to update.
 * A Handler sends delayed start and stop signals to the refresh indicator.
 */
package com.elvomex.cookbook.activity.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.windwolf.broadcast.NetworkBroadcastReceiver;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseFragment;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.mycenter.MyHomepageActivity;
import com.elvomex.cookbook.adapter.FriendsAdapter;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.exchange.PordectApi;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.jsonpars.FrameWorkPasrUtil;
import com.elvomex.cookbook.jsonpars.JsonParsUtil;
import com.elvomex.cookbook.utils.WriteFileUtil;
import com.elvomex.cookbook.view.base.MyCenterPopupWindow;
import com.elvomex.cookbook.view.base.SharePopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FriendsFragment extends BaseFragment {
	private View view;
	private FriendsAdapter mFriendsAdapter;
	private ListView friendListView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Given to the adapter by reference in onCreateView, so every change to it is followed by
	 * notifyDataSetChanged to redraw the list.
	 */
	private ArrayList<Moments> listFriendBean;
	/**
	 * Taken from the clicked view's tag; replies to like, favorite and share requests read it when
	 * they arrive, so it names the row of the latest click.
	 */
	private int clickPosition;// 当前操作的动态位置
	private MyCenterPopupWindow mMyCenterPopuupWindow;
	private SharePopWindow sharePopWindow;
	private HashMap<String, String> mapData;
	private ImageSpecialLoader imageSpecialLoader;
	/**
	 * Set in onCreateView to the image directory plus "friend.txt"; holds the whole list as it was
	 * last saved.
	 */
	private String cachePath = "";
	/**
	 * Zero-based page sent to the server. It is reset to 0 on pull-from-start and in
	 * setFragmentCreate, and incremented after each reply that carries a MOMENTS data set.
	 */
	private int current_page = 0;
	/**
	 * A reply with fewer rows than this ends paging; for example, 3 rows gives 3 < 5, so isEnd
	 * becomes true.
	 */
	private int pagerSize = 5;
	/**
	 * While true, loadData sends no request and only schedules the indicator to stop.
	 */
	private boolean isEnd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and kept in a field, so later calls skip all setup and return the
		// same list, adapter and data.
		if (view == null) {
			view = inflater.inflate(R.layout.friends_layout, null);
			mPullRefreshListView = (PullToRefreshListView) view
					.findViewById(R.id.food_listview);
			// The adapter and the scroll listener attach to the inner ListView, not to the
			// pull-to-refresh wrapper.
			friendListView = mPullRefreshListView.getRefreshableView();
			listFriendBean = new ArrayList<Moments>();
			sharePopWindow = new SharePopWindow(getActivity(), mhandler);
			mMyCenterPopuupWindow = new MyCenterPopupWindow(getActivity(),
					new mOnClickListener(), 3);
			imageSpecialLoader = new ImageSpecialLoader(getActivity(),
					CookBookAplication.getImgPath(3));
			mFriendsAdapter = new FriendsAdapter(getActivity(),
					new mOnClickListener(), imageSpecialLoader);
			// The adapter and this fragment share one list object, so callbacks can update it in
			// place.
			mFriendsAdapter.setmFriendBean(listFriendBean);
			friendListView.setAdapter(mFriendsAdapter);
			cachePath = CookBookAplication.getImgPath(3) + "friend.txt";
			mapData = new HashMap<String, String>();
			friendListView.setOnScrollListener(new mOnScrollListener());
			// The date at view creation; each refresh then shows its own time.
			final SimpleDateFormat format = new SimpleDateFormat(
					"yyyy年MM月dd日  HH:mm");
			final String date = format.format(new Date());
			mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
					date);
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最近更新:" + format.format(new Date()));
							// The mode is compared by its enum name. Pulling from the start
							// reloads from page 0 and clears isEnd; the callback then empties the
							// list before adding rows.
							if (mPullRefreshListView
									.getCurrentMode()
									.toString()
									.equals("PULL_FROM_START")) {
								current_page = 0;
								isEnd = false;
								isRefresh = true;
								loadData();
							} else if (mPullRefreshListView
									.getCurrentMode()
									.toString()
									.equals("PULL_FROM_END")) {
								// Pulling from the end keeps current_page, so the next page is
								// fetched. isRefresh stops loadData from showing the progress
								// dialog during a gesture.
								isRefresh = true;
								loadData();
							}
						}
					});
		} else {
			// A reused view may still sit in its old container; Android throws if a view that
			// already has a parent is added again, so it is removed first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void setFragmentCreate() {
		super.setFragmentCreate();
		// The list is null until onCreateView has run, so nothing is reset before the view exists.
		if (listFriendBean != null) {
			listFriendBean.clear();
			isEnd = false;
			current_page = 0;
			autoRefresh();
			// The refresh message waits 1000 ms, so the cached rows read here appear before the
			// indicator starts.
			if (!isFrist) {
				readCache();
			}
		}

	}

	public void autoRefresh() {
		Message msg = new Message();
		msg.what = 1;
		// Both helpers delay by one second; a new Message is built each time because a Message
		// cannot be queued twice.
		mhandler.sendMessageDelayed(msg, 1000);
	}

	public void autoComplete() {
		Message msg = new Message();
		msg.what = 2;
		mhandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * what 1 starts the refresh indicator and 2 stops it. 3 adds a share count for the row at
	 * clickPosition; this handler is given to SharePopWindow.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mPullRefreshListView.setRefreshing();
			} else if (msg.what == 2) {
				System.out.println("===============>>>结束");
				mPullRefreshListView.onRefreshComplete();
			} else if (msg.what == 3) {
				// The share window sends this message, and the share request uses the row that
				// share_rl last recorded in clickPosition.
				prmShare(listFriendBean.get(clickPosition).getMomentsId());
			}
		};
	};

	public void loadData() {
		// Once the last page has arrived, a pull only closes the indicator.
		if (isEnd) {
			autoComplete();
		} else if (NetworkBroadcastReceiver.NETWORK_STATE.equals("ACTION_NO_NETWORK")) {
			ToastUtils
					.showTextToast(getActivity(), "亲，您的网络差，加载失败！");
			// Offline, the cached list replaces what is shown; readCache also sets isEnd when the
			// cache holds data.
			readCache();
			autoComplete();
		} else {
			// Pull gestures already show their own indicator, so the dialog appears only for other
			// callers.
			if (!isRefresh) {
				mProgressDialog.show();
			}
			// A logged-in user's request also carries MEMBER_NO and OPENID from preferences. A
			// guest's request carries only the page number.
			if (CookBookAplication.isLogin) {
				Uoi uoi;
				try {
					UoAction.setOnConsoleExchangeData(true);
					uoi = new Uoi("friendsPost");
					uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString(
							"member", ""));
					uoi.set("OPENID", CookBookAplication.systemSp.getString(
							"openid", null));
					uoi.set("current_page", current_page);
					ServicesBase.connectService(this, uoi, true);
				} catch (JException e) {
					e.printStackTrace();
				}
			} else {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("friendsPost");
				try {
					uoi.set("current_page", current_page);
					ServicesBase.connectService(this, uoi, true);
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 点赞，收藏
	 */
	public void prmoChanAndFavorites(String id, String action) {
		// action is the service name, "prmoChan" or "prmoFavorites", and callbackByExchange
		// matches its reply by that name. Missing preferences fall back to "1" and "0".
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi(action);
			uoi.set("MOMENTS_ID", id);
			uoi.set("MEMBER_NO",
					CookBookAplication.systemSp.getString("member", "1"));
			uoi.set("OPENID", CookBookAplication.systemSp.getString("openid",
					"0"));
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	public void prmShare(String id) {
		// Only the moment id is sent; the reply sets the share count of the row at clickPosition.
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("addShareNum");
			uoi.set("MOMENTS_ID", id);
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// The dialog and the indicator are closed on every reply, including a null one.
		mProgressDialog.dismiss();
		mPullRefreshListView.onRefreshComplete();
		if (uoo != null) {
			// isRefresh is reset only when a reply object exists.
			isRefresh = false;
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(getActivity(),
						"亲，您的网络差，加载失败！");
				autoComplete();
			} else if (uoi.sService.equals("friendsPost") && uoo.iCode > 0) {
				// Page 0 replaces the list and later pages append to it.
				if (current_page == 0) {
					listFriendBean.clear();
				}
				try {
					DataSet data = uoo.getDataSet("MOMENTS");
					if (data != null) {
						FrameWorkPasrUtil.getFriendsData(data, listFriendBean);
						// The whole list built so far is written each time, so the cache matches
						// everything shown.
						WriteFileUtil.saveCache(cachePath, listFriendBean);
						mFriendsAdapter.notifyDataSetChanged();
						current_page++;
						// Trace: pages 0 and 1 return 5 rows and page 2 returns 2, giving
						// current_page 3 and isEnd true. If MOMENTS is missing, neither value
						// changes.
						if (data.size() < pagerSize) {
							isEnd = true;
						}
					}
				} catch (JException e1) {
					e1.printStackTrace();
				}
			} else if (uoi.sService.equals("prmoChan") && uoo.iCode > 0) {// 赞
				try {
					// STATUS "1" or "0" sets the like flag and any other value leaves it
					// unchanged; LIKE_NUM is copied in both cases.
					if (uoo.getString("STATUS").equals("1")) {
						listFriendBean.get(clickPosition).setPstatus("1");
					} else if (uoo.getString("STATUS").equals("0")) {
						listFriendBean.get(clickPosition).setPstatus("0");
					}
					listFriendBean.get(clickPosition).setLikeNum(
							uoo.getString("LIKE_NUM"));
					mFriendsAdapter.notifyDataSetChanged();
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if (uoi.sService.equals("prmoFavorites") && uoo.iCode > 0) { // 收藏
				try {
					// This works the same way as the like reply, but for the favorite flag and
					// FAVORITES_NUM.
					if (uoo.getString("STATUS").equals("1")) {
						listFriendBean.get(clickPosition).setFstatus("1");
					} else if (uoo.getString("STATUS").equals("0")) {
						listFriendBean.get(clickPosition).setFstatus("0");
					}
					listFriendBean.get(clickPosition).setFavoritesNum(
							uoo.getString("FAVORITES_NUM"));
					mFriendsAdapter.notifyDataSetChanged();
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if (uoi.sService.equals("addShareNum") && uoo.iCode > 0) {
				// The new share count is parsed from the reply by PordectApi.parsePrmShareData.
				listFriendBean.get(clickPosition).setShareNum(
						PordectApi.parsePrmShareData(uoi, uoo));
				mFriendsAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showTextToast(getActivity(), "亲，您的网络差，加载失败！");
		}
	}

	/**
	 * 读取缓存
	 */
	public void readCache() {
		// The list is cleared first, so an empty cache file leaves the list empty. A non-empty
		// cache sets isEnd, and no further page is fetched until a pull from the start.
		listFriendBean.clear();
		System.out.println("==================>>>调用缓存");
		String JosnStr = WriteFileUtil.readFileData(cachePath);
		if (!StringUtil.isNull(JosnStr)) {
			isEnd = true;
			JsonParsUtil.getFriendData(JosnStr, listFriendBean);
			mFriendsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSetActvityResult(Intent data) {
		super.onSetActvityResult(data);
		// The returned Moments is matched by momentsId. Comment, favorite and like counts and both
		// status flags are copied, but the share count is not.
		Moments bean = (Moments) data.getSerializableExtra("bean");
		for (int i = 0; i < listFriendBean.size(); i++) {
			if (listFriendBean.get(i).getMomentsId()
					.equals(bean.getMomentsId())) {
				listFriendBean.get(i).setCommentNum(bean.getCommentNum());
				listFriendBean.get(i).setFavoritesNum(bean.getFavoritesNum());
				listFriendBean.get(i).setLikeNum(bean.getLikeNum());
				listFriendBean.get(i).setPstatus(bean.getPstatus());
				listFriendBean.get(i).setFstatus(bean.getFstatus());
			}
		}
		mFriendsAdapter.notifyDataSetChanged();
	}

	/**
	 * One class serves both the login popup and the adapter's rows; row views carry their list
	 * position as an Integer tag.
	 */
	private class mOnClickListener implements View.OnClickListener {
		Intent intent;

		@Override
		public void onClick(View v) {
			// The popup's login button opens LoginActivity with request code 3.
			if (v.getId() == R.id.empty_cancel_text) {// 去登录
				mMyCenterPopuupWindow.dismiss();
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 3);
			} else if (v.getId() == R.id.content_imageview) {// 查看原文
				clickPosition = (Integer) v.getTag();
				intent = new Intent(getActivity(), FriendDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("iscomment", false);
				bundle.putSerializable("moments", listFriendBean.get(clickPosition));
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else if (v.getId() == R.id.comment_rl) {// 评论
				clickPosition = (Integer) v.getTag();
				intent = new Intent(getActivity(), FriendDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("iscomment", true);
				bundle.putSerializable("moments", listFriendBean.get(clickPosition));
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else if (v.getId() == R.id.food_rl) {// 进入详情页
				clickPosition = (Integer) v.getTag();
				intent = new Intent(getActivity(), FriendDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("iscomment", false);
				bundle.putSerializable("moments", listFriendBean.get(clickPosition));
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else {
				// Sharing, favoriting, liking and opening a profile need a login; otherwise the
				// login popup is shown.
				if (!CookBookAplication.isLogin) {
					mMyCenterPopuupWindow.showAtLocation(v, Gravity.CENTER, 0,
							0);
				} else {
					switch (v.getId()) {
					case R.id.share_rl:// 分享
						clickPosition = (Integer) v.getTag();
						sharePopWindow.showAtLocation(view, Gravity.CENTER, 0,
								0);
						// mapData is reused for every share, so each key is overwritten here;
						// imageUrl is "-1" when the row has no images.
						mapData.put("title", listFriendBean.get(clickPosition)
								.getMoments_title());
						mapData.put("content", listFriendBean.get(clickPosition)
								.getContent());
						mapData.put("manageid", listFriendBean.get(clickPosition)
								.getMomentsId());

						if (listFriendBean.get(clickPosition).getListImage() != null
								&& listFriendBean.get(clickPosition).getListImage()
										.size() > 0) {
							mapData.put("imageUrl", listFriendBean.get(clickPosition)
									.getListImage().get(0));
						} else {
							mapData.put("imageUrl", "-1");
						}
						mapData.put("urlType", "2");
						mapData.put("member_id", listFriendBean.get(clickPosition).getHeNo());
						sharePopWindow.setMap(mapData);
						break;
					case R.id.collect_rl:// 收藏
						clickPosition = (Integer) v.getTag();
						prmoChanAndFavorites(listFriendBean.get(clickPosition)
								.getMomentsId(), "prmoFavorites");
						break;
					case R.id.praise_rl:// 点赞
						clickPosition = (Integer) v.getTag();
						prmoChanAndFavorites(listFriendBean.get(clickPosition)
								.getMomentsId(), "prmoChan");
						break;
					case R.id.user_head_img:// 用户头像
						clickPosition = (Integer) v.getTag();
						Intent intent = new Intent(getActivity(),
								MyHomepageActivity.class);
						// Tapping one's own avatar opens the homepage with type 2 and one's own
						// member number. Any other author opens it with type 1 and that author's
						// number.
						if (listFriendBean
								.get(clickPosition)
								.getHeNo()
								.equals(CookBookAplication.systemSp.getString(
										"member", "0"))) {
							intent.putExtra("type", 2);
							intent.putExtra("my_id",
									CookBookAplication.systemSp.getString(
											"member", "0"));
						} else {
							intent.putExtra("type", 1);
							intent.putExtra(
									"my_id",
									listFriendBean.get(clickPosition).getHeNo());
						}
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	private class mOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// Image loading is paused while the list flings or is dragged and resumes only
				// when scrolling stops.
				imageSpecialLoader.lock();
				break;
			// On idle, the load range widens by one row above, and the end is clamped to the list
			// size. Example: visible 4..9 with 8 rows gives the range 3..7.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isEnd) {
					System.out.println("==========滑动到底部====>>>>");
				}
				// 只加载可见范围（前后各留一项）内的图片
				imageSpecialLoader
						.setLoadLimit(view.getFirstVisiblePosition() > 0 ? view
								.getFirstVisiblePosition() - 1 : view
								.getFirstVisiblePosition(), view
								.getLastVisiblePosition() >= listFriendBean
								.size() ? listFriendBean.size() - 1 : view
								.getLastVisiblePosition());
				// unlock comes after setLoadLimit, so loading resumes with the new range already
				// set.
				imageSpecialLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageSpecialLoader.lock();
				break;
			}

		}
	}

}
