/*
 * A data list view with one header that holds a card layout, a FansUserInfoView and a top-count
 * label. addCustomHeaderView inflates that header and binds the public fields. setHidden, setShow
 * and setTopNum read those fields, so the header must be added before they are called.
 */
package com.quaranor.android.pages.fans.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.views.listview.DataListViewWithHeader;

/**
 * 卡片样式列表页
 */
@SuppressLint("InflateParams") public class FansCardListView extends DataListViewWithHeader {

    public LinearLayout mCardLayout;
    public FansUserInfoView mUserInfoView;
    public TextView mTopNum;
    public View mView;

    public FansCardListView(Context context) {
        super(context);
    }

    public FansCardListView (Context context, AttributeSet attrs) {
        super(context,attrs);
    }


    /**
     * Hides only the card layout inside the header, not the whole header view.
     */
    public void setHidden () {
        mCardLayout.setVisibility(View.GONE);

    }
    public void setShow () {
        mCardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void addCustomHeaderView () {
        // Inflated without a parent and added as a non-selectable header.
        mView = (LinearLayout) LayoutInflater.from(mContext).inflate (R.layout.fans_card_listview_head, null);
        mCardLayout = (LinearLayout)mView.findViewById(R.id.cardLayout);
        mUserInfoView = (FansUserInfoView)mView.findViewById(R.id.userInfoView);
        mTopNum = (TextView)mView.findViewById(R.id.topnum);
        // Stays hidden until setTopNum receives a positive count.
        mTopNum.setVisibility(View.GONE);
        this.addHeaderView(mView,null,false);
    }

    public void setTopNum (int numCount) {
        // For example, 3 shows the formatted top-count string, while 0 or a negative count hides
        // the label.
        if (numCount > 0) {
            mTopNum.setText (AppMainFor51Job.getApp().getString(R.string.fans_common_topnum,numCount));
            mTopNum.setVisibility(View.VISIBLE);
        } else {
            mTopNum.setVisibility(View.GONE);
        }
    }
}
