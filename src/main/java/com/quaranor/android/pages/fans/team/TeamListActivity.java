/*
 * Lists the teams that an account follows. The account id comes in as an extra. setupViews wires
 * the pull-to-refresh frame, the list's cell classes and a FansCommonLoader whose getTask pages
 * through get_attention_team_list. Pull-down is switched off while a page loads and back on when
 * it finishes. Tapping a row opens that team's card. An AttentionBtnManager stack is created for
 * this activity in setupViews and removed in onDestroy, and TeamListCell registers its attention
 * buttons into that stack.
 */
package com.quaranor.android.pages.fans.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.util.AttentionBtnManager;
import com.quaranor.android.pages.fans.util.FansCommonLoader;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.pages.fans.views.listframe.FansListViewNormalFrame;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

public class TeamListActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener {

	private CommonTopView mTopview;
	/** 列表类 */
	private DataListViewWithHeader mTeamListView;
	/** 列表外框 */
	private FansListViewNormalFrame mListViewNormalFrame;
	/** 个人账号ID */
	private String mAccountID = "";

	public static void showTeamsForAccountID(Activity rootActivity,
			String accountID) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, TeamListActivity.class);
		bundle.putString("mAccountID", accountID);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle paramBundle) {
		mAccountID = paramBundle.getString("mAccountID");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.fans_common_list_home);
		mTopview = (CommonTopView) findViewById(R.id.topView);
		mTopview.setTopViewFocus();
		// The stack must exist before any TeamListCell binds, since each cell adds its button to
		// it using this activity.
		AttentionBtnManager.createStackByActivity(this);
		setTitle(getString(R.string.fans_personalcard_team));
		/** 初始化列表 */
		mListViewNormalFrame = (FansListViewNormalFrame) findViewById(R.id.commonListView);
		mListViewNormalFrame.setPullDownEnable(true);
		{
			mTeamListView = (DataListViewWithHeader) mListViewNormalFrame
					.getRefreshableView();
			mTeamListView.setmPullToRefreshFrame(mListViewNormalFrame);
			mTeamListView.setOnItemClickListener(this);
			mTeamListView.setEmptyCellClass(TeamListEmptyCell.class);
			mTeamListView.setDataCellClass(TeamListCell.class);
			FansCommonLoader dataLoader=new FansCommonLoader(this, mTeamListView) {
				@Override
				public DataItemResult getTask(DataListAdapter adapter,
						int pageIndex, int pageSize) {
					// The loader supplies pageIndex and pageSize. The second argument is always
					// passed as 0.
					return ApiNewFans.get_attention_team_list(
							mAccountID, 0, pageIndex, pageSize);
				}
			};
			mTeamListView.setDataLoader(dataLoader);
			dataLoader.setTaskFinish(new FansCommonLoader.TaskFinish() {
				
				@Override
				public void onTaskLoading() {
					// Disabling pull-down during a load keeps a refresh gesture from starting
					// while a page is in flight.
					mListViewNormalFrame.setPullDownEnable(false);
				}
				
				@Override
				public void onTaskFinish(DataItemResult items) {
					// The finish callback turns pull-down back on.
					mListViewNormalFrame.setPullDownEnable(true);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataItemDetail item = mTeamListView.getItem(position);
		// getItem can return null, and in that case the tap opens nothing.
		if (item != null) {
			TeamCardActivity.showTeamInfo(this, item.getString("teamid"));
		}
	}

	private class TeamListEmptyCell extends FansListViewEmptyCell {
		@Override
		public void bindView() {
			super.bindView();
			// The height is the screen height minus a 44dp bar and the status bar. For example, a
			// 1920 px screen at density 3.0 with a 72 px status bar gives 1920 - 132 - 72 = 1716
			// px.
			setLayoutHeght(DeviceUtil.getScreenPixelsHeight()
					- (int) (44 * DeviceUtil.getScreenDensity())
					- DeviceUtil.getStatusBarHeight());
		}

		@Override
		public void bindData() {
			super.bindData();
			String nullTitle;
			// The first-person text is used only when a non-empty account id matches the logged-in
			// account, ignoring case. An empty id falls to the third-person text.
			if (!TextUtils.isEmpty(mAccountID)
					&& mAccountID.equalsIgnoreCase(UserCoreInfo.getAccountid())) {
				nullTitle = getString(R.string.fans_personalcard_no_team_title);
			} else {
				nullTitle = getString(R.string.fans_personalcard_no_team_title_he);
			}
			setEmptyText(nullTitle);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops this activity's stack of attention buttons that the cells registered.
		AttentionBtnManager.removeAllAttentionList(this);
		super.onDestroy();
	}

}
