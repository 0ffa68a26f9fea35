/*
 * Lets the user pick up to five entries from a dictionary list for a job search filter and returns
 * them as comma-joined "value" and "code" strings. showDataDict passes the current selection as
 * parallel comma lists, which onInitParams and getMutiSelected rebuild into mNewestMutiItems. The
 * first updateMutiView call copies that set into mDefaultMutiItems as a snapshot. Row taps go
 * through addMutiSelected or removeMutiSelected, which keep the empty-code "all" entry apart from
 * specific codes, and each cell looks in mNewestMutiItems to draw its tick. The right button
 * returns the current set, while a result flagged isBackForResult restores the snapshot before
 * returning.
 */
package com.quaranor.android.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.jobsearch.JobSearchAllParam;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;

import java.util.HashMap;
import java.util.Map;

/** 多选筛选 */
public class MutiDataDictFilterPicker extends DataDictPicker implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private TextView mMutiDictTitle = null;

	/**
	 * Limit on selected entries, also shown as the denominator of the counter.
	 */
	private static final int MUTI_MAX_COUNT = 5;

	private static Map<String, Integer> mMutiDictTitleMap = null;

	private TextView mMutiSelectedCount = null;

	/** 最新的选中的数据项 */
	private DataItemResult mNewestMutiItems = new DataItemResult();

	/**
	 * Selection as it stood on the first updateMutiView call; restored when a result arrives with
	 * isBackForResult.
	 */
	private DataItemResult mDefaultMutiItems = null;

	/**
	 * Comma list of codes, parallel to mSelectedValue.
	 */
	private String mSelectedCode = null;

	private String mSelectedValue = null;

	/**
	 * selCode and selValue must be parallel comma lists; allParam and homeParam must be non-null,
	 * since toDataItemDetail is called on each.
	 */
	public static void showDataDict(Activity rootActivity, String dictType,
			String selCode, String selValue, JobSearchAllParam allParam,
			JobSearchHomeParam homeParam) {
		Intent DictIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
		bundle.putString("dictType", dictType);
		bundle.putBoolean("isFirstPage", true);
		bundle.putBoolean("isShowFilterCount", true);

		bundle.putString("selectedCode", selCode);
		bundle.putString("selectedValue", selValue);

		bundle.putParcelable("allParamData", allParam.toDataItemDetail());
		bundle.putParcelable("homeParamData", homeParam.toDataItemDetail());

		bundle.putString("mDictSelectedValue", selValue);
		DictIntent.setClass(rootActivity, MutiDataDictFilterPicker.class);
		DictIntent.putExtras(bundle);
		rootActivity.startActivityForResult(DictIntent, 0);
	}

	/**
	 * Rebinds visible cells so their ticks follow mNewestMutiItems; the null check covers the time
	 * before the list has an adapter.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 界面护值数目统计
		updateMutiView();

		// 更新界面item 的选中的图标
		if (mDictListView.getDataListAdapter() != null)
			mDictListView.getDataListAdapter().notifyDataSetChanged();
	}

	/** 初始化参数 */
	@Override
	protected void onInitParams(Bundle bundle) {
		super.onInitParams(bundle);
		// Missing strings become "" so getMutiSelected can call length() and split.
		mSelectedCode = (bundle.getString("selectedCode") == null ? "" : bundle
				.getString("selectedCode"));
		mSelectedValue = (bundle.getString("selectedValue") == null ? ""
				: bundle.getString("selectedValue"));
		// 初始化最新的Items
		mNewestMutiItems.clear().appendItems(
				(DataItemResult) bundle.getParcelable("newestMutiItems"));
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// The right button title is the commit text for "dd_mobile_search_saltype" and the confirm
		// text for every other type.
		super.setupViews(savedInstanceState);
		// 由于多选筛选的title修改为 确认
		mTopView.setRightTitle(mDictType
				.equals("dd_mobile_search_saltype") ? R.string.common_text_commit
				: R.string.dictpicker_multi_filter_title_confirm);

		// 点击返回也显示结果
		mTopView.getmGobackText().setOnClickListener(this);

		// 关闭popup菜单 功能
		setHasMenu(false);

		// Runs after super.setupViews so the first-page flag read from the extras decides whether
		// the launch selection is parsed.
		getMutiSelected();
	}

	/** 通用的筛选Picker View */
	@Override
	protected void setupGeneralJobFilterView() {
		// The right button is enabled only after a load returns at least one row.
		setContentView(R.layout.ui_muti_dict_data_filter_general);
		initMutiDictTitleMap();

		mMutiSelectedCount = (TextView) findViewById(R.id.muti_selected_count);
		mMutiDictTitle = (TextView) findViewById(R.id.muti_dict_title);
		if (mMutiDictTitleMap.containsKey(mDictType)) {
			mMutiDictTitle.setText((getString(mMutiDictTitleMap.get(mDictType))));
		}
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mDictListView = (DataListView) findViewById(R.id.dict_data_list);

		mDictListView.setDivider(null);
		mDictListView.setOnItemClickListener(this);
		mDictListView
				.setDataCellClass(MutiDataDictFilterPicker.GenralDoublePickerCell.class);
		mDictListView.setDataLoader(mDictDataLoader);
		// 设置数据源加载进来之后的接口回调
		mDictListView.setDataLoadFinishListener(new DataLoadFinishListener() {

			@Override
			public void onLoadFinished(DataListAdapter adapter) {
				if (adapter.getListData().getDataCount() > 0) {
					mTopView.setRightButtonClick(true);
				}
			}
		});
	}

	private void initMutiDictTitleMap() {
		if (mMutiDictTitleMap == null) {
			mMutiDictTitleMap = new HashMap<String, Integer>();
			mMutiDictTitleMap.put("dd_mobile_search_saltype",
					R.string.dictpicker_multi_title_dd_salary);
			mMutiDictTitleMap.put("dd_mobile_search_workyear",
					R.string.dictpicker_multi_title_dd_workyear);
			mMutiDictTitleMap.put("dd_mobile_search_degree",
					R.string.dictpicker_multi_title_dd_degree);
			mMutiDictTitleMap.put("dd_mobile_search_cotype",
					R.string.dictpicker_multi_title_dd_cotype);
			mMutiDictTitleMap.put("dd_mobile_search_cosize",
					R.string.dictpicker_multi_title_dd_cosize);
		}
	}

	/**
	 * Empty on purpose, so the base class does not change the title; the heading comes from
	 * mMutiDictTitleMap instead.
	 */
	@Override
	protected void calculateTitleView(String title) {

	}

	/** 获取当前选中的参数信息 */
	private void getMutiSelected() {
		// 如果是第一次进入并且携带有参数 则解析出来显示
		if (mIsFirstPage && mSelectedValue.length() > 0) {
			mNewestMutiItems.clear();
			mNewestMutiItems.appendItems(getMutiSearchData(mSelectedValue,
					mSelectedCode));
		}
	}

	/** 根据value,code 组织搜索默认需要显示的数据 */
	private DataItemResult getMutiSearchData(String value, String code) {
		// Pairs the split parts by index; value "A,B" with code "1,2" gives {A,1} and {B,2}. code
		// needs at least as many parts as value.
		DataItemResult items = new DataItemResult();
		String[] itemValue = value.split(",");
		String[] itemCode = code.split(",");
		for (int i = 0; i < itemValue.length; i++) {
			DataItemDetail item = new DataItemDetail();
			item.setStringValue("value", itemValue[i]);
			item.setStringValue("code", itemCode[i]);
			items.addItem(item);
		}
		return items;
	}

	/** 更新界面选中值数目 */
	private void updateMutiView() {
		// 设置最开始进来的值
		if (mDefaultMutiItems == null) {
			mDefaultMutiItems = new DataItemResult();
			mDefaultMutiItems.appendItems(mNewestMutiItems);
		}
		// With two entries selected this shows 2 against the limit of 5.
		mMutiSelectedCount.setText(String.format(
				getString(R.string.dictpicker_multi_count),
				mNewestMutiItems.getDataCount(), MUTI_MAX_COUNT));
	}

	/** 外部调用添加选中值 */
	private boolean addMutiSelected(DataItemDetail addItem) {
		// An empty code is the "all" entry and replaces the whole selection. Any other code first
		// removes every "all" entry, then is added only while fewer than five are held; otherwise
		// a tip with the limit is shown. The method returns true for every non-null item, even
		// when the tip is shown.
		boolean success = false;
		if (addItem == null)
			return success;

		String dictCode = addItem.getString("code");

		if (dictCode.length() < 0) {
			return success;
			// 如果选中的是全部直接清空之前的数据 并且记录当前全部项
		} else if (dictCode.length() == 0) {
			mNewestMutiItems.clear();
			mNewestMutiItems.addItem(addItem);
			// 如果不是全部代码，表示肯定不是全部  则删除一次全部 再添加新项
		} else {

			// 遍历检查是否有全部的Code,如果有则删除
			for (int i = mNewestMutiItems.maxCount - 1; i >= 0; i--) {
				DataItemDetail item = mNewestMutiItems.getItem(i);

				if (item.getString("code").length() == 0) {
					mNewestMutiItems.removeItem(item);
				}
			}

			if (mNewestMutiItems.getDataCount() < MUTI_MAX_COUNT) {
				mNewestMutiItems.addItem(addItem);

			} else {
				TipDialog.showTips(String.format(
						getString(R.string.dictpicker_multi_more_count),
						MUTI_MAX_COUNT));
			}
		}
		success = true;

		return success;
	}

	/** 外部调用删除选中值 */
	private boolean removeMutiSelected(DataItemDetail removeItem) {
		// Removes every entry with the same code; if the set becomes empty, an empty-code "all"
		// item is added through addMutiSelected, so removing code 1 from {1} leaves {all}.
		boolean success = false;
		if (removeItem == null)
			return success;

		String dictCode = removeItem.getString("code");

		if (dictCode.length() < 0) {
			return success;

		} else {
			// 遍历检查存在的Code,如果有则删除
			for (int i = mNewestMutiItems.maxCount - 1; i >= 0; i--) {
				DataItemDetail item = mNewestMutiItems.getItem(i);

				if (item.getString("code").equals(dictCode)) {
					mNewestMutiItems.removeItem(item);
				}
			}

			// 如果当前items里面没有了，则直接添加全部项
			if (mNewestMutiItems.maxCount == 0) {
				DataItemDetail item_all = new DataItemDetail();
				item_all.setStringValue("code", "");
				addMutiSelected(item_all);
			}
		}
		success = true;

		return success;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			// The right button returns the joined selection built by getSeletedParamForDetail.
			setCallBackResultData(getSeletedParamForDetail());
			break;

		}

		// 监听左侧按钮
		if (v == mTopView.getmGobackText()) {
			gobackButtonClick();
		}

	}

	/** 将结果返回调用的页面 */
	@Override
	protected void setCallBackResultData(DataItemDetail item) {
		// Returns both the joined item and the full selection list, with -1 being
		// Activity.RESULT_OK.
		Bundle bundle = new Bundle();
		bundle.putString("dictType", mDictType);
		bundle.putParcelable("resultDataItem", item);
		bundle.putParcelable("newestMutiItems", mNewestMutiItems);
		bundle.putBoolean("dataDictCallback", true);
		BasicActivityFinish(-1, bundle);
	}

	@Override
	/**
	 * 子类重写 强制子类 回调函数返回值
	 */
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// A back result throws away the changes by restoring the snapshot and returning it; a -1
		// result from a child page forwards that page's item unchanged.
		if (bundle.getBoolean("isBackForResult")) {
			mNewestMutiItems.clear();
			mNewestMutiItems.appendItems(mDefaultMutiItems);
			setCallBackResultData(getSeletedParamForDetail());
			finish();
		} else if (-1 == retCode) {
			// 选中项点击 返回上一页面时
			setCallBackResultData((DataItemDetail) bundle
					.getParcelable("resultDataItem"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DataItemDetail item = mDictListView.getListData().getItem(position);
		switch (parent.getId()) {
		case R.id.dict_data_list:

			// isSelected is written by the cell's bindData. Tapping a selected "all" row does
			// nothing, so "all" is cleared only by picking a specific code.
			if (item.getBoolean("isSelected")) {

				if (!"".equals(item.getString("code")))
					removeMutiSelected(item);

			} else {
				addMutiSelected(item);
			}

			mDictListView.getDataListAdapter().statusChangedNotify();
			updateMutiView();
			break;

		}

	}

	/** 获取返回结果选中的需要返回的字符串 */
	private DataItemDetail getSeletedParamForDetail() {
		// For {A,1} and {B,2} this gives value "A,B" and code "1,2"; a set holding only "all"
		// gives an empty code.
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("value",
				getSearchParam(mNewestMutiItems, "value"));
		item.setStringValue("code",
				getSearchParam(mNewestMutiItems, "code"));
		return item;
	}

	/** 拼接字符串 */
	private String getSearchParam(DataItemResult items, String key) {
		// Appends each entry and a comma, then drops the final comma; an empty set gives "".
		String value = "";
		String view_ = ",";
		if (items != null) {
			for (int i = 0; i < items.maxCount; i++) {
				DataItemDetail item = items.getItem(i);
				value += item.getString(key) + view_;
			}
			if (value.length() > 0)
				value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	private class GenralDoublePickerCell extends DataListCell {

		private TextView mTitle = null;
		private TextView mFiterNum = null;
		private ImageView mSelectedView = null;
		private View mDividerLine = null;

		@Override
		public void bindView() {
			mTitle = (TextView) findViewById(R.id.muti_filter_textview);
			mFiterNum = (TextView) findViewById(R.id.filter_num);
			mSelectedView = (ImageView) findViewById(R.id.filter_item_selected);
			mDividerLine = findViewById(R.id.divider_line);
		}

		@Override
		public void bindData() {
			// 刷新分隔线显示
			if (mPosition == mAdapter.getListData().getDataCount() - 1) {

				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			} else {
				mDividerLine
						.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}

			mFiterNum.setText(mDetail.getString("jobcount"));

			// 查询当前items和mData是否存在相同项,对应动态设值
			boolean hasSelected = false;
			// Sets isSelected on the row detail when any held code matches, which is the flag
			// onItemClick reads to choose between removing and adding.
			for (int i = mNewestMutiItems.maxCount - 1; i >= 0; i--) {

				DataItemDetail item = mNewestMutiItems.getItem(i);
				if (item.getString("code").equals(mDetail.getString("code"))) {
					hasSelected = true;
					break;
				} else {
					hasSelected = false;
				}

			}

			mDetail.setBooleanValue("isSelected", hasSelected);
			mSelectedView.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
			mTitle.setText(mDetail.getString("value"));
			mTitle.setMaxWidth(DeviceUtil.getScreenPixelsWidth()
					- DeviceUtil.dip2px(40));
		}

		@Override
		public int getCellViewLayoutID() {
			return R.layout.ui_muti_dict_filter_item;
		}
	}
}
