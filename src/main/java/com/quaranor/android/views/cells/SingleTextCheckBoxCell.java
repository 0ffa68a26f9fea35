/*
 * List cell with a text and a toggle. bindView caches the text, toggle, divider and container
 * layout. bindData styles the divider by position and sets the text from the item's "value". It
 * does not set the toggle's state or the layout's appearance.
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;

/**
 * 单独的一个文本 + 可选的checkBox 
 */
public class SingleTextCheckBoxCell extends DataListCell
{
   
	protected TextView mValue = null;
    
    protected ToggleButton mCheckBox = null;
    
    protected View mDividerLine = null;
    
    protected LinearLayout mLayout = null;
    
    @Override
    public void bindData()
    {
    	int count = mAdapter.getListData().getDataCount();
        // Last row, e.g. position 9 of 10, gets the solid grey line; every other row gets the
        // left-inset drawable.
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
        return R.layout.common_single_textview_checkbox_layout;
    }

    @Override
    public void bindView()
    {
    	mValue = (TextView) findViewById(R.id.left_textview);
    	// The checkbox id is cast to the library's ToggleButton, so the layout must place that
    	// view type there.
    	mCheckBox = (ToggleButton) findViewById(R.id.checkbox);
        mDividerLine = findViewById(R.id.divider_line);
        mLayout = (LinearLayout) findViewById(R.id.single_text_checkbox_layout);
    }
}
