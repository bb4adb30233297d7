// Stands in for the windwolf library's com.windwolf.utils.ImageSpecialLoader (written from the app's callers).
package com.windwolf.utils;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.download.ResDownLoad;

/**
 * Loads images (http(s) URLs or local file paths) into ImageViews on background threads, with a memory cache
 * and a disk cache in the given folder; the Bitmap is set on the main thread if the view still wants that
 * image. Loads that carry a list position wait while the loader is locked; on unlock only the waiting
 * positions inside the load limit are fetched. Empty URLs are ignored (the view keeps its placeholder).
 */
public class ImageSpecialLoader {

	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageSpecialLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private final File cacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The image each view currently wants (touched on the main thread only). */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	/** Positioned loads held back while locked. */
	private final Map<ImageView, Request> waiting = new WeakHashMap<ImageView, Request>();
	private boolean locked;
	private int limitFirst = -1;
	private int limitLast = -1;

	public ImageSpecialLoader(Context c, String cacheDir) {
		this.cacheDir = new File(cacheDir);
	}

	public void loadImage(ImageView v, String url) {
		load(-1, v, 0, 0, url);
	}

	public void loadImage(ImageView v, int w, int h, String url) {
		load(-1, v, w, h, url);
	}

	public void loadImage(int position, ImageView v, String url) {
		load(position, v, 0, 0, url);
	}

	public void loadImage(int position, ImageView v, int w, int h, String url) {
		load(position, v, w, h, url);
	}

	/** Holds back positioned loads (while a list is touched or flung). */
	public void lock() {
		locked = true;
	}

	/** Resumes loading and fetches the held-back loads whose position is inside the load limit. */
	public void unlock() {
		locked = false;
		ArrayList<Map.Entry<ImageView, Request>> run = new ArrayList<Map.Entry<ImageView, Request>>(waiting.entrySet());
		waiting.clear();
		for (Map.Entry<ImageView, Request> e : run) {
			Request r = e.getValue();
			if (limitFirst < 0 || (r.position >= limitFirst && r.position <= limitLast)) {
				start(e.getKey(), r);
			}
		}
	}

	public void setLoadLimit(int first, int last) {
		limitFirst = first;
		limitLast = last;
	}

	private void load(int position, ImageView v, int w, int h, String url) {
		waiting.remove(v);
		if (url == null || url.trim().length() == 0) {
			wanted.remove(v);
			return;
		}
		Request r = new Request(position, w, h, url.trim());
		wanted.put(v, r.key);
		Bitmap cached = MEMORY.get(r.key);
		if (cached != null) {
			v.setImageBitmap(cached);
		} else if (position >= 0 && locked) {
			waiting.put(v, r);
		} else {
			start(v, r);
		}
	}

	private void start(final ImageView v, final Request r) {
		POOL.execute(new Runnable() {
			public void run() {
				final Bitmap b = fetch(r);
				if (b == null) {
					return;
				}
				MEMORY.put(r.key, b);
				mainHandler.post(new Runnable() {
					public void run() {
						if (r.key.equals(wanted.get(v))) {
							v.setImageBitmap(b);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(Request r) {
		try {
			File file;
			if (r.url.startsWith("http://") || r.url.startsWith("https://")) {
				file = new File(cacheDir, md5(r.url));
				if (!ResDownLoad.download(file.getPath(), r.url)) {
					return null;
				}
			} else {
				file = new File(r.url);
				if (!file.isFile()) {
					return null;
				}
			}
			return ImageUtils.getImageThumbnail(file.getPath(), r.w, r.h);
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static class Request {
		final int position;
		final int w;
		final int h;
		final String url;
		final String key;

		Request(int position, int w, int h, String url) {
			this.position = position;
			this.w = w;
			this.h = h;
			this.url = url;
			this.key = url + "#" + w + "x" + h;
		}
	}
}
