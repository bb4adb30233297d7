/*
 * Shows one recipe's detail screen. loadData asks the service for the product's details, and
 * callbackByExchange handles every reply by the service name of the request. A detail reply fills
 * mapData and the static lists of images, materials, steps and order commands. It then builds the
 * material, step and comment views and writes everything to a JSON cache file on a background
 * thread. With no network, or on reply code -1231234, readCache rebuilds the same views from that
 * file. Tapping the voice row plays the downloaded audio and sends each order command through
 * comAir5Wrapper, paced by mHandler messages.
 */
package com.elvomex.cookbook.activity.hot;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.juts.framework.vo.DataSet;
import com.juts.framework.vo.Row;
import com.windwolf.broadcast.NetworkBroadcastReceiver;
import com.windwolf.common.utils.FileUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.utils.ImageSpecialLoader;
import com.windwolf.view.base.ScrollViewLazy_OnScrollListener;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.activity.mycenter.MyHomepageActivity;
import com.elvomex.cookbook.bean.Comment;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.jsonpars.JsonParsUtil;
import com.elvomex.cookbook.utils.JsonUtils;
import com.elvomex.cookbook.utils.KeyboardUtil;
import com.elvomex.cookbook.utils.ReadRresource;
import com.elvomex.cookbook.utils.VoiceUtil;
import com.elvomex.cookbook.utils.WriteFileUtil;
import com.elvomex.cookbook.view.base.CommonViewUtil;
import com.elvomex.cookbook.view.base.MyCenterPopupWindow;
import com.elvomex.cookbook.view.utils.CommonDeatilView;
import com.elvomex.cookbook.view.utils.MyScrollView;

import tortenia.com.GPLib.ComAir5Wrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns all the detail state. The nested mOnClickListener, mOnScrollListener and
 * mHandler read and change these fields directly.
 */
public class HotDeatilActivity extends BaseActivity {
	private RelativeLayout material_rl, practice_rl;

	private TextView commed_num_text;

	private LinearLayout material_ll, practice_ll, comment_ll;

	/**
	 * true means the section is collapsed (GONE); both start false, so materials and steps start
	 * expanded.
	 */
	private boolean isMaterial = false, isPractice = false;

	/**
	 * Static so that the static saveMapCache can serialize it from its thread; onCreate replaces
	 * each of these lists with a new empty one.
	 */
	private static ArrayList<HashMap<String, String>> materialList;
	
	private static ArrayList<HashMap<String, String>> steplist;

	private static ArrayList<String> productsimgList;

	private static ArrayList<Comment> commentList;

	/**
	 * Order commands from VERBLIST; handler case 9 parses each entry's "content" as an int and
	 * plays it through comAir5Wrapper.
	 */
	private static ArrayList<HashMap<String, String>> listOreder;

	private View.OnClickListener mOnClickListener;

	private LinearLayout content_ll;

	private EditText commed_edit;

	private MyScrollView hot_scrollViewLazy;

	private TextView food_title;

	private TextView shop_cart;

	/**
	 * Count of comment pages received so far; sent as "current_page" and incremented once per
	 * comment reply.
	 */
	private int current_page = 0;

	/**
	 * Set once a reply leaves fewer than current_page * 10 comments in commentList; while true,
	 * productComment sends nothing.
	 */
	private boolean isEnds;

	private TextView common_title_text;

	/**
	 * Set by the send button before addComment; addCommentView clears it and posts the scroll to
	 * the comments.
	 */
	private boolean isAddComment;

	/**
	 * Cache file path in one of two forms: getImgPath(0) + id + "_hotdeatil_" + member + ".txt"
	 * when favourited (Fstatus "1"), or getImgPath(2) + id + "_hotdeatil.txt" otherwise; readCache
	 * reads whatever path it holds.
	 */
	private String cacheUrl;

	private ImageSpecialLoader imageSpecialLoader;

	/**
	 * true while a play sequence runs; cleared by handler case 9 when the commands run out, or
	 * when the user leaves, opens the cart or opens a profile.
	 */
	private boolean isPlay;

	private RelativeLayout back_rl, voice_rl, food_rl, bg_rl;

	// 跳到评论的距离
	private int commentHight;

	private ImageView red_img;

	private TextView food_details_text;

	/**
	 * Local path of the audio: getImgPath(1) plus the part of VIDEO_ADDRESS after its last "/".
	 */
	private String voiceUrl;

	/**
	 * Lets the first productComment call skip showing the progress dialog.
	 */
	private boolean isFrist;

	private String product_id;

	private CommonDeatilView common_pageview;

	/**
	 * Detail fields under lower-case keys; handed to CommonViewUtil and written as the "map" part
	 * of the cache.
	 */
	private HashMap<String, String> mapData;

	private CommonViewUtil commonViewUtil;

	private TextView lock_time_text, send_textview, status_text, share_red_img;

	private VoiceUtil voiceUtil;

	private ComAir5Wrapper comAir5Wrapper;

	private MyCenterPopupWindow mMyCenterPopuupWindow;

	private int[] imageIds = new int[9];//获得赋值为NO,的资源

	private String store_link = "";

	/**
	 * 0正在下载,1成功,-1失败	 
	 */
	private int downStatus = 0;

