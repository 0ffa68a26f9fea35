/*
 * Shows one company's details as a page in a data view pager, and lets a logged-in user shield or
 * unshield that company with a toggle. Binding data resets the page. If logged in, it fetches the
 * shield status first and then starts the detail load; if logged out, it starts the detail load
 * directly, and that load reads a cache table before calling the API. When the details arrive,
 * setupCompanyView fills the name, info, labels, address, group row and web-link area from
 * mCoDetail. The read mark is written only after the data has loaded and the page has become
 * active, in either order, while shield changes run in a background task that updates mStatus, the
 * toggle, the cached status and the host activity's result.
 */
package com.quaranor.android.pages.jobdetail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.famouscompany.FamousGroupDetailActivity;
import com.quaranor.android.pages.jobdetail.jobdetail_util.AnalyzeLocationUtil;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowCompanyMsgActivity;
import com.quaranor.android.util.MapUtil;
import com.quaranor.android.util.builtin_map.BuiltInMapActivity;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.RoundImageView;
import com.quaranor.android.views.TagCloudLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.db.DataCacheModule;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.flip.DataViewPager;
import com.cysanix.lib_v1.flip.DataViewPagerDetail;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;

public class CompanyDetailView extends DataViewPagerDetail implements View.OnClickListener, ToggleButton.OnCheckedChangeListener {

	private ToggleButton mCheckBox;
	/**
	 * Last shield state known from the server or cache. onCheckChanged compares against it, so
	 * setting the toggle back to this value starts no request.
	 */
	private boolean mStatus;
	private TextView mEmpty;
	/**
	 * Company id taken, trimmed, from the pager item's coid. Every API and cache call keys on it,
	 * and it stays empty if mDetail is null.
	 */
	private String mCompanyId = "";
	private LoadingTextView mLoading;
	private ScrollView mScrollView;
	private View mLayout = null;
	/**
	 * These two flags gate setCompanyHasRead: bindPageData clears both, CompanyDetailTask sets the
	 * first, onPageActive sets the second, and the read mark is written only when both are true.
	 */
	private boolean mDataHasLoaded = false;
	private boolean mPageHasDisplayed = false;
	/**
	 * Holds the fetched company fields. Each load clears and refills it rather than replacing it,
	 * so the final reference stays valid.
	 */
	private final DataItemDetail mCoDetail = new DataItemDetail();
	private TagCloudLayout mCompayMessageViewGroup = null;

	/**
	 * Parallel to mCompayMessageKye: index i pairs an icon with a field key, so this array must be
	 * at least as long as the key array.
	 */
	private int[] mCompayMessageImage = new int[] { R.drawable.job_ico_company, R.drawable.job_ico_person, R.drawable.job_ico_major };
	private String[] mCompayMessageKye = new String[] { "cotype", "cosize", "indtype" };
	/**
	 * Key under which the shield status is stored in the CACHE_COMPANY_DETAIL_SHILD table; the
	 * same key is used for every company.
	 */
	private String mComStatus = "status";

	public CompanyDetailView(DataViewPager companyAllJob) {
		super(companyAllJob);
	}

	@Override
	public void onPageActive() {
		// Marks the page as shown and tries to record the read, which does nothing until the
		// detail load has also finished.
		mPageHasDisplayed = true;
		setCompanyHasRead();
	}

	@Override
	public void bindPageData() {
		// Clears both read flags and hides the scroll view behind the loading view, so nothing
		// shows until the new load completes.
		mDataHasLoaded = false;
		mPageHasDisplayed = false;
		mLoading.showLoadingView();
		mScrollView.setVisibility(View.GONE);
		if (mDetail != null) {
			mCompanyId = mDetail.getString("coid").trim();
		}

		// When logged in, the status task runs first and starts CompanyDetailTask only on success;
		// when logged out, the status is skipped and mStatus keeps its value.
		if (UserCoreInfo.hasLogined()) {
			new ComBlackStatusTask().execute("");
		} else {
			new CompanyDetailTask().execute("");
		}
	}

