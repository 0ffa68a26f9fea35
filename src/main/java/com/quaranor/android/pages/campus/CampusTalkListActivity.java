/*
 * Shows a paged list of campus talks filtered by area, keyword, date range, school and industry,
 * and lets the user follow or unfollow each talk from its row. showCampusTalkList puts the area
 * and keyword into the launching intent, onInitParams reads them back, and setupViews builds the
 * filter buttons, the list and the title. The data loader sends the current filter codes with
 * every page request. That makes the filter fields the shared state: picker results in
 * onBasicActivityResult change them and then call refreshData. The same callback also copies a
 * talk edited on the detail screen back into its row.
 */
package com.quaranor.android.pages.campus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

public class CampusTalkListActivity extends BasicActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private DataListView talkListView = null;
	/**
	 * Overwritten from the launching bundle in onInitParams; keyword feeds both the list request
	 * and the title.
	 */
	private String keyword = ""; 
	private String areaCode = ""; 
	private String areaName = ""; 
	
	/**
	 * Filter codes start empty and are sent as they are in each page request; the names are only
	 * the labels shown on the filter buttons.
	 */
	private String dateRangeCode = "";
	private String dateRangeName = "";
	private String schoolCode = "";
	private String schoolName = "";
	private String industryCode = "";
	private String industryName = "";
	
	private Button dateRangleFilterButton;
	private Button schoolFilterButton;
	private Button industryFilterButton;

	/**
	 * Set by the last picker result to whether it changed its filter's code; it decides whether
	 * onBasicActivityResult reloads the list.
	 */
	private boolean dataHasChanged = false;
	
	/**
	 * The three bundle keys here must match the ones onInitParams reads.
	 */
	public static void showCampusTalkList(BasicActivity activity, String areaCode, String areaName, String keywords) {
		Intent newIntent = new Intent();
		Bundle bundle = new Bundle();
		newIntent.setClass(activity, CampusTalkListActivity.class);
		bundle.putString("talkListKeywords", keywords);
		bundle.putString("talkListAreaCode", areaCode);
		bundle.putString("talkListAreaName", areaName);
		newIntent.putExtras(bundle);
		activity.startActivity(newIntent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		keyword = bundle.getString("talkListKeywords");
		areaCode = bundle.getString("talkListAreaCode");
		areaName = bundle.getString("talkListAreaName");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_OPEN_TALKLIST);
		
		setContentView(R.layout.campus_talk);
		
		dateRangleFilterButton = (Button) findViewById(R.id.timeButton);
		schoolFilterButton = (Button) findViewById(R.id.schoolButton);
		industryFilterButton = (Button) findViewById(R.id.industryButton);
		
		dateRangleFilterButton.setOnClickListener(this);
		schoolFilterButton.setOnClickListener(this);
		industryFilterButton.setOnClickListener(this);
		
		initListView();
		setupTitle();
	}

	private void initListView() {

		talkListView = (DataListView) findViewById(R.id.schoolResultList);
		talkListView.setOnItemClickListener(this);

		talkListView.setDataCell(new ListViewCell(R.layout.campus_talk_item) {

			public View getView(final DataListAdapter adapter, int position,
					View cachedView) {
				
				View tmpView = super.getView(adapter, position, cachedView);
				// The item is looked up by row position, so the checkbox listener below captures
				// this row's item, not the one a recycled view last showed.
				final DataItemDetail detailItem = talkListView.getListData().getItem(
						position);
				
				TextView dateArea = (TextView)tmpView.findViewById(R.id.exdate);
				
				dateArea.setText(detailItem.getString("exdate") + " " + detailItem.getString("exareaname"));
				
				CheckBox checkBox = (CheckBox) tmpView
						.findViewById(R.id.checkbox);
				// The listener is removed before setChecked because row views are reused.
				// Otherwise setting this item's state would fire the previous row's listener,
				// which could send a follow or unfollow request for that other talk.
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(detailItem
						.getBoolean("attention"));
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Acts only when the box differs from the stored flag, so events that just
						// mirror the item's current state send no request.
						if (detailItem
								.getBoolean("attention") != isChecked) {
							// The stored flag changes before the request finishes, and is set
							// back if the request fails.
							detailItem.setBooleanValue(
									"attention", isChecked);

							if (isChecked) {
								TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_TALKLIST_ADD_FAVORITE);
								attentionTalk(detailItem
										.getString("expkid"));
							} else {
								TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_TALKLIST_CANCEL_FAVORITE);
								unAttentionTalk(detailItem
										.getString("expkid"));
							}
						}
					}

					// Sends the follow request on a new thread. Success needs both no error and
					// statusCode 1. Any other result sets the flag back to false on the UI thread
					// and tells the adapter to redraw, which unticks the box.
					private void attentionTalk(final String addTalkIDs) {
						new Thread() {
							public void run() {
								DataItemResult item = DataMainProcess.campus_attention_project(addTalkIDs, true);
						    	if(!item.hasError && item.statusCode == 1) {
						    		Tips.showTips(CampusTalkListActivity.this.getString(R.string.campus_talklist_add_success));
						    	} else {
						    		Tips.showTips(CampusTalkListActivity.this.getString(R.string.campus_talklist_add_fail));
						    		runOnUiThread(new java.lang.Runnable() {
						    			public void run() {
						    				detailItem.setBooleanValue("attention", false);
						    				talkListView.getAdapter().statusChangedNotify();
						    			}
						    		});
						    	}
							}
						}.start();
					}

					// Mirrors attentionTalk for unfollowing; a failed request puts the flag back
					// to true.
					private void unAttentionTalk(final String delTalkIDS) {
						new Thread() {
							public void run() {
								DataItemResult item = DataMainProcess.campus_attention_project(delTalkIDS, false);
						    	if(!item.hasError && item.statusCode == 1) {
						    		Tips.showTips(CampusTalkListActivity.this.getString(R.string.campus_talklist_cancel_success));
						    	} else {
						    		Tips.showTips(CampusTalkListActivity.this.getString(R.string.campus_talklist_cancel_fail));
						    		runOnUiThread(new java.lang.Runnable() {
						    			public void run() {
						    				detailItem.setBooleanValue("attention", true);
						    				talkListView.getAdapter().statusChangedNotify();
						    			}
						    		});
						    	}
							}
						}.start();
					}
				});

				return tmpView;
			}
		});

		// Item keys are matched to views by position; the updatedate view shows the "updatedesc"
		// key.
		talkListView.bindTextKeys(new int[] { R.id.expjname,
				R.id.updatedate, R.id.exschname }, new String[] {
				"expjname", "updatedesc", "exschname" });

		talkListView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageAt, int pageSize) {

						// Reads the filter fields each time a page is fetched, so changing them
						// and calling refreshData reloads the list with the new filters.
						final DataItemResult result = DataMainProcess.campus_get_project_list(areaCode, industryCode, schoolCode, dateRangeCode, keyword, pageAt, pageSize);

						if (result != null && !result.hasError) {
							// Only the first page updates the count, so later pages do not rewrite
							// it. The view change goes through runOnUiThread so it happens on the
							// UI thread whichever thread the loader runs on.
							if (pageAt == 1) {
								runOnUiThread(new java.lang.Runnable() {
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
	 * The title is the area name followed by the title string. A non-empty keyword adds ":
	 * keyword", and an empty keyword adds nothing.
	 */
	private void setupTitle() {
		String title = areaName + getString(
				R.string.campus_talklist_title);
		if (keyword.length() > 0)
			title += ": " + keyword;
		setTitle(title);
	}

	public void showCountOnTitleBar(int maxCount) {
		TextView countTextView = (TextView) findViewById(R.id.result_count_title);
		// Leaves the count view unchanged when the layout has no such view or the count is
		// negative.
		if (countTextView != null && maxCount >= 0) {
			countTextView.setText(String.format(getString(R.string.campus_talklist_title_maxcount), maxCount) );
			countTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.schoolResultList:

			DataItemDetail item = (DataItemDetail) talkListView.getListData()
					.getItem(position);
			if (item != null) {
				TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_TALKLIST_OPEN_DETAIL);
				// The class hash code passed here comes back as retCode in onBasicActivityResult,
				// and the row position comes back as "index", so the edited talk can be put back
				// into its row.
				CampusTalkDetailActivity.showCampusTalkDetail(this,
						"fromCampusTalkList", item, ActivityHashCodeUtil
								.getClassHashCode(CampusTalkListActivity.class),
						position);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.industryButton: {
			// Each button opens the picker with its dictionary type and the current area. The type
			// returns as dictType, which selects the matching branch in onBasicActivityResult.
			DataDictPicker.showCampusDataDict(this, "dd_prjindtype", areaCode);
			break;
		}
		case R.id.timeButton: {
			DataDictPicker.showCampusDataDict(this, "dd_daterange", areaCode);
			break;
		}
		case R.id.schoolButton: {
			DataDictPicker.showCampusDataDict(this, "dd_school", areaCode);
			break;
		}
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// Handles two kinds of result: picker results flagged with dataDictCallback, and
		// detail-screen results recognised by the class hash code.
		if(bundle.getBoolean("dataDictCallback")) {
			
			DataItemDetail item = (DataItemDetail) bundle.getParcelable("resultDataItem");
			String dictType = bundle.getString("dictType");
			
			if(dictType.equals("dd_daterange")) {
				// Compared before the field is overwritten, so picking the code already in use
				// leaves the flag false and skips the reload.
				dataHasChanged = !item.getString("code").equals(dateRangeCode);
				
				dateRangeCode = item.getString("code");
				dateRangeName = item.getString("value");
				
				dateRangleFilterButton.setText(dateRangeName);
			} else if(dictType.equals("dd_school")) {
				dataHasChanged = !item.getString("code").equals(schoolCode);
				
				schoolCode = item.getString("code");
				schoolName = item.getString("value");
				
				schoolFilterButton.setText(schoolName);
			} else if(dictType.equals("dd_prjindtype")) {
				dataHasChanged = !item.getString("code").equals(industryCode);
				
				industryCode = item.getString("code");
				industryName = item.getString("value");
				
				industryFilterButton.setText(industryName);
			}
			
			if(dataHasChanged) {
				// The reload calls the data loader again, which then fetches with the new codes.
				talkListView.getAdapter().refreshData();
			}
		} else {
			if (retCode == ActivityHashCodeUtil
					.getClassHashCode(CampusTalkListActivity.class)) {
	
				DataItemDetail item = (DataItemDetail) bundle.getParcelable("talkDetail");
				int index = bundle.getInt("index");
				
				// Replaces the contents of the existing row item only if that index still holds an
				// item. The redraw then shows the values returned from the detail screen.
				if(talkListView.getListData().getItem(index) != null) {
					talkListView.getListData().getItem(index).clear().append(item);
					talkListView.getAdapter().statusChangedNotify();
				}
			}
		}
	}
}
