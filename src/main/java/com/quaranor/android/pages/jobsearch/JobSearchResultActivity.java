/*
 * Shows the job search results for one query and lets the user narrow them with three filter tabs:
 * area or landmark, salary, and more conditions. startSearch packs a JobSearchHomeParam into the
 * intent, and onInitParams unpacks it into mSearchHomeParam. The list's DataLoader then calls
 * ApiJob.search_job_list with mAllParam and mSearchHomeParam for each page, and the first page
 * also carries landmark status, city and limit values that later clicks depend on. Pickers opened
 * from onClick return through onBasicActivityResult, which rewrites those shared params and
 * refreshes the list. The tab bar is greyed and unclickable while each fetch runs.
 */
package com.quaranor.android.pages.jobsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.picker.MutiDataDictFilterPicker;
import com.quaranor.android.views.CommonFilterTabView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.share.util.loc.BaiduLocationManager;

import java.util.ArrayList;
import java.util.List;

public class JobSearchResultActivity extends SearchResultActivity {
	
    /**
     * Query built from the intent; area, radius and landmark picks overwrite parts of it before
     * each refresh, and it goes to every search_job_list call.
     */
    protected JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam();
    /**
     * Filled from the "more conditions" result and saved with saveFormData; it is not passed to
     * the search call in this class.
     */
    private JobSearchFilterParam mFilterParam = new JobSearchFilterParam();
    /**
     * Holds the landmark, salary and current-city state, set by pickers and by the first result
     * page, and sent with every fetch.
     */
    private JobSearchAllParam mAllParam = new JobSearchAllParam();
	
	/**
     * 地标筛选不可用时的提示信息
     */
	private String mUseLandMarkMessage = "";
	/**
	 * Page most recently requested by the loader; showIfEmptyResult only touches the title and
	 * empty page when this is 0 or 1.
	 */
	private int mPageno = 1;

    private Button mReSearchButton = null;
    private LinearLayout mNoSearchResultDataPage = null;
	
	/**
     * 职位列表的TAB筛选条件
     */
	private CommonFilterTabView mTabFilterView;
    /**
     * Three tab descriptors, each with a dictType key and a title string resource ID.
     */
    private DataItemResult mFilterTabs;
	
    /**
     * Recomputed on every click; while any list item is checked, the filter tabs show a tip
     * instead of opening a picker.
     */
    private boolean mIsChecked = false;
    
    /**
     * Point handed back by the landmark picker and passed to it again the next time it opens.
     */
    private DataItemResult mPointResult;

    
    /**
     * 页面控件和相关数据
     */
    private List<View> mViewList = new ArrayList<View>();

    /**
     * True until the first fetch finishes; it gates saving search history and showing the
     * condition summary.
     */
    private boolean mIsFirst = true;
    
    private boolean mNotFromURL = true;
    
    /**
     * 统计更多条件选项是否被使用了
     */
    private boolean mMoreConditionChanged = false;
    /**
     * Returned by the landmark picker and sent back to it, so the picker can reopen in its last
     * mode.
     */
    private boolean mIsLandmarkSelected = true;
    
    
    /**
     * 原始城市行政区ID
     */
    private String mOriginalJobareaCode="";
    /**
     * 原始城市行政区名称
     */
    private String mOriginalJobareaName="";
    

