/*
 * List cell with a title, a value, a "new" marker and an arrow. bindView caches the views, and
 * bindData fills both texts. bindData also uses the row position to show a top line only on the
 * first row and a solid bottom line only on the last.
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 两个文本  + 新标识 + 右箭头的Cell
 */
public class DoubleTextNewIconCell extends DataListCell {
	/** Cell中左侧文字 */
	protected TextView mTitle = null;

	/** Cell中右侧文字 */
	protected TextView mValue = null;

	/** Cell中的新icon */
	protected TextView mNewImage = null;
	
	/** Cell中右侧箭头 */
	protected ImageView mArraw = null;

	protected View mDividerLine = null;

	/**
	 * Shown on the first row and hidden on all others.
	 */
	protected View mDividerTopLine=null;
	
	
	@Override
	public void bindData() {
		mTitle.setText(mDetail.getString("title"));
		mValue.setText(mDetail.getString("value"));
		int count = mAdapter.getListData().getDataCount();
		// Visibility is set in both branches so a reused cell never keeps the first row's top
		// line. GONE also removes the line's space.
		if (mPosition == 0) {
			mDividerTopLine.setVisibility(View.VISIBLE);
		} else {
			mDividerTopLine.setVisibility(View.GONE);
		}
		// Last row, e.g. position 2 of 3, gets the full grey line; others get the left-inset
		// drawable.
		if (mPosition == count - 1) {
			mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
		} else {
			mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
		}
	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_icon_double_textview_new_arraw_layout;
	}
	
	@Override
	public void bindView() {
		mTitle = (TextView) findViewById(R.id.left_textview);
		mValue = (TextView) findViewById(R.id.right_textview);
		mArraw = (ImageView) findViewById(R.id.arrow);
		// The "new" marker is a TextView looked up from item_bubble; bindData does not change it.
		mNewImage = (TextView) findViewById(R.id.item_bubble);
		mDividerLine = findViewById(R.id.divider_line);
		mDividerTopLine= findViewById(R.id.divider_top_line);
	}
}
