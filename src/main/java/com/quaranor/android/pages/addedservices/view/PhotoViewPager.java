/*
 * Wraps both of ViewPager's touch entry points in a try/catch for IllegalArgumentException. It
 * logs the exception through AppUtil.print and reports the event as neither intercepted nor
 * handled.
 */
package com.quaranor.android.pages.addedservices.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cysanix.lib_v1.app.AppUtil;

/**
 * 放可缩放图片(PhotoView)的 ViewPager: 多指缩放时 ViewPager 可能收到已失效的触点而抛出
 * IllegalArgumentException, 这里吞掉该异常, 不让页面崩溃。
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			AppUtil.print(e);
			// Returning false leaves the gesture with the child view instead of letting the pager
			// take it over.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			AppUtil.print(e);
			return false;
		}
	}
}
