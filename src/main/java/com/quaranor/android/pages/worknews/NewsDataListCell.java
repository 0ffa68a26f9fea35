/*
 * Draws one news headline row and shows its bottom divider only where a group ends: after the last
 * row, or before a row marked "issection".
 */
package com.quaranor.android.pages.worknews;

import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.views.cells.SingleTextArrowCell;

public class NewsDataListCell extends SingleTextArrowCell {

	public int getCellViewLayoutID() {
		return R.layout.common_single_textview_arraw_line_divider_layout;
	}

	View mDividerLine;
	View mDividerView;

	public void bindData() {
		super.bindData();
		int itemCount = mAdapter.getListData().getDataCount();
		// The index guard keeps getItem in range. For example, with 5 rows, position 4 always
		// shows the divider, and position 1 shows it only if row 2 has issection set.
		if (mPosition == itemCount - 1
				|| (mPosition + 1 < itemCount
						&& mAdapter.getItem(mPosition + 1).getBoolean("issection"))) {
			mDividerView.setVisibility(View.VISIBLE);
			mDividerLine.setVisibility(View.VISIBLE);
		} else {
			mDividerView.setVisibility(View.GONE);
			mDividerLine.setVisibility(View.GONE);
		}

		mValue.setText(mDetail.getString("newstitle"));
	}
	@Override
	public void bindView() {
		super.bindView();

		// The divider views are found here, so bindView must run before bindData uses them.
		mDividerView = findViewById(R.id.seperate_view);
		mDividerLine = findViewById(R.id.seperate_line);
	}
	
}
