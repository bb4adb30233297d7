/*
 * Lists goods in a grid, loading pages of "selectGoods" results and appending them as the user
 * scrolls to the end. onCreate wires the adapter, click and scroll listeners and requests page 0.
 * callbackByExchange turns each returned row into a Goods, advances current_page and decides
 * whether more pages remain. Tapping an item opens a detail screen with that Goods passed as a
 * serializable extra.
 */
package com.elvomex.cookbook.activity.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.Row;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.adapter.OrderAdapter;
import com.elvomex.cookbook.bean.Goods;
import com.elvomex.cookbook.exchange.ServicesBase;

import java.util.ArrayList;

public class OrderActivity extends BaseActivity {

	/**
	 * Next page to request; it is incremented only after a successful page.
	 */
	private int current_page = 0;
	private ArrayList<Goods> goodsList;
	private GridView order_gridview;
	private OrderAdapter orderAdapter;
	/**
	 * Set when a page comes back short; while true, loadData sends nothing.
	 */
	private boolean isEnds;
	private RelativeLayout back_rl;
	private ImageSpecialLoader imageSpecialLoader;
	private TextView common_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		order_gridview = (GridView) findViewById(R.id.order_gridview);	
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		goodsList = new ArrayList<Goods>();
		imageSpecialLoader = new ImageSpecialLoader(this, CookBookAplication.getImgPath(2));
		orderAdapter = new OrderAdapter(this,imageSpecialLoader);
		orderAdapter.setGoodsList(goodsList);
		order_gridview.setAdapter(orderAdapter);
		common_title_text.setText("订购");
		order_gridview.setOnScrollListener(new mListOnScrollListener());
		order_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(OrderActivity.this,
						OrderDeatilActvity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", goodsList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		loadData();
		back_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The progress dialog is shown before the request and only when another page is expected.
	 */
	public void loadData() {
		if (!isEnds) {
			mProgressDialog.show();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("selectGoods");
				uoi.set("current_page", current_page);
				ServicesBase.connectService(this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo == null) {
			return;
		}
		// -1231234 marks a failed network exchange
		if (uoo.iCode == -1231234) {
			ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			return;
		}

		if (uoi.sService.equals("selectGoods") && uoo.iCode > 0) {
			try {
				if (uoo.getDataSet("GOODS") == null) {
					return;
				}
				DataSet dataset = uoo.getDataSet("GOODS");

				// Rows are appended and the list is never cleared, so pages build up in request
				// order.
				for (int i = 0; i < dataset.size(); i++) {
					Goods bean = new Goods();
					Row row = (Row) dataset.get(i);
					bean.setCreate_time(row.getString("CREATE_TIME"));
					bean.setGoods_desc(row.getString("GOODS_DESC"));
					bean.setGoods_id(row.getString("GOODS_ID"));
					bean.setGoods_name(row.getString("GOODS_NAME"));
					bean.setGoods_original_price(row
							.getString("GOODS_ORIGINAL_PRICE"));
					bean.setGoods_price(row.getString("GOODS_PRICE"));

					bean.setIs_deleted(row.getString("IS_DELETED"));
					bean.setIs_new(row.getString("IS_NEW"));
					// PICTURE_PATH holds image paths joined by semicolons; for example,
					// "a.jpg;b.jpg" gives a list of two paths.
					if(!StringUtil.isNull(row.getString("PICTURE_PATH"))){
						String[] imageArr= row.getString("PICTURE_PATH").split(";");
						ArrayList<String> listImage=new ArrayList<String>();
						for(int j=0;j<imageArr.length;j++){
							listImage.add(imageArr[j]);
						}
						bean.setListImage(listImage);
					}
					bean.setSale_person_count(row
							.getString("SALE_PERSON_COUNT"));
					goodsList.add(bean);
				}
				orderAdapter.notifyDataSetChanged();
				current_page++;
				// Ten items are expected per page; after the first page, 10 goods give 10 < 10,
				// which is false, so paging goes on, while 7 goods give 7 < 10 and end it.
				if (goodsList.size() < (current_page * 10)) {
					isEnds = true;
				}

			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pauses image loading during drag or fling and asks for the next page when scrolling stops at
	 * the last item.
	 */
	private class mListOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageSpecialLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Only an idle stop on the final item triggers loadData, which does nothing once
				// isEnds is set.
				if(view.getLastVisiblePosition() == view.getCount()-1){
				    loadData();
				}
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				// The last index is kept inside goodsList; with an empty list, end becomes -1.
				if(end >=goodsList.size())
					end =goodsList.size()-1;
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
