/*
 * Horizontal filter bar with one tab per entry of a DataItemResult. initTabFilterView runs
 * createView, measureView and initView in that order. Together they inflate one view per entry,
 * give each an equal share of the bar width and add it, then set its id and label from the entry's
 * "title" resource. Each tab's clicks go through onClick to the single stored listener.
 * initTabFilterView clears that listener, so setOnClickListener must be called after it. Tabs are
 * later found by matching an entry's "dictType" string and taking the view at the same index in
 * mViewList.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonFilterTabView extends LinearLayout implements
		View.OnClickListener {

	private DataItemResult mTabs;
	/** 点击监听 */
	private OnClickListener mOnClickListener;

	/** tab区域高度 */
	private int mViewHeight = DeviceUtil.dip2px(44);
	/** tab区域宽度 */
	private int mViewWidth = DeviceUtil.getScreenPixelsWidth();
	/** 下箭头 */
	private Bitmap mDownArrow = BitmapUtil
			.getBitmapForResourceID(R.drawable.common_arrow_link);
	/** 视图列表 */
	private List<View> mViewList = new ArrayList<View>();

	public CommonFilterTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonFilterTabView(Context context) {
		super(context);
	}

	/**
	 * 创建filter条
	 */
	private void createView() {
		// Views of an earlier call go, so that only the new tabs are added.
		removeAllViews();
		mViewList.clear();
		if (isValid()) {

			LayoutInflater inflater = LayoutInflater.from(getContext());

			for (int count = 0; count < mTabs.getDataCount(); count++) {
				mViewList.add(inflater.inflate(
						R.layout.common_tab_filter_view_layout, null));
			}
		}
	}

	private void measureView() {
		if (isValid()) {

			int viewSize = mViewList.size();

			// A layout height or width of zero or less (match_parent, wrap_content or 0) falls
			// back to 44dp and the screen width respectively.
			int height = getLayoutParams().height<=0?mViewHeight:getLayoutParams().height;
			// viewSize is non-zero because isValid passed and one view was inflated per entry. For
			// example, 1080 px across 3 tabs gives 360 px each.
			final int childwidth = (getLayoutParams().width<=0?mViewWidth:getLayoutParams().width) / viewSize;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(childwidth, height);
			for (int i = 0; i < viewSize; i++) {
				View childView = mViewList.get(i);
				TextView text = (TextView) childView
						.findViewById(R.id.textView);
				// Leaves room for the down arrow plus 12 px, so a 360 px tab with a 30 px arrow
				// caps the text at 318 px.
				text.setMaxWidth(childwidth
						- mDownArrow.getWidth()
						- 8
						- 4);
				childView.setLayoutParams(params);
				addView(childView);
			}
		}
	}

	private void initView() {
		if (isValid()) {
			int size = mViewList.size();

			for (int i = 0; i < size; i++) {

				View childView = mViewList.get(i);
				TextView textView = (TextView) childView
						.findViewById(R.id.textView);
				DataItemDetail tab = mTabs.getItem(i);

				// The same int serves as the view id and as the string resource for the label, so
				// the click listener can tell tabs apart by getId().
				childView.setId(tab.getInt("title"));
				textView.setText(tab.getInt("title"));
				childView.setOnClickListener(this);

				// Only the last tab hides its right divider line.
				if (i == size - 1) {
					View rightline = childView.findViewById(R.id.tab_rightline);
					if (rightline != null) {
						rightline.setVisibility(View.GONE);
					}
				}

			}
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Stores the listener instead of registering it on this layout. Each tab's click is
		// forwarded to it by onClick, with the tab view as argument.
		mOnClickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
	}

	private boolean isValid() {
		return mTabs != null && mTabs.getDataCount() > 0;
	}

	/**
	 * 初始化filter条
	 */
	public void initTabFilterView(DataItemResult tabs) {

		mTabs = tabs;

		mOnClickListener = null;

		createView();
		measureView();
		initView();
	}

	/**
	 * 设置条目显示文字
	 * 
	 * @param dictType
	 *            类型
	 * @param title
	 *            文字
	 */
	public void setTextByIndex(String dictType, String title) {
		if (!isValid() || TextUtils.isEmpty(dictType)) {
			return;
		}

		for (int i = 0; i < mTabs.getDataCount(); i++) {
			DataItemDetail tab = mTabs.getItem(i);
			String tabTitle = tab.getString("dictType");
			// Only the first entry whose "dictType" matches and whose view contains the text view
			// is updated.
			if (tabTitle.equals(dictType)) {
				View v = mViewList.get(i);
				TextView tv = (TextView) v.findViewById(R.id.textView);
				if (tv != null) {
					tv.setText(title);
					break;
				}
			}
		}

	}

	/**
	 * 设置条目显示文字
	 * 
	 * @param dictType
	 *            类型
	 * @param res
	 *            文字
	 */
	public void setTextByIndex(String dictType, int res) {
		if (!isValid() || TextUtils.isEmpty(dictType)) {
			return;
		}

		for (int i = 0; i < mTabs.getDataCount(); i++) {
			DataItemDetail tab = mTabs.getItem(i);
			String tabTitle = tab.getString("dictType");
			if (tabTitle.equals(dictType)) {
				View v = mViewList.get(i);
				TextView tv = (TextView) v.findViewById(R.id.textView);
				if (tv != null) {
					tv.setText(res);
					break;
				}
			}
		}

	}

	public TextView getTabView(String dictType) {

		if (!isValid() || TextUtils.isEmpty(dictType)) {
			return null;
		}

		TextView tv = null;
		for (int i = 0; i < mTabs.getDataCount(); i++) {
			DataItemDetail tab = mTabs.getItem(i);
			String tabTitle = tab.getString("dictType");
			if (tabTitle.equals(dictType)) {
				View v = mViewList.get(i);
				tv = (TextView) v.findViewById(R.id.textView);
				return tv;
			}
		}

		return tv;
	}

	public List<View> getViewList() {
		return mViewList;
	}

}
