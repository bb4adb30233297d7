/*
 * Downloads an update apk while a progress popup is shown, then opens the system installer on it.
 * checkUpdate resets the shared cancel flag and the progress, shows VisionUpdateDailogPopupWindow
 * over the activity, and starts downloadApkThread, which streams downloadurl into the download
 * folder under CookBookAplication.SD_BASE_PATH. The thread never touches views: it posts DOWNLOAD,
 * DOWNLOAD_FINISH or DOWNLOAD_FAIL to mHandler, which updates or dismisses the popup and installs
 * only after a finished download. setDownloadurl must be called before checkUpdate, because both
 * the request and the saved file name come from that address.
 */
package com.elvomex.cookbook.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.elvomex.cookbook.CookBookAplication;
import com.elvomex.cookbook.view.base.VisionUpdateDailogPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：弹出下载进度窗口（VisionUpdateDailogPopupWindow），在线程里下载 apk，下载完成后安装。
 * 进度窗口关闭（取消按钮或返回键）时会把 cancelUpdate 置为 true，下载循环看到后停止。
 */
public class UpdateManager {

	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载失败 */
	private static final int DOWNLOAD_FAIL = 3;

	/* 是否取消更新 */
	public static boolean cancelUpdate = false;

	private Activity mActivity;
	/* 安装包下载地址 */
	private String downloadurl;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;

	/**
	 * A new popup is created on every checkUpdate, so the handler always acts on the latest one.
	 */
	private VisionUpdateDailogPopupWindow mDownloadDialog;

	/**
	 * Bound to the looper of the thread that creates this object, so only that thread touches the
	 * popup. The messages carry no data, and DOWNLOAD reads the progress field that the download
	 * thread last wrote.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条位置
				mDownloadDialog.setUpdate_progress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// 安装文件
				installApk();
				break;
			case DOWNLOAD_FAIL:
				// A failure only closes the popup: nothing is shown to the user, and any partly
				// written file stays in the download folder.
				mDownloadDialog.dismiss();
				break;
			}
		};
	};

	public UpdateManager(Activity activity) {
		this.mActivity = activity;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	/**
	 * 开始更新（用户已在 UpdateVersionsPopupWindow 里确认）：显示进度窗口并下载
	 */
	public void checkUpdate() {
		showDownloadDialog();
	}

	/**
	 * 获取软件版本号，取不到时为 0
	 */
	public int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws, so a caller that compares versions gets 0.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// Both are reset before the thread starts. cancelUpdate is static and stays true after an
		// earlier popup was dismissed, so without the reset the new loop would exit before reading
		// anything and nothing would be installed.
		cancelUpdate = false;
		progress = 0;
		mDownloadDialog = new VisionUpdateDailogPopupWindow(mActivity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss 里设置取消状态
				mDownloadDialog.dismiss();
			}
		});
		// Anchored on the decor view and centred, so the activity's window must already be
		// attached when checkUpdate runs.
		mDownloadDialog.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// installApk rebuilds this same directory and name, so the path must not change between
		// the download and the install.
		mSavePath = CookBookAplication.SD_BASE_PATH + "download" + File.separator;
		new downloadApkThread(downloadurl).start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		private String url;

		downloadApkThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// The folder is created on demand, and the apk keeps the last path segment of the
				// address as its file name.
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(mSavePath, getApkName());
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				boolean finished = false;
				byte buf[] = new byte[1024];
				// 点击取消就停止下载
				while (!cancelUpdate) {
					int numread = is.read(buf);
					// read returns -1 at the end of the stream. Only this exit sets finished;
					// leaving because of cancelUpdate does not.
					if (numread <= 0) {
						// 下载完成
						finished = true;
						break;
					}
					fos.write(buf, 0, numread);
					count += numread;
					// 计算进度条位置（大小未知时不动）
					if (length > 0) {
						// For example, length 2,000,000 with count 500,000 gives 25. When the
						// server sends no length, getContentLength is -1 and the bar never moves.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
				}
				// This is reached on both completion and cancellation. Only a finished download
				// posts DOWNLOAD_FINISH, so a cancelled, partial file is never installed.
				fos.close();
				is.close();
				conn.disconnect();
				// 文件关闭后再安装
				if (finished) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				// Any exception, from a bad address to a write error, ends in DOWNLOAD_FAIL, which
				// just closes the popup.
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/** 保存的文件名：下载地址最后一段 */
	private String getApkName() {
		// An address ending in /files/cookbook.apk gives cookbook.apk. With no slash, lastIndexOf
		// is -1 and the whole address becomes the name.
		return downloadurl.substring(downloadurl.lastIndexOf("/") + 1);
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, getApkName());
		// Returns quietly when the file is missing, for example after a cancelled download.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the apk MIME type in a VIEW intent is handed to the system package
		// installer.
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(i);
	}
}
