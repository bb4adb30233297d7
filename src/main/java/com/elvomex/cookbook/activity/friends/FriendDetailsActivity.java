/*
 * Shows one moment with its text, images, author and time, above a paged list of its comments, and
 * lets a logged-in user post a comment. The moment arrives as a serialized Moments extra. init
 * fills the header views and mapData, then productComment requests page current_page.
 * callbackByExchange turns each COMMENT data set into Comment beans appended to listcomment, and
 * reaching the bottom of the scroll asks for the next page until isEnds is set. A successful
 * addComment clears the list and reloads from page 0, while replies for prmoFavorites, prmoChan
 * and addShareNum are handed to CommonViewUtil.loadUooData.
 */
package com.elvomex.cookbook.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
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
import com.juts.framework.vo.Row;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.common.view.utils.ListViewUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.windwolf.view.base.ScrollViewLazy_OnScrollListener;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.mycenter.MyHomepageActivity;
import com.elvomex.cookbook.adapter.FriendDetailsAdapter;
import com.elvomex.cookbook.bean.Comment;
import com.elvomex.cookbook.bean.Moments;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.utils.KeyboardUtil;
import com.elvomex.cookbook.view.base.CommonViewUtil;
import com.elvomex.cookbook.view.base.MyCenterPopupWindow;
import com.elvomex.cookbook.view.utils.CommonDeatilView;
import com.elvomex.cookbook.view.utils.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendDetailsActivity extends BaseActivity{
	/**返回键*/
	private RelativeLayout back_rl;
	/**头像*/
	private ImageView user_head_img;
	/**
	 * Resizes friend_details_listview to the summed height of its rows; it is called once with the
	 * empty list and again after every page, each time before notifyDataSetChanged.
	 */
	private ListViewUtils listViewUtils;
	
	/**
	 * Scroll container for the whole page; it stays INVISIBLE from onCreate until a comment reply
	 * or a network failure arrives, and its onBottom callback drives paging.
	 */
	private MyScrollView lazy_scroll;
	/**
	 * Image pager for the moment's pictures; onCreate sets its height to three quarters of the
	 * screen width.
	 */
	private CommonDeatilView common_pageview;
	/**评论listview*/
	private ListView friend_details_listview;
	/**评论毯覆盖*/
	private RelativeLayout bg_rl;
	/**标题*/
	private TextView common_title_text;
	private TextView food_details_text;
	/**用户名*/
	private TextView user_nickname_text;
	/**地址*/
	private TextView user_address_text;
	/**评论等相关*/
	private LinearLayout content_ll;
	/**
	 * Header blocks whose laid-out heights, added to the pager's, give the scroll offset where the
	 * comment list starts.
	 */
	private RelativeLayout friend_rl;
	private RelativeLayout food_rl;
	/**发表评论*/
	private TextView send_textview;
	/**
	 * Moment read from the "moments" extra; it stays null when the activity is started without
	 * extras.
	 */
	private Moments momentBean;
	/**
	 * From the "iscomment" extra: true means the page opens scrolled to the comments and the
	 * adapter may get padding rows.
	 */
	private boolean iscomment;
	/**
	 * Set by the layout listeners of food_rl and friend_rl; the scroll to the comments runs only
	 * once both are true.
	 */
	private boolean isFood;
	private boolean isFriend;
	private TextView time_text;
	private TextView food_title;
	private FriendDetailsAdapter mFriendDetailsAdapter;
	/**
	 * Comments loaded so far across pages; the adapter holds this same list object, so it is
	 * changed in place and never replaced.
	 */
	private ArrayList<Comment> listcomment;
	private TextView comment_none_text;
	/**
	 * Zero-based page to request next; it is incremented after each COMMENT reply and reset to 0
	 * after a comment is posted.
	 */
	private int current_page = 0;
	private ImageSpecialLoader imageSpecialLoader;
	/**评论输入框*/
	private EditText content_edit;
	/**是否结束*/
	private boolean isEnds;
	private CommonViewUtil commonViewUtil;
	/**
	 * True until the first COMMENT reply is handled, so only that reply can start the automatic
	 * scroll.
	 */
	private boolean isFrist = true;
	/**
	 * Login prompt shown when a logged-out user taps an action; its clicks come back to an
	 * mOnClickListener.
	 */
	private MyCenterPopupWindow mMyCenterPopuupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_details_layout);
		
		back_rl = (RelativeLayout)findViewById(R.id.back_rl);
		common_title_text= (TextView) findViewById(R.id.common_title_text);
		user_head_img = (ImageView) findViewById(R.id.user_head_img);
		food_title = (TextView) findViewById(R.id.food_title);
		food_details_text = (TextView) findViewById(R.id.food_details_text);
		user_nickname_text = (TextView) findViewById(R.id.user_nickname_text);
		user_address_text = (TextView) findViewById(R.id.user_address_text);
		time_text = (TextView) findViewById(R.id.time_text);
		content_ll = (LinearLayout) findViewById(R.id.ll);
		send_textview = (TextView) findViewById(R.id.send_textview);
		content_edit = (EditText) findViewById(R.id.content_edit);
		friend_rl = (RelativeLayout) findViewById(R.id.friend_rl);
		food_rl = (RelativeLayout) findViewById(R.id.food_rl);
		
		common_pageview = (CommonDeatilView) findViewById(R.id.common_pageview);
		bg_rl = (RelativeLayout) findViewById(R.id.bg_rl);
		comment_none_text = (TextView) findViewById(R.id.comment_none_text);
		friend_details_listview = (ListView) findViewById(R.id.friend_details_listview);
		
		lazy_scroll = (MyScrollView) findViewById(R.id.lazy_scroll);
		lazy_scroll.getView();
		// The onBottom of this listener fetches the next comment page.
		lazy_scroll.setOnScrollListener(new mOnScrollListener());
		lazy_scroll.setOnClickListener(new mOnClickListener());
		
		
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) common_pageview.getLayoutParams();
		// Integer division runs first: a width of 1080 gives 1080/4 = 270, times 3 = 810 pixels.
		lParams.height = CookBookAplication.SCREEN_WIDTH/4*3;
		common_pageview.setLayoutParams(lParams);
		
		// The shared listener is assigned here because the click setters, the adapter and the
		// CommonViewUtil created in init all receive it; before this line the field is null.
		mOnClickListener = new mOnClickListener();
		user_head_img.setOnClickListener(mOnClickListener);
	
		send_textview.setOnClickListener(mOnClickListener);
		bg_rl.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		
		listViewUtils = new ListViewUtils();
		common_title_text.setText("详情");
		imageSpecialLoader = new ImageSpecialLoader(this,CookBookAplication.getImgPath(3));
		listcomment = new ArrayList<Comment>();
		mFriendDetailsAdapter = new FriendDetailsAdapter(this, imageSpecialLoader,mOnClickListener);
		mFriendDetailsAdapter.setListcomment(listcomment);
		friend_details_listview.setAdapter(mFriendDetailsAdapter);
		listViewUtils.setListViewHeightBasedOnChildren(friend_details_listview);
		mFriendDetailsAdapter.notifyDataSetChanged();
		mMyCenterPopuupWindow = new MyCenterPopupWindow(this, new mOnClickListener(),3);
		listImageUrl = new ArrayList<String>();
		mapData = new HashMap<String, String>();
		// Kept hidden until callbackByExchange makes it visible, which for the comment view
		// happens only after the scroll to the comments.
		lazy_scroll.setVisibility(View.INVISIBLE);
		// init needs mapData, listImageUrl and the shared listener to exist, so it runs last.
		init();
		
	}
	
	/**
	 * Without extras no comment request is made and mapData stays empty, but CommonViewUtil is
	 * still created with it.
	 */
	public void init(){
		Bundle bundle = getIntent().getExtras();
		
		if(bundle!=null){
			iscomment = bundle.getBoolean("iscomment");
			momentBean = (Moments) bundle.getSerializable("moments");
			food_details_text.setText(momentBean.getContent());
			food_title.setText(momentBean.getMoments_title());
			mapData.put("comment_count", momentBean.getCommentNum());
			mapData.put("likeCount", momentBean.getLikeNum());
			mapData.put("favCount", momentBean.getFavoritesNum());
			mapData.put("Fstatus", momentBean.getFstatus());
			mapData.put("Pstatus", momentBean.getPstatus());
			mapData.put("manageid", momentBean.getMomentsId());
			mapData.put("title", momentBean.getMoments_title());
			mapData.put("content", momentBean.getContent());
			mapData.put("share_num", momentBean.getShareNum());
			mapData.put("member_id", momentBean.getHeNo());
			
			imageSpecialLoader.loadImage(0, user_head_img, momentBean.getHe_path());
			user_nickname_text.setText(momentBean.getHe_name());
			user_address_text.setText(momentBean.getHe_address());
			// Keeps the text after the first '-' and before the last ':'; if either character is
			// missing, the end index falls below the start and substring throws.
			time_text.setText(momentBean.getPostTime().substring(momentBean.getPostTime().indexOf("-")+1, momentBean.getPostTime().lastIndexOf(":")));
			listImageUrl = momentBean.getListImage();
			if(listImageUrl != null&&listImageUrl.size()>0){
				common_pageview.setInitPage(imageSpecialLoader, listImageUrl,1,true);
				mapData.put("imageUrl", listImageUrl.get(0));
			}else{
				// With no images the pager is not initialised and "imageUrl" holds the string -1
				// instead of a URL.
				mapData.put("imageUrl", "-1");
			}
			
			productComment("MOMENTS_ID",momentBean.getMomentsId());
		}
		
		
	
		commonViewUtil = new CommonViewUtil(content_ll, this, mOnClickListener,mapData,1);
		// mProgressDialog is inherited from BaseActivity, so CommonViewUtil's requests show the
		// same dialog as this screen's.
		commonViewUtil.setmProgressDialog(mProgressDialog);
	}
	/**
	 * Values handed to CommonViewUtil; "manageid" holds the moment id used for every comment
	 * request and post.
	 */
	private HashMap<String, String> mapData;
	private View.OnClickListener mOnClickListener;
	private ArrayList<String> listImageUrl ;
	/**
	 * Requests comment page current_page for the given key and value and shows the progress
	 * dialog; once isEnds is set it does nothing, so repeated onBottom calls send no request. The
	 * reply comes back to callbackByExchange under the service name productComment.
	 */
	public void productComment(String name,String value){
	
		if(!isEnds){
			mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("productComment");
			uoi.set(name, value);
			uoi.set("current_page",current_page);
			ServicesBase.connectService(FriendDetailsActivity.this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();

		}
		}
		
	}
	/**
	 * Posts content as a comment with the stored member number and openid; unlike productComment
	 * it has no isEnds check, and a successful reply makes callbackByExchange reload the list from
	 * page 0.
	 */
	public void addComment(String name,String value,String content){
		mProgressDialog.show();
	
	try {
		UoAction.setOnConsoleExchangeData(true);
		Uoi uoi = new Uoi("addComment");
		uoi.set(name,value);
		uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString("member", "1"));
		uoi.set("OPENID", CookBookAplication.systemSp.getString("openid", "0"));
		uoi.set("CONTENT",content);
	
		ServicesBase.connectService(FriendDetailsActivity.this, uoi, true);
	} catch (JException e) {
		e.printStackTrace();

	}
	
}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) 
	{
		// After the base class has handled the reply, the response is dispatched on uoi.sService,
		// with iCode > 0 taken as success; every other reply only toasts uoo.sMsg.
		super.callbackByExchange(uoi, uoo);
		if(uoo != null)
		{
			System.out.println("==========返回数据===============>>>"+uoo.oForm.toString());
			// This code is treated as a network failure: a toast, and the moment is shown
			// without its comments.
			if(uoo.iCode == -1231234)
			{
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
				lazy_scroll.setVisibility(View.VISIBLE);
			}
			else
			{
				if(uoi.sService.equals("productComment") && uoo.iCode > 0){
					
					try {
						// A productComment reply without a COMMENT data set leaves the list, page
						// and flags unchanged and only reveals the page.
						if(uoo.getDataSet("COMMENT")!=null){
							DataSet dataSet = uoo.getDataSet("COMMENT");
							for(int i=0;i<dataSet.size();i++){
								Row row = (Row) dataSet.get(i);
								Comment bean =new Comment();
								bean.setComment_id(row.getString("COMMENT_ID"));
								bean.setContent(row.getString("CONTENT"));
								bean.setCreate_time(row.getString("CREATE_TIME"));
								bean.setMember_name(row.getString("MEMBER_NAME"));
								bean.setPath(row.getString("PATH"));
								bean.setProduct_id(row.getString("PRODUCT_ID"));
								bean.setUser_id(row.getString("USER_ID"));
								listcomment.add(bean);
								
							}
							
							// A page counts as full at ten rows: with 7 rows returned for page 0,
							// 1*10 > 7 sets isEnds; with 10 rows, 10 > 10 is false and the next
							// onBottom asks for page 1; an empty reply also ends paging.
							current_page++;
							if(current_page*10>listcomment.size()){
								isEnds= true;
							}
							if(listcomment.size()==0){
								comment_none_text.setVisibility(View.VISIBLE);
							}else{
								comment_none_text.setVisibility(View.GONE);
							}
							// When opened to the comments with 1 to 5 comments, the adapter is
							// given 6 - size extra rows, and none from six on. For example, 2
							// comments give 4 extra rows.
							if(iscomment){
								if(listcomment.size() <6 && listcomment.size()>0){
									mFriendDetailsAdapter.setOtherCount(6-listcomment.size());
								}else{
									mFriendDetailsAdapter.setOtherCount(0);
								}
							}
							// The height is recomputed from the adapter's current rows, padding
							// rows included, after each page.
							listViewUtils.setListViewHeightBasedOnChildren(friend_details_listview);
							mFriendDetailsAdapter.notifyDataSetChanged();
							if(iscomment&&isFrist){
								// Both header blocks must be laid out before their heights are
								// known. Each listener sets its own flag, and the scroll runs only
								// once both are set. The target is the pager height plus both
								// blocks, which is where the comment list starts. Only the first
								// load scrolls; later pages and new comments leave the view where
								// the user has it.
								ViewTreeObserver vto2 = food_rl.getViewTreeObserver();  
								vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									
									@Override
									public void onGlobalLayout() {
											food_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
											int hight =friend_rl.getHeight()+ food_rl.getHeight()+common_pageview.getHeight();
											isFood = true;
										
										if(isFood&&isFriend){
											lazy_scroll.smoothScrollTo(0, hight);
											lazy_scroll.setVisibility(View.VISIBLE);
											isFood = false;
										}
									
										
									}
								});
								
								ViewTreeObserver vto3 = friend_rl.getViewTreeObserver();  
								vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									
									@Override
									public void onGlobalLayout() {
										food_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
										isFriend  = true;
										int hight =friend_rl.getHeight()+ food_rl.getHeight()+common_pageview.getHeight();
										if(isFood&&isFriend){
											lazy_scroll.smoothScrollTo(0, hight);
											lazy_scroll.setVisibility(View.VISIBLE);
											isFood = false;
										}
										
										
									}
								});
							}else{
								// When not opened to the comments, the page is shown at once at
								// its current position.
								lazy_scroll.setVisibility(View.VISIBLE);
							}
							isFrist = false;
						}else{
							lazy_scroll.setVisibility(View.VISIBLE);
						}
					} catch (JException e) {
						e.printStackTrace();
					}
				
				}else if(uoi.sService.equals("addComment") && uoo.iCode > 0){
				 	// After a comment is posted the input is cleared and the list emptied before
				 	// the reload, so the new page 0 replaces the rows shown instead of being
				 	// appended after them.
				 	content_edit.setText("");
					listcomment.clear();
					try {
						// COMMENT_NUM from the reply updates both the bean returned on exit and
						// the counter in CommonViewUtil.
						momentBean.setCommentNum(uoo.getString("COMMENT_NUM"));
						commonViewUtil.setComment_count(uoo.getString("COMMENT_NUM"));
					} catch (JException e) {
						e.printStackTrace();
					}
					// Paging is reset so that the isEnds check in productComment lets the reload
					// through.
					isEnds = false;
					current_page= 0;
					productComment("MOMENTS_ID",mapData.get("manageid"));
					
				}else if(uoi.sService.equals("prmoFavorites") && uoo.iCode > 0)
				{
					commonViewUtil.loadUooData(uoi, uoo);
				}
				else if(uoi.sService.equals("prmoChan") && uoo.iCode > 0)
				{
					commonViewUtil.loadUooData(uoi, uoo);
				}
				else if(uoi.sService.equals("addShareNum") && uoo.iCode > 0)
				{
					commonViewUtil.loadUooData(uoi, uoo);
				}else{
					ToastUtils.showTextToast(FriendDetailsActivity.this, uoo.sMsg);
				}
			}
		}
		
	}
	/**
	 * One handler serves this screen's views, the adapter's rows and the login popup, dispatched
	 * by view id; when CookBookAplication.isLogin is false, actions that need a login show
	 * mMyCenterPopuupWindow instead.
	 */
	private class mOnClickListener implements View.OnClickListener {
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				KeyboardUtil.hideSoftInput(FriendDetailsActivity.this,v);
				Intent data = new Intent();
				Bundle b = new Bundle();
				// Returns the moment as given back by commonViewUtil.setMontens under "bean" with
				// result code 4, the same result onKeyDown sends for the back key.
				b.putSerializable("bean",commonViewUtil.setMontens(momentBean));
				data.putExtras(b);
				FriendDetailsActivity.this.setResult(4, data);
				FriendDetailsActivity.this.finish();
				break;
			
			case R.id.user_head_img:
				if(!CookBookAplication.isLogin){
					mMyCenterPopuupWindow.showAtLocation(v,Gravity.CENTER, 0,0);
				}else{
					intent = new Intent(FriendDetailsActivity.this,
							MyHomepageActivity.class);
					
					// type 2 with the stored member id is sent when the author is the logged-in
					// member; otherwise type 1 with the author's member number.
					if(momentBean.getMemberNo().equals(CookBookAplication.systemSp.getString("member", "0"))){
						intent.putExtra("type", 2);
						intent.putExtra("my_id", CookBookAplication.systemSp.getString("member", "0"));
					}else{
						intent.putExtra("type", 1);
						intent.putExtra("my_id", momentBean.getMemberNo());
					}
					FriendDetailsActivity.this.startActivity(intent);
				}
				break;
			
			case R.id.comment_rl:
				if(!CookBookAplication.isLogin){
					mMyCenterPopuupWindow.showAtLocation(v,Gravity.CENTER, 0,0);
				}
				break;
			case R.id.bg_rl:
				KeyboardUtil.hideSoftInput(FriendDetailsActivity.this,v);
				break;
			
			case R.id.head_img:
				if(!CookBookAplication.isLogin){
					mMyCenterPopuupWindow.showAtLocation(v,Gravity.CENTER, 0,0);
				}else{
					// The tag is read as an Integer index into listcomment, so the tapped view
					// must carry its row position as its tag.
					int tag = (Integer) v.getTag();
					intent = new Intent(FriendDetailsActivity.this,
							MyHomepageActivity.class);
					
					if(listcomment.get(tag).getUser_id().equals(CookBookAplication.systemSp.getString("member", "0"))){
						intent.putExtra("type", 2);
						intent.putExtra("my_id", CookBookAplication.systemSp.getString("member", "0"));
					}else{
						intent.putExtra("type", 1);
						intent.putExtra("my_id", listcomment.get(tag).getUser_id());
					}
					FriendDetailsActivity.this.startActivity(intent);
				}
				break;
			
			case R.id.send_textview:
				if(!CookBookAplication.isLogin){
					mMyCenterPopuupWindow.showAtLocation(v,Gravity.CENTER, 0,0);
				}else{
					// Input that StringUtil.isNull rejects only shows a toast; any other text is
					// sent unchanged.
					if(StringUtil.isNull(content_edit.getText().toString())){
						ToastUtils.showTextToast(FriendDetailsActivity.this, "请输入评论内容");
					}else{
						addComment("MOMENTS_ID",mapData.get("manageid"),content_edit.getText().toString());
					}
				}
				break;
			
			case R.id.lazy_scroll:
				KeyboardUtil.hideSoftInput(FriendDetailsActivity.this,v);
				break;
			case R.id.empty_cancel_text:
				// Dismisses the prompt and opens LoginActivity for a result with request code 3.
				mMyCenterPopuupWindow.dismiss();
				intent = new Intent(FriendDetailsActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 3);
				break;
		
			default:
				break;
			}
		}
		
	}
	/**
	 * Only onBottom acts: reaching the end of lazy_scroll asks for the next comment page, which
	 * productComment skips once isEnds is set.
	 */
	class mOnScrollListener  implements  ScrollViewLazy_OnScrollListener{

		@Override
		public void onTop() {
			
		}

		@Override
		public void onScroll() {
			
		}

		@Override
		public void onBottom() {
			productComment("MOMENTS_ID",mapData.get("manageid"));
		}
		
	}
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key sends the same result as back_rl and finishes, then still passes the event
		 // to the superclass.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 Intent data = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("bean",commonViewUtil.setMontens(momentBean));
				data.putExtras(b);
				FriendDetailsActivity.this.setResult(4, data);
				FriendDetailsActivity.this.finish();		
			 }
		return super.onKeyDown(keyCode, event);
	}
	
}
