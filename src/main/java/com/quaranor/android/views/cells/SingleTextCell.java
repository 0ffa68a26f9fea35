/*
 * List cell with a single text and a bottom divider. bindView caches the views, and bindData
 * styles the divider by position and sets the text from the item's "value".
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

public class SingleTextCell extends DataListCell
{
    /**Cell中文字*/
    protected TextView mValue = null;
    
    protected View mDividerLine = null;
    
    @Override
    public void bindData()
    {
    	int count = mAdapter.getListData().getDataCount();
        // Only the last row gets the solid grey line; unlike the arrow cells, a following section
        // header is not checked.
        if (mPosition == count - 1)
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
        return R.layout.common_single_textview_line_layout;
    }

    @Override
    public void bindView()
    {
    	mValue = (TextView) findViewById(R.id.left_textview);
        mDividerLine = findViewById(R.id.divider_line);
    }

}
