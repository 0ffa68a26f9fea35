/*
 * Shows a paged list of campus recruitment progress entries for one area, filtered by industry and
 * by status. The area code and name come in through the launch bundle, and the two filter codes
 * start empty and are changed by the dictionary pickers that open from the two filter buttons.
 * Each page is fetched through the DataLoader with the current area, industry and status codes.
 * Each row shows an interview state and an exam state, a share button, and a checkbox that follows
 * or unfollows the entry on a background thread. A picker result that changes a filter code
 * refreshes the adapter, which fetches again from the first page.
 */
package com.quaranor.android.pages.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.contentshare.ContentShareUtil;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

public class CampusProgressListActivity extends BasicActivity implements

		View.OnClickListener {
	/**
	 * Both the row cells and the data loader read from this list, so it must be set before any row
	 * is drawn.
	 */
	private DataListView campusProgressListView = null;
	private Button campusProgressStatusFilterButton = null;
	private Button campusProgressIndustryFilterButton = null;
	/**
	 * The area code is sent to the server and passed to both pickers, and the area name is used
	 * for the title and copied into every fetched row.
	 */
	private String areaCode = "";
	private String areaName = "";
	/**
	 * The status and industry codes start empty and are sent as they are in every page request, so
	 * an empty code goes to the server until a picker returns a value.
	 */
	private String statusCode = "";
	private String statusName = "";
	private String industryCode = "";
	private String industryName = "";

	/**
	 * Set from the latest picker result only, so it says whether that one pick changed its filter,
	 * not whether any filter differs from the start.
	 */
	private boolean dataHasChanged = false;

	/**
	 * Passes the city code and name as "areaCode" and "areaName" extras, the keys onInitParams
	 * reads back.
	 */
	public static void showCampusProgressList(BasicActivity act,
			String campusCurrentCityCode, String campusCurrentCityName) {
		Intent it = new Intent();
		Bundle data = new Bundle();
		it.setClass(act, CampusProgressListActivity.class);
		data.putString("areaCode", campusCurrentCityCode);
		data.putString("areaName", campusCurrentCityName);
		it.putExtras(data);
		act.startActivity(it);
	}

	@Override
	protected void onInitParams(Bundle data) {
		areaCode = data.getString("areaCode");
		areaName = data.getString("areaName");
	}

	/**
	 * The filter listeners and the list setup are wired before setupTitle, so every view exists
	 * before the title is drawn.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_OPEN_PROCESSLIST);
		setContentView(R.layout.campus_progress);
		campusProgressIndustryFilterButton = (Button) findViewById(R.id.industryButton);
		campusProgressStatusFilterButton = (Button) findViewById(R.id.proStateButton);

		campusProgressIndustryFilterButton.setOnClickListener(this);
		campusProgressStatusFilterButton.setOnClickListener(this);
		initListView();
		setupTitle();
	}

	private void initListView() {
		campusProgressListView = (DataListView) findViewById(R.id.schoolProgressList);
		campusProgressListView
				.setDataCell(new ListViewCell(R.layout.campus_progress_item) {
					@Override
					public View getView(DataListAdapter adapter,
							int position, View convertView) {

						// A recycled convertView can belong to a different item, so the listener
						// and the status buttons below are set again on every call.
						View viewCell = super.getView(adapter, position,
								convertView);
						final DataItemDetail detailItem = (DataItemDetail) campusProgressListView
								.getListData().getItem(position);

						final CheckBox chkAttention = (CheckBox) viewCell
								.findViewById(R.id.checkbox);
						Button stateButton = (Button) viewCell
								.findViewById(R.id.intviewstatus);
						Button stateButton1 = (Button) viewCell
								.findViewById(R.id.examstatus);
						Button shareButton = (Button) viewCell
								.findViewById(R.id.schprosharebt);

						// These values pick the label and background of the two status buttons
						// below.
						int stateValue = detailItem.getInt("intviewstatus");
						int stateValue1 = detailItem.getInt("examstatus");

						// The listener is replaced before setChecked runs, so the old listener
						// from a recycled view can never act on that view's previous item.
						chkAttention
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										// setChecked below also fires this listener, but the
										// stored flag already matches then, so drawing a row never
										// sends a request; only a real user toggle does.
										if (detailItem.getBoolean("attention")
												.booleanValue() != isChecked) {
											// The local flag is updated before the request, so a
											// failed request relies on reloadListOnUiThread to
											// bring back the server state.
											detailItem.setBooleanValue(
													"attention", isChecked);

											if (isChecked) {
												TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_PROCESSLIST_ADD_FAVORITE);
												String expid = detailItem
														.getString("expkid");
												attentionProgress(expid);
											} else {
												TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_PROCESSLIST_CANCEL_FAVORITE);
												String expid = detailItem
														.getString("expkid");
												unAttentionProgress(expid);
											}
										}
									}
								});

						chkAttention.setChecked(detailItem
								.getBoolean("attention"));

						// Only 1, 2 and 3 have their own label; any other value, such as 0 or 5,
						// falls to the "none" label and background.
						if (1 == stateValue) { // 0无1等待2进行中3已结束//1等待中
							stateButton
									.setText(getString(R.string.campus_progresslist_interview_waiting));
							stateButton
									.setBackgroundResource(R.drawable.campus_progress_status_waiting);
						} else if (2 == stateValue) {// 2进行中
							stateButton
									.setText(getString(R.string.campus_progresslist_interview_doing));
							stateButton
									.setBackgroundResource(R.drawable.campus_progress_status_doing);
						} else if (3 == stateValue) {// 3已结束
							stateButton
									.setText(getString(R.string.campus_progresslist_interview_finished));
							stateButton
									.setBackgroundResource(R.drawable.campus_progress_status_finished);
						} else {// 0无安排
							stateButton
									.setText(getString(R.string.campus_progresslist_interview_none));
							stateButton
									.setBackgroundResource(R.drawable.campus_progress_status_none);
						}

						// The exam state uses the same 1/2/3/other mapping as the interview state,
						// but with the exam strings.
						if (1 == stateValue1) {// 0无1等待2进行中3已结束
							// 1等待中
							stateButton1
									.setText(getString(R.string.campus_progresslist_exam_waiting));
							stateButton1
									.setBackgroundResource(R.drawable.campus_progress_status_waiting);
						} else if (2 == stateValue1) {// 2进行中
							stateButton1
									.setText(getString(R.string.campus_progresslist_exam_doing));
							stateButton1
									.setBackgroundResource(R.drawable.campus_progress_status_doing);
						} else if (3 == stateValue1) {// 3已结束
							stateButton1
									.setText(getString(R.string.campus_progresslist_exam_finished));
							stateButton1
									.setBackgroundResource(R.drawable.campus_progress_status_finished);
						} else {// 0无安排
							stateButton1
									.setText(getString(R.string.campus_progresslist_exam_none));
							stateButton1
									.setBackgroundResource(R.drawable.campus_progress_status_none);
						}

						shareButton
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_PROCESSLIST_SHARE_BTN_CLICK);
										// The whole row item is handed to the share helper, which
										// decides what content is shared.
										ContentShareUtil sharUtil = new ContentShareUtil(
												CampusProgressListActivity.this,
												detailItem);
										sharUtil.show();
									}
								});
						return viewCell;
					}

					// Runs the request on a new thread. Success means no error and statusCode 1;
					// anything else shows the failure tip and reloads the list from the server.
					private void attentionProgress(final String progressID) {
						new Thread() {
							public void run() {
								DataItemResult ret = DataMainProcess
										.campus_attention_workflow(progressID,
												true);
								if (!ret.hasError && ret.statusCode == 1) {
									Tips.showTips(getString(R.string.campus_progresslist_add_success));
								} else {
									Tips.showTips(getString(R.string.campus_progresslist_add_failed));
									reloadListOnUiThread();
								}
							}
						}.start();
					}

					// Mirrors attentionProgress but passes false to the workflow call, and shows
					// the cancel tips.
					private void unAttentionProgress(final String progressID) {
						new Thread() {
							public void run() {

								DataItemResult ret = DataMainProcess
										.campus_attention_workflow(progressID,
												false);
								if (!ret.hasError && ret.statusCode == 1) {
									Tips.showTips(getString(R.string.campus_progresslist_cancel_success));
								} else {
									Tips.showTips(getString(R.string.campus_progresslist_cancel_failed));
									reloadListOnUiThread();
								}
							}
						}.start();
					}
				});

		// Binds the exareaname view, which the loader fills with areaName because the fetched rows
		// do not carry their own value for it.
		campusProgressListView.bindTextKeys(new int[] { R.id.expjname,
				R.id.exareaname }, new String[] { "expjname", "exareaname" });
		campusProgressListView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int currentPage, int pageSize) {
				// Each call uses the filter codes in force at that moment, so after a refresh
				// every page follows the newest picks.
				final DataItemResult result = DataMainProcess
						.campus_get_workflow_list(areaCode, industryCode,
								statusCode, currentPage, pageSize);
				// A null or failed result is returned unchanged, and the list view decides how to
				// show it.
				if (result != null && !result.hasError) {

					for (int ix = 0; ix < result.getDataCount(); ix++) {
						result.getItem(ix).setStringValue("exareaname",
								areaName);
					}

					// Only the first page carries the total that is shown, so later pages leave
					// the count alone. runOnUiThread keeps the view update on the UI thread
					// whichever thread fetchData runs on.
					if (currentPage == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showCountOnTitleBar(result.maxCount);
							}
						});
					}
				}
				return result;
			}
		});
	}

	/**
	 * Used by the background follow/unfollow threads, which must not touch the adapter directly.
	 */
	private void reloadListOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				campusProgressListView.getAdapter().refreshData();
			}
		});
	}

	private void setupTitle() {
		setTitle(areaName
				+ getString(R.string.campus_progresslist_title));
	}

	/**
	 * A missing count view or a negative count leaves the view as it was, so it stays hidden if it
	 * was never shown.
	 */
	public void showCountOnTitleBar(int count) {
		TextView tv = (TextView) findViewById(R.id.result_count_title);
		if (tv != null && count >= 0) {
			String strInfo = String.format(
					getString(R.string.campus_progresslist_title_maxcount),
					count);
			tv.setText(strInfo);
			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each button opens the same picker with its own dictionary type, and the choice comes
		// back in onBasicActivityResult under that type.
		if (v == campusProgressIndustryFilterButton) {
			DataDictPicker.showCampusDataDict(this, "dd_workflowindtype",
					areaCode);
		} else if (v == campusProgressStatusFilterButton) {
			DataDictPicker.showCampusDataDict(this, "dd_workflowstatus",
					areaCode);
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle data) {
		// Only picker callbacks are handled, so other results are ignored.
		if (data.getBoolean("dataDictCallback")) {
			DataItemDetail item = (DataItemDetail) data
					.getParcelable("resultDataItem");
			String dictType = data.getString("dictType");
			if (dictType.equals("dd_workflowindtype")) {
				// Choosing the same code again sets dataHasChanged to false, so no refetch happens
				// even though the label is set again.
				dataHasChanged = (!item.getString("code").equals(industryCode));
				industryCode = item.getString("code");
				industryName = item.getString("value");
				campusProgressIndustryFilterButton.setText(industryName);
			} else if (dictType.equals("dd_workflowstatus")) {
				dataHasChanged = (!item.getString("code").equals(statusCode));
				statusCode = item.getString("code");
				statusName = item.getString("value");
				campusProgressStatusFilterButton.setText(statusName);
			}
			// refreshData reloads using the codes just stored.
			if (this.dataHasChanged) {
				campusProgressListView.getAdapter().refreshData();
			}
		}

	}

}
