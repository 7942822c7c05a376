/*
 * Plays a "shh" clip whenever the value read from a SoundMeter rises above a slider-chosen
 * threshold. start() begins a Handler poll chain every 300 ms and takes a screen wake lock; stop()
 * cancels the chain and releases the lock. mThreshold is the live comparison value, while
 * sliderThreshold holds the slider's latest value until Start, or a slider release while run is
 * set, copies it in. Whether leaving the screen stops monitoring depends on the runback checkbox.
 */
package com.raltenix.shutapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class MainActivity extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final int POLL_INTERVAL = 300;
	private boolean mRunning = false;
	private boolean run = false;
	private int count = 0;
	private PowerManager.WakeLock mWakeLock;
	private SeekBar threshold;
	private float mThreshold;
	private float sliderThreshold;
	private CheckBox runback;
	MediaPlayer sound;
	private Handler mHandler = new Handler();


	private SoundMeter mSensor;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.hide();
		}
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // lock orientation
		threshold = findViewById(R.id.threshold);
		threshold.setOnSeekBarChangeListener(this);
		runback = findViewById(R.id.ckbox);



		// High starting threshold until the user presses Start
		mThreshold = 100;
		sliderThreshold = 100;
		mSensor = new SoundMeter();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Held only between start() and stop(), keeping the screen dimly on so the poll chain
		// keeps running.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Alert");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		sound = MediaPlayer.create(this, R.raw.shh); 
		try {
			sound.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		//ads crap
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}


	
	@Override
	public void onBackPressed(){
	    // Back sends the task to the background instead of finishing the activity, so monitoring
	    // survives only when the checkbox is ticked.
	    moveTaskToBack(true);
	    if (!runback.isChecked()){
			stop();
		}

	}

	public void Start(View v){
		
		Toast toast = Toast.makeText(getApplicationContext(), "Monitoring!", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 10);
		run = true;
		mThreshold = sliderThreshold;
		toast.show();
		
		start();

	}

	public void Stop(View v){
		Toast toast = Toast.makeText(getApplicationContext(), "Stopped", Toast.LENGTH_SHORT);
		toast.show();
		mThreshold = 100;
		run = false;
		stop();
	}
	
	public void info(View v){
		Intent intent = new Intent(this, Info.class);
		startActivity(intent);
	}
	
	/**
	 * The fifth tap opens Trick and resets the counter, so each further five taps open it again.
	 */
	public void trick(View v){
		count++;
		if (count >= 5){
			count = 0;
			Intent intent = new Intent(this, Trick.class);
			startActivity(intent);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// stop() clears mRunning, so after the checkbox lets onStop stop monitoring, the next
		// onResume restarts it.
		if (!mRunning) {
			mRunning = true;
			start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (!runback.isChecked()){
			stop();
		}		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Callbacks are removed before the player is released, so no queued poll can call start()
		// on a released MediaPlayer.
		stop();
		mSensor.stop();
		sound.release();
	}

	private void start() {
		mSensor.start();
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}

		// Keeps one poll chain when Start follows onResume.
		mHandler.removeCallbacks(mPollTask);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mRunning = false;
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			start();
		}
	};

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			// A loud reading only plays the clip; polling carries on either way.
			if (amp > mThreshold) {
				OverThreshold();
			}
			// Each run reposts itself, so the chain lasts until stop() removes it.
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	private void OverThreshold() {

		sound.start();
	}



	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Integer division steps the result in units per ten of progress: progress 0 gives 13, 50
		// gives 13 - 5 = 8, and 100 gives 3, so moving the slider right lowers the threshold and
		// makes the clip trigger more easily.
		sliderThreshold =  (11 - (progress/10)) + 2;


	}



	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}



	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (run){
			// While idle the new value waits in sliderThreshold; Start copies it into mThreshold.
			mThreshold = sliderThreshold;
		}
	}
	
	
	

}
