/*
 * Handles two push broadcasts. A bind result records the device's push ids and marks the app as
 * bound. A data message updates the shared unread state in CookBookAplication, notifies in-app
 * listeners and raises a notification.
 */
package com.elvomex.cookbook.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushConstants;
import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息接收器 (declared in the manifest).
 * Bind result: stores userId/channelId in systemSp and sets the bind flag.
 * Message: JSON {"type":"0|3|4","msg_id":"12","title":"...","description":"..."}; adds msg_id to
 * CookBookAplication.MSG_ID, counts it in msgCount, sends "COOKMESSAGE" with extra "type" and
 * posts notification 19172439 (cancelled by MainActivity).
 */
public class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMessageReceiver";
	/** The notification id MainActivity cancels. */
	public static final int NOTIFICATION_ID = 19172439;
	/**
	 * One channel id is used for every push notification.
	 */
	private static final String CHANNEL_ID = "cookbook_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushConstants.ACTION_BIND.equals(action)) {
			String appId = intent.getStringExtra(PushConstants.EXTRA_APP_ID);
			String userId = intent.getStringExtra(PushConstants.EXTRA_USER_ID);
			String channelId = intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID);
			Log.d(TAG, "bind appid=" + appId + " userId=" + userId + " channelId=" + channelId);
			// commit writes synchronously, so the ids are stored before the bind flag is set just
			// after.
			CookBookAplication.systemSp.edit().putString("userId", userId)
					.putString("channelId", channelId).commit();
			Utils.setBind(context, true);
		} else if (PushConstants.ACTION_MESSAGE.equals(action)) {
			String message = intent.getStringExtra(PushConstants.EXTRA_MESSAGE);
			Log.d(TAG, "message " + message);
			try {
				JSONObject json = new JSONObject(message);
				// type is required: a message without it throws here and is dropped before any
				// counting. msg_id, title and description are optional and default to empty.
				String type = json.getString("type");
				String msgId = json.optString("msg_id");
				if (msgId.length() > 0) {
					// Builds a comma-separated id list: "12" followed by "15" gives "12,15".
					if (CookBookAplication.MSG_ID.length() == 0) {
						CookBookAplication.MSG_ID = msgId;
					} else {
						CookBookAplication.MSG_ID = CookBookAplication.MSG_ID + "," + msgId;
					}
				}
				// Counted even when msg_id is empty.
				CookBookAplication.msgCount++;
				Intent msgIntent = new Intent("COOKMESSAGE");
				msgIntent.putExtra("type", type);
				context.sendBroadcast(msgIntent);
				showNotification(context, json.optString("title"), json.optString("description"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 通知栏提示, opening MainActivity. */
	private void showNotification(Context context, String title, String description) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// Request code 0 with FLAG_UPDATE_CURRENT means every push notification shares one
		// PendingIntent that opens MainActivity; FLAG_IMMUTABLE stops its intent from being
		// changed when it is sent.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(description)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		// Reusing one fixed id replaces the previous push notification instead of stacking a new
		// one, and lets MainActivity cancel it by that id.
		nm.notify(NOTIFICATION_ID, notification);
	}
}
