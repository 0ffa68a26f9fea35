/*
 * Section header cell for a list. bindView caches the title view from the section layout, and
 * bindData shows the item's "value" string in it.
 */
package com.quaranor.android.views.cells;

import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

public class SectionTextCell extends DataListCell
{
    /**分组标题文字*/
    protected TextView mTitle = null;
    
    @Override
    public void bindData()
    {
    	// Only the text is set; a header row has no divider to style.
    	mTitle.setText(mDetail.getString("value"));
    }

    @Override
    public int getCellViewLayoutID()
    {        	
        return R.layout.ui_data_dict_section;
    }

    @Override
    public void bindView()
    {
    	mTitle = (TextView) findViewById(R.id.left_textview);
    }
    
    
}
