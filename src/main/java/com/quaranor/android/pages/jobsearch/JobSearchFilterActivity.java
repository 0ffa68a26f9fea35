/*
 * Shows the job-search field-filter screen: seven rows (keyword exclusion, work years, issue date,
 * degree, company type, company size, job term), each opening a picker or
 * KeywordsEliminateActivity when tapped. Picked results arrive in onBasicActivityResult, are
 * written into mFilterParam, persisted with saveFormData and shown by rebuilding the list.
 * startFilter passes the caller's all and home parameters as DataItemDetail parcels, which
 * onInitParams unpacks and the pickers receive again. The commit button returns the filter flagged
 * isSearchFilter; the clear button empties it after confirmation, and back exits with a bottom
 * slide animation.
 */
package com.quaranor.android.pages.jobsearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.ui.picker.MutiDataDictFilterPicker;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.DoubleTextNewIconCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;

/**
 * 搜索更多设置界面
 */
public class JobSearchFilterActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Filled in onInitParams and only handed on to the pickers; this screen builds no URL from it.
	 */
	private JobSearchAllParam mAllParam = new JobSearchAllParam();
	//职位首页的搜索参数
	private JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam();
	//字段搜索参数
	private JobSearchFilterParam mFilterParam = new JobSearchFilterParam();
	private CommonTopView mTopview;
	private Button mCommitButton;
	private DataListView mSearchFilterListView = null;
	/**
	 * Set by buildSearchFilterListData and read by FilterConditionArrowCell when it colours the
	 * keyword row, so the list data must be built before the cells bind.
	 */
	private boolean mIsNoLimit = false;
	
	/**
	 * Both parameter objects travel as DataItemDetail parcels under allParamData and
	 * homeParamData, and the result comes back to the caller under request code 0.
	 */
	public static void startFilter(Activity fromActivity, JobSearchAllParam paramAll,
			JobSearchHomeParam paramHome) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putParcelable("allParamData", paramAll.toDataItemDetail());
		bundle.putParcelable("homeParamData", paramHome.toDataItemDetail());		
		intent.setClass(fromActivity, JobSearchFilterActivity.class);
		intent.putExtras(bundle);
		fromActivity.startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {  
		
		//从底部滑入的进入动画
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom); 
		//参数通过DataItemDetail传递
		mAllParam.fromDataItemDetail((DataItemDetail)bundle.getParcelable("allParamData"));
		// A missing allParamData parcel leaves mAllParam at its defaults, because
		// fromDataItemDetail returns early on null.
		mSearchHomeParam.fromDataItemDetail((DataItemDetail)bundle.getParcelable("homeParamData"));
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Loads the persisted filter first; a saved instance state, when present, then overwrites
		// it before the list is built.
		mFilterParam.restoreFormData();
		
		setContentView(R.layout.job_search_filter);
		
		mTopview = (CommonTopView)findViewById(R.id.topView);
		mTopview.setRightButtonClick(true);//右侧清除按钮
		mTopview.setRightTitle(R.string.jobsearch_filter_button_clear);  
		mTopview.setmGobackTextVisibility(true);
		mTopview.getmGobackText().setOnClickListener(this);//返回按钮也由本类处理
		
		mCommitButton = (Button)findViewById(R.id.commit_button);
		mCommitButton.setOnClickListener(this);
		
		mSearchFilterListView = (DataListView)findViewById(R.id.searchParaList);
		
		mSearchFilterListView.setDivider(null);
		mSearchFilterListView.setOnItemClickListener(this);
		mSearchFilterListView.setDataCellClass(FilterConditionArrowCell.class);
		
		if (savedInstanceState != null){
			recoveryData(savedInstanceState);
		}
		
		mSearchFilterListView.appendData(buildSearchFilterListData());
		
	}

	 

	private boolean isFilter(){
		// True when any of the seven values is non-empty; keyword exclusion is tested by its
		// display text and the rest by their codes. A null value also counts as set, because
		// "".equals(null) is false.
		return !"".equals(mFilterParam.getText_keywordseliminate())
		||!"".equals(mFilterParam.getWorkyear())
		|| !"".equals(mFilterParam.getIssuedate())
		|| !"".equals(mFilterParam.getDegree())
		|| !"".equals(mFilterParam.getCotype())
		|| !"".equals(mFilterParam.getCosize())
		|| !"".equals(mFilterParam.getJobTerm());
	}
	
	/**
	 * 清除字段筛选
	 */
	private void cleanFilter(){
		mFilterParam.setText_keywordseliminate("");
		mFilterParam.setWorkyear("");
		mFilterParam.setText_workyear("");
		mFilterParam.setIssuedate("");
		mFilterParam.setText_issuedate("");
		mFilterParam.setDegree("");
		mFilterParam.setText_degree("");
		mFilterParam.setCotype("");
		mFilterParam.setText_cotype("");
		mFilterParam.setCosize("");
		mFilterParam.setText_cosize("");
		mFilterParam.setJobTerm("");
		mFilterParam.setText_jobterm("");
		// Every field's code and display text are emptied first, then persisted with saveFormData,
		// as is done after each picker result.
		mFilterParam.saveFormData();
	}
	
	private void recoveryData(Bundle savedInstanceState) {
		
		DataItemDetail filterParamData = (DataItemDetail) savedInstanceState
				.getParcelable("filterParamData");
		if (filterParamData != null) {
			// Only a parcel written by onSaveInstanceState replaces the restored form data;
			// without one it stays as loaded.
			mFilterParam.fromFilterItemDetail(filterParamData);
		}

	}

	private DataItemResult buildSearchFilterListData(){
		DataItemResult items = new DataItemResult();

		String keywordseliminate =  mFilterParam.getText_keywordseliminate();
		//关键词排除
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.jobsearch_filter_title_result_eliminate));
		//为空时显示为不限
		if(keywordseliminate.equals(AppCoreInfo.getString(R.string.jobsearch_param_no_limited))){
			mIsNoLimit = true;
		}else{
			mIsNoLimit = false;
			keywordseliminate = keywordseliminate.length()<1?AppCoreInfo.getString(R.string.jobsearch_param_no_limited) : keywordseliminate;
		}
		item.setStringValue("value", keywordseliminate);
		// Each row carries its own flag key, which onItemClick tests to decide which editor to
		// open.
		item.setBooleanValue("iskeywordseliminate", true);
		items.addItem(item);
		//工作年限
		item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.jobsearch_filter_title_work_years));
		item.setStringValue("value",mFilterParam.getText_workyear());
		item.setBooleanValue("isworkyear", true);
		items.addItem(item);
		//职位发布时间
		item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.jobsearch_filter_title_issue_date));
		item.setStringValue("value", mFilterParam.getText_issuedate());
		item.setBooleanValue("isissuedate", true);
		items.addItem(item);
		//学历
		item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.jobsearch_filter_title_degree));
		item.setStringValue("value", mFilterParam.getText_degree());
		item.setBooleanValue("isdegree", true);
		items.addItem(item);
		//公司性质
		item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.jobsearch_filter_title_cotype));
		item.setStringValue("value", mFilterParam.getText_cotype());
		item.setBooleanValue("iscotype", true);
		items.addItem(item);
		//公司规模
		item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.jobsearch_filter_title_cosize));
		item.setStringValue("value", mFilterParam.getText_cosize());
		item.setBooleanValue("iscosize", true);
		items.addItem(item);
		//工作性质
		item = new DataItemDetail();
		item.setStringValue("title", getString(R.string.jobsearch_filter_title_work_type));
		item.setStringValue("value", mFilterParam.getText_term());
		item.setBooleanValue("isjobterm", true);
		items.addItem(item);
		
		return items;
	}
	
	private void refreshSearchFilterListView(){
		// Rebuilds all seven rows from mFilterParam, which also recomputes mIsNoLimit.
		mSearchFilterListView.replaceData(buildSearchFilterListData());
	}
	
	//列表对应的处理
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only the filter list is handled; the first row flag found true opens its editor and
		// returns.
		if(arg0 == mSearchFilterListView){
			DataItemDetail item  = mSearchFilterListView.getItem(arg2);
			
			if(item.getBoolean("iskeywordseliminate")){
				String str = mFilterParam.getText_keywordseliminate();
				KeywordsEliminateActivity.showActivity(this, str);
				return;
			}
			
			if(item.getBoolean("isworkyear") ){
				//工作年限传递原始值
				MutiDataDictFilterPicker.showDataDict(this, "dd_mobile_search_workyear", 
						mFilterParam.getWorkyear(),mFilterParam.getText_workyear(),
						mAllParam,mSearchHomeParam);
				return;
			}
			
			if (item.getBoolean("isissuedate")) {
				// Issue date and job term use the single-choice picker seeded with the row's shown
				// value, while work years, degree, company type and company size use the
				// multi-choice picker with both code and text.
				DataDictPicker.showDataDict(this, "dd_mobile_search_issuedate", mAllParam,mSearchHomeParam,item.getString("value"));
				return;
			}
			
			if(item.getBoolean("isdegree") ){
				//学历是多选
				MutiDataDictFilterPicker.showDataDict(this, "dd_mobile_search_degree", 
						mFilterParam.getDegree(),mFilterParam.getText_degree(),
						mAllParam,mSearchHomeParam);
				return;
			}
			
			if( item.getBoolean("iscotype")){
				MutiDataDictFilterPicker.showDataDict(this, "dd_mobile_search_cotype", 
						mFilterParam.getCotype(),mFilterParam.getText_cotype(),
						mAllParam,mSearchHomeParam);
				return;
			}
			
			if( item.getBoolean("iscosize")){
				MutiDataDictFilterPicker.showDataDict(this, "dd_mobile_search_cosize", 
						mFilterParam.getCosize(),mFilterParam.getText_cosize(),
						mAllParam,mSearchHomeParam);
				return;
			}
			
			if (item.getBoolean("isjobterm")) {
				DataDictPicker.showDataDict(this, "dd_mobile_search_jobterm",
						mAllParam, mSearchHomeParam,item.getString("value"));
				return;
			}
		}
	}

	/**
	 * 处理选择画面返回的结果
	 */ 
	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		//数据选择条目点返回
		if (bundle.getBoolean("dataDictCallback")) {
			DataItemDetail itemDetail = (DataItemDetail) bundle
					.getParcelable("resultDataItem");
			String dictType = bundle.getString("dictType");
			// Each dictionary type maps the picked code and display value onto its own pair of
			// setters; an unknown type changes nothing but is still saved and the list still
			// rebuilt.
			if(dictType.equals("dd_mobile_search_issuedate")){
				mFilterParam.setIssuedate(itemDetail.getString("code"));
				mFilterParam.setText_issuedate(itemDetail.getString("value"));
			}else if(dictType.equals("dd_mobile_search_workyear")){
				mFilterParam.setWorkyear(itemDetail.getString("code"));
				mFilterParam.setText_workyear(itemDetail.getString("value"));
			}else if(dictType.equals("dd_mobile_search_degree")){
				mFilterParam.setDegree(itemDetail.getString("code"));
				mFilterParam.setText_degree(itemDetail.getString("value"));
			}else if(dictType.equals("dd_mobile_search_cotype")){
				mFilterParam.setCotype(itemDetail.getString("code"));
				mFilterParam.setText_cotype(itemDetail.getString("value"));
			}else if(dictType.equals("dd_mobile_search_jobterm")){
				mFilterParam.setJobTerm(itemDetail.getString("code"));
				mFilterParam.setText_jobterm(itemDetail.getString("value"));
			}else if(dictType.equals("dd_mobile_search_cosize")){
				mFilterParam.setCosize(itemDetail.getString("code"));
				mFilterParam.setText_cosize(itemDetail.getString("value"));
			}
			mFilterParam.saveFormData();
			refreshSearchFilterListView();
			
			
		}

		//关键词排除返回
		if (bundle.getBoolean("keywordseliminateCallback")) {
			DataItemDetail itemDetail = (DataItemDetail) bundle
					.getParcelable("resultDataItem");
			// Keyword exclusion keeps only display text; no code is set for it.
			mFilterParam.setText_keywordseliminate(itemDetail.getString("value"));
			mFilterParam.saveFormData();
			refreshSearchFilterListView();

		}
	}
	
	 
	/**
	 * 保存过滤参数以便界面重建时恢复
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Uses the same key that recoveryData reads and that the commit button returns.
			outState.putParcelable("filterParamData", mFilterParam.toFilterItemDetail());
		}
	}
	
	
	/**
	 * 重新读取过滤参数并刷新列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the persisted filter each time the screen comes to the front and rebuilds the
		// rows from it.
		mFilterParam.restoreFormData();
		refreshSearchFilterListView();
	}
	
	private class FilterConditionArrowCell extends DoubleTextNewIconCell{
		
		 
		
		@Override
		public void bindView() {
			super.bindView();
			mTitle.setTextColor(getResources().getColor(R.color.grey_666666));
			mValue.setTextSize(16);
		}

		@Override
		public void bindData() {
			super.bindData();
			mNewImage.setVisibility(View.INVISIBLE);//隐藏新标志
			mDividerTopLine.setVisibility(View.INVISIBLE);//隐藏顶部线条
			
			//默认值显示浅灰色，其他值显示深灰色
			if(
				mDetail.getString("title").equals(getString(R.string.jobsearch_filter_title_work_years)))
			{//工作年限：值为jobsearch_param_all_wilfully时显示浅灰，否则显示深灰
				// Work-years row: only the all-wilfully text is light grey, so a no-limit text on
				// this row shows dark.
				if(mDetail.getString("value").equals(getString(R.string.jobsearch_param_all_wilfully))){
					mValue.setTextColor(getResources().getColor(R.color.grey_999999));
				}else{
					mValue.setTextColor(getResources().getColor(R.color.grey_444444));
				}
			}else if(
					mDetail.getString("title").equals(getString(R.string.jobsearch_filter_title_result_eliminate))
				)
			{//关键词排除
				// Reads the outer mIsNoLimit, which tells a typed no-limit value apart from the
				// placeholder shown for an empty entry.
				if(mIsNoLimit){
					//输入值本身就是不限时显示深灰
					mValue.setTextColor(getResources().getColor(R.color.grey_444444));
				}else{
					//显示为不限时显示浅灰
					if(mDetail.getString("value").equals(getString(R.string.jobsearch_param_no_limited))){
						mValue.setTextColor(getResources().getColor(R.color.grey_999999));
					}else{
						mValue.setTextColor(getResources().getColor(R.color.grey_444444));
					}
				}
			}else{//值为下面这3项之一时显示浅灰
				// Every other row, such as issue date, is light grey for any of the three default
				// texts and dark otherwise.
				if(mDetail.getString("value").equals(getString(R.string.jobsearch_param_no_limited)) 
						||mDetail.getString("value").equals(getString(R.string.jobsearch_param_all_wilfully))
						||mDetail.getString("value").equals(getString(R.string.jobsearch_param_default_issue_date))
						) {
					mValue.setTextColor(getResources().getColor(R.color.grey_999999));
				}else{
					mValue.setTextColor(getResources().getColor(R.color.grey_444444));
				}
			}
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Marks the result with isSearchFilter and attaches the current filter as a parcel before
		// finishing.
		if(v.getId() == R.id.commit_button){
			Bundle bundle = new Bundle();
			
			bundle.putBoolean("isSearchFilter", true);
			bundle.putParcelable("filterParamData", mFilterParam.toFilterItemDetail());
			BasicActivityFinish(bundle);
		}else if(v.getId() == R.id.rightButton){//右上角的清除按钮
			// With nothing to clear, no dialog is shown.
			if(!isFilter()){
				return;
			}
			
			TipDialog.showConfirm(AppCoreInfo
					.getString(R.string.common_text_message_confirm), 
					AppCoreInfo.getString(R.string.jobsearch_filter_msg_clear),
					AppCoreInfo.getString(R.string.common_text_yes),
					AppCoreInfo.getString(R.string.common_text_no),
					 new TipDialogActivity.DialogActivityOnClickLisenter(){

						@Override
						public void onClick(int button) {
							switch(button){
							// Only the positive button acts; any other button does nothing here.
							case Dialog.BUTTON_POSITIVE:
								
								//确认清除
								cleanFilter();
								refreshSearchFilterListView();
								TipDialog
								.showTips(AppCoreInfo
										.getString(R.string.jobsearch_filter_tips_clear_success));
								break;
							
							}
						}

					}, false, null);
		}else if(v == mTopview.getmGobackText()){//返回按钮
			gobackButtonClick();
		}
	}
	
	//返回按钮被激活了
	@Override
	protected void gobackButtonClick() {
		super.gobackButtonClick();
		//底部滑动动画
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom); 
	}
	
	
	/**
	 * 拦截返回键，返回上级画面并使用底部滑动动画
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// Returning true consumes the back key, so the default back handling is skipped in favour
		// of backToParentActivity plus the bottom slide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 
			backToParentActivity();
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom); 
			return true;    
		} 
		return super.onKeyDown(keyCode, event);   
	} 
	
}
