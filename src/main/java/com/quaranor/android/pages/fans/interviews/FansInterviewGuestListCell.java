/*
 * Binds one guest row in the interview guest list: name, title, round photo, follow button and
 * divider. bindView looks up the views and borrows the ImageFetcher from the owning
 * DataListViewWithHeader, so the list must have its fetcher set before any cell binds. bindData
 * fills the views for the current mDetail and registers the follow button with the activity's
 * AttentionBtnManager.
 */
package com.quaranor.android.pages.fans.interviews;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.list.DataListCell;

public class FansInterviewGuestListCell extends DataListCell{

	TextView mGuestName;
	TextView mGuestTitle;
	FansAttentionButton mAttention;
	RoundImageView mImgHead;
	View mDividerView;
	
	private ImageFetcher mImageFetcher = null;
	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_guest_list_item;
	}

	@Override
	public void bindView() {
		mGuestName =  (TextView) findViewById(R.id.fans_guest_list_item_name);
		mGuestTitle =  (TextView) findViewById(R.id.fans_guest_list_item_position);
		mAttention = (FansAttentionButton) findViewById(R.id.fans_guest_list_item_attention);
		mImgHead = (RoundImageView) findViewById(R.id.image_photo);
		mDividerView = findViewById(R.id.divider);
        mImageFetcher = ((DataListViewWithHeader)mAdapter.getListView()).getmImageFetcher();		
	}

	@Override
	public void bindData() {
		// An empty name or title hides its TextView, so the row shows no blank line.
		if (mDetail.getString("guestname").length()> 0) {
			mGuestName.setVisibility(View.VISIBLE);
			mGuestName.setText(mDetail.getString("guestname"));	
		} else {
			mGuestName.setVisibility(View.GONE);
		}
		
		if(mDetail.getString("guesttitle").length()> 0) {
			mGuestTitle.setVisibility(View.VISIBLE);
			mGuestTitle.setText(mDetail.getString("guesttitle"));
		} else {
			mGuestTitle.setVisibility(View.GONE);
		}
		// The adapter's context is cast to Activity, so this cell expects to run inside an
		// activity that has created its follow-button stack.
		AttentionBtnManager.addAttentionBtn((Activity)mAdapter.getContext(), mAttention);
		mImageFetcher.loadImage(mDetail.getString("photo"), mImgHead);	
		
		// The signed-in account's own entry gets no follow button; any other guest's button is set
		// up from this row's data.
		if(mDetail.getString("guestid").equals(UserCoreInfo.getAccountid())){
			mAttention.setVisibility(View.GONE);
		}else{
			mAttention.initPersonAttention(mDetail);	
			mAttention.setVisibility(View.VISIBLE);
		}
		// Only the last row gets a flat grey divider, while the others get the inset line; with 5
		// rows, only position 4 matches the getDataCount()-1 test.
		if(mAdapter.getDataCount()-1 == mPosition){
			mDividerView.setBackgroundResource(R.color.grey_d4d4d4);					
		}else{
			mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);		
		}
	}
}
