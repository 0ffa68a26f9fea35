/*
 * A data list view with a single text header. The header starts hidden and appears the first time
 * setHeadViewText is called after addCustomHeaderView has inflated it.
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
import com.quaranor.android.views.listview.DataListViewWithHeader;

@SuppressLint("InflateParams") public class FansHeadViewListView extends DataListViewWithHeader {

    public LinearLayout mHeadViewLayout;
    public TextView mHeadViewText;
    public View mHeadView;

    public FansHeadViewListView(Context context) {
        super(context);
    }

    public FansHeadViewListView (Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * The null checks turn calls made before the header exists into no-ops. Any later call shows
     * the header, even with empty text.
     */
    public void setHeadViewText (String strText) {
        if (mHeadViewText != null) {
            mHeadViewText.setText(strText);
        }
        if (mHeadViewLayout != null) {
            mHeadViewLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void addCustomHeaderView () {
        mHeadView = (LinearLayout) LayoutInflater.from(mContext).inflate (R.layout.fans_common_list_headview, null);
        mHeadViewLayout = (LinearLayout)mHeadView.findViewById(R.id.fans_common_headview);
        mHeadViewText = (TextView)mHeadView.findViewById(R.id.fans_common_head_text);
        // Hidden at first so the header takes no space until text is set.
        mHeadViewLayout.setVisibility(View.GONE);
        this.addHeaderView(mHeadView,null,false);
    }
}
