/*
 * Shows job details as pages of a DataViewPager, one JobDetailView per item of a DataListAdapter,
 * starting at a given index. Both showJobInfo overloads park the adapter in ObjectSessionStore and
 * pass only its key and the start index, which onInitParams uses to get it back.
 * onSaveInstanceState writes the list data to the cache DB and the current page index to the
 * bundle; setupViews rebuilds the adapter from these when the activity is recreated. The top-right
 * button runs a resume-match for the job on the page being shown.
 */
package com.quaranor.android.pages.jobdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.jobdetail.jobdetail_util.JobOperationTask;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.flip.DataViewPager;
import com.cysanix.lib_v1.flip.DataViewPagerLoadingView;
import com.cysanix.lib_v1.list.DataListAdapter;

public class JobDetailActivity extends JobBasicActivity implements View.OnClickListener {
	
	private DataListAdapter mAdapter = null;
	private int mStartIndex;
	public DataViewPager mJobPageFlipView = null;
	
	public static void showJobInfo(Activity context, DataListAdapter adapter, int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("startIndex", index);
		// Sets isShow on every item: false when the caller is CompanyAllJobActivity, true for any
		// other caller.
		if (context instanceof CompanyAllJobActivity) {
			adapter.getListData().setAllItemsToBooleanValue("isShow", false);
		} else {
			adapter.getListData().setAllItemsToBooleanValue("isShow", true);
		}
		// The adapter is not put in the Bundle; only its ObjectSessionStore key is.
		bundle.putString("mDataAdapter", ObjectSessionStore.insertObject(adapter));
		Intent intent = new Intent();
		intent.setClass(context, JobDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Builds a one-item adapter holding just the "jobid", so the pager opens at index 0 with a
	 * single page.
	 */
	public static void showJobInfo(Activity context, String id) {
		DataListAdapter mAdapter = new DataListAdapter(context) ; 
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("jobid", id);
		items.addItem(item);
		mAdapter.appendData(items, false);
		Bundle bundle = new Bundle();
		bundle.putInt("startIndex", 0);
		bundle.putString("mDataAdapter", ObjectSessionStore.insertObject(mAdapter));
		Intent intent = new Intent();
		intent.setClass(context, JobDetailActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static boolean jobHasRead(String jobID) {
		// jobID must be non-null because it is trimmed. Only a stored value of exactly 1 counts as
		// read.
		int value = AppCoreInfo.getCacheDB().getIntValue("CACHE_JOB_DETAIL", jobID.trim());
		return value ==1;
	}
	
	@Override 
	protected void onInitParams(Bundle bundle) {
		mAdapter = (DataListAdapter)ObjectSessionStore.popObject(bundle.getString("mDataAdapter"));
		mStartIndex = bundle.getInt("startIndex");
		
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_detail);
		CommonTopView topview = (CommonTopView)this.findViewById(R.id.topView);
		topview.getRightButton().setMaxWidth(DeviceUtil.dip2px(100));
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)topview.getRightButton().getLayoutParams();
		layoutParams.rightMargin=DeviceUtil.dip2px(15);
		topview.getRightButton().setLayoutParams(layoutParams);
		topview.getRightButton().setPadding(0, 0, 0, 0);
		topview.setRightTitle(R.string.searchresult_job_resume_match_button_text);
		topview.setRightButtonClick(true);
		topview.setAppTitle(R.string.activity_title_job_info);
		mJobPageFlipView = (DataViewPager)this.findViewById(R.id.job_flipview);
		mJobPageFlipView.setLoadingView(new JobDetailLoadingView(this));
		// Runs after onInitParams, so data restored from the cache DB replaces the adapter taken
		// from the extras.
		if (savedInstanceState != null) {
		    recoveryData(savedInstanceState);
		}
		isFirstRun("CORE_APP_TIPS_JOB_DETAIL_KEY", R.drawable.commend);
		if(mAdapter != null) {
			mJobPageFlipView.setupData(mAdapter, mStartIndex,JobDetailView.class);
		}
	}
	private void recoveryData(Bundle savedInstanceState){
	    // The saved bytes are read and then cleared at once, so a later recreation cannot reuse
	    // stale list data.
	    DataItemResult mListData = DataItemResult.fromBytes(AppCoreInfo.getCacheDB().getBinValue("CACHE_JOB_DETAIL", "listdatas"));
	    AppCoreInfo.getCacheDB().clearBinDataType("CACHE_JOB_DETAIL", "listdatas", 0);
	    if(mListData!=null){
	        // maxCount is set to the restored item count. For example, 20 saved items give
	        // maxCount 20.
	        mListData.maxCount=mListData.getDataCount();
	        mAdapter=new DataListAdapter(this);
	        mAdapter.appendData(mListData, true);
	        // Uses the saved page index, or falls back to the start index from the extras.
	        mStartIndex = savedInstanceState.getInt("startIndex",mStartIndex);
	        mJobPageFlipView.setupData(mAdapter, mStartIndex, JobDetailView.class);
	    }
	    // With neither restored data nor an adapter from the extras, there is nothing to show, so
	    // the activity finishes.
	    if(mAdapter==null){
	        finish();
	    }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    if(outState!=null&&mAdapter!=null&&mJobPageFlipView!=null){
	        // The list goes to the cache DB rather than the Bundle, and recoveryData reads it
	        // back.
	        AppCoreInfo.getCacheDB().setBinValue("CACHE_JOB_DETAIL", "listdatas",mAdapter.getListData().toBytes());
	        outState.putInt("startIndex",mJobPageFlipView.getPageCurrentIndex());
	    }
	    super.onSaveInstanceState(outState);
	}
	
	private class JobDetailLoadingView extends LoadingTextView implements DataViewPagerLoadingView {

		public JobDetailLoadingView(Context context) {
			super(context);
			// Fills the pager area with a grey background while a page loads; hidden and show map
			// onto LoadingTextView's own methods.
			this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			this.setBackgroundColor(getResources().getColor(R.color.grey_f7f7f7));
		}

		@Override
		public void hidden() {
			hiddenLoadingView();
		}

		@Override
		public void show() {
			showLoadingView();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.rightButton){
		    ButtonBlockUtil.block300ms(v);
		    // The job is taken from the page shown now, not from the start index.
		    int currentIndex = mJobPageFlipView.getPageCurrentIndex();
		    DataItemDetail item = mAdapter.getItem(currentIndex);
		    new JobOperationTask(this, null).resumeMatchJob(item.getString("jobid"));
		}
	}

}
