// Stand-in for ShareSDK's ShareSDK entry point (share and sign-in service, not rebuilt); written from the app's calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	/** Keeps the application context while the SDK is in use. */
	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	/** Drops the context kept by initSDK. */
	public static void stopSDK(Context c) {
		context = null;
	}
}
