/*
 * Shows the logged-in member's collected products in a pull-to-refresh grid, loaded page by page
 * from the "prctFavorites" service and mirrored to a per-member cache file. A pull-down resets
 * paging and calls initData, and a pull-up asks for the next page. Both go through initData, which
 * picks the cache, the network or the login panel. callbackByExchange handles every service reply:
 * it fills or trims listProduct, rewrites the cache and switches between the grid and the empty
 * views. A long-press marks one item for deletion, and tapping delete sends "prmoFavorites" for
 * that item.
 */
package com.elvomex.cookbook.activity.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.Row;
import com.windwolf.broadcast.NetworkBroadcastReceiver;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseFragment;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.hot.HotDeatilActivity;
import com.elvomex.cookbook.adapter.mycenter.CollectAdapter;
import com.elvomex.cookbook.bean.Product;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.jsonpars.JsonParsUtil;
import com.elvomex.cookbook.utils.WriteFileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的收藏Fragment
 */
public class CollectFragment extends BaseFragment {

	/**
	 * The grid inside this wrapper is the one the adapter and scroll listener attach to.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView collectGrivdview;
	private CollectAdapter mCollectAdapter;
	/**
	 * Backs the adapter; each page reply adds to it, and page 0 or readCache first clears it.
	 */
	private ArrayList<Product> listProduct;
	private View view;
	private String cachePath;
	private RelativeLayout collect_empty_rl;
	private TextView collect_empty_text;
	private Button login_btn;

