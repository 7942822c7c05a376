package com.raltenix.shutapp;

import android.media.MediaRecorder;

import java.io.IOException;

// Records the microphone to /dev/null; MainActivity polls its loudness.
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	public void start() {
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile("/dev/null");
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRecorder.start();
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	public double getAmplitude() {
		// Peak since the last call, 0 to about 33: reaches 3 to 13, never 100.
		return mRecorder.getMaxAmplitude() / 1000.0;
	}
}
