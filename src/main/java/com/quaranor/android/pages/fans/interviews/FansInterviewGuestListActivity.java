/*
 * Lists the guests of one interview from a DataItemResult passed in the launch intent, rendering
 * each row with FansInterviewGuestListCell. setupViews creates the follow-button stack and the
 * image fetcher before the list view exists, because the cells look up both while binding. Tapping
 * a row opens FansInterviewGuestInfoActivity for a result with that row's position. When it
 * returns, the row is replaced if its follow flag changed. The top-right button either opens the
 * question page or shows an alert, depending on the interview status.
 */
package com.quaranor.android.pages.fans.interviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

public class FansInterviewGuestListActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private DataItemResult mGuestItems = new DataItemResult();
	private CommonTopView mTopView;
	private FansListViewNormalFrame mListViewNormalFrame;
	private DataListViewWithHeader mListview; 
	private ImageFetcher mImageFetcher;
	private String mInterviewID = ""; 
	/**
	 * The interview status from the intent; the value 2 makes the top-right button show an alert
	 * instead of opening the question page.
	 */
	private int mStatus;
	
	public static void show(JobBasicActivity rootActivity , DataItemResult info ,String interviewID , int status){
		Intent tIntent = new Intent();
		Bundle tBundle = new Bundle();
		tBundle.putParcelable("guestList", info);	
		tBundle.putString("interviewID", interviewID);
		tBundle.putInt("status", status);
		tIntent.putExtras(tBundle);
		tIntent.setClass(rootActivity, FansInterviewGuestListActivity.class);
		rootActivity.startActivity(tIntent);
	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		Bundle bundle = savedInstanceState; 
		mGuestItems = bundle.getParcelable("guestList");
		mInterviewID = bundle.getString("interviewID");
		mStatus = bundle.getInt("status");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_common_list_home);
		// This must run before the cells bind, because each cell registers its follow button with
		// AttentionBtnManager under this activity.
		AttentionBtnManager.createStackByActivity(this);
		// The fetcher must exist before initView hands it to the list view, because each cell's
		// bindView reads it back through getmImageFetcher.
		buildImageLoadParam();
		initView();
		initListview();
	}

	private void buildImageLoadParam() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.setLoadingImage(R.drawable.fans_person_default);
		mImageFetcher.addImageCache("fans");
	}

	private void initView() {
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(getString(R.string.fans_interview_home_question));
		mTopView.setRightButtonClick(true);
		mListViewNormalFrame = (FansListViewNormalFrame)findViewById(R.id.commonListView) ;
		// Pull-to-refresh is turned off; the rows come only from the intent data appended in
		// initListview.
		mListViewNormalFrame.setPullDownEnable(false);
		
		mListview = (DataListViewWithHeader)mListViewNormalFrame.getRefreshableView();
		mListview.setOnItemClickListener(this);
		mListview.setmPullToRefreshFrame(mListViewNormalFrame);
		mListview.setmImageFetcher(mImageFetcher);
	}

	
	private void initListview() {
		mListview.setDataCellClass(FansInterviewGuestListCell.class);
		// Rows are appended once from the intent data, and statusChangedNotify then redraws the
		// list.
		mListview.appendData(mGuestItems);
		mListview.statusChangedNotify();		
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListview == parent){
			// The request code from this class and the row position travel with the guest, so
			// onBasicActivityResult can tell which row to update.
			FansInterviewGuestInfoActivity.show(this, mListview.getItem(position), ActivityHashCodeUtil.getActivityResultCode(FansInterviewGuestListActivity.class), position);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			if (mStatus == 2) {
				TipDialog.showAlert(getString(R.string.fans_interview_home_delay_text));
			} else {
				FansInterviewQuestActivity.showInterviewQuest(this, mInterviewID ,0);
			}
			
			break;
		}
	}
	
	@Override
	public void onBasicActivityResult(int resultCord, Bundle bundle) {
		if (resultCord == ActivityHashCodeUtil.getActivityResultCode(FansInterviewGuestListActivity.class)) {
			DataItemDetail tGuestInfoItem;
			tGuestInfoItem = bundle.getParcelable("guestInfo");
			int tPosition = bundle.getInt("position");
			// For example, if the guest at position 3 was not followed and the user follows them
			// on the info page, the returned item has isattention true. Row 3's contents are then
			// replaced in place and the list is redrawn; an unchanged flag leaves the row alone.
			if (mListview.getItem(tPosition) != null) {
				AppUtil.print("FansInterviewGuestListActivity onBasicActivityResult item.getBoolean(isattention)   == " + tGuestInfoItem.getBoolean("isattention"));
				if(tGuestInfoItem .getBoolean("isattention")!= mListview.getItem(tPosition).getBoolean("isattention")){
					mListview.getItem(tPosition).clear().append(tGuestInfoItem);
				    mListview.statusChangedNotify();
				}
			
			}
		}
	}
	

	@Override
	protected void onResume() {
		// Lets the fetcher finish its loads again after onPause asked pending tasks to exit early.
		mImageFetcher.setExitTasksEarly(false);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// While the page is hidden, the fetcher is left unpaused but told to end its tasks early.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the follow buttons that the cells registered for this activity, and clears the
		// fetcher's cache.
		AttentionBtnManager.removeAllAttentionList(this);
		mImageFetcher.clearCache();
		super.onDestroy();
	}
}
