/*
 * Shows the detail page of one interview from a DataItemDetail passed in through the intent. show
 * packs the item under the "interviewInfo" key, and onInitParams reads it back into mItem.
 * setupViews then inflates the layout, looks up the views and fills them, in that order, because
 * the filling step writes into the views found just before it. The guest header, the title, an
 * optional summary and a colored status label with an icon all come from the item's fields.
 */
package com.quaranor.android.pages.fans.interviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.data.DataItemDetail;

public class FansInterviewInfoActivity extends JobBasicActivity implements View.OnClickListener
{
    private FansUserInfoView mUserInfoView;

    private TextView mContent;
    
    private TextView mCateTitle;
    
    private TextView mDateType;
    
    /**
     * Hold status read from the item: 2 means finished, 1 means ongoing and any other value means
     * upcoming. The default of 2 only remains when no item was passed.
     */
    private int mStatus = 2;

    private DataItemDetail mItem;

    public static void show(JobBasicActivity activity, DataItemDetail item)
    {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("interviewInfo", item);
        i.putExtras(bundle);
        i.setClass(activity, FansInterviewInfoActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onInitParams(Bundle bundle)
    {
        // Uses the same key as show. If the extra is absent, mItem stays null and initUserinfoView
        // leaves every view untouched.
        mItem = bundle.getParcelable("interviewInfo");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.fans_interview_info);
        initView();
        initUserinfoView();
    }

    @Override
    public void onClick(View v)
    {

    }

    private void initView()
    {
        mUserInfoView = (FansUserInfoView) findViewById(R.id.fans_interview_info_userinfo_view);
        mContent = (TextView) findViewById(R.id.fans_interview_info_content);
        mCateTitle = (TextView) findViewById(R.id.fans_interview_info_title_text);
        mDateType = (TextView) findViewById(R.id.fans_interview_info_date_type);
        

        setTitle(R.string.activity_title_fans_interview_info);
    }

    private void initUserinfoView()
    {
        if (mItem != null)
        {
           
            mUserInfoView.setImagePhoto(mItem.getString("photo"), R.drawable.fans_person_default);
            
            mUserInfoView.setTextNameTitle(mItem.getString("guestname"), true);
            // The time label text is followed directly by the holdtime value, with nothing added
            // between them.
            mUserInfoView.setTextAreaTitle(getString(R.string.campus_talkdetail_time)+mItem.getString("holdtime")); 
            
            mUserInfoView.setTextPositionTitle(mItem.getString("guesttitle"));

            mUserInfoView.setHiddenRow();
            
            mStatus = mItem.getInt("holdstatus");
            
            mCateTitle.setText(mItem.getString("title"));
            
            // Only a non-empty summary makes the content view visible and fills it. Otherwise its
            // visibility stays as the layout sets it.
            if (mItem.getString("summary").length()>0)
            {
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(getString(R.string.fans_interview_info_colon)+mItem.getString("summary"));
            }
            
            // Same three-way mapping as the list cell, but the icon goes to the left of the text
            // as a compound drawable rather than in a separate image view.
            if (mStatus == 2)
            {
                mDateType.setTextColor(getResources().getColor(R.color.grey_999999));
                mDateType.setText(getString(R.string.common_text_finished));
                mDateType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fans_interview_status_closed, 0, 0, 0);
            }else if (mStatus == 1)
            {
                mDateType.setTextColor(getResources().getColor(R.color.green_50bc31));
                mDateType.setText(getString(R.string.common_text_doing));
                mDateType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fans_interview_status_on, 0, 0, 0);
            }else {
            mDateType.setTextColor(getResources().getColor(R.color.blue_3498db));
            mDateType.setText(getString(R.string.common_text_come));
            mDateType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fans_interview_status_coming, 0, 0, 0);
        }
        }

    }

    @Override
    protected void onDestroy()
    {
        // Passes the header's attention button to FansAttentionButton's unregister call before the
        // superclass tears the activity down.
        FansAttentionButton.unRegisterFansAttentionBtn(mUserInfoView.getAttentionBtn());
        super.onDestroy();
    }

}
