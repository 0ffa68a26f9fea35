/*
 * Binds one interview row of the chat room list. bindView looks up the row's views once and takes
 * the ImageFetcher that the list activity attached to the list view. bindData then fills those
 * views from the current item. It hides any text row whose field is empty, maps holdstatus to a
 * colored label and icon, loads the photo and picks the divider style by whether the row is last.
 */
package com.quaranor.android.pages.fans.interviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 聊天室列表cell
 */
public class FansInterviewListCell extends DataListCell
{

    private ImageFetcher mImageFetcher;
    
    TextView mInterviewName;
    TextView mGuestName;
    TextView mExpertName;
    TextView mOperateTime;
    TextView mStatusView;
    ImageView mImage;
    ImageView mStatusImage;
    View mDividerView;
    
    
    
	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_interview_list_item;
	}
	
	
	@Override
	public void bindView()
	{
	    mInterviewName = (TextView) findViewById(R.id.interview_name);
        mGuestName = (TextView) findViewById(R.id.guest_name);
        mExpertName = (TextView) findViewById(R.id.expert_name);
        mOperateTime = (TextView) findViewById(R.id.operate_time);
        mStatusView = (TextView) findViewById(R.id.interview_status);
        mImage = (ImageView) findViewById(R.id.interview_image);
        mStatusImage = (ImageView) findViewById(R.id.interview_status_image);
        mDividerView = findViewById(R.id.divider);
	    
	    
	   
	    // This cell relies on the adapter's list view being a DataListViewWithHeader that already
	    // carries a fetcher, as FansInterviewListActivity sets up before loading.
	    mImageFetcher = ((DataListViewWithHeader) mAdapter.getListView()).getmImageFetcher();
	}
	
	
	
	
	@Override
	public void bindData()
	{
	
	    // Each row sets visibility in both branches, so what shows depends only on the current
	    // item. The guest, compere and time rows put their label string before the value.
	    if (mDetail.getString("title").length()>0)
		{
            mInterviewName.setVisibility(View.VISIBLE);
            mInterviewName.setText(mDetail.getString("title"));
		}else {
	        mInterviewName.setVisibility(View.GONE);
        }
	    
	
	    if (mDetail.getString("guestname").length()>0)
        {
            mGuestName.setVisibility(View.VISIBLE);
            mGuestName.setText(AppMain.getApp().getString(R.string.fans_interview_list_guest)+mDetail.getString("guestname"));
        }else {
            mGuestName.setVisibility(View.GONE);
        }
	    
	    if (mDetail.getString("hostname").length()>0)
        {
            mExpertName.setVisibility(View.VISIBLE);
            mExpertName.setText(AppMain.getApp().getString(R.string.fans_interview_list_compere)+mDetail.getString("hostname"));
        }else {
            mExpertName.setVisibility(View.GONE);
        }
	    
	    if (mDetail.getString("holdtime").length()>0)
        {
            mOperateTime.setVisibility(View.VISIBLE);
            mOperateTime.setText(AppMain.getApp().getString(R.string.fans_interview_list_time)+mDetail.getString("holdtime"));
        }else {
            mOperateTime.setVisibility(View.GONE);
        }

        // Status is read through the adapter at this cell's position: 2 shows finished in grey, 1
        // shows ongoing in green, and any other value shows upcoming in blue.
        int status = mAdapter.getItem(mPosition).getInt("holdstatus");
	    if (status == 2)
	    {
            mStatusView.setTextColor(AppMain.getApp().getResources().getColor(R.color.grey_999999));
            mStatusView.setText(AppMain.getApp().getString(R.string.common_text_finished));
            mStatusImage.setImageResource(R.drawable.fans_interview_status_closed);
	    }else if (status == 1)
	    {
	        mStatusView.setTextColor(AppMain.getApp().getResources().getColor(R.color.green_50bc31));
            mStatusView.setText(AppMain.getApp().getString(R.string.common_text_doing));
            mStatusImage.setImageResource(R.drawable.fans_interview_status_on);
	    }else {
        mStatusView.setTextColor(AppMain.getApp().getResources().getColor(R.color.blue_3498db));
        mStatusView.setText(AppMain.getApp().getString(R.string.common_text_come));
        mStatusImage.setImageResource(R.drawable.fans_interview_status_coming);
    }
	    
	    
	    // The photo URL comes from the item's "photo" field. The fetcher shows the
	    // fans_person_default loading image set by the list activity until the photo arrives.
	    mImageFetcher.loadImage(mAdapter.getItem(mPosition).getString("photo"), mImage);

	    
	    // Only the last data row gets the plain grey divider. With 5 items, position 4 matches 5 -
	    // 1, while positions 0 to 3 get the common_grey_line_marginleft15 drawable.
	    if ((mAdapter.getDataCount() - 1) == mPosition)
	    {
	    	mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
	    }
	    else
	    {
	    	mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
	    }
	    
	}

}
