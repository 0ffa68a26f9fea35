/*
 * Shows the results of a campus department search on top of the SearchResultActivity hooks. The
 * filter object arrives as a DataItemDetail under "queryParam" and drives every page request.
 * After recreation it comes back together with the loaded list and the selected position. The
 * first page of each successful search is saved to history. Picker results change the filters and
 * reload the list.
 */
package com.quaranor.android.pages.campusrecommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiCampus;
import com.quaranor.android.pages.jobsearch.SearchResultActivity;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;

public class CampusDepartSearchResultActivity extends SearchResultActivity {

	private CampusDepartSearchParam mQueryParam = new CampusDepartSearchParam();
	/**
	 * Serializes the filters under "queryParam", the same key onInitParams reads back.
	 */
	public static void startSearch(Activity activity,CampusDepartSearchParam queryparam) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("queryParam", queryparam.toDataItemDetail());
		intent.setClass(activity, CampusDepartSearchResultActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		// A null item is ignored by fromDataItemDetail, so the filters keep their defaults.
		mQueryParam.fromDataItemDetail((DataItemDetail) savedInstanceState.getParcelable("queryParam"));
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		searchTitle();
		
		isShowJobSelectLayout(false);
	}
	
	@Override
	public void onResume() {
		// The title is set before the base resume so it shows the current filters.
		searchTitle();
		super.onResume();
	}
	
	private void searchTitle(){
		setTitle(mQueryParam.searchTitle());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current rows, filters and selection under the keys recoveryData reads.
		if(outState != null){
			outState.putParcelable("listData", mJobListView.getListData());
			outState.putParcelable("queryParamData", mQueryParam.toDataItemDetail());
			outState.putInt("selectedItemPosition", mJobListView.getSelectedItemPosition());
		}
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void recoveryData(Bundle savedInstanceState) {
		DataItemResult listData = savedInstanceState.getParcelable("listData");
		DataItemDetail queryParamData = savedInstanceState.getParcelable("queryParamData");
		int selectedpos = savedInstanceState.getInt("selectedItemPosition");
		
		// Restores only when both the rows and the filters were saved; otherwise nothing is
		// restored here.
		if(listData != null && queryParamData != null){
			mQueryParam.fromDataItemDetail(queryParamData);
			showCountOnTitleBar(listData.maxCount);
			mJobListView.appendData(listData);
			mJobListView.statusChangedNotify();
			
			mJobListView.setSelection(selectedpos);
		}
		
	}
	
	@Override
	protected void initListViewDataLoader() {
		// The loader is installed once; later calls keep the existing one.
		if (mJobListView.getDataListAdapter().getDataLoader() == null) {

			mJobListView.setEmptyCellClass(CampusDepartListEmptyCell.class);
			mJobListView.setDataLoader(new DataLoader() {
				@Override
				public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The right title button stays disabled while the request runs and is
							// re-enabled afterwards, whether or not it failed.
							mTopview.setRightImageButtonClickable(false);
						}
					});

					// Written into the shared filters before the call, so the request path carries
					// this page.
					mQueryParam.mPageno = pageAt;
					final DataItemResult result = ApiCampus.major_search(mQueryParam);
					// Only the first page, numbered 0 or 1, records the search in history,
					// together with the reported total.
					if (pageAt == 1 || pageAt == 0) {

						if (!result.hasError) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mQueryParam.saveToSearchHistory(result.maxCount);
								}
							});
						}
					}

					if (!result.hasError) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!result.hasError) {
									// Totals of zero or below show as 0.
									if (result.maxCount > 0) {
										showCountOnTitleBar(result.maxCount);
									} else {
										showCountOnTitleBar(0);
									}
								}
							}
						});
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTopview.setRightImageButtonClickable(true);
						}
					});
					return result;
				}
			});
		}
	}
	
	@Override
	protected void showFilters() {
		DataDictPicker.showCampusDepartmentDataDict(this, "dd_majortype", mQueryParam.getDepartName(),
				mQueryParam.getDepartCode(),mQueryParam.getFunTypeCode(),mQueryParam.getFunTypeName(),mQueryParam.getMajorID());
	}
	
	@Override
	public void onBasicActivityResult(int resultCode, Bundle bundle) {
		
		super.onBasicActivityResult(resultCode, bundle);

		// Handles only data-dictionary picker results; the count shows 0 until the reload reports
		// a new total.
		if (bundle.getBoolean("dataDictCallback")) { 
			
			showCountOnTitleBar(0);

			DataItemDetail item = (DataItemDetail) bundle.getParcelable("resultDataItem");
			// For the "isFunTop10All" entry, the code becomes the major ID and the function type
			// code is cleared, keeping only its name for the title. Otherwise the item's code and
			// value set the function type, and the major comes from the item.
			if(item.getBoolean("isFunTop10All"))
			{
				mQueryParam.setMajorID(item.getString("code"));
				mQueryParam.setFunTypeCode("");
				mQueryParam.setFunTypeName(item.getString("funTypeName"));
			}				
			else
			{
				mQueryParam.setFunTypeCode(item.getString("code"));
				mQueryParam.setFunTypeName(item.getString("value"));
				mQueryParam.setMajorID(item.getString("majorID"));
				mQueryParam.setMajorName(item.getString("majorName"));
			}
		
				
			mJobListView.refreshData();
			mJobListView.setVisibility(View.VISIBLE);
		}
	}
	
	
	private class CampusDepartListEmptyCell extends ListViewDefaultEmptyCell {
		@Override
		public void bindData() {
			// Falls back to a fixed empty-list text when the server message is blank.
			String message = mAdapter.getListData().message.trim();
			if (message.length() < 1) {
				message = AppMain.getApp().getString(
						R.string.common_text_data_is_empty_campus_depart);
			}

			mTextView.setText(message);	

			// The width is capped only when auto height is on.
			if (mAdapter.getListView().getEnableAutoHeight()) {
				mTextView.setMaxWidth(mAdapter.getListView().getWidth());
			}
		}
	}
	
	
}
