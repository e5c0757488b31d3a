/*
 * Shows the recorder screen, creates the recording folder when the screen is first made, and
 * rebuilds the recording list from RecorderData each time the screen resumes. The three public
 * timer methods never touch a view. They only set the static run flag and count on
 * RecorderTimeLLayout, so they act on whichever timer layout reads those fields.
 */
package com.milelia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.portabletool.Recorder.R;

import java.io.File;

public class MainActivity extends Activity {

	/**
	 * 
	 * 类功能阐述：显示录音界面并创建录音文件夹
	 * 参数：
	 * 返回值： void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// mkdirs also creates missing parent folders. It does nothing when the folder already
		// exists, and its boolean result is ignored.
		new File("/sdcard/UR_Audio/").mkdirs();//录音保存文件夹
	}

	/**
	 * 
	 * 类功能阐述：每次回到界面时刷新录音列表
	 * 参数：
	 * 返回值： void
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ListView list = findViewById(R.id.recorder_list);
		// A new adapter is built on every resume, so files added or removed while the screen was
		// away show up. Each key in the String array fills the view id at the same index.
		list.setAdapter(new SimpleAdapter(this, new RecorderData(this).getData(), R.layout.recorder_item,
				new String[]{"recorderName", "recorderTime", "recorderSize"},
				new int[]{R.id.recorder_name, R.id.recorder_time, R.id.recorder_size}));
	}

	// RecorderLinearLayout calls these on its own instance, so they drive the timer through
	// RecorderTimeLLayout's shared static count and flag and touch no view.
	public void setTimeStart(){
		RecorderTimeLLayout.runnableLabel = true;//开启计时
	}

	public void timeStop(){
		RecorderTimeLLayout.runnableLabel = false;//停止计时，保留时间
	}

	public void timeClear(){
		RecorderTimeLLayout.runnableLabel = false;//停止计时并清零
		RecorderTimeLLayout.timeMinute = 0;
		RecorderTimeLLayout.timeSecond = 0;
	}
}
