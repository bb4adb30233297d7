/*
 * Lets a signed-in user write a post with a theme, some text and one to five pictures, save it to
 * the server and then share it to a chosen target. A share button checks the input, stores the
 * target in shareType and calls load, which sends an "addMoments" request. callbackByExchange
 * takes the returned MOMENTS_ID, builds the share data in mapData and starts loadPost. loadPost
 * uploads the pictures on a worker thread and hands the outcome to mHandler, which shares or opens
 * the contacts screen and then closes. Pictures come from the camera or the gallery, go through
 * CheckOutImageActivity and are added to listImage by onActivityResult, which branches on the
 * static photoRequestType rather than on the request code.
 */
package com.elvomex.cookbook.activity.commend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.exchange.android.engine.UoAction;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.juts.framework.exp.JException;
import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.elvomex.cookbook.BaseActivity;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.LoginActivity;
import com.elvomex.cookbook.adapter.SendImgeAdapter;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.ServicesBase;
import com.elvomex.cookbook.utils.CompressPicturesUtil;
import com.elvomex.cookbook.utils.HttpPostUploadUtil;
import com.elvomex.cookbook.utils.KeyboardUtil;
import com.elvomex.cookbook.utils.ShareUtils;
import com.elvomex.cookbook.view.base.MyCenterPopupWindow;
import com.elvomex.cookbook.view.base.TakePhotoWindos;
import com.elvomex.cookbook.view.utils.LoadingProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发表分享内容（文字、主题、图片）并分享到各平台
 */
public class CookCommActivity extends BaseActivity {

	/**
	 * Stage of the picture flow that onActivityResult switches on: 1 for the camera, 2 for the
	 * gallery, 3 (PHOTO_REQUEST_TAKEPHOTO + 2) while the preview screen is open. The start value 7
	 * matches no case, so results that arrive before any picture is chosen are ignored.
	 */
	public static int photoRequestType = 7;
	private LoadingProgressDialog loadingProgressDialog;
	/* 用于照相获取图片的临时文件 */
	private File tempFile;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private mOnClickListener clickListener;
	private TakePhotoWindos takePhotoWindos;
	private SendImgeAdapter sendImgeAdapter;
	private GridView commmed_gridview;
	/**
	 * Width of the picture strip, always set to (picture count + 1) times layout_x_125. With 2
	 * pictures that gives room for 3 cells: the two pictures and the add cell.
	 */
	private FrameLayout.LayoutParams linearParams1;
	private LinearLayout imgLayout;
	/**
	 * Each map holds one "path" entry, the string that CheckOutImageActivity returns. The grid
	 * click handler caps the list at five, and the first entry's path becomes the shared image.
	 */
	private ArrayList<HashMap<String, String>> listImage;
	private RelativeLayout back_rl;
	private RelativeLayout bg_rl;
	private EditText content_edittext;
	private EditText theme_edittext;
	private TextView common_title_text;
	private Button friend_btn;
	private Button qq_btn;
	private Button weixin_btn;
	private Button weibo_btn;
	private Button qzone_btn;
	private Button weixin_friend_btn;
	private String moments_id;// 这是发表评论的ID，从接口返回来，传给图片用
	private String member_no;// 用户ID
	/**
	 * Share payload (id, title, content, image, type, member) that is built only after the server
	 * accepts the post.
	 */
	private HashMap<String, String> mapData;
	
