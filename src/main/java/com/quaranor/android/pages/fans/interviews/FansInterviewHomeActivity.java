/*
 * Shows one fans interview: a header with the guest, hold time, title and hold status, plus a
 * two-page flip view of expert answers and fans questions. setupViews binds the views and starts
 * getDataTask, which reads the interview from FansCache or the API and, on success, passes the
 * detail to initUserinfoView. That method fills the header and only then builds the flip pages
 * through initFlipview. Messages on mHandler carry a Boolean that slides the header in or out, and
 * each animation tells every FansInterviewFlipView child the new state and records it in the
 * static mIsTitleShow. Grid taps open the interview detail, guest or host screens, and collect or
 * delete callbacks are forwarded to both flip pages.
 */
package com.quaranor.android.pages.fans.interviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.views.FansAttentionButton;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.CommonTabPopView;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.flip.DataPageFlipView;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

public class FansInterviewHomeActivity extends JobBasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener{



	/**
	 * Interview detail from the last successful load; passed to FansInterviewInfoActivity when the
	 * detail grid cell is tapped.
	 */
	private DataItemDetail mUserinfoItem = new DataItemDetail();
	/**
	 * Grid entries for the header; onItemClick maps a tapped position back to one of these to
	 * choose the target screen.
	 */
	private DataItemResult mItems = new DataItemResult();
	private FansUserInfoView mUserinfoView;	
	private DataPageFlipView mFlipview;
	private CommonTopView mTopView;
	private TextView mDateType ;
	private ImageView mDateTypeImage;    //图片
	private CommonTabPopView mFansTitleView;
	private TextView mDateTitle;
	private ImageFetcher mImageFetcher;
	private String mInterviewID = "";
	private LinearLayout mTitleLayout;
	private LoadingTextView mLoadingView;
	/**
	 * Hold status read from holdstatus: 2 blocks asking questions, 0 opens the flip view on its
	 * second page. Starts at 2 until data loads.
	 */
	private int mStatus = 2;
	/**
	 * Header height measured on the first hide and reused as the slide distance by both
	 * animations.
	 */
	private int mUserInfoViewHeight = 0;
	/**
	 * Static, so shared by every instance; set true in setupViews and updated after each header
	 * animation is started.
	 */
	public static boolean mIsTitleShow = false;
	private final int mAnimationTime = 200;
	/**
	 * Expects msg.obj to be a Boolean: true slides the header in, false slides it out. The handler
	 * is handed to the flip pages in initFlipview.
	 */
	private final MessageHandler mHandler = new MessageHandler(){
		@Override
		public void handleMessage(Message msg) {
			boolean isShow = (Boolean) msg.obj;
			if(isShow){
				animationShow();
			}else{
				animationHidden();
			}
			mIsTitleShow = isShow;
		}
		
	};
	/**
	 * Launches this screen with the interview ID under the interviewID extra that onInitParams
	 * reads back.
	 */
	public static void show(Activity activity,String interviewID){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("interviewID", interviewID);
		intent.setClass(activity, FansInterviewHomeActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		
	}
	@Override
	protected void onInitParams(Bundle bundle) {
		mInterviewID = bundle.getString("interviewID");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_interview_home);
		// The header starts visible, so the shared flag is reset before any page can read it.
		mIsTitleShow = true;
		buildImageLoadParam();
		initView();
		// Views are bound first because the task's result is written into them.
		new getDataTask().execute("");
	}