	/**
	 * Name of the last request sent; callbackByExchange checks it only on reply code -1231234, to
	 * fall back to the cache for detail requests.
	 */
	private String readcacheType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_detail_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		material_rl = (RelativeLayout) findViewById(R.id.material_rl);
		practice_rl = (RelativeLayout) findViewById(R.id.practice_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		material_ll = (LinearLayout) findViewById(R.id.material_ll);
		practice_ll = (LinearLayout) findViewById(R.id.practice_ll);
		comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
		content_ll = (LinearLayout) findViewById(R.id.ll);
		shop_cart = (TextView) findViewById(R.id.shop_cart);
		commed_edit = (EditText) findViewById(R.id.commed_edit);
		share_red_img = (TextView) findViewById(R.id.share_red_img);
		food_title = (TextView) findViewById(R.id.food_title);
		food_details_text = (TextView) findViewById(R.id.food_details_text);
		commed_num_text = (TextView) findViewById(R.id.commed_num_text);
		send_textview = (TextView) findViewById(R.id.send_textview);
		food_rl = (RelativeLayout) findViewById(R.id.food_rl);
		bg_rl = (RelativeLayout) findViewById(R.id.bg_rl);
		red_img = (ImageView) findViewById(R.id.red_img);

		mOnClickListener = new mOnClickListener();
		shop_cart.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		material_rl.setOnClickListener(mOnClickListener);
		practice_rl.setOnClickListener(mOnClickListener);
		send_textview.setOnClickListener(mOnClickListener);
		bg_rl.setOnClickListener(mOnClickListener);

		hot_scrollViewLazy = (MyScrollView) findViewById(R.id.hot_scrollViewLazy);
		mMyCenterPopuupWindow = new MyCenterPopupWindow(this,
				mOnClickListener, 3);
		imageSpecialLoader = new ImageSpecialLoader(this,
				CookBookAplication.getImgPath(0));
		common_pageview = (CommonDeatilView) findViewById(R.id.common_pageview);
		// 获取需要设置控件大小的控件
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) common_pageview
				.getLayoutParams();
		// 根据该控件想要的大小设置它的LayoutParams
		lParams.height = CookBookAplication.SCREEN_WIDTH / 4 * 3;
		// Integer division comes first: a width of 1080 gives 1080 / 4 * 3 = 810, so the image
		// pager is 4:3.
		common_pageview.setLayoutParams(lParams);

		// A new set of lists per onCreate; saveMapCache and readCache always use whatever these
		// static fields hold at that moment.
		productsimgList = new ArrayList<String>();
		materialList = new ArrayList<HashMap<String, String>>();
		steplist = new ArrayList<HashMap<String, String>>();
		commentList = new ArrayList<Comment>();
		listOreder = new ArrayList<HashMap<String, String>>();
		mapData = new HashMap<String, String>();

		// Stays hidden until a detail reply or readCache has filled the content.
		hot_scrollViewLazy.setVisibility(View.INVISIBLE);
		hot_scrollViewLazy.getView();
		hot_scrollViewLazy.setOnScrollListener(new mOnScrollListener());

		voiceUtil = new VoiceUtil(this);

		product_id = getIntent().getStringExtra("product_id");
		common_title_text.setText(getIntent().getStringExtra("title"));
		comAir5Wrapper = new ComAir5Wrapper();
		// 默认材料开启

		practice_rl.setSelected(true);
		// Both headers start selected to match the expanded sections (isMaterial and isPractice
		// false).
		material_rl.setSelected(true);
		// loadData only sends the request or reads the cache; the first comment request comes
		// later from the detail reply, after isFrist is set below.
		loadData(product_id);

		isFrist = true;

