/*
 * Shows the signed-in user's own profile card, always keyed by the current account id. Like the
 * card for other users, it loads cached or fetched card info, fills the header, builds a counts
 * grid and pages the user's topics. Here the grid has five cells led by collected topics, and the
 * header opens an editor whose save callback patches the in-memory card info and photo. Follow,
 * collect and topic-delete events adjust the matching counts in place, and collect changes also
 * clear the cached card info.
 */
package com.quaranor.android.pages.fans.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.FansHomeActivity;
import com.quaranor.android.pages.fans.company.CompanyListActivity;
import com.quaranor.android.pages.fans.team.TeamListActivity;
import com.quaranor.android.pages.fans.topics.MyFavoriteTopicsActivity;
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
import com.cysanix.lib_v1.misc.BitmapUtil;

public class MyCardActivity extends FansCommonCardActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 数据加载标志
	 * */
	private boolean mIsFirst = true;

	/**
	 * Photo bytes from the last photo load or editor save; they are handed to the editor so it can
	 * show the current picture.
	 */
	private byte[] mImageByte = null;

	@Override
	protected void onInitParams(Bundle bundle) {
		super.onInitParams(bundle);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Set before super.setupViews so mCardId already holds the signed-in account id while the
		// base setup runs; launch extras are never used for the id here.
		mCardId = UserCoreInfo.getAccountid();
		super.setupViews(savedInstanceState);
		
		 // The back button gets its own image plus 15 dp of horizontal padding on each side.
		 mTopView.setGoBackImageResource(R.drawable.common_title_dongtai_selector);
		 mTopView.getGoBackButton().setPadding(DeviceUtil.dip2px(15), 0,
		 DeviceUtil.dip2px(15), 0);
		mTopView.setRightImageResource(R.drawable.common_title_shuaxin_selector);
	}

	@Override
	public void setCardType() {
		mCardType = FansTypes.FANS_CHOICE_TYPE.PERSON_TYPE;
		mCacheDataType = "CACHE_FANS_PERSON_INFO";
	}

	@Override
	public void setEmptyCellBySon() {
		mDiscussListView.setEmptyCellClass(MyCardEmptyCell.class);
	}

	class MyCardEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindView() {
			super.bindView();
			// 245 / 2 evaluates to 122 before scaling, so at density 3.0 the cell is 366 px
			// shorter than the measured list height.
			setLayoutHeght(mDiscussListView.getMeasuredHeight() - (int) (DeviceUtil.getScreenDensity() * (245 / 2)));
		}

		@Override
		public void bindData() {
			super.bindData();
			String nullTitle = MyCardActivity.this.getString(R.string.fans_personalcard_no_discuss_nulltitle);
			this.setEmptyCellText(R.drawable.fans_problem_poor, nullTitle);
		}

	}

	@Override
	public void initCardInfo() {
		mDiscussListView.mUserInfoView.setHiddenRow();

		String photo = mCardInfo.getString("photo").trim();
		mDiscussListView.mUserInfoView.setImagePhoto(photo, R.drawable.fans_person_default, new FansUserInfoView.FansPhotoFinish() {

			@Override
			public void onSetPhotoFinish(byte[] photobitmap) {
				mDiscussListView.mUserInfoView.setShowRow();
				// The loaded bytes are kept for userInfoLayoutClick; until this callback fires the
				// editor receives null.
				mImageByte = photobitmap;
			}
		});

		String userName = mCardInfo.getString("username").trim();
		boolean applyStatus = mCardInfo.getBoolean("applytype");
		boolean hasvtag = mCardInfo.getBoolean("hasvtag");
		boolean official = mCardInfo.getBoolean("official");
		mDiscussListView.mUserInfoView.setTextNameTitle(userName, applyStatus, hasvtag, official);

		String workkey = null;
		if (mCardInfo.getString("lastposition").length() > 0) {
			workkey = "lastposition";
		} else {
			workkey = "lastworkfunc";
		}
		// Area and position are always shown, with no privacy check, since this is the user's own
		// card.
		mDiscussListView.mUserInfoView.setTextAreaTitle(mCardInfo.getString("area").trim());
		mDiscussListView.mUserInfoView.setTextPositionTitle(mCardInfo.getString(workkey).trim());
		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());

		mCollectNum = mCardInfo.getInt("collectionnum");
		mFansNum = mCardInfo.getInt("fansnum");
		mAttentionNum = mCardInfo.getInt("attentionnum");
		mCoNum = mCardInfo.getInt("headnum");
		mTeamNum = mCardInfo.getInt("teamnum");

		// initCardInfo can run again when card info is reloaded. The flag lets the topic list load
		// only on the first run, so later runs refresh just the header and grid.
		if (mIsFirst) {
			initListViewData();
			mIsFirst = false;
		}

	}

	@Override
	public void initListViewData() {
		super.initListViewData();
		mDiscussListView.setVisbilePhoto(false);
	}

	@Override
	public DataItemResult getOperationData() {
		// Five cells in fixed order: collected, fans, following, companies, teams. Each carries
		// one flag read by gridViewItemClick.
		mOperationList.clear();

		DataItemDetail quandray = new DataItemDetail();
		quandray.setStringValue("title", getString(R.string.fans_personalcard_collect));
		quandray.setBooleanValue("isCollect", true);
		quandray.setStringValue("number", mCardInfo.getString("collectionnum"));
		mOperationList.addItem(quandray);
		
		DataItemDetail collectdray = new DataItemDetail();
		collectdray.setStringValue("title", getString(R.string.fans_personalcard_fans));
		collectdray.setBooleanValue("isFans", true);
		collectdray.setStringValue("number", mCardInfo.getString("fansnum"));
		mOperationList.addItem(collectdray);

		DataItemDetail fansdray = new DataItemDetail();
		fansdray.setStringValue("title", getString(R.string.fans_personalcard_attention));
		fansdray.setBooleanValue("isAttention", true);
		fansdray.setStringValue("number", mCardInfo.getString("attentionnum"));
		mOperationList.addItem(fansdray);

		DataItemDetail attentionray = new DataItemDetail();
		attentionray.setStringValue("title", getString(R.string.fans_personalcard_company));
		attentionray.setBooleanValue("isCompany", true);
		attentionray.setStringValue("number", mCardInfo.getString("headnum"));
		mOperationList.addItem(attentionray);

		DataItemDetail ray = new DataItemDetail();
		ray.setStringValue("title", getString(R.string.fans_personalcard_team));
		ray.setBooleanValue("isTeam", true);
		ray.setStringValue("number", mCardInfo.getString("teamnum"));
		mOperationList.addItem(ray);

		return mOperationList;
	}

	@Override
	public DataItemResult getListViewData(DataListAdapter mAdapter, int pageAt, int pageNum) {
		return ApiNewFans.get_user_topics(mCardId, pageAt, pageNum);
	}

	@Override
	public void oprationButtonClick() {
		reloadListViewData();
	}

	@Override
	public void userInfoLayoutClick() {
		// The save callback copies only the two privacy flags, the name and the new photo into
		// mCardInfo, then redraws the name and picture. Other header fields and the grid are left
		// as they were.
		MyCardEditActivity.showUserInfoDetail(this, mCardInfo, mImageByte, new MyCardEditActivity.UerInfoCallBack() {

			@Override
			public void saveCallBack(DataItemDetail userInfo, byte[] imageByte) {
				mCardInfo.setIntValue("fansopenstatus", userInfo.getInt("fansopenstatus"));
				mCardInfo.setIntValue("showcomp", userInfo.getInt("showcomp"));

				mCardInfo.setStringValue("username", userInfo.getString("username"));

				mImageByte = imageByte;

				mDiscussListView.mUserInfoView.setTextNameTitle(mCardInfo.getString("username").trim(),
						mCardInfo.getBoolean("applytype"), mCardInfo.getBoolean("hasvtag"), mCardInfo.getBoolean("official"));

				mDiscussListView.mUserInfoView.setImageBitMap(BitmapUtil.getBitmapForBytes(mImageByte, -1, -1));
			}
		});
	}

	@Override
	public void gridViewItemClick(DataItemDetail mItem) {
		if (mItem != null) {
			// The collected-topics cell exists only on this card and opens the favourites list.
			if (mItem.getBoolean("isCollect")) {
				MyFavoriteTopicsActivity.showCollectTopic(this);
			} else if (mItem.getBoolean("isFans")) {				
				FansListActivity.showFansList(this, mCardId, mCardInfo, FansTypes.FANS_FANSLIST_TYPE.MY_FANS);
			} else if (mItem.getBoolean("isAttention")) {
				FansListActivity.showFansList(this, mCardId, mCardInfo, FansTypes.FANS_FANSLIST_TYPE.MY_ATTENTION_PERSON);
			} else if (mItem.getBoolean("isCompany")) {
				CompanyListActivity.showCompanyForAccountID(this, mCardId);
			} else if (mItem.getBoolean("isTeam")) {
				TeamListActivity.showTeamsForAccountID(this, mCardId);
			}
		}
	}

	@Override
	public DataItemResult getCardInfoData() {
		// The cache is read first and only an error-free server result is stored, so clearing the
		// cache in collectStateChange makes the next call fetch again.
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
		// When the fans home screen instance exists, back switches it to its all-trends tab
		// instead of the default back behaviour.
		if (FansHomeActivity.getInstance() != null) {
			FansHomeActivity.getInstance().poptoFansAllTrendTab();
		} else {
			super.backToParentActivity();
		}
	}

	@Override
	public void attentionPersonStateChange(DataItemDetail result) {
		AppUtil.print("MyCardActivity attentionPersonStateChange item.getBoolean(isattention)  == " + result.getBoolean("isattention"));
		// On one's own card every follow event changes the following count; unlike the card for
		// other users, there is no id check.
		int num = getAttentionNum(result.getBoolean("isattention"));
		mCardInfo.setIntValue("attentionnum", num);
		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
	}

	@Override
	public void attentionCompanyStateChange(DataItemDetail result) {
		AppUtil.print("MyCardActivity attentionCompanyStateChange item.getBoolean(isattention)  == " + result.getBoolean("isattention"));
		int num = getCoNum(result.getBoolean("isattention"));
		mCardInfo.setIntValue("headnum", num);
		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
	}

	@Override
	public void attentionTeamStateChange(DataItemDetail result) {
		AppUtil.print("MyCardActivity attentionTeamStateChange item.getBoolean(isattention)  == " + result.getBoolean("isattention"));
		int num = getTeamNum(result.getBoolean("isattention"));
		mCardInfo.setIntValue("teamnum", num);
		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
	}

	@Override
	public void collectStateChange(String noticeID, boolean isCollect) {
		// Dropping the cached card info for the account makes the next getCardInfoData fetch fresh
		// counts. The local count is also updated right away.
		FansCache.cleanPersonCache(UserCoreInfo.getAccountid());
		int num = getCollectNum(isCollect);
		mCardInfo.setIntValue("collectionnum", num);
		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());

		// The base handling runs after the count update, so the grid already shows the new number.
		super.collectStateChange(noticeID, isCollect);
	}

	@Override
	public void deleteTopic(String noticeID, boolean isCollect) {
		// Only deleting a collected topic changes the collection count. Passing !isCollect, which
		// is false here, reports it as an uncollect before the base class handles the deletion.
		if (isCollect) {
			FansCache.cleanPersonCache(UserCoreInfo.getAccountid());
			int num = getCollectNum(!isCollect);
			mCardInfo.setIntValue("collectionnum", num);
			mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
		}
		super.deleteTopic(noticeID, isCollect);
	}
}
