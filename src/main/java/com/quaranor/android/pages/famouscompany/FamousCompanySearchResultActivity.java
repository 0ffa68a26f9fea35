/*
 * Shows a paged list of famous-company job positions for one area, optionally filtered by an
 * industry type chosen from a data-dictionary picker. The launcher puts the area code and name
 * into the intent, and onInitParams reads them before setupViews builds the title. The loader
 * installed in initListViewDataLoader calls ApiCampus.famousco_search with the current mDdType and
 * mAreaCode, and posts count and filter-button updates through runOnUiThread. A pick started in
 * showFilters comes back through onBasicActivityResult, which stores the type, reloads the list
 * and rebuilds the title. List data and title are kept across recreation by onSaveInstanceState
 * and recoveryData.
 */
package com.quaranor.android.pages.famouscompany;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiCampus;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobsearch.SearchResultActivity;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;

import java.util.regex.Pattern;

public class FamousCompanySearchResultActivity extends SearchResultActivity implements AdapterView.OnItemClickListener{


	/**
	 * mDdType is the industry code sent with every search and stays empty until a filter is
	 * picked. mDdName holds its display text and is later rewritten with the separator prefix.
	 */
	private String mAreaCode = "";
	private String mAreaName = "";
	private String mDdType = "";
	private String mDdName = "";

