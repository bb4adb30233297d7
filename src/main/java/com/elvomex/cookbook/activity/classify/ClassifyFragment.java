/*
 * Shows a category screen: four fixed tiles for the first four categories, then two-per-row cells
 * for the rest, filled page by page from the "classIfiCation" service and from a file cache.
 * Pull-from-start or setFragmentCreate resets paging and reloads page 0, and pull-from-end or
 * reaching the bottom asks for the next page through classify(). Replies land in
 * callbackByExchange, which merges rows into listProduct, redraws through loadDataUI and writes
 * the list back to the cache. current_page, isEnd and listProduct are the shared state tying these
 * steps together, and tapping a tile or cell opens the details screen for that category.
 */
package com.elvomex.cookbook.activity.classify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.Row;
import com.windwolf.common.utils.NetWorkUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.windwolf.utils.LogUtil;
import com.windwolf.view.base.ScrollViewLazy_OnScrollListener;
import com.elvomex.cookbook.BaseFragment;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.bean.Product;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.jsonpars.JsonParsUtil;
import com.elvomex.cookbook.utils.WriteFileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClassifyFragment extends BaseFragment{

	/**
	 * Inflated once and kept across view recreations, so every widget field below stays bound to
	 * this same tree.
	 */
	private View view;
	private LinearLayout food_ll;//其他广告分类动态布局容器
	
	private RelativeLayout hairdressing_rl,herbal_rl,court_rl,lose_weight_rl;
	private TextView hairdressing_text,herbal_text,court_text,lose_weight_text,classify_search_text;
	private ImageView hairdressing_img,herbal_img,court_img,lose_weight_img;
	
	private EditText classify_search_edit;
	
	private ScrollView class_lazysoll;
	
	//	数据列表
	private ArrayList<Product> listProduct;
	
	/**
	 * Set when a page returns fewer than pagerSize rows; while true, classify() only ends the
	 * refresh animation and sends no request, until a pull from start clears it.
	 */
	private boolean isEnd ;
	
	private ImageSpecialLoader imageSpecialLoader;
	
	//	自适应
	private PullToRefreshScrollView pull_refresh_scrollview;


	/**
	 * Index of the next page to request; 0 also tells callbackByExchange and loadDataUI to replace
	 * the list and refill the four tiles instead of appending.
	 */
	private int current_page = 0;
	private int pagerSize = 20;
	/**
	 * Set in onCreateView to the level-1 image folder plus "classify.txt"; both readCache and the
	 * save after each page use it.
	 */
	private String cachePath = "";
	
	public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// On a second call the cached view is returned, but it must first be detached from its old
    	// parent, since a view with a parent cannot be added to another container.
    	if(view == null){
    		view = inflater.inflate(R.layout.classify_layout, null);
    		
            hairdressing_rl = (RelativeLayout) view.findViewById(R.id.hairdressing_rl );
            herbal_rl = (RelativeLayout) view.findViewById(R.id.herbal_rl );
            court_rl = (RelativeLayout) view.findViewById(R.id.court_rl );
            lose_weight_rl = (RelativeLayout) view.findViewById(R.id.lose_weight_rl );
            
            classify_search_edit = (EditText) view.findViewById(R.id.classify_search_edit );
            classify_search_text = (TextView) view.findViewById(R.id.classify_search_text );
            
            hairdressing_text = (TextView) view.findViewById(R.id.hairdressing_text );
            herbal_text = (TextView) view.findViewById(R.id.herbal_text );
            court_text = (TextView) view.findViewById(R.id.court_text );
            lose_weight_text = (TextView) view.findViewById(R.id.lose_weight_text );
            
            hairdressing_img = (ImageView) view.findViewById(R.id.hairdressing_img );
            herbal_img = (ImageView) view.findViewById(R.id.herbal_img );
            court_img = (ImageView) view.findViewById(R.id.court_img );
            lose_weight_img = (ImageView) view.findViewById(R.id.lose_weight_img );
            
            food_ll = (LinearLayout) view.findViewById(R.id.food_ll );
            
            pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview );
            cachePath = CookBookAplication.getImgPath(1) + "classify.txt";
            class_lazysoll = pull_refresh_scrollview.getRefreshableView();
        	imageSpecialLoader = new ImageSpecialLoader(getActivity(), CookBookAplication.getImgPath(1));
    		
    		listProduct = new ArrayList<Product>();
    		
    		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
    		// The date at view creation; each refresh then shows its own time.
    		final String date = format.format(new Date());
    		pull_refresh_scrollview.getLoadingLayoutProxy().setLastUpdatedLabel(date);
    		
    		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
    			@Override
    			public void onRefresh(
    					PullToRefreshBase<ScrollView> refreshView) {
    				pull_refresh_scrollview.getLoadingLayoutProxy()
    						.setLastUpdatedLabel(format.format(new Date()));
    				// The mode name decides the action: a pull from the top resets paging and
    				// reloads page 0, a pull from the bottom fetches the next page, or just stops
    				// the spinner when offline.
    				if (pull_refresh_scrollview.getCurrentMode().toString()
    						.equals("PULL_FROM_START")) {
    		    		isEnd = false;
    					current_page = 0;
    					classify();
    					
    				} else if (pull_refresh_scrollview.getCurrentMode()
    						.toString().equals("PULL_FROM_END")) {
    					if (!NetWorkUtils.isNetworkConnected(getActivity())) {
    						pull_refresh_scrollview.onRefreshComplete();
    					} else {
    						classify();
    					}
    				}
    			}
    		
    		});
    		
    		// Each view gets its own listener instance; all of them dispatch on the clicked view's
    		// id.
    		classify_search_text.setOnClickListener(new mOnClickListener());
    		hairdressing_rl.setOnClickListener(new mOnClickListener());
    		herbal_rl.setOnClickListener(new mOnClickListener());
    		court_rl.setOnClickListener(new mOnClickListener());
    		lose_weight_rl.setOnClickListener(new mOnClickListener());
    	}else{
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
    	// listProduct is only non-null after onCreateView, so this reset is skipped if the view
    	// was never built.
    	if(listProduct != null){
    		isEnd = false;
			current_page = 0;
			listProduct.clear();
			if(!isFrist){
	    		readCache();
	    	}
	    	// The reload is not started here but one second later through mhandler, which puts the
	    	// pull view into its refreshing state.
	    	autoRefresh();
    	}
    }
    
    public void autoRefresh() {
		Message msg = new Message();
		msg.what = 1;
		mhandler.sendMessageDelayed(msg, 1 * 1000);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				pull_refresh_scrollview.setRefreshing();
			}
		};
	};
    
	/**
	 * Bottom-of-scroll handler that loads the next page when online and otherwise just ends the
	 * refresh state; top and scroll events do nothing.
	 */
	class mOnScrollListener implements ScrollViewLazy_OnScrollListener{
		@Override
		public void onTop() {
		}

		@Override
		public void onScroll() {
		}

		@Override
		public void onBottom() {
			System.out.println("===================>>>>>>滑动到底部");
			if(!NetWorkUtils.isNetworkConnected(getActivity())){
				pull_refresh_scrollview.onRefreshComplete();
			}else{
				classify();
			}
		}
		
	}
    
    /**
     * Shows the cached list first when isFrist is false, then, if online and not at the end, asks
     * the service for current_page; the reply arrives in callbackByExchange.
     */
    public void classify(){
    	if(!isFrist){
    		readCache();
    	}
    	if(!NetWorkUtils.isNetworkConnected(getActivity())){
    		pull_refresh_scrollview.onRefreshComplete();
    		ToastUtils.showTextToast(getActivity(), "亲，您的网络差，加载失败！");
    	}else{
    		if(isEnd){
    			pull_refresh_scrollview.onRefreshComplete();
    		}else{
    			try{
        			UoAction.setOnConsoleExchangeData(true);
            		Uoi uoi = new Uoi("classIfiCation");
            		uoi.set("current_page", current_page);
            		// Passing this fragment makes it the receiver of the exchange result.
            		ServicesBase.connectService(this, uoi, true);
            	}catch (JException e){
            		e.printStackTrace();
            	}
    		}
    	}
    	
    }
    
    @Override
    public void callbackByExchange(Uoi uoi, Uoo uoo) {
    	super.callbackByExchange(uoi, uoo);
    	// Ends the spinner before anything else, so it stops whether the reply succeeds, fails or
    	// is null.
    	pull_refresh_scrollview.onRefreshComplete();
    	if(uoo != null){
    		System.out.println("======返回结果======:" 
					+ uoo.oForm.toJson() + uoo.oForm.toString());
    		// For this result code the cached list is shown instead, with the same poor-network
    		// toast that classify() gives.
    		if(uoo.iCode == -1231234){
    			readCache();
    			ToastUtils.showTextToast(getActivity(),"亲，您的网络差，加载失败！");
    		}else{
    			if (uoi.sService.endsWith("classIfiCation") && uoo.iCode > 0) {
    				
    				// A first-page reply replaces the old list and rows rather than adding to
    				// them.
    				if(current_page == 0){
    					listProduct.clear();
    					food_ll.removeAllViews();
    				}
    				
    				try {
						DataSet data = uoo.getDataSet("PRODUCTLIST");
						if(data != null){
							Product mProduct;
							for (int i = 0; i < data.size(); i++) {
								mProduct = new Product();
								Row row = (Row) data.get(i);
								mProduct.setName(row.getString("NAME"));
								mProduct.setPath(row.getString("PATH"));
								mProduct.setCategory_id(row.getString("CATEGORY_ID"));
								// Rows already in the list are skipped, so a repeated page or a
								// cache read followed by a fresh reply does not add the same entry
								// twice.
								if (!listProduct.contains(mProduct)) {
									listProduct.add(mProduct);
								}
							}
							
							// Every page redraws the rows; only the first page fills the tiles.
							loadDataUI();
							
							// Advanced after loadDataUI so the first-page tiles are drawn while
							// current_page is still 0.
							current_page++;
							
							// A short page marks the end: 20 rows means more may follow and page 1
							// is requested next, while 7 rows sets isEnd and later pull-ups only
							// stop the spinner.
							if(data.size() < pagerSize){
								isEnd = true;
							}
							
							//保存当前信息
							WriteFileUtil.saveCache(cachePath, listProduct);
						}
					} catch (JException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showTextToast(getActivity(), uoo.sMsg);
				}
    		}
    	}
    }
    
    /**
     * Redraws from the whole listProduct: entries 0 to 3 go to the fixed tiles, and only when
     * current_page is 0, and entries from 4 on become rows of two.
     */
    public void loadDataUI(){
    	for(int i = 0; i < listProduct.size(); i++){
    		LogUtil.e("CkassuftFragment", listProduct.get(i).getName());
    	}
    	
    	// The rows are rebuilt from the whole list, so the old ones go first.
    	food_ll.removeAllViews();
    	if(current_page == 0){
    		if(listProduct.size() > 0){
        		// Tile sizes differ per slot: the first loads at half the screen width by 300, the
        		// second and third at 300 by 260, the fourth as a screen-width square.
        		imageSpecialLoader.loadImage(hairdressing_img,CookBookAplication.SCREEN_WIDTH / 2, 300, listProduct.get(0).getPath());
        		hairdressing_text.setText(listProduct.get(0).getName());
    		}
    		
    		if(listProduct.size() > 1){
    			imageSpecialLoader.loadImage(herbal_img,300, 260, listProduct.get(1).getPath());
    			herbal_text.setText(listProduct.get(1).getName());
    		}
    		
    		if(listProduct.size() > 2){
    			imageSpecialLoader.loadImage(court_img,300, 260, listProduct.get(2).getPath());
    			court_text.setText(listProduct.get(2).getName());
    		}
    		
    		if(listProduct.size() > 3){
    			imageSpecialLoader.loadImage(lose_weight_img,CookBookAplication.SCREEN_WIDTH, CookBookAplication.SCREEN_WIDTH, listProduct.get(3).getPath());
    			lose_weight_text.setText(listProduct.get(3).getName());
    		}
    	}
		
		// Indexes 4 and up are paired and the loop steps by two when a partner exists; with 9
		// entries the rows are (4,5), (6,7) and (8 alone).
		if(listProduct.size() > 4){
			for(int i = 4; i < listProduct.size(); i++){
				if(i + 1 < listProduct.size()){
					addView(listProduct.get(i),listProduct.get(i + 1),i);
					i = i + 1;
				}else{
					addView(listProduct.get(i),null,i);
				}
			}
		}
    }
    
	/**
	 * Builds one row for the food_ll container; the left cell always shows product1, and the right
	 * cell is filled and shown only when product2 is not null.
	 */
	public void addView(final Product product1, final Product product2, int position){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.classify_cate_layout, null);
		
		RelativeLayout cate_rl1;
		ImageView cate_img1;
		TextView cate_text1;
		cate_rl1 = (RelativeLayout) view.findViewById(R.id.cate_rl1);
		cate_img1 = (ImageView) view.findViewById(R.id.cate_img1);
		cate_text1 = (TextView) view.findViewById(R.id.cate_text1);
		
		cate_rl1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ClassifyDetailsActivity.class);
				intent.putExtra("category_id", product1.getCategory_id());
				intent.putExtra("title_name", product1.getName());
				startActivity(intent);
			}
		});
		
		cate_text1.setText(product1.getName());
		// A placeholder is set before the load so a reused layout never shows a stale picture
		// while the image loads.
		cate_img1.setImageResource(R.drawable.write_bg);
		// Unlike the fixed tiles, row images are loaded from the path prefixed with
		// Common.COMMON_BASEURL, and the row position is passed to the loader along with the view.
		imageSpecialLoader.loadImage(position, cate_img1,200, 200, Common.COMMON_BASEURL+product1.getPath());
		if(product2 != null){
			RelativeLayout cate_rl2;
			ImageView cate_img2;
			TextView cate_text2;
			
			cate_rl2 = (RelativeLayout) view.findViewById(R.id.cate_rl2);
			cate_img2 = (ImageView) view.findViewById(R.id.cate_img2);
			cate_text2 = (TextView) view.findViewById(R.id.cate_text2);
			
			cate_rl2.setVisibility(View.VISIBLE);
			cate_rl2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ClassifyDetailsActivity.class);
					intent.putExtra("category_id", product2.getCategory_id());
					intent.putExtra("title_name", product2.getName());
					startActivity(intent);
				}
			});
			
			cate_text2.setText(product2.getName());
			cate_img2.setImageResource(R.drawable.write_bg);
			imageSpecialLoader.loadImage(position, cate_img2,200, 200, Common.COMMON_BASEURL+product2.getPath());
		}
		
		food_ll.addView(view);
	}
	
	
    /**
     * Maps each tile to a fixed list index (0 to 3) and opens the details screen with that entry's
     * category id and name, showing a network toast when the list is still too short.
     */
    private class mOnClickListener implements View.OnClickListener{
    	Intent intent = null;
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.hairdressing_rl://美发
				if(listProduct.size() > 0){
					intent = new Intent(getActivity(),ClassifyDetailsActivity.class);
					intent.putExtra("category_id", listProduct.get(0).getCategory_id());
					intent.putExtra("title_name", listProduct.get(0).getName());
					startActivity(intent);
				}else{
					ToastUtils.showTextToast(getActivity(), "网络链接异常");
				}
				break;
			case R.id.herbal_rl://中药材
				if(listProduct.size() > 1){
					intent = new Intent(getActivity(),ClassifyDetailsActivity.class);
					intent.putExtra("category_id", listProduct.get(1).getCategory_id());
					intent.putExtra("title_name", listProduct.get(1).getName());
					startActivity(intent);
				}else{
					ToastUtils.showTextToast(getActivity(), "网络链接异常");
				}
				break;
			case R.id.court_rl://宫廷
				if(listProduct.size() > 2){
					intent = new Intent(getActivity(),ClassifyDetailsActivity.class);
					intent.putExtra("category_id", listProduct.get(2).getCategory_id());
					intent.putExtra("title_name", listProduct.get(2).getName());
					startActivity(intent);
				}else{
					ToastUtils.showTextToast(getActivity(), "网络链接异常");
				}
				break;
			case R.id.lose_weight_rl://瘦身
				if(listProduct.size() > 3){
					intent = new Intent(getActivity(),ClassifyDetailsActivity.class);
					intent.putExtra("category_id", listProduct.get(3).getCategory_id());
					intent.putExtra("title_name", listProduct.get(3).getName());
					startActivity(intent);
				}else{
					ToastUtils.showTextToast(getActivity(), "网络链接异常");
				}
				break;
			case R.id.classify_search_text://搜索
				// Blank or whitespace-only input is refused with a prompt; otherwise the trimmed
				// text is sent to the search screen with type 1 and the field is cleared.
				if(StringUtil.isNull(classify_search_edit.getText().toString().trim())){
					ToastUtils.showTextToast(getActivity(), "请输入搜索内容");
				}else{
					intent = new Intent(getActivity(),ClassifySearchAcitvity.class);
					intent.putExtra("edit_content", classify_search_edit.getText().toString().trim());
					intent.putExtra("type", 1);
					startActivity(intent);
					classify_search_edit.setText("");
				}
				break;
			}
			
		}
    }
    
    /**
     * 读取缓存信息
     */
    public void readCache(){
    	// Loads the list saved by callbackByExchange; when the file has content it is parsed into
    	// listProduct, drawn through loadDataUI and the scroll view is made visible.
    	String JosnStr = WriteFileUtil.readFileData(cachePath);
    	if(!StringUtil.isNull(JosnStr)){
    		JsonParsUtil.getProductListData(JosnStr, listProduct, 2);
    		System.out.println("========listProduct======>>>>" + listProduct.size());
    		loadDataUI();
    		class_lazysoll.setVisibility(View.VISIBLE);
    	}
    }
    
}
