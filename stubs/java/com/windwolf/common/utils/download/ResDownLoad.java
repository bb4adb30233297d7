// Stands in for the windwolf library's com.windwolf.common.utils.download.ResDownLoad (written from the app's callers).
package com.windwolf.common.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;

/** Downloads a URL to a file on a background thread and reports what = 1 (saved) or what = 0 (failed) to the handler. */
public class ResDownLoad {

	public static void startDownLoad(final String savePath, final String url, final Handler h) {
		new Thread(new Runnable() {
			public void run() {
				h.sendEmptyMessage(download(savePath, url) ? 1 : 0);
			}
		}).start();
	}

	/** Also used by the image loader: true when the file is there or was saved. */
	public static boolean download(String savePath, String url) {
		File target = new File(savePath);
		if (target.isFile() && target.length() > 0) {
			return true;
		}
		File tmp = new File(savePath + ".part");
		HttpURLConnection conn = null;
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.length() > 0 && tmp.renameTo(target);
		} catch (Exception e) {
			return false;
		} finally {
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
