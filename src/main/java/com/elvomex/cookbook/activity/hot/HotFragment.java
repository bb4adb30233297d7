/*
 * Shows a paged grid of hot products that can be pulled down to reload and pulled up to load more,
 * and keeps the last result as a cache file. The first onCreateView builds the view and adapter,
 * fills the grid from the cache, then starts an automatic refresh one second later. loadData sends
 * a "selectProduct" request for current_page, and callbackByExchange fills listProduct, writes the
 * cache and advances the page. current_page and isEnd are shared by the refresh listener,
 * setFragmentCreate, loadData, callbackByExchange and readCache. A scroll listener pauses image
 * loading while the grid moves.
 */
package com.elvomex.cookbook.activity.hot;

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
import android.widget.GridView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.windwolf.broadcast.NetworkBroadcastReceiver;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseFragment;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.adapter.HotAdapter;
import com.elvomex.cookbook.bean.Product;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.jsonpars.FrameWorkPasrUtil;
import com.elvomex.cookbook.jsonpars.JsonParsUtil;
import com.elvomex.cookbook.utils.WriteFileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HotFragment extends BaseFragment {
 
	/**
	 * Backing list for hotAdapter; it is cleared and refilled in place so the adapter keeps the
	 * same reference.
	 */
	private ArrayList<Product> listProduct;
	/**
	 * Set once no more pages are expected; while true, loadData only ends the refresh.
	 */
	private boolean isEnd;
	 private int current_page = 0;
	 /**
	  * Expected page size; a page shorter than this ends paging.
	  */
	 private int pagerSize=20;
	private String cachePath="";
	private  GridView pull_refresh_grid;

	private View view;
    private   PullToRefreshGridView  mPullRefreshGridView;
	private ImageSpecialLoader imageSpecialLoader;
	private HotAdapter hotAdapter ;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view is built once and reused when the fragment is shown again.
		if(view==null){
			view = inflater.inflate(R.layout.hot_layout, null);
			mPullRefreshGridView=(PullToRefreshGridView)view.findViewById(R.id.pull_refresh_grid);
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
			// The view's creation time; each refresh then shows its own time.
			final String date = format.format(new Date());
			imageSpecialLoader = new ImageSpecialLoader(getActivity(), CookBookAplication.getImgPath(2));
			 listProduct = new ArrayList<Product>();
			 hotAdapter= new HotAdapter(getActivity(),imageSpecialLoader,new mOnClickListener());
			 hotAdapter.setListProduct(listProduct);
			 // The cache file sits in the same image folder that the image loader uses.
			 cachePath=CookBookAplication.getImgPath(2)+"hot.txt";
			 pull_refresh_grid = mPullRefreshGridView.getRefreshableView();
			 pull_refresh_grid.setAdapter(hotAdapter);  
	           mPullRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(date);
			   mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
	                        @Override
	                        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + format.format(new Date()));
	                                // Pull-down restarts from page 0 so the callback clears the
	                                // list before adding rows.
	                                current_page = 0;
									isEnd=false;
									isRefresh=true;
									loadData();
	                        }
	 
	                        @Override
	                        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
	                                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新:" + format.format(new Date()));
	                              loadData();
	                        }
	                });
	            pull_refresh_grid.setOnScrollListener(new mOnScrollListener());
			// The cache is shown first so the grid has content before the network answers.
			readCache();	
	        autoRefresh();
		}else{
			// A View can have only one parent, so the reused view is detached before it is
			// returned again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		System.out.println("=================>>>>>进入HotFragment");
		return view;
	}
	/**
	 * Runs on the thread that created it; message 1 puts the grid into its refreshing state.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mPullRefreshGridView.setRefreshing();
			}
		}
	};
 /**
  * Delays the refresh by 1000 ms so it starts after the view is laid out.
  */
 public void autoRefresh() {
		Message msg = new Message();
		msg.what = 1;
		mhandler.sendMessageDelayed(msg, 1000);
	}
