package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of title tabs
 *
 */
public class CommonTabPopView extends LinearLayout implements View.OnClickListener{

	
	/**
	 * Arrays of column names
	 */
	private String[] mName = {};
	/**
	 * Index of the selected tab, the first one by default
	 */
	private int mDefShow = 0;
	/**
	 * View height
	 */
	private int mViewHeight = 44;
	/**
	 * View width
	 */
	private int mViewWidth = DeviceUtil.getScreenPixelsWidth();
	/**
	 * Layout Inflater
	 */
	private LayoutInflater mInflater;
	/**
	 * Interface callback method
	 */
	private FansTitleViewClick mCallback;
	/**
	 * View List
	 */
	private List<View> mViewList = new ArrayList<View>();
	
	/**
	 * constructors
	 * @param context
	 */
	public CommonTabPopView(Context context) {
		super(context);
	}

	public CommonTabPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 *  Loading layout
	 * @param count Number of layout
	 */
	private void loadView(int count) {
		mInflater = LayoutInflater.from(getContext());
		// Items of an earlier call go, so that only the new ones are added.
		removeAllViews();
		mViewList.clear();
		for (int i = 0; i < count; i++) {
			// Inflated without a parent, so the item's root layout params are dropped and
			// measureView supplies them.
			mViewList.add(mInflater.inflate(R.layout.common_tab_pop_view_layout, null));
		}
	}
	/**
	 * Get the current view
	 * @return
	 */
	public View getCurrentView() {
		// Throws IndexOutOfBoundsException until addViewItems has added at least one item.
		return mViewList.get(mDefShow);
	}
	/**
	 * Get the View by position, the first one if position is out of range
	 * @param count position
	 * @return
	 */
	public View getViewByCount(int count) {
		// Out-of-range positions return the first item. A negative position or an empty list
		// throws.
		if (count >= mViewList.size()) {
			return mViewList.get(0) ;
		}
		return mViewList.get(count);
	}
	/**
	 * Add View
	 * @param arry
	 * @param callback
	 */
	public void addViewItems(String[] arry, FansTitleViewClick callback) {
		addViewItems(arry, 0, callback);
	}
	/**
	 * Add View
	 * @param arry 参数列表
	 * @param defShow 默认显示tab
	 * @param callback 回调接口
	 */
	public void addViewItems(String[] arry, int defShow, FansTitleViewClick callback) {
		mName = arry;
		// Only the upper bound is checked. An out-of-range index falls back to 0, and a negative
		// one is kept.
		if (defShow >= arry.length) {
			mDefShow = 0;
		} else {
			mDefShow = defShow;
		}
		loadView(arry.length);
		// A null callback keeps the previous one.
		if (callback != null) {
			mCallback = callback;
		}
		measureView();
	}
	/**
	 * Set title text size
	 * @param size
	 */
	public void setTitleSize(int size) {
		for (int i = 0; i < mViewList.size(); i++) {
			TextView title = (TextView) mViewList.get(i).findViewById(R.id.fans_title_view_item_name_text);
			title.setTextSize(size);
		}
	}
	/**
	 * Arrows resources
	 * @param id
	 */
	public void setArrowDrawable(int id) {
		for (int i = 0; i < mViewList.size(); i++) {
			ImageView image = (ImageView) mViewList.get(i).findViewById(R.id.fans_title_view_item_img);
			image.setImageResource(id);
		}
	}
	/**
	 * Set the size of each item and add it
	 */
	private void measureView() {
		int count = mViewList.size();
		// A width or height of 0, MATCH_PARENT or WRAP_CONTENT falls back to the screen width or
		// 44 px. For example, 1080 px split over four items gives 270 each. LayoutParams must
		// already be set and at least one item must exist, or this throws.
		int mViewItemWidth = (getLayoutParams().width <= 0 ? mViewWidth : getLayoutParams().width) / count;
		int mViewItemHeight= getLayoutParams().height <= 0 ? mViewHeight : getLayoutParams().height;
		// One LayoutParams instance is shared by every item.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mViewItemWidth, mViewItemHeight);
		for (int i = 0; i < count; i++) {
			View view = mViewList.get(i);
			view.setLayoutParams(params);
			TextView tiTextView = (TextView) view.findViewById(R.id.fans_title_view_item_name_text);
			ImageView imageView = (ImageView) view.findViewById(R.id.fans_title_view_item_img);
			if (mName.length < 1) {
				tiTextView.setText("item" + i);
			} else {
				tiTextView.setText(mName[i]);
			}
			if (i == mDefShow) {
				tiTextView.setTextColor(getResources().getColor(R.color.grey_444444));
				imageView.setVisibility(View.VISIBLE);
			}
			// onClick and setTabByIndex rely on each item's id equalling its index.
			view.setId(i);
			view.setOnClickListener(this);
			this.addView(mViewList.get(i));
		}
	}
	/**
	 * Set up the new
	 * @param position The location of the new view
	 */
	public void setNewPop(int position) {
		if (position < mViewList.size()) {
			TextView text = (TextView) mViewList.get(position).findViewById(R.id.fans_title_view_item_count_text);
			if (text != null) {
				text.setBackgroundResource(R.drawable.home_icon_tips_new);
				text.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * New closed view
	 * @param position The location of the new view
	 */
	public void dismissNewPop(int position) {
		if (position < mViewList.size()) {
			TextView text = (TextView) mViewList.get(position).findViewById(R.id.fans_title_view_item_count_text);
			if (text != null) {
				text.setVisibility(View.GONE);
			}

		}
	}
	/**
	 * Message count
	 * @param position The location of the view
	 * @param value
	 */
	public void setViewCount(int position, String value) {
		if (position < mViewList.size()) {
			TextView view = (TextView) mViewList.get(position).findViewById(R.id.fans_title_view_item_count_text);
			// An empty value or "0" hides the badge.
			if (value.equals("") || value.length() < 1 || value.equals("0")) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
				view.setText(value);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The callback runs before the selection moves, so getCurrentView still returns the
		// previous tab inside it.
		if (mCallback != null) {
			mCallback.onClick(view);
		}
		if (view.getId() != mDefShow) {
			for (int i = 0; i < mViewList.size(); i++) {
				if (mViewList.get(i).getId() == view.getId()) {
					setTabByIndex(i);
				}
			}
		}
	}
	
	/**
	 * Set the tab view
	 * @param position tab location
	 */
	public void setTabByIndex(int position) {
		if (position == mDefShow) {
			return ;
		}
			
		// mDefShow is updated last so that the second call dims the previously selected tab.
		setViewState(mViewList.get(position), true);
		setViewState(mViewList.get(mDefShow), false);
		mDefShow = position;
	}
	/**
	 * Set the current view
	 * @param view tab view
	 * @param show current view state
	 */
	private void setViewState(View view, boolean show) {
		TextView nameText = (TextView) view.findViewById(R.id.fans_title_view_item_name_text);
		ImageView img = (ImageView) view.findViewById(R.id.fans_title_view_item_img);
		if (show) {
			nameText.setTextColor(getResources().getColor(R.color.grey_444444));
			img.setVisibility(View.VISIBLE);
		} else {
			nameText.setTextColor(getResources().getColor(R.color.grey_999999));
			img.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * interface
	 *
	 */
	public interface FansTitleViewClick{
		void onClick(View view);
	}
	
}
