/*
 * Shows one level of a data dictionary as a tappable list and hands the chosen entry back to the
 * screen that opened it. The static launchers pack the options into a Bundle, onInitParams copies
 * them into fields, and setupViews picks one of three layouts plus the title. The mDictDataLoader
 * loader reads the dictionary from the cache or the API, drops unwanted rows and may regroup them
 * under section headers. Tapping a row with children opens another DataDictPicker for that node,
 * while a leaf finishes with the item, and onBasicActivityResult passes a child's result up so
 * every level of the chain closes in turn. The GPS row (mGpsDataItem) and the job counts
 * (mJobCountResult) are shared state that later location callbacks and GetJobFilterCountTask
 * update in place.
 */
package com.quaranor.android.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiCampus;
import com.quaranor.android.api.ApiDataDict;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.jobsearch.JobSearchAllParam;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.pages.jobsearch.JobSearchResultActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeExpectSalaryActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeJobIntentionActivity;
import com.quaranor.android.ui.CommonCalculateView;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AnimateUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SectionTextCell;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.cells.SingleTextIconCell;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.share.util.loc.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taps on rows from either list layout arrive in onItemClick, which tells the layouts apart by the
 * list's view id; onClick only reacts to the back text in the top bar.
 */
public class DataDictPicker extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Set by showSameTypeDataDict and showNotEmptyDataDict; the loader then removes every row
	 * whose code is empty, including section and has-children rows.
	 */
	private boolean mHiddenEmptyCodeDict = false;
	/**
	 * The loader checks this flag before mHiddenEmptyCodeDict, so if both are set only this
	 * gentler filter runs: empty-code rows are dropped unless they are sections or have children.
	 */
	private boolean mHiddenAllCodeDict = false;
	/**
	 * Read from "campusDictAreaCode"; getDictCode uses it as the request code only for
	 * dd_school_area on the top page.
	 */
	private String mCampusDictAreaCode	= "";
	private String mCampusDepartCode = "";
	private String mCampusDepartName = "";
	/**
	 * Filled only when the type is dd_landmark; the code becomes the request code and the name
	 * becomes the title, with the table title used when the name is empty.
	 */
	private String mJobLandMarkAreaCode = "";
	private String mJobLandMarkAreaName = "";
	/** 字典显示列表 */
	protected DataListView mDictListView = null;
	/**
	 * Static, so it is shared by all picker instances and filled only once, by the first
	 * initDictTitleList call; it maps a dictionary type to the string resource used as the page
	 * title.
	 */
	public static Map<String, Integer> mDictTitleList = null;
	/**
	 * This same instance is inserted into the list as the GPS row, so location callbacks can
	 * change its fields and call statusChangedNotify to redraw it without reloading the data.
	 */
	private DataItemDetail mGpsDataItem = new DataItemDetail();
	/** 数据字典的高级节点 如果为null,表示载入最上层的数据 如果不为null 表示载入指定节点数据 */
	private DataItemDetail mParentNode = null;
	/**
	 * Drives the layout, the API call, the filters and the title; many checks call equals on it
	 * directly, so every launcher passes a type.
	 */
	protected String mDictType = "";
	protected String mRootActivityName;//获取上个页面的名字
	/**
	 * Only forwarded to ResumeExpectSalaryActivity when the right button is tapped on a salary
	 * page.
	 */
	private String mSalary = "";
	/** 打开界面的ID  主要是为了设置数据与界面ID的关联 */
	protected int mViewid;
	/**
	 * Set in onInitParams for pages opened from the home or search-result screens; setupViews
	 * reads it to show the back text and then clears it.
	 */
	private boolean mIsChangeTopView = false;
	/** 判断是否为第一级页面 */
	protected boolean mIsFirstPage;
	/**
	 * Dictionary types whose rows show a check mark in GenralDoublePickerCell; copied into
	 * mListDic by initDictTitleList.
	 */
	private String[] mShowCheckedStateArr = { "dd_landmark", "dd_mobile_search_issuedate","dd_mobile_search_jobterm" };
	private List<String> mListDic = new ArrayList<String>();
	/**选中的字典数据项名字*/private String mSelectName;
	/**选中的字典数据项的id*/private String mSelectCode;
	/**顶部栏 */
	protected CommonTopView mTopView;
	/**
	 * Compared with each row's trimmed "value" to decide which filter row gets the check mark.
	 */
	private String mDictValue;//选中的字典数据项名称
	/**
	 * Compared with row codes in GeneralPickerCell and onItemClick to find the major that is
	 * currently chosen.
	 */
	private String mCampusMajorID;//院校专业对应的字典项MajorID;
	//是否显示筛选条数
	private boolean mIsShowFilterCount;
	//是否隐藏父级节点
	private boolean mNeedHideParentNode;
	/**
	 * Both parameter objects are rebuilt from the Parcelables that the filter-count launcher
	 * stored, then sent to ApiJob.get_job_search_num.
	 */
	private JobSearchAllParam mAllParam = new JobSearchAllParam();//全部筛选的参数类
	private JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam();//搜索的参数类
	
	/**
	 * In filter-count mode this holds the very list the loader returned, so the counts merged into
	 * its items show up once replaceData is called.
	 */
	private DataItemResult mJobCountResult = new DataItemResult();
	
	/**
	 * Every launcher records the caller's class name, marks the page as the first level and starts
	 * the picker with request code 0; the caller then receives the chosen item in its result
	 * Bundle.
	 */
	public static void showDataDict(Activity rootActivity, String dictType) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("isFirstPage", true);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}
	/***
	 * 用户选择字典中的数据需要传递selectCode 进行显示显示字典数据
	 * @param rootActivity
	 * @param dictType
	 * @param selectCode
	 */
	public static void showDataDict(Activity rootActivity, String dictType,String selectCode) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}
	/***
	 * 用户选择字典中的数据需要传递selectCode和selectName 进行显示显示字典数据
	 * @param rootActivity
	 * @param dictType
	 * @param selectCode
	 * @param selectName
	 */
	public static void showDataDict(Activity rootActivity, String dictType,String selectCode,String selectName) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		bundle.putString("selectName", selectName);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}
	/**
	 * Turns on filter-count mode; the two search-parameter objects go through DataItemDetail so
	 * they can travel as Parcelables, and selecteditem becomes the value that gets the check mark.
	 */
	public static void showDataDict(Activity rootActivity, String dictType,JobSearchAllParam allParam,JobSearchHomeParam homeParam,String selecteditem) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("mDictSelectedValue", selecteditem);
		bundle.putBoolean("isShowFilterCount", true);
		/** 设置当前搜索类型的参数*/
		bundle.putParcelable("allParamData", allParam.toDataItemDetail());
		bundle.putParcelable("homeParamData", homeParam.toDataItemDetail());
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}
	/**
	 * 院校库院校详情职位筛选跳转专业时
	 * @param rootActivity
	 * @param dictType
	 * @param departName
	 * @param departCode
	 * @param selectFunTypeCode
	 * @param selectFunTypeName
	 * @param campusMajorID
	 */
	public static void showCampusDepartmentDataDict(Activity rootActivity, String dictType,String departName, String departCode,
			String selectFunTypeCode, String selectFunTypeName, String campusMajorID) {
		// departCode becomes the request code for dd_majortype and departName the page title;
		// campusMajorID marks which major row shows the current selection.
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		//院校入口专业标签进入的带入进来的major值也要显示出来
		bundle.putString("campusDictDepartCode", departCode);
		bundle.putString("campusDictDepartName", departName);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectFunTypeCode);
		bundle.putString("selectName", selectFunTypeName);
		bundle.putString("campusMajorID", campusMajorID);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}
	/**
	 * The viewid is returned unchanged in the result Bundle so that the caller can tell which of
	 * its fields asked for the pick.
	 */
	public static void showSameTypeDataDict(Activity rootActivity, int viewid, String dictType, String selectCode) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putInt("viewid", viewid);
		bundle.putString("dictType", dictType);
		bundle.putBoolean("hiddenEmptyCodeDict", true);// 字典缓存地址中是空的 隐藏
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}
	public static void showNotEmptyDataDict(Activity rootActivity, String dictType, String selectCode) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);// 字典缓存地址中是空的 隐藏
		bundle.putBoolean("hiddenEmptyCodeDict", true);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}

	/**
	 * Same as the three-argument variant, plus the salary that the custom expected-salary screen
	 * opens with.
	 */
	public static void showNotEmptyDataDict(Activity rootActivity, String dictType, String selectCode, String salary) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);// 字典缓存地址中是空的 隐藏
		bundle.putBoolean("hiddenEmptyCodeDict", true);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		bundle.putString("salary", salary);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}

	/**
	 * Hides empty-code rows that are not sections and have no children.
	 */
	public static void showNotAllDataDict(Activity rootActivity, String dictType, String selectCode) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("hiddenAllCodeDict", true);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}
	/***
	 * 显示数据字典不显示不限标签
	 * 
	 * @param rootActivity
	 * @param dictType
	 * @param selectCode
	 * @param selectName
	 */
	public static void showNotAllDataDict(Activity rootActivity, String dictType, String selectCode, String selectName) {
		/** 跳转到 定啊数据字典 */
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("hiddenAllCodeDict", true);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		bundle.putString("selectName", selectName);
		/** 设置类对象 */
		DictIntent.setClass(rootActivity, DataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}

	/**
	 * 检查缓存的字典中的类型是否需要清理
	 * 
	 * @param ddtype
	 *            字典的类型
	 * @param ddversion
	 *            字典的版本号
	 */
	public static void checkDictCacheByType(String ddtype, String ddversion) {
		// Passes the type and version to the dictionary database, which decides whether the cached
		// entries of that type are kept.
		AppCoreInfo.getDictDB().verifyVersionForCacheDictType(ddtype, ddversion);
	}
	/**
	 * Missing keys make getString return null and getBoolean return false, so a plain launch
	 * leaves every optional mode off.
	 */
	@Override
	protected void onInitParams(Bundle bundle) {
		/** 获取当前的请求参数 */
		mParentNode = (DataItemDetail) bundle.getParcelable("parentNode");
		/** 获取当前要请求的主类型 */
		mDictType = bundle.getString("dictType");
		mSalary = bundle.getString("salary");
		mCampusDictAreaCode = bundle.getString("campusDictAreaCode");
		mRootActivityName = bundle.getString("rootActivityName");
		mHiddenEmptyCodeDict = bundle.getBoolean("hiddenEmptyCodeDict");
		mHiddenAllCodeDict = bundle.getBoolean("hiddenAllCodeDict");
		mIsFirstPage = bundle.getBoolean("isFirstPage");
		mViewid = bundle.getInt("viewid");
		mIsShowFilterCount = bundle.getBoolean("isShowFilterCount");
		mAllParam.fromDataItemDetail((DataItemDetail)bundle.getParcelable("allParamData"));
		mSearchHomeParam.fromDataItemDetail((DataItemDetail)bundle.getParcelable("homeParamData"));
		if(isJobLandMarkAPI()) {
			mJobLandMarkAreaCode = bundle.getString("jobLandMarkAreaCode");
			// Normalised to "" because setupViews calls length() on it.
			mJobLandMarkAreaName = bundle.getString("jobLandMarkAreaName") == null ? "" : bundle.getString("jobLandMarkAreaName");
		} 
		if (isCampusDepartmentAPI()) {
			// Copied as given; the campus launcher is the one that fills these keys.
			mCampusDepartCode = bundle.getString("campusDictDepartCode");
			mCampusDepartName = bundle.getString("campusDictDepartName");
		} 
		// When the key is absent, getString returns null and "".equals(null) is false, so
		// mDictValue becomes null; only an explicit empty string skips this assignment.
		if(!"".equals(bundle.getString("mDictSelectedValue"))){
			mDictValue = bundle.getString("mDictSelectedValue");
		}
		// Turned into "" so that later equals and startsWith calls need no null checks.
		mSelectCode = bundle.getString("selectCode") == null ? "" : bundle.getString("selectCode");
		mSelectName = bundle.getString("selectName") == null ? "" : bundle.getString("selectName");
		mCampusMajorID = bundle.getString("campusMajorID") == null ? "" : bundle.getString("campusMajorID");
		mNeedHideParentNode = bundle.getBoolean("hideParentNode");
		
		// Pages opened from the home or search-result screens get the back text, and for the types
		// in isChangeAnim they also get the bottom-to-top animation.
		if (mRootActivityName != null
				&& (mRootActivityName.equals(AppUtil.getClassName(AppHomeActivity.class)) || 
					mRootActivityName.equals(AppUtil.getClassName(JobSearchResultActivity.class)))) {
			if (isChangeAnim(mDictType)) {
				AnimateUtil.activityBottomToTopAnim(this);
			}
			mIsChangeTopView = true;
		}
	}

	/**
	 * The content view is chosen first because findViewById for the top view only works once a
	 * layout is set; GPS mode wins over filter-count mode when both apply.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		String title = "";
		initDictTitleList();
		if (needShowGPS()) {
			setupGPSView();
		} else if (mIsShowFilterCount) {
			setupGeneralJobFilterView();
		}else {
			setupGeneralView();
		}
		
		mTopView = (CommonTopView) findViewById(R.id.topView);
		if(mIsChangeTopView) {
			mTopView.setmGobackTextVisibility(true);
			mTopView.getmGobackText().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gobackButtonClick();
				}
			});
		}
		else {
			mTopView.setmGobackTextVisibility(false);
		}
		// Cleared so the flag is used only by this first setup.
		mIsChangeTopView = false;
		
		// Child pages take their title from the parent node's value, except the node with code
		// 360000, which uses the hukou title string.
		if(mParentNode != null) {
			if(mParentNode.getString("code").equals("360000")) {
				title = getString(R.string.dictpicker_normal_title_hukou);
			} else {
				title = mParentNode.getString("value");
			}
		} else if (isJobLandMarkAPI()) {
			// If no landmark area name came in, the title falls back to the table entry for the
			// type.
			if (mJobLandMarkAreaName.length() < 1 && mDictTitleList.containsKey(mDictType)) {
				title = getString(mDictTitleList.get(mDictType));
			} else {
				title = mJobLandMarkAreaName;
			}
		} else if (isCampusDepartmentAPI()) {
			//当是院校库的专业时  当只有一个专业的title应该是院校库的专业
			if (mCampusDepartName.length() < 1 && mDictTitleList.containsKey(mDictType)) {
				title = getString(mDictTitleList.get(mDictType));
			} else {
				title = mCampusDepartName;
			}
		} else if (isAreaForResumeJobIntentionActivity()) {
			title = getString(R.string.dictpicker_normal_title_areas);
		} else {
			/** 当前栏目类型有对应名称 进行处理 */
			if (mDictTitleList.containsKey(mDictType)) {
				/** 填写年薪和期望薪资显示在名称上 */
				title = getString(mDictTitleList.get(mDictType));
				// Only the year-salary and month-salary types get a right button, and it opens the
				// custom expected-salary screen with mSalary.
				if(mDictType.equals("dd_yearsalary") || mDictType.equals("dd_saltype")) {
					mTopView.setRightTitle(R.string.resume_normal_define_except_salary);
					mTopView.getRightButton().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ResumeExpectSalaryActivity.showIntent(DataDictPicker.this, mDictType, mSalary);
						}
					});
				}
			}
		}
		// If none of the branches set the title it stays "", which is what happens for a type that
		// has no entry in mDictTitleList.
		setTitle(title);
		calculateTitleView(title);
	}

	/**
	 * mListDic gets the check-mark types added each time this runs, while the title table is built
	 * only while it is still null, so a new dictionary type needs an entry here to get a title.
	 */
	protected void initDictTitleList() {
		/** 初始化选中状态列表 */
		for (int i = 0; i < mShowCheckedStateArr.length; i++) {
			mListDic.add(mShowCheckedStateArr[i]);
		}
		
		/** 初始化字典类型对应的名称 */
		if (mDictTitleList == null) {
			mDictTitleList = new HashMap<String, Integer>();
			/** 字典数据项类型 */
			mDictTitleList.put("dd_jobarea", R.string.dictpicker_normal_title_jobarea);
			mDictTitleList.put("dd_funtype", R.string.dictpicker_normal_title_funtype);
			mDictTitleList.put("dd_indtype", R.string.dictpicker_normal_title_indtype);
			
			//职位工作经验
			mDictTitleList.put("dd_mobile_search_workyear", R.string.dictpicker_normal_title_workyear);
			//职位薪资
			mDictTitleList.put("dd_mobile_search_saltype", R.string.dictpicker_normal_title_saltype);
			//职位公司性质
			mDictTitleList.put("dd_mobile_search_cotype", R.string.dictpicker_normal_title_cotype);
			//职位公司规模
			mDictTitleList.put("dd_mobile_search_cosize", R.string.dictpicker_normal_title_cosize);
			//职位学历
			mDictTitleList.put("dd_mobile_search_degree", R.string.dictpicker_normal_title_degree);
			//兼职全职
			mDictTitleList.put("dd_mobile_search_jobterm", R.string.dictpicker_normal_title_jobterm);
			//发布日期
			mDictTitleList.put("dd_mobile_search_issuedate", R.string.dictpicker_normal_title_issuedate);
			
			
			mDictTitleList.put("dd_landmark", R.string.dictpicker_normal_title_landmark);
			/** 薪资筛选项 */
			mDictTitleList.put("dd_mobile_salary_area", R.string.dictpicker_normal_title_salary_jobarea);
			mDictTitleList.put("dd_mobile_salary_funtype", R.string.dictpicker_normal_title_salary_funtype);
			mDictTitleList.put("dd_mobile_salary_indtype", R.string.dictpicker_normal_title_salary_indtype);
			mDictTitleList.put("dd_mobile_salary_cotype", R.string.dictpicker_normal_title_salary_cotype);
			
			/** 简历的数据项 */
			mDictTitleList.put("dd_situation", R.string.dictpicker_normal_title_situation);
			mDictTitleList.put("dd_hukou", R.string.dictpicker_normal_title_hukou);
			mDictTitleList.put("dd_marriage", R.string.dictpicker_normal_title_marriage);
			mDictTitleList.put("dd_location", R.string.dictpicker_normal_title_location);
		
			mDictTitleList.put("dd_intention_location", R.string.dictpicker_normal_title_location);
			mDictTitleList.put("dd_expectjobterm", R.string.dictpicker_normal_title_jobterm);
			mDictTitleList.put("dd_yearsalary", R.string.dictpicker_normal_title_yearsalary);
			mDictTitleList.put("dd_saltype", R.string.dictpicker_normal_title_monthsalary);
			mDictTitleList.put("dd_salarytype", R.string.dictpicker_normal_title_salarytype);
			mDictTitleList.put("dd_card", R.string.dictpicker_normal_title_idtype);
			
			mDictTitleList.put("dd_major", R.string.dictpicker_normal_title_major);
			mDictTitleList.put("dd_resume_degree", R.string.dictpicker_normal_title_resume_degree);
			/** 以下简历，教育数据项信息 */
			mDictTitleList.put("dd_workyear", R.string.dictpicker_normal_title_workyear);
			mDictTitleList.put("dd_cosize", R.string.dictpicker_normal_title_cosize);
			mDictTitleList.put("dd_cotype", R.string.dictpicker_normal_title_cotype);
			mDictTitleList.put("dd_forlang", R.string.dictpicker_normal_title_forlang);

			mDictTitleList.put("dd_language_master", R.string.dictpicker_normal_title_ability);
			mDictTitleList.put("dd_ability", R.string.dictpicker_normal_title_ability);
			mDictTitleList.put("dd_enlevel", R.string.dictpicker_normal_title_enlevel);
			mDictTitleList.put("dd_jplevel", R.string.dictpicker_normal_title_jplevel);
			mDictTitleList.put("dd_entrytime", R.string.dictpicker_normal_title_entrytime);

			/** 以下是院校字典数据项相关信息 */
			mDictTitleList.put("dd_school_area", R.string.dictpicker_normal_title_campus_switch_city);
			mDictTitleList.put("dd_famousco_indtype", R.string.dictpicker_normal_title_campus_screen);
			mDictTitleList.put("dd_majortype", R.string.campus_department_search_filter_title);

		}
	}

	/*
	 * 是否需要显示定位及热门城市分组
	 */
	private boolean needShowGPS() {
		boolean isShow = false;
		if(mParentNode != null && mParentNode.getString("code").equals("360000")) {
			isShow = mDictType.equals("dd_hukou");
		} else if (mParentNode == null && 
				   mDictType != null && mRootActivityName != null &&
				 ( mDictType.equals("dd_jobarea") || mDictType.equals("dd_school_area") 
					|| mDictType.equals("dd_mobile_salary_area") 
					|| mDictType.equals("dd_hukou") || mDictType.equals("dd_location")
					)) {
			isShow = true;
		}
		return isShow;
	}
	
	private boolean isDDLocation() {
		return mDictType.equals("dd_location");
	}
	
	private boolean isIntentionLocation() {
		return mDictType.equals("dd_intention_location");
	}

	private boolean isJobAreaAPI() {
		return mDictType == null ? false : mDictType.equals("dd_jobarea");
	}

	private boolean isEntryTime() {
		return mDictType == null ? false : mDictType.equals("dd_entrytime");
	}

	private boolean isHuKouAPI() {
		return mDictType == null ? false : mDictType.equals("dd_hukou");
	}
	
	private boolean isJobLandMarkAPI() {
		return mDictType == null ? false : mDictType.equals("dd_landmark");
	}
	
	private boolean isCampusDepartmentAPI() {
		return mDictType == null ? false : mDictType.equals("dd_majortype");
	}


	protected boolean isCampusAPI() {
		return mDictType == null ? false : mDictType.equals("dd_school_area");
	}
	
	/**
	 * True only for dd_intention_location pages opened directly by ResumeJobIntentionActivity,
	 * which then get the fixed areas title.
	 */
	private boolean isAreaForResumeJobIntentionActivity() {
		return mDictType != null && mRootActivityName != null 
				&& mRootActivityName.equals(AppUtil.getClassName(ResumeJobIntentionActivity.class)) 
				&& mDictType.equals("dd_intention_location");
	}

	/** 从简历中（求职意向页面除外）选择职能时，下级页面隐藏父级节点 */
	private boolean isFuntypeForResumeWorkActivity() {
		return mDictType != null && mRootActivityName != null 
				&& mRootActivityName.contains("Resume") && !mRootActivityName.equals(AppUtil.getClassName(ResumeJobIntentionActivity.class)) 
				&& mDictType.equals("dd_funtype");
	}

	/**
	 * 多选的
	 * @return */
	protected boolean isMultiSuperAPI() {
		// True for the five types listed here; a false result also covers a null type.
		return mDictType != null 
				&& (mDictType.equals("dd_funtype")
				||mDictType.equals("dd_indtype")
				|| mDictType.equals("dd_major")
				|| mDictType.equals("dd_location")
				|| mDictType.equals("dd_intention_location"));
	}
	
	/**
	 * On the first page, these types show a summary of the current selection on the matching row
	 * instead of a check mark.
	 */
	private boolean needShowSelectedName(){
		return mDictType != null && (mDictType.equals("dd_mobile_salary_funtype") ||mDictType.equals("dd_major") 
				|| mDictType.equals("dd_funtype"));
	}

	/**
	 * Rows marked issection become icon header cells and all other rows become GPSViewPickerCell;
	 * the loader is attached last, after the cell selector is ready.
	 */
	protected void setupGPSView() {
		setContentView(R.layout.ui_data_dict_area);
		mTopView = (CommonTopView)findViewById(R.id.topView);
		
		mDictListView = (DataListView) findViewById(R.id.hotcity_list);
		// 设置分割线
		mDictListView.setDivider(null);
		// 设置事件
		mDictListView.setOnItemClickListener(this);
		// 设置关联的Cell
		mDictListView.setDataCellSelector(new DataListCellSelector() {

			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { SingleTextIconCell.class, GPSViewPickerCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				return adapter.getItem(position).getBoolean("issection") == true ? SingleTextIconCell.class
						: GPSViewPickerCell.class;
			}
		});
		
		mDictListView.setDataLoader(mDictDataLoader);
	}
	
	/**
	 * Same as the GPS layout, but headers use SectionTextCell and rows use GeneralPickerCell.
	 */
	protected void setupGeneralView() {
		setContentView(R.layout.ui_dict_data_general);
		
		mDictListView = (DataListView) findViewById(R.id.dict_data_list);
		// 设置分割线
		mDictListView.setDivider(null);
		// 设置事件
		mDictListView.setOnItemClickListener(this);
		// 设置关联的Cell
		mDictListView.setDataCellSelector(new DataListCellSelector() {

			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { SectionTextCell.class, GeneralPickerCell.class };
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {

				return adapter.getItem(position).getBoolean("issection") == true ? SectionTextCell.class
						: GeneralPickerCell.class;
			}
		});
		
		mDictListView.setDataLoader(mDictDataLoader);
	}
	
	/**
	 * A single cell class for all rows, because in filter-count mode the loader adds no section
	 * headers.
	 */
	protected void setupGeneralJobFilterView() {
		setContentView(R.layout.ui_dict_data_general);
		
		mDictListView = (DataListView) findViewById(R.id.dict_data_list);
		// 设置分割线
		mDictListView.setDivider(null);
		// 设置事件
		mDictListView.setOnItemClickListener(this);
		// 设置关联的Cell
		mDictListView.setDataCellClass(GenralDoublePickerCell.class);
		mDictListView.setDataLoader(mDictDataLoader);
	}
	
	/** 页面事件处理 */
	@Override
	public void onClick(View view) {
		if(view == mTopView.getmGobackText()) {
			gobackButtonClick();
		}
	}

	/**
	 * 去掉字典编码末尾的"00"
	 * 
	 * @param code
	 *            字典原始ID
	 * @return 去掉末尾"00"后的编码
	 */
	private String formatDictCode(String code) {
		if (code.length() > 2) {
			while (code.endsWith("00")) {
				code = code.substring(0, code.length() - 2);
			}
		}
		return code;
	}

	/**
	 * Lays out the back button and the title text together, based on the title string.
	 */
	protected void calculateTitleView(String title) {
		CommonCalculateView.calculateTitleView(mTopView.getGoBackButton(),mTopView.getAppTitle(), title);
	}

	/**
	 * The loader does all data work for every layout: it clears some cache entries, reads the
	 * cache, falls back to an API call, filters the rows and, for area-like pages, regroups them
	 * into sections.
	 */
	protected DataLoader mDictDataLoader = new DataLoader() {

		@Override
		public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
			if(isCampusAPI()) {
				// Campus city lists and famous-company industries have their cache entries cleared
				// first (with the arguments 60 * 30 and 60 * 15), so the lookup below may miss and
				// fetch fresh data.
				AppCoreInfo.getDictDB().clearItemsDataType(mDictType, null, 60 * 30); // 院校库请求字典时需要从最新的后台请求
			}
			if(mDictType.equals("dd_famousco_indtype")) {
				AppCoreInfo.getDictDB().clearItemsDataType(mDictType, null, 60 * 15);
			}
			/* 查找缓存数据 */
			DataItemResult items = AppCoreInfo.getDictDB().getDictCache(mDictType, getDictCacheCode());
			// The API is picked by type; anything not matched here goes to the generic
			// get_datadict with the current request code.
			if (items == null) {
				/* 判断请求的是学校的地址 */
				if (mDictType.equals("dd_school_area")) {
					items = ApiCampus.get_city_list();
				} else if (isHuKouAPI()) {
					items = ApiDataDict.get_dd_hukou(getDictCode());
				} else if (mDictType.equals("dd_situation")) {
					items = ApiDataDict.get_dd_jobstatus();
				}else if (isJobAreaAPI()) {
					items = ApiDataDict.get_dd_jobarea(mDictType, getDictCode());
				} else if (isDDLocation()) {
					items = ApiDataDict.get_dd_location(mDictType, getDictCode());
				} else if (isIntentionLocation()) {
					items = ApiDataDict.get_dd_expectarea(mDictType, getDictCode());
				} else if (isCampusAPI()) {
					items = ApiDataDict.get_campus_datadict(mDictType, getDictCode());
				} else if (isEntryTime()) {
					items = ApiDataDict.get_dd_entrytime();
				} else if(mDictType.equals("dd_mobile_salary_area")) {
					items = ApiDataDict.get_dd_mobile_salary_area(getDictCode());
				} else if(mDictType.equals("dd_mobile_salary_funtype")) {
					items = ApiDataDict.get_dd_mobile_salary_funtype(getDictCode());
				} else if(mDictType.equals("dd_mobile_salary_indtype")) {
					items = ApiDataDict.get_dd_mobile_salary_indtype();
				} else if(mDictType.equals("dd_mobile_salary_cotype")) {
					items = ApiDataDict.get_dd_mobile_salary_cotype();
				} else {
					items = ApiDataDict.get_datadict(mDictType, getDictCode());
				}
				// Only valid list data is cached, so a failed request is tried again on the next
				// load.
				if (items.isValidListData()) {
					AppCoreInfo.getDictDB().setDictCache(mDictType, getDictCacheCode(), items);
				}
			}
			
			/** 剔除编码为空的不限项 */
			if (mHiddenAllCodeDict && items.isValidListData()) {
				DataItemDetail item = null;
				int maxDataCount = items.getDataCount();
				for (int i = maxDataCount; i > 0; i--) {
					item = items.getItem(i - 1);
					if (item.getString("code").length() < 1) {
						if (!item.getBoolean("issection") && !item.getBoolean("hassub")) {
							items.removeByIndex(i - 1);
						}
					}
				}
			} else if (mHiddenEmptyCodeDict && items.isValidListData()) {
				int maxDataCount = items.getDataCount();
				for (int i = maxDataCount; i > 0; i--) {
					if (items.getItem(i - 1).getString("code").length() < 1) {
						items.removeByIndex(i - 1);
					}
				}
			} else if (mNeedHideParentNode && items.isValidListData()) {
				int maxDataCount = items.getDataCount();
				for (int i = maxDataCount; i > 0; i--) {
					if (items.getItem(i - 1).getString("code").endsWith("00")) {
						items.removeByIndex(i - 1);
					}
				}
			}
		
			/* 如果返回从服务器正常的状态 则加上热门城市数据 否则显示错误信息 */
			if (!items.hasError) {
				// Intention-location first pages are grouped as well even though needShowGPS is
				// false for them; they just get no GPS row.
				if (needShowGPS() || (mDictType.equals("dd_intention_location") && mIsFirstPage)) {
					/** 构建结果数据 */
					DataItemResult result = new DataItemResult();
					DataItemDetail item = null;
					// Under the 360000 node there are two sections, hot entries and the rest, and
					// each row goes into exactly one of them depending on its ishot flag.
					if (mParentNode != null && mParentNode.getString("code").equals("360000")) {
						item = new DataItemDetail();
						item.setIntValue("id", R.string.dictpicker_normal_gps_type_hotcountry);
						item.setStringValue("value", getString(R.string.dictpicker_normal_gps_type_hotcountry));
						item.setIntValue("icon", R.drawable.common_index_hot);
						item.setBooleanValue("issection", true);
						result.addItem(item);
						for (int i = 0; i < items.getDataCount(); i++) {
							item = items.getItem(i);
							if (item != null && item.getBoolean("ishot") == true) {
								result.addItem(item);
							}
						}

						item = new DataItemDetail();
						String otherCityTitle = getString(R.string.dictpicker_normal_gps_type_continent);
						item.setStringValue("value", otherCityTitle);
						item.setIntValue("icon", R.drawable.common_index_continent);
						item.setBooleanValue("issection", true);
						result.addItem(item);
						for (int i = 0; i < items.getDataCount(); i++) {
							item = items.getItem(i);
							if (item != null && item.getBoolean("ishot") == false) {
								result.addItem(item);
							}
						}
						return result;
					} else {
						/** 期望工作地点不需要添加定位功能 */
						if(!mDictType.equals("dd_intention_location")) {
							item = new DataItemDetail();
							item.setStringValue("value", getString(R.string.dictpicker_normal_gps_type_gps));
							item.setIntValue("icon", R.drawable.common_index_gps);
							if(mDictType.equals("dd_intention_location")) {
								item.setBooleanValue("isintentionsection", true);
							} else {
								item.setBooleanValue("issection", true);
							}
							result.addItem(item);
							// The row is reset to the "locating" text with both flags false so
							// that the cell draws the waiting style until a location result
							// arrives.
							mGpsDataItem.setStringValue("value", getString(R.string.dictpicker_normal_gps_loction_now));
							mGpsDataItem.setBooleanValue("GPS_RESULT", false);
							mGpsDataItem.setBooleanValue("GPS_ERROR", false);
							mGpsDataItem.setBooleanValue("GPS", true);
							result.addItem(mGpsDataItem);
							startGetLocation();
						}
						
						//薪资地区不显示热门城市
						if (!mDictType.equals("dd_mobile_salary_area")) {
							item = new DataItemDetail();
							item.setStringValue("value", getString(R.string.dictpicker_normal_gps_type_hotcity));
							item.setIntValue("icon", R.drawable.common_index_hot);
							if(mDictType.equals("dd_intention_location")) {
								item.setBooleanValue("isintentionsection", true);
							} else {
								item.setBooleanValue("issection", true);
							}
							result.addItem(item);
							for (int i = 0; i < items.getDataCount(); i++) {
								item = items.getItem(i);
								if (item != null && item.getBoolean("ishot") == true) {
									result.addItem(item);
								}
							}
						}

						// Campus pages use a different title for the section that holds the
						// remaining rows.
						item = new DataItemDetail();
						String otherCityTitle = getString(R.string.dictpicker_normal_gps_type_othercity);
						if(mDictType.equals("dd_school_area")) {
							otherCityTitle = getString(R.string.dictpicker_normal_gps_type_othercity_for_campus);
						}
						item.setStringValue("value", otherCityTitle);
						item.setIntValue("icon", R.drawable.common_index_province);
						if(mDictType.equals("dd_intention_location")) {
							item.setBooleanValue("isintentionsection", true);
						} else {
							item.setBooleanValue("issection", true);
						}
						result.addItem(item);
						for (int i = 0; i < items.getDataCount(); i++) {
							item = items.getItem(i);
							if (item != null && item.getBoolean("ishot") == false) {
								result.addItem(item);
							}
						}
						// The regrouped list replaces the loaded one, so list positions in
						// onItemClick refer to this list, headers included.
						return result;
					}
				}
				// The count task is started through runOnUiThread, so it is created on the UI
				// thread whatever thread runs fetchData; the rows stay in mJobCountResult until
				// the counts are merged in.
				if(mIsShowFilterCount) {		
					mJobCountResult = items;
					runOnUiThread(new Runnable() {
						 public void run() {
							 new GetJobFilterCountTask().execute(new String[0]);
						 }
					});
				}
			}
			return items;
		}
	};
	
	/** 获取当前请求的编码 */
	protected String getDictCode() {
		if(mParentNode == null){
			if(mCampusDictAreaCode != null && isCampusAPI()){
				return mCampusDictAreaCode;
			}else if (mJobLandMarkAreaCode != null && isJobLandMarkAPI()) {
				return mJobLandMarkAreaCode;
			} else if(mCampusDepartCode != null && isCampusDepartmentAPI()) {
				return mCampusDepartCode;
			} 
			return "";
		} else {
			return mParentNode.getString("code"); 
		}
		
	}

	/** 获取当前请求地址的缓存编码 */
	protected String getDictCacheCode() {
		// Builds the URL-encoded string "<code>$<language status>"; for example, code "0100" gives
		// "0100$" followed by the status.
		return UrlEncode.encode(getDictCode() + "$" + AppLanguageUtil.getLanguageStatus());
	}

	/** 页面事件处理 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.hotcity_list:
			/** 栏目选择系列 */
			DataItemDetail item = mDictListView.getListData().getItem(position);
			// Section headers cannot be selected.
			if (item != null && !item.getBoolean("issection")) {
				// The GPS row returns the located item once a result exists, tries again after an
				// error, and does nothing while lookup is still running.
				if (item.getBoolean("GPS")) {
					/** 已经成功获取表示当前城市 */
					if(item.getBoolean("GPS_RESULT")) {
						setCallBackResultData(item);
					} else if(item.getBoolean("GPS_ERROR")) {
						startGetLocation();
					}
				} else {
					// Campus city rows are always returned directly, even when they have children.
					if(item.getBoolean("hassub") && !isCampusAPI()) {
						/** 请求下级项目 */
						startSubDict(item);
					} else {
						setCallBackResultData(item);
					}
				}
			}
			break;
		case R.id.dict_data_list:
			item = mDictListView.getListData().getItem(position);
			if (item != null && !item.getBoolean("issection")) {
				if(item.getBoolean("hassub") && !isCampusAPI()) {
					/** 请求下级项目 */
					item.setStringValue("selectCode", mSelectCode );
					item.setStringValue("selectName", mSelectName );
					if (isFuntypeForResumeWorkActivity()) {
						item.setBooleanValue("hideParentNode", true);
					} else {
						item.setBooleanValue("hideParentNode", false);
					}
					startSubDict(item);
				} else if(isCampusDepartmentAPI() && item.getBoolean("hasTop10")) {
					/** 调用专业Top10 */
					FilterDataDictPicker.showDataDict(this, view.getId(), 
							item.getString("code"), item.getString("value"), 
							"filter_campus_department_top10", mSelectCode, mCampusMajorID.equals(item.getString("code")));
				}  else if(isCampusDepartmentAPI() && !item.getBoolean("hasTop10")) {
					/** 为兼容原有专业筛选框设置数据返回 */
					item.setStringValue("code", ""); 
					item.setStringValue("value", "");
					item.setStringValue("majorID", "");
					item.setStringValue("majorName", "");
					setCallBackResultData(item);
				} else {
					/** 直接返回结果 */
					setCallBackResultData(item);
				}
			}
			break;
		default:
			break;
		}
	}

	
	/** 启动下级栏目 */
	protected void startSubDict(DataItemDetail parentNode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, DataDictPicker.class);
		/** 界面ID */
		bundle.putInt("viewid", mViewid);
		/** 设置当前选择的节点 */
		bundle.putParcelable("parentNode", parentNode);
		/** 字典类型 */
		bundle.putString("dictType", mDictType);
		/** 是否为第一页 默认设置为否 */
		bundle.putBoolean("isFirstPage", false);
		bundle.putString("selectCode", parentNode.getString("selectCode"));
		bundle.putString("selectName", parentNode.getString("selectName"));
		bundle.putBoolean("hideParentNode", parentNode.getBoolean("hideParentNode"));
		/** 设置返回结果数据 */
		intent.putExtras(bundle);
		/** 开始设定在字典数据设置 */
		startActivityForResult(intent, 0);
	}

	/** 设置输出的中间结果 */
	protected void setCallBackResultData(DataItemDetail item) {
		// The Bundle carries the viewid and the type so the caller can route the result;
		// dataDictCallback marks it as a picker result.
		Bundle bundle = new Bundle();
		bundle.putInt("viewid", mViewid);
		bundle.putString("dictType", mDictType);
		bundle.putParcelable("resultDataItem", item);
		bundle.putBoolean("dataDictCallback", true);
		BasicActivityFinish(Activity.RESULT_OK, bundle);
	}
	
	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		if (Activity.RESULT_OK == retCode) {
			DataItemDetail item = bundle.getParcelable("resultDataItem");
			setCallBackResultData(item);
		}
	}
	
	@Override
	protected void gobackButtonClick() {
		super.gobackButtonClick();
		if(mRootActivityName != null
				&& (mRootActivityName.equals(AppUtil.getClassName(AppHomeActivity.class))|| 
					mRootActivityName.equals(AppUtil.getClassName(JobSearchResultActivity.class))) 
					&& isChangeAnim(mDictType)) {
			AnimateUtil.activityBottomToTopAnim(this);
		}
	}
	/** 需要切换动画的数据字典 */
	private boolean isChangeAnim(String type) {
		return type.equals("dd_jobarea") || 
			   type.equals("dd_searchrange")|| 
			   type.equals("dd_mobile_search_saltype");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			backToParentActivity();

			/**  判断是否需要动画 **/
			if (mRootActivityName != null
					&& (mRootActivityName.equals(AppUtil.getClassName(AppHomeActivity.class))|| 
						mRootActivityName.equals(AppUtil.getClassName(JobSearchResultActivity.class)))
					&& isChangeAnim(mDictType)) {
				AnimateUtil.activityBottomToTopAnim(this);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 当地理位置发生变化 */
	@Override
	protected void onLocationChanged() {
		//替换 薪资调查 字典 item
		if(mDictType.equals("dd_mobile_salary_area")) {
			setLocationResult(LocationUtil.fetchRecentLocationInfo("salary"));
		} else {
			setLocationResult(LocationUtil.fetchRecentLocationInfo("job"));
		}
	}

	/**
	 * Asks for a fresh location, which later arrives through onLocationChanged, and shows the row
	 * as locating in the meantime; it uses mDictListView, so it must run after a layout has been
	 * set.
	 */
	private void startGetLocation() {
		LocationUtil.fetchAndNoticeLocationInfo();
		mGpsDataItem.setStringValue("value", getString(R.string.dictpicker_normal_gps_loction_now));
		mGpsDataItem.setBooleanValue("GPS_RESULT", false);
		mGpsDataItem.setBooleanValue("GPS_ERROR", false);
		mDictListView.statusChangedNotify();
	}

	/**
	 * A null location turns the row into an error row showing LocationUtil's message, and tapping
	 * it then retries. Otherwise the row takes the name for the current language status plus the
	 * code, so returning it acts like picking that area.
	 */
	private void setLocationResult(DataItemDetail item) {
		if (item == null) {
			mGpsDataItem.setBooleanValue("GPS_RESULT", false);
			mGpsDataItem.setBooleanValue("GPS_ERROR", true);
			mGpsDataItem.setStringValue("value", LocationUtil.getErrorMessage());
		} else {
			mGpsDataItem.setBooleanValue("GPS_RESULT", true);
			mGpsDataItem.setBooleanValue("GPS_ERROR", false);
			if(AppLanguageUtil.getLanguageStatus().equals("c")) {
				mGpsDataItem.setStringValue("value", item.getString("value"));
			} else {
				mGpsDataItem.setStringValue("value", item.getString("evalue"));
			}
			mGpsDataItem.setStringValue("code", item.getString("code"));
		}
		mDictListView.statusChangedNotify();
	}

	/**
	 * mAdapter, mPosition and mDetail come from DataListCell; each bind recomputes every view
	 * state because cells are reused.
	 */
	protected class GeneralPickerCell extends DataListCell {

		private TextView mTitle = null;
		private TextView mValue = null;
		private ImageView mSelectedView = null;
		private ImageView mArrow = null;
		private View mDividerLine = null;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.ui_data_dict_item;
		}

		@Override
		public void bindView() {
			mTitle = (TextView) findViewById(R.id.left_textview);
			mValue = (TextView) findViewById(R.id.right_textview);
			mArrow = (ImageView) findViewById(R.id.arrow);
			mSelectedView = (ImageView) findViewById(R.id.item_selected);
			mDividerLine = findViewById(R.id.divider_line);
		}

		@Override
		public void bindData() {
			//最后一项或下一项为分组标题时使用通栏分割线
			int maxDataCount = mAdapter.getListData().getDataCount();
			if(mPosition == maxDataCount - 1 || (mPosition + 1 < maxDataCount && mAdapter.getItem(mPosition + 1).getBoolean("issection"))){
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			}else{
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
			boolean hasChild = mDetail.getBoolean("hassub");
			// On department pages the row whose code equals the department code is the all-majors
			// row, and every other row can open a Top 10 list.
			if (isCampusDepartmentAPI()) { 
				/** 如果是专业 */
				boolean isAllItem = mDetail.getString("code").equals(mCampusDepartCode);
				//根据 全部 与 顶在Top10 区分箭头右侧显示 加粗 选中式样
				if (isAllItem) {
					mDetail.setBooleanValue("hasTop10", false);
					mArrow.setVisibility(View.GONE);
					mValue.setVisibility(View.GONE);
					// The all-majors row is ticked only while no major is chosen.
					mSelectedView.setVisibility("".equals(mCampusMajorID) ? View.VISIBLE : View.GONE);
				}else {
					mDetail.setBooleanValue("hasTop10", true);
					mArrow.setVisibility(View.VISIBLE);
					mSelectedView.setVisibility(View.GONE);
					if (mDetail.getString("code").equals(mCampusMajorID)) {
						mValue.setVisibility(View.VISIBLE);
						if("".equals(mSelectCode)) {
							mValue.setText(getString(R.string.dictpicker_select_all));
						} else {
							mValue.setText(getString(R.string.dictpicker_single_select_one) + mSelectName);
						}
					}else {
						mValue.setVisibility(View.GONE);
					}
				}

			} else if(needShowSelectedName()){
				// On the first page, a row shows the selection summary when the selected code
				// starts with the row's code with trailing "00" removed. With row "010000" and
				// selection "010203", the row shows the single-select text and the name; a
				// selection of "010200" shows the select-all text.
				if (mIsFirstPage) {
					if (mSelectCode.startsWith(formatDictCode(mDetail.getString("code")))) {
						/** 显示已经选中项的名称 */
						mValue.setVisibility(View.VISIBLE);
						if (mSelectCode.endsWith("00")) {
							mValue.setText(getString(R.string.dictpicker_select_all));
						} else {
							mValue.setText(getString(R.string.dictpicker_single_select_one) + mSelectName);
						}
					} else {
						mValue.setVisibility(View.GONE);
					}
				} else {
					// On deeper pages, the arrow shows that a row has children and the tick marks
					// the exact selected code.
					mArrow.setVisibility(hasChild ? View.VISIBLE : View.GONE);
					mValue.setVisibility(View.GONE);
					if (mSelectCode.equals(mDetail.getString("code"))) {
						mSelectedView.setVisibility(View.VISIBLE);
					} else {
						mSelectedView.setVisibility(View.GONE);
					}
				}	
			}
			
			else {
				mArrow.setVisibility(hasChild ? View.VISIBLE : View.GONE);
				mValue.setVisibility(View.GONE);
				if (mSelectCode.equals(mDetail.getString("code"))) {
					mSelectedView.setVisibility(View.VISIBLE);
				} else {
					mSelectedView.setVisibility(View.GONE);
				}
			}

			mTitle.setText(mDetail.getString("value"));
			// The title can take the screen width minus 40dp.
			mTitle.setMaxWidth(DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(40));

		}
	}

	/**
	 * The count comes from "jobcount" and stays empty until GetJobFilterCountTask merges the
	 * counts in.
	 */
	protected class GenralDoublePickerCell extends DataListCell {

		private TextView mTitle = null;
		private TextView mFiterNum = null;
		private ImageView mSelectedView = null;
		private View mDividerLine = null;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.ui_muti_dict_filter_item;
		}

		@Override
		public void bindView() {
			mTitle = (TextView) findViewById(R.id.muti_filter_textview);
			mFiterNum = (TextView) findViewById(R.id.filter_num);
			mSelectedView = (ImageView) findViewById(R.id.filter_item_selected);
			mDividerLine = findViewById(R.id.divider_line);
		}

		@Override
		public void bindData() {
			if (mPosition == mAdapter.getListData().getDataCount() - 1) {
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			} else {
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}

			mTitle.setText(mDetail.getString("value"));
			mTitle.setMaxWidth(DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(40));
			mFiterNum.setText(mDetail.getString("jobcount"));
			/**只有需要显示选中样式的字典类型才显示选中标记  */
			if(mDictValue != null && mListDic.contains(mDictType) && mDictValue.equals(mDetail.getString("value").trim())) {
				mSelectedView.setVisibility(View.VISIBLE);
			}else {
				mSelectedView.setVisibility(View.GONE);
			}

		}
	}

	
	/**
	 * Text starts at the size-16 style; the GPS row uses the smaller grey style while locating or
	 * after an error, and the dark colour once located.
	 */
	protected class GPSViewPickerCell extends SingleTextArrowCell {

		@Override
		public void bindData() {
			super.bindData();
			mValue.setMaxWidth(DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(40));
			
			mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_title_size16));
			if (mDetail.getBoolean("GPS")) {
				if (!mDetail.getBoolean("GPS_RESULT") && !mDetail.getBoolean("GPS_ERROR")) {
					mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_title_size14));
					mValue.setTextColor(getResources().getColor(R.color.grey_999999));
				} else {
					if(mDetail.getBoolean("GPS_ERROR")) {
						mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_title_size14));
						mValue.setTextColor(getResources().getColor(R.color.grey_999999));
					} else {
						mValue.setTextColor(getResources().getColor(R.color.grey_444444));
					}
				}
			} else {
				mValue.setTextColor(getResources().getColor(R.color.grey_444444));
			}

			/** 是否还有下级东西 */
			if (mDetail.getBoolean("hassub")) {
				mArraw.setVisibility(View.VISIBLE);
			} else {
				mArraw.setVisibility(View.GONE);
			}
		}
		
	}
	
	/****
	 * 请求 接口 获取每个筛选条件所对应下的职位数量
	 */
	public class GetJobFilterCountTask extends SilentTask {
		/**
		 * Maps each search filter type to the filter name that get_job_search_num expects; a type
		 * missing from the map sends null.
		 */
		private Map<String, String> mFiltertypeMap = new HashMap<String, String>();
		/**
		 * The map is filled again on each run, before the request.
		 */
		protected DataItemResult doInBackground(String... params) {
			mFiltertypeMap.put("dd_mobile_search_workyear", "workyear");
			mFiltertypeMap.put("dd_mobile_search_issuedate", "issuedate");
			mFiltertypeMap.put("dd_mobile_search_degree", "degree");
			mFiltertypeMap.put("dd_mobile_search_cotype", "cotype");
			mFiltertypeMap.put("dd_mobile_search_saltype", "salary");
			mFiltertypeMap.put("dd_mobile_search_jobterm", "jobterm");
			mFiltertypeMap.put("dd_mobile_search_cosize", "cosize");
			return ApiJob.get_job_search_num(mAllParam, mSearchHomeParam, 
					mFiltertypeMap.get(mDictType));
		}

		/**
		 * Counts are matched to dictionary rows by code, and each match copies "jobcount" onto the
		 * row; rows with no match keep whatever count they had. Any error while merging is printed
		 * and the list is left as it was.
		 */
		protected void onTaskFinished(DataItemResult dataResult) {
				/**将各筛选项的职位数量合并到字典数据中*/
				if(dataResult != null) {
					int dicNum = dataResult.getDataCount();
					int jobFilterNum = mJobCountResult.getDataCount();
					try {
						for(int i = 0 ; i < dicNum ; i++) {
							for(int j = 0 ;j < jobFilterNum ; j++ ){
								if(mJobCountResult.getItem(j).getString("code").equals(dataResult.getItem(i).getString("code"))) {
									mJobCountResult.getItem(j).setStringValue("jobcount", dataResult.getItem(i).getString("jobcount"));
								}
							}
						}
						mDictListView.replaceData(mJobCountResult);
					} catch(Throwable err) {
						AppUtil.print(err);
					}
				}
		}
	}
}
