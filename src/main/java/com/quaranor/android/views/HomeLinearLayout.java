package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The home page's root layout; touches to its children can be switched off (while the page
 * refreshes).
 */
public class HomeLinearLayout extends LinearLayout {

	private boolean mIsOnTouch = true;

	public HomeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmIsOnTouch(boolean isOnTouch) {
		mIsOnTouch = isOnTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !mIsOnTouch || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swallows the touches while switched off.
		return !mIsOnTouch || super.onTouchEvent(event);
	}
}
