/*
 * Shows one company group's name and introduction, loaded by a background task that setupViews
 * starts. The task prunes the group-detail cache using an age limit of 604800, then reads the
 * cached result for mGroupId. On a miss it calls ApiCampus.get_group_info and saves only valid
 * detail data. onTaskFinished shows a retry view on error; otherwise it copies the detail into
 * mGroupDetail and shows either the content or the empty text, depending on whether any fields
 * came back.
 */
package com.quaranor.android.pages.famouscompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiCampus;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.db.DataCacheModule;
import com.cysanix.lib_v1.task.SilentTask;

public class FamousGroupDetailActivity extends JobBasicActivity implements View.OnClickListener{
	private String mGroupId = "" ;
	private TextView mGroupDetailInfo = null;
	private LoadingTextView mLoadingTtext = null;
	/**
	 * This record is reused across loads: each successful load clears and refills it rather than
	 * replacing it.
	 */
	private DataItemDetail mGroupDetail = new DataItemDetail();
	private LinearLayout mGroupContent = null;
	private TextView mGroupName = null;
	private ScrollView mScrollView;
	private TextView mEmpty;

	public static void showGroupDetailActivity(JobBasicActivity activity, String id) {

		Intent intent = new Intent();
		Bundle data = new Bundle();
		intent.setClass(activity, FamousGroupDetailActivity.class);
		data.putString("groupID", id);
		intent.putExtras(data);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle extras) {
		mGroupId = extras.getString("groupID");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.campus_group_detail);
		mScrollView = (ScrollView) this.findViewById(R.id.myScrollView);
		mEmpty = (TextView) findViewById(R.id.textEmpty);
		mGroupDetailInfo = (TextView)findViewById(R.id.group_detail_info);
		mLoadingTtext = (LoadingTextView)findViewById(R.id.loadingview);
		mGroupContent = (LinearLayout)findViewById(R.id.group_detail_content);
		mGroupName = (TextView)findViewById(R.id.group_name);
		new GroupDetailTask(this).execute("");
	}

	private class GroupDetailTask extends SilentTask{
		public GroupDetailTask(JobBasicActivity activity) {
			super(activity);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Pruning runs before the lookup, so an entry past the age limit is never returned
			// from the cache.
			AppCoreInfo.getCacheDB().clearItemsDataType("CACHE_GROUP_DETAIL", null, 604800);
			DataItemResult groupResult = DataCacheModule.getItemsCache("CACHE_GROUP_DETAIL", mGroupId);
			// Only a cache miss goes to the network. An invalid result is still returned but not
			// cached, so the next open asks the server again.
			if(groupResult == null){
				groupResult = ApiCampus.get_group_info(mGroupId,"2");
				if(groupResult.isValidDetailData()){
					DataCacheModule.saveItemsCache("CACHE_GROUP_DETAIL", mGroupId, groupResult);
				}
			}
			return groupResult;
		}

		@Override
		protected void onTaskFinished(DataItemResult taskResult) {
			if(taskResult.hasError)
			{
				mLoadingTtext.showErrorLoadingView(taskResult.message);
				// Tapping the error view starts a new GroupDetailTask for the same mGroupId.
				mLoadingTtext.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
									
									@Override
									public void onCommonLoadClick(int loadType) {
										new GroupDetailTask(FamousGroupDetailActivity.this).execute("");
									}
								});
			}
			else
			{
				mGroupDetail.clear().append(taskResult.detailInfo);
				mLoadingTtext.hiddenLoadingView();
				// A detail with zero fields hides the scroll view and shows the empty text instead
				// of blank name and info fields.
				if (taskResult.detailInfo.getCount()>0) {
					mScrollView.setVisibility(View.VISIBLE);
					mEmpty.setVisibility(View.GONE);
					setupGroupView();
				}
				else
				{
					mScrollView.setVisibility(View.GONE);
					mEmpty.setVisibility(View.VISIBLE);					
				}
			}
		}
	}

	private void setupGroupView(){
		mGroupContent.setVisibility(View.VISIBLE);
		if(mGroupDetail != null){
			mGroupName.setText(mGroupDetail.getString("groupname"));
			mGroupDetailInfo.setText(mGroupDetail.getString("groupinfo"));
		}
	}

	@Override
	public void onClick(View arg0) {
	}

}
