/*
 * Paged product grid for one category, taken from the "category_id" and "title_name" intent
 * extras. It first fills the list from a per-category cache file, then one second later puts the
 * pull-to-refresh view into its refreshing state. A pull down resets to page 0 and a pull up
 * fetches the next page, each through a "selectProduct" exchange request. callbackByExchange
 * appends the returned rows, advances current_page and sets isEnd when a page comes back short;
 * finish() writes the list back to the cache when a network is present. The scroll listener limits
 * image loading to the visible cells.
 */
package com.elvomex.cookbook.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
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
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.hot.HotDeatilActivity;
import com.elvomex.cookbook.adapter.ClassifyDetailsAdapter;
import com.elvomex.cookbook.bean.Product;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.jsonpars.JsonParsUtil;
import com.elvomex.cookbook.utils.WriteFileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 分类详情
 */
public class ClassifyDetailsActivity extends BaseActivity {
	private RelativeLayout back_rl;
	private TextView common_title_text, search_text;
	private GridView classify_details_gridview;
	private TextView no_seatch_text;
	/**
	 * Shared by the adapter, the callback, the cache code and both listeners; it is cleared only
	 * when a successful reply arrives while current_page is 0.
	 */
	private ArrayList<Product> listProduct;
	private ClassifyDetailsAdapter mClassifyDetailsAdapter;
	private PullToRefreshGridView pullToRefreshGridView;
	private ImageSpecialLoader imageSpecialLoader;
	private String category_id;
	/**
	 * Set when a short page arrives or the network is down; while it is true, loadData completes
	 * the refresh without sending a request. Only a pull down resets it.
	 */
	private boolean isEnd;
	private String cachePath;
	private int current_page = 0;
	/**
	 * Expected page size, used only to detect the last page; it is not sent with the request.
	 */
	private int pagerSize = 20;
	private String title_name=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_details_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		search_text = (TextView) findViewById(R.id.search_text);
		pullToRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.pull_refresh_grid);
		classify_details_gridview = pullToRefreshGridView.getRefreshableView();
		no_seatch_text = (TextView) findViewById(R.id.no_seatch_text);
		listProduct = new ArrayList<Product>();
		imageSpecialLoader = new ImageSpecialLoader(this, CookBookAplication.getImgPath(1));
		mClassifyDetailsAdapter = new ClassifyDetailsAdapter(this, imageSpecialLoader, new mOnClickListener());
		mClassifyDetailsAdapter.setListProduct(listProduct);
		classify_details_gridview.setAdapter(mClassifyDetailsAdapter);

		back_rl.setOnClickListener(new mOnClickListener());
		search_text.setOnClickListener(new mOnClickListener());
		category_id = getIntent().getStringExtra("category_id");
		title_name=getIntent().getStringExtra("title_name");
		common_title_text.setText(title_name);
		System.out.println("---取到的id为：" + category_id);
		classify_details_gridview.setOnScrollListener(new mListOnScrollListener());
		// One cache file per category, so each category reads and writes its own list.
		cachePath = CookBookAplication.getImgPath(2) + category_id + "classDetail.txt";
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		final String date = format.format(new Date());
		pullToRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(date);
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + format.format(new Date()));
				// A pull down starts over: with page 0, the callback clears the list before adding
				// the new rows.
				current_page = 0;
				isEnd = false;
				loadData(category_id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + format.format(new Date()));
				loadData(category_id);
			}
		});
		// Cached rows are shown at once, then cleared when a successful page-0 reply arrives.
		readCache();
		autoRefresh();
	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Posted by autoRefresh, so setRefreshing runs on this handler's thread once the
			// one-second delay passes.
			if (msg.what == 1) {
				pullToRefreshGridView.setRefreshing();
			}
		}
	};

	public void autoRefresh() {
		Message msg = new Message();
		msg.what = 1;
		mhandler.sendMessageDelayed(msg, 1000);
	}

	public void loadData(String id) {
		// Offline, the spinner is stopped and isEnd blocks further pages; the cache is reread only
		// if the list is still empty.
		if (NetworkBroadcastReceiver.NETWORK_STATE.equals("ACTION_NO_NETWORK")) {
			pullToRefreshGridView.onRefreshComplete();
			isEnd = true;
			if (listProduct.size() <= 0) {
				readCache();
			}
			ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
		} else {
			if (isEnd) {
				pullToRefreshGridView.onRefreshComplete();
			} else {
				try {
					UoAction.setOnConsoleExchangeData(true);
					Uoi uoi = new Uoi("selectProduct");
					uoi.set("type", 2);
					uoi.set("Category_id", id);
					uoi.set("Current_page", current_page);
					ServicesBase.connectService(this, uoi, true);
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// The spinner is stopped for every reply, including null and failed ones, so the grid is
		// never left refreshing.
		pullToRefreshGridView.onRefreshComplete();
		if (uoo != null) {
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			} else {
				if (uoi.sService.equals("selectProduct") && uoo.iCode > 0) {
					if (current_page == 0) {
						listProduct.clear();
					}
					try {
						if (uoo.getDataSet("PRODUCTLIST") != null) {
							DataSet data = uoo.getDataSet("PRODUCTLIST");
							for (int i = 0; i < data.size(); i++) {
								Product mProduct = new Product();
								Row row = (Row) data.get(i);
								mProduct.setPath(row.getString("PATH"));
								mProduct.setName(row.getString("NAME"));
								mProduct.setProduct_id(row.getString("PRODUCT_ID"));
								// Skips a row that the list already contains, as judged by
								// Product.equals.
								if (!listProduct.contains(mProduct)) {
									listProduct.add(mProduct);
								}

							}
							if (listProduct.size() == 0) {
								no_seatch_text.setVisibility(View.VISIBLE);
							} else {
								no_seatch_text.setVisibility(View.GONE);
							}
							mClassifyDetailsAdapter.notifyDataSetChanged();
							System.out.println("-----------searchList-----" + listProduct.size());
						}
						// Advanced even when PRODUCTLIST is null, which then counts as a short
						// page in the test below.
						current_page++;
						// Short-page test on the running total: with 20 per page, replies of 20
						// then 13 rows give sizes 20 and 33 against 1*20 and 2*20, so isEnd stays
						// false after the first reply and becomes true after the second.
						if (listProduct.size() < current_page * pagerSize) {
							isEnd = true;
						}
					} catch (JException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The list is saved only when a network is present, so an offline visit leaves the
		// existing cache file as it was.
		if (!NetworkBroadcastReceiver.NETWORK_STATE.equals("ACTION_NO_NETWORK")) {
			WriteFileUtil.saveCache(cachePath, listProduct);
		}
	}

	public void readCache() {
		String JosnStr = WriteFileUtil.readFileData(cachePath);
		// A missing or empty cache file leaves the list and the grid unchanged.
		if (!StringUtil.isNull(JosnStr)) {
			JsonParsUtil.getProductListData(JosnStr, listProduct, 1);
			mClassifyDetailsAdapter.notifyDataSetChanged();
		}
	}

	private class mListOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				// end is clamped to the last list index, so 23 becomes 19 with 20 products; with
				// an empty list, end becomes -1.
				if (end >= listProduct.size()) {
					end = listProduct.size() - 1;
				}
				imageSpecialLoader.setLoadLimit(start, end);
				imageSpecialLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Image loading is locked while the finger drags or the grid flings, and unlocked
				// only when scrolling stops, with the new visible range.
				imageSpecialLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageSpecialLoader.lock();
				break;
			}
		}
	}

	private class mOnClickListener implements View.OnClickListener {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				ClassifyDetailsActivity.this.finish();
				break;
			case R.id.search_text:
				intent = new Intent(ClassifyDetailsActivity.this, ClassifySearchAcitvity.class);
				// Passes type 2 and this category id, so the search screen is opened for this
				// category.
				intent.putExtra("type", 2);
				intent.putExtra("category_id", category_id);
				startActivity(intent);
				break;
			case R.id.bg_item:
				// The adapter was given this listener, so grid items land here; the item's Integer
				// tag is the index into listProduct for the id and title passed on.
				int tag = (Integer) v.getTag();
				Intent intent = new Intent(ClassifyDetailsActivity.this, HotDeatilActivity.class);
				intent.putExtra("product_id", listProduct.get(tag).getProduct_id());
				intent.putExtra("title", listProduct.get(tag).getName());
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

}
