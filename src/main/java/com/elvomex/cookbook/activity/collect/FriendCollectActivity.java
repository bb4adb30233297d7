/*
 * Shows a paged list of moments the member has collected, lets the member open, like, share or
 * batch-delete them, and reports some removed rows back to the caller. Each request goes out
 * through ServicesBase.connectService, and its reply comes back in callbackByExchange, which
 * branches on the service name to append a page, drop deleted rows, update like state or update
 * the share count. Row clicks store the row index in clickPosition, and onActivityResult, the like
 * and share replies and the share handler read it later. They act on whichever row was clicked
 * last. Rows whose HE_NO matches the stored member number and that leave the list are gathered in
 * new_list and returned with result code 5 when the screen closes.
 */
package com.elvomex.cookbook.activity.collect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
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
import com.elvomex.cookbook.activity.friends.FriendDetailsActivity;
import com.elvomex.cookbook.activity.mycenter.MyHomepageActivity;
import com.elvomex.cookbook.adapter.mycenter.FriendCollectAdapter;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.exchange.PordectApi;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.view.base.SharePopWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendCollectActivity extends BaseActivity {
	private RelativeLayout back_rl;
	private FriendCollectAdapter mFriendCollectAdapter;
	private ListView friend_collect_list;
	/**
	 * listMoments backs the adapter and holds the visible rows. new_list holds rows to hand back
	 * on exit. listData gathers every row marked at a successful batch delete and drives the
	 * id-matching removal pass.
	 */
	private ArrayList<Moments> listMoments, new_list, listData;

	private TextView common_title_text, compile_text, delect_text,
			empty_coolect_text, back_btn;
	/**
	 * isDelete is true while edit mode is on. isEnd is set once a short page arrives, and from
	 * then on loadData sends nothing.
	 */
	private boolean isDelete, isEnd;
	private SharePopWindow sharePopWindow;

	private ImageSpecialLoader imageSpecialLoader;
	/**
	 * Index into listMoments of the row last clicked. Share, like and detail results are applied
	 * to this index.
	 */
	private int clickPosition;
	private HashMap<String, String> mapData;

	/**
	 * Zero-based page index sent with each list request. It advances by one after each successful
	 * list reply.
	 */
	private int current_page = 0;
	/**
	 * Only compared with the reply size to detect the last page. It is never sent with the
	 * request.
	 */
	private int pagerSize = 10;

	/**
	 * Passed to SharePopWindow in onCreate so the window can post its choice back here. Only
	 * message 3 acts.
	 */
	Handler mhandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// share link chosen in the share window
			case 3:
				// clickPosition here is the row whose share button opened the window.
				PordectApi.prmShare(listMoments.get(clickPosition).getMomentsId(),
						mProgressDialog, 1, FriendCollectActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_collect_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		compile_text = (TextView) findViewById(R.id.compile_text);
		friend_collect_list = (ListView) findViewById(R.id.friend_collect_list);
		delect_text = (TextView) findViewById(R.id.delect_text);
		empty_coolect_text = (TextView) findViewById(R.id.empty_coolect_text);
		back_btn = (TextView) findViewById(R.id.back_btn);
		common_title_text.setText("好友收藏");

		back_rl.setOnClickListener(new mOnClickListener());
		compile_text.setOnClickListener(new mOnClickListener());
		delect_text.setOnClickListener(new mOnClickListener());

		// The window gets mhandle, so a share choice ends in handleMessage case 3.
		sharePopWindow = new SharePopWindow(FriendCollectActivity.this, mhandle);

		imageSpecialLoader = new ImageSpecialLoader(FriendCollectActivity.this,
				CookBookAplication.getImgPath(0));

		// The adapter gets a fresh mOnClickListener, so clicks on row views land in the same
		// switch as the title bar clicks.
		mFriendCollectAdapter = new FriendCollectAdapter(
				FriendCollectActivity.this, new mOnClickListener(),
				imageSpecialLoader);
		// Later code adds to and removes from this same list object and then calls
		// notifyDataSetChanged to redraw.
		listMoments = new ArrayList<Moments>();
		mFriendCollectAdapter.setListMoments(listMoments);
		friend_collect_list.setAdapter(mFriendCollectAdapter);
		// The scroll listener pauses image loading and triggers the next page load.
		friend_collect_list.setOnScrollListener(new mListOnScrollListener());
		new_list = new ArrayList<Moments>();
		listData = new ArrayList<Moments>();
		// Requests the first page, with current_page still 0.
		loadData();

	}

	/**
	 * 加载收藏列表
	 */
	public void loadData() {
		// After the last page has arrived, this returns without showing the progress dialog.
		if (!isEnd) {
			mProgressDialog.show();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("momentsFavoritesList");
				// The member and openid read here default to null when they were never stored.
				uoi.set("MEMBER_NO",
						CookBookAplication.systemSp.getString("member", null));
				uoi.set("OPENID",
						(CookBookAplication.systemSp.getString("openid", null)));
				// Sends the page index. The reply's row count then decides isEnd.
				uoi.set("current_page", current_page);
				ServicesBase.connectService(FriendCollectActivity.this, uoi,
						true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除
	 * 
	 * @param id
	 */
	public void delete(String id) {
		// id is the comma-joined list built by the delect_text click, e.g. "12,15". The reply is
		// handled in the prmoFavorites branch of callbackByExchange.
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("prmoFavorites");
			uoi.set("MEMBER_NO",
					CookBookAplication.systemSp.getString("member", "1"));
			uoi.set("moments_id", id);
			uoi.set("OPENID",
					(CookBookAplication.systemSp.getString("openid", null)));
			ServicesBase.connectService(FriendCollectActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞和收藏
	 */
	public void prmoChanAndFavorites(String momentid, String method) {
		// method becomes the service name. Here it is only called with "prmoChan", whose reply
		// updates the like state of clickPosition.
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi(method);
			uoi.set("MOMENTS_ID", momentid);
			uoi.set("MEMBER_NO",
					CookBookAplication.systemSp.getString("member", "1"));
			uoi.set("OPENID",
					CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(FriendCollectActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("============" + ">>>>" + resultCode);
		// Result code 4 comes back from the detail screen opened for row clickPosition. Status "1"
		// replaces that row with the returned bean. Status "0" removes it, and if the current
		// member wrote it, the row is first recorded in new_list.
		if (resultCode == 4) {
			Moments bean = (Moments) data.getExtras().getSerializable("bean");
			System.out.println("=======getFstatus=====>>>>" + bean.getFstatus());
			if (bean.getFstatus().equals("1")) {
				listMoments.set(clickPosition, bean);
			} else if (bean.getFstatus().equals("0")) {
				if (bean.getHeNo().equals(
						CookBookAplication.systemSp.getString("member", "-1"))) {
					listMoments.get(clickPosition).setFstatus("0");
					new_list.add(listMoments.get(clickPosition));
				}
				listMoments.remove(clickPosition);
			}
			// requestCode is not checked, so any child that returns result code 4 with a "bean"
			// extra updates the list.
			mFriendCollectAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (null != uoo) {
			System.out.println("============" + "返回提示消息:" + uoo.sMsg + "返回消息提示码:"
					+ uoo.iCode + "=========" + "返回结果=======" + uoo.oForm.toString());
			// connection failure code
			if (uoo.iCode == -1231234) {
				ToastUtils.showTextToast(FriendCollectActivity.this, "亲，您的网络差，加载失败！");
			} else if ((uoi.sService.equals("momentsFavoritesList"))
					&& uoo.iCode > 0) {
				try {
					// Each MOMENTS row becomes one Moments appended at the end of the list, so
					// pages stack in arrival order.
					if (uoo.getDataSet("MOMENTS") != null) {
						DataSet data = uoo.getDataSet("MOMENTS");
						for (int i = 0; i < data.size(); i++) {

							Moments mMoments = new Moments();
							Row row = (Row) data.get(i);
							mMoments.setHe_path(row.getString("HE_PATH"));
							mMoments.setHe_name(row.getString("HE_NAME"));
							mMoments.setHeNo(row.getString("HE_NO"));
							// The detail screen's author avatar reads the author as memberNo.
							mMoments.setMemberNo(row.getString("HE_NO"));
							mMoments.setHe_address(row.getString("HE_ADDRESS"));
							mMoments.setLikeNum(row.getString("LIKE_NUM"));
							mMoments.setCommentNum(row.getString("COMMENT_NUM"));
							mMoments.setContent(row.getString("CONTENT"));
							mMoments.setMoments_title(row
									.getString("MOMENTS_TITLE"));
							// The time shown as the post time is the collect time, not the time
							// the moment was posted.
							mMoments.setPostTime(row.getString("COLLECT_TIME"));
							mMoments.setFavoritesNum(row
									.getString("FAVORITES_NUM"));
							mMoments.setCollect_id(row.getString("COLLECT_ID"));
							mMoments.setMomentsId(row.getString("MOMENTS_ID"));
							mMoments.setPstatus(row.getString("PSTATUS"));
							mMoments.setShareNum(row.getString("SHARE_NUM"));
							System.out.println("=========row===>>"
									+ row.getString("FSTATUS"));
							// FSTATUS is only logged. Every loaded row is marked collected ("1"),
							// which onActivityResult later compares against.
							mMoments.setFstatus("1");
							// PATHSTR is split on commas, e.g. "a.jpg,b.jpg" gives two images.
							// When PATHSTR is empty, no image list is set on the row.
							if (!StringUtil.isNull(row.getString("PATHSTR"))) {
								ArrayList<String> listImage = new ArrayList<String>();
								String[] imageArr = row.getString("PATHSTR")
										.split(",");
								if (imageArr != null) {
									for (int j = 0; j < imageArr.length; j++) {
										listImage.add(imageArr[j]);
									}
								}
								mMoments.setListImage(listImage);
							}
							listMoments.add(mMoments);
						}
						mFriendCollectAdapter.notifyDataSetChanged();
					}
					// The counter advances even when the reply has no MOMENTS set. In that case
					// isEnd is also set just below.
					current_page++;
					// Paging ends when a reply brings fewer rows than a full page, e.g. 7 rows end
					// it and 10 rows let the next scroll load again, whatever was deleted since.
					if (uoo.getDataSet("MOMENTS") == null
							|| uoo.getDataSet("MOMENTS").size() < pagerSize) {
						isEnd = true;
					}
					// When the list is empty, the empty text shows, the edit button hides and edit
					// mode is reset.
					if (listMoments.size() == 0) {
						empty_coolect_text.setVisibility(View.VISIBLE);
						compile_text.setVisibility(View.GONE);
						isDelete = false;
						common_title_text.setText("好友收藏");
						back_btn.setBackgroundResource(R.drawable.button_back_selector);
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if ((uoi.sService.equals("prmoFavorites")) && uoo.iCode > 0) {
				try {
					// Only STATUS 0 changes the list. Any other status leaves the marked rows in
					// place.
					if (uoo.getInt("STATUS") == 0)

					{
						// First pass: every marked row goes into listData. Marked rows whose HE_NO
						// matches the stored member number are also flagged uncollected and queued
						// in new_list.
						for (int i = 0; i < listMoments.size(); i++) {
							Moments bean = listMoments.get(i);
							if (bean.isClick()) {
								if (bean.getHeNo().equals(
										CookBookAplication.systemSp.getString(
												"member", "-1"))) {
									bean.setFstatus("0");
									new_list.add(bean);
								}
								listData.add(bean);
							}
						}

						// Rows are matched and dropped from listMoments by moment id, not by
						// position.
						for (int i = 0; i < listData.size(); i++) {
							for (int j = 0; j < listMoments.size(); j++) {
								if (listData
										.get(i)
										.getMomentsId()
										.equals(listMoments.get(j)
												.getMomentsId())) {
									listMoments.remove(j);
								}
							}
						}
						// When the delete empties the list, edit mode ends and both title bar
						// buttons hide.
						if (listMoments.size() == 0) {
							isDelete = false;
							common_title_text.setText("好友收藏");
							compile_text.setVisibility(View.GONE);
							delect_text.setVisibility(View.GONE);
							empty_coolect_text.setVisibility(View.VISIBLE);
							back_btn.setBackgroundResource(R.drawable.button_back_selector);
						}
						mFriendCollectAdapter.notifyDataSetChanged();
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if ((uoi.sService.equals("prmoChan")) && uoo.iCode > 0) {
				try {
					System.out.println("==============>>>"
							+ listMoments.get(clickPosition).getLikeNum());
					// STATUS "1" or "0" sets the like flag on the clicked row. LIKE_NUM from the
					// reply replaces the count in every case.
					if (uoo.getString("STATUS").equals("1"))

					{
						listMoments.get(clickPosition).setPstatus("1");
					} else if (uoo.getString("STATUS").equals("0"))

					{
						listMoments.get(clickPosition).setPstatus("0");
					}
					listMoments.get(clickPosition).setLikeNum(
							uoo.getString("LIKE_NUM"));
					mFriendCollectAdapter.notifyDataSetChanged();

				} catch (JException e) {
					e.printStackTrace();
				}

			} else if ((uoi.sService.equals("addShareNum")) && uoo.iCode > 0) {
				// The new share count comes from PordectApi.parsePrmShareData and goes onto the
				// row whose share button was clicked.
				System.out.println("=============>>>>addShareNum");
				listMoments.get(clickPosition).setShareNum(
						PordectApi.parsePrmShareData(uoi, uoo));
				mFriendCollectAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (new_list.size() > 0) {
				Intent data = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("list", new_list);
				data.putExtras(b);
				setResult(5, data);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles both title bar buttons and the per-row views by switching on view id. Every row view
	 * needs an Integer position tag.
	 */
	private class mOnClickListener implements View.OnClickListener {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.head_portrait_text:
				// Each clickable row view carries its position in listMoments as an Integer tag.
				// clickPosition keeps it for the later result, reply or share callback.
				clickPosition = (Integer) v.getTag();
				Intent intent = new Intent(FriendCollectActivity.this,
						MyHomepageActivity.class);
				// When the author is the current member, type 2 opens the member's own homepage.
				// Otherwise type 1 opens the author's page by HE_NO.
				if (listMoments.get(clickPosition).getHeNo()
						.equals(CookBookAplication.systemSp.getString("member", "0"))) {
					intent.putExtra("type", 2);
					intent.putExtra("my_id", CookBookAplication.systemSp.getString("member", "0"));
				} else {
					intent.putExtra("type", 1);
					intent.putExtra("my_id", listMoments.get(clickPosition).getHeNo());
				}
				startActivity(intent);
				break;
			// Opens the detail screen without comment focus using request code 1. The result code
			// 4 it may return is applied in onActivityResult.
			case R.id.content_imageview:
				clickPosition = (Integer) v.getTag();
				this.intent = new Intent(FriendCollectActivity.this,
						FriendDetailsActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putBoolean("iscomment", false);
				bundle3.putSerializable("moments", listMoments.get(clickPosition));
				this.intent.putExtras(bundle3);
				startActivityForResult(this.intent, 1);
				break;
			case R.id.back_rl:
				// In edit mode, back_rl leaves edit mode: it clears all marks and returns the
				// adapter to type 1. It does not close the screen.
				if (isDelete) {
					isDelete = false;
					compile_text.setVisibility(View.VISIBLE);
					delect_text.setVisibility(View.GONE);
					common_title_text.setText("好友收藏");
					back_btn.setBackgroundResource(R.drawable.button_back_selector);

					for (int i = 0; i < listMoments.size(); i++) {
						listMoments.get(i).setClick(false);
					}
					mFriendCollectAdapter.setType(1);
					mFriendCollectAdapter.notifyDataSetChanged();
				} else {
					if (new_list.size() > 0) {
						Intent data = new Intent();
						Bundle b = new Bundle();
						b.putSerializable("list", new_list);
						data.putExtras(b);
						setResult(5, data);
					}
					finish();
				}
				break;
			// Same detail screen as the image and food clicks, but with iscomment true and type 3
			// in the extras.
			case R.id.comment_rl:
				clickPosition = (Integer) v.getTag();
				System.out.println("==========>>" + clickPosition);
				this.intent = new Intent(FriendCollectActivity.this,
						FriendDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putBoolean("iscomment", true);
				bundle.putSerializable("moments", listMoments.get(clickPosition));
				System.out.println("=====listMoments===>>"
						+ listMoments.get(clickPosition).getFstatus()
						+ listMoments.get(clickPosition).getPstatus());
				this.intent.putExtras(bundle);
				startActivityForResult(this.intent, 1);
				break;
			case R.id.food_rl:
				clickPosition = (Integer) v.getTag();
				this.intent = new Intent(FriendCollectActivity.this,
						FriendDetailsActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("iscomment", false);
				bundle1.putSerializable("moments", listMoments.get(clickPosition));
				this.intent.putExtras(bundle1);
				startActivityForResult(this.intent, 1);
				break;

			// Every row here is already collected, so this only shows a notice.
			case R.id.collect_rl:
				ToastUtils.showTextToast(FriendCollectActivity.this, "您已经收藏");

				break;
			case R.id.praise_rl:
				// Toggles the like on the server. The prmoChan reply applies the new state to
				// clickPosition.
				clickPosition = (Integer) v.getTag();
				prmoChanAndFavorites(listMoments.get(clickPosition).getMomentsId(),
						"prmoChan");
				break;
			// The window opens first, and then its map is filled from the clicked row. The actual
			// share request is sent later from mhandle case 3.
			case R.id.share_rl:
				clickPosition = (Integer) v.getTag();
				sharePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				mapData = new HashMap<String, String>();
				mapData.put("manageid", listMoments.get(clickPosition).getMomentsId());
				mapData.put("title", listMoments.get(clickPosition).getMoments_title());
				mapData.put("content", listMoments.get(clickPosition).getContent());
				// The first image is used when the row has any, e.g. ["a.jpg","b.jpg"] gives
				// "a.jpg". Otherwise the map gets "-1".
				if (listMoments.get(clickPosition).getListImage() != null
						&& listMoments.get(clickPosition).getListImage().size() > 0) {
					mapData.put("imageUrl", listMoments.get(clickPosition)
							.getListImage().get(0));
				} else {
					mapData.put("imageUrl", "-1");
				}
				mapData.put("urlType", "2");
				mapData.put("member_id", listMoments.get(clickPosition).getHeNo());
				sharePopWindow.setMap(mapData);
				break;
			case R.id.compile_text:
				// Edit mode needs at least one row. Adapter type 2 switches the rows to their
				// editable layout.
				if (listMoments.size() > 0) {
					compile_text.setVisibility(View.GONE);
					delect_text.setVisibility(View.VISIBLE);
					common_title_text.setText("编辑");
					back_btn.setBackgroundResource(R.drawable.complete_select);
					mFriendCollectAdapter.setType(2);
					mFriendCollectAdapter.notifyDataSetChanged();
					isDelete = true;
				} else {
					ToastUtils.showTextToast(FriendCollectActivity.this,
							"你暂时没有收藏");

				}

				break;
			case R.id.delect_text:
				String id = "";
				// Builds the ids of marked rows, each followed by a comma. For example, marked ids
				// 12 and 15 give "12,15,".
				for (int i = 0; i < listMoments.size(); i++) {

					Moments bean = listMoments.get(i);
					if (bean.isClick()) {
						id = id + bean.getMomentsId() + ",";
						System.out.println("------------id--------" + id);
					}
				}

				if (StringUtil.isNull(id)) {
					ToastUtils.showTextToast(FriendCollectActivity.this,
							"请选择要删除的内容");
				} else {
					// Drops the trailing comma, so "12,15," becomes "12,15" before the request is
					// sent.
					id = id.substring(0, id.length() - 1);
					delete(id);
					System.out.println("==================选中 id========>>>" + id);
					System.out.println("-----------截取后的id------------" + id);
				}
				break;

			}
		}
	}

	/**
	 * Pauses image loading while the list moves. When scrolling stops, it resumes loading for the
	 * visible rows and asks for the next page once the last item is on screen.
	 */
	private class mListOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageSpecialLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageSpecialLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Reaching the last item calls loadData, which does nothing once isEnd is set.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					loadData();
				}
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				// Clamps the range to valid indexes of listMoments. For example, with 10 rows and
				// last visible position 10, end becomes 9.
				if (end >= listMoments.size()) {
					end = listMoments.size() - 1;
				}
				imageSpecialLoader.setLoadLimit(start, end);
				imageSpecialLoader.unlock();
				break;
			}

		}
	}
}