	@Override
	public void bindPageView() {
		// Looks views up in the inflated layout, so createPageView must already have run; mLayout
		// is null before that.
		mLoading = (LoadingTextView) findViewById(R.id.loadingview);
		mScrollView = (ScrollView) mLayout.findViewById(R.id.myScrollView);
		mEmpty = (TextView) mLayout.findViewById(R.id.textEmpty);
		mCompayMessageViewGroup = (TagCloudLayout) mLayout.findViewById(R.id.compay_message_viewgroup);
		mCompayMessageViewGroup.setmPaddingType(0);
		mCheckBox = (ToggleButton) mLayout.findViewById(R.id.company_ignore);
		mCheckBox.setOnCheckedChangeListener(this);

		initPageClickEvent();
	}

	@Override
	public View createPageView() {
		mLayout = LayoutInflater.from(getContext()).inflate(R.layout.company_detail_page, null);
		return mLayout;
	}

	private void initPageClickEvent() {
		// 全部职位
		RelativeLayout company_detail_other_jobs = (RelativeLayout) findViewById(R.id.company_detail_other_jobs);
		company_detail_other_jobs.setOnClickListener(this);

		// 全部职位需要判断
		int isShow = mDetail.getInt("isShow", 0);
		switch (isShow) {
		case 0:
			// 可以点击查看全部职位
			company_detail_other_jobs.setVisibility(View.VISIBLE);
			break;
		case 1:
			// 不可以查看
			company_detail_other_jobs.setVisibility(View.GONE);
			break;
		default:
			company_detail_other_jobs.setVisibility(View.VISIBLE);
		}

		// 巨头帮派
		RelativeLayout tableRow = (RelativeLayout) findViewById(R.id.company_group_row);
		tableRow.setOnClickListener(this);

		// 公司地址
		RelativeLayout tableRow1 = (RelativeLayout) findViewById(R.id.company_detail_caddr_row);
		tableRow1.setOnClickListener(this);

		RelativeLayout company_detail_passageway_layout = (RelativeLayout) mLayout.findViewById(R.id.company_detail_passageway_layout);
		company_detail_passageway_layout.setOnClickListener(this);
	}

	@Override
	public void onCheckChanged(View checkView, final boolean isChecked) {
		// A value equal to mStatus starts no request, so restoring the toggle to the known state
		// has no side effect.
		if (mStatus == isChecked) {
			return;
		}
		// When logged out, the request waits for a successful login; if the login does not
		// succeed, the task never runs.
		if (!UserCoreInfo.hasLogined()) {
			UserLoginActivity.RequireLogin((JobBasicActivity) getContext(), new UserLoginActivity.UserLoginCallBack() {
				@Override
				public void onLoginSuccess() {
					new AddOrDelCompanyBlackTask(isChecked).execute("");
				}
			});
			return;
		} else {
			new AddOrDelCompanyBlackTask(isChecked).execute("");
		}
	}

