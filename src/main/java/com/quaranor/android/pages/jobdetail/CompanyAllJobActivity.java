/*
 * Lists the jobs of one company in a paged list, with the company's own details shown as an extra
 * header row at the top. A DataLoader fetches each page of 20 through ApiJob.get_co_alljob,
 * inserts the header on the first page and posts the UI updates back through runOnUiThread: the
 * empty notice, the job count and the filter button state. Tapping the header opens
 * CompanyDetailActivity, and tapping a job opens JobDetailActivity with a copy of the list minus
 * the header. The top-right button opens an area picker, and its result, handled in
 * onBasicActivityResult, sets mCoArea and reloads the list. The screen state survives recreation
 * through onSaveInstanceState and recoveryData, which use the same keys.
 */
package com.quaranor.android.pages.jobdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.picker.FilterDataDictPicker;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.TagCloudLayout;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

import java.util.regex.Pattern;

public class CompanyAllJobActivity extends JobBasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private CommonTopView mTopview;
	/**
	 * Empty area is the starting value of mCoArea until the area picker returns a code.
	 */
	private final static String DEFAULT_AREA = "";
	private String mCompanyID = null;
	private String mCoArea = DEFAULT_AREA;

	private DataListView mJobListView = null;
	private TextView mTitleText = null;

	/**
	 * Set on any row tap, so that onResume re-binds the list when the user comes back.
	 */
	private boolean mHasOpenedDetailPage = false;

	/**
	 * Only the company ID travels in the extras, under the key that onInitParams reads back.
	 */
	public static void showCompanyAllJob(Activity rootActivity, String companyID) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, CompanyAllJobActivity.class);
		bundle.putString("companyID", companyID);
		intent.putExtras(bundle);
		rootActivity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		mCompanyID = bundle.getString("companyID");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.company_all_jobs);

		mTopview = (CommonTopView) findViewById(R.id.topView);
		mTopview.setRightImageResource(R.drawable.common_title_shaixuan_selector);
		// Passing 0 hides the count until the first page reports a total.
		this.showCountOnTitleBar(0);

		mTitleText = (TextView) findViewById(R.id.app_title);

		mJobListView = (DataListView) findViewById(R.id.company_all_jobs_list);
		mJobListView.setDivider(null);

		mJobListView.setOnItemClickListener(this);
		// Rows are keyed by their jobid field.
		mJobListView.getListData().setItemUniqueKeyName("jobid");
		mJobListView.setDataCellSelector(new DataListCellSelector() {
			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { CompanyJobListCell.class,
						CompanyJobListHeaderCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int cellIndex) {
				DataItemDetail itemDetail = adapter.getListData().getItem(
						cellIndex);
				if (itemDetail != null)
					if (itemDetail.getBoolean("isHeader"))
						return CompanyJobListHeaderCell.class;
				return CompanyJobListCell.class;
			}
		});
		mJobListView.getDataListAdapter().setPageSize(20);

		// Saved rows are restored before the loader is set, so a recreated screen shows its old
		// list and selected row again.
		if (savedInstanceState != null) {
			this.recoveryData(savedInstanceState);
		}

		mJobListView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageIndex, int pageSize) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The filter button stays disabled while a page loads; the result callback
						// below enables it again, on success or error.
						mTopview.setRightImageButtonClickable(false);

					}
				});

				final DataItemResult items = ApiJob.get_co_alljob(
						mCompanyID, mCoArea, pageIndex, pageSize);

				final DataItemDetail detailInfo = items.detailInfo.Copy();
				if (detailInfo != null) {
					// maxCount is adjusted so that it counts the header row too. For example, a
					// company with 5 jobs gives 6, and showCountOnTitleBar subtracts 1 to show 5.
					// If the company details have fields but no valid job list came back, the
					// total becomes 1, the header alone, which shows as 0.
					if (detailInfo.getCount() > 0 && !items.isValidListData()) {
						items.maxCount = 1;
					} else {
						// On every page the count includes the header row, as the list does.
						items.maxCount++;
					}
				}

				// company info is shown as the first row of the list
				detailInfo.setBooleanValue("isHeader", true);

				// The company info goes in front of the first page's jobs so it renders as the
				// first row.
				if (pageIndex <= 1) {
					items.addItem(0, detailInfo);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!items.hasError) {
							// The empty notice shows, on the first page, when only the header row
							// exists or when the company details are empty.
							if (pageIndex <= 1 && (items.getDataCount() <= 1
									|| detailInfo.getCount() <= 0)) {
								findViewById(R.id.job_detail_other_job_null)
										.setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.job_detail_other_job_null)
										.setVisibility(View.GONE);
							}
							// The title count changes only on success; on error the notice is
							// hidden and the previous count stays.
							showCountOnTitleBar(items.maxCount);
							mTopview.setRightImageButtonClickable(true);
						} else {
							findViewById(R.id.job_detail_other_job_null)
									.setVisibility(View.GONE);
							mTopview.setRightImageButtonClickable(true);
						}
					}
				});
				return items;
			}
		});
	}

	/**
	 * Reads back the keys written by onSaveInstanceState. It needs mTitleText and mTopview already
	 * found, which setupViews does before calling it. The saved rows are appended to the list, the
	 * cells are re-bound and the saved row is selected again.
	 */
	private void recoveryData(Bundle savedInstanceState) {
		DataItemResult data = savedInstanceState.getParcelable("listData");
		int selectedItemPosition = savedInstanceState
				.getInt("selectedItemPosition");

		mCoArea = savedInstanceState.getString("coArea");
		mCompanyID = savedInstanceState.getString("companyID");
		mTitleText.setText(savedInstanceState.getString("titleText"));
		mTopview.setRightImageButtonClickable(
				savedInstanceState.getBoolean("chooseButtonClickable"));

		if (data != null && mJobListView != null) {
			this.showCountOnTitleBar(data.maxCount);
			mJobListView.appendData(data);
			mJobListView.statusChangedNotify();
			mJobListView.setSelection(selectedItemPosition);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mHasOpenedDetailPage) {
			// Re-binding makes each job cell check jobHasRead again, so a job that was just opened
			// turns grey.
			mJobListView.statusChangedNotify();
		}
	}

	/**
	 * maxcount includes the header row, so the number shown is maxcount - 1: 21 shows 20, 1 shows
	 * 0, and 0 or less hides the count.
	 */
	protected void showCountOnTitleBar(int maxcount) {
		TextView tv = mTopview.getCountTitle();
		if (null != tv) {
			if (maxcount > 0) {
				String s = String.format(
						getString(R.string.common_text_list_maxcount),
						maxcount - 1);
				tv.setText(s);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		DataItemDetail item = mJobListView.getListData().getItem(position);

		// The header row opens the company page with HIDE_COM.
		if (item != null && item.getBoolean("isHeader")) {
			CompanyDetailActivity.showCompanyDetail(this, mCompanyID,
					CompanyDetailActivity.HIDE_COM);
		} else {
			// The job detail pager gets a copy of the list without the header at index 0. The
			// tapped position therefore moves down by one: row 3 here is index 2 there.
			DataItemResult listData = mJobListView.getDataListAdapter()
					.getListData();
			DataItemResult listData2 = new DataItemResult();
			listData2.appendItems(listData);
			listData2.removeByIndex(0);

			DataListAdapter adapter = new DataListAdapter(this);
			adapter.replaceData(listData2);

			JobDetailActivity.showJobInfo(this, adapter, position - 1);
		}
		mHasOpenedDetailPage = true;
	}

	public void onClick(View v) {
		ButtonBlockUtil.block300ms(v);
		switch (v.getId()) {

		case R.id.rightImageButton: {
			// The dict type passed here is the value onBasicActivityResult checks before it
			// applies the picker's result.
			FilterDataDictPicker.showDataDict(this, mCoArea, mCompanyID,
					"filter_company_job_area");
		}
			break;

		}
	}

	public void onBasicActivityResult(int resultcode, Bundle bundle) {
		if (bundle.getBoolean("dataDictCallback")) {
			DataItemDetail detailInfo = bundle
					.getParcelable("resultDataItem");
			String dictType = bundle.getString("dictType");

			if (dictType.equals("filter_company_job_area")) {
				if (detailInfo != null) {
					mCoArea = detailInfo.getString("code");
					String areaName = detailInfo.getString("value");

					// A null, empty or all-zero code such as "000" drops the area name from the
					// title, so the title is just the activity title. Any other code puts its name
					// and a space in front of the title.
					if (mCoArea == null
							|| mCoArea.length() < 1
							|| Pattern.matches("^0+$", mCoArea)) {
						areaName = "";
					} else {
						areaName += " ";
					}
					// The count is hidden until the reloaded first page reports its total.
					// refreshData reloads the list through the DataLoader, which uses the new
					// mCoArea.
					this.showCountOnTitleBar(0);
					setTitle(areaName
							+ getString(R.string.activity_title_company_alljob));
					mJobListView.refreshData();
				}
			}
		}
	}

	/**
	 * Renders the header row: the company name, plus a tag row of company facts, each with its
	 * icon.
	 */
	private class CompanyJobListHeaderCell extends DataListCell {
		private TextView mCompanyName;
		private TagCloudLayout mCompayMessageViewGroup = null;

		/**
		 * Icons and keys are paired by index, so both arrays must keep the same length and order.
		 */
		private int[] mCompayMessageImage = {
				R.drawable.job_ico_company, R.drawable.job_ico_person,
				R.drawable.job_ico_major, };
		private String[] mCompayMessageKye = {
				"cotype", "cosize",
				"indtype" };

		@Override
		public int getCellViewLayoutID() {
			return R.layout.company_joblist_header_cell_layout;
		}

		@Override
		public void bindView() {
			mCompayMessageViewGroup = (TagCloudLayout) findViewById(R.id.compay_message_viewgroup);
			mCompayMessageViewGroup.setmPaddingType(0);

			mCompanyName = (TextView) findViewById(R.id.company_name);
		}

		@Override
		public void bindData() {
			// The name is trimmed first, so a name made only of spaces leaves the text empty.
			String name = mDetail.getString("coname").trim();
			if (!TextUtils.isEmpty(name)) {
				mCompanyName.setText(name);
			} else {
				mCompanyName.setText("");
			}
			DataItemResult result = initViewLabelData(mCompayMessageKye,
					mCompayMessageImage);

			initTextImage(result, mCompayMessageViewGroup, mDetail);
		}
	}

	/**
	 * Builds one item per key, holding the key and the icon at the same index; image must be at
	 * least as long as key.
	 */
	private DataItemResult initViewLabelData(String[] key, int[] image) {
		DataItemDetail itemDetail = null;
		DataItemResult result = new DataItemResult();
		for (int i = 0; i < key.length; i++) {
			itemDetail = new DataItemDetail();
			String labelkey = key[i];
			int imageId = image[i];
			itemDetail.setIntValue("image", imageId);
			itemDetail.setStringValue("key", labelkey);
			result.addItem(itemDetail);
		}
		return result;
	}

	/**
	 * Turns each key into label text from the company details. indtype joins indtype1 and indtype2
	 * with a space, language joins language1 and language2 the same way, and any other key is read
	 * directly. Keys whose text is blank after trimming are left out, so the tag row lists only
	 * the facts that have a value. Nothing is set when mDetail is null.
	 */
	private void initTextImage(DataItemResult result,
			TagCloudLayout viewGroup, DataItemDetail mDetail) {
		if (mDetail != null) {
			DataItemResult itemResult = new DataItemResult();
			for (DataItemDetail item : result) {
				DataItemDetail detail = new DataItemDetail();
				String data;
				if (item.getString("key").equals("indtype")) {
					data = mDetail.getString("indtype1").trim() + " "
							+ mDetail.getString("indtype2").trim();
				} else if (item.getString("key").equals("language")) {
					data = mDetail.getString("language1").trim() + " "
							+ mDetail.getString("language2").trim();
				} else {
					data = mDetail.getString(item.getString("key"));
				}
				if (!TextUtils.isEmpty(data.trim())) {
					detail.setBooleanValue("isNull", false);
					detail.setStringValue("varData", data);
					detail.setIntValue("imageId", item.getInt("image"));
					itemResult.addItem(detail);
				}
			}
			JobLabelAdapter adapter = new JobLabelAdapter(itemResult, this);
			viewGroup.setAdapter(adapter);
		}
	}

	/**
	 * Renders one job row: bindView finds the views once, and bindData fills them for the current
	 * item.
	 */
	private class CompanyJobListCell extends DataListCell {
		private TextView mJobName;
		private TextView mReleaseDate;
		private TextView mJobArea;
		private TextView mPeopleCount;
		private TextView mSalary;
		private Drawable mInterlDrawable;
		private View mDividerView;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.company_all_jobs_item;
		}

		@Override
		public void bindView() {
			// The internship tag is loaded once per cell and reused by bindData.
			mInterlDrawable = AppMain
					.getApp()
					.getResources()
					.getDrawable(R.drawable.job_tag_internship);

			mJobName = (TextView) findViewById(R.id.name);
			mReleaseDate = (TextView) findViewById(R.id.release_date);
			mJobArea = (TextView) findViewById(R.id.area);
			mPeopleCount = (TextView) findViewById(R.id.count);
			mSalary = (TextView) findViewById(R.id.company_other_job_salary);
			mDividerView = findViewById(R.id.divider_line);
		}

		@Override
		public void bindData() {
			// The last row in the adapter gets the plain grey colour line; every other row gets
			// the line drawable.
			if (mAdapter.getDataCount() - 1 == mPosition) {
				mDividerView.setBackgroundResource(R.color.grey_d4d4d4);

			} else {
				mDividerView
						.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
			String jobNum = AppMain.getApp().getString(
					R.string.company_alljobs_job_num);
			mPeopleCount.setText(jobNum + " " + mDetail.getString("jobnum"));

			// Jobs already opened, as JobDetailActivity.jobHasRead reports, are drawn fully in
			// grey; the others use the normal colours, with the salary in orange.
			if (JobDetailActivity.jobHasRead(mDetail.getString("jobid"))) {
				mJobName.setTextColor(CompanyAllJobActivity.this.getResources().getColor(
						R.color.grey_999999));
				mSalary.setTextColor(CompanyAllJobActivity.this.getResources().getColor(R.color.grey_999999));
				mReleaseDate.setTextColor(CompanyAllJobActivity.this.getResources().getColor(
						R.color.grey_999999));
				mJobArea.setTextColor(CompanyAllJobActivity.this.getResources().getColor(R.color.grey_999999));
				mPeopleCount.setTextColor(CompanyAllJobActivity.this.getResources().getColor(
						R.color.grey_999999));
			} else {
				mJobName.setTextColor(CompanyAllJobActivity.this.getResources().getColor(R.color.grey_444444));
				mSalary.setTextColor(CompanyAllJobActivity.this.getResources().getColor(R.color.orange_ffa514));
				mReleaseDate.setTextColor(CompanyAllJobActivity.this.getResources().getColor(
						R.color.grey_666666));
				mJobArea.setTextColor(CompanyAllJobActivity.this.getResources().getColor(R.color.grey_666666));
				mPeopleCount.setTextColor(CompanyAllJobActivity.this.getResources().getColor(
						R.color.grey_666666));
			}

			
			mJobName.setText(mDetail.getString("jobname"));
			mReleaseDate.setText(mDetail.getString("issuedate"));
			mJobArea.setText(mDetail.getString("jobarea"));
			mSalary.setText(mDetail.getString("providesalary"));
			
			// Both branches set the drawable, so a re-bound cell never keeps the internship tag of
			// an earlier job.
			if (mDetail.getBoolean("isintern")) {
				mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null,
						mInterlDrawable, null);
			} else {
				mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys here must match the ones recoveryData reads.
		if (outState != null) {
			outState.putParcelable("listData", mJobListView.getListData());
			outState.putInt("selectedItemPosition",
					mJobListView.getSelectedItemPosition());
			outState.putString("companyID", mCompanyID);
			outState.putString("coArea", mCoArea);
			outState.putString("titleText", mTitleText.getText().toString());
			outState.putBoolean("chooseButtonClickable", mTopview
					.getRightImageButton().isClickable());
		}
		super.onSaveInstanceState(outState);
	}
}
