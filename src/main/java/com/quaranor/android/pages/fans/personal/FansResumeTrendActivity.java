/*
 * Shows a paged list of resume trend entries, and tapping a row opens the company page for its
 * coid. setupViews creates the image fetcher before the views because initview hands the fetcher
 * to the list. Each page comes from ApiFans.get_resume_trend. While a page loads, the refresh
 * button and pull-down are off. Only a result without an error turns them back on, sets the header
 * text when maxCount is above zero and clears the resume trend pop count. onClick reloads the list
 * when the source is the right image button.
 */
package com.quaranor.android.pages.fans.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiFans;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.task.FansNewTrendManager;
import com.quaranor.android.pages.fans.views.FansHeadViewListView;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.listframe.FansHeaderViewFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

/**
 * 
 * 类描述：简历痕迹 页面
 *
 */

public class FansResumeTrendActivity extends JobBasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private CommonTopView mTopView;
	private FansHeadViewListView mListview;
	private FansHeaderViewFrame mFansHeaderViewFrame;
    private ImageFetcher mImageFetcher;

	/**
	 * Sends no extras, so onInitParams has nothing to read.
	 */
	public static void showResumeTrend(JobBasicActivity rootActivity){
		Intent mIntent = new Intent();
		mIntent.setClass(rootActivity, FansResumeTrendActivity.class);
		rootActivity.startActivity(mIntent);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		
	}
	
	@Override
	protected void setupViews(Bundle saveInstanceState) {
		setContentView(R.layout.fans_resume_trend_head_listview);
		buildImageLoadParam();
		initview();
		initListview();
	}
	
	private void buildImageLoadParam(){
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.setLoadingImage(R.drawable.fans_company_default);
		mImageFetcher.addImageCache("fans");
	}
	
	private void initview(){
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightImageResource(R.drawable.common_title_shuaxin_selector);
		// The refresh button starts disabled and becomes clickable only after a load finishes
		// without an error.
		mTopView.setRightImageButtonClickable(false);
		
		mFansHeaderViewFrame = (FansHeaderViewFrame)findViewById(R.id.commonListView);
		mListview = (FansHeadViewListView)mFansHeaderViewFrame.getRefreshableView();
		mListview.setmPullToRefreshFrame(mFansHeaderViewFrame);
		mListview.setmImageFetcher(mImageFetcher);
		mListview.setOnItemClickListener(this);
	}
	
	private void initListview() {
		mListview.setDataCellClass(ResumeTrendCell.class);
		mListview.setEmptyCellClass(FansResumeTrendEmptyCell.class);
		
		FansCommonLoader dataLoader = new FansCommonLoader(this,mListview){
			@Override
			public DataItemResult getTask(DataListAdapter dataListAdapter, int startPageIndex, int perPageItemCount) {
				DataItemResult mDataItemResult = null;
				// Only the page start index and page size are sent; the list needs no target ID.
				mDataItemResult = ApiFans.get_resume_trend(startPageIndex, perPageItemCount);
				return mDataItemResult;
			}
		};
		dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {
			@Override
			public void onTaskLoading() {
				mTopView.setRightImageButtonClickable(false);
				mFansHeaderViewFrame.setPullDownEnable(false);
			}
			@Override
			public void onTaskFinish(DataItemResult result) {
				// On an error result, the button and pull-down are left as onTaskLoading set them,
				// and the pop count is not cleared.
				if(!result.hasError){
					mTopView.setRightImageButtonClickable(true);
					// The header text is shown only when the server reports at least one item.
					if(result.maxCount > 0){
						mListview.setHeadViewText(getString(R.string.fans_reply_resume_trends_text));
					}
					FansNewTrendManager.clearResumeTrendPopNum();
					mFansHeaderViewFrame.setPullDownEnable(true);
				}
			}
		});
		mListview.setDataLoader(dataLoader);
	}
	
	@Override
	protected void onResume() {
		mImageFetcher.setExitTasksEarly(false);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// While hidden, the fetcher is told to exit pending tasks early; onResume clears that flag
		// before the base resume.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mImageFetcher.clearCache();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rightImageButton){
			// manulRefreshData reloads the list from its loader, the same path as pull-down.
			mListview.manulRefreshData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Each row is keyed by its coid, which opens that company's home page.
		CompanyHomeActivity.showCompanyInfo(this, mListview.getItem(position).getString("coid"));
	}
	
	class FansResumeTrendEmptyCell extends FansListViewEmptyCell{
		@Override
		public void bindView() {
			super.bindView();
			// Uses the same full-screen height as the list area: screen height minus a 44dp bar
			// and the status bar.
			setLayoutHeght(DeviceUtil.getScreenPixelsHeight() - (int)(44*DeviceUtil.getScreenDensity()) - DeviceUtil.getStatusBarHeight());
		}
		
		@Override
		public void bindData() {
			super.bindData();
			setImageResource(R.drawable.fans_problem_lovely);
			setEmptyText(AppCoreInfo.getString(R.string.fans_messagebox_title_resume_trend_nulltitle));
		}
	}

}
