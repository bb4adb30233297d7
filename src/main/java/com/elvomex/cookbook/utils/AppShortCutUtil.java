/*
 * Manages a launcher shortcut whose label carries an unread count. addNumShortCut builds the label
 * and records it. deleteShortCut reuses that recorded label, because the uninstall broadcast
 * matches by name and intent. isAddShortCut looks for any label that starts with the app name.
 */
package com.elvomex.cookbook.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;

/**
 * 桌面快捷方式：名称里带未读消息数，如“CookBook(3)”。通过 launcher 的广播添加/删除
 * （清单需 INSTALL_SHORTCUT、UNINSTALL_SHORTCUT、READ_SETTINGS 权限）。
 * 上次添加的名称记在 systemSp 的 "shortcut_name" 里，删除时要用同一个名称。
 */
public class AppShortCutUtil {

	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/** 桌面上是否已有本应用的快捷方式（按名称前缀查 launcher 的数据库，查不到当作没有） */
	public static boolean isAddShortCut(Context context) {
		// Picks the launcher provider authority by platform level; a launcher that exposes neither
		// gives no cursor or a SecurityException, and both cases are reported as false.
		String authority = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "com.android.launcher.settings"
				: "com.android.launcher2.settings";
		Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, new String[] { "title" }, "title like ?",
					new String[] { getAppName(context) + "%" }, null);
			return cursor != null && cursor.getCount() > 0;
		} catch (SecurityException e) {
			// 没有读 launcher 数据库的权限
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 删除上次添加的快捷方式 */
	public static void deleteShortCut(Context context, Class<?> clazz) {
		// Falls back to the bare app name when no shortcut has been recorded yet.
		String name = CookBookAplication.systemSp.getString("shortcut_name", getAppName(context));
		Intent shortcut = new Intent(ACTION_UNINSTALL);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// Must match the intent used when adding, so it is built by the same getLaunchIntent.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(context, clazz));
		context.sendBroadcast(shortcut);
	}

	/**
	 * 添加快捷方式
	 * 
	 * @param clazz 点击后打开的界面
	 * @param isShowNum 名称里是否带数字
	 * @param num 未读数，"0" 时不带
	 * @param duplicate 是否允许重复创建
	 */
	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum,
			String num, boolean duplicate) {
		String name = getAppName(context);
		// With num "3" the label becomes name(3); "0", or isShowNum false, leaves the plain name.
		// num must not be null.
		if (isShowNum && !num.equals("0")) {
			name = name + "(" + num + ")";
		}
		Intent shortcut = new Intent(ACTION_INSTALL);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", duplicate);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent(context, clazz));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);
		// Saved after sending so that deleteShortCut later removes this exact label.
		CookBookAplication.systemSp.edit().putString("shortcut_name", name).commit();
	}

	private static Intent getLaunchIntent(Context context, Class<?> clazz) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, clazz);
		return intent;
	}

	private static String getAppName(Context context) {
		return context.getPackageManager()
				.getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
