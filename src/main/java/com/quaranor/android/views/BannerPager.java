/*
 * Auto-advancing banner pager. mTimerTask moves to the next page and re-posts itself on mHandler
 * every mSuspendTime milliseconds until isStop is set. init installs the adapter and jumps to
 * mStartNumber when the adapter has more pages than that. It also pauses the cycle while the pager
 * is touched. startCycle and pushCycle start and stop the cycle from outside.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * viewPager的广告栏
 * 
 * 
 */
public class BannerPager extends ViewPager {

	/** maintain one and only one handler and program */
	private Handler mHandler = new Handler();
	private int mSuspendTime = 5000;
	/**
	 * Starting page, so there is room to swipe backwards. With a 3-item adapter, page 10000 shows
	 * item 10000 % 3 = 1.
	 */
	private int mStartNumber = 10000;
	private boolean isStop;

	public BannerPager(Context context) {
		super(context);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmStartNumber(int start_number) {
		mStartNumber = start_number;
	}

	public void setmSuspendTime(int sentTime) {
		this.mSuspendTime = sentTime;
	}

	public void setIsStop(boolean isStop) {
		this.isStop = isStop;
	}

	public void startCycle() {
		startTimerTask();
	}
	
	public void pushCycle() {
		stopTimerTask();
	}
	
	private void startTimerTask() {
		// Removing first keeps at most one pending callback on the handler, however often this is
		// called.
		stopTimerTask();
		mHandler.postDelayed(mTimerTask, mSuspendTime);
	}

	private void stopTimerTask() {
		mHandler.removeCallbacks(mTimerTask);
	}

	/** setup timer program */
	private Runnable mTimerTask = new Runnable() {
		public void run() {
			stopTimerTask();
			if (!isStop) {
				setCurrentItem(getCurrentItem() + 1);
				mHandler.postDelayed(mTimerTask, mSuspendTime);
			}
		}
	};

	public void init(BasicBannerAdapter adapter) {
		if (adapter != null) {
			setAdapter(adapter);
			int size = getAdapter().getCount();
			if (size > mStartNumber) {
				setCurrentItem(mStartNumber);
			}
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent me) {
					final int action = me.getAction();
					switch (action) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							startTimerTask();
							break;
						default:
							stopTimerTask();
							break;
					}
					// Returning false leaves the event to the pager, so swiping still works while
					// the timer is paused.
					return false;
				};
			});
		}
	}

}