	/**
	 * areaCode must not be null, because setupViews and onBasicActivityResult call equals on it.
	 */
	public static void showBrandCompanyPositionList(Activity activity,String areaCode,String areaName) {

		Intent intent = new Intent();
		Bundle data = new Bundle();
		intent.setClass(activity, FamousCompanySearchResultActivity.class);
		data.putString("areaCode", areaCode);
		data.putString("areaName", areaName);
		intent.putExtras(data);
		activity.startActivity(intent);
	}
	@Override
	protected void onInitParams(Bundle extras) {
		mAreaCode = extras.getString("areaCode");
		mAreaName = extras.getString("areaName");		
	}
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);	
			String contentString = String.format(getString(R.string.campus_home_current_city_text), getString(R.string.activity_home_title_famouscompany_intern), mAreaName);
			String titleString = "";
			// The default area code gets the plain intern title. Any other area gets the formatted
			// string that joins that title with the area name.
			if (mAreaCode.equals(getString(R.string.util_location_default_area_job_code))) {
				titleString = getString(R.string.activity_home_title_famouscompany_intern);

			}else {
				titleString = contentString;
			}
			setTitle(titleString);
		isShowJobSelectLayout(false);
	}
	@Override
	protected void initListViewDataLoader() {
		// The loader is installed only once. Because it reads mDdType on each fetch, a filter
		// change applies on refresh without installing a new loader.
		if(mJobListView.getDataListAdapter().getDataLoader() == null){
			mJobListView.setEmptyCellClass(FamousCompanyListEmptyCell.class);
			mJobListView.getDataListAdapter().setPageSize(20);
			mJobListView.setDataLoader((new DataLoader() {
				@Override
				public DataItemResult fetchData(DataListAdapter adapter, final int pageAt, final int pageSize) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// The filter button stays disabled while a page is fetched. It is
							// enabled again only when the result has no error.
							mTopview.setRightImageButtonClickable(false);
						}
					});
					final DataItemResult items = ApiCampus.famousco_search(mDdType, mAreaCode,pageSize, pageAt);
					runOnUiThread(new Runnable(){
						@Override
						public void run(){
							if(!items.hasError){
								// A zero or negative maxCount shows as 0 on the title bar. For
								// example, -1 gives 0.
								if(items.maxCount > 0){
									showCountOnTitleBar(items.maxCount);
								}else{
									showCountOnTitleBar(0);
								}
								mTopview.setRightImageButtonClickable(true);
							}else{
								mTopview.setRightImageButtonClickable(false);
							}
						}
					});
					return items;
				}
			}));
		}
	}

	@Override
	protected void showFilters() {
		// A null, empty or all-zero type such as "0" or "000" becomes "00" before the picker opens
		// on the "dd_famousco_indtype" dictionary.
		if(mDdType == null || mDdType.length()<1 || Pattern.matches("^0+$",mDdType)){
			mDdType = "00";
		}
		DataDictPicker.showDataDict(this, "dd_famousco_indtype", mDdType);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(outState != null){
			outState.putParcelable("listData", mJobListView.getListData());
			outState.putInt("selectedItemPosition", mJobListView.getSelectedItemPosition());
			outState.putInt("pageSize", mJobListView.getDataListAdapter().getPageSize());
			outState.putBoolean("siftButtonEnable", mTopview.getRightImageButton().isClickable());
			outState.putString("titleText", mTopview.getAppTitle().getText().toString());
		}
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void recoveryData(Bundle savedInstanceState) {

		// The filter button and title are restored first. The list is appended only when both the
		// saved data and the list view exist, and the title count then comes from the saved
		// maxCount.
		DataItemResult listData = savedInstanceState.getParcelable("listData");
		int selectedItemPosition = savedInstanceState.getInt("selectedItemPosition");
		mTopview.setRightImageButtonClickable(savedInstanceState.getBoolean("siftButtonEnable"));
		mTopview.setAppTitle(savedInstanceState.getString("titleText"));
		if(listData != null && mJobListView != null){
			this.showCountOnTitleBar(listData.maxCount);
			mJobListView.appendData(listData);
			mJobListView.statusChangedNotify();
			mJobListView.setSelection(selectedItemPosition);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (mJobListView.getVisibility() == View.VISIBLE) {
			mJobListView.statusChangedNotify();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		// A null item is ignored. Otherwise the detail screen gets the whole adapter and the
		// position, not just the one record.
		DataItemDetail detail = mJobListView.getItem(position);
		if(detail != null){
			JobDetailActivity.showJobInfo(this, mJobListView.getDataListAdapter(), position);

		}
	}
	@Override
	public void onBasicActivityResult(int requestCode, Bundle resultParams) {
		// Only data-dictionary picker results are handled. After a pick, the count resets to 0 and
		// the list reloads using the new mDdType.
		if(resultParams.getBoolean("dataDictCallback")){
			DataItemDetail dataItemDetail = (DataItemDetail)resultParams.getParcelable("resultDataItem");
			if (dataItemDetail != null) {
				mDdType = dataItemDetail.getString("code");
				mDdName = dataItemDetail.getString("value");
				showCountOnTitleBar(0);
				mJobListView.refreshData();
				String contentString = "";
				String selectString = "";
				// The title changes only when the picked name is non-empty. An all-zero code
				// clears the name, so the title becomes the base title, with separator plus area
				// name for a non-default area. Otherwise, with separator S and name N, the default
				// area gives intern title+S+N and another area gives intern title+S+area+S+N.
				if (mDdName.length() > 0) {
					if(mDdType == null || mDdType.length()<1 || Pattern.matches("^0+$",mDdType)){
						mDdName = "";
					}else{
						contentString = getString(R.string.activity_title_campus_famouscompany_addsymbol);
						selectString += contentString;
						selectString += mDdName;
						mDdName = selectString;
					}
					if (mAreaCode.equals(getString(R.string.util_location_default_area_job_code))) {
						String titleContString = getString(R.string.activity_home_title_famouscompany_intern);
						
						mTopview.setAppTitle(titleContString+selectString);
					}else {
						contentString = getString(R.string.activity_home_title_famouscompany_intern)+getString(R.string.activity_title_campus_famouscompany_addsymbol)+mAreaName;
						selectString = contentString + selectString;


						mTopview.setAppTitle(selectString);

					}	
				}
			}
		}

	}
	private class FamousCompanyListEmptyCell extends ListViewDefaultEmptyCell{
		@Override
		public void bindData() {
			// The list's message is trimmed, and the default empty-company text is used when it is
			// blank. The text width is capped at the list width only when auto height is enabled.
			String error_msg = mAdapter.getListData().message.trim();
			if(error_msg.length()<1){
				error_msg = AppMain.getApp().getString(R.string.common_text_data_is_empty_company);
			}
			mTextView.setText(error_msg);
			if(mAdapter.getListView().getEnableAutoHeight()){
				mTextView.setMaxWidth(mAdapter.getListView().getWidth());
			}
		}
	}

}
