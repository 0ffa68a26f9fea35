/*
 * Shows company details in a swipeable DataViewPager, with one CompanyDetailView page per list
 * item. The list comes from one of three places: an adapter handed over through
 * ObjectSessionStore, saved instance state, or, when neither gives one, a single item built from
 * the company ID, show type and isfromblack flag in the extras. onResume binds the adapter and
 * start index to the pager each time the screen comes back. companyHasRead checks the cache
 * database to see whether a company is marked as read.
 */
package com.quaranor.android.pages.jobdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.flip.DataViewPager;
import com.cysanix.lib_v1.flip.DataViewPagerLoadingView;
import com.cysanix.lib_v1.list.DataListAdapter;

public class CompanyDetailActivity extends JobBasicActivity {
	private String mCompanyId = "";
	private DataViewPager mPageFlipView = null;

	private DataListAdapter mAdapter = null;
	private int mIndex;
	private int mIsType = 0;
	private CommonTopView mTopview;
	private boolean mIsFromBlack;
	public final static int SHOW_COM = 0;
	public final static int HIDE_COM = 1;

	/**
	 * Any type other than 1 is stored as SHOW_COM. The screen is started for a result with request
	 * code 0.
	 */
	public static void showCompanyDetail(Activity rootActivity,
			String companyId, int type, boolean isfromBlack) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, CompanyDetailActivity.class);
		bundle.putString("companyId", companyId);
		bundle.putBoolean("isfromblack", isfromBlack);
		switch (type) {
		case 0:
			bundle.putInt("isShow", SHOW_COM);
			break;
		case 1:
			bundle.putInt("isShow", HIDE_COM);
			break;
		default:
			bundle.putInt("isShow", SHOW_COM);
			break;
		}
		intent.putExtras(bundle);
		rootActivity.startActivityForResult(intent, 0);
	}

	/**
	 * Same as above, with isfromBlack false.
	 */
	public static void showCompanyDetail(Activity rootActivity,
			String companyId, int type) {
		showCompanyDetail(rootActivity, companyId, type, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null)
			mPageFlipView.setupData(mAdapter, mIndex, CompanyDetailView.class);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// The adapter is popped from ObjectSessionStore under the key passed in mDataAdapter. The
		// company extras are read only when companyId is present; otherwise mIsType and
		// mIsFromBlack keep their defaults.
		this.mAdapter = (DataListAdapter) ObjectSessionStore.popObject(bundle
				.getString("mDataAdapter"));
		if (bundle.getString("companyId") != null) {
			mCompanyId = bundle.getString("companyId");
			mIsType = bundle.getInt("isShow", SHOW_COM);
			mIsFromBlack = bundle.getBoolean("isfromblack", false);
		}
	}

	/**
	 * maxCount is set to the item count, so the restored list is treated as complete. When state
	 * is restored but neither this list nor onInitParams gave an adapter, the activity finishes
	 * before setupViews builds its one-item fallback.
	 */
	private void recoveryData(Bundle savedInstanceState) {
		DataItemResult mListData = savedInstanceState.getParcelable("mListData");
		if (mListData != null) {
			mListData.maxCount = mListData.getDataCount();
			this.mAdapter = new DataListAdapter(this);
			this.mAdapter.appendData(mListData, true);
			this.mIndex = savedInstanceState.getInt("startIndex", mIndex);
			this.mPageFlipView.setupData(this.mAdapter, this.mIndex,
					CompanyDetailView.class);
		}
		if (this.mAdapter == null) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved without both an adapter and a pager; the current page becomes the start
		// index on recovery.
		if (outState != null && mAdapter != null && mPageFlipView != null) {
			outState.putParcelable("mListData", mAdapter.getListData());
			outState.putInt("startIndex", mPageFlipView.getPageCurrentIndex());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.company_detail);

		mPageFlipView = (DataViewPager) findViewById(R.id.company_flipview);
		mPageFlipView.setLoadingView(new CompanyDetailLoadingView(this));

		if (null != savedInstanceState) {
			recoveryData(savedInstanceState);
		}

		mTopview = (CommonTopView) findViewById(R.id.topView);
		mTopview.setVisibility(View.VISIBLE);
		mTopview.setAppTitle(R.string.activity_title_company_info);

		// The fallback list has one item, so the pager shows a single page for mCompanyId, and
		// mIndex stays 0.
		if (mAdapter == null) {
			mAdapter = new DataListAdapter(this);
			DataItemResult result = new DataItemResult();
			DataItemDetail itemDetail = new DataItemDetail();
			itemDetail.setStringValue("coid", mCompanyId);
			itemDetail.setIntValue("isShow", mIsType);
			itemDetail.setBooleanValue("isfromblack", mIsFromBlack);
			result.addItem(itemDetail);

			mAdapter.appendData(result, false);
		}

		this.isFirstRun("CORE_APP_TIPS_COMPANY_DETAIL_KEY",
				R.drawable.shield);
	}

	private class CompanyDetailLoadingView extends LoadingTextView implements
			DataViewPagerLoadingView {
		public CompanyDetailLoadingView(Context context) {
			super(context);
			// The loading view fills the pager area with a grey background.
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			setBackgroundColor(getResources().getColor(
					R.color.grey_f7f7f7));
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

	/**
	 * A company counts as read only when the cache holds 1 for its trimmed ID, so id must be
	 * non-null.
	 */
	public static boolean companyHasRead(String id) {
		return AppCoreInfo.getCacheDB().getIntValue(
				"CACHE_COMPANY_DETAIL", id.trim()) == 1;
	}
}
