/*
 * Shows the resumes returned by ApiUser.get_resume_list as pages in a flip view, and switches
 * among loading, empty, list and error layouts. setupViews restores the saved resume ID and
 * add-resume flag, then starts MyResumeListTask, whose result goes through setResumeListData. That
 * method copies at most four items into the adapter, selects the page whose "userid" matches
 * mResumeID, and refreshes every ready page view. Creating a resume (ResumeCreateTask) or coming
 * back through goBack and onBasicActivityResult sets mResumeID and mIsAddResume and then reloads
 * the list. Those two fields therefore decide which page is shown and whether the summary screen
 * opens afterwards.
 */
package com.quaranor.android.pages.resumecenter.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.pages.resumecenter.ResumeSummaryActivity;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.StatisticsYouMengUtil;
import com.quaranor.android.views.ScrollPoints;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.flip.DataPageFlipView;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.task.SilentTask;

public class ResumeHomeActivity extends JobBasicActivity implements View.OnClickListener {

	/**
	 * The four states are passed to showResumeViewStatus, which treats any value it does not match
	 * like the loading state.
	 */
	private static final int RESUME_VIEW_STATE_LOADING = 0; // 初始化默认状态
	private static final int RESUME_VIEW_STATE_EMPTY = 1; // 当前简历列表为空的状态
	private static final int RESUME_VIEW_STATE_SHOWLIST = 2; // 显示简历列表的状态
	private static final int RESUME_VIEW_STATE_ERROR = 3;	 // 加载页面出现错误的状态

	private RelativeLayout mEmptyView = null;
	private LinearLayout mErrorView = null;
	private DataPageFlipView mFlipView = null;
	private DataListAdapter mAdapter = null;
	/**
	 * While true, page turns leave mResumeID alone. The next successful load then opens the
	 * summary of the resume at mResumeID and clears the flag.
	 */
	private boolean mIsAddResume = false;
	/**
	 * Matched against each item's "userid" field; a null or empty value makes
	 * getCurrentResumeIndex pick the first page.
	 */
	private String mResumeID ="";
	private ImageButton mGoback;
	private Button mTryAgainButton;
	private ImageButton mCreateButton;
	private TextView mErrorMessage;
	private ScrollPoints mScrollPoints;
	
    /**
     * Final so that callers of getResumeListData keep the same object: reloads clear and refill it
     * instead of replacing it.
     */
    private final DataItemResult mResumeListData = new DataItemResult();
	/**
	 * Taken from the result bundle and checked after each successful load; the value 111 sends the
	 * user on to job search.
	 */
	private int mActionTypeForResult;
	
