package com.elvomex.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.elvomex.cookbook.activity.OpinionFeedbackActivity;
import com.elvomex.cookbook.exchange.Common;
import com.elvomex.cookbook.exchange.MuslimHomeDefaultProgressModel;
import com.elvomex.cookbook.utils.FormFile;
import com.elvomex.cookbook.utils.SocketHttpRequester;
import com.elvomex.cookbook.utils.VoiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shared utilities: voice recording, multipart upload, the exchange's progress dialog. */
public class UtilitiesTest extends AppTestBase {

	@Test
	public void aVoiceHeldForMoreThanASecondIsReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the recording's card
		List<Object> reported = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reported.add(msg.obj);
			}
		};
		Button record = new Button(RuntimeEnvironment.getApplication());
		new VoiceUtil(RuntimeEnvironment.getApplication(), record, handler);
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1500);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 0, 0, 0));
		await(() -> reported.size() == 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void twoFilesPostedTogetherBothArrive() throws Exception {
		List<FormFile> files = new ArrayList<>();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			Files.write(file.toPath(), name.getBytes());
			files.add(new FormFile(name, file.getPath(), "image/jpeg"));
		}
		Map<String, String> params = new HashMap<>();
		params.put("moments_id", "201");
		assertEquals("1", SocketHttpRequester.post(Common.COMMON_UPLOADURL + "/momentsUpload", params, "filepath",
				"image/jpeg", files));
		Object moment = ((Map<String, ?>) field(field(server, "store"), "moments")).get("201");
		List<String> images = (List<String>) field(moment, "images");
		assertEquals(4, images.size()); // the seed's two and both sent
	}

	@Test
	public void theProgressDialogIsClosedEvenIfAnotherScreenAskedForItMeanwhile() {
		OpinionFeedbackActivity top = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(top, OpinionFeedbackActivity.class);
		shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		MuslimHomeDefaultProgressModel progress = new MuslimHomeDefaultProgressModel();
		progress.show(top, "正在加载中...");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		progress.show(RuntimeEnvironment.getApplication(), "正在加载中..."); // not the top screen
		progress.dismiss();
		assertFalse(dialog.isShowing());
	}
}
