/*
 * Shows a recording time as mm:ss, with one digit image in each of four child layouts.
 * onFinishInflate finds those layouts, zeroes the counters and starts a one-second Handler loop.
 * Each tick redraws the digits and advances the count only while runnableLabel is true.
 * onDetachedFromWindow removes the loop. The counters and the flag are static, so every instance
 * reads and changes the same values.
 */
package com.milelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.portabletool.Recorder.R;

@SuppressLint("NewApi")
public class RecorderTimeLLayout extends LinearLayout {

	/**
	 * Static and package-visible, so a reset or tick in any instance changes the time shown by all
	 * of them.
	 */
	static int timeMinute=0,timeSecond=0;//录制时间分、秒
	static boolean runnableLabel= false;//线程启动标签
	private Context timeContext;//当前方法声明的getContext
	private LinearLayout timeMinuteTen,timeMinuteBits,timeSecondTen,timeSecondBits;//分、秒十、个位数
	private Handler mHandler = new Handler();
	/**
	 * 
	 * 构造器说明：单参数构造器
	 * 参数：
	 * 返回值： 
	 */
	public RecorderTimeLLayout(Context context) {
		super(context);
		timeContext = context;
	}

	/**
	 * 
	 * 构造器说明：必须重载的有两个参数的构造器
	 * 参数：
	 * 返回值： 
	 */
	public RecorderTimeLLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		timeContext = context;
	}

	public RecorderTimeLLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		timeContext = context;
	}

	/**
	 * 
	 * 类功能阐述：XML载入完成后获取数字布局并启动计时器
	 * 参数：
	 * 返回值： void
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeMinuteTen = findViewById(R.id.time_minute_ten);
		timeMinuteBits = findViewById(R.id.time_minute_bits);
		timeSecondTen = findViewById(R.id.time_second_ten);
		timeSecondBits = findViewById(R.id.time_second_bits);
		// Runs after the four findViewById calls because displayTimeFun adds views to those
		// layouts; drawing once here shows 00:00 before the first tick.
		setRunnable();
		displayTimeFun();
	}
	
	/**
	 * 
	 * 类功能阐述：启动计时器
	 * 参数：
	 * 返回值： void
	 */
	public void setRunnable(){
		timeMinute=0;
		timeSecond=0;
		// Each call posts one more self-reposting callback, so the number of running loops grows
		// with the number of calls.
		mHandler.postDelayed(timeFunRunnable, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(timeFunRunnable);//停止计时线程，不再累加共享计数
	}
	
	
	/**
	 * 
	 * 类功能阐述：计时器
	 * 参数：
	 * 返回值： void
	 */
	private Runnable timeFunRunnable = new Runnable() {
		
		public void run() {
			// Draws before counting, so the screen trails the counter by one tick: the first tick
			// shows 00:00 and then sets the second to 1.
			displayTimeFun();
			if(runnableLabel){
				timeSecond++;
				// Seconds roll into minutes and minutes wrap at 60, so 59:59 becomes 00:00; both
				// stay in 0..59, which keeps each digit in 0..9.
				if(timeSecond == 60){
					timeSecond = 0;
					timeMinute++;
					if(timeMinute==60){
						timeMinute = 0;
					}
				}
			}
			mHandler.postDelayed(timeFunRunnable, 1000);
		}
	};
	
	
	/**
	 * 
	 * 类功能阐述：设置录制时间显示
	 * 参数：
	 * 返回值： void
	 */
	public void displayTimeFun(){
		// Clears each slot so it holds only the new digit; for example, 7 minutes 5 seconds gives
		// 0, 7, 0, 5.
		timeMinuteTen.removeAllViews();
		timeMinuteBits.removeAllViews();
		timeSecondTen.removeAllViews();
		timeSecondBits.removeAllViews();
		
		timeMinuteTen.addView(getNumberImage(timeMinute/10));
		timeMinuteBits.addView(getNumberImage(timeMinute%10));
		timeSecondTen.addView(getNumberImage(timeSecond/10));
		timeSecondBits.addView(getNumberImage(timeSecond%10));
	}
	
	/**
	 * 
	 * 类功能阐述：设置数字资源，生成图片
	 * 参数：
	 * 返回值： ImageView
	 */
	private ImageView getNumberImage(int number) {
		ImageView image = new ImageView(timeContext);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		switch (number) {
		case 0:
			image.setImageResource(R.drawable.number_0);
			break;
		case 1:
			image.setImageResource(R.drawable.number_1);
			break;
		case 2:
			image.setImageResource(R.drawable.number_2);
			break;
		case 3:
			image.setImageResource(R.drawable.number_3);
			break;
		case 4:
			image.setImageResource(R.drawable.number_4);
			break;
		case 5:
			image.setImageResource(R.drawable.number_5);
			break;
		case 6:
			image.setImageResource(R.drawable.number_6);
			break;
		case 7:
			image.setImageResource(R.drawable.number_7);
			break;
		case 8:
			image.setImageResource(R.drawable.number_8);
			break;
		case 9:
			image.setImageResource(R.drawable.number_9);
			break;
		// Any other value leaves the image with no drawable.
		default:
			break;
		}
		image.setLayoutParams(pp);
		return image;
	}
}
