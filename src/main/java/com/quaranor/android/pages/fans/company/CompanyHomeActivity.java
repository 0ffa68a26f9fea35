/*
 * Shows one company's card page: a header with logo, name, attention state and a three-item
 * operation grid, above a paged list of the company's topics. It works by overriding hooks of
 * FansCommonCardActivity. onInitParams takes the company id into mCardId, and setCardType marks
 * the card as a company. getCardInfoData loads info through FansCache or the API, initCardInfo
 * fills the header from mCardInfo before starting the list, and getListViewData pages topics.
 * Clicks open detail, job, fans or new-topic pages, and attention changes for this company rewrite
 * mCardInfo and rebuild the grid.
 */
package com.quaranor.android.pages.fans.company;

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
import com.quaranor.android.pages.jobdetail.CompanyAllJobActivity;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;

/**
 * 
 * 
 * 公司主页card页
 * 
 * 包括公司logo、简介、话题列表
 * 
 */
public class CompanyHomeActivity extends FansCommonCardActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 
	 * @功能描述 : 打开公司主页
	 * 
	 * @param rootActivity
	 * @param companyId
	 *            公司id
	 */

	public static void showCompanyInfo(Activity rootActivity, String companyId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, CompanyHomeActivity.class);
		bundle.putString("companyId", companyId);
		// With SINGLE_TOP, if this activity is already at the top of the task, Android hands the
		// intent to that instance instead of creating another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}

	protected void onInitParams(Bundle bundle) {
		super.onInitParams(bundle);
		// The key must match the one written in showCompanyInfo; mCardId feeds every cache, API
		// and navigation call below.
		this.mCardId = bundle.getString("companyId");
	}

	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
	}

	@Override
	public void setCardType() {
		mCardType = FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE;
		mCacheDataType = "CACHE_FANS_CO_INFO";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initCardInfo() {
		// logo头像
		mDiscussListView.mUserInfoView.setHiddenRow();

		String url = mCardInfo.getString("cologo").trim();
		// The header row was hidden just before this call and is shown again only from the
		// FansPhotoFinish callback.
		mDiscussListView.mUserInfoView.setImagePhoto(url,
				R.drawable.fans_company_default,
				new FansUserInfoView.FansPhotoFinish() {
					@Override
					public void onSetPhotoFinish(byte[] bytearray) {
						mDiscussListView.mUserInfoView.setShowRow();
					}
				});

		// 职业title --- 公司名称
		mCardName = mCardInfo.getString("coname").trim();
		mDiscussListView.mUserInfoView.setTextNameTitle(mCardName);
		mAttetionStatus = mCardInfo.getBoolean("isattention");
		mDiscussListView.mUserInfoView.setCompanyAttentionTitle(mCardInfo);

		// 子元素：公司详情、在招岗位、订阅数量
		mDiscussListView.mUserInfoView.setGridViewData(getOperationData());

		mTopView.setRightImageButtonClickable(true);
		// mFansNum starts from the loaded info; attentionCompanyStateChange later overwrites
		// "fans_num" through getFansNum.
		mFansNum = mCardInfo.getInt("fans_num");

		// The topic list is started only after every header field is set from mCardInfo.
		initListViewData();
	}

	@Override
	public DataItemResult getOperationData() {
		// Clearing first keeps exactly three items on repeated calls, since both initCardInfo and
		// attentionCompanyStateChange rebuild the grid.
		mOperationList.clear();
		DataItemDetail item0 = new DataItemDetail();
		item0.setStringValue("title", getString(R.string.fans_company_detail));
		item0.setBooleanValue("isDetail", true);
		mOperationList.addItem(item0);
		DataItemDetail item1 = new DataItemDetail();
		item1.setStringValue("title", getString(R.string.fans_company_new_job));
		item1.setBooleanValue("isJobs", true);
		item1.setStringValue("number", mCardInfo.getString("position_num"));
		mOperationList.addItem(item1);
		DataItemDetail item2 = new DataItemDetail();
		item2.setStringValue("title", getString(R.string.fans_company_fans));
		item2.setBooleanValue("isFans", true);
		item2.setStringValue("number", mCardInfo.getString("fans_num"));
		mOperationList.addItem(item2);
		return mOperationList;
	}

	@Override
	public DataItemResult getListViewData(DataListAdapter adapter, int index,
			int count) {
		// The adapter's index and count are passed through unchanged, so paging follows the
		// adapter's page size.
		return ApiNewFans.get_co_topics(mCardId, index, count);

	}

	@Override
	public void oprationButtonClick() {
		UgcNewTopicActivity.showNewDiscussActivity(CompanyHomeActivity.this,
				mCardId, mCardName, FansTypes.FANS_CHOICE_TYPE.COMPANY_TYPE,
				new UgcBasicActivity.DisscussFinishListener() {
					@Override
					public void onDisscussFinish(String objID, String objName,
							FansTypes.FANS_CHOICE_TYPE discussType) {
						// After a topic is posted, the list is reloaded so that the new topic
						// appears.
						mDiscussListView.manulRefreshData();
					}
				});
	}

	@Override
	public void userInfoLayoutClick() {
		CompanyDetailActivity.showCompanyDetail(this, mCardId, 0);

	}

	@Override
	public void gridViewItemClick(DataItemDetail info) {
		if (info != null) {
			// Each item sets only one flag, so exactly one branch runs; a null item or one with no
			// flag does nothing.
			if (info.getBoolean("isDetail")) {
				// 公司介绍
				CompanyDetailActivity.showCompanyDetail(this, mCardId, 0);
			} else if (info.getBoolean("isFans")) {
				// 订阅
				FansListActivity.showFansList(this, mCardId, mCardInfo,
						FansTypes.FANS_FANSLIST_TYPE.COMPANY_FANS);
			} else if (info.getBoolean("isJobs")) {
				// 在招职位
				CompanyAllJobActivity.showCompanyAllJob(this, mCardId);
			}
		}
	}

	@Override
	public DataItemResult getCardInfoData() {
		// 调用缓存和接口，返回公司详情

		DataItemResult companyInfodata = FansCache.getCompanyCache(mCardId);

		// Cache first: the API is called only on a miss. Only non-null, error-free results are
		// cached, so a failed fetch is still returned but retried next time.
		if (companyInfodata == null) {
			companyInfodata = ApiNewFans.get_company_info(mCardId);
			if (companyInfodata != null && !companyInfodata.hasError) {
				FansCache.saveCompanyCache(mCardId, companyInfodata);
			}
		}
		return companyInfodata;
	}

	@Override
	public void setEmptyCellBySon() {
		mDiscussListView.setEmptyCellClass(CompanyCardEmptyCell.class);
	}

	@Override
	public void attentionCompanyStateChange(DataItemDetail info) {
		AppUtil.print("CompanyHomeActivity  coid  == "
				+ info.getString("attentionId"));
		// mCardId must be non-null here; events for any other company id are ignored.
		if (mCardId.equals(info.getString("attentionId"))) {
			mCardInfo.setBooleanValue("isattention",
					info.getBoolean("isattention"));
			// The fans count is recomputed from the new attention state, then the grid is rebuilt
			// so its fans item shows the new number.
			mCardInfo.setIntValue("fans_num",
					getFansNum(info.getBoolean("isattention")));
			mDiscussListView.mUserInfoView.setGridViewData(getOperationData());
		}
	}

	class CompanyCardEmptyCell extends FansListViewEmptyCell {

		@Override
		public void bindView() {
			super.bindView();
			// Height is the list's measured height minus 122dp in pixels; e.g. 1000px at density
			// 2.0 gives 1000 - 244 = 756px.
			setLayoutHeght(mDiscussListView.getMeasuredHeight()
					- (int) (122 * DeviceUtil.getScreenDensity()));
		}

		@Override
		public void bindData() {
			super.bindData();
			// Shows the icon and the "no discussion" text in place of the empty topic list.
			setEmptyCellText(R.drawable.fans_problem_silly,
					CompanyHomeActivity.this.getString(R.string.fans_company_nodiscuss_title));
		}

	}

}