	private ShareUtils shareUtils;
	/**
	 * Written by the upload thread and read by mHandler. "1" means success, and any other value,
	 * including this default, is treated as failure.
	 */
	private String result="-1";
	/**
	 * -1 means no target has been chosen yet. A share button sets it before load runs, and
	 * mHandler reads it after the upload.
	 */
	private int shareType =-1;
	private MyCenterPopupWindow mMyCenterPopuupWindow; // 登入弹出框
	
	
	/** 分享到QQ */
	private static final int SHARE_QQ=1;
	/** 分享到微信 */
	private static final int SHARE_WEIXIN=2;
	/** 分享到新浪微博 */
	private static final int SHARE_SINA=3;
	/** 分享到好友 */
	private static final int SHARE_FRIEND=4;
	/** 分享到QQ空间 */
	private static final int SHARE_QZONE=5;
	/** 分享到朋友圈*/
	private static final int SHARE_WEIXIN_FRIEND=6;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commed_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		content_edittext = (EditText) findViewById(R.id.content_edittext);
		theme_edittext = (EditText) findViewById(R.id.theme_edittext);
		commmed_gridview = (GridView) findViewById(R.id.commmed_gridview);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		imgLayout = (LinearLayout) findViewById(R.id.gridview_layout);
		listImage = new ArrayList<HashMap<String, String>>();
		friend_btn = (Button) findViewById(R.id.friend_btn);
		qq_btn = (Button) findViewById(R.id.qq_btn);
		weixin_btn = (Button) findViewById(R.id.weixin_btn);
		weibo_btn = (Button) findViewById(R.id.weibo_btn);
		qzone_btn = (Button) findViewById(R.id.qzone_btn);
		weixin_friend_btn = (Button) findViewById(R.id.weixin_friend_btn);
		bg_rl = (RelativeLayout) findViewById(R.id.bg_rl);
		clickListener = new mOnClickListener();
		back_rl.setOnClickListener(clickListener);
		
		// Each button gets its own listener, and that listener branches on the clicked view's id.
		friend_btn.setOnClickListener(new shareOnClickListener());
		qq_btn.setOnClickListener(new shareOnClickListener());
		weixin_btn.setOnClickListener(new shareOnClickListener());
		weibo_btn.setOnClickListener(new shareOnClickListener());
		qzone_btn.setOnClickListener(new shareOnClickListener());
		weixin_friend_btn.setOnClickListener(new shareOnClickListener());
		
