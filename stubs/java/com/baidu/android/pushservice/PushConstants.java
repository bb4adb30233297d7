// Stand-in for Baidu push's PushConstants (push service, not rebuilt); the actions and extras of this stand-in.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** Broadcast to the app's push receiver when startWork has bound. */
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	/** Broadcast to the app's push receiver for each pushed message. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_MESSAGE = "message";
}
