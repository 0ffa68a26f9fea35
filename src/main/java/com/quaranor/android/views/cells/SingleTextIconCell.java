/*
 * List cell whose text carries a left icon. bindView caches the text and three line or spacer
 * views. bindData loads the item's "icon" drawable, sets the text and shows or hides the separator
 * view depending on the item's "id". mDividerLine and mSeperateLine are looked up but not changed
 * here.
 */
package com.quaranor.android.views.cells;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 左侧图标 + 文本的Cell
 */
public class SingleTextIconCell extends DataListCell
{
    /**Cell中文字*/
    protected TextView mValue = null;
    
    protected View mDividerLine = null;
    protected View mSeperateView = null;
    protected View mSeperateLine  = null;
    
    @Override
    public void bindView() {
    	mValue = (TextView) findViewById(R.id.left_textview);
        mDividerLine = findViewById(R.id.divider_line);
        mSeperateView = findViewById(R.id.seperate_view);
        mSeperateLine = findViewById(R.id.seperate_line);
    }
    
    @Override
    public void bindData()
    {
    	// The drawable is resolved through the adapter's context resources and placed at the
    	// text's left with its intrinsic bounds, so no other view is needed for the icon.
    	Drawable drawable = mAdapter.getContext().getResources().getDrawable(mDetail.getInt("icon"));
        mValue.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null, null);
        mValue.setText(mDetail.getString("value"));
        
        // 热门国家项不显示分隔区域
        if(mDetail.getInt("id")==R.string.dictpicker_normal_gps_type_hotcountry){
        	// The item's "id" is compared against a string resource id. Visibility is set in both
        	// branches so a reused cell does not keep the hidden state.
        	mSeperateView.setVisibility(View.GONE);
        }else{
        	mSeperateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCellViewLayoutID()
    {        	
        return R.layout.common_icon_single_textview_layout;
    }

}
