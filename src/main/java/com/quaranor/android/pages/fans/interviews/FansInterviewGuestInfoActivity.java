/*
 * Shows one interview guest's profile (name, title, photo, summary and a follow button) built from
 * the DataItemDetail passed in the launch intent. The two show methods put their values into the
 * intent, onInitParams reads the same keys back, and setupViews then fills the views from the
 * stored item. When the page is started for a result, backing out hands the guest item and its
 * list position back to the caller, with any follow change already written into that item. Tapping
 * the user info area opens the guest's user card, and that card's result updates the follow state
 * here.
 */
package com.quaranor.android.pages.fans.interviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.personal.FansUserCardActivity;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;

public class FansInterviewGuestInfoActivity extends JobBasicActivity implements View.OnClickListener{
	
	/**
	 * Replaced in onInitParams by the parcel under "guestInfo", which may be null, so initView and
	 * onBasicActivityResult check it before use.
	 */
	private DataItemDetail mGuestInfoItem = new DataItemDetail();
	private FansUserInfoView mInfoview;
	private TextView mContentText;
	/**
	 * Stays 0 for the plain show launch because Bundle.getInt returns 0 for a missing key;
	 * backToParentActivity relies on that to choose an ordinary back over returning a result.
	 */
	private int mForResultCord = 0;
	private int mPosition = 0;
	
	public static void show(JobBasicActivity rootActivity , DataItemDetail info){
		Intent tIntent = new Intent();
		Bundle tBundle = new Bundle();
		tIntent.setClass(rootActivity, FansInterviewGuestInfoActivity.class);
		tBundle.putParcelable("guestInfo", info);	
		tIntent.putExtras(tBundle);
		rootActivity.startActivity(tIntent);
	}
	
	/**
	 * The request code is stored in the extras as well as passed to startActivityForResult, so
	 * backToParentActivity can tell which caller to answer and echo the position back with it.
	 */
	public static void show(JobBasicActivity rootActivity , DataItemDetail info ,int ForResultCord, int position){
		Intent tIntent = new Intent();
		Bundle tBundle = new Bundle();
		tIntent.setClass(rootActivity, FansInterviewGuestInfoActivity.class);
		tBundle.putParcelable("guestInfo", info);	
		tBundle.putInt("position", position);
		tBundle.putInt("forResultCord", ForResultCord);
		tIntent.putExtras(tBundle);
		rootActivity.startActivityForResult(tIntent , ForResultCord);
	}
	
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		Bundle bundle = savedInstanceState; 
		mGuestInfoItem = bundle.getParcelable("guestInfo");
		mForResultCord = bundle.getInt("forResultCord"); 
		mPosition = bundle.getInt("position"); 
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_introdunce_layout);	
		initView();
		setTitle(R.string.activity_title_fans_guest_info);
	}
	
	private void initView() {
		((LoadingTextView)findViewById(R.id.loadingview)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.fans_introdunce_layout)).setVisibility(View.VISIBLE);
		mInfoview = (FansUserInfoView)findViewById(R.id.fans_interview_userinfo_view);
		mInfoview.setVisibility(View.VISIBLE);
		// The info row stays hidden until the photo callback below calls setShowRow.
		mInfoview.setHiddenRow();
		mContentText = (TextView)findViewById(R.id.fans_introdunce_text);
		if (mGuestInfoItem != null) {
			mInfoview.setTextNameTitle(mGuestInfoItem.getString("guestname"));
			mInfoview.setTextAreaTitle(mGuestInfoItem.getString("guesttitle"));
			// The follow control is set up only when the guest is not the signed-in account, so
			// nobody is offered a button to follow themselves.
			if(!mGuestInfoItem.getString("guestid").equals(UserCoreInfo.getAccountid())){
				mInfoview.setPersonAttentionTitle(mGuestInfoItem);
			}

			// 下载图片的时候回调显示用户信息框
			mInfoview.setImagePhoto(mGuestInfoItem.getString("photo"), R.drawable.fans_person_default , new FansUserInfoView.FansPhotoFinish() {
				
				@Override
				public void onSetPhotoFinish(byte[] data) {
					mInfoview.setShowRow();	
				}
			});
			// The summary text is shown, with its label prefix, only when the summary is
			// non-empty.
			if(mGuestInfoItem.getString("summary").length() > 0){
				mContentText.setVisibility(View.VISIBLE);
				mContentText.setText(getString(R.string.fans_interview_guest_info_colon) + mGuestInfoItem.getString("summary"));
			}
			
		} 
	}
	@Override
	protected void backToParentActivity() {
		// For example, a launch through the four-argument show from the guest list carries that
		// list's request code, so this takes the else branch.
		if (mForResultCord == 0) {
			super.backToParentActivity();
		} else {
			// These keys match what FansInterviewGuestListActivity.onBasicActivityResult reads:
			// the updated item under "guestInfo" and its row index under "position".
			Bundle tBundle = new Bundle();
			tBundle.putParcelable("guestInfo", mGuestInfoItem);	
			tBundle.putInt("position", mPosition);
			tBundle.putInt("forResultCord", mForResultCord);
			BasicActivityFinish(mForResultCord , tBundle);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userInfoLayout:
			// The request code comes from this class, and onBasicActivityResult checks for the
			// same value to recognise the user card's reply.
			FansUserCardActivity.showUserInfo(this, mGuestInfoItem.getString("guestid"),
					ActivityHashCodeUtil.getActivityResultCode(FansInterviewGuestInfoActivity.class));
			break;
		}
	}
	
	@Override
	public void onBasicActivityResult(int resultCord, Bundle bundle) {
		if (resultCord == ActivityHashCodeUtil.getActivityResultCode(FansInterviewGuestInfoActivity.class)) {
			boolean tattentionStatus = bundle.getBoolean("attetionStatus");
			if (mGuestInfoItem != null){
				AppUtil.print("FansInterviewGuestInfoActivity onBasicActivityResult isAttention  == " + tattentionStatus);
				// Writing the new flag into mGuestInfoItem lets backToParentActivity return it,
				// and the button is redrawn only when the status actually changed.
				if(mGuestInfoItem.getBoolean("isattention") != tattentionStatus) {
					mGuestInfoItem.setBooleanValue("isattention", tattentionStatus);
					mInfoview.getAttentionBtn().updateAttentionStatus(tattentionStatus);
				}
			}
		}		
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the follow button this page showed before the activity goes away.
		FansAttentionButton.unRegisterFansAttentionBtn(mInfoview.getAttentionBtn());
		super.onDestroy();
	}
}