	/**
	 * Index of the next page to request; it is reset to 0 before a full reload and goes up by one
	 * after each page reply that carries a list.
	 */
	private int current_page = 0;
	/**
	 * A page with fewer rows than this ends paging: 30 rows moves current_page from 0 to 1, and a
	 * following 12 rows moves it to 2 and sets isEnd.
	 */
	private int pagerSize = 30;
	private ImageSpecialLoader imageSpecialLoader;
	/**
	 * Grid position picked by long-press, or -1 when nothing is picked; it is passed to the
	 * adapter so the item can be shown in delete mode.
	 */
	private int subscript = -1;
	/**
	 * True while an item is in delete mode; taps on pictures are then refused instead of opening
	 * details.
	 */
	private boolean isClickLong = false;
	/**
	 * Product id of the long-pressed item, sent by the delete button.
	 */
	private String product_id;
	/**
	 * Set once the first cache read and auto-refresh have run, so later setFragmentCreate calls go
	 * straight to a network refresh.
	 */
	private boolean isLoadCache = false;
	/**
	 * Once true, initData only stops the spinner and sends no request.
	 */
	private boolean isEnd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so set-up runs once. On later calls
		// the view is taken off its old parent, because Android will not add a view that still has
		// a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.collect_layout, null);
			mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.food_listview);
			
			collect_empty_text =(TextView) view.findViewById(R.id.collect_empty_text);
			collect_empty_rl = (RelativeLayout) view.findViewById(R.id.collect_empty_rl);
			login_btn = (Button) view.findViewById(R.id.login_btn);
			login_btn.setOnClickListener(new mOnClickListener());
			imageSpecialLoader = new ImageSpecialLoader(getActivity(), CookBookAplication.getImgPath(0));

			listProduct=new ArrayList<Product>();
			// Both listeners read the clicked view's tag as an Integer grid position, so the
			// adapter has to set that tag on the picture views.
			mCollectAdapter = new CollectAdapter(getActivity(),new mOnClickListener(), imageSpecialLoader, new mOnLongClickListener());
			mCollectAdapter.setListProduct(listProduct);
			collectGrivdview = mPullRefreshGridView.getRefreshableView();
			collectGrivdview.setAdapter(mCollectAdapter);
			collectGrivdview.setOnScrollListener(new mOnScrollListener());
			// 收藏列表的本地缓存文件，按会员号区分
			cachePath = CookBookAplication.getImgPath(0)+CookBookAplication.systemSp.getString("member", "-1") + "_collect.txt";

			// The time at view creation; each pull then shows its own time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
			mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(sdf.format(new Date()));
			mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Pull-down starts a full reload: it clears isEnd and sets the page back to 0
					// so the reply replaces the list.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:"+ sdf.format(new Date()));
					System.out.println("============>>下拉");
					isRefresh = true;
					isEnd=false;
					current_page = 0;
					initData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					// Pull-up keeps current_page, so the request asks for the page after the last
					// one received.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:"+ sdf.format(new Date()));
					initData();
				}
			});
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		return view;
	}

	/**
	 * Delays the programmatic refresh; setRefreshing shows the header and fires the pull-down
	 * listener, which reloads from page 0.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mPullRefreshGridView.setRefreshing();
			}
		}

	};

	@Override
	public void setFragmentCreate() {
		super.setFragmentCreate();
		// Only acts once the view exists. The first visit of a logged-in member shows the cache,
		// and readCache then queues a refresh; any other visit refreshes straight away.
		if (mPullRefreshGridView != null) {
			// The member may have changed since the view was made.
			cachePath = CookBookAplication.getImgPath(0)+CookBookAplication.systemSp.getString("member", "-1") + "_collect.txt";
			mPullRefreshGridView.onRefreshComplete();
			if (!isLoadCache&&CookBookAplication.isLogin) {
				readCache();
			} else {
				isEnd=false;
				current_page = 0;
				autoRefresh();
				isLoadCache = true;
			}
		}
	}

	public void autoRefresh() {
		Message msg = new Message();
		msg.what = 1;
		mhandler.sendMessageDelayed(msg, 500);
	}

	public void initData() {
		if (isEnd) {
			mPullRefreshGridView.onRefreshComplete();
		} else {
			if (CookBookAplication.isLogin) {
				collect_empty_rl.setVisibility(View.GONE);
				collect_empty_text.setVisibility(View.GONE);
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				// With no network, the cached list is shown instead and the spinner is stopped at
				// once, because no reply will come.
				if (NetworkBroadcastReceiver.NETWORK_STATE.equals("ACTION_NO_NETWORK")) {
					readCache();
					mPullRefreshGridView.onRefreshComplete();
					ToastUtils.showTextToast(getActivity(), "亲，您的网络差，加载失败！");
				} else {
					// Clears any delete-mode selection before reloading, since positions may
					// change.
					subscript = -1;
					isClickLong = false;
					mCollectAdapter.setPosition(subscript);
					
					loadData();
				}
			} else {
				// A member who is not logged in sees the login panel with its button instead of
				// the grid.
				CookBookAplication.isRelshCollect=true;
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshGridView.setVisibility(View.GONE);
				collect_empty_rl.setVisibility(View.VISIBLE);
				collect_empty_text.setVisibility(View.GONE);

			}
		}
	}

	public void loadData() {
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi=new Uoi("prctFavorites");	
			uoi.set("MEMBER_NO",CookBookAplication.systemSp.getString("member", null));
			uoi.set("OPENID",CookBookAplication.systemSp.getString("openid", null));
			uoi.set("current_page",current_page);
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	public void prmoChanAndFavorites(String id) {
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi=new Uoi("prmoFavorites");	
			uoi.set("PRODUCT_ID",id);
			uoi.set("MEMBER_NO",CookBookAplication.systemSp.getString("member", "1"));
			uoi.set("OPENID",CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// Runs for every reply, including a null one, so the pull spinner never stays on.
		mPullRefreshGridView.onRefreshComplete();
		if (uoo != null) {
			// A reply with this code only shows the network toast and leaves the list unchanged.
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(getActivity(), "亲，您的网络差，加载失败！");
			} else if (uoi.sService.equals("prctFavorites") && uoo.iCode > 0) {
				// Page 0 means a full reload, so the old items are dropped; later pages are added
				// to the end.
				if (current_page == 0) {
					listProduct.clear();
				}
				try {
					DataSet data = uoo.getDataSet("PRODUCTLIST");
					if (data != null) {
						for (int i = 0; i < data.size(); i++) {
							Row row = (Row) data.get(i);
							Product mProduct = new Product();
							mProduct.setName(row.getString("NAME"));//添加名称
							mProduct.setPath(row.getString("PATH"));//添加图片地址
							mProduct.setProduct_id(row.getString("PRODUCT_ID"));//添加ID
							// A row is skipped when listProduct.contains already reports it, so
							// overlapping pages do not repeat items.
							if(!listProduct.contains(mProduct)){
								listProduct.add(mProduct);
							}
						}
						// The whole list built so far is written after each page, so the cache
						// holds every page loaded up to now.
						WriteFileUtil.saveCache(cachePath, listProduct);
		
						mCollectAdapter.notifyDataSetChanged();
						current_page++;
						if (data.size() < pagerSize) {
							isEnd = true;
						}
					}
					
					// An empty result shows the "no collections" text and hides the login panel.
					if(listProduct.size()==0){
						mPullRefreshGridView.setVisibility(View.GONE);
						collect_empty_text.setVisibility(View.VISIBLE);
						collect_empty_rl.setVisibility(View.GONE);
					}else{
						mPullRefreshGridView.setVisibility(View.VISIBLE);
						collect_empty_text.setVisibility(View.GONE);
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if (uoi.sService.equals("prmoFavorites") && uoo.iCode > 0) {
				try {
					// Only STATUS 0 removes the item; the removed index is the adapter position
					// set by the last long-press.
					if(uoo.getInt("STATUS")==0){
						mCollectAdapter.getListProduct().remove(mCollectAdapter.getPosition());
						subscript = -1;
						mCollectAdapter.setPosition(-1);
						WriteFileUtil.saveCache(cachePath, listProduct);
						
						if(listProduct.size()==0){
						mPullRefreshGridView.setVisibility(View.GONE);
						collect_empty_text.setVisibility(View.VISIBLE);
						collect_empty_rl.setVisibility(View.GONE);
					}else{
						mPullRefreshGridView.setVisibility(View.VISIBLE);
						collect_empty_text.setVisibility(View.GONE);
					}
						mCollectAdapter.notifyDataSetChanged();
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.showTextToast(getActivity(), uoo.sMsg);
			}
		}
	}

	/**
	 * The list is cleared first, so cached content replaces what was shown; an empty or missing
	 * file leaves the list empty without changing visibility.
	 */
	public void readCache() {
		listProduct.clear();
		String JosnStr = WriteFileUtil.readFileData(cachePath);
		if (!StringUtil.isNull(JosnStr)) {
			// Cached data is treated as complete, so pull-up sends no page requests while it is
			// shown.
			isEnd = true;
			JsonParsUtil.getCollectData(JosnStr, listProduct, 1);
			if(listProduct.size()==0){
				mPullRefreshGridView.setVisibility(View.GONE);
				collect_empty_text.setVisibility(View.VISIBLE);
				collect_empty_rl.setVisibility(View.GONE);
			}else{
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				collect_empty_text.setVisibility(View.GONE);
			}
			mCollectAdapter.notifyDataSetChanged();
		}
		// Only the first call queues a network reload, which resets isEnd and the page; later
		// calls, such as the offline case in initData, just show the cache.
		if (!isLoadCache) {
			isEnd = false;
			current_page = 0;
			autoRefresh();
			isLoadCache = true;
		}
	}


	/**
	 * One instance handles picture taps, the delete button and the login button, switching on the
	 * view id.
	 */
	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.food_picture_img://跳转详情界面
				int position = (Integer) v.getTag();
				if (isClickLong) {
					ToastUtils.showTextToast(getActivity(), "请长按取消删除状态后,再点击!");
				} else {
					Intent mIntent = new Intent(getActivity(),HotDeatilActivity.class);
					mIntent.putExtra("product_id", listProduct.get(position).getProduct_id());
					mIntent.putExtra("title", listProduct.get(position).getName());
					// Request code 3 is also used by the login launch below.
					startActivityForResult(mIntent,3);
				}
				break;
			
			case R.id.delete_rl:
				isClickLong=false;
				// Clears delete mode before the request; product_id is the one stored by the last
				// long-press.
				prmoChanAndFavorites(product_id);
				break;
			case R.id.login_btn:
				startActivityForResult(new Intent(getActivity(),LoginActivity.class).putExtra("type", 2),3);
				break;
			default:
				break;
			}
		}
	}

	private class mOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.food_picture_img:
				int position = (Integer) v.getTag();
				// Long-pressing the selected item again ends delete mode; long-pressing another
				// item moves the selection there.
				if (subscript == position) {
					subscript = -1;
					isClickLong = false;
				} else {
					isClickLong = true;
					subscript = position;
					product_id = listProduct.get(subscript).getProduct_id();
				}
				mCollectAdapter.setPosition(subscript);
				mCollectAdapter.notifyDataSetChanged();
				break;
			default:

				break;
			}
			// Returning true consumes the long-press, so no click follows it.
			return true;
		}

	}


	private class mOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停止滑动
			{

				@SuppressWarnings("unused")
				int isLastRow = view.getLastVisiblePosition();
				@SuppressWarnings("unused")
				int allNum = view.getCount();
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				// The last visible position is capped at the last list index: with 10 items and a
				// last visible position of 10, end becomes 9.
				if (end >= listProduct.size()) {
					end = listProduct.size() - 1;
				}
				Log.e("tag", "================" + start + "===============>>>>>>"+ end);
				// When scrolling stops, image loading is limited to the visible range and then
				// resumed.
				imageSpecialLoader.setLoadLimit(start, end);
				imageSpecialLoader.unlock();
			}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滚动   ing
				// Image loading is paused during a fling or a finger drag and resumed when the
				// grid goes idle.
				imageSpecialLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageSpecialLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

	}

}