	public static void showMyResume(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ResumeHomeActivity.class);
		activity.startActivity(intent);
	}
	
    @Override
	protected void onInitParams(Bundle bundle) {
	}

    @Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_home);
		setImmerseLayout(findViewById(R.id.resume_top_bar));
		
		mScrollPoints = (ScrollPoints) findViewById(R.id.scrollPoints);
		mEmptyView = (RelativeLayout) findViewById(R.id.emptyResume);
		mErrorView = (LinearLayout) findViewById(R.id.errorView);
		mErrorMessage = (TextView) findViewById(R.id.errorMessage);
		mTryAgainButton = (Button) findViewById(R.id.tryAgianButton);
		mTryAgainButton.setOnClickListener(this);
		mGoback = (ImageButton) findViewById(R.id.goback);
		mGoback.setOnClickListener(this);
		mCreateButton = (ImageButton) findViewById(R.id.rightImageButton);
		// The create button starts without a listener; showResumeViewStatus attaches one only in
		// the empty and list states, so it does nothing while loading or after an error.
		mCreateButton.setOnClickListener(null);
		mFlipView = (DataPageFlipView) findViewById(R.id.flipViewTwo);
		
		mFlipView.setDrawAllPages(true);
		mFlipView.setOnPageTurnListener(new DataPageFlipView.OnPageTurnListener() {
			
			@Override
			public void onPageTurn(DataPageFlipView flipView, int currentPage) {
				// While a newly added resume is pending, its ID must survive page turns so the
				// load that follows can select it.
				if(!mIsAddResume) {
					mResumeID = getResumeIdByIndex(currentPage);
				}
				mScrollPoints.changeSelectedPoint(currentPage);
			}
		});
		
		mAdapter = new DataListAdapter(this);

		// Everything stays hidden until the first load reports back.
		showResumeViewStatus(RESUME_VIEW_STATE_LOADING);
		// 恢复上一次的浏览状态
		if (savedInstanceState != null) {
			// Restored before the task starts, so the first load selects the same resume as before
			// the recreation.
			mIsAddResume = savedInstanceState.getBoolean("isAddResume", mIsAddResume);
			mResumeID = savedInstanceState.getString("resumeID");
		}
		new MyResumeListTask(this.getString(R.string.common_text_loading)).execute("");
	}
    
    @TargetApi(19)
    protected void setImmerseLayout(View view) {
    	// From API 19, the status bar is made translucent and the top bar, orange header and flip
    	// area are shifted down by its height. For example, a 24px status bar makes the header
    	// 94dp plus 24px tall.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			int statusHeight = getStatusBarHeight(getBaseContext());
			view.setPadding(0, statusHeight, 0, 0);
			
			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.resume_orange_top);
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
			relParams.height = DeviceUtil.dip2px(94) + statusHeight;
			topLayout.setLayoutParams(relParams);
			
			LinearLayout flip = (LinearLayout) findViewById(R.id.flip_layout);
			RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) flip.getLayoutParams();
			vParams.setMargins(0, DeviceUtil.dip2px(44) + statusHeight, 0, 0);
			flip.setLayoutParams(vParams);
		}
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	// When the app language is set to English, this screen is switched to the Chinese locale.
    	if (AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US) {
    		AppLanguageUtil.localizedManually(this, AppLanguageUtil.LANGUAGE_TYPE.zh_CN);
        }
    }
    
    /**
     * 根据索引取得简历对应的简历ID
     * @param index 简历索引
     * @return 简历ID
     */
	private String getResumeIdByIndex(int index) {
		// An index with no adapter item yields an empty ID, which removeResumeAtIndex uses to fall
		// back to the last page.
		String ret = "";
		DataItemDetail curDetail = mAdapter.getItem(index);
		if (curDetail == null) {
			return ret;
		}
		ret = curDetail.getString("userid");
		return ret;
	}
	
	private int getCurrentResumeIndex() {
		int curIndex = 0;
		// Linear search over the adapter items; with no match, or with an empty ID, index 0 is
		// returned.
		if (mResumeID != null && mResumeID.length() >= 1) {
			for (int i = 0; i < mAdapter.getDataCount(); i++) {
				if (mAdapter.getItem(i).getString("userid").equals(mResumeID)) {
					curIndex = i; 
					break;
				}
			}
		}
		return curIndex;
	}
	
	private DataItemResult buildAdapterData() {
		// 最多显示4份简历
		int itemCount = Math.min(Math.min(4, mResumeListData.maxCount), mResumeListData.getDataCount());
		DataItemResult items = new DataItemResult();
		for (int i = 0; i < itemCount; i++) {
			DataItemDetail detail = mResumeListData.getItem(i);
			// The adapter gets copies, so the page views work on items separate from
			// mResumeListData.
			items.addItem(detail.Copy());
		}
		return items;
	}
	
    
    private void showResumeViewStatus(int resumeViewStatus) {
    	switch (resumeViewStatus) {
		case RESUME_VIEW_STATE_EMPTY:
			mFlipView.setVisibility(View.GONE);
			mScrollPoints.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			mCreateButton.setOnClickListener(this);
			break;

		// Scroll point visibility is left as is here because callers set it from the resume count
		// beforehand.
		case RESUME_VIEW_STATE_SHOWLIST:
			mFlipView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mCreateButton.setOnClickListener(this);
			break;
			
		case RESUME_VIEW_STATE_ERROR:
			mFlipView.setVisibility(View.GONE);
			mScrollPoints.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			mCreateButton.setOnClickListener(null);
			break;
			
		case RESUME_VIEW_STATE_LOADING:
		default:
			mFlipView.setVisibility(View.GONE);
			mScrollPoints.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mCreateButton.setOnClickListener(null);
			break;
    	}
    }
    
    public DataItemResult getResumeListData() {
    	return mResumeListData;
    }
    
    public DataItemDetail getResumeDetailData(int index) {
    	return mResumeListData.getItem(index);
    }
    
    /**
     * Removes the item, then selects the resume that now sits at the same index. For example,
     * removing index 1 of 3 shows the old third resume, now at index 1. Removing index 2 of 3
     * finds no item at 2, so the ID becomes empty and the last page, index 1, is shown.
     */
    public void removeResumeAtIndex(int resumeIndex) {
    	if(resumeIndex >= 0 && resumeIndex < mResumeListData.getDataCount()) {
			mResumeListData.removeByIndex(resumeIndex);
			mAdapter.replaceData(buildAdapterData());
			mResumeID = getResumeIdByIndex(resumeIndex);
    	}
    	
    	// The adapter is rebuilt even when the index was out of range, so it always mirrors the
    	// current list before the count check.
    	mAdapter.replaceData(buildAdapterData());
    	if (mAdapter.getDataCount() < 1) {
    		showResumeViewStatus(RESUME_VIEW_STATE_EMPTY);
    		TipDialog.hiddenWaitingTips();
    		return;
    	}
    	
    	if(mResumeID.length() < 1) {
    		resumeIndex = mAdapter.getDataCount() - 1;
    	}
    	
    	// The single-resume test uses the full list count, while the points use the capped adapter
    	// count.
    	if(mResumeListData.getDataCount() == 1) {
    		mScrollPoints.setVisibility(View.GONE);
    	} else {
    		mScrollPoints.setVisibility(View.VISIBLE);
    		mScrollPoints.initPoints(this, mAdapter.getDataCount(), resumeIndex);
    	}
    	
		mFlipView.showPageAtIndex(resumeIndex);
    	refreshAllResumes(false);
		// The waiting tip is hidden only if the current foreground activity is not finishing.
		if (!AppActivities.getCurrentActivity().isFinishing()) {
			TipDialog.hiddenWaitingTips();
		}
    }
    
    public void refreshAllResumes(final boolean freshWebInfo) {
		// Posted so it runs after the flip view has laid out its children. Only ResumeHomeView
		// children that report ready are refreshed, each with the same freshWebInfo flag.
		mFlipView.post(new Runnable() {
			public void run() {
				int maxChildCount = mFlipView.getChildCount();
				for (int i = 0; i < maxChildCount; i++) {
					ResumeHomeView detailView = (ResumeHomeView) mFlipView.getChildAt(i);
					if (detailView != null && detailView instanceof ResumeHomeView && detailView.getViewIsReady()) {
						detailView.refreshUI(freshWebInfo);
					}
				}
			}
		});
    }
    
	private void setResumeListData(DataItemResult result) {
		// The list is refilled in place, and the waiting tip is hidden before any of the view
		// states below is applied.
		mResumeListData.clear().appendItems(result);
		TipDialog.hiddenWaitingTips(this);
		if (mResumeListData.getDataCount() < 1) {
    		showResumeViewStatus(RESUME_VIEW_STATE_EMPTY);
    	} else {
    		mAdapter.replaceData(buildAdapterData());
			int currentIndex = getCurrentResumeIndex();
    		if(mResumeListData.getDataCount() == 1) {
    			mScrollPoints.setVisibility(View.GONE);
    		} else {
    			mScrollPoints.setVisibility(View.VISIBLE);
    			mScrollPoints.initPoints(this, mAdapter.getDataCount(), currentIndex);
    		}
			// The first load builds the pages with ResumeHomeView at the chosen index; later loads
			// only move to that index.
			if(mFlipView.getAdapter() == null) {
				mFlipView.initPageFlipView(mAdapter, ResumeHomeView.class, currentIndex);
        	} else {
        		mFlipView.showPageAtIndex(currentIndex);
        	}
			// Passes true so each ready page refreshes with freshWebInfo set after a fresh list
			// arrives.
			refreshAllResumes(true);
			showResumeViewStatus(RESUME_VIEW_STATE_SHOWLIST);
    		// Action type 111 takes priority over the add-resume flag; in that case the flag is
    		// not cleared here.
    		if (mActionTypeForResult == 111) {
    			// 有简历之后，跳转到搜索页面
    			JobSearchActivity.showJobSearchActivity(this);
    		} else if (mIsAddResume) {
    			// 新增简历之后，打开当前简历的概要页面
    			mIsAddResume = false;
    			DataItemDetail enterDetail = mAdapter.getItem(currentIndex);
    			// With a single resume it counts as the main one, so the summary receives false.
    			// With more resumes it receives true.
    			boolean isMainResume = mAdapter.getDataCount() == 1 ? true : false;
    			ResumeSummaryActivity.showResume(this, enterDetail, !isMainResume);
    		}
    	}
    }
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rightImageButton: {
        	StatisticsYouMengUtil.setUmengOnEvent(this, "click_createresume_resumecenter");
        	// With no resumes, creation goes through the first-create screen with request 110 and
        	// an empty ID. Otherwise the API creates the resume directly.
        	if (mAdapter.getDataCount() < 1) {
        		quickCompleteResume("");
        	} else {
        		new ResumeCreateTask().execute("");
        	}
			break;
        }
        
        case R.id.tryAgianButton: {
			new MyResumeListTask(this.getString(R.string.common_text_loading)).execute("");
			break;
		}

        default:
             break;
        }
    }
    
	private void quickCompleteResume(String resumeID) {
		ResumeFirstCreateActivity.showActivity(this, 110, resumeID);
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("resumeID", mResumeID);
		outState.putBoolean("isAddResume", mIsAddResume);
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// Only the result code tied to this class is handled. The bundle keys match those written
		// by goBack.
		if (ActivityHashCodeUtil.getActivityResultCode(ResumeHomeActivity.class) == retCode) {
			mResumeID = bundle.getString("resumeID");
			mIsAddResume = bundle.getBoolean("isAddResume");
			// The empty view and create button are disabled at once, because the list is about to
			// reload.
			mEmptyView.setVisibility(View.GONE);
			mCreateButton.setOnClickListener(null);
			mActionTypeForResult = bundle.getInt("actionTypeForResult");
			new MyResumeListTask(this.getString(R.string.resume_home_update_title)).execute("");
		}
	}
	
	public static void goBack(JobBasicActivity activity, String resumeID, boolean isAddResume) {
		// Callers that give no action type send 112, which triggers neither the job search nor the
		// summary branch.
		goBack(activity, resumeID, 112, isAddResume);
	}
	
	public static void goBack(JobBasicActivity activity, String resumeID, int resumeActionType, boolean isAddResume) {
		JobBasicActivity ctxTemp;
		// When no activity is passed, the current foreground activity is finished with the result
		// instead. Nothing happens if there is none.
		if (activity == null) {
			ctxTemp = (JobBasicActivity) AppActivities.getCurrentActivity();
		} else {
			ctxTemp = activity;
		}

		if (ctxTemp != null && ctxTemp instanceof JobBasicActivity) {
			Bundle bundle = new Bundle();
			bundle.putString("resumeID", resumeID);
			bundle.putBoolean("isAddResume", isAddResume);
			bundle.putInt("actionTypeForResult", resumeActionType);
			ctxTemp.finishWithResult(ActivityHashCodeUtil.getActivityResultCode(ResumeHomeActivity.class), bundle);
		}
	}
	
	public class MyResumeListTask extends SilentTask {

		private String loadingTips;

		public MyResumeListTask(String tips) {
			super(ResumeHomeActivity.this);
			this.loadingTips = tips;
		}
		
		@Override
		protected void onPreExecute() {
			TipDialog.showWaitingTips(ResumeHomeActivity.this, loadingTips);
			super.onPreExecute();
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUser.get_resume_list();
		}
		
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On success the list replaces the current data. On failure the error layout is shown
			// with a message.
			if (!result.hasError) {
				setResumeListData(result);
			} else {
				TipDialog.hiddenWaitingTips();
				showResumeViewStatus(RESUME_VIEW_STATE_ERROR);
				String message;
				// Local errors and empty server messages fall back to the generic error text.
				if (result.localError || TextUtils.isEmpty(result.message)) {
					message = getString(R.string.resume_home_error_message);
				} else {
					message = result.message;
				}
				mErrorMessage.setText(message);
			}
		}
	}

	/**
	 * 新建简历
	 */
    public class ResumeCreateTask extends SilentTask{
    	
		public ResumeCreateTask() {
			super(ResumeHomeActivity.this);
		}
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(ResumeHomeActivity.this, getString(R.string.resume_home_create_title));
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiResume.create_resume();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				// The new resume's "userid" is stored, and the add flag is set before reloading,
				// so the load selects the new page and opens its summary.
				TipDialog.showTips(result.message);
    			mIsAddResume = true;
				mResumeID = result.detailInfo.getString("userid");
				new MyResumeListTask(getString(R.string.resume_home_update_title)).execute("");
			} else {
				// On failure the waiting tip is closed and the server message is shown in an
				// alert; the list is not reloaded.
				TipDialog.hiddenWaitingTips();
	            TipDialog.showAlert(ResumeHomeActivity.this, result.message, null);
			}
		}
    }

}
