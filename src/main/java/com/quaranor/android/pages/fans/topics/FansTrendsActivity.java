/*
 * Shows a paged list of topics for one chosen target, a company, team or person, fetched by a
 * FansCommonLoader whose getTask picks the API call from mFansTrendType and mObjectid. Tapping the
 * title or the publish button opens UgcSelectTargetActivity, and its result comes back through
 * onBasicActivityResult, which updates the target and title and sets the static
 * mContentNeedsRefresh flag. onResume consumes that flag and reloads, so a new target or a newly
 * published topic shows only after the activity resumes. The publish button stays dimmed and
 * unclickable until a first page loads without error, and collectStateChange and deleteTopic patch
 * already loaded items in place by id.
 */
package com.quaranor.android.pages.fans.topics;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.fans.FansHomeActivity;
import com.quaranor.android.pages.fans.square.SquareCardActivity;
import com.quaranor.android.pages.fans.ugc.UgcBasicActivity;
import com.quaranor.android.pages.fans.ugc.UgcNewTopicActivity;
import com.quaranor.android.pages.fans.ugc.UgcSelectTargetActivity;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_CHOICE_FROM_TYPE;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_CHOICE_TYPE;
import com.quaranor.android.pages.fans.util.FansTypes.FANS_DETAIL_TYPE;
import com.quaranor.android.pages.fans.util.task.FansNewTrendManager;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.cell.FansTrendsCell;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.misc.ViewUtil;

/**
 * 动态，公司主页
 */
public class FansTrendsActivity extends JobBasicActivity implements OnItemClickListener, OnClickListener {
	/**
	 * Static, so one flag is shared by every instance and can be set from outside through
	 * setContentNeedsRefresh; onResume reads it and clears it before reloading.
	 */
	private static boolean mContentNeedsRefresh = false;
	/**
	 * "0" means no specific target; onClick relies on it to send the user to target selection
	 * before publishing, unless the type is person.
	 */
	private String mObjectid = "0";
	private String mObjectName = "";
	/**
	 * The id from the last title selection or publish. onBasicActivityResult compares against it to decide
	 * whether the list must reload.
	 */
	private String mDefaultId = "0";

	private ImageFetcher mImageFetcher;
	private ImageButton mPublishDiscuss;
	private LinearLayout mTitleLayout;

	/**
	 * Chooses which of the three topic APIs getTask calls and which empty-list text the empty cell
	 * shows; company is the default.
	 */
	private FansTypes.FANS_CHOICE_TYPE mFansTrendType = FANS_CHOICE_TYPE.COMPANY_TYPE;
	private FansTrendListViewFrame mTrendsListViewFrame;
	private FansAdsListView mTrendsListView;

	@Override
	protected void onInitParams(Bundle bundle) {

	}

	/**
	 * Returns null while the frame is not yet found, so callers must run after initListView.
	 */
	private FansAdsListView getListView() {
		return (mTrendsListViewFrame != null) ? (FansAdsListView) mTrendsListViewFrame.getRefreshableView() : null;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Clears any flag left from an earlier instance so the first onResume does not trigger an
		// extra reload.
		mContentNeedsRefresh = false;
		setContentView(R.layout.fans_trends_home);
		mTitleLayout = (LinearLayout) findViewById(R.id.app_title_layout);
		mTitleLayout.setOnClickListener(this);

		mPublishDiscuss = (ImageButton) findViewById(R.id.all_tenders_forward_button);
		// Starts disabled; getTask enables it only after a first page comes back without error.
		setPublishBtnClick(false);
		// 加载图片缓存
		buildImageLoadParam();
		// Must run before loadTrendsAds below, because mTrendsListView is only assigned inside
		// initListView.
		initListView();
		FansNewTrendManager.getInstance().startTask();
		mTrendsListView.loadTrendsAds();

		// 沉浸式
		setImmerseLayout(findViewById(R.id.fans_top), false);
	}