	private void setupCompanyView() {
		boolean jumpurl;
		// 设置公司名称
		TextView co = (TextView) findViewById(R.id.company_name);
		co.setText(mCoDetail.getString("coname"));
		// 设置公司信息
		setCoDetailRowItem(R.id.company_detail_coinfo, R.id.company_detail_jobinfo, "coinfo");

		if (!TextUtils.isEmpty(mCoDetail.getString("cojumpurl"))) {
			jumpurl = true;
		} else {
			jumpurl = false;
		}

		// The web-link area shows only when cojumpurl is non-empty and the pager item is not
		// flagged isfromblack; for example, a URL with isfromblack true still gives false.
		if (!mDetail.getBoolean("isfromblack") && jumpurl) {
			jumpurl = true;
		} else {
			jumpurl = false;
		}

		changeCompanyUi(jumpurl);

		// Builds key/icon pairs, then turns them into visible labels, dropping fields whose value
		// is blank.
		DataItemResult result = initViewLabelData(mCompayMessageKye, mCompayMessageImage);
		initTextImage(result, mCompayMessageViewGroup);

		// 设置公司地址
		setCoDetailRowItem(R.id.company_detail_caddr_row, R.id.campany_detail_caddr, "caddr");
		mScrollView.setVisibility(View.VISIBLE);
		mScrollView.scrollTo(0, 0);

		// Without a group id in the company's detail, both the group row and its divider line are hidden.
		int groupVisibility = mCoDetail.getString("groupid").trim().equals("") ? View.GONE : View.VISIBLE;
		findViewById(R.id.company_group_row).setVisibility(groupVisibility);
		findViewById(R.id.company_detail_group_line).setVisibility(groupVisibility);

		ViewGroup company_detail_coinfo = (ViewGroup) mLayout.findViewById(R.id.company_detail_coinfo);
		ViewGroup company_group_row = (ViewGroup) mLayout.findViewById(R.id.company_group_row);
		ViewGroup company_detail_coinfo_layout = (ViewGroup) mLayout.findViewById(R.id.company_detail_coinfo_layout);
		// The info block is hidden only when both the info row and the group row are gone; the
		// setCoDetailRowItem call above decides the first.
		if (company_detail_coinfo.getVisibility() == View.GONE && company_group_row.getVisibility() == View.GONE) {
			company_detail_coinfo_layout.setVisibility(View.GONE);
		} else {
			company_detail_coinfo_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据屏幕宽度设置TextView宽度（扣除40dp边距后取一半）
	 */
	private void setTextViewWidth(int viewID) {
		View view = findViewById(viewID);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Width is half of the screen minus 40dp; for example, 1080px at density 3 gives (1080 -
		// 120) / 2 = 480px.
		params.width = (int) ((DeviceUtil.getScreenPixelsWidth() - 40 * DeviceUtil.getScreenDensity()) / 2.0f);
		view.setLayoutParams(params);
	}

	/*
	 * 设置包含两个字段的详情行，两个值都为空时隐藏整行
	 */
	private void setCoDetailRowItem(int rowID, int layoutID1, int layoutID2, int textID1, int textID2, int dividerID, String textKey1, String textKey2) {
		// A null key leaves its value empty, so it counts as blank in the divider and row checks
		// below.
		String value1 = "";
		String value2 = "";
		TextView detailTextView1 = (TextView) findViewById(textID1);
		TextView detailTextView2 = (TextView) findViewById(textID2);

		if (textKey1 != null) {
			value1 = mCoDetail.getString(textKey1);

			detailTextView1.setText(value1);
			if (!"".equals(value1)) {
				detailTextView1.setText(value1);
			} else {
				findViewById(layoutID1).setVisibility(View.GONE);
			}
		}

		if (textKey2 != null) {
			value2 = mCoDetail.getString(textKey2);
			detailTextView2.setText(value2);
			if (!"".equals(value2)) {
				detailTextView2.setText(value2);
			} else {
				findViewById(layoutID2).setVisibility(View.GONE);
			}
		}

		// The divider and the row hide only when both values are empty; one filled value keeps
		// them visible while its blank partner's own layout stays gone.
		if (dividerID > 0) {
			View dividerView = findViewById(dividerID);
			dividerView.setVisibility(value1.length() <= 0 && value2.length() <= 0 ? View.GONE : View.VISIBLE);
		}

		RelativeLayout detailRow = (RelativeLayout) findViewById(rowID);
		detailRow.setVisibility(value1.length() <= 0 && value2.length() <= 0 ? View.GONE : View.VISIBLE);
	}

	private void setCoDetailRowItem(int rowID, int textID, String textKey1) {
		String detailValue = null;
		String detailValue1;
		TextView detailTextView = (TextView) findViewById(textID);
		if (textKey1 != null) {
			if (textID == R.id.campany_detail_caddr) {
				detailValue1 = mCoDetail.getString(textKey1).trim();
			} else {
				detailValue1 = mCoDetail.getString(textKey1).trim();
			}

			// The value is trimmed, so text made only of whitespace hides the row; a null key
			// leaves detailValue null, which also hides it.
			if (!"".equals(mCoDetail.getString(textKey1).trim())) {
				detailValue = detailValue1;
			} else {
				detailValue = "";
			}
		}

		detailTextView.setText(detailValue);

		RelativeLayout detailRow = (RelativeLayout) findViewById(rowID);
		if (detailValue != null && detailValue.length() > 0) {
			detailRow.setVisibility(View.VISIBLE);
		} else {
			detailRow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compay_information_layout:
			if (!TextUtils.isEmpty(mCoDetail.getString("cojumpurl"))) {
				ShowCompanyMsgActivity.showWebPage((BasicActivity) getContext(), "", mCoDetail.getString("cojumpurl"));
			}
			break;
		case R.id.company_detail_other_jobs:
			CompanyAllJobActivity.showCompanyAllJob((JobBasicActivity) getContext(), mCoDetail.getString("coid"));
			break;
		case R.id.company_detail_caddr_row:
			// Both coordinates must be non-empty to open the built-in map; otherwise the location
			// is resolved in the background from the coid, name and caddr.
			if (!mCoDetail.getString("lon").equals("") && !mCoDetail.getString("lat").equals("")) {
				// 显示内置地图
				MapUtil.MapAddressParam mapAddress = new MapUtil.MapAddressParam();
				mapAddress.mAddress = mCoDetail.getString("caddr");
				mapAddress.mAgency = mCoDetail.getString("coname");
				// mLatitude and mLongitude are static fields of MapAddressParam, so they are
				// shared across instances rather than carried by mapAddress.
				MapUtil.MapAddressParam.mLatitude = StrUtil.toDouble(mCoDetail.getString("lat"));
				MapUtil.MapAddressParam.mLongitude = StrUtil.toDouble(mCoDetail.getString("lon"));
				BuiltInMapActivity.startBuiltInMapActivity((JobBasicActivity) getContext(), getContext().getString(R.string.job_detail_title_company_address),
						mapAddress);
			} else {
				// 解析获取
				new AnalyzeLocationUtil((JobBasicActivity) getContext(), mCoDetail.getString("coid"), mCoDetail.getString("coname"), mCoDetail
						.getString("caddr")).execute("");
			}
			break;
		case R.id.company_detail_passageway_layout:
			if (!TextUtils.isEmpty(mCoDetail.getString("cojumpurl"))) {
				ShowCompanyMsgActivity.showWebPage((BasicActivity) getContext(), "", mCoDetail.getString("cojumpurl"));
			}
			break;
		case R.id.company_group_row: {
			FamousGroupDetailActivity.showGroupDetailActivity((JobBasicActivity) getContext(), mCoDetail.getString("groupid").trim());
			break;
		}
		default:
			break;
		}
	}

	private class ComBlackStatusTask extends SilentTask {
		@Override
		protected DataItemResult doInBackground(String... params) {
			DataItemResult result = new DataItemResult();

			// If the last adapter item is flagged isfromblack, status 1 is returned without a
			// network call.
			if (mAdapter.getItem(mAdapter.getCount() - 1).getBoolean("isfromblack")) {
				result.hasError = false;
				result.statusCode = 1;
			} else {
				result = ApiUser.get_shieldco_status(mCompanyId);
			}

			return result;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On success, mStatus follows statusCode 1, and only then does the detail load start.
			// On failure, the loading view offers a retry of this task and the status is forced to
			// 0.
			if (!result.hasError) {
				mStatus = (result.statusCode == 1);

				new CompanyDetailTask().execute("");
			} else {
				mLoading.showErrorLoadingView(result.message);
				mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int viewId) {
						new ComBlackStatusTask().execute("");
					}
				});
				mStatus = false;
				result.statusCode = 0;
			}
			// Both branches store the status code under mComStatus and push mStatus to the toggle,
			// so a failed fetch leaves the toggle unchecked.
			AppCoreInfo.getCacheDB().setIntValue("CACHE_COMPANY_DETAIL_SHILD", mComStatus, result.statusCode);
			mCheckBox.setChecked(mStatus);
		}
	}

