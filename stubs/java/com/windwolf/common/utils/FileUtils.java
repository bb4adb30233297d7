// Stands in for the windwolf library's com.windwolf.common.utils.FileUtils (written from the app's callers).
package com.windwolf.common.utils;

import java.io.File;

import android.os.Environment;

public class FileUtils {

	/** Root of external storage, ending with "/". */
	public static String getSDPATH() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/** Creates the folder and any missing parents. */
	public static File createSDDir(String dir) {
		File f = new File(dir);
		f.mkdirs();
		return f;
	}

	/** Deletes a file, or a folder with everything in it; a missing file is ignored. */
	public static void deleteFile(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		f.delete();
	}

	/** Size in bytes. */
	public static long getFileSize(File f) {
		return f.length();
	}
}