	private void buildImageLoadParam() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache("fans");
	}

	private void initListView() {
		mTrendsListViewFrame = (FansTrendListViewFrame) findViewById(R.id.trendsListView);
		// The list is the frame's refreshable view, and the list is also handed a reference back
		// to its frame.
		mTrendsListView = getListView();
		mTrendsListView.setmPullToRefreshFrame(mTrendsListViewFrame);
		mTrendsListView.setOnItemClickListener(this);
		mTrendsListView.setmImageFetcher(mImageFetcher);
		mTrendsListView.setEmptyCellClass(FansAllTrendsEmptyCell.class);
		mTrendsListView.setDataCellClass(FansTrendsCell.class);
		// This page size arrives as pageSize in getTask, so each request asks for 20 topics.
		mTrendsListView.getDataListAdapter().setPageSize(20);// 设置每页条数

		FansCommonLoader dataloader = new FansCommonLoader(this, mTrendsListView) {

			@Override
			public DataItemResult getTask(DataListAdapter adapter, int pageAt, int pageSize) {
				// On a pull-to-refresh, the ads are switched before the topics are fetched again.
				if (mTrendsListView.isPullToRefreshed()) {
					mTrendsListView.changeLoadTrendsAds();
				}
				DataItemResult items;
				// Team goes to get_team_topics, person to get_my_group_topics, anything else to
				// get_co_topics, all keyed by mObjectid, which may be "0".
				if (mFansTrendType == FANS_CHOICE_TYPE.TEAM_TYPE) {
					items = ApiNewFans.get_team_topics(mObjectid, pageAt, pageSize);
				} else if (mFansTrendType == FANS_CHOICE_TYPE.PERSON_TYPE) {
					items = ApiNewFans.get_my_group_topics(mObjectid, pageAt, pageSize);
				} else {
					items = ApiNewFans.get_co_topics(mObjectid, pageAt, pageSize);
				}
				// A pageAt of 0 or 1 counts as the first page; only then is the new-topic pop
				// count cleared and publishing enabled, and later pages or failed loads leave both
				// alone.
				if (!items.hasError && (pageAt == 0 || 1 == pageAt)) {
					FansNewTrendManager.clearNewTopicPopNum();
					// The button is changed through runOnUiThread so that view work happens on the
					// UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPublishBtnClick(true);
						}
					});
				}
				return items;
			}
		};

		dataloader.setTaskFinish(new FansCommonLoader.TaskFinish() {

			@Override
			public void onTaskFinish(DataItemResult resultItem) {
				// Pull-down is turned off while a load is running and back on when it finishes, so
				// a pull cannot start during a page load.
				mTrendsListViewFrame.setPullDownEnable(true);
			}

			@Override
			public void onTaskLoading() {
				mTrendsListViewFrame.setPullDownEnable(false);
			}
		});
		mTrendsListView.setDataLoader(dataloader);
	}

	/**
	 * Enabled means listener set and full alpha 255; disabled means no listener and alpha 100, so
	 * the button looks dimmed.
	 */
	private void setPublishBtnClick(boolean mIsClick) {
		mPublishDiscuss.setClickable(mIsClick);
		if (mIsClick) {
			mPublishDiscuss.setOnClickListener(this);
			ViewUtil.setImageAlpha(mPublishDiscuss, 255);
		} else {
			mPublishDiscuss.setOnClickListener(null);
			ViewUtil.setImageAlpha(mPublishDiscuss, 100);
		}
	}

	/**
	 * 是否需要刷新，true发生改变需要刷新
	 * 
	 * @param contentNeedsRefresh
	 */
	public static void setContentNeedsRefresh(boolean contentNeedsRefresh) {
		mContentNeedsRefresh = contentNeedsRefresh;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets image tasks run again after onPause told them to exit early.
		mImageFetcher.setExitTasksEarly(false);
		if (mContentNeedsRefresh) {
			mContentNeedsRefresh = false;
			// Reloads from the first page with whatever target mObjectid and mFansTrendType now
			// hold.
			reloadListViewData();
		}
	}

	/**
	 * 刷新内容
	 */
	public void reloadListViewData() {
		if (mTrendsListView != null)
			mTrendsListView.reLoadData();
	}

	@Override
	protected void backToParentActivity() {
		FansHomeActivity.getInstance().poptoFansAllTrendTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unpauses the fetcher so no waiting work stays blocked, then tells running tasks to exit
		// early while the screen is hidden.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
	}

	@Override
	protected void onDestroy() {
		mImageFetcher.clearCache();
		super.onDestroy();
	}

	/**
	 * 点击发布话题或标题
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_tenders_forward_button:
			if (ButtonBlockUtil.isFastDoubleClick()) {
				return;
			}
			// Without a chosen company or team the user picks a target first; its result reaches
			// onBasicActivityResult under this button's id.
			if (mFansTrendType != FANS_CHOICE_TYPE.PERSON_TYPE && "0".equals(mObjectid)) { // 未指定具体对象时，先选择发布对象
				UgcSelectTargetActivity.show(FansTrendsActivity.this, v.getId(), FANS_CHOICE_FROM_TYPE.FROM_NEW_DISCUSS);
			} else {
				publishDiscussTopic(mObjectid, mObjectName, mFansTrendType);
			}
			break;
		case R.id.app_title_layout:
			if (ButtonBlockUtil.isFastDoubleClick()) {
				return;
			}
			// 选择要查看的对象：群组、个人或公司
			UgcSelectTargetActivity.show(FansTrendsActivity.this, v.getId(), FANS_CHOICE_FROM_TYPE.FROM_NORMAL);
			break;
		}
	}

	/**
	 * Fills the empty view; texts are set only when maxCount is 0, otherwise image id 0 and empty
	 * strings are used.
	 */
	class FansAllTrendsEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindData() {
			super.bindData();
			DataItemResult resultItem = mTrendsListView.getListData();
			int imageID = 0;
			String nullTitle = "";
			String buttonTitle = "";
			// The empty cell fills the list height left below the ads header.
			setLayoutHeght(mTrendsListView.getMeasuredHeight() - mTrendsListView.getAdsViewHeight());
			if (resultItem.maxCount == 0) {
				// statusCode 1 shows a no-trends text per type plus a follow button that opens the
				// square card page; any other status shows a no-discussion text with no button
				// label.
				if (resultItem.statusCode == 1) {
					if (mFansTrendType == FANS_CHOICE_TYPE.TEAM_TYPE) {
						nullTitle = AppCoreInfo.getString(R.string.fans_trend_no_team_trend_title);
					} else if (mFansTrendType == FANS_CHOICE_TYPE.PERSON_TYPE) {
						nullTitle = AppCoreInfo.getString(R.string.fans_trend_no_person_trend_title);
					} else {
						nullTitle = AppCoreInfo.getString(R.string.fans_trend_no_co_trend_title);
					}
					buttonTitle = AppCoreInfo.getString(R.string.fans_common_title_attention);
					imageID = R.drawable.fans_problem_lovely;
				} else {
					if (mFansTrendType == FANS_CHOICE_TYPE.PERSON_TYPE) {
						nullTitle = AppCoreInfo.getString(R.string.fans_trend_no_discus_from_person_title);
					} else {
						nullTitle = AppCoreInfo.getString(R.string.fans_trend_no_discus_title);
					}
					imageID = R.drawable.fans_problem_silly;
				}
			}

			setEmptyCellText(imageID, nullTitle, buttonTitle, new NullButtonClick() {

				@Override
				public void onNullButtonClick() {
					SquareCardActivity.showSquareCard(FansTrendsActivity.this);

				}
			});

		}
	}

	/**
	 * Opens the new-topic screen; when a topic is posted, its target becomes the current one and a
	 * reload is flagged for the next onResume.
	 */
	private void publishDiscussTopic(String publishID, String publishName, FANS_CHOICE_TYPE fansType) {
		UgcNewTopicActivity.showNewDiscussActivity(this, publishID, publishName, fansType, new UgcBasicActivity.DisscussFinishListener() {

			@Override
			public void onDisscussFinish(String objID, String objName, FANS_CHOICE_TYPE discussType) {
				mObjectid = objID;
				mObjectName = objName;
				mFansTrendType = discussType;
				if (mFansTrendType == FANS_CHOICE_TYPE.TEAM_TYPE) {
					setTitle(getString(R.string.fans_trends_team_title, mObjectName));
				} else if (mFansTrendType == FANS_CHOICE_TYPE.PERSON_TYPE) {
					// The person type always goes back to the all-person view, so the id is reset
					// to "0" before mDefaultId copies it.
					mObjectid = "0";
					setTitle(getString(R.string.fans_trends_person_all_title));
				} else {
					setTitle(getString(R.string.fans_trends_company_title, mObjectName));
				}
				mDefaultId = mObjectid;
				setContentNeedsRefresh(true);
			}
		});
	}

	/**
	 * listview Item点击：动态详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataItemDetail items = getListView().getItem(position);
		TopicBodyActivity.showDiscussDetail(this, items, FANS_DETAIL_TYPE.OTHER_DISCUSS);
	}

	/**
	 * 判断是否在HeaderView和FooterView之间(要区分自定义的HeaderView哦)
	 * 
	 * @param position
	 * @return
	 */
	boolean isPositionBetweenHeaderViewAndFooterView(int position) {
		// Converts a list position to a data index by subtracting the header count; with 1 header
		// and 20 items, position 1 gives index 0 (true) and position 21 gives 20 (false).
		return (position - getListView().getHeaderViewsCount()) < getListView().getDataCount() && (position - getListView().getHeaderViewsCount()) >= 0;
	}

	/**
	 * 最后一行
	 * 
	 * @param position
	 * @return
	 */
	boolean isLastItem(int position) {
		// Assumes one row before the data; with 20 items, position 21 gives 20 >= 20, so true.
		return (position - 1) >= getListView().getDataCount();
	}

	@Override
	public void collectStateChange(String noticeID, boolean isCollect) {
		AppUtil.print("FansTrendsActivity collectStateChange  noticeID  == " + noticeID);
		if (mTrendsListView.getDataCount() >= 1) {
			// Every loaded item whose "id" matches gets its collection flag set, so duplicates are
			// all updated.
			for (int i = 0; i < mTrendsListView.getDataCount(); i++) {
				DataItemDetail item = mTrendsListView.getItem(i);
				if (item != null && item.getString("id").equals(noticeID)) {
					item.setBooleanValue("iscollection", isCollect);
				}
			}
		}
	}

	@Override
	public void deleteTopic(String noticeID, boolean isCollect) {
		AppUtil.print("FansTrendsActivity deleteTopic  noticeID  == " + noticeID);
		if (mTrendsListView.getDataCount() >= 1) {
			boolean isChanged = false;
			for (int i = 0; i < mTrendsListView.getDataCount(); i++) {
				DataItemDetail item = mTrendsListView.getItem(i);
				// Removes every item whose id matches, not only the first.
				if (item != null && item.getString("id").equals(noticeID)) {
					isChanged = true;
					mTrendsListView.getListData().removeItem(item);
					// Steps back after a removal so the item that slid into slot i is checked too;
					// getDataCount is read again on each pass because the list shrinks.
					i--;
				}
			}
			// The adapter is notified once, only if something was removed.
			if (isChanged) {
				mTrendsListView.getDataListAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// Only selection results are handled; the chosen type is read from the static
		// UgcSelectTargetActivity.mFansType, and each type stores its id and name under its own
		// keys.
		if (bundle.getBoolean("dataDictCallback")) {
			DataItemDetail item = bundle.getParcelable("resultDataItem");
			switch (bundle.getInt("viewid")) {
			case R.id.all_tenders_forward_button: {
				String publishId;
				String publishName;
				if (UgcSelectTargetActivity.mFansType == FANS_CHOICE_TYPE.TEAM_TYPE) {
					publishId = item.getString("teamid");
					publishName = item.getString("teamname");
				} else if (UgcSelectTargetActivity.mFansType == FANS_CHOICE_TYPE.PERSON_TYPE) {
					publishId = item.getString("id");
					publishName = item.getString("name");
				} else {
					publishId = item.getString("coid");
					publishName = item.getString("coname");
				}
				publishDiscussTopic(publishId, publishName, UgcSelectTargetActivity.mFansType);
			}
				break;
			case R.id.app_title_layout:
				if (UgcSelectTargetActivity.mFansType == FANS_CHOICE_TYPE.TEAM_TYPE) {//群组
					mObjectid = item.getString("teamid");
					mObjectName = item.getString("teamname");
					if (!mObjectid.equals("0")) {
						setTitle(getString(R.string.fans_trends_team_title, mObjectName));
					} else {
						setTitle(getString(R.string.fans_trends_team_all_title));
					}
				} else if (UgcSelectTargetActivity.mFansType == FANS_CHOICE_TYPE.PERSON_TYPE) {//个人
					mObjectid = item.getString("id");
					mObjectName = item.getString("name");
					if (!mObjectid.equals("0")) {
						setTitle(getString(R.string.fans_trends_person_title, mObjectName));
					} else {
						setTitle(getString(R.string.fans_trends_person_all_title));
					}
				} else {//公司
					mObjectid = item.getString("coid");
					mObjectName = item.getString("coname");
					if (!mObjectid.equals("0")) {
						setTitle(getString(R.string.fans_trends_company_title, mObjectName));
					} else {
						setTitle(getString(R.string.activity_title_fans_all_trends));
					}
				}
				// Compared before mFansTrendType is overwritten below; e.g. company "0" then
				// company "123" differ by id, so a reload is flagged, while choosing the same
				// target again flags nothing.
				if (mFansTrendType != UgcSelectTargetActivity.mFansType || (!mDefaultId.equals(mObjectid))) {
					setContentNeedsRefresh(true);
				}
				mDefaultId = mObjectid;
				mFansTrendType = UgcSelectTargetActivity.mFansType;
				break;
			}
		}
	}
}
