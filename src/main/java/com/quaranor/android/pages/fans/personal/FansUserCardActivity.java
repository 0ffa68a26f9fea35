/*
 * Shows the profile card of the user named by the "userId" extra, who may be the signed-in account
 * or another person. It extends the shared card activity by supplying the card data (cache first,
 * then ApiNewFans), the header fields, a four-cell counts grid and the user's own topic list. It
 * also routes grid and header taps to list and detail screens. Whether the card belongs to someone
 * else decides which fields are shown and which counts follow attention events. When started for a
 * result, it reports a changed attention state back to the caller on leaving.
 */
package com.quaranor.android.pages.fans.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.company.CompanyListActivity;
import com.quaranor.android.pages.fans.team.TeamListActivity;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.fans.util.FansCommonCardActivity;
import com.quaranor.android.pages.fans.util.FansTypes;
import com.quaranor.android.pages.fans.views.FansUserInfoView;
import com.quaranor.android.pages.fans.views.cell.FansListViewEmptyCell;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

public class FansUserCardActivity extends FansCommonCardActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code from the for-result launcher. It stays 0 when the plain overload starts the
	 * card, because Bundle.getInt returns 0 for a missing key, and 0 makes backToParentActivity
	 * skip returning a result.
	 */
	private int mForResultCord = 0;

	public static void showUserInfo(Activity rootActivity, String userID) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, FansUserCardActivity.class);
		bundle.putString("userId", userID);
		// SINGLE_TOP reuses an existing instance when it is already on top of the task instead of
		// stacking a second card.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}

	/**
	 * The request code is also stored as an extra so the card can send it back in its result
	 * bundle; a code of 0 turns that result path off.
	 */
	public static void showUserInfo(JobBasicActivity rootActivity, String userID, int forResultCord) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, FansUserCardActivity.class);
		bundle.putString("userId", userID);
		bundle.putInt("forResultCord", forResultCord);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		rootActivity.startActivityForResult(intent, forResultCord);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		super.onInitParams(bundle);

		// Only a non-null id replaces mCardId, so a missing extra leaves whatever value the base
		// class set.
		if (bundle.getString("userId") != null) {
			mCardId = bundle.getString("userId");
		}

		mForResultCord = bundle.getInt("forResultCord");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		mTopView.setRightImageResource(R.drawable.common_title_shuaxin_selector);
	}

	@Override
	public void setCardType() {
		mCardType = FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE;
		mCacheDataType = "CACHE_FANS_PERSON_INFO";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * True when the card's id differs from the signed-in account id; for example account "A"
	 * viewing card "B" gives true, and the other user's privacy flag then governs what is shown.
	 */
	private boolean isOtherPerson() {
		String accountID = UserCoreInfo.getAccountid();
		if (!accountID.equals(mCardId)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setEmptyCellBySon() {
		mDiscussListView.setEmptyCellClass(PersonCarEmptyCell.class);
	}

	class PersonCarEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindView() {
			super.bindView();
			// 245 / 2 is integer division and yields 122 before scaling, so at density 2.0 the
			// cell is 244 px shorter than the measured list height.
			setLayoutHeght(mDiscussListView.getMeasuredHeight() - (int) (DeviceUtil.getScreenDensity() * (245 / 2)));
		}

		@Override
		public void bindData() {
			super.bindData();
			String nullTitle = FansUserCardActivity.this.getString(R.string.fans_personalcard_no_discuss_nulltitle);
			this.setEmptyCellText(R.drawable.fans_problem_poor, nullTitle);
		}

	}

	@Override
	public void initCardInfo() {
		// The header row stays hidden until the photo callback fires, so the row appears together
		// with the picture.
		mDiscussListView.mUserInfoView.setHiddenRow();

		String photo = mCardInfo.getString("photo").trim();
		mDiscussListView.mUserInfoView.setImagePhoto(photo, R.drawable.fans_person_default, new FansUserInfoView.FansPhotoFinish() {

			@Override
			public void onSetPhotoFinish(byte[] photobitmap) {
				mDiscussListView.mUserInfoView.setShowRow();
			}
		});

		String userName = mCardInfo.getString("username").trim();
		boolean applyStatus = mCardInfo.getBoolean("applytype");
		boolean hasvtag = mCardInfo.getBoolean("hasvtag");
		boolean official = mCardInfo.getBoolean("official");
		mDiscussListView.mUserInfoView.setTextNameTitle(userName, applyStatus, hasvtag, official);

		String workkey = null;
		// The last position text is preferred; an empty "lastposition" falls back to
		// "lastworkfunc" for the position line.
		if (mCardInfo.getString("lastposition").length() > 0) {
			workkey = "lastposition";
		} else {
			workkey = "lastworkfunc";
		}

		if (isOtherPerson()) {
			// The attention state at load time is kept so backToParentActivity can compare it with
			// the value after any follow or unfollow made on this card.
			mAttetionStatus = mCardInfo.getBoolean("isattention");
			mDiscussListView.mUserInfoView.setPersonAttentionTitle(mCardInfo);
			// Another user's area and position are shown only when their "fansopenstatus" is true;
			// one's own card always shows them.
			if (mCardInfo.getBoolean("fansopenstatus")) {
				mDiscussListView.mUserInfoView.setTextAreaTitle(mCardInfo.getString("area").trim());
				mDiscussListView.mUserInfoView.setTextPositionTitle(mCardInfo.getString(workkey).trim());
			}
		} else {
			mDiscussListView.mUserInfoView.setTextAreaTitle(mCardInfo.getString("area").trim());
			mDiscussListView.mUserInfoView.setTextPositionTitle(mCardInfo.getString(workkey).trim());
		}

		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());

		mFansNum = mCardInfo.getInt("fansnum");
		mAttentionNum = mCardInfo.getInt("attentionnum");
		mCoNum = mCardInfo.getInt("headnum");
		mTeamNum = mCardInfo.getInt("teamnum");

		initListViewData();
	}

	@Override
	public void initListViewData() {
		super.initListViewData();
		mDiscussListView.setVisbilePhoto(false);
	}

	@Override
	public DataItemResult getOperationData() {
		// The same list is cleared and refilled on each call, so every rebuild after a count
		// change replaces the old cells instead of appending. Each cell carries one boolean flag
		// that gridViewItemClick uses to pick the target screen, and "number" is read as a string
		// from the card info.
		mOperationList.clear();

		DataItemDetail quandray = new DataItemDetail();
		quandray.setStringValue("title", getString(R.string.fans_personalcard_fans));
		quandray.setBooleanValue("isFans", true);
		quandray.setStringValue("number", mCardInfo.getString("fansnum"));
		mOperationList.addItem(quandray);
		
		DataItemDetail collectdray = new DataItemDetail();
		collectdray.setStringValue("title", getString(R.string.fans_personalcard_attention));
		collectdray.setBooleanValue("isAttention", true);
		collectdray.setStringValue("number", mCardInfo.getString("attentionnum"));
		mOperationList.addItem(collectdray);

		DataItemDetail fansdray = new DataItemDetail();
		fansdray.setStringValue("title", getString(R.string.fans_personalcard_company));
		fansdray.setBooleanValue("isCompany", true);
		fansdray.setStringValue("number", mCardInfo.getString("headnum"));
		mOperationList.addItem(fansdray);

		DataItemDetail attentionray = new DataItemDetail();
		attentionray.setStringValue("title", getString(R.string.fans_personalcard_team));
		attentionray.setBooleanValue("isTeam", true);
		attentionray.setStringValue("number", mCardInfo.getString("teamnum"));
		mOperationList.addItem(attentionray);

		return mOperationList;
	}

	@Override
	public DataItemResult getListViewData(DataListAdapter mAdapter, int pageAt, int pageNum) {
		// The list always holds topics authored by the card's user, paged by the adapter's
		// position and page size.
		return ApiNewFans.get_user_topics(mCardId, pageAt, pageNum);
	}

	@Override
	public void oprationButtonClick() {
		// The right title button, given the refresh image in setupViews, reloads only the topic
		// list and not the card info.
		reloadListViewData();
	}

	@Override
	public void userInfoLayoutClick() {
		// Another user's detail page opens only when "fansopenstatus" is true; otherwise a tip
		// dialog says the info is private.
		if (isOtherPerson() && !mCardInfo.getBoolean("fansopenstatus")) {
			TipDialog.showAlert(getString(R.string.fans_personalcard_user_info_secrect));
		} else {
			MyCardEditActivity.showUserInfoDetail(this, mCardInfo);
		}
	}

	@Override
	public void gridViewItemClick(DataItemDetail mItem) {
		// Flags are checked in grid order; an item carrying none of them does nothing.
		if (mItem != null) {
			if (mItem.getBoolean("isFans")) {
				FansListActivity.showFansList(this, mCardId, mCardInfo, FansTypes.FANS_FANSLIST_TYPE.PERSON_FANS);
			} else if (mItem.getBoolean("isAttention")) {
				FansListActivity.showFansList(this, mCardId, mCardInfo, FansTypes.FANS_FANSLIST_TYPE.PERSON_ATTENTION_PERSON);
			} else if (mItem.getBoolean("isCompany")) {
				CompanyListActivity.showCompanyForAccountID(this, mCardId);
			} else if (mItem.getBoolean("isTeam")) {
				TeamListActivity.showTeamsForAccountID(this, mCardId);
			}
		}
	}

	@Override
	public DataItemResult getCardInfoData() {
		// The cache is read first. On a miss the server is asked, and only a result without error
		// is cached, so a failed fetch is tried again on the next call. A null from the API is
		// returned as is.
		DataItemResult result = FansCache.getPersonCache(mCardId);
		if (result == null) {
			result = ApiNewFans.get_user_info(mCardId);
			if (result != null && !result.hasError) {
				FansCache.savePersonCache(mCardId, result);
			}
		}
		return result;
	}

	/**
	 * 刷新用户话题列表
	 * */
	public void reloadListViewData() {
		mDiscussListView.manulRefreshData();
	}

	@Override
	protected void backToParentActivity() {
		// A result is sent only when the card was launched for a result and the attention flag now
		// differs from the one saved in initCardInfo. For example, loaded unfollowed and then
		// followed here, the caller receives "attetionStatus" true with its own request code.
		if (mForResultCord != 0 && mAttetionStatus != mCardInfo.getBoolean("isattention")) {
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("attetionStatus", mCardInfo.getBoolean("isattention"));
			mBundle.putInt("forResultCord", mForResultCord);
			BasicActivityFinish(mForResultCord, mBundle);
		} else {
			super.backToParentActivity();
		}
	}

	@Override
	public void attentionPersonStateChange(DataItemDetail result) {
		AppUtil.print("FansUserCardActivity  accountID  == " + result.getString("attentionId"));
		// On one's own card a follow event changes how many people the account follows. On
		// another's card only an event aimed at this user counts, and it changes their fan count
		// and the stored attention flag.
		if (!isOtherPerson()) {
			// 自己的
			int num = getAttentionNum(result.getBoolean("isattention"));
			mCardInfo.setIntValue("attentionnum", num);
			mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
		} else {
			// 别人的
			
			if (mCardId.equals(result.getString("attentionId"))) {
				mCardInfo.setBooleanValue("isattention", result.getBoolean("isattention"));
				// 粉丝数量
				int num = getFansNum(result.getBoolean("isattention"));
				mCardInfo.setIntValue("fansnum", num);
				mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
			}
		}
	}

	@Override
	public void attentionCompanyStateChange(DataItemDetail result) {
		AppUtil.print("MyCardActivity attentionCompanyStateChange item.getBoolean(isattention)  == " + result.getBoolean("isattention"));
		// Company follow events only alter the count on one's own card; on another user's card
		// they are ignored.
		if (!isOtherPerson()) {
			// 自己的
			int num = getCoNum(result.getBoolean("isattention"));
			mCardInfo.setIntValue("headnum", num);
			mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
		}
	}

	@Override
	public void attentionTeamStateChange(DataItemDetail result) {
		AppUtil.print("MyCardActivity attentionTeamStateChange item.getBoolean(isattention)  == " + result.getBoolean("isattention"));
		// Team events follow the same rule: only one's own card updates "teamnum" and rebuilds the
		// grid.
		if (!isOtherPerson()) {
			// 自己的
			int num = getTeamNum(result.getBoolean("isattention"));
			mCardInfo.setIntValue("teamnum", num);
			mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
		}
	}
}