		bg_rl.setOnClickListener(clickListener);
		// The same listener goes to the adapter and the photo window, so their delete, camera and
		// gallery buttons all reach mOnClickListener.
		sendImgeAdapter = new SendImgeAdapter(this, clickListener);
		commmed_gridview.setAdapter(sendImgeAdapter);
		takePhotoWindos = new TakePhotoWindos(this, clickListener);
		linearParams1 = (FrameLayout.LayoutParams) imgLayout
				.getLayoutParams();
		// The list is still empty, so the width covers only the add cell.
		linearParams1.width = (int) ((listImage.size() + 1)
		* (getResources().getDimension(R.dimen.layout_x_125)));
		imgLayout.setLayoutParams(linearParams1);
		sendImgeAdapter.setListImage(listImage);
		mapData = new HashMap<String, String>();
		loadingProgressDialog = LoadingProgressDialog.createDialog(this);
		loadingProgressDialog.setMessage("正在加载中...");
		common_title_text.setText("分享");
		// The login prompt gets its own listener, and its empty_cancel_text button opens the login
		// screen.
		mMyCenterPopuupWindow = new MyCenterPopupWindow(this,
				new mOnClickListener(), 3);
		commmed_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position equal to the list size is the cell after the last picture. With 3
				// pictures, positions 0 to 2 are pictures and position 3 opens the chooser. At 5
				// pictures the same cell only shows the limit toast.
				if ((position == listImage.size() && listImage.size() < 5)) {
					KeyboardUtil.hideSoftInput(CookCommActivity.this, back_rl);
					takePhotoWindos.showAtLocation(view, Gravity.CENTER, 0, 0);
				} else if (listImage.size() == 5 && position == listImage.size()) {
					ToastUtils.showTextToast(CookCommActivity.this, "发表图片不能超过五张");
				}

			}
		});
		
		shareUtils=new ShareUtils(this);
		
	}

	/**
	 * 下面是处理图片的 方法。。包括图片的选取和点击删除按钮
	 * 
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

		
			case R.id.empty_cancel_text:
				mMyCenterPopuupWindow.dismiss();
				Intent intent = new Intent(CookCommActivity.this,
						LoginActivity.class);
				// Request code 3 is passed here, but onActivityResult branches on
				// photoRequestType, not on this code.
				startActivityForResult(intent, 3);
				break;

			case R.id.bg_rl: {
				KeyboardUtil.hideSoftInput(CookCommActivity.this, v);
			}
				break;

			case R.id.back_rl: {
				KeyboardUtil.hideSoftInput(CookCommActivity.this, v);
				finish();
			}
				break;

			case R.id.take_phto_btn: {
				takePhotoWindos.dismiss();
				// 调用照相机

				photoRequestType = PHOTO_REQUEST_TAKEPHOTO;
				// The camera writes the full image to this file through EXTRA_OUTPUT, because
				// onActivityResult later reads the picture from tempFile's path.
				tempFile = new File(CookBookAplication.getResPath("send",
						"photo"), CookBookAplication.getPhotoFileName());
				Intent intentPhoto = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentPhoto.putExtra("orientation", 0);
				intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intentPhoto, PHOTO_REQUEST_TAKEPHOTO);
				break;
			}
			case R.id.gallery_btn: {
				takePhotoWindos.dismiss();
				photoRequestType = PHOTO_REQUEST_GALLERY;
				// 调用相册
				Intent intentAlbum = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intentAlbum.setType("image/*");
				startActivityForResult(intentAlbum, PHOTO_REQUEST_GALLERY);

				break;
			}

			case R.id.delete_imageview: {
				// The adapter stores the picture's index as the tag. Unboxing it to int makes
				// remove take the by-index overload rather than remove by object.
				int tag = (Integer) v.getTag();
				listImage.remove(tag);
				linearParams1.width = (int) ((listImage.size() + 1)
				* (getResources().getDimension(R.dimen.layout_x_125)));
				imgLayout.setLayoutParams(linearParams1);
				sendImgeAdapter.notifyDataSetChanged();
				break;
			}

			}
		}
	}

	/**
	 * 上面是处理图片的 方法。。包括图片的选取和点击删除按钮
	 * 
	 */

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("============resultCode=======>>>" + resultCode);
		// Branches on the stored stage, so a result is handled according to the last step started
		// here.
		switch (photoRequestType) {
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			if (resultCode == RESULT_OK) {
				// The stage moves on before the preview starts, so the preview's result reaches
				// the add branch below.
				photoRequestType = PHOTO_REQUEST_TAKEPHOTO + 2;
				Bitmap btm1 = CompressPicturesUtil.getRotaingImageView(
						tempFile.getAbsolutePath(), 600, 1000);
				ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
				// The picture is encoded as JPEG at quality 100 and passed to the preview screen
				// as a byte array under the "bitmap" extra.
				btm1.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
				byte[] datas1 = baos1.toByteArray();
				Intent intent1 = new Intent(this, CheckOutImageActivity.class);
				intent1.putExtra("bitmap", datas1);
				startActivityForResult(intent1, PHOTO_REQUEST_TAKEPHOTO);
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery branch checks for returned data instead of resultCode, and a cancelled
			// pick returns without data.
			if (data != null) {
				photoRequestType = PHOTO_REQUEST_TAKEPHOTO + 2;
				Uri uri = data.getData();
				Bitmap btm = null;
				try {
					btm = ImageUtils.getImageThumbnail(uri, 600, 1000, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A picture that cannot be read is not added.
				if (btm == null) {
					break;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				btm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] datas = baos.toByteArray();
				Intent intent = new Intent(this, CheckOutImageActivity.class);
				intent.putExtra("bitmap", datas);
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);

			}
			break;
		case PHOTO_REQUEST_TAKEPHOTO + 2:
			// The preview screen must return result code 3 and a "bitmap" string extra holding the
			// saved path. Any other code drops the picture. The stage stays at 3 afterwards.
			if (resultCode == PHOTO_REQUEST_TAKEPHOTO + 2) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("path", data.getStringExtra("bitmap"));
				listImage.add(map);
				// The strip is widened to count + 1 cells before the adapter redraws.
				linearParams1.width = (int) ((listImage.size() + 1)
				* (getResources().getDimension(R.dimen.layout_x_125)));
				imgLayout.setLayoutParams(linearParams1);
				sendImgeAdapter.notifyDataSetChanged();

			}
			break;

		}

	}

	/**
	 * 在独立进程第一次进入Activity后，系统会保存Activity已被销毁时的状态，这些状态同样被写入到一个数据包中，在下一次Activity启动时，
	 * 同样能够通过onCreate()或者onRestoreInstanceState()等恢复当前状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	/**
	 * Sends the new post to the "addMoments" service. The member number and openid are read from
	 * systemSp and default to "0", and the reply arrives in callbackByExchange.
	 */
	public void load() {
		mProgressDialog.show();
		Uoi uoi;
		try {
			UoAction.setOnConsoleExchangeData(true);
			uoi = new Uoi("addMoments");
			uoi.set("MEMBER_NO",CookBookAplication.systemSp.getString("member", "0"));
			// Content and title are trimmed here, but mapData later takes the untrimmed text.
			uoi.set("CONTENT", content_edittext.getText().toString().trim());
			uoi.set("MOMENTS_TITLE", theme_edittext.getText().toString().trim());
			uoi.set("openid", CookBookAplication.systemSp.getString("openid", "0"));
			ServicesBase.connectService(this, uoi, true);
		} catch (JException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		super.callbackByExchange(uoi, uoo);
		if (uoo == null) {
			return;
		}
		System.out.println("=========uoo.oForm.toString()============="+uoo.oForm.toString());
		// This code is the one reported to the user as a network failure.
		if (uoo.iCode == -1231234) {
			ToastUtils.showTextToast(this, "亲，您的网络差，加载失败！");
		} else {
			// Only a positive iCode on the "addMoments" reply goes on to the upload. Every other
			// reply shows the server's sMsg.
			if (uoi.sService.equals("addMoments") && uoo.iCode > 0) {
				try {
					moments_id=uoo.getString("MOMENTS_ID");
					member_no=uoo.getString("MEMBER_NO");
					// 添加分享内容
					mapData=new HashMap<String, String>();
					mapData.put("manageid", moments_id);
					mapData.put("title", theme_edittext.getText().toString());
					mapData.put("content", content_edittext.getText().toString());
					// The share click handler requires at least one picture, so index 0 exists at
					// this point.
					mapData.put("imageUrl", listImage.get(0).get("path"));
					mapData.put("urlType", "2");
					mapData.put("member_id",  member_no);
					// The upload can only start here, because it needs the id the server just
					// returned.
					loadPost(moments_id);// 发表评论
					
				} catch (JException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.showTextToast(this, uoo.sMsg);
			}
		}
	}

	/**
	 * 发表评论
	 * 
	 */

	public void loadPost(final String id) {
		loadingProgressDialog.show();
		// The multipart upload blocks, so it runs off the UI thread and reports back through
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				Log.i("TAG", "runnable run");
				System.out.println("-------------------------");
				uploadFile(id);
			}
		}.start();
	}

	public void uploadFile(final String id) {
		try {
			String requestUrl = Common.COMMON_UPLOADURL+ "/momentsUpload";// 服务器上传图片地址
			Map<String, String> params = new HashMap<String, String>();
			System.out.println("=========id>>>===="+id);
			params.put("moments_id", id);
			Map<String, String> fileMap = new HashMap<String, String>();
			for (int i = 0; i < listImage.size(); i++) {
				// Pictures are sent under the keys filepath0, filepath1 and so on, up to filepath4
				// for five pictures.
				fileMap.put("filepath" + i, listImage.get(i).get("path"));
			}
			// 符合多张图片上传
			result = HttpPostUploadUtil.formUpload(requestUrl, params, fileMap);
		} catch (Exception e) {
			Log.i("TAG", "upload error");
			e.printStackTrace();
		}
		// The message is posted whether or not formUpload threw. After an exception result is
		// still "-1", so the handler reports the failure and closes the screen.
		mHandler.sendEmptyMessage(1);
		Log.i("TAG", "upload end");
		loadingProgressDialog.dismiss();

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread. Only what == 1 is handled.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadingProgressDialog.dismiss();
				System.out.println("===============>>>返回结果====="+"result"+result.trim());
				// After a successful post the chosen target is shared, the result is set and the
				// screen closes. On failure the screen also closes, so the text and pictures are
				// lost.
				if (result.trim().equals("1")) {
					ToastUtils.showTextToast(CookCommActivity.this, "发表成功");
					if(shareType==SHARE_QQ){
					shareUtils.showShare(true, QQ.NAME, true,mapData);
					}
					else if(shareType==SHARE_WEIXIN){
						shareUtils.showShare(false, Wechat.NAME, true,mapData);
					}
					
					else if(shareType==SHARE_SINA){
						shareUtils.showShare(true, SinaWeibo.NAME, true,mapData);
					}
					else if (shareType==SHARE_FRIEND){
						// The friend target shares nothing through ShareUtils and opens the
						// contacts screen instead.
						startActivity(new Intent(CookCommActivity.this,ContactsActivity.class));
					}
					else if (shareType==SHARE_QZONE){
						shareUtils.showShare(true, QZone.NAME, true,mapData);
					}
					else if (shareType==SHARE_WEIXIN_FRIEND){
						shareUtils.showShare(true, WechatMoments.NAME, true,mapData);
					}
					
				
					// Result code 3 tells the caller that a post was published.
					setResult(3);// 结果码
					finish();
				} else  {
					ToastUtils.showTextToast(CookCommActivity.this, "发表失败");
					finish();
				}
				break;
			}
		}
	};

	@Override
	public void finish() {
		super.finish();
		System.out.println("==================>>>>退出");
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("=============切换");
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.commed_layout);
		} else {
			setContentView(R.layout.commed_layout);
		}
		super.onConfigurationChanged(newConfig);
	};

	/**
	 * 分享点击监听器
	 */
	private class shareOnClickListener implements View.OnClickListener {

		/**
		 * The checks run in this order: signed in, text, theme, at least one picture. Only the
		 * first failed check shows its message. When all pass, the button's id selects shareType
		 * and load starts the upload chain.
		 */
		@Override
		public void onClick(View v) {
			// A user who is not signed in gets the login prompt, and nothing is sent.
			if(!CookBookAplication.isLogin){
				mMyCenterPopuupWindow.showAtLocation(v, Gravity.CENTER, 0, 0); // 	弹出登入框
			
			}else if(StringUtil.isNull(content_edittext.getText().toString())){
				ToastUtils.showTextToast(CookCommActivity.this, "请输入你要分享的文字");
			}else if(StringUtil.isNull(theme_edittext.getText().toString())){
				ToastUtils.showTextToast(CookCommActivity.this, "请填写主题");
			}else if (listImage.size()==0){
				ToastUtils.showTextToast(CookCommActivity.this, "至少要选择一张图片");
			}
			else{
				switch (v.getId()) {
				
				//分享到朋友圈
				case R.id.weixin_friend_btn:{
					shareType=SHARE_WEIXIN_FRIEND;
					load();
		
					break;
				}
				//分享到微博
				case R.id.weibo_btn:{
					shareType=SHARE_SINA;
					load();
					break;
				}
				//分享到QQ空间
				case R.id.qzone_btn:{
					shareType=SHARE_QZONE;
					load();
					break;
				}
				//分享到微信
				case R.id.weixin_btn:{
					shareType=SHARE_WEIXIN;
					load();
					break;
				}
				//分享到QQ
				case R.id.qq_btn:{
					shareType=SHARE_QQ;
					load();
					break;
				}	
				//分享到好友
				case R.id.friend_btn:{
					shareType=SHARE_FRIEND;
					load();
					break;
				}
				
				}
			}
		
			
		}
		
	}
	
}
