// Stand-in for Baidu push's PushManager (push service, not rebuilt): binds locally and delivers messages to the app's receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

	/**
	 * Binds this device: an app id from the api key, a user id from the package and the device,
	 * and a channel id from both, all made here, are broadcast as ACTION_BIND to the app.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String appId = String.valueOf(number(apiKey) % 10000000L);
		String userId = String.valueOf(number(context.getPackageName() + ":" + device));
		String channelId = String.valueOf(number(apiKey + ":" + userId));
		Intent intent = new Intent(PushConstants.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_APP_ID, appId);
		intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		context.sendBroadcast(intent);
	}

	/** Delivers one pushed message (its text as sent) to the app as ACTION_MESSAGE. */
	public static void deliverMessage(Context context, String message) {
		Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	private static long number(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8))
				.getMostSignificantBits() & Long.MAX_VALUE;
	}
}
