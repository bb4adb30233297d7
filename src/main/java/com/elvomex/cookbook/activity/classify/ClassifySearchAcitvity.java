/*
 * Runs a paged product search, either by name alone or by name within a category, and lists the
 * results. The launching intent supplies the preset text, a category id and a type that picks the
 * request kind. Requests go out through ServicesBase.connectService, and the reply comes back in
 * callbackByExchange. That callback appends rows to searchList and advances current_page. The
 * search button, the scroll listener and onCreate all share current_page and isEnd, which decide
 * whether another page is fetched.
 */
package com.elvomex.cookbook.activity.classify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.elvomex.cookbook.activity.hot.HotDeatilActivity;
import com.elvomex.cookbook.adapter.ClassifySearchAdapter;
import com.elvomex.cookbook.bean.Product;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.utils.KeyboardUtil;

import java.util.ArrayList;

/**
 * Holds the search screen's state: the view references, the result list that is shared with the
 * adapter, and the paging counters.
 */
public class ClassifySearchAcitvity extends BaseActivity {
	private RelativeLayout back_rl;
	private TextView common_title_text, classify_search_text, delete_text;
	private EditText classify_search_edit;
	private ListView classify_search_listview;
	private ArrayList<Product> searchList;
	private ClassifySearchAdapter mClassifySearchAdapter;
	private String edit_content, category_id;
	/**
	 * type is overwritten from the intent in onCreate, where it defaults to 0. current_page counts
	 * the pages already received, and pagerSize is the row count that marks a full page.
	 */
	private int type = -1, current_page = 0, pagerSize = 10;
	private ImageSpecialLoader imageLoader;
	/**
	 * Set once a reply leaves fewer rows than a full set of pages would hold. While it is true,
	 * search and ClassifyDetailsSearch send nothing.
	 */
	private boolean isEnd;
	private TextView no_seatch_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_search_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		classify_search_text = (TextView) findViewById(R.id.classify_search_text);
		classify_search_edit = (EditText) findViewById(R.id.classify_search_edit);
		classify_search_listview = (ListView) findViewById(R.id.classify_search_listview);
		delete_text = (TextView) findViewById(R.id.delete_text);
		no_seatch_text = (TextView) findViewById(R.id.no_seatch_text);
		common_title_text.setText("搜索");
		back_rl.setOnClickListener(new mOnClickListener());
		classify_search_text.setOnClickListener(new mOnClickListener());
		delete_text.setOnClickListener(new mOnClickListener());
		searchList = new ArrayList<Product>();
		imageLoader = new ImageSpecialLoader(this,
				CookBookAplication.getImgPath(1));
		mClassifySearchAdapter = new ClassifySearchAdapter(this, imageLoader);
		classify_search_listview.setAdapter(mClassifySearchAdapter);
		classify_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ClassifySearchAcitvity.this, HotDeatilActivity.class);
						intent.putExtra("product_id", searchList.get(position).getProduct_id());
						intent.putExtra("title", searchList.get(position).getName());
						startActivityForResult(intent, 1);

					}
				});
		classify_search_listview
				.setOnScrollListener(new mListOnScrollListener());
		edit_content = getIntent().getStringExtra("edit_content");
		// Type 1 searches by name only, and any other value searches inside category_id.
		type = getIntent().getIntExtra("type", 0);
		category_id = getIntent().getStringExtra("category_id");
		if (getIntent().getStringExtra("edit_content") != null) {
			classify_search_edit.append(edit_content);
		}
		// Registered after the prefill, so appending edit_content does not run the watcher for
		// that text.
		classify_search_edit.addTextChangedListener(new textWatcher());
		if (type == 1) {
			// Only type 1 searches as soon as the screen opens. Other types wait for the search
			// button.
			search();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 carries updated comment and like counts for one product from the detail
		// screen. The request code is not checked.
		if (resultCode==10) {
			Bundle bundle =data.getExtras();
			String commentcount=bundle.getString("commentcount");
			String likeCount=bundle.getString("likeCount");
			String product_id = bundle.getString("product_id");
			// Scans the whole list without breaking, so every entry with a matching product_id
			// gets the new counts.
			for (int i = 0; i < searchList.size(); i++) {
				if(searchList.get(i).getProduct_id().equals(product_id)){
					searchList.get(i).setComment_num(commentcount);
					searchList.get(i).setLike_num(likeCount);
				}
			}
			mClassifySearchAdapter.notifyDataSetChanged();
		}
	}
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				KeyboardUtil.hideSoftInput(ClassifySearchAcitvity.this,
						back_rl);
				finish();
				break;
			// An empty or blank query shows a toast. Otherwise the list, the page counter and
			// isEnd are reset, so the new query starts again from page 0 with an empty list.
			case R.id.classify_search_text:
				if (StringUtil.isNull(classify_search_edit.getText().toString()
						.trim())) {
					ToastUtils.showTextToast(ClassifySearchAcitvity.this,
							"请输入搜索内容");
				} else {
					delete_text.setVisibility(View.GONE);
					searchList.clear();
					mClassifySearchAdapter.notifyDataSetChanged();
					if (type == 1) {
						current_page = 0;
						isEnd = false;
						search();
					} else {
						current_page = 0;
						isEnd = false;
						ClassifyDetailsSearch(category_id);
					}
				}
				break;
			case R.id.delete_text:
				// Clearing the text makes the watcher's onTextChanged hide delete_text again.
				classify_search_edit.setText("");
				break;
			}
		}

	}

	/**
	 * Requests the current page of products by name only. The text is sent untrimmed, while
	 * ClassifyDetailsSearch trims it.
	 */
	public void search() {
		if (!isEnd) {
			// The dialog is shown only when a request is actually sent. A call made after isEnd is
			// set does nothing.
			mProgressDialog.show();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("selectProduct");
				uoi.set("type", 3);
				uoi.set("Product_name", classify_search_edit.getText().toString());
				uoi.set("Current_page", current_page);
				ServicesBase.connectService(this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like search, but also sends the category id and trims the query text.
	 */
	public void ClassifyDetailsSearch(String id) {
		if (!isEnd) {
			mProgressDialog.show();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("selectProduct");
				uoi.set("type", 3);
				uoi.set("Category_id", id);
				uoi.set("Current_page", current_page);
				uoi.set("Product_name", classify_search_edit.getText().toString()
						.trim());
				ServicesBase.connectService(this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo != null) {
			System.out.println("============返回提示消息:" + uoo.sMsg
					+ "返回消息提示码:" + uoo.iCode + "=========返回结果=======" + uoo.oForm.toString());
			// A code of -1231234 gets a network-failure toast and no change to the list or paging.
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			} else {
				if (type == 1) {
					if (uoi.sService.equals("selectProduct") && uoo.iCode > 0) {
						try {
							if (uoo.getDataSet("PRODUCTLIST") != null) {
								DataSet data = uoo.getDataSet("PRODUCTLIST");
								for (int i = 0; i < data.size(); i++) {
									Product mProduct = new Product();
									Row row = (Row) data.get(i);
									mProduct.setPath(row.getString("PATH")); 
									mProduct.setName(row.getString("NAME"));
									mProduct.setBref(row.getString("BREF"));
									mProduct.setComment_num(row.getString("COMMENT_NUM"));
									mProduct.setProduct_id(row.getString("PRODUCT_ID"));
									mProduct.setLike_num(row.getString("LIKE_NUM"));
									// Rows are appended, not replaced, so later pages pile up
									// after earlier ones in the same searchList that the adapter
									// is given below.
									searchList.add(mProduct);
								}
								if (searchList.size() == 0) {
									no_seatch_text.setVisibility(View.VISIBLE);
									classify_search_listview
											.setVisibility(View.GONE);
								} else {
									no_seatch_text.setVisibility(View.GONE);
									classify_search_listview
											.setVisibility(View.VISIBLE);
								}
								mClassifySearchAdapter.setSearchList(searchList);
								mClassifySearchAdapter.notifyDataSetChanged();
								System.out.println("-----------searchList-----"
										+ searchList.size());
							}
							// Paging example: a first reply of 10 rows gives size 10 and page 1,
							// and since 10 < 10 is false, more can load. A second reply of 4 rows
							// gives size 14 and page 2, and 14 < 20 sets isEnd. A reply with no
							// PRODUCTLIST still advances the page, so the size falls short and
							// paging stops.
							current_page++;
							if (searchList.size() < current_page * pagerSize) {
								isEnd = true;
							}

						} catch (JException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showTextToast(this, uoo.sMsg);
					}
				} else if (type == 2) {
					// Same handling as type 1, and the same paging rule applies.
					if (uoi.sService.equals("selectProduct") && uoo.iCode > 0) {
						try {
							if (uoo.getDataSet("PRODUCTLIST") != null) {
								DataSet data = uoo.getDataSet("PRODUCTLIST");
								for (int i = 0; i < data.size(); i++) {
									Product mProduct = new Product();
									Row row = (Row) data.get(i);
									mProduct.setPath(row.getString("PATH"));
									mProduct.setName(row.getString("NAME"));
									mProduct.setLike_num(row
											.getString("LIKE_NUM"));
									mProduct.setBref(row.getString("BREF"));
									mProduct.setProduct_id(row
											.getString("PRODUCT_ID"));
									mProduct.setComment_num(row
											.getString("COMMENT_NUM"));
									searchList.add(mProduct);
								}
								if (searchList.size() == 0) {
									no_seatch_text.setVisibility(View.VISIBLE);
									classify_search_listview
											.setVisibility(View.GONE);
								} else {
									no_seatch_text.setVisibility(View.GONE);
									classify_search_listview
											.setVisibility(View.VISIBLE);
								}
								mClassifySearchAdapter.setSearchList(searchList);
								mClassifySearchAdapter.notifyDataSetChanged();
								System.out.println("-----------searchList-----"
										+ searchList.size());
							}
							current_page++;
							if (searchList.size() < current_page * pagerSize) {
								isEnd = true;
							}
						} catch (JException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showTextToast(this, uoo.sMsg);
					}
				}
			}
		}
	}

	/**
	 * Fetches the next page when scrolling stops at the bottom, and limits image loading to the
	 * rows in view.
	 */
	private class mListOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Fires each time scrolling stops on the last row. The isEnd guard inside the
				// search methods is what prevents extra requests.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (type == 1) {
						search();
					} else {
						ClassifyDetailsSearch(category_id);
					}
				}
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				// Clamps the range to searchList's last index. With an empty list, end becomes -1.
				if (end >= searchList.size()) {
					end = searchList.size() - 1;
				}
				// Image loading stays locked during touch scrolls and flings, and is released here
				// for the visible range once scrolling stops.
				imageLoader.setLoadLimit(start, end);
				imageLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}

	private class textWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Shows the clear button only while the field holds text.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			if (StringUtil.isNull(str)) {
				delete_text.setVisibility(View.GONE);
			} else {
				delete_text.setVisibility(View.VISIBLE);
			}
		}

	}
}
