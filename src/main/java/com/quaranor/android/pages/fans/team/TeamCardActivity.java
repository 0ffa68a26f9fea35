/*
 * Shows one team's card page: the team id arrives as an intent extra, and the overridden hooks of
 * FansCommonCardActivity supply the card type, the team info (cache first, then network), the
 * header and grid contents, the paged topic list and the empty-list cell. mCardId is set in
 * onInitParams and is then used by the loading, navigation and attention callbacks. mCardInfo
 * holds the loaded team record; initCardInfo reads it and attentionTeamStateChange updates it.
 * mOperationList is rebuilt from mCardInfo whenever the grid needs refreshing.
 */
package com.quaranor.android.pages.fans.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.personal.FansListActivity;
import com.quaranor.android.pages.fans.ugc.UgcBasicActivity;
import com.quaranor.android.pages.fans.ugc.UgcNewTopicActivity;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.util.FansCommonCardActivity;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

public class TeamCardActivity extends FansCommonCardActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 填充参数 （接口）
	 */
	public static void showTeamInfo(Activity rootActivity, String mTeamId) {
		// The extra key "mTeamId" must match the key read in onInitParams.
		// FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task instead of
		// stacking a second copy.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, TeamCardActivity.class);
		bundle.putString("mTeamId", mTeamId);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		rootActivity.startActivity(intent);
	}

	protected void onInitParams(Bundle paramBundle) {
		super.onInitParams(paramBundle);
		// The id has to be set before getCardInfoData and getListViewData run, since both query by
		// it.
		mCardId = paramBundle.getString("mTeamId");// TeamID
	}

	/** 刚刚进入页面 */
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
	}

	@Override
	public void setCardType() {
		mCardType = FansTypes.FANS_CHOICE_TYPE.TEAM_TYPE;
		mCacheDataType = "CACHE_FANS_TEMA_INFO";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initCardInfo() {
		// The row stays hidden until the logo load reports completion; onSetPhotoFinish then shows
		// it again.
		mDiscussListView.mUserInfoView.setHiddenRow();
		/** 设置团队信息 */
		String teamLogo = mCardInfo.getString("teamlogo").trim();
		mDiscussListView.mUserInfoView.setImagePhoto(teamLogo,
				R.drawable.fans_group_default, new FansUserInfoView.FansPhotoFinish() {

					@Override
					public void onSetPhotoFinish(byte[] bundle) {
						mDiscussListView.mUserInfoView.setShowRow();
					}
				});

		/**
		 * 设置团队名称
		 */
		mCardName = mCardInfo.getString("teamname").trim();
		mDiscussListView.mUserInfoView.setTextNameTitle(mCardName);

		/** 初始化关注状态 */
		mAttetionStatus = mCardInfo.getBoolean("isattention");
		// Writes the id into the card record under "teamid" before the whole record is passed to
		// the attention title.
		mCardInfo.setStringValue("teamid", mCardId);
		mDiscussListView.mUserInfoView.setTeamAttentionTitle(mCardInfo);

		/** 点击事件 */
		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());

		/** 右上角的分享按钮 */
		mTopView.setRightImageButtonClickable(true);

		mFansNum = mCardInfo.getInt("fansnum");
		/** 初始化ListView的头部文字 */
		initListViewData();
	}

	public DataItemResult getOperationData() {
		// Clearing first means repeated calls, such as from attentionTeamStateChange, rebuild the
		// two entries instead of appending duplicates.
		mOperationList.clear();// 清除缓存的数据
		DataItemDetail noruItem01 = new DataItemDetail();
		noruItem01
				.setStringValue("title",
						getString(R.string.activity_title_fans_team_introduce));
		noruItem01.setBooleanValue("isDetail", true);
		mOperationList.addItem(noruItem01);

		DataItemDetail noruItem02 = new DataItemDetail();
		noruItem02.setStringValue("title",
				getString(R.string.fans_team_member));
		noruItem02.setBooleanValue("isMember", true);
		// The member count shown here comes from "fansnum", which attentionTeamStateChange
		// rewrites before it calls this method again.
		noruItem02.setStringValue("number", mCardInfo.getString("fansnum"));
		mOperationList.addItem(noruItem02);

		return mOperationList;
	}

	@Override
	public DataItemResult getListViewData(DataListAdapter adapter,
			int pageIndex, int pageSize) {
		return ApiNewFans.get_team_topics(mCardId, pageIndex, pageSize);
	}

	/** 点击发帖按钮 */
	public void oprationButtonClick() {
		// After a new topic is posted, the listener refreshes the discussion list so the topic
		// appears.
		UgcNewTopicActivity.showNewDiscussActivity(this, mCardId,
				mCardName, FansTypes.FANS_CHOICE_TYPE.TEAM_TYPE,
				new UgcBasicActivity.DisscussFinishListener() {

					@Override
					public void onDisscussFinish(String objID, String objName,
							FansTypes.FANS_CHOICE_TYPE discussType) {
						mDiscussListView.manulRefreshData();
					}
				});
	}

	/** 点击详细内容 */
	public void userInfoLayoutClick() {
		TeamIntroduceActivity.show(this, mCardId);
	}

	/** 点击操作按钮 */
	public void gridViewItemClick(DataItemDetail item) {
		// The "isDetail" and "isMember" flags set in getOperationData decide the route. An item
		// with neither flag, or a null item, does nothing.
		if (item != null) {
			if (item.getBoolean("isDetail")) {
				TeamIntroduceActivity.show(this, mCardId);
			} else if (item.getBoolean("isMember")) {
				FansListActivity.showFansList(this, mCardId, mCardInfo,
						FansTypes.FANS_FANSLIST_TYPE.TEAM_MEMBER);
			}
		}
	}

	@Override
	public DataItemResult getCardInfoData() {
		// On a cache miss the team info is fetched. It is cached only when it is non-null and has
		// no error, so a failed fetch is retried on the next call instead of being served from the
		// cache.
		DataItemResult dfResItem = FansCache.getTeamCache(mCardId);
		if (dfResItem == null) {
			dfResItem = ApiNewFans.get_team_info(mCardId);
			if ((dfResItem != null) && !dfResItem.hasError) {
				FansCache.saveTeamCache(mCardId, dfResItem);
			}
		}
		return dfResItem;
	}

	class TeamCardEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindView() {
			super.bindView();
			// Fills the list height minus 122dp converted to pixels. For example, a 1000 px list
			// at density 2.0 gives 1000 - 244 = 756 px.
			setLayoutHeght(mDiscussListView.getMeasuredHeight()
					- (int) (122 * DeviceUtil.getScreenDensity()));
		}

		@Override
		public void bindData() {
			super.bindData();
			setEmptyCellText(R.drawable.fans_problem_silly,
					getString(R.string.fans_company_nodiscuss_title));
		}
	}

	@Override
	public void setEmptyCellBySon() {
		mDiscussListView.setEmptyCellClass(TeamCardEmptyCell.class);
	}

	/** 当头部关注按钮改变关注状态时 */
	@Override
	public void attentionTeamStateChange(DataItemDetail item) {
		AppUtil.print("TeamCardActivity  teamID  == "
				+ item.getString("attentionId"));
		// Only events for this team are applied. Events for other teams are ignored.
		if (mCardId.equals(item.getString("attentionId"))) {
			mCardInfo.setBooleanValue("isattention",
					item.getBoolean("isattention"));
			// The fan count is updated together with the attention flag so the grid rebuilt on the
			// next line shows the new member number.
			mCardInfo.setIntValue("fansnum",
					getFansNum(item.getBoolean("isattention")));
			mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
		}
	}
}
