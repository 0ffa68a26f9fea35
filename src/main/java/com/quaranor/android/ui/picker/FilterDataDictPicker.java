/*
 * Shows a single-choice dictionary list for two filter kinds, company job areas and a campus
 * top-ten department ranking, and hands the tapped row back to the launching activity. A caller
 * starts it through one of the static showDataDict overloads. These pack the dict type, param,
 * value, current selection and display flags into the intent extras, and onInitParams reads them
 * back. setupViews builds the list, whose loader fetches rows from ApiJob, or from the dictionary
 * cache with ApiCampus as fallback, and optionally drops rows with an empty "coid". onItemClick
 * enriches a tapped top-ten row and passes it to setCallBackResultData.
 */
package com.quaranor.android.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiCampus;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.DoubleTextArrowCell;
import com.quaranor.android.views.cells.SectionTextCell;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

import java.util.HashMap;
import java.util.Map;

/** 数据选择 字典列表选择 DataDictPicker的子类,主要用于返回或选中带参数返回的情况 如：院校搜索下的职位搜索筛选 */
public class FilterDataDictPicker extends DataDictPicker implements
		android.widget.AdapterView.OnItemClickListener {

	/**
	 * Dict type keys; each one picks a branch in the loader and a title in mFilterDictTitleList.
	 */
	public static final String FILTER_COMPANY_JOB_AREA = "filter_company_job_area";
	public static final String FILTER_CAMPUS_DEPARTMENT_TOP10 = "filter_campus_department_top10";

	/**
	 * Static, so it is shared by every instance and filled only once, by initFilterDictTitleList;
	 * it maps a dict type to a string resource id for the page title.
	 */
	public static Map<String, Integer> mFilterDictTitleList = null;

	/** 传递过来的参数 可能是 院校code、或者职位区域code */
	private String mParam;

	/**
	 * Display value paired with mParam; it becomes funTypeName on the top-ten "all" row and the
	 * second half of getDictCode.
	 */
	private String mValue;

	/** 当前选中的Code */
	private String mSelectCode;
	/**
	 * When true, cells whose "code" equals mSelectCode show the check image.
	 */
	private boolean mNeedShowSelectView;

	/**
	 * Read from the "hiddenEmptyCodeDict" extra, which neither showDataDict overload puts, so it
	 * stays false unless a caller adds it; when true, the loader drops rows whose "coid" is empty.
	 */
	private boolean mHiddenEmptyCodeDict = false;

	/**
	 * Always asks for the check mark and passes no value or viewid, so mValue becomes "" and
	 * mViewid 0.
	 */
	public static void showDataDict(Activity rootActivity, String selectCode,
			String param, String dictType) {
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("isFirstPage", true);
		bundle.putString("selectCode", selectCode);
		bundle.putString("param", param);
		bundle.putBoolean("needShowSelectView", true);
		DictIntent.setClass(rootActivity, FilterDataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}

	/**
	 * Same launch, but the caller chooses the view id, the value and whether the check mark shows.
	 */
	public static void showDataDict(Activity rootActivity, int viewId,
			String param, String value, String dictType, String selectCode,
			boolean needShowSelectView) {
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("isFirstPage", true);
		bundle.putInt("viewid", viewId);
		bundle.putString("param", param);
		bundle.putString("value", value);
		bundle.putString("selectCode", selectCode);
		bundle.putBoolean("needShowSelectView", needShowSelectView);
		DictIntent.setClass(rootActivity, FilterDataDictPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}

	/** 初始化参数 */
	@Override
	protected void onInitParams(Bundle bundle) {
		mDictType = bundle.getString("dictType");
		mRootActivityName = bundle.getString("rootActivityName");
		mIsFirstPage = bundle.getBoolean("isFirstPage");
		mViewid = bundle.getInt("viewid");

		mHiddenEmptyCodeDict = bundle.getBoolean("hiddenEmptyCodeDict");
		// Missing strings become "" so the later length() and equals calls never see null.
		mParam = (bundle.getString("param") == null ? "" : bundle
				.getString("param"));
		mValue = (bundle.getString("value") == null ? "" : bundle
				.getString("value"));
		mSelectCode = (bundle.getString("selectCode") == null ? "" : bundle
				.getString("selectCode"));
		mNeedShowSelectView = bundle.getBoolean("needShowSelectView");
	}

	/**
	 * 判断是否是 筛选中的专业排名接口
	 */
	private boolean isFunTypeTop10API() {
		if (mDictType != null) {
			return mDictType.equals(FILTER_CAMPUS_DEPARTMENT_TOP10);
		} else {
			return false;
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		initDictTitleList();

		setupGeneralView();
	}

	@Override
	protected void setupGeneralView() {
		setContentView(R.layout.ui_dict_data_general);
		mTopView = (CommonTopView) findViewById(R.id.topView);

		// Must run before the containsKey lookup below, because the map starts out null.
		initFilterDictTitleList();

		mDictListView = (DataListView) findViewById(R.id.dict_data_list);
		mDictListView.setDivider(null);
		// Dict types missing from the map keep whatever title was already set.
		if (mFilterDictTitleList.containsKey(mDictType)) {
			setTitle(getString(mFilterDictTitleList.get(mDictType)));
		}

		mDictListView.setOnItemClickListener(this);
		// Rows flagged "issection" are drawn as SectionTextCell headers and all other rows as
		// GeneralFilterPickerCell; getCellClasses lists both so the adapter knows every view type.
		mDictListView.setDataCellSelector(new DataListCellSelector() {

			@Override
			protected Class<?>[] getCellClasses() {
				return new Class<?>[] { SectionTextCell.class,
						GeneralFilterPickerCell.class };
			}

			@SuppressWarnings("rawtypes")
			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position) {
				boolean isNeedShowSection = adapter.getItem(position)
						.getBoolean("issection");
				Class<?> rtn = null;
				if (isNeedShowSection) {
					rtn = SectionTextCell.class;
				} else {
					rtn = GeneralFilterPickerCell.class;
				}
				return rtn;
			}
		});
		mDictListView.setDataLoader(mFilterDataDictLoad);
	}

	protected DataLoader mFilterDataDictLoad = new DataLoader() {

		@Override
		public DataItemResult fetchData(DataListAdapter adapter, int pageAt,
				int pageSize) {
			DataItemResult result = null;

			// 如果是专业筛选接口 则先清除对应的缓存数据
			if (isFunTypeTop10API()) {
				// Clears the cached top-ten items for this dict type before the cache read below,
				// so that read sees only entries the clear left.
				AppCoreInfo.getDictDB().clearItemsDataType(mDictType, null,
						86400);
			}

			// Dict types other than the two constants leave result null.
			if (mDictType.equals(FILTER_COMPANY_JOB_AREA)) {
				result = ApiJob.get_co_jobarea(mParam);
			} else if (mDictType.equals(FILTER_CAMPUS_DEPARTMENT_TOP10)) {
				result = AppCoreInfo.getDictDB()
						.getDictCache(mDictType, getDictCacheCode());

				// 如果没有缓存数据 则拉取新的数据
				if (result == null) {
					result =  ApiCampus.get_funtype_top10(mParam);
					// Only valid list data is cached, so a failed fetch is tried again on the next
					// load.
					if (result.isValidListData()) {
						AppCoreInfo.getDictDB().setDictCache(mDictType, getDictCacheCode(),result);
					}
				}

			}

			// 根据参数 是否过滤code 为空的数据源
			if (result != null && !result.hasError && mHiddenEmptyCodeDict) {
				// Walks backwards so removing index i-1 never shifts a row not yet checked; with
				// coids "a","","b", i=3 keeps index 2, i=2 removes index 1, and i=1 keeps index 0.
				int maxDataCount = result.getDataCount();
				for (int i = maxDataCount; i > 0; i--) {
					if (result.getItem(i - 1).getString("coid").length() < 1)
						result.removeByIndex(i - 1);
				}
			}
			return result;
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataItemDetail item = mDictListView.getListData().getItem(position);
		switch (parent.getId()) {
		case R.id.dict_data_list:
			// 如果是专业排行 并且 当前选中的code 为空，表示选中的是全部
			if (isFunTypeTop10API()) {
				// An empty code marks the "all" row; it is given mParam as its code and mValue as
				// funTypeName and flagged isFunTop10All. Because its code is then non-empty
				// whenever mParam is, the next check also gives it majorID.
				if (item.getString("code").length() < 1) {
					item.setStringValue("code", mParam);
					item.setStringValue("funTypeName", mValue);
					item.setBooleanValue("isFunTop10All", true);
				}
			}

			// 给结果带上专业类型Code
			if (isFunTypeTop10API() && item.getString("code").length() > 0) {
				item.setStringValue("majorID", mParam);
			}

			setCallBackResultData(item);
			break;
		}

	}

	// 记录 筛选里面的页面Title
	private void initFilterDictTitleList() {
		if (mFilterDictTitleList == null) {
			mFilterDictTitleList = new HashMap<String, Integer>();
			// 院校--以“xxx”为中心 位置直接写 '公司所在地区'
			mFilterDictTitleList.put(FILTER_COMPANY_JOB_AREA,
					R.string.searchresult_job_sift_button_text);
			// 院校--“热门专业排行"
			mFilterDictTitleList.put(FILTER_CAMPUS_DEPARTMENT_TOP10,
					R.string.campus_department_search_filter_top10_title);
		}

	}

	/**
	 * Row cell for ordinary list entries: an arrow when the row has children, an optional rate on
	 * the right and a check mark for the current selection.
	 */
	private class GeneralFilterPickerCell extends DoubleTextArrowCell {

		private ImageView mSelectedView = null;

		public GeneralFilterPickerCell() {
			super();
		}

		@Override
		public void bindView() {
			super.bindView();
			mSelectedView = (ImageView) findViewById(R.id.item_selected);
		}

		@Override
		public void bindData() {
			super.bindData();
			boolean hasChild = mDetail.getBoolean("hassub");
			// 有下一级的话显示小箭头 否则隐藏
			mArraw.setVisibility(hasChild ? View.VISIBLE : View.GONE);

			mTitle.setText(mDetail.getString("value"));
			// Caps the title at the screen width minus 40dp.
			mTitle.setMaxWidth(DeviceUtil.getScreenPixelsWidth()
					- DeviceUtil.dip2px(40));
			mValue.setVisibility(View.GONE); // 默认隐藏

			// The rate is shown only for the top-ten list and only when the row has one.
			if (isFunTypeTop10API()) {
				String rate = mDetail.getString("rate");
				mValue.setPadding(0, 0, 10, 0);
				// 如果有美誉度，则显示美誉度
				if (rate.length() > 0) {
					// 由于显示了美誉度，所以得把title SingleLine设值为false才能显示两行
					mTitle.setSingleLine(false);
					String rightString = String
							.format(getString(R.string.campus_department_search_filter_funtype_rate),
									mDetail.getString("rate"));
					mValue.setText(rightString);
					mValue.setVisibility(View.VISIBLE);
				}
			}

			// Ticks the row whose code equals the code passed in at launch.
			if (mNeedShowSelectView) {
				mSelectedView
						.setVisibility(mDetail.getString("code").equals(
								mSelectCode) ? View.VISIBLE : View.GONE);
			} else {
				mSelectedView.setVisibility(View.GONE);
			}

		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.ui_filter_dict_item;
		}
	}

	/** 根据参数和值生成字典code */
	@Override
	protected String getDictCode() {
		// Only the top-ten type gets a code: the encoded param, then "$" and the encoded value
		// when a value is set. Param "A" with value "B" gives "A$B", an empty param with value "B"
		// gives "$B", and other types give "".
		String rtn = "";
		// 如果是筛选里面的热门专业排行 则拼接参数和值
		if (isFunTypeTop10API()) {
			if (mParam != null && mParam.length() > 0) {
				rtn += UrlEncode.encode(mParam);
			}
			
			if (mValue != null && mValue.length() > 0) {
				rtn += "$";
				rtn += UrlEncode.encode(mValue);
			}
		}
		return rtn;
	}

}
