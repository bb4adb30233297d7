/*
 * Small push helpers that read a manifest meta-data string and read or write the bind flag in
 * private SharedPreferences.
 */
package com.elvomex.cookbook.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 百度推送工具类: manifest meta-data and the push bind flag (kept in the "CookBooSystem" prefs).
 */
public class Utils {
	/** Pref key of the bind flag, set by PushMessageReceiver when the push service has bound. */
	public static final String BIND_FLAG = "bind_flag";

	/**
	 * Reads a string meta-data value of the application from the manifest, or null when the
	 * package is not found.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// getString returns null when the key is absent or its value is not a string.
			value = ai.metaData.getString(metaKey);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/** Whether the push service has bound on this device. */
	public static boolean hasBind(Context context) {
		// Defaults to false, so a fresh install or cleared app data reads as not bound.
		return context.getSharedPreferences("CookBooSystem", Context.MODE_PRIVATE).getBoolean(BIND_FLAG, false);
	}

	public static void setBind(Context context, boolean flag) {
		// commit writes synchronously before returning, so a following hasBind sees the new value.
		context.getSharedPreferences("CookBooSystem", Context.MODE_PRIVATE).edit().putBoolean(BIND_FLAG, flag).commit();
	}
}
