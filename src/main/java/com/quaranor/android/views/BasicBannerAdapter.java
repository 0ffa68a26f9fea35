/*
 * Page source for BannerPager that shows mDataItemResult as a ring. getCount reports
 * Integer.MAX_VALUE pages unless setIsAlwaysSlide(false) caps it to the data count, and
 * instantiateItem maps each page to data index position % mMaxCount. Subclasses supply inflateItem
 * and setData. Views removed in destroyItem go to mViewCache and are reused before new ones are
 * inflated. Each page view is tagged with its page position so getPositionView can find it among
 * the pager's children.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.lib_v1.data.DataItemResult;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;

/**
 * viewpager对应数据源
 * 
 * 
 */
public abstract class BasicBannerAdapter extends PagerAdapter {

	/**
	 * Modulus for mapping pages to data. It starts as the data count and can be changed by
	 * setmMaxCount.
	 */
	private int mMaxCount;

	/** item数 */
	protected int mItemCount = 2147483647;

	/** ViewPager */
	protected ViewPager mViewPager;

	protected Context mContext;

	/** 待显示数据 */
	protected DataItemResult mDataItemResult;
	private boolean mIsUpdateData = false;

	/** viewcache */
	private ArrayList<View> mViewCache = new ArrayList<View>();

	public void setmMaxCount(int maxCount) {
		mMaxCount = maxCount;
	}

	public BasicBannerAdapter(ViewPager viewPager, DataItemResult selected_item) {
		mViewPager = viewPager;
		mMaxCount = selected_item.getDataCount();
		mDataItemResult = selected_item;
		mContext = viewPager.getContext();
	}

	@Override
	public int getCount() {
		return mItemCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setIsAlwaysSlide(boolean isAlwaysSlide) {
		if (!isAlwaysSlide) {
			// 固定数目
			mItemCount = mDataItemResult.getDataCount();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		if (mViewCache.isEmpty()) {
			view = inflateItem();
		} else {
			view = mViewCache.remove(mViewCache.size() - 1);
		}

		try {
			// Page 10001 with 3 items gives data index 2. A zero mMaxCount throws here and is
			// caught below, which leaves the view untagged but still added.
			int random = position % mMaxCount; // 获取item
			setData(random, view);
			view.setTag(position);
		} catch (Throwable e) {
			view.setTag(null);
			L.e(e, "BasicBannerAdapter setData failed, position %d, mMaxCount %d", position, mMaxCount);
		}

		container.addView(view);
		return view;
	}

	protected View getPositionView(int position) {
		View view = null;
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View child = mViewPager.getChildAt(i);
			Object tag = child.getTag();
			// The loop does not stop at a match, so the last child tagged with position wins; the
			// result is null if no child matches.
			if (tag instanceof Integer && (Integer) tag == position) {
				view = child;
			}
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mViewPager.removeView((View) object);
		mViewCache.add((View) object);
	}

	public abstract void setData(int position, View view);

	public abstract View inflateItem();

	protected View findLayouyView(int layoutID) {
		View view = LayoutInflater.from(mViewPager.getContext()).inflate(
				layoutID, null);
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged while
		// there is data.
		if (mMaxCount > 0) {
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	/**
	 * item点击响应回调
	 * 
	 * 
	 */
	public interface PagerItemOnClickListener {

		public void OnClickListener(int position);

	}

}
