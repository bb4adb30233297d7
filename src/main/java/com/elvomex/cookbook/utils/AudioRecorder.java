/*
 * Wraps a MediaRecorder that records the microphone as AMR-NB to a fixed file. start must come
 * before stop, and getAmplitude is meaningful only between the two calls.
 */
package com.elvomex.cookbook.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音：写到外部存储 my/<name>.amr（VoiceUtil 按同一路径删除过短的录音）。
 */
public class AudioRecorder {

	private MediaRecorder recorder;
	private String path;

	public AudioRecorder(String name) {
		// The path is fixed at construction, so recording twice with one instance overwrites the
		// same file.
		path = new File(Environment.getExternalStorageDirectory(), "my" + "/" + name + ".amr")
				.getAbsolutePath();
	}

	/** 开始录音 */
	public void start() throws IOException {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted,It is  " + state + ".");
		}
		File directory = new File(path).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		// MediaRecorder needs the source, format, encoder and output file set in this order before
		// prepare, and prepare before start; otherwise it throws.
		recorder.prepare();
		recorder.start();
	}

	/** 停止录音 */
	public void stop() throws IOException {
		recorder.stop();
		recorder.release();
		// Cleared so that getAmplitude reports 0 after stopping.
		recorder = null;
	}

	/** 当前音量（上次调用以来的最大振幅），未在录音时为 0 */
	public double getAmplitude() {
		if (recorder != null) {
			return recorder.getMaxAmplitude();
		}
		return 0;
	}
}
