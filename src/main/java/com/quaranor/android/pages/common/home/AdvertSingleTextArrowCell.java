/*
 * Renders one text advert row in the home advert list. bindView caches the title, arrow and two
 * divider views from the row layout. bindData then styles the row at mPosition against the
 * adapter's whole list, because the bottom divider depends on the next row as well as this one.
 */
package com.quaranor.android.pages.common.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 首页广告-item
 * 
 */
public class AdvertSingleTextArrowCell extends DataListCell
{
    protected TextView mValue = null;

    protected ImageView mArraw = null;

    protected View mDividerLine = null;

    protected View mDividerTopLine = null;

    @Override
    public int getCellViewLayoutID()
    {

        return R.layout.common_advert_single_textview_arraw_line_layout;
    }

    @Override
    public void bindView()
    {
        mValue = (TextView)findViewById(R.id.left_listView);
        mArraw = (ImageView)findViewById(R.id.arrow);
        mDividerLine = findViewById(R.id.divider_line);
        mDividerTopLine = findViewById(R.id.divider_top_line);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindData()
    {
        // 分割线
        int count = mAdapter.getListData().getDataCount();
        // Solid grey line for the last row or a row whose next item is a section header. With 5
        // rows, row 4 is last; row 2 also qualifies if item 3 has issection true. The count check
        // runs first so getItem(mPosition + 1) is only read when that row exists.
        if (mPosition == (count - 1) || (mPosition + 1 < count && mAdapter.getItem(mPosition + 1).getBoolean("issection")))
        {
            mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
        }
        else
        {
            // Every other row gets the indented line drawable.
            mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
        }
        // 设置title
        String jobname = mDetail.getString("title");
        // The row text comes from the advert's "title" value.
        mValue.setText(jobname);

        // 设置头部展现长线
        if (mPosition == 0)
        {
            // Only the first row shows the long top line. Other rows hide it again.
            mDividerTopLine.setVisibility(View.VISIBLE);
        }
        else
        {
            mDividerTopLine.setVisibility(View.GONE);
        }
    }

}
