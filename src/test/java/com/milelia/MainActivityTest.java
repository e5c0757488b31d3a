/*
 * Drives MainActivity through Robolectric. Each test builds a fresh activity, reaches the
 * RecorderLinearLayout as the parent of start_anim, taps buttons, and advances the paused main
 * looper's clock so the timer and animation loops run. Helpers read the timer back by matching
 * each digit image's resource id to a number, and read the list by inflating each adapter row. The
 * run flag is static and outlives earlier activities, so it is reset before every setup. Any
 * recording file a test created is deleted afterwards.
 */
package com.milelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.portabletool.Recorder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

// Starts the app as a user would, from MainActivity; the MediaRecorder shadow stands in for the microphone.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private RecorderLinearLayout recorder;

	@Before
	public void start() {
		// The flag is cleared before the screen is built so that the new screen starts with its
		// timer stopped.
		RecorderTimeLLayout.runnableLabel = false;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard/UR_Audio/").delete(); // when empty, so that the start makes it
		// setup runs create, start and resume, so onCreate makes the folder and onResume fills the
		// list.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		recorder = (RecorderLinearLayout) activity.findViewById(R.id.start_anim).getParent();
	}

	@After
	public void deleteRecording() {
		// soundFile stays null when no recording began, for example when prepare fails or storage
		// is missing.
		if (recorder.soundFile != null) {
			recorder.soundFile.delete();
		}
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
	}

	private void seconds(int n) {
		// idleFor moves the main looper's clock forward by n seconds and runs every posted message
		// that falls due in that span; this is what advances the timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	private int imageOf(View view) {
		// getCreatedFromResId returns the drawable resource the image was loaded from, so images
		// are compared by resource id.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private String timer() {
		int[] ids = {R.id.time_minute_ten, R.id.time_minute_bits, R.id.time_second_ten, R.id.time_second_bits};
		int[] numbers = {R.drawable.number_0, R.drawable.number_1, R.drawable.number_2, R.drawable.number_3,
				R.drawable.number_4, R.drawable.number_5, R.drawable.number_6, R.drawable.number_7,
				R.drawable.number_8, R.drawable.number_9};
		StringBuilder shown = new StringBuilder();
		for (int id : ids) {
			LinearLayout digit = activity.findViewById(id);
			// Each digit slot must hold exactly one image.
			assertEquals(1, digit.getChildCount());
			int image = imageOf(digit.getChildAt(0));
			// The index of the matching resource is the digit. For example, images number_0,
			// number_7, number_0, number_5 build "0705".
			for (int n = 0; n < 10; n++) {
				if (numbers[n] == image) shown.append(n);
			}
		}
		// Inserting at index 2 turns "0705" into "07:05".
		return shown.insert(2, ':').toString();
	}

	private String nameRow() {
		// Appending "" turns the first CharSequence into a String, so the two texts are joined
		// rather than compared as objects.
		return ((TextView) activity.findViewById(R.id.name_path)).getText() + ""
				+ ((TextView) activity.findViewById(R.id.name_path_show)).getText();
	}

	private MediaRecorder startRecording() {
		tap(R.id.start_pause);
		// Returns null when starting failed, so callers can check that no recorder was made.
		return recorder.mRecorder;
	}

	@Test
	public void startShowsZeroTimerButtonsAndFolder() {
		assertEquals("00:00", timer());
		assertEquals(R.drawable.choose_src_start, imageOf(activity.findViewById(R.id.start_pause)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.end_save).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_recorder).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.recorder_name_path).getVisibility());
		assertTrue(new File("/sdcard/UR_Audio/").isDirectory());
		assertTrue(listed().isEmpty());
	}

	private List<String> listed() {
		ListView list = activity.findViewById(R.id.recorder_list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Passing a null convertView makes the adapter inflate a fresh row for each position.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.recorder_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.recorder_time)).getText() + " "
					+ ((TextView) row.findViewById(R.id.recorder_size)).getText());
		}
		// Sorting keeps the assertions independent of the order in which the folder is listed.
		Collections.sort(rows);
		return rows;
	}

	@Test
	public void resumeListsTheRecordings() throws Exception {
		// The .txt file is written too but is absent from the expected rows, so the list shows
		// only the recorder's files.
		String[] names = {"UR20261215_120005.amr", "UR20261216_081530.amr", "notes.txt"};
		// 1536 bytes divided by 1024 is 1.5, shown as "1.5KB". 500 stays under 1024 and is shown
		// as "500.0B".
		int[] sizes = {500, 1536, 10};
		try {
			for (int i = 0; i < names.length; i++) {
				try (FileOutputStream out = new FileOutputStream("/sdcard/UR_Audio/" + names[i])) {
					out.write(new byte[sizes[i]]);
				}
			}
			// Pausing and resuming calls onResume again, which rebuilds the adapter from the files
			// just written.
			controller.pause().resume();
			assertEquals(List.of("UR20261215_120005.amr 2026/12/15 12:00:05 500.0B",
					"UR20261216_081530.amr 2026/12/16 08:15:30 1.5KB"), listed());
		} finally {
			for (String name : names) {
				new File("/sdcard/UR_Audio/" + name).delete();
			}
		}
	}

	@Test
	public void recordStartsMicrophoneNameAndTimer() {
		TimeZone zone = TimeZone.getDefault();
		// Milliseconds divided by 3600000 give hours since the epoch, and the remainder modulo 24
		// gives the current UTC hour.
		int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
		// An offset of 15 minus the UTC hour makes the local clock read 15 o'clock. For example,
		// UTC hour 9 gives "GMT+06:00" and UTC hour 20 gives "GMT-05:00".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 15 - utcHour))); // afternoon here
		ShadowMediaRecorder mic;
		try {
			mic = shadowOf(startRecording());
		} finally {
			// The default zone is restored even if the tap throws, so later tests see the real
			// zone.
			TimeZone.setDefault(zone);
		}
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, mic.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, mic.getAudioEncoder());
		String name = recorder.soundFile.getName();
		// Hour 16 is accepted too, because the clock may pass the hour between setting the zone
		// and naming the file.
		assertTrue(name, name.matches("UR\\d{8}_1[5-6]\\d{4}\\.amr"));
		assertEquals("/sdcard/UR_Audio/" + name, mic.getOutputPath());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.recorder_name_path).getVisibility());
		assertEquals(activity.getString(R.string.recorderName) + name, nameRow());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_anim).getVisibility());
		assertEquals(R.drawable.start_anim, imageOf(activity.findViewById(R.id.start_pause)));
		seconds(3);
		assertEquals(3, RecorderTimeLLayout.timeSecond);
		// The digits are read one second after the count reached 3 and show 00:03, so the display
		// trails the count by one tick.
		seconds(1);
		assertEquals("00:03", timer());
	}

	@Test
	public void recordFadesTheAnimation() {
		startRecording();
		ImageView anim = activity.findViewById(R.id.start_anim);
		shadowOf(Looper.getMainLooper()).idle(); // the 40 ms tick that is due now
		// Alpha climbs by 25 per 40 ms tick: 25 after the first tick and 250 after ten ticks. The
		// eleventh tick brings it down to 225.
		assertEquals(25, anim.getImageAlpha());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(360));
		assertEquals(250, anim.getImageAlpha());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		assertEquals(225, anim.getImageAlpha());
	}

	@Test
	public void secondTapWhileRecordingDoesNothing() {
		MediaRecorder first = startRecording();
		tap(R.id.start_pause);
		// The same instance, still recording, shows that the second tap made no new MediaRecorder.
		assertSame(first, recorder.mRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(first).getState());
	}

	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			throw new IllegalStateException("microphone in use");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void failedPrepareRecordsNothingAndShowsStartAgain() {
		tap(R.id.start_pause);
		// A null recorder, the start image shown again and a timer that stays at zero show that
		// the failure left the screen idle.
		assertNull(recorder.mRecorder);
		assertEquals(R.drawable.choose_src_start, imageOf(activity.findViewById(R.id.start_pause)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_anim).getVisibility());
		seconds(2);
		assertEquals("00:00", timer());
	}

	@Test
	public void recreatedScreenCountsOnceAndDestroyedScreenStopsItsLoops() {
		// The recreated screen must not let the old screen's loops keep counting, so 3 seconds
		// must give exactly 3 and not 6.
		activity = controller.recreate().get();
		recorder = (RecorderLinearLayout) activity.findViewById(R.id.start_anim).getParent();
		startRecording();
		seconds(3);
		assertEquals(3, RecorderTimeLLayout.timeSecond);
		ImageView anim = activity.findViewById(R.id.start_anim);
		controller.destroy();
		// After destroy, the alpha and the count hold still for a second, which shows that both
		// loops stopped.
		int alpha = anim.getImageAlpha();
		seconds(1);
		assertEquals(alpha, anim.getImageAlpha());
		assertEquals(3, RecorderTimeLLayout.timeSecond);
	}

	@Test
	public void withoutStorageNothingRecords() {
		// With storage reported removed, a tap must create no recorder and must not start the
		// timer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(R.id.start_pause);
		assertNull(recorder.mRecorder);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_anim).getVisibility());
		seconds(2);
		assertEquals("00:00", timer());
	}

	@Test
	public void saveStopsRecorderAndTimerAndShowsFolder() throws Exception {
		MediaRecorder mic = startRecording();
		// The shadow writes nothing, so the file is made here. This lets the test check that save
		// keeps it and delete removes it.
		assertTrue(recorder.soundFile.createNewFile()); // what the device's recorder writes
		seconds(3);
		tap(R.id.end_save);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
		assertNull(recorder.mRecorder);
		assertTrue(recorder.soundFile.exists());
		// After save, the name row switches from the recording's name to the folder path.
		assertEquals(activity.getString(R.string.recorderPath) + "/sdcard/UR_Audio/", nameRow());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.start_anim).getVisibility());
		assertEquals(R.drawable.choose_src_start, imageOf(activity.findViewById(R.id.start_pause)));
		seconds(3);
		// Save stops the timer but keeps its value, unlike delete, which resets it to 00:00.
		assertEquals("00:03", timer());
	}

	@Test
	public void deleteStopsRecorderRemovesFileAndClearsTimer() throws Exception {
		MediaRecorder mic = startRecording();
		assertTrue(recorder.soundFile.createNewFile());
		seconds(3);
		tap(R.id.delete_recorder);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
		assertFalse(recorder.soundFile.exists());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.recorder_name_path).getVisibility());
		assertEquals(R.drawable.choose_src_start, imageOf(activity.findViewById(R.id.start_pause)));
		seconds(1);
		assertEquals("00:00", timer());
	}

	@Test
	public void saveAndDeleteAreIgnoredWhenNotRecording() {
		tap(R.id.end_save);
		tap(R.id.delete_recorder);
		assertNull(recorder.mRecorder);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.recorder_name_path).getVisibility());
		// Both label texts are still empty, because no recording ever set them.
		assertEquals("", nameRow());
	}

	@Test
	public void timerShowsDigitsAndWrapsAfter5959() {
		// Setting the static count directly is enough for the display to follow within one second,
		// even while nothing is recording.
		RecorderTimeLLayout.timeMinute = 7;
		RecorderTimeLLayout.timeSecond = 5;
		seconds(1);
		assertEquals("07:05", timer());
		startRecording();
		RecorderTimeLLayout.timeMinute = 59;
		RecorderTimeLLayout.timeSecond = 59;
		seconds(2);
		// One tick past 59:59 wraps the timer to 00:00.
		assertEquals("00:00", timer());
	}
}
