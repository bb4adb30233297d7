// Stand-in for ShareSDK's UIHandler (share and sign-in service, not rebuilt): runs a callback on the main thread.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	/** Runs cb.handleMessage(msg) on the main thread. */
	public static boolean sendMessage(final Message msg, final Handler.Callback cb) {
		return new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.handleMessage(msg);
			}
		});
	}
}
