/*
 * Checks how RecorderData formats sizes, turns a recording's name into a date and time, and lists
 * recordings when the folder is missing, using the Robolectric application as context.
 */
package com.milelia;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecorderDataTest {

	private final RecorderData data = new RecorderData(RuntimeEnvironment.getApplication());

	@Test
	public void fileSizeCutsToOneDecimalInEachUnit() {
		assertEquals("500.0B", data.getFileSize(500));
		assertEquals("1023.0B", data.getFileSize(1023));
		assertEquals("1.0KB", data.getFileSize(1024));
		// 2047 / 1024 is about 1.999, shown as 1.9, so the digit is cut off rather than rounded.
		assertEquals("1.9KB", data.getFileSize(2047));
		// 2.5 × 1024 × 1024 bytes reaches the third unit, written as "M".
		assertEquals("2.5M", data.getFileSize(2.5f * 1024 * 1024));
	}

	@Test
	public void timeIsReadFromTheRecorderName() {
		// The digits yyyyMMdd_HHmmss in the name become yyyy/MM/dd HH:mm:ss.
		assertEquals("2026/01/02 03:04:05", data.getTimeFun("UR20260102_030405.amr"));
	}

	@Test
	public void missingFolderGivesAnEmptyList() {
		File folder = new File("/sdcard/UR_Audio/");
		// delete only removes an empty folder, so the assertFalse that follows confirms the folder
		// is really gone.
		folder.delete();
		assertFalse(folder.exists());
		assertTrue(data.getData().isEmpty());
	}
}