		ReadRresource.getNumber("no_", imageIds);
		//============================分享红点提示 start====================================================
		if (CookBookAplication.isLogin&&!CookBookAplication.systemSp.getString("shardId", "-1").equals("-1")) {
			String [] strId=CookBookAplication.systemSp.getString("shardId", "-1").split(",");
			if (strId!=null) {
				for(int i=0;i<strId.length;i++){
					System.out.println();
					if (product_id.equals(strId[i])) {
						share_red_img.setVisibility(View.GONE);
						break;
					}else {
						share_red_img.setVisibility(View.VISIBLE);
					}
				}
			}			
		}
	//============================分享红点提示 end====================================================
	}

	public void loadData(String id) {
		readcacheType = "detailsProduct";
		if (NetworkBroadcastReceiver.NETWORK_STATE
				.equals("ACTION_NO_NETWORK")) {
			// Offline: try the member's favourite cache first, then the shared one; downStatus = 1
			// lets the cached audio path be played.
			cacheUrl = CookBookAplication.getImgPath(0) + product_id
					+ "_hotdeatil_"
					+ CookBookAplication.systemSp.getString("member", "0")
					+ ".txt";
			File file = new File(cacheUrl);
			if (file.exists()) {
				downStatus = 1;
				readCache();
			} else {
				cacheUrl = CookBookAplication.getImgPath(2) + product_id
						+ "_hotdeatil.txt";
				File file1 = new File(cacheUrl);
				if (file1.exists()) {
					downStatus = 1;
					readCache();
				}
			}
			// Shown even when a cache file was found and loaded.
			ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
		} else {
			// The dialog stays up until the reply; BaseActivity's callback presumably handles
			// that, as this class never dismisses it.
			mProgressDialog.show();
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("detailsProduct");
				uoi.set("PRODUCT_ID", id);
				// OPENID and MEMBER_NO are sent only for a logged-in user, so the reply's FSTATUS
				// and PSTATUS depend on login.
				if (CookBookAplication.isLogin) {
					uoi.set("OPENID",
							CookBookAplication.systemSp.getString("openid", "0"));
					uoi.set("MEMBER_NO",
							CookBookAplication.systemSp
									.getString("member", "0"));
				}
				ServicesBase.connectService(this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	public void productComment(String id) {
		readcacheType = "productComment";
		// Called from the detail reply, from onBottom and after a comment is added; it does
		// nothing once isEnds is set or when offline.
		if (!isEnds && !NetworkBroadcastReceiver.NETWORK_STATE
				.equals("ACTION_NO_NETWORK")) {
			if (!isFrist) {
				mProgressDialog.show();
			} else {
				isFrist = false;
			}
			try {
				UoAction.setOnConsoleExchangeData(true);
				Uoi uoi = new Uoi("productComment");
				uoi.set("PRODUCT_ID", id);
				// Page index starts at 0 and is advanced only when a comment reply arrives.
				uoi.set("current_page", current_page);
				ServicesBase.connectService(this, uoi, true);
			} catch (JException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加评论
	 * 
	 * @param id
	 * @param content
	 */
	public void addComment(String id, String content) {
		// A successful reply resets paging and reloads comments from page 0; isAddComment then
		// makes the list scroll into view.
		mProgressDialog.show();
		readcacheType = "addComment";
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("addComment");
			uoi.set("PRODUCT_ID", id);
			uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString(
					"member", "1"));
			uoi.set("OPENID", CookBookAplication.systemSp.getString("openid",
					"0"));
			uoi.set("CONTENT", content);
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放就统计
	 */
	public void cookClick(String id) {
		// Usage report sent on each playback start; callbackByExchange ignores its reply.
		readcacheType = "cookClick";
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("cookClick");
			uoi.set("PRODUCT_ID", id);
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 * 
	 * @param id
	 */
	public void prmoFavorites(String id) {
		// The reply toggles CookBookAplication.isRelshCollect and moves the cache file between its
		// favourite and shared locations.
		readcacheType = "prmoFavorites";
		mProgressDialog.show();
		try {
			UoAction.setOnConsoleExchangeData(true);
			Uoi uoi = new Uoi("prmoFavorites");
			uoi.set("PRODUCT_ID", id);
			uoi.set("MEMBER_NO", CookBookAplication.systemSp.getString(
					"member", "1"));
			uoi.set("OPENID", CookBookAplication.systemSp.getString("openid",
					"0"));
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo != null) {
			// For this code only the detail request falls back to cached data; every request type
			// still gets the toast.
			if (uoo.iCode == -1231234) {//本地有无数据
				if (readcacheType.equals("detailsProduct")) {
					isReadCacheUr();
				}
				ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
			} else {
				// Detail handling runs only for a positive iCode, and all of it is skipped when
				// GIS_NEW is absent.
				if (uoi.sService.equals("detailsProduct") && uoo.iCode > 0) {
						try {
							if (uoo.getString("GIS_NEW") != null) {
								if (uoo.getString("GIS_NEW").equals("1")) {
									red_img.setVisibility(View.VISIBLE);
								} else {
									red_img.setVisibility(View.GONE);
								}
								food_details_text.setText(uoo.getString("BREF"));
								food_title.setText(uoo.getString("NAME"));
								commed_num_text.setText(uoo
										.getString("COMMENT_NUM"));
								mapData.put("gis_new", uoo.getString("GIS_NEW"));
								mapData.put("comment_count",
										uoo.getString("COMMENT_NUM"));
								mapData.put("likeCount",
										uoo.getString("LIKE_NUM"));
								mapData.put("favCount",
										uoo.getString("FAVORITES_NUM"));
								mapData.put("Fstatus", uoo.getString("FSTATUS"));
								mapData.put("Pstatus", uoo.getString("PSTATUS"));
								mapData.put("manageid", product_id);
								mapData.put("title", food_title.getText()
										.toString());
								mapData.put("content", food_details_text
										.getText().toString());
								mapData.put("member_id",
										uoo.getString("MEMBER_NO"));
								mapData.put("store_link",
										uoo.getString("STORE_LINK"));
								mapData.put("is_new", uoo.getString("IS_NEW"));
								mapData.put("share_num",
										uoo.getString("SHARE_NUM"));

								store_link = uoo.getString("STORE_LINK");

								// Each VIDEO row overwrites voiceUrl, so the last row wins. For
								// "a/b/c.mp3" the local path becomes getImgPath(1) + "c.mp3", and
								// each row also starts a download that reports to mHandler.
								DataSet vicdeodata = uoo.getDataSet("VIDEO");
								if (vicdeodata != null) {
									for (int i = 0; i < vicdeodata.size(); i++) {
										Row mapRow = (Row) vicdeodata.get(i);
										voiceUrl = mapRow
												.getString("VIDEO_ADDRESS");
										voiceUrl = CookBookAplication
												.getImgPath(1)
												+ voiceUrl.substring(
														voiceUrl.lastIndexOf("/") + 1,
														voiceUrl.length());

										mapData.put("voiceUrl", voiceUrl);
										// 异步下载音频
										WriteFileUtil.downLoadVodic(mapRow
												.getString("VIDEO_ADDRESS"),
												mHandler, 1);
									}
									// No audio to wait for, so playback of the order commands is
									// allowed at once.
									if (vicdeodata.size() == 0) {
										downStatus = 1;
									}
								} else {
									downStatus = 1;
								}
								// VERBLIST comes back as a DataSet for several commands or as a
								// single Row; both shapes add the same map fields to listOreder.
								if (uoo.get("VERBLIST") instanceof DataSet) {
									DataSet data = uoo.getDataSet("VERBLIST");
									for (int i = 0; i < data.size(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										Row row = (Row) data.get(i);
										map.put("content",
												row.getString("VERB_CONTENT"));
										map.put("verb_id",
												row.getString("VERB_ID"));
										map.put("product_id",
												row.getString("PRODUCT_ID"));
										listOreder.add(map);
									}
								} else if (uoo.get("VERBLIST") instanceof Row) {
									Row row = (Row) uoo.get("VERBLIST");
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("content",
											row.getString("VERB_CONTENT"));
									map.put("verb_id",
											row.getString("VERB_ID"));
									map.put("product_id",
											row.getString("PRODUCT_ID"));
									listOreder.add(map);
								}
								// 整个大图的集合
								String srcPath = "";
								// Paths are joined with a trailing comma, "p1,p2,", and stored as
								// srcPath; readCache splits them back apart.
								DataSet productPataSet = uoo
										.getDataSet("PRODUCTSIMG");
								// Without product images the product is treated as deleted: steps,
								// materials, views, comments and caching are all skipped and the
								// cache is shown instead.
								if (productPataSet != null
										&& productPataSet.size() > 0) {
									for (int i = 0; i < productPataSet.size(); i++) {
										Row imgRow = (Row) productPataSet
												.get(i);
										srcPath += imgRow.getString("PATH")
												+ ",";
										productsimgList.add(imgRow
												.getString("PATH"));
									}
									mapData.put("srcPath", srcPath);

									if (uoo.getDataSet("STEP") != null) {
										DataSet dataSet = uoo.getDataSet("STEP");
										for (int i = 0; i < dataSet.size(); i++) {
											HashMap<String, String> map = new HashMap<String, String>();
											Row setpRow = (Row) dataSet.get(i);
											map.put("PATH",
													setpRow.getString("PATH"));
											map.put("CONTENT",
													setpRow.getString("CONTENT"));
											map.put("ORDER_ID",
													setpRow.getString("ORDER_ID"));
											steplist.add(map);
										}
									}

									if (uoo.getDataSet("MATERIAL") != null) {
										DataSet dataSet = uoo
												.getDataSet("MATERIAL");
										for (int i = 0; i < dataSet.size(); i++) {
											HashMap<String, String> map = new HashMap<String, String>();
											Row materialRow = (Row) dataSet
													.get(i);
											map.put("CONTENT",
													materialRow
															.getString("CONTENT"));
											map.put("TYPE",
													materialRow
															.getString("TYPE"));
											map.put("PATH",
													materialRow
															.getString("PATH"));
											materialList.add(map);
										}
									}

									common_pageview.setInitPage(imageSpecialLoader,
											productsimgList, 1, false);
									if (productsimgList.size() > 0) {
										mapData.put("imageUrl",
												productsimgList.get(0));
									} else {
										mapData.put("imageUrl", "-1");// 没图
									}
									// Builds the shared action area on content_ll from mapData;
									// later prmoChan, prmoFavorites and addShareNum replies are
									// forwarded to its loadUooData.
									commonViewUtil = new CommonViewUtil(
											content_ll, this, mOnClickListener,
											mapData, 2);
									commonViewUtil
											.setmProgressDialog(mProgressDialog);
									addMaterialView(materialList);
									addPracticeView(steplist);
									// The first comment page is requested only after the detail
									// views exist, since the reply renders into comment_ll.
									productComment(product_id);//加载评论
									hot_scrollViewLazy.setVisibility(View.VISIBLE);
									// 加载完毕保存数据
									if (mapData.get("Fstatus").equals("1")) {
										cacheUrl = CookBookAplication
												.getImgPath(0)
												+ product_id
												+ "_hotdeatil_"
												+ CookBookAplication.systemSp
														.getString("member", "0")
												+ ".txt";
									} else {
										cacheUrl = CookBookAplication
												.getImgPath(2)
												+ product_id
												+ "_hotdeatil.txt";
									}
									saveMapCache(cacheUrl, mapData);
								}else {
									// 本地有无数据
									isReadCacheUr();
									ToastUtils.showTextToast(this, "这个菜已被删除");
								}
							}
						} catch (JException e) {
							e.printStackTrace();
						}
				} else if (uoi.sService.equals("productComment") && uoo.iCode > 0) {
						try {
							// 评论内容
							if (uoo.getDataSet("COMMENT") != null) {
								DataSet dataSet = uoo.getDataSet("COMMENT");
								for (int i = 0; i < dataSet.size(); i++) {
									Row row = (Row) dataSet.get(i);
									Comment bean = new Comment();
									bean.setComment_id(row
											.getString("COMMENT_ID"));
									bean.setContent(row.getString("CONTENT"));
									bean.setCreate_time(row
											.getString("CREATE_TIME"));
									bean.setMember_name(row
											.getString("MEMBER_NAME"));
									bean.setPath(row.getString("PATH"));
									bean.setProduct_id(row
											.getString("PRODUCT_ID"));
									bean.setUser_id(row.getString("USER_ID"));
									commentList.add(bean);
								}
								current_page++;
								if (commentList.size() < current_page * 10) {
									isEnds = true;
								}
								// The whole comment list is redrawn each time, not just the new
								// page.
								addCommentView(commentList);
							}
						} catch (JException e) {
							e.printStackTrace();
						}
				} else if (uoi.sService.equals("addComment") && uoo.iCode > 0) {
						// Clears the input, takes the new count from the reply and resets paging
						// so page 0 is fetched again; isAddComment is still set, so that redraw
						// scrolls to the comments.
						commed_edit.setText("");
						try {
							commed_num_text.setText(uoo.getString("COMMENT_NUM"));
							commonViewUtil.setComment_count(uoo
									.getString("COMMENT_NUM"));
							commentList.clear();
							current_page = 0;
							isEnds = false;
							comment_ll.removeAllViews();
							productComment(product_id);
						} catch (JException e) {
							e.printStackTrace();
						}
				} else if (uoi.sService.equals("prmoChan") && uoo.iCode > 0) {
						commonViewUtil.loadUooData(uoi, uoo);
				} else if (uoi.sService.equals("prmoFavorites") && uoo.iCode > 0) {
						// 收藏
						if (CookBookAplication.isRelshCollect) {
							CookBookAplication.isRelshCollect = false;
						} else {
							CookBookAplication.isRelshCollect = true;
						}
						try {
							// STATUS 1 means now favourited: the shared cache is deleted and the
							// member cache becomes the target. Otherwise the member file goes and
							// the shared one is used; mapData is then saved under the new path.
							if (uoo.getInt("STATUS") == 1) {
								mapData.put("Fstatus", "1");//当前收藏状态
								FileUtils.deleteFile(new File(CookBookAplication
										.getImgPath(2) + product_id+"_hotdeatil.txt"));
								cacheUrl = CookBookAplication.getImgPath(0)
										+ product_id
										+ "_hotdeatil_"
										+ CookBookAplication.systemSp.getString(
												"member", "0") + ".txt";
							}else {
								mapData.put("Fstatus", "0");//当前收藏状态
								FileUtils.deleteFile(new File(CookBookAplication
										.getImgPath(0) + product_id
										+ "_hotdeatil_"
										+ CookBookAplication.systemSp.getString(
												"member", "0") + ".txt"));
								cacheUrl = CookBookAplication.getImgPath(2)
										+ product_id+"_hotdeatil.txt";
							}
							saveMapCache(cacheUrl, mapData);
						} catch (JException e) {
							e.printStackTrace();
						}
						commonViewUtil.loadUooData(uoi, uoo);
				} else if (uoi.sService.equals("cookClick") && uoo.iCode > 0) {
					// 统计成功无需处理
				} else if (uoi.sService.equals("addShareNum") && uoo.iCode > 0) {
						commonViewUtil.loadUooData(uoi, uoo);
				} else {
					// Reached by any unlisted service and by any reply whose iCode is not
					// positive.
					ToastUtils.showTextToast(this, uoo.sMsg);
				}
			}
		}
	}

	/**
	 * Same two-step cache lookup as the offline branch of loadData; returns true when a file was
	 * found and readCache ran.
	 */
	public boolean isReadCacheUr() {
		boolean isCacheUrl=false;
		cacheUrl = CookBookAplication.getImgPath(0) + product_id
				+ "_hotdeatil_"
				+ CookBookAplication.systemSp.getString("member", "0")
				+ ".txt";
		File file = new File(cacheUrl);
		if (file.exists()) {
			downStatus = 1;
			isCacheUrl=true;
			readCache();
		} else {
			cacheUrl = CookBookAplication.getImgPath(2) + product_id
					+ "_hotdeatil.txt";
			File file1 = new File(cacheUrl);
			if (file1.exists()) {
				downStatus = 1;
				isCacheUrl=true;
				readCache();
			}
		}
		return isCacheUrl;
	}

	/**
	 * 添加材料
	 * 
	 * @param listmap
	 */

	public void addMaterialView(ArrayList<HashMap<String, String>> listmap) {
		// Appends one row per material to material_ll without clearing it; the image URL is
		// Common.COMMON_BASEURL + PATH, loaded at 200x200 with index i.
		for (int i = 0; i < listmap.size(); i++) {
			HashMap<String, String> map = listmap.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.material_item_layout, null);
			ImageView material_imageview = (ImageView) view
					.findViewById(R.id.material_imageview);
			//设置默认图
			material_imageview.setImageResource(R.drawable.write_bg);
			String imageUrl = Common.COMMON_BASEURL + map.get("PATH");
			imageSpecialLoader.loadImage(i, material_imageview, 200, 200,
					imageUrl);

			TextView no_textview = (TextView) view
					.findViewById(R.id.no_textview);
			// Material rows drop the numbered background that step rows use and show "TYPE:" as
			// the label.
			no_textview.setBackgroundDrawable(null);

			no_textview.setText(map.get("TYPE") + ":");
			TextView content_textview = (TextView) view
					.findViewById(R.id.content_textview);
			content_textview.setText(map.get("CONTENT"));

			material_ll.addView(view);
		}
	}

	/***
	 * 添加步骤
	 * 
	 * @param listmap
	 */
	public void addPracticeView(ArrayList<HashMap<String, String>> listmap) {
		// Step rows reuse the material row layout; each image is loaded from Common.COMMON_BASEURL
		// + PATH.
		for (int i = 0; i < listmap.size(); i++) {
			HashMap<String, String> map = listmap.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.material_item_layout, null);
			ImageView material_imageview = (ImageView) view
					.findViewById(R.id.material_imageview);
			TextView no_textview = (TextView) view
					.findViewById(R.id.no_textview);
			TextView content_textview = (TextView) view
					.findViewById(R.id.content_textview);

			// imageIds holds nine entries, one background per step row; steps past the ninth get
			// none.
			if (i < imageIds.length) {
				no_textview.setBackgroundResource(imageIds[i]);
			}
			String imageUrl = Common.COMMON_BASEURL + map.get("PATH");
			material_imageview.setImageResource(R.drawable.write_bg);
			imageSpecialLoader.loadImage(i, material_imageview, 200, 200,
					imageUrl);
			content_textview.setText(map.get("CONTENT"));

			practice_ll.addView(view);
		}

		// The voice row goes after the last step. voice_rl, lock_time_text and status_text are
		// assigned only here, so the voice click and handler cases 8 and 9 need this call to have
		// run.
		View view = LayoutInflater.from(this).inflate(
				R.layout.voice_item_layout, null);
		voice_rl = (RelativeLayout) view.findViewById(R.id.voice_rl);
		voice_rl.setOnClickListener(new mOnClickListener());

		lock_time_text = (TextView) view.findViewById(R.id.lock_time_text);
		status_text = (TextView) view.findViewById(R.id.status_text);

		practice_ll.addView(view);
	}

	/**
	 * 添加评论内容
	 * 
	 * @param list
	 */
	public void addCommentView(ArrayList<Comment> list) {
		// Rebuilds the list from the static commentList; both callers pass that same list.
		comment_ll.removeAllViews();
		for (int i = 0; i < commentList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.comment_item_layout, null);
			Comment bean = list.get(i);
			ImageView head_img = (ImageView) view.findViewById(R.id.head_img);
			TextView name_texview = (TextView) view
					.findViewById(R.id.name_texview);
			TextView comment_texview = (TextView) view
					.findViewById(R.id.comment_texview);
			TextView date_texview = (TextView) view
					.findViewById(R.id.date_texview);
			String imageUrl = bean.getPath();
			head_img.setImageResource(R.drawable.write_bg);
			imageSpecialLoader.loadImage(i, head_img, 200, 200, imageUrl);
			date_texview.setText(bean.getCreate_time());
			// Keeps only the first ten characters of a non-empty timestamp as the date.
			if (!StringUtil.isNull(bean.getCreate_time())) {
				date_texview.setText(bean.getCreate_time().substring(0, 10));
			}
			name_texview.setText(bean.getMember_name());
			comment_texview.setText(bean.getContent());

			// The user id in the tag is read by the head_img click to choose whose homepage opens.
			head_img.setTag(bean.getUser_id());
			head_img.setOnClickListener(mOnClickListener);

			comment_ll.addView(view);
		}
		// isAddComment is set by the send button and cleared here, so only the first page after a
		// comment scrolls. The scroll to the comments is posted through the handler 100 ms later
		// instead of run directly.
		if (isAddComment) {
			isAddComment = false;
			Message msg = new Message();
			msg.what = 10;
			mHandler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * One instance serves this screen's views and is also handed to CommonViewUtil and
	 * MyCenterPopupWindow. Cases such as comment_rl and empty_cancel_text get no listener from
	 * this class directly.
	 */
	public class mOnClickListener implements View.OnClickListener {
		Comment bean;
		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
				// Before finishing, result code 10 carries the comment and like counts and the
				// product id, but only when the content is shown and both counts are non-empty.
				if (hot_scrollViewLazy.isShown()) {
					if (commonViewUtil != null) {
						String comment_count = commonViewUtil
								.getComment_count();
						String likeCount = commonViewUtil.getPraise_count();
						if (!TextUtils.isEmpty(comment_count)
								&& !TextUtils.isEmpty(likeCount)) {
							Intent data = new Intent();
							Bundle b = new Bundle();
							b.putString("commentcount", comment_count);
							b.putString("likeCount", likeCount);
							b.putString("product_id", product_id);
							data.putExtras(b);
							setResult(10, data);

							if (isPlay) {
								isPlay = false;
								voice_rl.setSelected(false);
								if (VoiceUtil.playState) {
									voiceUtil.playVodicStop(mHandler);
								}
							}

							if (comAir5Wrapper != null) {
								comAir5Wrapper.stop();
							}

						}

						KeyboardUtil.hideSoftInput(HotDeatilActivity.this, back_rl);
					}
				}
				// Finishes in every case, even when no result was set.
				finish();
				break;
			case R.id.comment_rl:
				// 收起材料和步骤,跳到评论位置
				isMaterial = true;
				material_ll.setVisibility(View.GONE);
				material_rl.setSelected(false);
				isPractice = true;
				practice_ll.setVisibility(View.GONE);
				practice_rl.setSelected(false);
				// Scroll target is the title block plus the pager height: food_rl at 300 and width
				// 1080 give 300 + 810 = 1110.
				commentHight = food_rl.getHeight()
						+ CookBookAplication.SCREEN_WIDTH / 4 * 3;
				hot_scrollViewLazy.smoothScrollTo(0, commentHight);
				break;
			// Toggles the materials; expanding also scrolls to content_ll + food_rl + pager
			// height.
			case R.id.material_rl:
				if (isMaterial) {
					isMaterial = false;
					material_ll.setVisibility(View.VISIBLE);
					material_rl.setSelected(true);
					commentHight = content_ll.getHeight() + food_rl.getHeight()
							+ CookBookAplication.SCREEN_WIDTH / 4 * 3;
					hot_scrollViewLazy.smoothScrollTo(0, commentHight);
				} else {
					isMaterial = true;
					material_ll.setVisibility(View.GONE);
					material_rl.setSelected(false);
				}
				break;
			case R.id.practice_rl:
				if (isPractice) {
					isPractice = false;
					practice_ll.setVisibility(View.VISIBLE);
					practice_rl.setSelected(true);
					// The scroll target counts material_ll's height only while the materials are
					// expanded.
					if (!isMaterial) {
						commentHight = material_ll.getHeight()
								+ material_rl.getHeight()
								+ content_ll.getHeight() + food_rl.getHeight()
								+ CookBookAplication.SCREEN_WIDTH / 4 * 3;
					} else {
						commentHight = material_rl.getHeight()
								+ content_ll.getHeight() + food_rl.getHeight()
								+ CookBookAplication.SCREEN_WIDTH / 4 * 3;
					}
					hot_scrollViewLazy.smoothScrollTo(0, commentHight);
				} else {
					isPractice = true;
					practice_ll.setVisibility(View.GONE);
					practice_rl.setSelected(false);
				}
				break;
			case R.id.send_textview:
				// Logged-out users get the popup, whose empty_cancel_text leads to login; blank
				// input only shows a toast.
				if (!CookBookAplication.isLogin) {
					mMyCenterPopuupWindow.showAtLocation(v, Gravity.CENTER, 0,
							0);
				} else {
					if (StringUtil.isNull(commed_edit.getText().toString()
							.trim())) {
						ToastUtils.showTextToast(HotDeatilActivity.this,
								"请输入评论内容");
					} else {
						isAddComment = true;
						addComment(product_id, commed_edit.getText().toString()
								.trim());
					}
				}
				break;
			case R.id.voice_rl:
				// downStatus 1 means the audio is ready, 0 still downloading and -1 failed; each
				// gets its own response.
				if (downStatus == 1) {
					// While playing, another tap is refused unless the lock text has been reset to
					// "5秒", which handler case 8 does when its countdown ends.
					if (isPlay
							&& !lock_time_text.getText().equals("5秒")) {
						ToastUtils.showTextToast(HotDeatilActivity.this,
								"点击后5秒内，不可再次点击...");
						return;
					}

					// Starts audio and commands together. Message 8 with 5 runs the lock countdown
					// from one second on, and message 9 with 0 sends the first command at once.
					if (!isPlay || !voice_rl.isSelected()) {
						voiceUtil.setMaxVoiceVoal();
						VoiceUtil.playVodic(voiceUrl, mHandler);
						lock_time_text.setVisibility(View.VISIBLE);
						isPlay = true;
						voice_rl.setSelected(true);
						status_text.setText("命令发送中...");
						Message msg = new Message();
						msg.what = 8;
						msg.obj = 5;
						mHandler.sendMessageDelayed(msg, 1000);
						Message msg2 = new Message();
						msg2.what = 9;
						msg2.obj = 0;
						mHandler.sendMessage(msg2);
						// 炒菜统计
						cookClick(product_id);
					} else {
						ToastUtils.showTextToast(HotDeatilActivity.this,
								"点击后5秒内，不可再次点击...");
					}
				} else if (downStatus == 0) {
					ToastUtils.showTextToast(HotDeatilActivity.this,
							"正在缓冲中.请稍后...");
				} else if (downStatus == -1) {
					ToastUtils.showTextToast(HotDeatilActivity.this,
							"背景音乐下载失败...");
				}
				break;
			case R.id.shop_cart:
				// Playback and the command player are stopped before leaving the screen.
				if (isPlay) {
					isPlay = false;
					voice_rl.setSelected(false);
					if (VoiceUtil.playState) {
						voiceUtil.playVodicStop(mHandler);
					}
				}

				if (comAir5Wrapper != null) {
					comAir5Wrapper.stop();
				}
				// With no store link the order screen opens; otherwise the link is passed as a web
				// search query, and a failed start shows a toast.
				if (StringUtil.isNull(store_link)) {
					HotDeatilActivity.this.startActivity(new Intent(
							HotDeatilActivity.this, OrderActivity.class));
				}else {
					try {
						Intent intent = new Intent(); 
						intent.setAction("android.intent.action.WEB_SEARCH");
						intent.putExtra("query", store_link);
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils
						.showTextToast(HotDeatilActivity.this,
								"您的手机没有浏览器,请下载浏览器,，才能打开链接");
					}
				}
				break;
			case R.id.head_img:
				if (!CookBookAplication.isLogin) {
					mMyCenterPopuupWindow.showAtLocation(v, Gravity.CENTER, 0,
							0);
				} else {
					if (isPlay) {
						isPlay = false;
						voice_rl.setSelected(false);
						if (VoiceUtil.playState) {
							voiceUtil.playVodicStop(mHandler);
						}
					}

					if (comAir5Wrapper != null) {
						comAir5Wrapper.stop();
					}
					// The tag set in addCommentView; the user's own id opens the homepage as type
					// 2, anyone else's as type 1.
					String tag = (String) v.getTag();
					Intent intent = new Intent(HotDeatilActivity.this,
							MyHomepageActivity.class);
					if (tag.equals(CookBookAplication.systemSp.getString(
							"member", "0"))) {
						intent.putExtra("type", 2);
						intent.putExtra("my_id", CookBookAplication.systemSp
								.getString("member", "0"));
					} else {
						intent.putExtra("type", 1);
						intent.putExtra("my_id", tag);
					}
					startActivity(intent);
				}
				break;
			case R.id.bg_rl:
				KeyboardUtil.hideSoftInput(HotDeatilActivity.this, v);
				break;
			case R.id.empty_cancel_text:
				mMyCenterPopuupWindow.dismiss();
				Intent intent = new Intent(HotDeatilActivity.this,
						LoginActivity.class);
				// Request code 3 for the login screen.
				HotDeatilActivity.this.startActivityForResult(intent, 3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only the bottom event does anything: it asks for the next comment page, which productComment
	 * blocks once isEnds is set.
	 */
	class mOnScrollListener implements ScrollViewLazy_OnScrollListener {
		@Override
		public void onScroll() {
		}

		@Override
		public void onBottom() {
			productComment(product_id);
		}

		@Override
		public void onTop() {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 保存实体类对象本地
	 * 
	 * @param cachePath
	 * @param map
	 */
	public static void saveMapCache(final String cachePath,
			final HashMap<String, String> map) {

		// Runs on a new thread and reads the static lists when it runs, not when it is called. It
		// writes "{map:{...},material:[...],step:[...],order:[...]}" with unquoted keys, which
		// readCache parses with JSONObject.
		new Thread() {

			@Override
			public void run() {
				super.run();
				String json = JsonUtils.toJson(map);
				String material="material:"+JsonUtils.arrayListtoJson(HotDeatilActivity.materialList);
				String step="step:"+JsonUtils.arrayListtoJson(HotDeatilActivity.steplist);
				String order="order:"+JsonUtils.arrayListtoJson(HotDeatilActivity.listOreder);
				json = "{map:"+json+","+material+","+step+","+order+"}";
				try {
					// A write failure is only printed; the screen already shows its data.
					WriteFileUtil.createSDFile(cachePath);
					WriteFileUtil.writeFileSdcard(cachePath, json);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 读取缓存
	 */
	public void readCache() {
		// Reads the file at cacheUrl, so callers must set cacheUrl first; an empty read leaves the
		// screen unchanged.
		String JosnStr = WriteFileUtil.readFileData(cacheUrl);
		if (!StringUtil.isNull(JosnStr)) {
			try {
				JSONObject jsonObject = new JSONObject(JosnStr);
				// The parsed data is added to mapData and to the current static lists.
				JsonParsUtil.getHotDetailMap(mapData,
						jsonObject.getJSONObject("map"));
				JsonParsUtil.getHotDetailStep(steplist,
						jsonObject.getJSONArray("step"));
				JsonParsUtil.getHotDetailMaterial(materialList,
						jsonObject.getJSONArray("material"));
				JsonParsUtil.getHotDetailOrder(listOreder,
						jsonObject.getJSONArray("order"));
				
				if (!mapData.get("comment_count").equals("0")) {
					commed_num_text.setText(mapData.get("comment_count"));
				}else {
					commed_num_text.setText("0");
				}
				
				if (mapData.get("gis_new").equals("1")) {
					red_img.setVisibility(View.VISIBLE);
				}else {
					red_img.setVisibility(View.GONE);
				}
				food_details_text.setText(mapData.get("content"));
				food_title.setText(mapData.get("title"));
				
				store_link=mapData.get("store_link");

				// Splits the saved "p1,p2," string; the trailing empty piece is dropped by split.
				if (mapData.get("srcPath") != null) {
					String[] pathStr = mapData.get("srcPath").split(",");
					if (pathStr != null) {
						for (int i = 0; i < pathStr.length; i++) {
							productsimgList.add(pathStr[i]);
						}
					}
				}
				
				common_pageview.setInitPage(imageSpecialLoader,
						productsimgList, 1, false);
				
				if (productsimgList.size() > 0) {
					mapData.put("imageUrl", productsimgList.get(0));
				} else {
					mapData.put("imageUrl", "-1");// 没图
				}
				// The cached local audio path; callers set downStatus to 1 before readCache, so it
				// can be played without a new download.
				voiceUrl=mapData.get("voiceUrl");
				
				hot_scrollViewLazy.setVisibility(View.VISIBLE);
				
				// Builds the same views as a detail reply, but requests no comments and writes no
				// cache.
				commonViewUtil = new CommonViewUtil(
						content_ll, this, mOnClickListener,
						mapData, 2);
				commonViewUtil
						.setmProgressDialog(mProgressDialog);
				addMaterialView(materialList);
				addPracticeView(steplist);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Any key press stops audio and the command player first, not only Back.
	if (isPlay) {
		isPlay = false;
		voice_rl.setSelected(false);
		if (VoiceUtil.playState) {
			voiceUtil.playVodicStop(mHandler);
		}
	}
	if (comAir5Wrapper != null) {
		comAir5Wrapper.stop();
	}
	// A first Back press with data loaded returns the same result code 10 as back_rl and finishes.
	// Without commonViewUtil, Back falls through to the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0 && commonViewUtil != null) {
		String comment_count = commonViewUtil
				.getComment_count();
		String likeCount = commonViewUtil
				.getPraise_count();	
		if (!TextUtils.isEmpty(comment_count)
				&& !TextUtils.isEmpty(likeCount)) {
			Intent data = new Intent();
			Bundle b = new Bundle();
			b.putString("commentcount", comment_count);
			b.putString("likeCount", likeCount);
			b.putString("product_id", product_id);
			data.putExtras(b);
			setResult(10, data);
		}
		finish();
		return false;
	}
	return super.onKeyDown(keyCode, event);
}
	/**
	 * Runs on the main thread and drives every timed step: download results (1, 0), the lock
	 * countdown (8), the command sequence (9) and the delayed scroll to the comments (10).
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 下载成功
			case 1:
				downStatus = 1;
				break;
			// 下载失败
			case 0:
				ToastUtils.showTextToast(HotDeatilActivity.this, "下载失败");
				downStatus = -1;
				break;
			// 发送锁时间
			case 8:
				// Counts 5 down to 1 once a second while playing. When it would reach 0, or
				// playback stops, the text is hidden and reset to "5秒", which unlocks the voice
				// button.
				int time = (Integer) msg.obj;
				time--;
				if (time > 0 && isPlay) {
					lock_time_text.setText(time + "秒");
					Message msg2 = new Message();
					msg2.what = 8;
					msg2.obj = time;
					mHandler.sendMessageDelayed(msg2, 1000);
				} else {
					lock_time_text.setVisibility(View.GONE);
					lock_time_text.setText("5秒");
				}
				break;
			// 播放命令
			case 9:
				int count = (Integer) msg.obj;
				// Sends one command every 1500 ms. With 3 entries they go out at 0, 1.5 and 3 s,
				// and the run ends at 4.5 s. Clearing isPlay stops the chain early.
				if (count < listOreder.size() && isPlay) {
					System.out.println("=>>>>>>>>>>播放"
							+ listOreder.get(count).get("content"));
					HashMap<String, String> map = listOreder.get(count);
					comAir5Wrapper.PlayComAirCmd(
							Integer.parseInt(map.get("content")), 1f);
					count++;
					Message msg2 = new Message();
					msg2.what = 9;
					msg2.obj = count;
					mHandler.sendMessageDelayed(msg2, 1500);
				} else {
					lock_time_text.setText("");
					status_text.setText("开始COOK");
					isPlay = false;
					voice_rl.setSelected(false);
				}
				break;
			// 跳转到评论位置
			case 10:
				material_ll.setVisibility(View.GONE);
				practice_ll.setVisibility(View.GONE);
				isMaterial = true;
				isPractice = true;
				practice_rl.setSelected(false);
				material_rl.setSelected(false);
				// Same offset as the comment_rl click: title height plus the 4:3 pager height.
				commentHight = food_rl.getHeight() + CookBookAplication.SCREEN_WIDTH/4*3;
				hot_scrollViewLazy.smoothScrollTo(0, commentHight);
				break;
			default:
				break;
			}
		};
	};
}
