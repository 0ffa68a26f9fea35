/*
 * Binds the header row of the home job list. The left title shows the "HeadTitle" text with the
 * drawable whose resource id is stored under "HeadImage". The right title, right icon and top
 * divider are made visible.
 */
package com.quaranor.android.pages.common.home;

import android.view.View;

import com.quaranor.android.views.cells.DoubleTextDoubleIconCell;

/**
 * 首页职位列表头部cell
 * 
 */
public class HomeJobListHeadCell extends DoubleTextDoubleIconCell
{
    @Override
    public void bindData()
    {
        mLeftTitle.setText(mDetail.getString("HeadTitle"));
        mRightTitle.setVisibility(View.VISIBLE);
        int headImage = mDetail.getInt("HeadImage");
        mLeftTitle.setCompoundDrawablesWithIntrinsicBounds(mAdapter.getContext().getResources().getDrawable(headImage),
            null, null, null);
        mDividerLineTop.setVisibility(View.VISIBLE);
        mRightIcon.setVisibility(View.VISIBLE);
    }
}