	private void setCompanyHasRead() {
		// Called from both CompanyDetailTask and onPageActive; it goes past this check only on
		// whichever call comes second.
		if (!mDataHasLoaded || !mPageHasDisplayed) {
			return;
		}

		// On a later visit, the toggle is restored from the shield status fetched for this
		// company, which is always false when logged out. A first visit instead marks this detail
		// as read and stores the coid with value 1 in CACHE_COMPANY_DETAIL.
		if (mDetail.getBoolean("STORE.CACHE_COMPANY_DETAIL.HAS_READ")) {
			mStatus = UserCoreInfo.hasLogined() && mStatus;
			mCheckBox.setChecked(mStatus);
		} else {
			mDetail.setBooleanValue("STORE.CACHE_COMPANY_DETAIL.HAS_READ", true);
			String coid = mDetail.getString("coid").trim();
			AppCoreInfo.getCacheDB().setIntValue("CACHE_COMPANY_DETAIL", coid, 1L);

		}
	}

	private class CompanyDetailTask extends SilentTask {
		public CompanyDetailTask() {
			super((JobBasicActivity) getContext());
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			final String table = "CACHE_COMPANY_DETAIL";
			// Entries in the cache table are cleared with the 604800 limit before the read, so a
			// removed entry is fetched again from the API.
			AppCoreInfo.getCacheDB().clearItemsDataType(table, null, 604800);
			DataItemResult result = DataCacheModule.getItemsCache(table, mCompanyId);
			// A cache miss calls the API, and only results that pass isValidDetailData are saved
			// back to the cache.
			if (result == null) {
				result = ApiJob.get_co_info(mCompanyId);
				if (result.isValidDetailData()) {
					DataCacheModule.saveItemsCache(table, mCompanyId, result);
				}
			}
			return result;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				mLoading.showErrorLoadingView(result.message);
				// The retry restarts from ComBlackStatusTask, which starts this task again on
				// success.
				mLoading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int viewId) {
						new ComBlackStatusTask().execute("");
					}
				});
				return;
			}
			mCoDetail.clear().append(result.detailInfo);

			mLoading.hiddenLoadingView();

			setupCompanyView();

			// Set only after a successful load, so a failed load never writes the read mark.
			mDataHasLoaded = true;

			setCompanyHasRead();

			// An empty detail hides the scroll view that setupCompanyView just showed and displays
			// the empty text instead.
			if (result.detailInfo.getCount() > 0) {
				mScrollView.setVisibility(View.VISIBLE);
				mEmpty.setVisibility(View.GONE);
			} else {
				mScrollView.setVisibility(View.GONE);
				mEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	private class AddOrDelCompanyBlackTask extends SilentTask {
		/**
		 * Requested state captured when the toggle changed: true calls set_shieldco, false calls
		 * del_shieldco.
		 */
		boolean isChecked;

		private AddOrDelCompanyBlackTask(boolean isChecked) {
			super((JobBasicActivity) getContext());
			this.isChecked = isChecked;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips((JobBasicActivity) getContext(), AppMain.getApp().getString(R.string.resume_home_quickapply_title));
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return isChecked ? ApiUser.set_shieldco(mCompanyId) : ApiUser.del_shieldco(mCompanyId, "");
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			TipDialog.hiddenWaitingTips();
			if (result.hasError) {
				// Code -1 shows an alert and restores the toggle only when the alert is dismissed;
				// -2 shows the message but accepts the requested state; any other error restores
				// the toggle at once.
				if (result.statusCode == -1) {
					TipDialog.showAlert(getContext().getString(R.string.com_detail_set_black_than_max_num), new TipDialogActivity.DialogActivityOnClickLisenter() {
						@Override
						public void onClick(int keyValue) {
							mCheckBox.setChecked(mStatus);
						}
					});
				} else if (result.statusCode == -2) {
					TipDialog.showTips(result.message);
					mStatus = isChecked;
					mCheckBox.setChecked(mStatus);
				} else {
					TipDialog.showTips(result.message);
					mCheckBox.setChecked(mStatus);
				}
			} else {
				TipDialog.showTips(R.string.resume_home_quickapply_title_done);
				mStatus = isChecked;
				mCheckBox.setChecked(mStatus);
				Activity activity = (Activity) getContext();
				// A shielded company sets RESULT_CANCELED on the host activity, and an unshielded
				// one sets RESULT_OK.
				if (mStatus) {
					activity.setResult(Activity.RESULT_CANCELED);
				} else {
					activity.setResult(Activity.RESULT_OK);
				}
			}
			// Whatever the outcome, the current mStatus is written to the shield cache, so after
			// -1 or another error the unchanged state is stored.
			int status = mStatus ? 1 : 0;
			AppCoreInfo.getCacheDB().setIntValue("CACHE_COMPANY_DETAIL_SHILD", mComStatus, status);
		}
	}

	private void changeCompanyUi(boolean isShow) {

		RelativeLayout jobdetail_company_icon_layout = (RelativeLayout) mLayout.findViewById(R.id.jobdetail_company_icon_layout);
		RelativeLayout job_plat_arrow_layout = (RelativeLayout) mLayout.findViewById(R.id.job_plat_arrow_layout);
		RelativeLayout company_detail_passageway_layout = (RelativeLayout) mLayout.findViewById(R.id.company_detail_passageway_layout);

		RelativeLayout compay_information_layout = (RelativeLayout) mLayout.findViewById(R.id.compay_information_layout);

		if (isShow) {
			jobdetail_company_icon_layout.setVisibility(View.VISIBLE);
			job_plat_arrow_layout.setVisibility(View.VISIBLE);

			company_detail_passageway_layout.setVisibility(View.VISIBLE);
			// Only this branch attaches the info layout's click listener, which opens cojumpurl in
			// onClick.
			compay_information_layout.setOnClickListener(this);

			String url = mCoDetail.getString("logo");
			RoundImageView roundImageViewDefault = (RoundImageView) findViewById(R.id.jobdetail_company_icon_default);
			int round = DeviceUtil.dip2px(4);
			roundImageViewDefault.setmRoundHeight(round);
			roundImageViewDefault.setmRoundWidth(round);
			RoundImageView roundImageView = (RoundImageView) findViewById(R.id.jobdetail_company_icon);
			roundImageView.setmRoundHeight(round);
			roundImageView.setmRoundWidth(round);
			// Rounded corners are set on both image views, but only roundImageView receives the
			// downloaded logo; with an empty logo URL, nothing is downloaded.
			if (!TextUtils.isEmpty(url)) {
				new ImageDownLoadUtil().download((JobBasicActivity) getContext(), url, roundImageView, R.drawable.job_plat_logo);
			}
		} else {
			jobdetail_company_icon_layout.setVisibility(View.GONE);
			job_plat_arrow_layout.setVisibility(View.GONE);
			company_detail_passageway_layout.setVisibility(View.GONE);
		}

	}

	/*
	 * 初始化标签数据（字段key与对应图标）
	 */
	private DataItemResult initViewLabelData(String[] keyList, int[] imageList) {
		DataItemResult result = new DataItemResult();
		// Indexes imageList with the same i as keyList; for example, i = 2 pairs indtype with
		// job_ico_major.
		for (int i = 0; i < keyList.length; i++) {
			DataItemDetail dataItemDetail = new DataItemDetail();
			String key = keyList[i];
			int image = imageList[i];
			dataItemDetail.setIntValue("image", image);
			dataItemDetail.setStringValue("key", key);
			result.addItem(dataItemDetail);
		}

		return result;
	}

	private void initTextImage(DataItemResult data, TagCloudLayout viewGroup) {
		// The null check is on mDetail, not mCoDetail; a null pager item hides the whole label
		// group.
		if (mDetail != null) {
			DataItemResult varResult = new DataItemResult();
			for (DataItemDetail key : data) {
				DataItemDetail varItem = new DataItemDetail();
				String var;
				// indtype joins indtype1 and indtype2 with a space. If both are empty, the lone
				// space trims to empty and the label is skipped.
				if (key.getString("key").equals("indtype")) {
					var = mCoDetail.getString("indtype1").trim() + " " + mCoDetail.getString("indtype2").trim();
				} else if (key.getString("key").equals("language")) {
					var = mCoDetail.getString("language1").trim() + " " + mCoDetail.getString("language2").trim();
				} else {
					var = mCoDetail.getString(key.getString("key"));
				}
				if (TextUtils.isEmpty(var.trim())) {
					continue;
				}
				varItem.setBooleanValue("isNull", false);
				varItem.setStringValue("varData", var);
				varItem.setIntValue("imageId", key.getInt("image"));
				varResult.addItem(varItem);
			}
			// Only non-blank fields reach the adapter, each with its text and icon id; if all are
			// blank, the adapter gets an empty result.
			JobLabelAdapter adapter = new JobLabelAdapter(varResult, getContext());
			viewGroup.setAdapter(adapter);
		} else {
			viewGroup.setVisibility(View.GONE);
		}
	}

}
