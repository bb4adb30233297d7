/*
 * Shows one member's homepage: a header with post, follow and fan counts, name, address and
 * avatar, above a list that switches between that member's moments, the users they follow, and
 * their fans. Each load or action builds a named Uoi request and sends it through
 * ServicesBase.connectService, and every reply comes back to callbackByExchange, which branches on
 * the request's service name. Replies find their target row through shared state set by the last
 * tap: clickPosition, attentionType and currIndex. Startup order matters: init needs the inflated
 * header, loadData fetches the header, and its first successful reply requests the first page of
 * moments. Reaching the list bottom requests the next page for the tab shown.
 */
package com.elvomex.cookbook.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.collect.FriendCollectActivity;
import com.elvomex.cookbook.activity.friends.FriendDetailsActivity;
import com.elvomex.cookbook.adapter.mycenter.AttentionAdapter;
import com.elvomex.cookbook.adapter.mycenter.FansAdapter;
import com.elvomex.cookbook.adapter.mycenter.MyHomePageAdapter;
import com.elvomex.cookbook.bean.FansData;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.PordectApi;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.jsonpars.FrameWorkPasrUtil;
import com.elvomex.cookbook.view.base.SharePopWindow;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHomepageActivity extends BaseActivity {
	private RelativeLayout homepage_rl, publish_rl, attention_rl, fans_rl,back_rl,bg_rl;
	private TextView publish_number_text, attention_number_text,
			fans_number_text, user_nickname_text, user_address_text,common_title_text,other_btn;
	private ImageView user_head_img,mark_img;
	private LoadingProgressDialog myProgressDialog;
	private ListView my_homepage_list;
	private View view;
	private ImageSpecialLoader imageLoader;
	private FansAdapter mFansAdapter;
	private AttentionAdapter mAttentionAdapter;
	private MyHomePageAdapter mMyHomePageAdapter;
	/**
	 * listFriend holds the followed users and listFranData holds the fans; each is cleared and
	 * refilled from page 0 whenever its tab is opened.
	 */
	private ArrayList<FansData> listFriend, listFranData;
	/**
	 * Stays true until the first moments request goes out, so the loading dialog opened by
	 * loadData stays up across the header reply and closes on the moments reply.
	 */
	private boolean isFirst;
	/**
	 * Id of the member whose page is shown, read from the "my_id" extra and sent as MEMBER_NO in
	 * every list request.
	 */
	private String myMemberId;
	/**
	 * type is 1 for another member's page and 2 for one's own. attentionType records where a
	 * follow tap came from: 1 a fan row, 2 a followed-user row, 3 the header button. The mark
	 * widths are pixel offsets of the tab marker.
	 */
	private int type = -1, clickPosition,attentionType,mark_width_one,mark_width_two,mark_width_three;
	private ArrayList<Moments> lsitMoments;
	/**
	 * isChangeData makes the next header reply skip fetching moments. isEnd stops paging of the
	 * friend or fan list, and momentsEnd stops paging of moments.
	 */
	private boolean isChangeData, isEnd,momentsEnd;
	/**
	 * currIndex is the tab shown (0 moments, 1 followed users, 2 fans). current_page is shared by
	 * the friend and fan lists, so each tab switch resets it; momentsPage counts moment pages
	 * separately.
	 */
	private int currIndex = 0, current_page = 0,momentsPage=0;
	/**
	 * Set only when the avatar path is prefixed with the base URL; it is copied onto any moment
	 * opened in the detail screen.
	 */
	private String imageUrl;
	//定义保存数据所需的Map
	private	HashMap<String,String> mapData ;
	private SharePopWindow sharePopWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_homepage_layout);
		// The header must be inflated before init, because init looks up the counters, tabs and
		// avatar inside it and adds it to the list.
		view = LayoutInflater.from(this).inflate(R.layout.head_page_layout,
				null);
		init();
		common_title_text.setText("我的主页");
		other_btn.setOnClickListener(new mOnClickListener());
		imageLoader = new ImageSpecialLoader(this, CookBookAplication
				.getImgPath(4));
		// mhandle is a field initializer, so it already exists when the popup is built here.
		sharePopWindow = new SharePopWindow(this, mhandle);
		//实例化数据保存所需的map		
		mapData = new HashMap<String, String>();
		// All three adapters get the same listener class and image loader, so taps inside rows
		// arrive in mOnClickListener.
		mAttentionAdapter = new AttentionAdapter(this, new mOnClickListener(),
				imageLoader);
		mMyHomePageAdapter = new MyHomePageAdapter(this,
				new mOnClickListener(), imageLoader);
		mFansAdapter = new FansAdapter(this, new mOnClickListener(),
				imageLoader);
		listFriend = new ArrayList<FansData>();
		listFranData = new ArrayList<FansData>();
		lsitMoments = new ArrayList<Moments>();
		other_btn.setVisibility(View.VISIBLE);
		bg_rl=(RelativeLayout)findViewById(R.id.bg_rl);
		// Kept hidden until the first successful header reply makes it visible.
		my_homepage_list.setVisibility(View.INVISIBLE);
		if (myProgressDialog == null) {
			myProgressDialog = LoadingProgressDialog
					.createDialog(MyHomepageActivity.this);
		}

		myProgressDialog.setMessage("正在加载中...");
		isFirst = true;
		type = getIntent().getIntExtra("type", 0);// 获取类型：type=1 为他人主页，type=2 为自己的主页

		// With any other type, including the default 0, myMemberId stays null and the title set
		// earlier remains.
		if (type == 1) {
			type = getIntent().getIntExtra("type", 0);
			myMemberId = getIntent().getStringExtra("my_id");
			common_title_text.setText("Ta的主页");
		} else if (type == 2) {
			myMemberId = getIntent().getStringExtra("my_id");
			other_btn.setBackgroundResource(R.drawable.friends_btn_select);
			common_title_text.setText("我的主页");
		}
		// The moments adapter goes in first, matching the initial currIndex of 0.
		mMyHomePageAdapter.setListMoments(lsitMoments);
		my_homepage_list.setAdapter(mMyHomePageAdapter);
		// Must follow init, since it reads the marker image from the header and sets its starting
		// margin.
		initWidth();//初始化标记位的宽度
		loadData();
	}

	/**
	 * 描述：实例化控制
	 */
	public void init() {
		// Top-bar widgets come from the activity layout; everything else here comes from the
		// inflated header view.
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text= (TextView) findViewById(R.id.common_title_text);
		other_btn= (TextView) findViewById(R.id.other_btn);
		my_homepage_list = (ListView) findViewById(R.id.my_homepage_list);
		publish_rl = (RelativeLayout) view.findViewById(R.id.publish_rl);
		attention_rl = (RelativeLayout) view.findViewById(R.id.attention_rl);
		fans_rl = (RelativeLayout) view.findViewById(R.id.fans_rl);
		homepage_rl = (RelativeLayout) view.findViewById(R.id.homepage_rl);
		publish_number_text = (TextView) view
				.findViewById(R.id.publish_number_text);
		attention_number_text = (TextView) view
				.findViewById(R.id.attention_number_text);
		fans_number_text = (TextView) view.findViewById(R.id.fans_number_text);
		user_nickname_text = (TextView) view
				.findViewById(R.id.user_nickname_text);
		user_address_text = (TextView) view
				.findViewById(R.id.user_address_text);
		user_head_img = (ImageView) view.findViewById(R.id.user_head_img);
		// 设置事件监听
		homepage_rl.setOnClickListener(new mOnClickListener());
		publish_rl.setOnClickListener(new mOnClickListener());
		attention_rl.setOnClickListener(new mOnClickListener());
		fans_rl.setOnClickListener(new mOnClickListener());
		back_rl.setOnClickListener(new mOnClickListener());
		//添加HeaderView
		my_homepage_list.addHeaderView(view);
		my_homepage_list.setOnScrollListener(new mOnScrollListener());
	}

	/**
	 * 描述：加载数据
	 */
	public void loadData() {
		// Requests the header data. ME_NO, the logged-in member from preferences, is sent only on
		// another member's page. The reply fills the header and, unless isChangeData is set,
		// requests a page of moments.
		myProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("basicUser");
			uoi.set("MEMBER_NO", myMemberId);
			uoi.set("current_page", current_page);
			uoi.set("openid",
					CookBookAplication.systemSp.getString("openid", "0"));
			if (type == 1) {
				uoi.set("ME_NO",
						CookBookAplication.systemSp.getString("member",
								"1"));
			}
			ServicesBase.connectService(MyHomepageActivity.this, uoi, true);

		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	public void loadMomentsListData(){
		System.out.println("=======momentsEnd=======>>>>>"+momentsEnd);
		// Does nothing once momentsEnd is set. On the first call the dialog shown by loadData is
		// still open, so it is not shown again; isFirst is cleared instead.
		if(!momentsEnd){
			if(!isFirst){
				myProgressDialog.show();
			}else{
				isFirst=false;
			}
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("momentsList");
				uoi.set("MEMBER_NO", myMemberId);
				if(type==1){
					uoi.set("ME_NO", CookBookAplication.systemSp.getString("member", "1"));
				}
				uoi.set("openid", CookBookAplication.systemSp.getString("openid", "0"));
				// momentsPage counts pages already received, so it is the index of the next page.
				uoi.set("current_page",momentsPage);
				ServicesBase.connectService(MyHomepageActivity.this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		
		}
	}
	/**
	 * 描述：向服务器发出请求获取关注列表
	 */
	public void loadFriendListData() {
		// Skipped once isEnd is set. The page index is shared with the fan list, which is why the
		// tab switch resets it before calling here.
		if (!isEnd) {
			mProgressDialog.show();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("friendList");
				uoi.set("MEMBER_NO", myMemberId);
				if (type == 1) {
					uoi.set("ME_NO", CookBookAplication.systemSp.getString(
							"member", "1"));
				}
				uoi.set("openid", CookBookAplication.systemSp.getString("openid","0"));
				uoi.set("current_page", current_page);
				ServicesBase.connectService(MyHomepageActivity.this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 描述：向服务器发出请求获取粉丝列表
	 */
	public void loadFansListData() {
		// Same paging as the friend list, using the shared current_page and isEnd.
		if (!isEnd) {
			mProgressDialog.show();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("fansList");
				uoi.set("MEMBER_NO", myMemberId);
				System.out.println("=======MEMBER_NO======" + myMemberId);
				if (type == 1) {
					uoi.set("ME_NO", CookBookAplication.systemSp.getString(
							"member", "1"));
				}
				uoi.set("current_page", current_page);
				uoi.set("openid", CookBookAplication.systemSp.getString("openid","0"));
				ServicesBase.connectService(MyHomepageActivity.this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 描述：向服务器发出关注召唤，取关 用户
	 * 
	 * @param id
	 *            关注 用户的id
	 */
	public void attentionUser(String id) {
		// Sends a follow toggle from the logged-in member (MEMBER_NO) to the target (HE_NO). The
		// reply's STATUS, together with attentionType and clickPosition, decides which row or
		// button changes.
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("attentionUser");
			uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString(
					"member", "1"));
			uoi.set("HE_NO", id);
			uoi.set("OPENID",
					CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(MyHomepageActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 描述：向服务器发出点赞收藏请求
	 * 
	 * @param id
	 *            点赞、收藏 动态的id
	 * @param action
	 *            请求的服务名
	 */
	public void prmoChanAndFavorites(String id,String action) {
		// action is the service name, "prmoChan" for a like or "prmoFavorites" for a collect as
		// the listener passes it; the reply updates the moment at clickPosition.
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi(action);
			uoi.set("moments_id", id);
			uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString(
					"member", "1"));
			uoi.set("OPENID",
					CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(MyHomepageActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo != null) {
			System.out.println("=======返回结果=========" + uoo.oForm.toString());
			if (uoo.iCode == -1231234) {
				myProgressDialog.dismiss();
				ToastUtils.showTextToast(MyHomepageActivity.this, "亲，您的网络差，加载失败！");
			} else if (uoi.sService.equals("basicUser") && uoo.iCode > 0) {
				my_homepage_list.setVisibility(View.VISIBLE);
				// On the first load the dialog stays open here, because the moments request that
				// follows closes it.
				if(!isFirst){
					myProgressDialog.dismiss();
				}
				try {
					// Missing counts are shown as "0" rather than left blank.
					if (!StringUtil.isNull(uoo.getString("NUM"))) {
						publish_number_text.setText(uoo.getString("NUM"));
					} else {
						publish_number_text.setText("0");
					}
					if (!StringUtil.isNull(uoo.getString("ATTENTION"))) {
						attention_number_text
								.setText(uoo.getString("ATTENTION"));
					} else {
						attention_number_text.setText("0");
					}
					if (!StringUtil.isNull(uoo.getString("FANS"))) {
						fans_number_text.setText(uoo.getString("FANS"));
					} else {
						fans_number_text.setText("0");
					}
					user_nickname_text.setText(uoo.getString("MEMBER_NAME"));
					user_address_text.setText(uoo.getString("ADDRESS"));
					// On one's own page with isThree set, PATH is used as a full address, except
					// when it equals the fixed address in the code, where the stored "headImage"
					// preference is loaded instead. In every other case PATH is prefixed with the
					// base URL and kept in imageUrl.
					if (CookBookAplication.isThree) {
						if (type == 2) {
							if (uoo.getString("PATH")
									.equals("http://203.0.113.10/CookBook/upload/tb_menu_product/20141110/1415590406060Jxk87.gif")) {
								imageLoader.loadImage(
										user_head_img,
										200,
										200,
										CookBookAplication.systemSp.getString(
												"headImage", ""));
							} else {
								imageLoader.loadImage(user_head_img, 200, 200,
										uoo.getString("PATH"));
							}
						} else {
							imageUrl = Common.COMMON_BASEURL + uoo.getString("PATH");
							imageLoader.loadImage(user_head_img, 200, 200,
									imageUrl);
						}
					} else {
						imageUrl = Common.COMMON_BASEURL + uoo.getString("PATH");
						imageLoader.loadImage(user_head_img, 200, 200,
								imageUrl);
					}
					// friendStatus "1" shows the already-followed button and "0" shows the follow
					// button; any other value leaves the background unchanged.
					if(type==1){
						if(uoo.getString("friendStatus").equals("1")){
							other_btn.setBackgroundResource(R.drawable.btn_concerns_on);
						}else if(uoo.getString("friendStatus").equals("0")){
							other_btn.setBackgroundResource(R.drawable.btn_follow_select);
						}
					}
					// A reload marked by isChangeData only refreshes the counts. The flag is
					// cleared so the next normal header reply pages moments again, and no
					// duplicate page is appended.
					if (isChangeData) {
						isChangeData = false;
					} else {
						loadMomentsListData();
					}
	
				} catch (JException e) {
					e.printStackTrace();
					// The first moments request still goes out, and its reply closes the dialog.
					if (isFirst) {
						loadMomentsListData();
					}
				}
			}else if(uoi.sService.equals("momentsList")&&uoo.iCode>0){
				myProgressDialog.dismiss();
				try{
					DataSet data = uoo.getDataSet("MOMENTS");
					//动态的list集合
					FrameWorkPasrUtil.getMomentsData(data, lsitMoments);
					momentsPage+=1;
					System.out.println("============>>>>"+momentsPage+"=======lsitMoments==========>>"+lsitMoments.size());
					// Pages hold 5 moments. After 2 pages with 8 moments, 2*5 = 10 > 8 ends
					// paging. With exactly 10, paging continues until a later page leaves the
					// count short, for example 3*5 = 15 > 10.
					if(momentsPage*5>lsitMoments.size()){
						momentsEnd=true;
					}
					mMyHomePageAdapter.notifyDataSetChanged();
				}catch(JException e){
					e.printStackTrace();
				}
				
			} else if (uoi.sService.equals("friendList") && uoo.iCode > 0) {
				try {
					// When the reply has no FRIEND data set, the page counter does not advance and
					// isEnd is unchanged.
					if (uoo.getDataSet("FRIEND") != null) {
						DataSet data = uoo.getDataSet("FRIEND");
						FrameWorkPasrUtil.getFriendList(data, listFriend, type);
						current_page += 1;
						// Friend pages hold 10. For example, after page 1 with 7 rows, 1*10 = 10 >
						// 7 sets isEnd, so scrolling to the bottom sends no more requests.
						if (current_page * 10 > listFriend.size()) {
							isEnd = true;
						}
						System.out
								.println("============current_page===>>>"
										+ current_page
										+ "====="
										+ "listFriend=======" + listFriend.size());
						mAttentionAdapter.setListFriend(listFriend);
						mAttentionAdapter.notifyDataSetChanged();
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if (uoi.sService.equals("fansList") && uoo.iCode > 0) {
				try {
					if (uoo.getDataSet("FANS") != null) {
						DataSet data = uoo.getDataSet("FANS");
						// Fans use the same rule: 10 per page, and paging ends when
						// current_page*10 exceeds the rows held.
						FrameWorkPasrUtil.getFanList(data, listFranData);
						current_page += 1;
						if (current_page * 10 > listFranData.size()) {
							isEnd = true;
						}
						mFansAdapter.setListFranData(listFranData);
						mFansAdapter.notifyDataSetChanged();
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			} else if (uoi.sService.equals("prmoFavorites") && uoo.iCode > 0) {
					// clickPosition holds the list position from the most recent tap, so this response
					// updates whichever moment was tapped last.
					try {
						 if(uoo.getString("STATUS").equals("1")){
								lsitMoments.get(clickPosition).setFstatus("1");
							}else if(uoo.getString("STATUS").equals("0")){
								lsitMoments.get(clickPosition).setFstatus("0");
							}
							lsitMoments.get(clickPosition).setFavoritesNum(uoo.getString("FAVORITES_NUM"));
							mMyHomePageAdapter.notifyDataSetChanged();
					} catch (JException e) {
						e.printStackTrace();
					}
				} else if (uoi.sService.equals("prmoChan") && uoo.iCode > 0) {
					try {
						 if(uoo.getString("STATUS").equals("1")){
								lsitMoments.get(clickPosition).setPstatus("1");
							}else if(uoo.getString("STATUS").equals("0")){
								lsitMoments.get(clickPosition).setPstatus("0");
							}
							lsitMoments.get(clickPosition).setLikeNum(uoo.getString("LIKE_NUM"));
							mMyHomePageAdapter.notifyDataSetChanged();
						} catch (JException e) {
							e.printStackTrace();
						}
				} else if (uoi.sService.equals("attentionUser") && uoo.iCode > 0) {
				try {
					// STATUS "1" means now followed. On another member's page the tapped fan row,
					// followed-user row or header button is marked followed, and the owner's fan
					// count is taken from HEFANS_RUN. On one's own page only a fan-row follow
					// changes anything, and the header is then reloaded for new counts.
					if (uoo.getString("STATUS").equals("1")) {
						if (type == 1) {
							// 1表示的是粉丝列表
							if (attentionType == 1) {
								listFranData.get(clickPosition).setState("1");
								mFansAdapter.notifyDataSetChanged();
							} else if (attentionType == 2) {
								listFriend.get(clickPosition).setRun("1");
								mAttentionAdapter.notifyDataSetChanged();
							}else if(attentionType==3){
								other_btn.setBackgroundResource(R.drawable.btn_concerns_on);
							}
							fans_number_text.setText(uoo
									.getString("HEFANS_RUN"));
						} else if (type == 2) {
							if (attentionType == 1) {
								listFranData.get(clickPosition).setState("1");
								mFansAdapter.notifyDataSetChanged();
								isChangeData = true;
								loadData();
							}

						}
					} else if (uoo.getString("STATUS").equals("0")) {
						// STATUS "0" means unfollowed. A row from the followed-user tab is removed
						// at clickPosition, and for every attentionType the header counts are
						// reloaded without fetching moments.
						if (attentionType == 2) {
							listFriend.remove(clickPosition);
							mAttentionAdapter.notifyDataSetChanged();
						}
						isChangeData = true;
						loadData();
					}
				} catch (JException e) {
					e.printStackTrace();
				}

			} else if(uoi.sService.equals("addShareNum")&&uoo.iCode>0){
				// The share count from this response is stored on the moment at clickPosition.
				lsitMoments.get(clickPosition).setShareNum(PordectApi.parsePrmShareData(uoi, uoo));
				mMyHomePageAdapter.notifyDataSetChanged();
			}else {
				myProgressDialog.dismiss();
				ToastUtils.showTextToast(MyHomepageActivity.this, uoo.sMsg);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("---------onResume()-----------");
		// On one's own page with the followed-user tab shown, each resume refetches that list from
		// page 0. onResume also runs right after onCreate, but currIndex is 0 then, so nothing
		// happens.
		if (type == 2) {
			if (currIndex == 1) {
				my_homepage_list.setAdapter(null);
				my_homepage_list.setAdapter(mAttentionAdapter);
				listFriend.clear();
				isEnd = false;
				current_page = 0;
				loadFriendListData();
				// currIndex is set to 0 first so setAnimationIndex builds a slide from the first
				// slot into the second.
				currIndex = 0;
				setAnimationIndex(1);
				currIndex = 1;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("==================>>>"+resultCode+"========>>>"+type);
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes: 3 reloads the header counts on one's own page, 4 replaces the moment at
		// clickPosition, and 5 replaces every moment whose id matches a returned one.
		if (resultCode == 3) {
			if (type == 2) {
				isChangeData = true;
				loadData();
			}
		}else if(resultCode == 4){
			 // Applied only while the moments tab is shown, because clickPosition indexes
			 // lsitMoments only for taps made there.
			 if(currIndex == 0){
				    Moments bean = (Moments) data.getExtras().getSerializable("bean");
				    lsitMoments.set(clickPosition, bean);
				    mMyHomePageAdapter.notifyDataSetChanged();
			 }
		}else if(resultCode == 5){
			if(currIndex == 0){
				ArrayList<Moments> listbean = (ArrayList<Moments>)data.getExtras().getSerializable("list");
				System.out.println("===============>>>>"+listbean.size());
				// Every local moment is compared with every returned one by id. If the returned
				// list holds two entries with the same id, the later one is the one kept.
				for(int i=0;i<lsitMoments.size();i++){
					for(int j=0;j<listbean.size();j++){
						if(lsitMoments.get(i).getMomentsId().equals(listbean.get(j).getMomentsId())){
							System.out.println("==========>>>"+listbean.get(j).getFstatus());
							lsitMoments.set(i, listbean.get(j));
						}
					}
				}				
				mMyHomePageAdapter.notifyDataSetChanged();
			
			}
		}
	}

	/**
	 * 描述：设置点击事件的响应
	 * 
	 * 
	 */
	private class mOnClickListener implements View.OnClickListener {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.other_btn:
				// On another member's page the button follows the page owner. attentionType 3
				// blocks repeated taps until another follow action changes attentionType. On one's
				// own page it opens FriendCollectActivity instead.
				if (type == 1) {
					if(attentionType!=3){
						attentionType = 3;
						attentionUser(myMemberId);
					}
				} else {
					intent = new Intent(MyHomepageActivity.this,FriendCollectActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.back_rl:
				MyHomepageActivity.this.finish();
				break;
			case R.id.homepage_rl:
				// 最上面的头像的跳转
				intent = new Intent(MyHomepageActivity.this,
						MyDataActivity.class);
				// Only another member's page passes type and id; one's own page starts the screen
				// with no extras.
				if (type == 1) {
					intent.putExtra("type", 1);
					intent.putExtra("id", myMemberId);
				}
				startActivityForResult(intent, 1);
				break;
			case R.id.publish_rl:
				// Each tab acts only when it is not already shown. The moments tab reuses the list
				// already loaded, while the other two clear their list and fetch page 0.
				if (currIndex != 0) {
					my_homepage_list.setAdapter(mMyHomePageAdapter);
					mMyHomePageAdapter.notifyDataSetChanged();
					setAnimationIndex(0);
					currIndex = 0;
				}
				break;
			case R.id.attention_rl:
				if (currIndex != 1) {
					my_homepage_list.setAdapter(mAttentionAdapter);
					listFriend.clear();
					isEnd = false;
					current_page = 0;
					loadFriendListData();
					setAnimationIndex(1);
					currIndex = 1;
				}
				break;
			case R.id.fans_rl:
				if (currIndex != 2) {
					my_homepage_list.setAdapter(mFansAdapter);
					listFranData.clear();
					isEnd = false;
					current_page = 0;
					loadFansListData();
					setAnimationIndex(2);
					currIndex = 2;
				}
				break;
			case R.id.attention_text:
				// The view tag is read as an Integer list index. Only a fan whose trimmed state is
				// "0" gets a follow request; other states do nothing, though attentionType is
				// still set to 1.
				clickPosition = (Integer) v.getTag();
				FansData bean = listFranData.get(clickPosition);
				attentionType = 1;
				System.out.println("===============>>>状态值" + bean.getState());

				if (bean.getState().trim().equals("0")) {
					// 0表示的是关注 用户
					attentionUser(bean.getFans_id());
				}
				break;
			case R.id.cancel_attention_text:
				clickPosition = (Integer) v.getTag();
				FansData bean2 = listFriend.get(clickPosition);
				// On another member's page, only rows not marked "1" send a request. On one's own
				// page every tap sends one, and a STATUS "0" reply removes the row.
				if (type == 1) {
					// 0表示的是关注 用户
					if (!bean2.getRun().equals("1")) {
						attentionType = 2;
						attentionUser(bean2.getFriend_id());
					}

				} else {
					// 1表示关注 取关
					attentionType = 2;
					attentionUser(bean2.getFriend_id());
				}
				break;
			case R.id.comment_rl:
					// The comment, food and image taps all stamp the header's address, name and
					// imageUrl onto the moment and open it in FriendDetailsActivity; iscomment is
					// true only for this one. Result codes 4 and 5 come back to onActivityResult.
					clickPosition = (Integer) v.getTag();
					intent = new Intent(MyHomepageActivity.this,
							FriendDetailsActivity.class);
					Bundle bundle = new Bundle();
					 bundle.putBoolean("iscomment",true);
					 lsitMoments.get(clickPosition).setHe_address(user_address_text.getText().toString());
					 lsitMoments.get(clickPosition).setHe_name(user_nickname_text.getText().toString());
					 lsitMoments.get(clickPosition).setHe_path(imageUrl);
					 bundle.putSerializable("moments", lsitMoments.get(clickPosition));
					 intent.putExtras(bundle);
					 startActivityForResult(intent, 1);
					 break;
			case R.id.head_portrait_img:
				// Opens another copy of this activity. It uses type 2 when the tapped id equals
				// the logged-in member from preferences (default "0") and type 1 otherwise.
				int position = (Integer) v.getTag();
				intent = new Intent(MyHomepageActivity.this,
						MyHomepageActivity.class);
				if (listFriend.get(position).getFriend_id()
						.equals(CookBookAplication.systemSp.getString("member", "0"))) {
					intent.putExtra("type", 2);
				} else {
					intent.putExtra("type", 1);
				}
				intent.putExtra("my_id", listFriend.get(position).getFriend_id());
				startActivity(intent);
				break;
			case R.id.head_fans_portrait_img:
				int position2 = (Integer) v.getTag();
				intent = new Intent(MyHomepageActivity.this,
						MyHomepageActivity.class);
				if (listFranData.get(position2).getFans_id()
						.equals(CookBookAplication.systemSp.getString("member", "0"))) {
					intent.putExtra("type", 2);
				} else {
					intent.putExtra("type", 1);
				}
				intent.putExtra("my_id", listFranData.get(position2)
						.getFans_id());
				startActivity(intent);
				break;
			case R.id.food_rl:
				clickPosition = (Integer) v.getTag();
				intent = new Intent(MyHomepageActivity.this,
						FriendDetailsActivity.class);
				Bundle bundle2 = new Bundle();
				 bundle2.putBoolean("iscomment",false);
				 lsitMoments.get(clickPosition).setHe_address(user_address_text.getText().toString());
				 lsitMoments.get(clickPosition).setHe_name(user_nickname_text.getText().toString());
				 lsitMoments.get(clickPosition).setHe_path(imageUrl);
				 bundle2.putSerializable("moments", lsitMoments.get(clickPosition));
				 intent.putExtras(bundle2);
				 startActivityForResult(intent, 1);
				 break;
			case R.id.content_imageview:
				clickPosition = (Integer) v.getTag();
				intent = new Intent(MyHomepageActivity.this,
						FriendDetailsActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putBoolean("iscomment",false);
				 lsitMoments.get(clickPosition).setHe_address(user_address_text.getText().toString());
				 lsitMoments.get(clickPosition).setHe_name(user_nickname_text.getText().toString());
				 lsitMoments.get(clickPosition).setHe_path(imageUrl);
				 bundle3.putSerializable("moments", lsitMoments.get(clickPosition));
				 intent.putExtras(bundle3);
				startActivityForResult(intent, 1);		
				break;
			case R.id.share_rl:
				clickPosition = (Integer) v.getTag();
				// mapData is filled after the popup is shown, then handed over. "imageUrl" holds
				// the moment id when the moment has images and "-1" otherwise, and "urlType" is
				// always "2".
				sharePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				mapData.put("title", lsitMoments.get(clickPosition).getMoments_title());
				mapData.put("content", lsitMoments.get(clickPosition).getContent());
				mapData.put("manageid",lsitMoments.get(clickPosition).getMomentsId());
				if(lsitMoments.get(clickPosition).getListImage()!=null&&lsitMoments.get(clickPosition).getListImage().size()>0){
					mapData.put("imageUrl", lsitMoments.get(clickPosition).getMomentsId());
				}else{
					mapData.put("imageUrl", "-1");
				}
				mapData.put("urlType", 2+"");
				mapData.put("member_id", lsitMoments.get(clickPosition).getMemberNo());
				sharePopWindow.setMap(mapData);
				break;
			case R.id.praise_rl:
				 // clickPosition is recorded before the request so the prmoChan or prmoFavorites
				 // reply updates this row.
				 clickPosition = (Integer) v.getTag();
				 prmoChanAndFavorites(lsitMoments.get(clickPosition).getMomentsId(), "prmoChan");
				 break;
			case R.id.collect_rl:
				clickPosition = (Integer) v.getTag();
				prmoChanAndFavorites(lsitMoments.get(clickPosition).getMomentsId(), "prmoFavorites");
				break;
			default:
				break;
			}
		}
	}

	  /**
	   * Receives messages from the share popup, which got this handler in onCreate; every value
	   * other than 3 is ignored.
	   */
	  Handler mhandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// Message 3 is handled for the moment at clickPosition, which was set by the most recent
				// share tap.
				PordectApi.prmShare(lsitMoments.get(clickPosition).getMomentsId(), mProgressDialog, 1,MyHomepageActivity.this);
				break;
			default:
				break;
			}
		};
	};
	
		
	/**
	 * 描述： 滚动监听
	 */
	private class mOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading is locked while the list moves and unlocked when it comes to rest,
			// limited to the rows then on screen.
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				imageLoader.lock();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.lock();
				break;
			case SCROLL_STATE_IDLE:
				// 判断已到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					System.out.println("个数：：：：：：：" + view.getCount());
					if (currIndex == 0) {
						loadMomentsListData();
					} else if (currIndex == 1) {
						loadFriendListData();
					} else if (currIndex == 2) {
						loadFansListData();
					}
				}
				// 实动加载
				// 获取第一个和最后一个可见项的索引。
				int start = view.getFirstVisiblePosition();
				int end = view.getLastVisiblePosition();
				int dataSize = 0;
                if(currIndex == 0){
                	dataSize= lsitMoments.size();
				}else if(currIndex == 1){
					dataSize= listFriend.size();
				}else if(currIndex == 2){
					dataSize= listFranData.size();
				}
                // 判断数量的大小
				if (end >= dataSize) {
					end = dataSize - 1;
				}

				if (start > 0) {
					start--;
				}
                System.out.println("=====start============>>>>"+start+"=====end============>>>>"+end);
				imageLoader.setLoadLimit(start, end);
				imageLoader.unlock();

				break;

			}
		}
	}
	
	/**
	 * 描述：初始化位置标记
	 */
	private void initWidth() {
		// The screen is split into three equal tab slots, and the marker's left margin centers it
		// in the first. Worked example: width 1080 and marker 120 give (360 - 120) / 2 = 120, slot
		// offsets 360 and 720. The animations translate from this margin, so the marker stays
		// centered in each slot.
		mark_img=(ImageView)view.findViewById(R.id.mark_img);
		// 获得手机屏幕的分辨率
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int totle_width = dm.widthPixels;
		//取得标记图片的对象，获得参数对象
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mark_img
				.getLayoutParams();
		//标记图片距离左边框的位置
		mark_width_one = (totle_width/3 - lp.width)/2;
		//标记图片移到中间时的位置
		mark_width_two = totle_width/3;
		//标记图片移到最右边时的位置
		mark_width_three = (totle_width/3)*2;
		//设置控件边框一的距离
		lp.setMargins(mark_width_one, 0, 0, 0);
	}

	/**
	 * 描述：根据位置移动标记
	 * @param index 移动的目标位置
	 */
	public void setAnimationIndex(int index) {
		System.out.println("index===>>"+index);
		// Slides the marker from the current slot's offset (0, mark_width_two or mark_width_three)
		// to the target's. An animation is built only when currIndex differs from index, and every
		// caller checks or sets currIndex first. fillAfter keeps the marker at its end position,
		// and the slide lasts 300 ms.
		Animation animation = null;
		switch (index) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(mark_width_two, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(mark_width_three, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0,
						mark_width_two, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(mark_width_three, mark_width_two, 0, 0);
			}
			break;
		case 2:
			if (currIndex == 0) {
				animation = new TranslateAnimation(0, mark_width_three,
						0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(mark_width_two, mark_width_three, 0, 0);
			}
			break;
		}
		// currIndex changes here, after the start offset was chosen from its old value.
		currIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		mark_img.startAnimation(animation);
	}

	
	

}
