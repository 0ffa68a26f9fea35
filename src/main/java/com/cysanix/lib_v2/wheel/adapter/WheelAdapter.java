package com.cysanix.lib_v2.wheel.adapter;

import android.graphics.Paint;

import com.cysanix.lib_v2.wheel.WheelView;

/**
 * Items of a WheelView. Each item has a value: the start value plus its index (0 by default, so
 * value and index are the same).
 */
public abstract class WheelAdapter {

	private WheelView mWheelView;
	private int mStartValue = 0;

	public abstract int getCount();

	public abstract String getItem(int index);

	public void setWheelView(WheelView wheelView) {
		mWheelView = wheelView;
	}

	public float getMaxWidth(Paint paint) {
		float max = 0;
		for (int i = 0; i < getCount(); i++) {
			max = Math.max(max, paint.measureText(getItem(i)));
		}
		return max;
	}

	public int getValue(int index) {
		return mStartValue + index;
	}

	/**
	 * The index of the value, kept within the items (an unknown value such as -1 gives 0).
	 */
	public int getValueIndex(int value) {
		int index = value - mStartValue;
		return Math.max(0, Math.min(index, getCount() - 1));
	}

	public void setStartValue(int start) {
		mStartValue = start;
	}

	/**
	 * Redraws the wheel after the items changed.
	 */
	public void notifyChanged() {
		if (mWheelView != null) {
			mWheelView.computeTextBaseY();
			mWheelView.requestLayout();
			mWheelView.render();
		}
	}
}
