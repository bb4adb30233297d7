// Stand-in for ShareSDK's onekeyshare OnekeyShare (share service, not rebuilt): shares to the chosen platform locally.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {
	private HashMap<String, Object> params = new HashMap<String, Object>();
	private String platform;
	private int notificationIcon;
	private String notificationTitle;
	private boolean silent;
	private boolean shareFromQQAuthSupport;
	private boolean dialogMode;
	private boolean disableSSO;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public OnekeyShare() {
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setInstallUrl(String installUrl) {
		params.put("installUrl", installUrl);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShareFromQQAuthSupport(boolean support) {
		shareFromQQAuthSupport = support;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/**
	 * Shares to the platform given by setPlatform: on the main thread the customize callback
	 * sees the content, then the platform reports completion to the callback set by setCallback.
	 */
	public void show(Context context) {
		final Platform plat = newPlatform(context, platform);
		final Platform.ShareParams sp = new Platform.ShareParams(params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				customizeCallback.onShare(plat, sp);
				plat.setPlatformActionListener(callback);
				plat.share(sp);
			}
		});
	}

	private static Platform newPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		throw new IllegalArgumentException("unknown platform " + name);
	}
}
