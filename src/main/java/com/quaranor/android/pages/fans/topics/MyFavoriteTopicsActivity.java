/*
 * Shows the user's favorite topics as a paged pull-to-refresh list backed by a shared image
 * fetcher. setupViews builds the ImageFetcher before initListView, because the list is handed that
 * fetcher while it is configured. The loader requests pages of 20 from
 * ApiNewFans.get_collection_list and marks every returned item as collected before display. The
 * lifecycle methods pause, resume and clear the fetcher's work with the activity.
 * collectStateChange and deleteTopic remove rows from the loaded data when a topic is uncollected
 * or deleted elsewhere.
 */
package com.quaranor.android.pages.fans.topics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.cell.FansTrendsCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

/**
 * 我的收藏话题
 */
public class MyFavoriteTopicsActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {

	private DataListViewWithHeader mCollectListView;
	/**
	 * Created in buildImageLoadParam and used by the list cells; onResume, onPause and onDestroy
	 * drive its state.
	 */
	private ImageFetcher mImageFetcher;
	private FansListViewNormalFrame mListviewFrame;
	
	public static void showCollectTopic(Activity rootActivity) {
		Intent intent = new Intent();
		intent.setClass(rootActivity, MyFavoriteTopicsActivity.class);
		rootActivity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_common_list_home);
		buildImageLoadParam();
		initListView();
	}

	private void buildImageLoadParam() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache("fans");
	}

	private void initListView() {
		mListviewFrame = (FansListViewNormalFrame) findViewById(R.id.commonListView);
		mCollectListView = (DataListViewWithHeader) mListviewFrame.getRefreshableView();
		mCollectListView.setmPullToRefreshFrame(mListviewFrame);
		mCollectListView.setmImageFetcher(mImageFetcher);
		mCollectListView.setEmptyCellClass(CollectTopicEmptyCell.class);
		mCollectListView.setDataCellClass(FansTrendsCell.class);
		mCollectListView.setOnItemClickListener(this);
		// Each page request asks for 20 items.
		mCollectListView.getDataListAdapter().setPageSize(20);
		FansCommonLoader dataloader = new FansCommonLoader(this, mCollectListView) {
			
			@Override
			public DataItemResult getTask(DataListAdapter adapter, int ptype, int page) {
				DataItemResult result= ApiNewFans.get_collection_list(ptype, page);
				// Every item here comes from the favorites list, so each is flagged
				// iscollection=true whatever the server returned for it.
				result.setAllItemsToBooleanValue("iscollection", true);
				return result;
			}
		};
		// Same guard as the other list screens: no pull-down refresh while a page is loading.
		dataloader.setTaskFinish(new FansCommonLoader.TaskFinish() {
			
			@Override
			public void onTaskLoading() {
				mListviewFrame.setPullDownEnable(false);
			}
			
			@Override
			public void onTaskFinish(DataItemResult result) {
				mListviewFrame.setPullDownEnable(true);
			}
		});
		mCollectListView.setDataLoader(dataloader);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets image tasks run again after onPause told them to exit early.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onDestroy() {
		// The cache is cleared before the superclass tears the activity down.
		mImageFetcher.clearCache();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Image work is unpaused and then told to exit early, so pending loads stop instead of
		// staying blocked while the activity is hidden.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		super.onPause();
	}

	class CollectTopicEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindView() {
			super.bindView();
			// Height is the screen minus 44 dp and the status bar, so the empty message fills the
			// area below the title bar.
			this.setLayoutHeght(DeviceUtil.getScreenPixelsHeight() - (int) (44 * DeviceUtil.getScreenDensity()) - DeviceUtil.getStatusBarHeight());
		}

		@Override
		public void bindData() {
			super.bindData();
			setEmptyCellText(R.drawable.fans_problem_poor, MyFavoriteTopicsActivity.this.getString(R.string.fans_personalcard_no_collect_nulltitle));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the upper bound is checked; a tap on the empty cell has position 0 with data count
		// 0 and is skipped.
		if (position < this.mCollectListView.getDataCount()) {
			DataItemDetail items = this.mCollectListView.getItem(position);
			TopicBodyActivity.showDiscussDetail(this, items, FansTypes.FANS_DETAIL_TYPE.COLLECT_DISCUSS);
		}
	}
	@Override
	public void collectStateChange(String noticeID, boolean isCollect) {
		AppUtil.print("MyFavoriteTopicsActivity collectStateChange  noticeID  == "+noticeID);
		// A row is removed only when a topic becomes uncollected; a collect event (isCollect true)
		// leaves this list unchanged.
		if(mCollectListView.getDataCount() >= 1 && !isCollect){
			boolean isChanged = false;
			for(int i = 0; i < this.mCollectListView.getDataCount(); i++){
				DataItemDetail item = this.mCollectListView.getItem(i);
				if(item != null && item.getString("id").equals(noticeID)){
					isChanged = true;
					// Unlike deleteTopic, i is not stepped back here, so after a removal the loop
					// continues from the next index.
					this.mCollectListView.getListData().removeItem(item);
				}
			}
			if(isChanged){
				this.mCollectListView.statusChangedNotify();
			}
		}
	}

	@Override
	public void deleteTopic(String noticeID, boolean isCollect) {
		AppUtil.print("MyFavoriteTopicsActivity deleteTopic  noticeID  == "+noticeID);
		// Removes every row whose id matches, stepping back after each removal so the row that
		// shifts into slot i is also checked.
		if(mCollectListView.getDataCount() >=  1){
			boolean isChanged= false;
			for(int i = 0; i < this.mCollectListView.getDataCount(); i++){
				DataItemDetail item = this.mCollectListView.getItem(i);
				if(item != null && item.getString("id").equals(noticeID)){
					isChanged = true;
					this.mCollectListView.getListData().removeItem(item);
					i--;
				}
			}
			if(isChanged){
				this.mCollectListView.statusChangedNotify();
			}
		}
	}
}
