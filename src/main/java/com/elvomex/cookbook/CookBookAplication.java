/*
 * Application class holding app-wide static state. onCreate records the singleton, opens the
 * "CookBooSystem" preferences, reads the server address from manifest meta-data into
 * Common.COMMON_UPLOADURL, replaces the screen-size defaults with real pixel sizes and starts
 * crash capture. The static helpers build folder paths under SD_BASE_PATH, creating each folder
 * when absent, and make timestamped photo names.
 */
package com.elvomex.cookbook;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.baidu.frontia.FrontiaApplication;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.push.Utils;
import com.windwolf.broadcast.NetworkBroadcastReceiver;
import com.windwolf.common.utils.FileUtils;
import com.windwolf.utils.CrashUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CookBookAplication extends FrontiaApplication {

	public static boolean isLogin;

	public final static String SHARED_PREF_TAG = "shared_pref";

	public static SharedPreferences systemSp;
	private static CookBookAplication instance;
	public static String myMemberId;// 当前用户
	public static boolean isRelshCollect;
	// 应用手机屏幕像素参数
	public static int SCREEN_WIDTH = 800;
	/**
	 * 800 by 480 are only fallbacks; onCreate overwrites both with the display's real pixel sizes.
	 */
	public static int SCREEN_HEIGHT = 480;

	/**
	 * Computed once at class load from FileUtils.getSDPATH(); the five subfolders below are built
	 * from it.
	 */
	public static final String SD_BASE_PATH = FileUtils.getSDPATH() + "COOKBOOK/";
	public static final String SD_COLLECT_PATH = SD_BASE_PATH + "collect/";
	public static final String SD_CLASS_PATH = SD_BASE_PATH + "class/";
	public static final String SD_HOT_PATH = SD_BASE_PATH + "hot/";
	public static final String SD_FRIEND_PATH = SD_BASE_PATH + "friend/";
	public static final String SD_DATA_PATH = SD_BASE_PATH + "data/";
	public static boolean isThree=false;
	public static String MSG_ID = "";
	//记录有多少条消息未处理
	public static int msgCount = 0;
	
	//获得Application
	public static CookBookAplication getInstance() {
		// Stays null until onCreate assigns it, so a call made before the application starts gets
		// null.
		return instance;
	}
	
	public void onCreate() {
		super.onCreate();
		NetworkBroadcastReceiver.initNetStatus(this);
		// 实例化application
		instance = this;
		// 初始化系统sp
		systemSp = getSharedPreferences("CookBooSystem", MODE_PRIVATE);
		// 服务器地址：清单里的 server_url
		Common.COMMON_UPLOADURL = Utils.getMetaValue(this, "server_url");
		// 获取屏幕像素
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		System.out.println("============分辨率=============" + SCREEN_WIDTH + "*" + SCREEN_HEIGHT);
		System.out.println("============内存==============" + Runtime.getRuntime().maxMemory());
		CrashUtils.getInstance().init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 初始化路径
	 */
	public static String getImgPath(int type) {
		String imgPath = "";
		// Types 0 to 4 pick collect, class, hot, friend or data. For example, type 2 gives
		// SD_BASE_PATH + "hot/img/" on Android, where the separator is '/'. Any other type matches
		// no case, so no subfolder is chosen.
		switch (type) {
		case 0:
			imgPath = SD_COLLECT_PATH + "img" + File.separator;
			break;
		case 1:
			imgPath = SD_CLASS_PATH + "img" + File.separator;
			break;
		case 2:
			imgPath = SD_HOT_PATH + "img" + File.separator;
			break;
		case 3:
			imgPath = SD_FRIEND_PATH + "img" + File.separator;
			break;
		case 4:
			imgPath = SD_DATA_PATH + "img" + File.separator;
			break;
		}
		if (!FileUtils.isFileExist(imgPath)) {
			FileUtils.createSDDir(imgPath);
		}
		return imgPath;
	}

	/** 初始化路径 */
	public static String getResPath(String username, String title) {
		String imgPath = SD_BASE_PATH + "USER" + File.separator + username + File.separator + title + File.separator;
		if (!FileUtils.isFileExist(imgPath)) {
			FileUtils.createSDDir(imgPath);
		}
		return imgPath;
	}

	/** 获得拍照图片名称 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is a literal, so names read IMG_ plus the date and time to the second.
		// Two calls in the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
