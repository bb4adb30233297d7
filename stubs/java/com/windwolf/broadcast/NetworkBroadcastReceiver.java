// Stands in for the windwolf library's com.windwolf.broadcast.NetworkBroadcastReceiver (written from the app's callers).
package com.windwolf.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Keeps NETWORK_STATE up to date ("ACTION_WIFI_NETWORK", "ACTION_2G_NETWORK", "ACTION_3G_NETWORK" or
 * "ACTION_NO_NETWORK") and, on every connectivity change, broadcasts that state as an action inside the app.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

	public static String NETWORK_STATE = "ACTION_NO_NETWORK";

	private static NetworkBroadcastReceiver registered;

	/** Reads the current state and listens for connectivity changes on the application context. */
	public static void initNetStatus(Context c) {
		NETWORK_STATE = currentState(c);
		Context app = c.getApplicationContext();
		if (registered != null) {
			try {
				app.unregisterReceiver(registered);
			} catch (IllegalArgumentException e) {
				// registered on an earlier application instance
			}
		}
		registered = new NetworkBroadcastReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(registered, filter, Context.RECEIVER_EXPORTED);
		} else {
			app.registerReceiver(registered, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			NETWORK_STATE = currentState(context);
			Intent state = new Intent(NETWORK_STATE);
			state.setPackage(context.getPackageName());
			context.sendBroadcast(state);
		}
	}

	private static String currentState(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "ACTION_NO_NETWORK";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "ACTION_WIFI_NETWORK";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "ACTION_2G_NETWORK";
		default:
			return "ACTION_3G_NETWORK";
		}
	}
}
