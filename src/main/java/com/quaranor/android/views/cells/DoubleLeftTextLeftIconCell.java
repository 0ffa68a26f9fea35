/*
 * List cell that pairs an icon area with two text views. bindView looks up and caches the child
 * views from the inflated layout, and bindData then reads them, so bindView must run first.
 * bindData shows the item's "value" string and styles the bottom divider according to where the
 * row sits in the adapter's data. The explain text, icon, top divider and icon layout are looked
 * up but never changed by this class's own methods.
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 左端标题Cell，带一个小icon，右端是文字内容
 */
public class DoubleLeftTextLeftIconCell extends DataListCell {

	/** Cell中右侧的左侧文字 */
	protected TextView mValue = null;
	
	/** Cell中右侧的右侧文字 */
	protected TextView mTitleExplain = null;

	/** Cell中左边的 item_Icon */
	protected ImageView mItemIcon = null;

	/**
	 * mDividerLine is restyled on every bind; mDividerTopLine is only looked up here.
	 */
	protected View mDividerLine = null;
	protected View mDividerTopLine = null;

	/** Cell中左边的iconLayout */
	protected RelativeLayout mIconLayout = null;

	@Override
	public void bindData() {
		mValue.setText(mDetail.getString("value"));
		int count = mAdapter.getListData().getDataCount();
		// Only the last row (for example position 4 when the count is 5) gets the solid grey line;
		// every other row gets the left-inset line drawable. With a count of 0 no position
		// matches.
		if (mPosition == count - 1) {
			mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
		} else {
			mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}
	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_left_icon_double_left_textview_layout;
	}

	@Override
	public void bindView() {
		mValue = (TextView) findViewById(R.id.left_textview);
		mTitleExplain = (TextView)findViewById(R.id.left_textview_explain);
		mItemIcon = (ImageView) findViewById(R.id.item_icon);
		mDividerLine = findViewById(R.id.divider_line);
		mDividerTopLine = findViewById(R.id.divider_top_line);
		mIconLayout = (RelativeLayout) findViewById(R.id.icon_parent_layout);
	}
}
