/*
 * Builds and shows a ShareSDK OnekeyShare dialog for one platform, choosing title, text, link and
 * image by platform. Share results reach OneKeyShareCallback, which logs them and, when a Handler
 * was passed to the constructor, sends it 3 on success or 4 on failure. The class's own
 * PlatformActionListener methods post results through UIHandler with arg1 set to 1, 2 or 3, to a
 * handleMessage that returns false.
 */
package com.elvomex.cookbook.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elvomex.cookbook.R;
import com.elvomex.cookbook.exchange.Common;

import java.util.HashMap;

public class ShareUtils implements  PlatformActionListener, Handler.Callback{
	public Activity mActivity;
	/**
	 * Stays null when the one-argument constructor is used; OneKeyShareCallback checks for null
	 * before sending.
	 */
	private Handler mHandler;
	
	/**
	 * 构造函数 传入一个activity
	 * @param mActivity
	 */
	public ShareUtils(Activity mActivity) {
		super();
		this.mActivity = mActivity;
	}
	
	/**
	 * 构造函数 传入一个activity和一个handle
	 * @param mActivity
	 * @param mHandler
	 */
	public ShareUtils(Activity mActivity, Handler mHandler) {
		super();
		this.mActivity = mActivity;
		this.mHandler = mHandler;
	}


	// 分享回调消息的处理
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * 分享取消点击回调
	 */
	@Override
	public void onCancel(Platform palt, int action) {
		// arg1 3 marks a cancel, arg2 carries the action code and obj the platform; UIHandler
		// delivers the message to this class's handleMessage.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}
	
	
	/**
	 * 分享成功回调
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 1 marks success.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);

	}
	
	/**
	 * 分享失败回调
	 */
	@Override
	public void onError(Platform palt, int action, Throwable t) {
		// arg1 2 marks failure.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);

	}
	
	/**
	 * 
	 * @param silent  是否直接分享
	 * @param platform 平台 
	 * @param isLoacl  是否为本地图片
	 * @param mapData  分享内容 图片   title  content url
	 */
	public void showShare(boolean silent, String platform,boolean isLoacl,HashMap<String,String> mapData) {
		// platform and mapData's urlType must be non-null, since equals is called on both; mapData
		// also supplies title, content, member_id, manageid and imageUrl.
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, "shareDemo");
		oks.setTitle(mapData.get("title"));
		String url = "";
		// urlType "1" picks the product page, anything else the moments page; e.g. member_id "42"
		// and manageid "7" give COMMON_UPLOADURL +
		// "/CookBookFiles/html5/Product.jsp?member_no=42&manageid=7".
		if (mapData.get("urlType").equals("1")) {
			url = Common.COMMON_UPLOADURL
					+ "/CookBookFiles/html5/Product.jsp?member_no="
					+ mapData.get("member_id") + "&manageid="
					+ mapData.get("manageid");
		} else {
			url = Common.COMMON_UPLOADURL
					+ "/CookBookFiles/html5/Moments.jsp?member_no="
					+ mapData.get("member_id") + "&manageid="
					+ mapData.get("manageid");
		}
		oks.setTitleUrl(url);
		System.out.println("=================>>>>" + url);
		// WechatMoments gets title:content:url. SinaWeibo gets a shortened title:content: followed
		// by the url. Other platforms get content with the url appended directly.
		if (platform.equals(WechatMoments.NAME)) {

			oks.setText(mapData.get("title") +":"+mapData.get("content")+":"+url);
			
		} else if (platform.equals(SinaWeibo.NAME)) {
			String sendContent =  mapData.get("title")+":" +
											mapData.get("content")+":";
			System.out.println("=========title=====>>>"+sendContent.length());
			// Text of 120 characters or more is cut to its first 100 plus "...:"; e.g. a
			// 130-character text becomes 104 characters before the url.
			if (sendContent.length()>=120) {
				sendContent=sendContent.substring(0,100)+"..."+":";
			}
			System.out.println("===================>>>"+(sendContent+url).length());
			oks.setText(sendContent+url);
		} else {
			oks.setText(mapData.get("content")+url);
		}
		// Wechat friends reach the else branch above first; this replaces that text with
		// title:content and passes the link separately through setUrl.
		if (platform.equals(Wechat.NAME)) {
			/****
			 * 微信好友分享
			 * 
			 */
			oks.setUrl(url);
			oks.setText(mapData.get("title")+":"+mapData.get("content"));
		}
		// isLoacl chooses between a path on the device and a remote image address for the same
		// imageUrl value.
		if (isLoacl) {

			oks.setImagePath(mapData.get("imageUrl"));// 确保SDcard下面存在此张图片
		} else {
			oks.setImageUrl(mapData.get("imageUrl"));
		}
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);

		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// OneKeyShareCallback receives the share result; ShareContentCustomizeDemo is called per
		// platform before sending.
		oks.setCallback(new OneKeyShareCallback());
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(mActivity);
	}
	
	/**
	 * Uses fixed links instead of building a page url. SinaWeibo and WechatMoments get title and
	 * content joined with no separator; other platforms get content only.
	 */
	public void showShare(boolean silent, String platform,boolean isLoacl, String picPath,String title,String content) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, "shareDemo");
		oks.setTitle(title);
		oks.setTitleUrl("www.baidu.com");
		if (platform.equals(SinaWeibo.NAME)||platform.equals(WechatMoments.NAME)) {
			oks.setText(title+content);
		} else {
			oks.setText(content);
		}
		if (isLoacl) {
			
			oks.setImagePath(picPath);// 确保SDcard下面存在此张图片
		} else {
			oks.setImageUrl(picPath);
		}
		oks.setUrl("http://www.baidu.com");
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);
		
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setCallback(new OneKeyShareCallback());
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.setInstallUrl("http://www.baidu.com");
		oks.show(mActivity);
	}
	
	/**
	 * Maps ShareSDK action codes to names for logging; codes without a case, such as 3 and 4,
	 * return "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}
	
	
	/**
	 * An inner class so it can read the outer mHandler; success sends 3 and failure sends 4, each
	 * only when mHandler is set.
	 */
	public class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Log.d(getClass().getSimpleName(), res.toString());
			Log.e("", "--------------------分享成功---------------"
					+ plat.getName());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			Log.e("", "--------------分享失败--------------" + plat.getName());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			// A cancel is only logged; no message goes to mHandler.
			Log.e("", "-----------取消分享--------------" + plat.getName());
		}
	}
	
	private class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if(QQ.NAME.equals(platform.getName())) {
				
			} else if(SinaWeibo.NAME.equals(platform.getName())) {
				
			}
		}
	}
}
