// Stand-in for ShareSDK's Platform (share and sign-in service, not rebuilt): authorize and share complete locally.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	protected Context context;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb();

	public Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Signs in without a remote service: the account is made from the platform name and the
	 * device, so the same device always gets the same openid on a platform. The listener's
	 * onComplete runs on the main thread.
	 */
	public void authorize() {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String userId = hex(getName() + ":" + device);
		String userName = getName() + "_" + userId.substring(0, 6);
		String gender = Character.digit(userId.charAt(userId.length() - 1), 16) % 2 == 0 ? "m" : "w";
		String token = hex("token:" + userId);
		db.setAccount(userId, userName, "", gender, token);
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", userId);
		res.put("nickname", userName);
		res.put("icon", "");
		res.put("gender", gender);
		post(ACTION_AUTHORIZING, res);
	}

	/** Shares the content and reports completion to the listener on the main thread. */
	public void share(ShareParams params) {
		HashMap<String, Object> res = new HashMap<String, Object>(params.toMap());
		res.put("platform", getName());
		post(ACTION_SHARE, res);
	}

	private void post(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, action, res);
			}
		});
	}

	private static String hex(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString()
				.replace("-", "").toUpperCase();
	}

	/** The content of one share. */
	public static class ShareParams {
		private HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
