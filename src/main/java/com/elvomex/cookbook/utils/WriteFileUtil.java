/*
 * Static helpers that write and read whole text files, save lists or maps as JSON files on
 * background threads, delete directory trees, measure view heights and start an audio download.
 * Each save*Cache method starts a thread that converts the data with JsonUtils, then calls
 * createSDFile and then writeFileSdcard, so an existing file is replaced rather than appended to.
 * readFileData returns null when the path is null or the file is missing, and an empty string when
 * the file exists but reading throws.
 */
package com.elvomex.cookbook.utils;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.windwolf.common.utils.FileUtils;
import com.windwolf.common.utils.download.ResDownLoad;
import com.elvomex.cookbook.CookBookAplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WriteFileUtil {

	public static void writeFileSdcard(String fileName, String message) {
		// The stream opens without the append flag, so old content is truncated; getBytes uses the
		// platform default charset, and a failed write is only printed, so callers cannot detect
		// it.
		try (FileOutputStream fout = new FileOutputStream(fileName)) {
			fout.write(message.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readFileData(String fileName) {
		String res = null;
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists()) {
				res = "";
				try (FileInputStream fin = new FileInputStream(new File(fileName))) {
					// The buffer is sized from available() and filled by one read call; a
					// zero-length file yields an empty string.
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					res = new String(buffer);
					System.out.println(res);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/** 缓存对象 */
	public static <T>void saveCache(final String cachePath, final ArrayList<T> list) {
		// The caller returns before the file is written, so an immediate readFileData may not see
		// the new content yet.
		new Thread() {
			public void run() {
				super.run();
				String json = JsonUtils.arrayListtoJson(list);
				System.out.println("=========>>>>" + json);
				try {
					WriteFileUtil.createSDFile(cachePath);
					WriteFileUtil.writeFileSdcard(cachePath, json);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 缓存对象字符串 */
	public static <T>void saveNameCache(final String name, final String cachePath,
			final ArrayList<T> list) {
		new Thread() {
			public void run() {
				super.run();
				String json = JsonUtils.arrayListtoJson(list);
				// The "name:" prefix makes the file content something other than plain JSON, so a
				// reader must strip it before parsing.
				json = name + ":" + json;
				try {
					WriteFileUtil.createSDFile(cachePath);
					WriteFileUtil.writeFileSdcard(cachePath, json);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 缓存Map */
	public static <T>void saveMapCache(final String cachePath, final HashMap<String, String> map) {
		new Thread() {
			public void run() {
				super.run();
				String json = JsonUtils.toJson(map);
				try {
					WriteFileUtil.createSDFile(cachePath);
					WriteFileUtil.writeFileSdcard(cachePath, json);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public static boolean createSDFile(String filePath) throws IOException {
		// Deleting first means the file is always recreated empty; the return value is
		// createNewFile's result.
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		if (!file.getParentFile().exists()) {
			FileUtils.createSDDir(file.getParent());
		}
		return file.createNewFile();
	}

	/**
	 * 获取一个控件的高度
	 */
	public static int getHeight(View view) {
		// UNSPECIFIED with size 0 lets the view report its unconstrained height; width is
		// unconstrained too, so the result is the height at the view's preferred width.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredHeight();
	}

	/** 递归删除文件 */
	public static void DeleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// listFiles returns null when the directory cannot be listed; such a directory and
				// an empty one are deleted directly.
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				// Children go first, depth-first, because File.delete does not remove a non-empty
				// directory.
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}

	/**
	 * 获取listview的子元素的高度
	 **/
	public static int getItemHight(ListView listview) {
		// Only the first item is measured, built fresh with no recycled view, so the adapter needs
		// at least one item; measure(0, 0) equals an UNSPECIFIED spec of size 0 for both
		// dimensions.
		View listItem = listview.getAdapter().getView(0, null, listview);
		listItem.measure(0, 0); // 计算尺寸
		return listItem.getMeasuredHeight();
	}

	/**
	 * 专门下载音频的方法
	 * */
	public static void downLoadVodic(final String url, final Handler mHandler, final int index) {
		if (url != null && !url.equals("")) {
			new Thread(new Runnable() {
				public void run() {
					// The name is the text after the last slash, e.g. "x/y/b.mp3" gives "b.mp3";
					// with no slash lastIndexOf is -1 and the whole URL is used.
					String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
					String savePath = CookBookAplication.getImgPath(index) + fileName;
					System.out.println("=======savePath======>>" + savePath);
					File file = new File(savePath);
					// A zero-length leftover file is removed before the download starts; a
					// non-empty existing file is left in place.
					if (file.exists() && file.length() <= 0) {
						file.delete();
					}
					ResDownLoad.startDownLoad(savePath, url, mHandler);
				}
			}).start();
		}
	}
}