/**
 * Stops any running refresh animation, resets paging and loads page 0 again.
 */
@Override
public void setFragmentCreate(){
	super.setFragmentCreate();
	mPullRefreshGridView.onRefreshComplete();
	current_page = 0;
	isEnd=false;
	loadData();
}
	
	

	public void loadData(){
		if(isEnd){
			mPullRefreshGridView.onRefreshComplete();
			return;
		}
		// With no network, the cache is reloaded and a network-failure toast is shown instead of
		// sending a request.
		if (NetworkBroadcastReceiver.NETWORK_STATE.equals("ACTION_NO_NETWORK")) {
			readCache();
			mPullRefreshGridView.onRefreshComplete();
			ToastUtils.showTextToast(getActivity(),"亲，您的网络差，加载失败！");
			return;
		}
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("selectProduct");
			uoi.set("type", 1);
			uoi.set("Current_page", current_page);
	    	ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		// The refresh animation is stopped first, so it ends even when the reply is null or an
		// error.
		mPullRefreshGridView.onRefreshComplete();
		if(uoo==null){
		  return;
		}
		this.isRefresh=false;	
		// -1231234 marks a failed network exchange
		if(uoo.iCode==-1231234){
			readCache();
			ToastUtils.showTextToast(getActivity(),"亲，您的网络差，加载失败！");
			return;
		}
		// Page 0 replaces the list; later pages are appended.
		if(current_page==0){
			listProduct.clear();
		}
		if(uoi.sService.equals("selectProduct")&&uoo.iCode>0){
			try {	
				DataSet data=uoo.getDataSet("PRODUCTLIST");
				Log.e("热门菜品", (data==null ? 0 : data.size())+"");
				if(data==null){
					return;
				}	
				FrameWorkPasrUtil.getHotList(data, listProduct);
				hotAdapter.notifyDataSetChanged();
				// The whole accumulated list is saved after each page, so the cache holds every
				// page loaded so far.
				WriteFileUtil.saveCache(cachePath, listProduct);
				current_page++;
				// For example, a page of 13 rows is less than 20, so isEnd becomes true and later
				// pull-ups just end the refresh.
				if(data.size()<pagerSize){
				   isEnd=true;
				}
				
			} catch (JException e) {
				e.printStackTrace();
			}						
		}else{
			ToastUtils.showTextToast(getActivity(), uoo.sMsg);
		}
	}

	/**
	 * Cached rows replace the list and paging is reset to page 0; isEnd is set only when the file
	 * has content, which blocks pull-up paging until a pull-down clears it.
	 */
	public void readCache(){
		current_page=0;
    	String JosnStr=WriteFileUtil.readFileData(cachePath);
		System.out.println("=====JosnStr=====>>>"+JosnStr);
		if(StringUtil.isNull(JosnStr)){
			return;
		}
		isEnd=true;
    	JsonParsUtil.getProductListData(JosnStr, listProduct, 1);
    	hotAdapter.notifyDataSetChanged();
    	
	}
	private class mOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.food_picture_img:
				// The adapter's position is read from the clicked image's tag and used to pick the
				// product to open.
				int pos = (Integer)v.getTag();
				Intent intent = new Intent(getActivity(), HotDeatilActivity.class);
				intent.putExtra("product_id", listProduct
						.get(pos).getProduct_id());
				intent.putExtra("title", listProduct.get(pos).getName());
				startActivityForResult(intent, 8);
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * Locks the image loader while the grid is dragged or flung and, once it is idle, loads images
	 * only for the visible range.
	 */
	private class mOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageSpecialLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				// The last visible position is clamped to the list; for example, with 5 products
				// and a last position of 5, end becomes 4.
				if(end >=listProduct.size())
					end =listProduct.size()-1;
				imageSpecialLoader.setLoadLimit(start, end);
				imageSpecialLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageSpecialLoader.lock();
				break;
			}
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			 
		}
		
	}

	
}
