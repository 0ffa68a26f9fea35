/*
 * List cell with one text and a right arrow. bindView caches the views. bindData chooses the
 * bottom divider style from the row's position and the next item, then sets the text from the
 * item's "value".
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 单独的一个文本 + 右箭头
 */
public class SingleTextArrowCell extends DataListCell
{
    protected TextView mValue = null;
    
    protected ImageView mArraw = null;
    
    protected View mDividerLine = null;
    
    @Override
    public void bindData()
    {
    	int count = mAdapter.getListData().getDataCount();
        // Solid line when the row is last or the next item has issection true; the bounds check
        // keeps getItem in range. Example: with a count of 4, position 3 is last, and position 1
        // followed by a section header also gets the solid line.
        if (mPosition == count - 1 || mPosition + 1 < count && mAdapter.getItem(mPosition + 1).getBoolean("issection"))
        {
            mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
        }
        else
        {
            mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
        }
        mValue.setText(mDetail.getString("value"));
    }

    @Override
    public int getCellViewLayoutID()
    {        	
        return R.layout.common_single_textview_arraw_line_layout;
    }

    @Override
    public void bindView()
    {
    	mValue = (TextView) findViewById(R.id.left_textview);
        mArraw = (ImageView) findViewById(R.id.arrow);
        mDividerLine = findViewById(R.id.divider_line);
    }
    
}
