/*
 * List cell with an icon, a text and a right arrow. bindView caches the views. bindData sets the
 * icon from the item's "icon" resource id and the text from its "value", then chooses between a
 * full-width line and the regular divider by position.
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 图标 + 单独的一个文本 + 右箭头
 */
public class SingleTextIconArrowCell extends DataListCell
{
	protected ImageView mItemIcon  = null;
    
    protected TextView mValue = null;
    
    protected ImageView mArraw = null;
    
    protected View mDividerLine = null;
    
    protected View mFullDividerLine = null;
    
    @Override
    public void bindData()
    {
    	// "icon" must hold a drawable resource id, because it goes straight to setImageResource.
    	mItemIcon.setImageResource(mDetail.getInt("icon"));
        mValue.setText(mDetail.getString("value"));
        
    	int count = mAdapter.getListData().getDataCount();
        // The last row shows the full-width line; other rows colour the regular divider instead,
        // and the full line is hidden for them.
        if (mPosition == count - 1)
        {
            // On the last row this method does not set mDividerLine's background, so it keeps
            // whatever the layout or an earlier bind gave it.
            mFullDividerLine.setVisibility(View.VISIBLE);
        }
        else
        {
            mFullDividerLine.setVisibility(View.GONE);
            mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
        }
    }

    @Override
    public int getCellViewLayoutID()
    { 
        return R.layout.common_icon_single_textview_arraw_layout;
    }

    @Override
    public void bindView()
    {
    	mItemIcon = (ImageView) findViewById(R.id.item_icon);
    	mValue = (TextView) findViewById(R.id.left_textview);
        mArraw = (ImageView) findViewById(R.id.arrow);
        mDividerLine = findViewById(R.id.divider_line);
        mFullDividerLine = findViewById(R.id.divider_line_full);
    }
    
}
