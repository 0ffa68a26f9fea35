/*
 * List cell with two text views and a right icon. bindView caches the views from the layout.
 * bindData sets the left text from the item's "title" and the right text from its "value". The
 * icon, separator view, top divider and container layout are looked up but not changed by this
 * class's methods.
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

public class DoubleTextDoubleIconCell extends DataListCell
{
	protected TextView mLeftTitle = null;
	
	protected TextView mRightTitle = null;
	
	protected ImageView mRightIcon = null;
	
	protected View mSeperateView = null;
	
	protected View mDividerLineTop = null;
	
	protected LinearLayout mLinerLayout = null;
	
	@Override
	public int getCellViewLayoutID()
	{
		return R.layout.common_double_textview_and_icon_layout;
	}

	@Override
	public void bindView()
	{
		mLinerLayout = (LinearLayout) findViewById(R.id.layout);
		mLeftTitle = (TextView) findViewById(R.id.left_textview);
		mRightTitle = (TextView) findViewById(R.id.right_textview);
		mRightIcon = (ImageView) findViewById(R.id.right_icon);
		mDividerLineTop = findViewById(R.id.divider_top_line);
		mSeperateView= findViewById(R.id.seperate_view);
	}

	/**
	 * No position-based divider styling happens here, so the lines keep whatever state they
	 * already have.
	 */
	@Override
	public void bindData()
	{
		mLeftTitle.setText(mDetail.getString("title"));
		mRightTitle.setText(mDetail.getString("value"));
	}

}
