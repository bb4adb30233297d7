/*
 * Runs press-and-hold voice recording on a button and plays audio back. Pressing starts an
 * AudioRecorder named by the current time, along with a thread that counts time in 0.2 s steps and
 * samples amplitude. Releasing stops the recorder; a recording under MIX_TIME is deleted,
 * otherwise the handler gets message 1 with the path last given to setPath and the button's tag.
 * State lives in static fields, so all instances share it. Static playVodic plays a path and
 * reports 5 when playback ends or fails; playVodicStop reports 6.
 */
package com.elvomex.cookbook.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VoiceUtil {
	public static Context context;
	private AudioManager audioMgr = null;
	private AudioRecorder mr;
	private Dialog dialog;
	/**
	 * 0 disables the limit check in the timing loop.
	 */
	private static int MAX_TIME = 0;// 最长录制时间，单位秒，0为无时间限制
	private static int MIX_TIME = 1;// 最短录制时间，单位秒
	private static int RECORD_NO = 0; // 不在录音
	private static int RECORD_ING = 1; // 正在录音
	private static int RECODE_ED = 2; // 完成录音
	/**
	 * Moves from RECORD_NO to RECORD_ING on press, then to RECODE_ED on release or time limit, and
	 * back to RECORD_NO when the recording is too short.
	 */
	private static int RECODE_STATE = 0; // 录音的状态
	public static float recodeTime = 0f; // 录音的时间
	private static double voiceValue = 0.0; // 麦克风获取的音量值

	private ImageView dialog_img;
	private Thread recordThread;
	private String date = "";

	private static MediaPlayer mediaPlayer;
	private static String path;

	public static boolean playState = false;
	
	private Handler handler;

	/**
	 * Only this constructor attaches the touch listener; the other serves playback and volume.
	 */
	public VoiceUtil(Context context, Button voicerecord_bn, Handler handler) {
		VoiceUtil.context = context;
		this.handler = handler;
		voicerecord_bn.setOnTouchListener(new mOnTouchListener());
	}

	public VoiceUtil(Context context) {
		VoiceUtil.context = context;
	}

	public class mOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A second press while recording is ignored, so only one recorder and timing
				// thread run at a time.
				if (RECODE_STATE != RECORD_ING) {
					date = new SimpleDateFormat("yy-MM-dd-HH-mm-ss",
							Locale.getDefault()).format(new Date());
					mr = new AudioRecorder(date);
					RECODE_STATE = RECORD_ING;
					try {
						mr.start();
						// ImgThread times the recording while it runs.
						recordThread = new Thread(ImgThread);
						recordThread.start();
					} catch (IOException e) {
						e.printStackTrace();
						// The recorder never started, so there is nothing to stop on release.
						RECODE_STATE = RECORD_NO;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						mr.stop();
						voiceValue = 0.0;
					} catch (IOException e) {

						e.printStackTrace();
					}

					// recodeTime grows in 0.2 steps, so a release after four ticks (about 0.8) is
					// below 1 and the file is discarded.
					if (recodeTime < MIX_TIME) {
						// 录音过短，删除录音文件
						RECODE_STATE = RECORD_NO;
						// Built from the same date string passed to AudioRecorder, under a my
						// folder in external storage.
						File file = new File(Environment
								.getExternalStorageDirectory(), "my" + "/"
								+ date + ".amr");
						file.delete();
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						if (handler != null) {
							// 发送语音信息
							Message msg = new Message();
							msg.what = 1;
							map.put("path", path);
							// String.valueOf turns a missing tag into "null".
							map.put("appid", String.valueOf(v.getTag()));
							msg.obj = map;
							handler.sendMessage(msg);
						
							System.out.println("------path----"+path);
						}
					}
				}
				break;
			}
			// Returning false lets the Button's own touch handling run; since a Button consumes
			// ACTION_DOWN itself, ACTION_UP still reaches this listener.
			return false;
		}
	}

	/**
	 * 录音计时及音量采样
	 */
	private Runnable ImgThread = new Runnable() {
		// Created while VoiceUtil is being constructed, so it is bound to that thread's Looper;
		// only message 0 acts, stopping a recording that hit MAX_TIME.
		Handler imgHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 0:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						try {
							mr.stop();
							voiceValue = 0.0;
						} catch (IOException e) {

							e.printStackTrace();
						}

						// Reached only when MAX_TIME is nonzero; this stop path neither deletes
						// the file nor messages the handler.
						if (recodeTime < MIX_TIME) {
							RECODE_STATE = RECORD_NO;
						}

					}

					break;

				}

			}
		};

		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {

					try {
						Thread.sleep(200);
						// Each 200 ms sleep adds 0.2 s, so five ticks count about one second.
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = mr.getAmplitude();
							imgHandle.sendEmptyMessage(1);

						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public static void playVodic(String path, final Handler mHandler) {
		System.out.println("播放地址"+path);
		// A call while playState is true is ignored, so only one player plays at a time.
		if(!playState){
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(path);
				// prepare() is synchronous, so start() can follow at once.
				mediaPlayer.prepare();
				mediaPlayer.start();
				playState = true;
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						System.out.println("=======setOnPreparedListener======>>>");
					}
				});
				
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						
						// Clearing playState lets the next playVodic call create a new player; the
						// finished player is released either way.
						if (playState) {
							//播放完成
							System.out.println("===============setOnCompletionListener===========>>>播放完成");
							mHandler.sendEmptyMessage(5);
							playState = false;
						}
						mp.release();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// A path that cannot be played ends playback at once, as a finished one does.
				mediaPlayer.release();
				mHandler.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * Stops and releases only while playing, but sends 6 whenever a player has ever been created.
	 */
	public void playVodicStop(Handler mHandler) {
		if (mediaPlayer != null) {
			if (playState) {

				mediaPlayer.stop();
				mediaPlayer.release();
				playState = false;

			} else {
				playState = false;
			}
			mHandler.sendEmptyMessage(6);
		}
	}
	
	

	public static String getPath() {
		return path;
	}

	public void setPath(String path) {
		VoiceUtil.path = path;
	}

	/**
	 * Uses the static context from the most recent constructor and sets the music stream to its
	 * maximum, playing the system feedback sound.
	 */
	public void setMaxVoiceVoal() {
		audioMgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioMgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
				AudioManager.FLAG_PLAY_SOUND);
	}

}