    /**
     * 开始搜索
     * @param activity
     * @param object
     */
    public static void startSearch(JobBasicActivity activity, JobSearchHomeParam object)
    {
        // Entry point that clears activities above an existing instance (CLEAR_TOP plus NEW_TASK)
        // and always marks the search as not coming from a URL.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("queryParamData", object.toDataItemDetail());
        bundle.putBoolean("notFromURL", true);
        intent.setClass(activity, JobSearchResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        //从关键词联想页面启动时，关闭联想页面
        if (activity instanceof HomeKeywordsAssociateActivity){
        	activity.finish();
        }
    }
    
    
    /**
     * Variant without task flags that lets the caller say whether the search came from a URL and
     * whether more conditions were already changed.
     */
    public static void startSearch(JobBasicActivity activity, JobSearchHomeParam object, boolean notFromURL,boolean moreConditionChanged)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("queryParamData", object.toDataItemDetail());
        bundle.putBoolean("notFromURL", notFromURL);
        bundle.putBoolean("moreConditionChanged", moreConditionChanged);
        intent.setClass(activity, JobSearchResultActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    
    @Override
    protected void onInitParams(Bundle savedInstanceState)
    {
        // Reads the same keys the startSearch methods put in the bundle; a missing
        // moreConditionChanged reads as false.
        mSearchHomeParam.fromDataItemDetail((DataItemDetail)savedInstanceState.getParcelable("queryParamData"));
        mNotFromURL = savedInstanceState.getBoolean("notFromURL");
        mMoreConditionChanged = savedInstanceState.getBoolean("moreConditionChanged");
        // mEnableFilters is static, so this flag is shared by every instance and is reset here for
        // each new search.
        if (mMoreConditionChanged){
        	JobSearchAllParam.mEnableFilters = true;
        }else {
        	JobSearchAllParam.mEnableFilters = false;
        }
        
        // Landmark and salary start unused, so an empty first result shows the plain no-data tips
        // until a picker has been used.
        mAllParam.mEnableLandMark = false;
        mAllParam.mEnableSalaryRange = false;
        // The starting area is kept so that tapping the search text can restore it after landmark
        // or nearby picks have replaced it.
        mOriginalJobareaCode = mSearchHomeParam.getJobarea();
        mOriginalJobareaName = mSearchHomeParam.getText_jobarea();

    }

    /**
     * 保存列表数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // recoveryData reads these three keys back; both listData and queryParamData must be
            // present for the restore to happen.
            outState.putParcelable("listData", mJobListView.getListData());
            outState.putParcelable("queryParamData", mSearchHomeParam.toDataItemDetail());
            outState.putInt("selectedItemPosition", mJobListView.getSelectedItemPosition());
        }
    }

    

    @Override
	public void onResume() {
		super.onResume();
		// Refreshes the keyword and title each time the page is shown, because pickers opened from
		// here may have changed the params.
		mTopSearchTextView.setText(mSearchHomeParam.getKeywords());
		this.setTitle(mAllParam.buildSearchTitle(mSearchHomeParam));		
	}



    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        super.setupViews(savedInstanceState);
    	isShowJobSelectLayout(true);
    	
    	// Stores this instance's hash code in a static field of AppHomeActivity.
    	AppHomeActivity.mNextActvityCode = hashCode();
    	
        initFilterTabView();
        
        mTopview.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.VISIBLE);
        mTopSearchGoBack.setOnClickListener(this);
        mTopSearchTextView.setOnClickListener(this);
        
        mTopSearchTextView.setText(mSearchHomeParam.getKeywords());
        
        mNoSearchResultDataPage = (LinearLayout)this.findViewById(R.id.noresultpage);
        mNoSearchResultDataPage.setVisibility(View.GONE);
        mReSearchButton = (Button)this.findViewById(R.id.researchbutton);
        mReSearchButton.setOnClickListener(this);
        
    }
    
    
    
    private void showSearchConditionText()
    {
    	// what = 1 is the same message code used for the nearby-address text, so the floating
    	// layer shows whichever of the two arrives last.
    	Message message = new Message();
    	message.what = 1;
    	message.obj = this.getString(R.string.jobsearch_result_floating_content) + mAllParam.buildSearchResultFloatingLayer(mSearchHomeParam);
    	mFloatingHandler.sendMessage(message);
    }
    
    /**
     * 初始化TAB不同的筛选栏
     */
	private  void initFilterTabView(){
		
		mTabFilterView = (CommonFilterTabView) this.findViewById(R.id.jobSearchTabFilterView);
		mTabFilterView.setVisibility(View.VISIBLE);
		mFilterTabs = new DataItemResult();
		// onClick dispatches by comparing the clicked view's id with these title resource IDs, so
		// each title and its switch case must stay in step.
		DataItemDetail item1 = new DataItemDetail();
		item1.setStringValue("dictType", "dd_landmark_subway");
		item1.setIntValue("title", R.string.util_location_default_area_name);
		mFilterTabs.addItem(item1);
		DataItemDetail item2 = new DataItemDetail();
		item2.setStringValue("dictType","dd_mobile_search_saltype");
		item2.setIntValue("title", R.string.search_result_filter_tab_salary_range);
		mFilterTabs.addItem(item2);
		DataItemDetail item3 = new DataItemDetail();
		item3.setStringValue("dictType","moreCondition");
		item3.setIntValue("title", R.string.search_result_filter_tab_more);
		mFilterTabs.addItem(item3);
		mTabFilterView.initTabFilterView(mFilterTabs);
		
		// The area tab starts with the city name from the query rather than the default title.
		mTabFilterView.setTextByIndex("dd_landmark_subway",mSearchHomeParam.mText_jobarea);
        if (mMoreConditionChanged){
        	mTabFilterView.setTextByIndex("moreCondition", this.getString(R.string.search_result_filter_tab_more_changed));
        }else {
            mTabFilterView.setTextByIndex("moreCondition", this.getString(R.string.search_result_filter_tab_more));
        }

		mViewList = mTabFilterView.getViewList();
		// Tabs start disabled; the loader enables them only after its first fetch finishes.
		changeTabViewStyle(false);
		

		//首次附近搜索时提示用户可以用附近搜索
		isFirstRun("CORE_APP_JOB_SEARCH_NEAR_KEY",10,9,R.drawable.tips_near);
	}
    
   /**
    * 修改Tab筛选栏背景与可点击性
    */
    private void changeTabViewStyle(boolean isClickable)
    {
    	// For each tab, fits the label to the space left beside the arrow, then applies the
    	// enabled or disabled look.
    	for (int i=0;i<mViewList.size();i++)
    	{
    		final TextView textView = (TextView) mViewList.get(i).findViewById(R.id.textView);
    		ImageView arrow = (ImageView) mViewList.get(i).findViewById(R.id.down_arrow);
    		final LinearLayout tab = (LinearLayout)mViewList.get(i).findViewById(R.id.tab_layout);
    		
    		
    		int textWidth = (int)Math.ceil(textView.getPaint().measureText(textView.getText().toString().trim()));
    		int wid = 0;
    		// Arrow width is always read from the third tab, so this needs at least three tabs.
    		// Before layout the width is 0 and wid stays 0.
    		int arrowWid = mViewList.get(2).findViewById(R.id.down_arrow).getWidth();
    		if (arrowWid == 0){
    			wid = 0;
    		}else {
    			// Space for text is the tab width minus the arrow and 12dp of padding. At density
    			// 2, with a 300px tab and a 24px arrow, that is 300 - 24 - 16 - 8 = 252px.
    			wid = tab.getWidth() - arrowWid - DeviceUtil.dip2px(8) - DeviceUtil.dip2px(4);
    		}
    		
    		// A label wider than the available space is pinned to that width, and a shorter one
    		// goes back to WRAP_CONTENT, so repeated calls adapt to new labels.
    		if (textWidth > wid){
        		LinearLayout.LayoutParams layoutPara = (LinearLayout.LayoutParams)textView.getLayoutParams();  
                layoutPara.width = wid;  
                textView.setLayoutParams(layoutPara); 
    		}else {
        		LinearLayout.LayoutParams layoutPara = (LinearLayout.LayoutParams)textView.getLayoutParams();  
                layoutPara.width = LinearLayout.LayoutParams.WRAP_CONTENT;  
                textView.setLayoutParams(layoutPara); 
    		}
    		
    		if (isClickable){
        		textView.setTextColor(getResources().getColor(R.color.grey_444444));
        		arrow.setImageBitmap(BitmapUtil.getBitmapForResourceID(R.drawable.common_arrow_link));
        		tab.setBackgroundResource(R.drawable.color_selector_white_to_greyd4d4d4);
        		// The click listener goes on the tab container itself, once per tab, and is
        		// cleared the same way when disabled.
        		mTabFilterView.setOnClickListener(this);
    		}else {
        		textView.setTextColor(getResources().getColor(R.color.grey_999999));
        		arrow.setImageBitmap(BitmapUtil.getBitmapForResourceID(R.drawable.common_arrow_link_disable));
        		tab.setBackgroundResource(android.R.color.transparent);
        		mTabFilterView.setOnClickListener(null);
    		}
    	}
    }
    
    
    
    @Override
    protected void recoveryData(Bundle savedInstanceState){
        DataItemResult listData = savedInstanceState.getParcelable("listData");
        DataItemDetail queryParamData = savedInstanceState.getParcelable("queryParamData");
        int selectedItemPosition = savedInstanceState.getInt("selectedItemPosition");
        // Restores the list, title count and scroll position only when both the list and the query
        // were saved.
        if (listData != null && queryParamData != null)
        {
            mSearchHomeParam.fromDataItemDetail(queryParamData);
            showCountOnTitleBar(listData.maxCount);
            mJobListView.appendData(listData);
            mJobListView.statusChangedNotify();
            mJobListView.setSelection(selectedItemPosition);
        }
    }

    @Override
    protected void initListViewDataLoader()
    {
    	// The loader is installed only once; later refreshes reuse it with a page size of 20.
    	if (mJobListView.getDataListAdapter().getDataLoader() == null)
        {
            mJobListView.getDataListAdapter().setPageSize(20);
            mJobListView.setDataLoader(new DataLoader(){

                public DataItemResult fetchData(DataListAdapter appItems, int pageAt, int pageSize)
                {
                	// fetchData posts its UI changes through runOnUiThread. Tabs and the button
                	// are disabled before the request so nothing can change the params mid-fetch.
                	runOnUiThread(new Runnable() {
            			
            			
            			@Override
            			public void run() {
            				changeTabViewStyle(false);
            				setButtonClickable(false);
            			}
            		});
                	
                	mPageno = pageAt;
                    // Blocking request that uses the current state of both param objects, so
                    // changes made before refreshData take effect here.
                    final DataItemResult result = ApiJob.search_job_list(mAllParam,mSearchHomeParam,pageAt,pageSize);
                    
                    //除了重新加载和首次搜索失败外，其他情况都应该恢复City的可点击性
                    if(result.hasError == false)
					{
                    	runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
                				setButtonClickable(true);
                				
							}
						});
					}
                    
                        // Treats both 0 and 1 as the first page, since only that page carries the
                        // detailInfo values read below.
                        if ((pageAt == 1 || pageAt == 0))
                        {
                        	if(result.hasError == false)
                            {
                            	runOnUiThread(new Runnable() {
        							
                        			@Override
        							public void run() {
                                        // uselandmarkstatus drives the area tab in onClick: 2
                                        // shows uselandmarkmessage as a tip, 1 or 3 opens the
                                        // location filter, and any other value does nothing.
                                        mAllParam.mUseLandMarkStatus = result.detailInfo.getInt("uselandmarkstatus");
                                        mUseLandMarkMessage = result.detailInfo.getString("uselandmarkmessage");
                                        mAllParam.mCurrentCityCode = result.detailInfo.getString("currentcitycode");
                                        mAllParam.mCurrentCityValue = result.detailInfo.getString("currentcityvalue");
                                        
                                        
                                        mJobSearchResultMax = result.detailInfo.getInt("maxapplynum");
                                        
                                        String mKeyWordSuggest = result.detailInfo.getString("keywordsuggest");
                                        // A non-empty keyword suggestion is cached under the
                                        // current post channel; an empty one leaves the cached
                                        // value as it was.
                                        if(!mKeyWordSuggest.equals("")){
                                        	AppCoreInfo.getCacheDB().setStrValue(mAllParam.getPostchannel(), "keywordsuggest", mKeyWordSuggest);
                                        }
                                    
                                        setSearchResultMax(mJobSearchResultMax,result.maxCount);
                                        showIfEmptyResult(result);
                                        
                                        // For radius searches with a known location address, shows
                                        // that address in the floating layer.
                                        if (mSearchHomeParam.mEnableRadiusSearch && BaiduLocationManager.mAddress != null && BaiduLocationManager.mAddress.length() > 0){
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = String.format(getString(R.string.search_result_detail_address),BaiduLocationManager.mAddress);
                                            mFloatingHandler.sendMessage(message);
                                        }
                                        // The condition summary appears only on the first load and
                                        // only when the query has conditions.
                                        if (mIsFirst && !mSearchHomeParam.hasEmptyCondition()){
                                        	showSearchConditionText();
                                        }
										
									}
								});
                            	
                            }
                            
                    }   
                    // Posted after the first-page runnable, so mIsFirst is cleared only after that
                    // runnable has read it. Tabs are re-enabled even when the fetch fails.
                    runOnUiThread(new Runnable() {
    					
    					
    					@Override
    					public void run() {
    						changeTabViewStyle(true);
    						if (mIsFirst){
    							mIsFirst = false;
    						}
    						
    					}
    				});
                    
                    return result;
                    
                    
                }
            });
        }
    }

    public void showIfEmptyResult(DataItemResult result)
    {
    	//只有从首页或其它功能页面来的，不是从URL过来的才要进入历史记录
    	if (mIsFirst && mNotFromURL){
    		mSearchHomeParam.saveToSearchHistory(result.maxCount);
    	}
    	
    	// Later pages leave the title and empty page alone.
    	if (mPageno <= 1){
        	
    		showCountOnTitleBar(result.maxCount);
           
            if (result.maxCount > 0){
                mJobListView.setVisibility(View.VISIBLE);
                mNoSearchResultDataPage.setVisibility(View.GONE);
            }else{
                mJobListView.setVisibility(View.GONE);
                TextView searchAdvice = (TextView)this.findViewById(R.id.search_advice);
                mNoSearchResultDataPage.setVisibility(View.VISIBLE);
                //如果地标,收入和更多条件都没有使用过，则显示普通文字信息，否则显示筛选文字信息
                if (mAllParam.mEnableLandMark || mAllParam.mEnableSalaryRange || JobSearchAllParam.mEnableFilters){
                	searchAdvice.setText(getString(R.string.jobsearch_result_nofilterdata_tips));
                }else {
                	searchAdvice.setText(getString(R.string.jobsearch_result_nosearchdata_tips));
                }
                
                mReSearchButton.setVisibility(View.VISIBLE);
            }
        }
    }

	@Override
    protected void showFilters()
    {
        JobSearchFilterActivity.startFilter(this, mAllParam, mSearchHomeParam);
    }


	@Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Blocks the clicked view for 300ms before handling it.
        ButtonBlockUtil.block300ms(v);
        
        if(v == mTopSearchGoBack)
		{
			this.finish();
		}
        
        // Restores the starting area before opening keyword association, so a landmark or nearby
        // choice does not carry into the new search.
        if (v == mTopSearchTextView){
        	//恢复初始的城市后再进入关键词联想页面
        	mSearchHomeParam.setJobarea(mOriginalJobareaCode);
        	mSearchHomeParam.setText_jobarea(mOriginalJobareaName);
        	HomeKeywordsAssociateActivity.showKeywordsAssociate(this, mSearchHomeParam, mAllParam,false);
        }
        
        if (v == mReSearchButton){
        	this.finish();
        }
        
        // An item counts as checked when its isChecked value is true; the result is reused by
        // every tab case below.
        if (mJobListView.getListData().getItemsIDWithBooleanValue("isChecked", true).length() > 0){
        	mIsChecked = true;
        }else {
        	mIsChecked = false;
        }        	
        switch (v.getId()) {
			case R.string.search_result_filter_tab_salary_range:
				if (mIsChecked){
	                TipDialog.showTips(getResources().getString(R.string.jobsearch_result_operation_should_not_selected_jobs));
				}else {
					String tab_salary_value = mTabFilterView.getTabView("dd_mobile_search_saltype").getText().toString().trim();
					// While the tab still shows its default title, the picker opens with no
					// selected code and the "all" label; otherwise it opens with the current
					// mSaltype and the tab's text.
					if (tab_salary_value.equals(getResources().getString(R.string.search_result_filter_tab_salary_range))){
	                    tab_salary_value = getResources().getString(R.string.jobsearch_param_all_wilfully);
	                    MutiDataDictFilterPicker.showDataDict(this, "dd_mobile_search_saltype","",tab_salary_value,mAllParam, mSearchHomeParam);
					}else {
						tab_salary_value = mTabFilterView.getTabView("dd_mobile_search_saltype").getText().toString().trim();
						MutiDataDictFilterPicker.showDataDict(this, "dd_mobile_search_saltype",mAllParam.mSaltype,tab_salary_value,mAllParam, mSearchHomeParam);
					}

				}	
				break;
			case R.string.search_result_filter_tab_more:{
                if (mIsChecked)
                {
                    TipDialog.showTips(getResources().getString(R.string.jobsearch_result_operation_should_not_selected_jobs));
                }
                else
                {
                    showFilters();  
                }
			}
			break;
			case R.string.util_location_default_area_name:
	            if (mIsChecked){
	                TipDialog.showTips(getResources().getString(R.string.jobsearch_result_operation_should_not_selected_jobs));
	            }else {
	    			// Before the first page loads, mUseLandMarkStatus still holds whatever it
	    			// started with, so the tab may do nothing.
	    			if(mAllParam.mUseLandMarkStatus == 2)
	    			{
	    				TipDialog.showTips(mUseLandMarkMessage);
	    				
	    			}else if ((mAllParam.mUseLandMarkStatus == 1 || mAllParam.mUseLandMarkStatus == 3)){
                        JobSearchLocationFilterActivity.showActivity(this, mAllParam,mSearchHomeParam,mPointResult,mIsLandmarkSelected);
	    			}
	            }
			break;
			default:
				break;
		}
    }

    @Override
    public void onBasicActivityResult(int actionID, Bundle args)
    {
        super.onBasicActivityResult(actionID, args);
        // Handles two kinds of results: the more-conditions filter page, and a data-dictionary
        // picker (landmark or salary).
        if (args.getBoolean("isSearchFilter"))
        {
            // The title count is reset to 0 until the refreshed first page reports the new count.
            showCountOnTitleBar(0);
            DataItemDetail item = (DataItemDetail)args.getParcelable("filterParamData");
            mFilterParam.fromFilterItemDetail(item);
            mFilterParam.saveFormData();
            // Only when all seven fields are empty does the tab go back to its default label and
            // the static filter flag switch off.
            if ("".equals(item.getString("text_keywordseliminate")) && "".equals(item.getString("workyear")) &&
            		"".equals(item.getString("issuedate")) && "".equals(item.getString("degree")) &&
            		"".equals(item.getString("cotype")) && "".equals(item.getString("cosize")) &&
            		"".equals(item.getString("jobterm"))){
            	mTabFilterView.getTabView("moreCondition").setText(getString(R.string.search_result_filter_tab_more));
            	JobSearchAllParam.mEnableFilters = false;
            }else {
            	mTabFilterView.getTabView("moreCondition").setText(getString(R.string.search_result_filter_tab_more_changed));
            	JobSearchAllParam.mEnableFilters = true;
            }
            mJobListView.refreshData();
            mJobListView.setVisibility(View.VISIBLE);
            mNoSearchResultDataPage.setVisibility(View.GONE);
        }
        else if (args.getBoolean("dataDictCallback"))
        {
            showCountOnTitleBar(0);
            DataItemDetail resultDataItem = args.getParcelable("resultDataItem");
            String dictType = args.getString("dictType");

            // A landmark result has three shapes: a plain area, a nearby radius around the device,
            // or a specific landmark inside an area.
            if (dictType.equals("dd_hot_landmark") || dictType.equals("dd_line_landmark"))
            {
            	mAllParam.mEnableLandMark = true;
            	mPointResult = args.getParcelable("point");
            	mIsLandmarkSelected = args.getBoolean("isLandmarkSelected");
        		// A plain area choice clears the landmark and radius and searches that area by
        		// code.
        		if(resultDataItem.getBoolean("jobareacode"))
        		{
        			mAllParam.mLandmark = "";
        			mAllParam.mText_Landmark = "";
                    mSearchHomeParam.mEnableRadiusSearch = false;
        			mSearchHomeParam.setJobarea(resultDataItem.getString("code"));
        			mSearchHomeParam.setText_jobarea(resultDataItem.getString("value"));
        		}else if(resultDataItem.getBoolean("nearby"))
        		{
        			mAllParam.mLandmark = "";
        			mAllParam.mText_Landmark = "";
                    mSearchHomeParam.mEnableRadiusSearch = true;
        			mSearchHomeParam.mRadius = resultDataItem.getString("code");
        			mSearchHomeParam.setLonlat(resultDataItem.getString("lonlat"));
        			mSearchHomeParam.setJobarea(mAllParam.mCurrentCityCode);
        			mSearchHomeParam.setText_jobarea(getResources().getString(R.string.dictpicker_normal_gps_near));
        			
        		}else
        		{
	           		// A specific landmark sets both the landmark and the area it lies in, which
	           		// the picker returns as currentareacode and currentareavalue.
	           		mAllParam.mLandmark = resultDataItem.getString("code");
	           		mAllParam.mText_Landmark = resultDataItem.getString("value");
                    mSearchHomeParam.mEnableRadiusSearch = false;
           			mSearchHomeParam.setJobarea(resultDataItem.getString("currentareacode"));
           			mSearchHomeParam.setText_jobarea(resultDataItem.getString("currentareavalue"));
        		}
       			// The area tab shows the picked value in all three cases.
       			mTabFilterView.getTabView("dd_landmark_subway").setText(resultDataItem.getString("value"));

            }
            else if (dictType.equals("dd_mobile_search_saltype"))
            {
            	mAllParam.mEnableSalaryRange = true;
                mAllParam.mSaltype = resultDataItem.getString("code");
                mAllParam.mText_Saltype = resultDataItem.getString("value");
                // An empty salary code means "any", so the tab goes back to its default title.
                if(mAllParam.mSaltype.length()>0){
                    mTabFilterView.getTabView(dictType).setText(resultDataItem.getString("value"));
                }
                else{
                    mTabFilterView.getTabView(dictType).setText(this.getString(R.string.search_result_filter_tab_salary_range));
                }
            }
            // Every dictionary result triggers a fresh fetch from the first page, and the list is
            // shown again in case the empty page was visible.
            mJobListView.refreshData();
            mJobListView.setVisibility(View.VISIBLE);
            mNoSearchResultDataPage.setVisibility(View.GONE);
        }
    }
}
