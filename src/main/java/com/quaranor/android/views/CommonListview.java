package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 支持view切换加载的列表(只实现了单纯切显示的机制) */
public class CommonListview extends RelativeLayout {

	/** 可切换显示的view类列表 */
	private final List<Class<?>> mClassList = new ArrayList<Class<?>>();

	/**
	 * Created views are keyed by class index, and each index is instantiated at most once.
	 */
	private final Map<Integer, View> mViewMap = new HashMap<Integer, View>();

	/** index of the shown view, -1 if none */
	private int mCurrentViewIndex = -1;

	public CommonListview(Context context) {
		super(context);
		initView(context);
	}

	public CommonListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

	}

	/**
	 * @return the view currently shown
	 */
	public View getCurrentView() {
		return mViewMap.get(mCurrentViewIndex);
	}

	/**
	 * add a view of class
	 * 
	 * @param viewClass
	 *            class to show
	 * @return index of this view use in
	 *         {@link #setViewActive(int viewTypeIndex)}
	 * 
	 * @see #setViewActive(int viewTypeIndex)
	 */
	public int addViewClass(Class<?> viewClass) {
		final int viewSequence = mClassList.size();
		mClassList.add(viewClass);
		// Only the first class is created right away, and it becomes the visible one. Later
		// classes are created on their first setViewActive.
		if (viewSequence < 1) {
			if (isInEditMode()) {
				initViewAtIndex(viewSequence);
			} else {
				// Outside the layout editor, creation is posted and so runs after the caller
				// returns.
				post(new Runnable() {

					@Override
					public void run() {
						if (!mViewMap.containsKey(viewSequence)) {
							initViewAtIndex(viewSequence);
						}
					}
				});
			}
		}
		return viewSequence;
	}

	/**
	 * Set the current View need show by
	 * {@link #addViewClass(Class<?> viewClass)}
	 * 
	 * @param index
	 *            view index return by
	 *            {@link #addViewClass(Class<?> viewClass)}
	 * 
	 * @see #addViewClass(Class<?> viewClass)
	 */
	public void setViewActive(int index) {
		// Indices not yet returned by addViewClass are ignored.
		if (mClassList.size() > index) {
			if (!mViewMap.containsKey(index)) {
				initViewAtIndex(index);
			}
			if (mCurrentViewIndex != index) {
				if (mCurrentViewIndex > -1) {
					mViewMap.get(mCurrentViewIndex).setVisibility(View.GONE);
				}
				mViewMap.get(index).setVisibility(View.VISIBLE);
			}
			mCurrentViewIndex = index;
		}
	}

	/**
	 * 
	 * @param index
	 *            index of the view class
	 * @return new instance of the view class, or null if none could be created
	 */
	private View implementViewFromClass(int index) {
		// The first public constructor that yields a View wins. Failures are printed and the next
		// constructor is tried.
		Constructor<?>[] cons = mClassList.get(index).getConstructors();
		for (int i = 0, len = cons.length; i < len; i++) {
			Class<?>[] paramTypes = cons[i].getParameterTypes();
			try {
				Object t = null;
				if (paramTypes.length == 2) {
					// An inner view class's (Context) constructor takes its outer instance first, which
					// the screen, as the context, also is; a (Context, AttributeSet) one gets null.
					t = cons[i].newInstance(getContext(),
							paramTypes[1] == AttributeSet.class ? null : getContext());
				} else if (paramTypes.length == 1) {
					t = cons[i].newInstance(getContext());
				} else {
					continue;
				}
				if (t instanceof View) {
					return (View) t;
				}
			} catch (Throwable e) {
				AppUtil.print(e);
			}
		}
		return null;
	}

	/**
	 * add the map of index and view ,then setup it into main view
	 * 
	 * @param index
	 *            index of the view class
	 */
	private void initViewAtIndex(int index) {
		if (mClassList.size() > index) {
			View view = implementViewFromClass(index);
			// A grey placeholder stands in when no view could be made, so the index still has a
			// view.
			if (view == null) {
				view = new RelativeLayout(getContext());
				view.setBackgroundColor(getResources().getColor(
						R.color.grey_444444));
			}
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(param);
			view.setVisibility(GONE);
			// The view id equals the class index.
			view.setId(index);
			addView(view);
			mViewMap.put(index, view);
			// The first view created becomes the active one.
			if (mCurrentViewIndex < 0) {
				this.setViewActive(index);
			}
		}
	}

}
