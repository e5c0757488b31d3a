package com.milelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.portabletool.Recorder.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("NewApi")
public class RecorderLinearLayout extends LinearLayout implements View.OnClickListener {

	private ImageView endSave,startPause,deleteRecorder,startAnim;//结束按钮、开始暂停按钮、删除按钮、录音动画图片
	
	private LinearLayout recorderNamePath;//文件名/路径布局
	private TextView namePath,namePathShow;//文件名/路径标题与内容
	
	private boolean startPauseLabel=true;//开始暂停标签，默认true为开始
	private boolean deleteLabel=false;//删除标签，默认false为不使用
	private boolean endLabel=false;//结束保存标签，默认false标签表示不使用
	
	private Handler handler = new Handler();//说话动画线程
	private MainActivity mActivity = new MainActivity();
	
	private int visibleNumber=0;//动画起始值
	private int visibleNumberLabel=25;//动画线程加减数值
	private boolean visibleLabel=false;//动画线程线程开启标签
	MediaRecorder mRecorder;//录音
	File soundFile;//音频位置
	
	public RecorderLinearLayout(Context context) {
		super(context);
	}
	public RecorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RecorderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 
	 * 类功能阐述：当LayoutInflater.inflate完成充气工作，或XML页面载入完成后调用该方法
	 * 参数：
	 * 返回值： void
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		endSave = findViewById(R.id.end_save);
		startPause = findViewById(R.id.start_pause);
		deleteRecorder = findViewById(R.id.delete_recorder);
		startAnim = findViewById(R.id.start_anim);
		recorderNamePath = findViewById(R.id.recorder_name_path);
		namePath = findViewById(R.id.name_path);
		namePathShow = findViewById(R.id.name_path_show);
		endSave.setOnClickListener(this);
		startPause.setOnClickListener(this);
		deleteRecorder.setOnClickListener(this);
		// Starts the 40 ms alpha loop once. It runs until the view is detached and only changes the
		// image while visibleLabel is set.
		handler.postDelayed(startRunnable, 40);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(startRunnable);//停止动画线程
	}
	/**
	 * 
	 * 类功能阐述：监听
	 * 参数：
	 * 返回值： void
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_save:
			if(endLabel){
				endSaveFun();
			}
			break;
		case R.id.start_pause:
			if(startPauseLabel){
				startPauseFun();
			}
			break;
		case R.id.delete_recorder:
			if(deleteLabel){
				deleteRecorderFun();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * 类功能阐述：保存按钮方法
	 * 参数：
	 * 返回值： void
	 */
	private void endSaveFun(){
		// The recorder is stopped only if the output file exists on disk. The file is kept and the
		// folder path is shown instead of the name.
		startPause.setImageResource(R.drawable.choose_src_start);//更改暂停图片
		startPauseLabel = true;//重置暂停按钮标签
		if(soundFile !=null && soundFile.exists()){//判断文件是否存在
			mRecorder.stop();//停止录音
			mRecorder.release();//释放资源
			mRecorder = null;//已释放资源，再次引用设为为空
			mActivity.timeStop();//停止计时器
			deleteLabel = false;//重置删除标签
			endLabel = false;
			startAnim.setVisibility(View.INVISIBLE);
			visibleLabel = false;
			namePath.setText(R.string.recorderPath);//显示UI文件位置
			namePathShow.setText("/sdcard/UR_Audio/");//显示文件位置地址
		}
	}
	/**
	 * 
	 * 类功能阐述：开始暂停按钮方法
	 * 参数：
	 * 返回值： void
	 */
	private void startPauseFun(){
		startPause.setImageResource(R.drawable.start_anim);//由开始变为暂停
		startPauseLabel = false;//标签变为暂停状态
		// The recorder, timer and flags are set up only when external storage is mounted and the
		// recorder prepares (initRecorder creates mRecorder and soundFile); else Start shows again.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !initRecorder()) {//判断是否有SD卡，初始化录音配置文件
			Log.v("SD","没有SD卡或录音准备失败");//没有SD卡显示
			startPause.setImageResource(R.drawable.choose_src_start);//恢复开始图片
			startPauseLabel = true;//恢复开始标签
		}else{
			mRecorder.start();//开启录音
			mActivity.setTimeStart();//开启计时器
			deleteLabel = true;//开启删除标签，默认false为不使用
			endLabel = true;
			startAnim.setVisibility(View.VISIBLE);//图片显示
			visibleLabel = true;
			recorderNamePath.setVisibility(View.VISIBLE);//显示布局
			namePath.setText(R.string.recorderName);//设置文件名字UI
			namePathShow.setText(recorderName(String.valueOf(soundFile)));//设置文件名字
			Log.v("SD", "start");
		}
	
	}
	/**
	 * 
	 * 类功能阐述：删除按钮方法
	 * 参数：
	 * 返回值： void
	 */
	private void deleteRecorderFun(){
		startPause.setImageResource(R.drawable.choose_src_start);
		recorderNamePath.setVisibility(View.INVISIBLE);//隐藏UI
		startPauseLabel = true;
		// Stop and release come before the file is deleted. The timer is cleared rather than just
		// stopped, so the next recording shows from zero.
		mRecorder.stop();//停止录音
		mRecorder.release();//释放资源
		mRecorder = null;//已释放资源，引用设为为空
		soundFile.delete();//删除文件
		deleteLabel = false;
		mActivity.timeClear();//清空计时器
		endLabel = false;
		startAnim.setVisibility(View.INVISIBLE);//动画UI
		visibleLabel = false;//动画线程暂停
		
	}
	
	/**
	 * 
	 * 类功能阐述：初始化录音参数
	 * 参数：
	 * 返回值： boolean 准备成功为true
	 */
	private boolean initRecorder() {

		String file = "/sdcard/UR_Audio/";
		// The name is "UR" + yyyyMMdd_HHmmss + ".amr", the form RecorderData filters by "amr" and
		// parses in getTimeFun. "HH" is the 24-hour hour.
		file += "UR";
		String strDate = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
		strDate += ".amr";
		file += strDate;
		soundFile = new File(file);
		mRecorder = new MediaRecorder();//创建录音对象
		// MediaRecorder needs this order: source, format, encoder, output file, then prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//录音源mic
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//录音文件格式
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//音频编码
		mRecorder.setOutputFile(soundFile.getAbsolutePath());//设置录音保存路径
		try {
			mRecorder.prepare();
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRecorder.release();//准备失败，释放资源
		mRecorder = null;
		return false;
	}
	
	public String recorderName(String fullPath){
		// Assumes fullPath begins with "/sdcard/UR_Audio/", so "/sdcard/UR_Audio/URx.amr" becomes
		// "URx.amr".
		return fullPath.substring("/sdcard/UR_Audio/".length(), fullPath.length());
	}
	
	private Runnable startRunnable = new Runnable() {
		
		public void run() {
			if(visibleLabel){
				// Alpha steps by 25 every 40 ms between 0 and 250, so one fade in and out takes 20
				// ticks, 0.8 s.
				visibleNumber = visibleNumberLabel+visibleNumber;
				if(visibleNumber>=250){
					visibleNumberLabel = -25;
				}
				if(visibleNumber<=0){
					visibleNumberLabel = 25;
				}
				startAnim.setAlpha(visibleNumber);
			}
			// Reschedules itself every tick whether or not the animation is showing.
			handler.postDelayed(startRunnable, 40);
		}
	};
}
