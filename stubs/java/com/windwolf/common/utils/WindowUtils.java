// Stands in for the windwolf library's com.windwolf.common.utils.WindowUtils (written from the app's callers).
package com.windwolf.common.utils;

import android.content.Context;

public class WindowUtils {

	/** Screen width in pixels. */
	public static int getWindowWidth(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}
}
