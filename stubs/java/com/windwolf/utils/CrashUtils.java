// Stands in for the windwolf library's com.windwolf.utils.CrashUtils (written from the app's callers).
package com.windwolf.utils;

import android.content.Context;
import android.util.Log;

/** Uncaught-exception handler that logs the crash and then hands it to the handler that was there before. */
public class CrashUtils implements Thread.UncaughtExceptionHandler {

	private static final CrashUtils INSTANCE = new CrashUtils();

	private Context context;
	private Thread.UncaughtExceptionHandler previous;

	private CrashUtils() {
	}

	public static CrashUtils getInstance() {
		return INSTANCE;
	}

	public void init(Context appContext) {
		context = appContext;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e("CrashUtils", "uncaught exception in thread " + t.getName() + " of "
				+ (context != null ? context.getPackageName() : "?"), e);
		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}
}