	private void buildImageLoadParam() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache("fans");
	}

	private void initView() {
		mTitleLayout = (LinearLayout) findViewById(R.id.fans_interview_home_title_layout);
		mLoadingView = (LoadingTextView) findViewById(R.id.loadingview);
		mUserinfoView = (FansUserInfoView) findViewById(R.id.fans_interview_userinfo_view);
		mFansTitleView =  (CommonTabPopView) findViewById(R.id.fans_interview_home_titleview);
		mFlipview =  (DataPageFlipView) findViewById(R.id.fans_interview_home_flipview);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(getString(R.string.fans_interview_home_question));
		mDateTitle = (TextView) findViewById(R.id.fans_interview_home_title_text);
		mDateType = (TextView) findViewById(R.id.fans_interview_home_date_type);
		mDateTypeImage = (ImageView) findViewById(R.id.fans_interview_home_date_type_image);
		String[] title = new String[]{getString(R.string.fans_interview_home_expert_answer),getString(R.string.fans_interview_home_fans_question)};
		// Tab view IDs serve as page indexes: 0 selects the expert answer page, any other ID the
		// fans question page.
		mFansTitleView.addViewItems(title, new CommonTabPopView.FansTitleViewClick() {
			@Override
			public void onClick(View view) {
				if(view.getId()==0){
					mFlipview.showPageAtIndex(0);
				}else{
					mFlipview.showPageAtIndex(1);
				}
			}
		});
		mFansTitleView.setTitleSize(12);
		mFansTitleView.setArrowDrawable(R.drawable.common_ui_tab_arrow_gray);
	}
	
	/**
	 * A null item leaves the loading view in place and the flip view hidden.
	 */
	private void initUserinfoView(DataItemDetail item){
		if(item!=null){
			mTitleLayout.setVisibility(View.VISIBLE);
			mUserinfoView.setImagePhoto(item.getString("photo"), R.drawable.fans_person_default);
			mUserinfoView.setTextNameTitle(item.getString("guestname"),true);
			mUserinfoView.setTextAreaTitle(getString(R.string.campus_talkdetail_time)+item.getString("holdtime"));
			mUserinfoView.setTextPositionTitle(item.getString("guesttitle"));
			mUserinfoView.setGridViewData(getOperationData());
			mUserinfoView.setHiddenRow();
			mDateTitle.setText(item.getString("title"));
			mStatus = item.getInt("holdstatus");
			// Status 2 uses grey with the finished text, 1 green with the ongoing text, any other
			// value blue with the upcoming text, each with its own status icon.
			if(mStatus == 2){
				mDateType.setTextColor(getResources().getColor(R.color.grey_999999));
				mDateType.setText(getString(R.string.common_text_finished));
				mDateTypeImage.setImageResource(R.drawable.fans_interview_status_closed);
			}else if (mStatus == 1){
				mDateType.setTextColor(getResources().getColor(R.color.green_50bc31));
				mDateType.setText(getString(R.string.common_text_doing));
				mDateTypeImage.setImageResource(R.drawable.fans_interview_status_on);
			}else{
				mDateType.setTextColor(getResources().getColor(R.color.blue_3498db));
				mDateType.setText(getString(R.string.common_text_come));
				mDateTypeImage.setImageResource(R.drawable.fans_interview_status_coming);
			}
			mLoadingView.hiddenLoadingView();
			mFansTitleView.setVisibility(View.VISIBLE);
			mFlipview.setVisibility(View.VISIBLE);
			// Flip pages are built only after mStatus is set, since their setup and the starting
			// page depend on it.
			initFlipview();
		}
	}
	
	private void initFlipview(){
		DataListAdapter mAdapter = new DataListAdapter(this);
		// Page configuration is set before initPageFlipView receives the FansInterviewFlipView
		// class, so the pages get this interview's ID, handler, status and image fetcher.
		FansInterviewFlipView.setItemViews(this, mInterviewID, mHandler, mStatus,mImageFetcher);
		// Two placeholder items, one per page: the first flagged isExpert, the second isFans.
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setBooleanValue("isExpert", true);
		items.addItem(item);
		DataItemDetail item1 = new DataItemDetail();
		item1.setBooleanValue("isFans", true);
		items.addItem(item1);
		mAdapter.appendData(items, true);
		mFlipview.setDrawAllPages(false);
		// Status 0 opens on page 1 and selects the matching tab; every other status opens on page
		// 0.
		if(mStatus == 0){
			mFansTitleView.setTabByIndex(1);
			mFlipview.initPageFlipView(mAdapter, FansInterviewFlipView.class, 1);
		}else{
			mFlipview.initPageFlipView(mAdapter, FansInterviewFlipView.class, 0);
		}
		// Keeps the tab strip in step when the user swipes between pages.
		mFlipview.setOnPageTurnListener(new DataPageFlipView.OnPageTurnListener() {
			@Override
			public void onPageTurn(DataPageFlipView flipView, int pageIndex) {
				mFansTitleView.setTabByIndex(pageIndex);
			}
		});
	}
	
	/**
	 * Appends three cells to mItems, in the order detail, guest, host, each tagged with the flag
	 * onItemClick checks.
	 */
	private DataItemResult getOperationData(){
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.fans_interview_home_detail));
		item.setBooleanValue("isInterview", true);
		mItems.addItem(item);
		DataItemDetail item1 = new DataItemDetail();
		item1.setStringValue("title", getString(R.string.fans_interview_home_guest));
		item1.setBooleanValue("isGuest", true);
		mItems.addItem(item1);
		DataItemDetail item2 = new DataItemDetail();
		item2.setStringValue("title", getString(R.string.fans_interview_home_host));
		item2.setBooleanValue("isCompere", true);
		mItems.addItem(item2);
		return mItems;
	}
	
	@Override
	public void onClick(View v) {
		// With status 2 the question button only shows an alert instead of opening the question
		// screen.
		if(v.getId() == R.id.rightButton){
			if(mStatus == 2){ 
				TipDialog.showAlert(getString(R.string.fans_interview_home_delay_text));
			}else{
				FansInterviewQuestActivity.showInterviewQuest(this, mInterviewID, 1);
			}
		}
	}
	
	private void animationHidden(){
		// Measured once while the header is still laid out; later hides reuse the stored value.
		if(mUserInfoViewHeight == 0){
			mUserInfoViewHeight = mTitleLayout.getHeight();
		}
		Animation viewAnimation = new Animation() {  
			@Override  
			protected void applyTransformation(float interpolatedTime, Transformation t) {  
				// Top padding runs from 0 to minus the header height, sliding it up; with a 300 px
				// header it is -150 at half time and -300 at the end.
				int paddingTop = (int) (-mUserInfoViewHeight*interpolatedTime);  
				mTitleLayout.setPadding(0, paddingTop, 0, 0);  
			}  
		};  
		viewAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each flip page is told the header is hidden, then the header is removed from
				// layout.
				for (int i = 0; i < mFlipview.getChildCount(); i++) {
					View tmp=mFlipview.getChildAt(i);
					if(tmp!=null && tmp instanceof FansInterviewFlipView){
						((FansInterviewFlipView)mFlipview.getChildAt(i)).resetLayoutShow(false);
					}
				}
				mTitleLayout.setVisibility(View.GONE);
			}
		});
		
		viewAnimation.setFillAfter(true);
		viewAnimation.setDuration(mAnimationTime);  
		mTitleLayout.startAnimation(viewAnimation);
	}
	
	private void animationShow(){
		Animation viewAnimation = new Animation() {  
			@Override  
			protected void applyTransformation(float interpolatedTime, Transformation t) {  
				// Runs the padding back from minus the height to 0; with a 300 px header it starts
				// at -300 and reaches -150 at half time.
				int paddingTop = (int) (-mUserInfoViewHeight*(1-interpolatedTime));
				mTitleLayout.setPadding(0, paddingTop, 0, 0);
			}  
		}; 
		// The header is made visible as soon as the slide starts so the padding change can be
		// seen; the flip pages are told it is shown once it ends.
		viewAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {mTitleLayout.setVisibility(View.VISIBLE);}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				for (int i = 0; i < mFlipview.getChildCount(); i++) {
					View tmp=mFlipview.getChildAt(i);
					if(tmp!=null && tmp instanceof FansInterviewFlipView){
						((FansInterviewFlipView)mFlipview.getChildAt(i)).resetLayoutShow(true);
					}
				}
			}
		});
		viewAnimation.setFillAfter(true);
		viewAnimation.setDuration(mAnimationTime);  
		mTitleLayout.startAnimation(viewAnimation);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the header grid is handled; position indexes mItems, and the first matching flag
		// picks the detail screen, the guest list fetch or the host screen.
		if(parent.getId() == R.id.griview){
			if(mItems!= null){
				if(mItems.getItem(position).getBoolean("isInterview")){
					FansInterviewInfoActivity.show(this, mUserinfoItem);
				}else if(mItems.getItem(position).getBoolean("isGuest")){
					new getGuestDataTask().execute("");
				}else if(mItems.getItem(position).getBoolean("isCompere")){
					FansInterviewHostActivity.show(this, mInterviewID);
				}
			}
		}
	}
	
	/**
	 * Loads the interview detail, preferring FansCache over the network.
	 */
	private class getDataTask extends SilentTask{
		public getDataTask(){
			super(FansInterviewHomeActivity.this);
		}
		@Override
		protected DataItemResult doInBackground(String... arg0) {
			DataItemResult result = FansCache.getInterviewCache(mInterviewID);
			if(result == null){
				result = ApiNewFans.get_interviews_info(mInterviewID);
				// Only error-free results are cached, so a failed call is tried against the API
				// again next time.
				if(result!=null && !result.hasError){
					FansCache.saveInterviewCache(mInterviewID, result);
				}
			}
			return result;
		}

		@Override
		protected void onTaskFinished(final DataItemResult result) {
			// Result handling is posted to the UI thread because it touches views.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// On failure the loading view shows the result message and a tap on it reruns
					// this task.
					if (!result.hasError && result.isValidDetailData()) {
						mTopView.setRightButtonClick(true);
						mUserinfoItem = result.detailInfo;
						initUserinfoView(result.detailInfo);
					} else {
						mLoadingView.showErrorLoadingView(result.message);
						mLoadingView
						.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
							public void onCommonLoadClick(int id) {
								new getDataTask().execute("");
							}
						});
					}
				}
			});
			
		}
	}
	
	
	/**
	 * Fetches the guest list with progress tips, then routes by the number of guests.
	 */
	private class getGuestDataTask extends ProgressTipsTask{
		public getGuestDataTask(){
			super(FansInterviewHomeActivity.this);
		}
		@Override
		protected DataItemResult doInBackground(String... arg0) {
			 return ApiNewFans.get_interviews_guest_list(mInterviewID);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if(!result.hasError){
				// Each guest gets its guestid copied to accountid before any screen receives it.
				addItemsStringValue(result);
				// One guest opens that guest's info, more than one opens the list with the
				// interview ID and status, and zero shows the result message.
				if(result.getDataCount() == 1){
					FansInterviewGuestInfoActivity.show(FansInterviewHomeActivity.this, result.getItem(0));
				}else if(result.getDataCount()>1){
					FansInterviewGuestListActivity.show(FansInterviewHomeActivity.this, result, mInterviewID, mStatus);
				}else{
					TipDialog.showAlert(result.message);
				}
			}else{
				TipDialog.showTips(result.message);
			}
		}
		
	}

	/**
	 * Copies guestid into accountid for every item; stops at the first null item and returns
	 * false, otherwise returns true.
	 */
	private boolean addItemsStringValue(DataItemResult result){
		int itemsCount = result.getDataCount();
		for(int i=0;i<itemsCount;i++){
			DataItemDetail item = result.getItem(i);
			if(item == null){
				return false;
			}
			item.setStringValue("accountid", item.getString("guestid"));
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the header's attention button and clears the image cache before the base
		// teardown.
		FansAttentionButton.unRegisterFansAttentionBtn(mUserinfoView.getAttentionBtn());
		mImageFetcher.clearCache();	
		super.onDestroy();
	}
	
	@Override
	public void collectStateChange(String noticeID, boolean isCollect) {
		AppUtil.print("FansInterviewHomeActivity collectStateChange  noticeID  == "+noticeID);
		// Children 0 and 1 are the two flip pages; either may be absent, so each is null-checked
		// before the change is forwarded.
		FansInterviewFlipView flip = (FansInterviewFlipView) mFlipview.getChildAt(0);
		if(flip!=null){
			flip.refreshFlipView(noticeID, isCollect);
		}
		FansInterviewFlipView flip1 = (FansInterviewFlipView) mFlipview.getChildAt(1);
		if(flip1!=null){
			flip1.refreshFlipView(noticeID, isCollect);
		}
	}

	@Override
	public void deleteTopic(String noticeID, boolean isCollect) {	
		AppUtil.print("FansInterviewHomeActivity deleteTopic  noticeID  == "+noticeID);
		// Same forwarding as collectStateChange, removing the topic from both pages.
		FansInterviewFlipView flip = (FansInterviewFlipView) mFlipview.getChildAt(0);
		if(flip!=null){
			flip.deleteDisOperate(noticeID);
		}
		FansInterviewFlipView flip1 = (FansInterviewFlipView) mFlipview.getChildAt(1);
		if(flip1!=null){
			flip1.deleteDisOperate(noticeID);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lets image loading run again after onPause set it to exit early.
		mImageFetcher.setExitTasksEarly(false);
	}
		
	@Override
	protected void onPause() {
		// Unpauses work and makes pending image tasks exit early while the screen is in the
		// background.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		super.onPause();
	}

}
