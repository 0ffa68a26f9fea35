/*
 * Renders a job row with the job name on the left and the salary text plus an arrow on the right.
 * bindView caches the views from the row layout once. bindData is then called for each position
 * and sets the bottom divider, the top line, and the two texts from mDetail's "jobname" and
 * "providesalary" values.
 */
package com.quaranor.android.pages.common.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 简单信息类型cell 左侧为职位名称，右侧为薪资文本和箭头
 * 
 */

public class DoubleTextArrowNewHomeCell extends DataListCell
{

    protected TextView mTitle = null;

    protected TextView mValue = null;

    protected ImageView mArraw = null;

    protected View mDividerLine = null;

    protected LinearLayout mDouble_tv_jobs = null;

    private View mDividerTopLine = null;

    @Override
    public int getCellViewLayoutID()
    {

        return R.layout.common_double_textview_arraw_line_jobs_layout;
    }

    @Override
    public void bindView()
    {
        mArraw = (ImageView)findViewById(R.id.jobs_arrow);
        mValue = (TextView)findViewById(R.id.jobs_right_textview);
        mTitle = (TextView)findViewById(R.id.jobs_left_textview);
        mDividerLine = findViewById(R.id.divider_jobs_line);
        mDouble_tv_jobs = (LinearLayout)findViewById(R.id.double_tv_jobs);
        mDividerTopLine = findViewById(R.id.divider_jobs_top_line);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindData()
    {
        // 分割线
        int count = mAdapter.getListData().getDataCount();
        // Same divider rule as the advert row: solid grey when this is the last row or the next
        // item is a section header. The bounds check comes before getItem(mPosition + 1), so that
        // item is only read when it exists.
        if (mPosition == (count - 1) || (mPosition + 1 < count && mAdapter.getItem(mPosition + 1).getBoolean("issection")))
        {
            mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
        }
        else
        {
            mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);

            // Top-line visibility is set only for rows that use the indented divider. Rows that
            // take the solid branch keep whatever visibility their view already had; in a one-row
            // list the row is last and never reaches here.
            if (mPosition == 0)
            {
                mDividerTopLine.setVisibility(View.VISIBLE);
            }
            else
            {
                mDividerTopLine.setVisibility(View.GONE);
            }
        }
        mTitle.setText(mDetail.getString("jobname"));
        mValue.setText(mDetail.getString("providesalary"));

    }

}
