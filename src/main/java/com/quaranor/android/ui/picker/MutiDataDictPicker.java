/*
 * Runs a multi-select dictionary picker screen: the user ticks up to mMutiTotalCount entries,
 * which collect in mNewestMutiItems and show in a collapsible selected-items panel above the
 * dictionary list. Tapping an entry that has children opens another instance of this screen for
 * that parent node and passes the current selection along. The child returns its selection through
 * the activity result, and the parent either adopts it or, when finishAllPage is set, forwards it
 * and finishes too. The confirm button returns one item whose code and value are the comma-joined
 * codes and values of the selection. Adding a code drops any selected code that is a prefix of it,
 * or that it is a prefix of, after trailing "00" pairs are stripped; an empty code stands for the
 * "all" option.
 */
package com.quaranor.android.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.views.cells.SectionTextCell;
import com.quaranor.android.views.cells.SingleTextIconCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用多选字典库
 */
public class MutiDataDictPicker extends DataDictPicker implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/** 多选职能大类标题国际化信息列表 */
	private static Map<String,Integer> mMutiDictTitleList = null;

	/** 存储多选的view */
	private Button mMutiButton = null;
	/**
	 * Views of the collapsible selected-items panel; the button, title bar and transparent overlay
	 * are click targets handled in onClick.
	 */
	private LinearLayout mMutiSelectedLayout = null;
	private DataListView mMutiSelectedListView = null;
	private TextView mMutiSelectedCount = null;
	private TextView mMutiTypeTitle = null;
	private TextView mMutiViewOpenTip = null;
	private RelativeLayout mMutiTitlebar = null;
	/**
	 * Overlay shown only while the panel is open; tapping it closes the panel.
	 */
	private View mTransparentView;
	/**
	 * Open or closed state of the panel; onClick uses it to decide whether a tap on the arrow or
	 * title bar opens or closes the panel.
	 */
	private boolean mOpenMutiSatate = false;

	/**
	 * Cap on selected entries: addMutiSelected refuses a new entry once the count reaches this
	 * value, and it is also the denominator of the count label.
	 */
	private int mMutiTotalCount = 5;

	/** 最后的数据 */
	private DataItemResult mNewestMutiItems = new DataItemResult();
	/** 默认数据 */
	private DataItemResult mDefaultMutiItems = null;

	/** 被选中的code 和 value */
	private String mSelectedCode = null;
	/**
	 * Comma-separated lists whose parts pair by position; getMutiSearchData turns them into
	 * selection items on the first page.
	 */
	private String mSelectedValue = null;

	/** 是否退接结束 */
	private boolean mFinishAllPage = false; 
	
    /** 启动动画 */
    private RotateAnimation mUpArrowAni;

    /** 取消动画 */
    private RotateAnimation mDownArrowAni;
    
    /** 不显示全部选项  主要用于简历***/
    private boolean mNotShowAll;
    
    /**
	 * 显示职位搜索类目字典列表界面
	 * @param rootActivity
	 * @param dictType
	 * @param selCode
	 * @param selValue
	 */
	public static void showDataDict(Activity rootActivity, String dictType, String selCode, String selValue)
	{
        // The extras are read back by onInitParams. isFirstPage is true only for screens opened
        // from here, while startSubDict passes false. The result comes back to rootActivity with
        // request code 0.
        Intent DictIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
        bundle.putString("dictType", dictType);
        bundle.putString("selectedCode", selCode);
        bundle.putString("selectedValue", selValue);
        bundle.putBoolean("isFirstPage", true);        
        
        DictIntent.setClass(rootActivity, MutiDataDictPicker.class);
        DictIntent.putExtras(bundle);
        rootActivity.startActivityForResult(DictIntent, 0);
	}
	
	/***
	 * 显示不带全部选项的字典列表界面
	 * @param rootActivity
	 * @param dictType
	 * @param selCode
	 * @param selValue
	 */
	public static void showResumeNotAllDataDict(Activity rootActivity, String dictType, String selCode, String selValue){
        Intent DictIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("rootActivityName", AppUtil.getClassName(rootActivity));
        bundle.putString("dictType", dictType);
        bundle.putString("selectedCode", selCode);
        bundle.putString("selectedValue", selValue);
        // Same launch as showDataDict, plus flags; notShowAll stops the empty-code "all"
        // placeholder from being inserted when the selection empties.
        bundle.putBoolean("hiddenAllCodeDict", true);
        bundle.putBoolean("isFirstPage", true);
        bundle.putBoolean("notShowAll", true);
        
        DictIntent.setClass(rootActivity, MutiDataDictPicker.class);
        DictIntent.putExtras(bundle);
        rootActivity.startActivityForResult(DictIntent, 0);
	}
	
	@Override
	public void onResume() {
		// Refreshes the panel and the ticks, since a child screen's result may have replaced
		// mNewestMutiItems while this screen was paused.
		super.onResume();
		/** 刷新已选职能列表数据 **/
		updateMutiView();
		if(mDictListView.getDataListAdapter() != null)
		{
			mDictListView.getDataListAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		super.onInitParams(bundle);
		mNotShowAll = bundle.getBoolean("notShowAll");
		// Missing strings become "" so the length check and split in getMutiSelected can run
		// without null handling.
		mSelectedCode   = bundle.getString("selectedCode") == null ? "": bundle.getString("selectedCode");
		mSelectedValue  = bundle.getString("selectedValue") == null ? "": bundle.getString("selectedValue");
		
		// Child screens receive the parent's current selection here, under the key that
		// startSubDict writes.
		mNewestMutiItems.clear().appendItems((DataItemResult)bundle.getParcelable("newestMutiItems"));
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		// The right title button acts as confirm. The initial selection is parsed only after the
		// parent setup has run.
		mTopView.setRightTitle(R.string.dictpicker_multi_filter_title_confirm);
		setHasMenu(false);
		getMutiSelected();
	}
	
	/** 设置多选字典界面 **/
	@Override
	protected void setupGeneralView() {
		setContentView(R.layout.ui_muti_dict_data_general);
		// Fills the shared title map on first use so the lookup below can find this dictionary
		// type.
		initMutiDictTitleList();
		mMutiButton = (Button)findViewById(R.id.munti_arrow_button);
		mMutiSelectedLayout = (LinearLayout) findViewById(R.id.muti_data_layout);
		mMutiSelectedListView = (DataListView)findViewById(R.id.munti_data_list);
		mMutiSelectedListView.setOnItemClickListener(this);
		mMutiSelectedListView.setSelector(android.R.color.transparent);
		mMutiSelectedListView.setEnableAutoHeight(true);
		// Panel rows are keyed by "code".
		mMutiSelectedListView.getListData().setItemUniqueKeyName("code");
		mMutiSelectedListView.setDataCellClass(MutiSelectCell.class);
		mMutiSelectedListView.setDividerHeight(0);
		mMutiButton.setOnClickListener(this);
		mMutiSelectedCount = (TextView) findViewById(R.id.muntidataCount);
		mMutiTypeTitle = (TextView) findViewById(R.id.muntidatatype);
		mMutiViewOpenTip = (TextView) findViewById(R.id.muntidate_open);
		mMutiTitlebar = (RelativeLayout) findViewById(R.id.munti_type);
		mMutiTitlebar.setOnClickListener(this);
		// Only the dictionary types present in the map get a panel title; other types keep the
		// layout's default text.
		if(mMutiDictTitleList.containsKey(mDictType))
		{
			mMutiTypeTitle.setText(getString(mMutiDictTitleList.get(mDictType)));
		}
		/**上箭头动画**/
		mUpArrowAni = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// The up arrow rotates from 0 to -180 degrees about its centre over 100 ms. fillAfter
		// keeps the arrow flipped until the down animation rotates it back.
		mUpArrowAni.setInterpolator(new LinearInterpolator());
		mUpArrowAni.setDuration((long) 100);
		mUpArrowAni.setFillAfter(true);
		
		mDownArrowAni = new RotateAnimation(-180.0f, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		mDownArrowAni.setInterpolator(new LinearInterpolator());
		mDownArrowAni.setDuration((long) 100);
		mDownArrowAni.setFillAfter(true);
		
		mTransparentView = findViewById(R.id.transparent_view);
		mTransparentView.setOnClickListener(this);
		// Hidden at start because the panel starts closed.
		mTransparentView.setVisibility(View.GONE);
		
		mDictListView = (DataListView)findViewById(R.id.dict_data_list);
		/** 设置不显示列表下分割线 **/
		mDictListView.setDivider(null);
		mDictListView.setOnItemClickListener(this);
		/** 使用分节的选择器 **/
		mDictListView.setDataCellSelector(new DataListCellSelector()
		{
			@Override
			protected Class<?>[] getCellClasses()
			{
				return new Class<?>[] { SingleTextIconCell.class, SectionTextCell.class,MutiDataCell.class};
			}

			@Override
			public Class<?> getCellClass(DataListAdapter adapter, int position)
			{
				DataItemDetail mDetail = adapter.getItem(position);
				// Rows flagged isintentionsection get SingleTextIconCell, rows flagged issection
				// get SectionTextCell, and every other row gets the selectable MutiDataCell.
				return mDetail.getBoolean("isintentionsection") ? SingleTextIconCell.class : (mDetail.getBoolean("issection") ? SectionTextCell.class: MutiDataCell.class);
			}
		});
		mDictListView.setDataLoader(mDictDataLoader);
		mDictListView.setDataLoadFinishListener(new DataLoadFinishListener()
		{
			@Override
			public void onLoadFinished(DataListAdapter adapter)
			{
				// The confirm button is enabled only after a load yields at least one row.
				if(adapter.getListData().getDataCount() > 0)
				{
					mTopView.setRightButtonClick(true);
				}
			}
		});
	}
	
	/**
	 * Left empty so the parent's title calculation does not run on this screen.
	 */
	@Override
	protected void calculateTitleView(String providerValue) {
	}

	/**
	 * 刷新列表数据状态
	 */
	private void refreshMutiDataList()
	{
		/** 唯一地去更新多选view,因为多选不需要刷新列表,被点之后就已经更新列表了 主要是改变已选状态**/
		updateMutiView();
		if(mDictListView.getDataListAdapter() != null)
		{
			mDictListView.getDataListAdapter().notifyDataSetChanged();
		}
		
		/** 这边要注意的是,因为已选列表也加了不限的 **/
		if(mNewestMutiItems.maxCount <= 0){
			//get default all item
			if(mNotShowAll){
				closeMutiList();
			}else{
				DataItemDetail default_item = new DataItemDetail();
				default_item.setStringValue("code", "");
				// dd_indtype gets the all-industries label; every other type gets the
				// all-functions label.
				if(mDictType.equals("dd_indtype")){
					default_item.setStringValue("value", getString(R.string.jobsearch_param_all_ind));
				}else{
					default_item.setStringValue("value", getString(R.string.jobsearch_param_all_fun));
				}
				mNewestMutiItems.addItem(default_item);
				refreshMutiDataList();
			}
		}
	}
	
	private void getMutiSelected(){
		// Only the root screen seeds from the launch strings; child screens already got the
		// selection through newestMutiItems.
		if(mIsFirstPage){
			if(mSelectedValue.length() > 0){
				mNewestMutiItems.clear();
				mNewestMutiItems.appendItems(getMutiSearchData(mSelectedValue, mSelectedCode));
			}
		}
	}
	
	private DataItemResult getMutiSearchData(String value, String code){
		DataItemResult items = new DataItemResult();
		// Pairs value part i with code part i, so the code string needs at least as many comma
		// parts as the value string. Example: "A,B" with "01,02" gives two items, (A,01) and
		// (B,02).
		String[] itemValue = value.split(",");
		String[] itemCode = code.split(",");
		for(int i = 0 ; i < itemValue.length ; i++){
			DataItemDetail item = new DataItemDetail();
			item.setStringValue("value", itemValue[i]);
			item.setStringValue("code", itemCode[i]);
			items.addItem(item);
		}
		return items;
	}
	
	/** 更新全部视图 **/
	private void updateMutiView(){
		// The first call snapshots the selection as the default. equalsObject compares against
		// this snapshot, and onBasicActivityResult restores it when a child reports it was backed
		// out.
		if(mDefaultMutiItems == null){
			mDefaultMutiItems = new DataItemResult();
			mDefaultMutiItems.appendItems(mNewestMutiItems);
		}
		mMutiSelectedListView.replaceData(mNewestMutiItems);
		// Fills the label with the current count and the cap, for example 3 and 5.
		mMutiSelectedCount.setText(String.format(getString(R.string.dictpicker_multi_count), mNewestMutiItems.getDataCount(), mMutiTotalCount));
	}
	
	/**
	 * 获取分类已选中项目
	 *
	 * @param item
	 * @return
	 */
	private String getCategoryCount(DataItemDetail item) {
		// For a super category, returns the select-all text if its own code is selected; otherwise
		// it returns the formatted count of selected codes under its stripped prefix. Example:
		// super code "0100" strips to "01", and selections "0101" and "0105" give a count of 2.
		if (isSuperCategory(item)) {
			if (mNewestMutiItems == null) {
				return "";
			}
			String superCode = item.getString("code");
			if (mNewestMutiItems.getDataCount() < 1 || superCode.length() < 1) {
				return "";
			}
			int count = 0;
			for (int i = mNewestMutiItems.maxCount - 1; i >= 0; --i) {
				String selectedItemCode = mNewestMutiItems.getItem(i).getString("code");
				if (selectedItemCode.equals(superCode)) {
					return getString(R.string.dictpicker_select_all);
				}
				if (selectedItemCode.startsWith(formatDictCode(superCode))) {
					count++;
				}
			}

			if (count <= 0) {
				return "";
			}
			return String.format(getString(R.string.dictpicker_multi_selected_count), count);

		} else {
			return "";
		}
	}

	/**
	 * 判断item是否为大类
	 *
	 * @param item
	 * @return
	 */
	private boolean isSuperCategory(DataItemDetail item) {
		if (item == null) {
			return false;
		}
		String code = item.getString("code");
		// A super category has a non-empty code ending in "00", has children, and is not a section
		// header.
		if (code.length() > 0 && item.getBoolean("hassub") && !item.getBoolean("issection") && code.endsWith("00")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 加入选中对象
	 *
	 * @param addItem 选中对象
	 * @return 是否通过验证
	 */
	private boolean addMutiSelected(DataItemDetail addItem) {
		if (addItem == null) {
			return false;
		}

		String dictCode = addItem.getString("code");
		if (dictCode.length() < 0) {
			return false;
		}

		// The empty code is the "all" option: it replaces the whole selection.
		if (dictCode.length() == 0) { // code为“”时，直接添加至mNewestMutiItems
			mNewestMutiItems.clear();
			mNewestMutiItems.addItem(addItem);
		} else {
			DataItemDetail item;
			// Walks backward so that removing an entry does not shift the entries still to be
			// visited.
			for (int i = mNewestMutiItems.maxCount - 1; i >= 0; --i) {
				item = mNewestMutiItems.getItem(i);
				// 判断已选中是否有全部
				if (item.getString("code").length() == 0) {
					mNewestMutiItems.removeItem(item);
				}

				// 判断重复性
				if (dictCode.startsWith(formatDictCode(item.getString("code")))) {
					// 新用户输入的code包含以前的code，做删除操作
					mNewestMutiItems.removeItem(item);
				}
				// Example: with "0105" selected, adding "0100" strips to "01", and "0105" starts
				// with it, so the child is removed. The reverse case, adding "0105" when "0100" is
				// selected, removes the parent through the check above.
				if (item.getString("code").startsWith(formatDictCode(dictCode))) {
					// 以前的code包含新用户输入的code，做删除操作
					mNewestMutiItems.removeItem(item);
				}
			}
			// 添加选中节点
			if (mNewestMutiItems.getDataCount() < mMutiTotalCount) {
				mNewestMutiItems.addItem(addItem);
			} else {
				// At the cap the item is not added, and a tip worded for the dictionary type is
				// shown; the method still returns true.
				if ("dd_funtype".equals(mDictType)) {
					TipDialog.showTips(String.format(getString(R.string.dictpicker_multi_more_count_funtype), mMutiTotalCount));
				} else if ("dd_indtype".equals(mDictType)) {
					TipDialog.showTips(String.format(getString(R.string.dictpicker_multi_more_count_indtype), mMutiTotalCount));
				} else {
					TipDialog.showTips(String.format(getString(R.string.dictpicker_multi_more_count), mMutiTotalCount));
				}
			}
		}
		return true;
	}


	/**
	 * 删除已添加的选中对象
	 *
	 * @param removeItem 选中对象
	 * @return 是否通过验证
	 */
	private boolean removeMutiSelected(DataItemDetail removeItem) {
		if (removeItem == null) {
			return false;
		}

		String dictCode = removeItem.getString("code");
		if (dictCode.length() < 0) {
			return false;
		}

		DataItemDetail item;
		// Removes every selected entry whose code equals the removed code exactly; parents and
		// children under other codes stay.
		for (int i = mNewestMutiItems.maxCount - 1; i >= 0; --i) {
			item = mNewestMutiItems.getItem(i);
			// 判断重复性
			if (item.getString("code").equals(dictCode)) {
				mNewestMutiItems.removeItem(item);
			}
		}
		
		// If the selection is now empty and "all" is allowed, the placeholder goes through
		// addMutiSelected, whose empty-code branch clears the list and adds it.
		if(mNewestMutiItems.maxCount == 0 && !mNotShowAll){
			//get default all item
			DataItemDetail default_item = new DataItemDetail();
			default_item.setStringValue("code", "");
			if(mDictType.equals("dd_indtype")){
				default_item.setStringValue("value", getString(R.string.jobsearch_param_all_ind));
			}else{
				default_item.setStringValue("value", getString(R.string.jobsearch_param_all_fun));
			}
			addMutiSelected(default_item);
		}

		return true;
	}

	/**
	 * 格式化code 格式化code的原因是已选只存code为xxxx的code 不要xxxx00的
	 *
	 * @param code 字典code
	 * @return 字典code
	 */
	private String formatDictCode(String code) {
		// Strips "00" pairs repeatedly, and only from codes longer than two characters. Example:
		// "010000" becomes "0100", then "01". The short code "00" is returned unchanged.
		if (code.length() > 2) {
			while (code.endsWith("00")) {
				code = code.substring(0, code.length() - 2);
			}
		}
		return code;
	}
	/** 打开多选view **/
	private void openMutiList(){
		mOpenMutiSatate = true;
		// Clearing first replaces any rotation still held by fillAfter, so the arrow starts from a
		// known state.
		mMutiButton.clearAnimation();
		mMutiButton.startAnimation(mUpArrowAni);
		mMutiViewOpenTip.setText(R.string.dictpicker_multi_selected_item_close);
		mMutiSelectedListView.setVisibility(View.VISIBLE);
		mMutiSelectedLayout.setVisibility(View.VISIBLE);
		mTransparentView.setVisibility(View.VISIBLE);
	}
	
	/** 关闭多选view **/
	private void closeMutiList(){
		mOpenMutiSatate = false;
		mMutiButton.clearAnimation();
		mMutiButton.startAnimation(mDownArrowAni);
		mMutiViewOpenTip.setText(R.string.dictpicker_multi_selected_item_open);
		mMutiSelectedListView.setVisibility(View.GONE);
		mMutiSelectedLayout.setVisibility(View.GONE);
		mTransparentView.setVisibility(View.GONE);
	}

	
	@Override
	public void onClick(View v)
	{
		// The panel opens only when there is at least one selection to show.
		if(v == mMutiButton || v == mMutiTitlebar){
			if (mOpenMutiSatate) {
				closeMutiList();
			} else if(mNewestMutiItems.getDataCount() > 0) {
				openMutiList();
			}
		}
		// finishAllPage makes each screen in the chain pass this result straight up and finish, as
		// handled in onBasicActivityResult.
		if(v.getId() == R.id.rightButton){
			mFinishAllPage = true;
			setCallBackResultData(getSeletedParamForDetail());
		}
		if(v.getId() == R.id.transparent_view){
			closeMutiList();
		}
		// Other clicks, such as the ones on the top bar, are passed to the parent class.
		super.onClick(v);
	}
	
	@Override
	protected void startSubDict(DataItemDetail parentNode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, MutiDataDictPicker.class);
		// The child gets its parent node, a copy of the current selection, and the notShowAll
		// flag. It is marked as not the first page, so it neither reparses launch strings nor asks
		// for confirmation on back.
		bundle.putParcelable("parentNode", parentNode);
		bundle.putParcelable("newestMutiItems", mNewestMutiItems);
		bundle.putString("dictType",mDictType);
		bundle.putBoolean("isFirstPage", false);
		bundle.putBoolean("notShowAll", mNotShowAll);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void setCallBackResultData(DataItemDetail item)
	{
		Bundle bundle = new Bundle();
		bundle.putString("dictType", mDictType);
		// resultDataItem carries the joined code and value. newestMutiItems lets a parent screen
		// adopt the full selection list.
		bundle.putParcelable("resultDataItem", item);
		bundle.putParcelable("newestMutiItems", mNewestMutiItems);
		bundle.putBoolean("finishAllPage", mFinishAllPage);
		bundle.putBoolean("dataDictCallback", true);
		this.BasicActivityFinish(Activity.RESULT_OK, bundle);
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle)
	{
		// A child that was backed out makes this screen restore its default snapshot, report it to
		// its own caller and close.
		if(bundle.getBoolean("isBackForResult")){
			mNewestMutiItems.clear();
			mNewestMutiItems.appendItems(mDefaultMutiItems);
			setCallBackResultData(getSeletedParamForDetail());
			finish();
		} else if(Activity.RESULT_OK == retCode) {
			DataItemDetail item = (DataItemDetail) bundle.getParcelable("resultDataItem");
			DataItemResult items = (DataItemResult)bundle.getParcelable("newestMutiItems");
			// When finishAllPage is set, the child's joined item is forwarded upward unchanged;
			// otherwise only its selection is adopted and this screen stays open.
			mFinishAllPage = bundle.getBoolean("finishAllPage");
			if(mFinishAllPage){
				setCallBackResultData(item);
			}else{
				mNewestMutiItems.clear().appendItems(items);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The item is read from the dictionary list even when the panel list was clicked; the
		// panel branch only closes the panel.
		DataItemDetail item = mDictListView.getListData().getItem(position);
		switch(parent.getId())
		{
			case R.id.dict_data_list:
			{
				boolean isMenuItem = item.getBoolean("issection") || item.getBoolean("isintentionsection");
				if(!isMenuItem)
				{
					// Entries with children open a sub-screen, except when isCampusAPI() is true,
					// in which case they are toggled like leaf entries.
					if(item.getBoolean("hassub") && !isCampusAPI())
					{
						startSubDict(item);
					}
					else
					{
						// isSelected is written by MutiDataCell.bindData. A ticked entry with an
						// empty code (the "all" item) is not removed by tapping it.
						if(item.getBoolean("isSelected")){
							if(!"".equals(item.getString("code"))){
								removeMutiSelected(item);
							}
						}else{
							addMutiSelected(item);
						}
						// Both lists redraw their ticks and the count label is refreshed after the
						// change.
						mDictListView.getDataListAdapter().statusChangedNotify();
						mMutiSelectedListView.getDataListAdapter().statusChangedNotify();
						updateMutiView();
					}
				}
				break;
			}
			case R.id.munti_data_list:
			{
				closeMutiList();
				break;
			}
		}
		
	}
	
	/**
	 * 获取已选职能字典项
	 */
	private DataItemDetail getSeletedParamForDetail(){
		// Example: selections (A,"01") and (B,"0203") give value "A,B" and code "01,0203".
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("value", getSearchParam(mNewestMutiItems, "value"));
		item.setStringValue("code", getSearchParam(mNewestMutiItems, "code"));
		return item;
	}
	
	/**
	 * 获取搜索传递的参数
	 * @param items
	 * @param key
	 * @return
	 */
	private String getSearchParam(DataItemResult items, String key){
		DataItemDetail item = new DataItemDetail();
		String value = "";
		if(items != null){
			// Every entry adds its value and a comma. The last comma is then cut off, and an empty
			// list gives "".
			for(int i = 0 ; i < items.maxCount ; i++){
				item = items.getItem(i);
				value += item.getString(key)+",";
			}
			if(value.length() > 0){
				value = value.substring(0, value.length() - 1);
			}
		}
		return value;
	}
	
	/**
	 * 获取传递的detail 与默认的detail 是否相同
	 * @return
	 */
	private boolean equalsObject(){
		// True when the sizes match and every current code is also found among the default codes.
		// Example: default {01,02} and current {02,01} are equal, while current {01} is not.
		boolean result = true;
		if(mDefaultMutiItems.maxCount != mNewestMutiItems.maxCount){
			result = false;
		}else{
			if(mDefaultMutiItems.maxCount != 0){
				DataItemDetail item = new DataItemDetail();
				int hasSame = 0;
				for(int i = mNewestMutiItems.maxCount - 1 ; i >= 0 ; i--){
					item = mNewestMutiItems.getItem(i);
					if(mDefaultMutiItems.countItemsWithStringValue("code", item.getString("code")) > 0){
						hasSame+=1;
					}
				}
				if(hasSame != mDefaultMutiItems.maxCount){
					result = false;
				}
			}
		}
		return result;
	}
	
	@Override
	protected void backToParentActivity() {
		int index = 0;
		// With no first row the list is empty, and the screen just closes.
		if(mDictListView.getListData().getItem(index) == null){
			finish();
		}else{
			
			while(mDictListView.getListData().getItem(index).getBoolean("issection")){
				index+=1;
			}
			// The root screen asks for confirmation before leaving with a changed selection.
			// Otherwise the current selection is returned with finishAllPage false, so only this
			// screen closes.
			if(mIsFirstPage && !equalsObject()){
				TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
			}else{
				mFinishAllPage = false;
				setCallBackResultData(getSeletedParamForDetail());
			}
		}
	}
	
	/**
	 * 初始化多选职能大类标题国际化信息列表
	 */
	private void initMutiDictTitleList()
	{
		// The map is static, so it is built once and shared by every instance of this picker.
		if(mMutiDictTitleList == null)
		{
			/** 初始化多选的标题国际化信息列表 **/
			mMutiDictTitleList = new HashMap<String,Integer>();
			mMutiDictTitleList.put("dd_funtype", R.string.dictpicker_multi_title_dd_funtype);
			mMutiDictTitleList.put("dd_indtype", R.string.dictpicker_multi_title_dd_indtype);
			mMutiDictTitleList.put("dd_intention_location", R.string.dictpicker_multi_title_dd_location);
		}
	}

	private class MutiDataCell extends DataListCell{
		
		private TextView mTitle = null;
		private TextView mValue = null;
		private ImageView mSelectedView = null;
		private ImageView mArraw = null;
		private View mDividerLine = null;
		
		@Override
		public int getCellViewLayoutID(){	
			return R.layout.ui_data_dict_item;
		}

		/** 绑定视图组件 **/
		@Override
		public void bindView()
		{
			mTitle  = (TextView) findViewById(R.id.left_textview);
			mValue  = (TextView)findViewById(R.id.right_textview);
			mArraw = (ImageView)findViewById(R.id.arrow);
			mSelectedView = (ImageView)findViewById(R.id.item_selected);
			mDividerLine = findViewById(R.id.divider_line);
		}
		
		@Override
		public void bindData(){
			
			/** 刷新已选节点状态 **/
			int count = mAdapter.getListData().getDataCount();
			// Uses the full-width grey divider on the last row and on a row just before a section
			// header, and the inset line elsewhere.
			if(mPosition == count - 1 || mPosition + 1 < count && mAdapter.getItem(mPosition+1).getBoolean("issection")){
				mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
			}else{
				mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
			}
			
			boolean  hasChild = mDetail.getBoolean("hassub");
			
			DataItemDetail mItem = new DataItemDetail();
			boolean hasSelected = false;
			// The tick is shown only for an entry without children whose code exactly matches a
			// selected code. The result is stored in isSelected for onItemClick to read.
			for(int i = mNewestMutiItems.maxCount - 1 ; i >= 0 ; i--){
				mItem = mNewestMutiItems.getItem(i);
				if(mItem.getString("code").equals(mDetail.getString("code")) ) {
					if(!hasChild){
						hasSelected = true;
						break;
					}
				}
				hasSelected = false;
			}
			
			mDetail.setBooleanValue("isSelected", hasSelected);
			mArraw.setVisibility(hasChild ? View.VISIBLE : View.GONE);
			mSelectedView.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
			// The selected-count text for super categories is filled in only when
			// isMultiSuperAPI() is true.
			if(isMultiSuperAPI()){
				mValue.setText(getCategoryCount(mDetail));
			}
			
			mTitle.setText(mDetail.getString("value"));
			// Limits the title width to the screen width minus 40 dp.
			mTitle.setMaxWidth(DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(40));
		}
	}
	
	/** 
	 * MutiSelectCell.java
	 * <p>Description: 多选中选择list的子元素</p> 
	**/
	private class MutiSelectCell extends DataListCell
	{
		
		private TextView mTitle = null;
		
		@Override
		public int getCellViewLayoutID()
		{
			return R.layout.ui_muti_dict_select_item;
		}

		@Override
		public void bindData()
		{
			// Tapping a panel row removes that selection, unless the row's value contains the
			// "all" marker text.
			mTitle.setText(mDetail.getString("value"));
			mTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDetail.getString("value").contains(MutiDataDictPicker.this.getString(R.string.jobsearch_param_all_wilfully))){
						TipDialog.showTips(MutiDataDictPicker.this.getString(R.string.jobsearch_param_delete_all_tip));
					} else{
						// Removing the row may empty the selection; refreshMutiDataList then
						// either adds the "all" placeholder or closes the panel.
						mNewestMutiItems.removeItem(mDetail);
						refreshMutiDataList();
					}
				}
			});
		}
		
		@Override
		public void bindView()
		{
			mTitle = (TextView) findViewById(R.id.dict_list_item_title);
			// Makes the title take clicks itself, so taps reach the listener set in bindData.
			mTitle.setClickable(true);
		}
	}

}
