// Stands in for the windwolf library's com.windwolf.common.utils.ToastUtils (written from the app's callers).
package com.windwolf.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short text toasts; a new toast replaces the one still showing. Safe to call from any thread. */
public class ToastUtils {

	private static Toast toast;

	public static void showTextToast(Context c, final String text) {
		final Context app = c.getApplicationContext();
		Runnable show = new Runnable() {
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
				toast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
