/*
 * Drives MainActivity under Robolectric with a shadowed MediaRecorder whose getMaxAmplitude
 * returns a level the test sets and counts each read. Each test launches the activity from the
 * package's launch intent, clicks views by their text and advances the main looper. It then checks
 * toasts, the wake lock, started activities and whether the activity's sound is playing. The
 * shared static Mic fields are reset before each activity is built.
 */
package com.raltenix.shutapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Mic.class)
public class MainActivityTest {

	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		/**
		 * Static because Robolectric creates the shadow instance, not the test.
		 */
		static int level, reads;

		@Implementation
		protected int getMaxAmplitude() {
			reads++;
			return level;
		}
	}

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// Gives every MediaPlayer source a 5000 ms duration and no preparation delay, so the
		// activity's sound can be set up and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Tests start at the loudest level, so the idle checks show nothing plays even then.
		Mic.level = 32767;
		Mic.reads = 0;
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.raltenix.shutapp");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		activity = controller.get();
	}

	private void click(String text) {
		ArrayList<View> views = new ArrayList<>();
		// Collects views whose text contains the string, ignoring case, and clicks the first; no
		// match throws.
		activity.findViewById(android.R.id.content).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	private boolean poll(int level) {
		Mic.level = level;
		int reads = Mic.reads;
		// Advances 300 ms and requires exactly one read, so the result reflects the level just
		// set.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(reads + 1, Mic.reads);
		return activity.sound.isPlaying();
	}

	private void assertPolling(boolean polling) {
		// The wake lock must be held exactly when reads continue over the next second.
		assertEquals(polling, ShadowPowerManager.getLatestWakeLock().isHeld());
		int reads = Mic.reads;
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(polling, Mic.reads > reads);
	}

	private void assertOpens(Class<? extends Activity> screen) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Builds the opened screen from the same intent and checks its content has one root view.
		Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals(1, ((ViewGroup) opened.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void startShowsMainScreenAndIdlesAt100() {
		assertFalse(activity.getActionBar().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(activity.findViewById(R.id.threshold) instanceof SeekBar);
		assertTrue(activity.findViewById(R.id.ckbox) instanceof CheckBox);
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
		assertFalse(poll(32767));
	}

	@Test
	public void startPlaysShhOverSliderThreshold() {
		((SeekBar) activity.findViewById(R.id.threshold)).setProgress(55);
		click("Start");
		assertEquals("Monitoring!", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
		// At slider 55 the test expects 8000 to stay quiet and 8001 to play, pinning the threshold
		// step.
		assertFalse(poll(8000));
		assertTrue(poll(8001));
	}

	@Test
	public void sliderWaitsWhileIdleAndAppliesOnReleaseWhileMonitoring() {
		SeekBar slider = activity.findViewById(R.id.threshold);
		slider.setProgress(100);
		// Releasing the slider while idle must not apply it, so 5000 stays quiet.
		activity.onStopTrackingTouch(slider);
		assertFalse(poll(5000));
		slider.setProgress(0);
		click("Start");
		slider.setProgress(100);
		assertFalse(poll(5000));
		activity.onStopTrackingTouch(slider);
		assertTrue(poll(5000));
	}

	@Test
	public void stopEndsPollingAndRestoresIdleThreshold() {
		((SeekBar) activity.findViewById(R.id.threshold)).setProgress(100);
		click("Start");
		click("Stop");
		assertEquals("Stopped", ShadowToast.getTextOfLatestToast());
		assertPolling(false);
		controller.pause().resume();
		// After Stop, a pause and resume must not play even at the loudest level.
		assertFalse(poll(32767));
	}

	@Test
	public void leavingStopsPollingUnlessBoxChecked() {
		controller.pause().stop();
		assertPolling(false);
		controller.restart().resume();
		activity.onBackPressed();
		// Back is intercepted, and the activity stays alive.
		assertFalse(activity.isFinishing());
		assertPolling(false);
		((CheckBox) activity.findViewById(R.id.ckbox)).setChecked(true);
		// With the box checked, leaving keeps the wake lock and reads going until destroy.
		controller.pause().resume().pause().stop();
		assertPolling(true);
		activity.onBackPressed();
		assertPolling(true);
		controller.destroy();
		assertPolling(false);
		// Destroy releases the player, leaving its shadow in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.sound).getState());
	}

	@Test
	public void infoOpensInfoScreen() {
		click("Info");
		assertOpens(Info.class);
	}

	@Test
	public void everyFifthTrickTapOpensTrick() {
		// Two rounds show the count resets after each opening: four taps open nothing and the
		// fifth opens Trick.
		for (int round = 0; round < 2; round++) {
			for (int tap = 0; tap < 4; tap++) {
				click("ShutApp");
			}
			assertNull(shadowOf(activity).getNextStartedActivity());
			click("ShutApp");
			assertOpens(Trick.class);
		}
	}
}
