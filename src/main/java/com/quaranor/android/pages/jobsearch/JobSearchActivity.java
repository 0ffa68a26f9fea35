/*
 * Drives the job search form: a keyword box with a company or full-text type switch, three picker
 * rows for area, industry and function, and the five newest saved searches. All state lives in
 * mSearchHomeParam, which is restored from saved form data on setup and on resume. Edits, picker
 * results returned through onBasicActivityResult, and history taps update it and save it with
 * saveFormData before it is handed to JobSearchResultActivity.startSearch. Typing starts a
 * KeywordsAssociateResultTask whose rows fill the association list, and the association layout and
 * the parameter layout are never visible together.
 */
package com.quaranor.android.pages.jobsearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.SearchPopupWindow;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.ui.picker.MutiDataDictPicker;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.HorizontalListView;
import com.quaranor.android.views.ListHeaderClearView;
import com.quaranor.android.views.cells.DoubleTextArrowCell;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

/**
 * 搜索界面，提供下列搜索参数控制
 * 1.搜索关键字，包含公司关键字和全文关键字 
 * 2.职位地点
 * 3.行业
 * 4.职能
 * 5.历史搜索记录
 */

public class JobSearchActivity extends JobBasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	public static void showJobSearchActivity(Activity rootActivity) {
		Intent intent = new Intent();
		intent.setClass(rootActivity, JobSearchActivity.class);
		rootActivity.startActivity(intent);
	}

	// 控件
	private CommonTopView mTopview;
	private Button mSearchButton = null;
	private Button mChoiceButton = null;
	private Button mCloseButton = null;
	private DataListView mSearchParaListView = null;
	private DataListView mSearchHistoryListView = null;
	private SearchPopupWindow mSearchPopupWindow;

	protected JobSearchAllParam mAllParam = new JobSearchAllParam();// 所有的参数
	protected JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam();// 搜索参数

	protected EditText mSearchTxt = null;
	private LinearLayout mKeywordsAssociateLayout = null;
	private DataListView mAssociateList = null;
	private KeywordsAssociateResultTask mAssociateTask = null;

	private ListHeaderClearView mListHeaderView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The post channel is the first key initKeyWordSuggest uses to read cached suggestions, so
		// it is set before the base class onCreate runs.
		mAllParam.setPostchannel("0000");

		super.onCreate(savedInstanceState);

		setTitle(R.string.activity_home_title_job_search);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume starts with the box unfocused, and the changed-text handler only starts
		// association while the box has focus, so the setText below does not open the suggestion
		// layout.
		mSearchTxt.clearFocus();

		// 初始化和对数据进行更新
		initJobQueryParam();
		refreshSearchParamListView();
		mSearchHistoryListView.replaceData(getSearchHistory());
		mSearchTxt.setText(mSearchHomeParam.getKeywords());
		// Brings the choice button label and hint in line with the restored keyword type.
		initKeyWordType();
		
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// The form data is restored before the views are built so that initKeyWordsEditText can
		// show the saved keywords.
		initJobQueryParam();
		setContentView(R.layout.job_search);
		mTopview = (CommonTopView) findViewById(R.id.topView);
		mTopview.setTopViewFocus();
		mHorizontalListView = (HorizontalListView)findViewById(R.id.horizontal_listview_injobsearch);
		mUnderLine = findViewById(R.id.under_line_injobsearch);
		initKeyWordsEditText();
		// Must come before initKeywordsAssociateLayout, because that method calls initKeyWordType,
		// which uses mChoiceButton, and mChoiceButton is only looked up here.
		initSearchPramaLayout();
		initKeywordsAssociateLayout();
	}
	
	   /**
     * 设置KeyWordSuggest数据
     */
    private void startKeyWordSuggest(){   	
    	// Clicks on this strip are handled in onItemClick, where position p maps to adapter item
    	// p-1 and position 0 is ignored.
    	mHorizontalAdapter = new HorizontalListViewAdapter(this,mKeyWordSuggest);
    	mHorizontalListView.setAdapter(mHorizontalAdapter);
    	mHorizontalListView.setOnItemClickListener(this);
    }

	protected void initKeyWordsEditText() {
		mSearchTxt = (EditText) findViewById(R.id.search_keywords);
		mSearchTxt.setBackgroundColor(getResources().getColor(R.color.white));
		mSearchTxt.setText(mSearchHomeParam.getKeywords());
		mSearchTxt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = true;
						// While an alert or a waiting dialog is showing, the action is consumed by
						// returning true, and nothing is committed.
						if (!TipDialog.isAlertShowing()) {
							if (TipDialog.isWatingDialogShowing()) {
								return true;
							}
						} else {
							return true;
						}

						// Only Done commits the keyword. Any other action returns false so that
						// default editor handling still runs.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// Uses the same commit sequence as the close button and the suggestion
							// taps: store the trimmed text, save the form, record the query
							// keyword, drop focus and the keyboard, then return to the parameter
							// layout.
							mSearchHomeParam.setKeywords(mSearchTxt.getText()
									.toString().trim());
							mSearchHomeParam.saveFormData();
							mSearchHomeParam.saveQueryKeywords();
							mSearchTxt.clearFocus();
							SoftKeyboardUtil.hidenInputMethod(JobSearchActivity.this);
							showKeyWordsAsscociateLayout(false);
						} else {
							handled = false;
						}
						return handled;
					}
				});
		mSearchTxt.setOnClickListener(this);
		CommonTextWatcher.bind(mSearchTxt, R.id.search_keywords_clean,
				new MessageHandler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case CommonTextWatcher.COMMON_TEXT_CLEANED: {
							// 清除关键字后进行联想
							mSearchTxt.setText("");
							mSearchHomeParam.setKeywords("");
							mSearchHomeParam.saveFormData();
							startAssociateKeywords();
						}
							break;
						case CommonTextWatcher.COMMON_TEXT_CHANGED:// 关键字改变后进行联想
							final String text = mSearchTxt.getText().toString()
									.trim();
							mSearchHomeParam.setKeywords(text);
							if (mSearchTxt.hasFocus()) {

								int length = TextUtil.getTextSize(mSearchTxt
										.getText().toString().trim());
								// When TextUtil.getTextSize reports more than 20, the text is cut
								// with TextUtil.subString at 40 and a tip is shown. setSelection
								// then puts the caret back at the end of the shortened text.
								if (20 < length) {
									String subString = TextUtil.subString(
											mSearchTxt.getText().toString()
													.trim(), 40);
									mSearchTxt.setText(subString);
									mSearchTxt.setSelection(subString.length());
									TipDialog
											.showTips(
													getString(R.string.jobsearch_keywords_max_length_tip));
								}
								startAssociateKeywords();
							}

							break;
						case CommonTextWatcher.COMMON_TEXT_FOCUSED:
							startAssociateKeywords();
							break;
						case CommonTextWatcher.COMMON_TEXT_UNFOCUSED:
							// Losing focus rewrites the box from the stored keyword, which is the
							// trimmed text recorded on the last change.
							mSearchTxt.setText(mSearchHomeParam.getKeywords());
							break;
						}

					}
				});
	}
	private void initKeywordsAssociateLayout() {
		mKeywordsAssociateLayout = (LinearLayout) findViewById(R.id.keyword_associate_layout);
		// Hidden until startAssociateKeywords finds non-empty input.
		mKeywordsAssociateLayout.setVisibility(View.GONE);
		initKeyWordType();
		mAssociateList = (DataListView) findViewById(R.id.keywordsAssociateList);
		mAssociateList.setDivider(null);
		mAssociateList.setOnItemClickListener(this);
		mAssociateList.setEnableAutoHeight(true);
		// Rows are drawn by TextArrowCell, which also renders the placeholder for the no-result
		// case.
		mAssociateList.setDataCellClass(TextArrowCell.class);
	}

	// 初始化联想关键词类型
	private void initKeyWordType() {

		// Only types 1 (company) and 2 (full text) are handled. Any other value leaves the button
		// label and the hint as they were.
		switch (mSearchHomeParam.getKeywordType()) {
		case 1:// type=1表示公司
			mChoiceButton
					.setText(getString(R.string.jobsearch_home_associate_company_name));
			mSearchTxt
					.setHint(R.string.jobsearch_filter_hint_company_name);
			break;
		case 2:// type=2表示全文
			mChoiceButton
					.setText(getString(R.string.jobsearch_home_associate_all_content));
			mSearchTxt
					.setHint(R.string.jobsearch_filter_hint_all_content);
			break;
		}

	}

	private void startAssociateKeywords() {
		// A request still running is cancelled first, so that only the newest input has a task in
		// flight. Any Throwable from cancel is ignored.
		if (mAssociateTask != null
				&& (mAssociateTask.getStatus() != AsyncTask.Status.FINISHED)
				&& (mAssociateTask.isCancelled() != true)) {
			try {
				mAssociateTask.cancel(true);
			} catch (Throwable t) {
			}
		}
		// Both the stored keyword and the box text must be non-empty. For example, after the clean
		// button both are empty, so the else branch hides the layout, clears the list and hides
		// it.
		if ((mSearchHomeParam.getKeywords().length() > 0)
				&& (mSearchTxt.length() > 0)) {
			mAssociateTask = new KeywordsAssociateResultTask();
			// The string argument is unused, because doInBackground builds its request from
			// mSearchHomeParam.
			mAssociateTask.execute("");
			showKeyWordsAsscociateLayout(true);
		} else {
			showKeyWordsAsscociateLayout(false);
			mAssociateList.getListData().clear();
			mAssociateList.refreshData();
			mAssociateList.setVisibility(View.GONE);
		}
	}

	private void showKeyWordsAsscociateLayout(boolean needShowKeywords) {
		if (needShowKeywords) {
			mKeywordsAssociateLayout.setVisibility(View.VISIBLE);
			mSearchPramaLayout.setVisibility(View.GONE);
			// Suggestions are re-read from the cache each time the layout is shown.
			initKeyWordSuggest();
		} else {
			mKeywordsAssociateLayout.setVisibility(View.GONE);
			mSearchPramaLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initKeyWordSuggest(){
		mKeyWordSuggest = AppCoreInfo.getCacheDB().getStrValue(mAllParam.getPostchannel(), "keywordsuggest");
		// An empty cached value hides both the suggestion strip and its underline. Otherwise a new
		// adapter is built from the cached string.
		if(mKeyWordSuggest.equals("")){
			mHorizontalListView.setVisibility(View.GONE);
			mUnderLine.setVisibility(View.GONE);
		}else{
			mHorizontalListView.setVisibility(View.VISIBLE);
			mUnderLine.setVisibility(View.VISIBLE);
			startKeyWordSuggest();
		}
	}
	
	private BaseAdapter mHorizontalAdapter;
	private HorizontalListView mHorizontalListView;
	String mKeyWordSuggest = "";
	private View mUnderLine = null;

	private LinearLayout mSearchPramaLayout;

	private void initSearchPramaLayout() {
		mSearchPramaLayout = (LinearLayout) findViewById(R.id.search_param_layout);
		mSearchPramaLayout.setVisibility(View.VISIBLE);
		initSearchParaListView();
		initSearchHistoryListView();
		mSearchButton = (Button) findViewById(R.id.SearchButton);
		mSearchButton.setOnClickListener(this);
		mCloseButton = (Button) findViewById(R.id.closebutton);
		mCloseButton.setOnClickListener(this);
		mChoiceButton = (Button) findViewById(R.id.choice_button);
		mChoiceButton.setOnClickListener(this);
		mListHeaderView = (ListHeaderClearView) findViewById(R.id.search_history_list_header);
		// The header's right button is the clear-history button that onClick matches by reference
		// after its switch.
		mListHeaderView.setRightButtonClick(true);
		mListHeaderView.setLiftStyle(false,
				getString(R.string.jobsearch_home_search_history));
	}

	private void initSearchParaListView() {
		mSearchParaListView = (DataListView) findViewById(R.id.searchParaList);
		mSearchParaListView.setDivider(null);
		mSearchParaListView.setOnItemClickListener(this);
		mSearchParaListView.setEnableAutoHeight(true);
		mSearchParaListView.setScrollEnable(false);
		mSearchParaListView.setDataCellClass(SearchParaDataCell.class);
		// Seeds the three rows once. Later refreshes use replaceData through
		// refreshSearchParamListView.
		mSearchParaListView.appendData(buildSearchParamListData());
	}

	private void initSearchHistoryListView() {
		mSearchHistoryListView = (DataListView) findViewById(R.id.searchHistroyList);
		mSearchHistoryListView.setDivider(getResources().getDrawable(
				R.drawable.common_grey_line_marginleft15));
		mSearchHistoryListView.setDividerHeight(1);
		mSearchHistoryListView.setOnItemClickListener(this);
		mSearchHistoryListView.setEnableAutoHeight(true);
		mSearchHistoryListView.setScrollEnable(false);

		// No data is added here. onResume fills the list from getSearchHistory.
		mSearchHistoryListView.setDataCellClass(SearchHistoryDataCell.class);
	}

	private void initJobQueryParam() {
		mSearchHomeParam.restoreFormData();
		// Unless the user has picked an area, which onBasicActivityResult records, the area falls
		// back to the static home area code and text each time the form is restored.
		if (!mSearchHomeParam.getFlagJobAreaSetByUser()) {
			mSearchHomeParam.setJobarea(JobSearchHomeParam.mHomeAreaCode);
			mSearchHomeParam
					.setText_jobarea(JobSearchHomeParam.mHomeAreaValue);
		}
	}

	private void cleanSearchHistory() {
		mSearchHomeParam.cleanSearchHistory();
		// Re-queries after clearing, so the placeholder row and the hidden clear button appear at
		// once.
		mSearchHistoryListView.replaceData(getSearchHistory());
	}

	public DataItemResult getSearchHistory() {
		// Fetches at most the 5 newest cached searches of the current cache type. A null result is
		// replaced by an empty one.
		DataItemResult items = AppCoreInfo.getCacheDB()
				.getNewestItemCacheList("DATA_BIN_VALUE",
						mSearchHomeParam.getCurrentCacheType(),
						5);
		if (items == null) {
			items = new DataItemResult();
		}

		// With no valid rows, a single grey placeholder row marked noSearchHistoryRecords is added
		// and the clear button is hidden. onItemClick ignores that row. hasError is reset in both
		// branches.
		if (!items.isValidListData()) {
			DataItemDetail item = new DataItemDetail();
			item.setStringValue("searchTitle",
					AppCoreInfo.getString(R.string.jobsearch_home_info_no_history));
			item.setBooleanValue("noSearchHistoryRecords", true);
			items.addItem(item);
			mListHeaderView.setRightViewGone(true);
			items.hasError = false;
		} else {
			mListHeaderView.setRightViewGone(false);
			items.hasError = false;
		}
		return items;
	}

	public void onClick(View v) {
		ButtonBlockUtil.block300ms(v);
		switch (v.getId()) {
		case R.id.choice_button:
			// Picking company sets type 1 and picking full text sets type 2. Each then reruns
			// association, because the request is built from mSearchHomeParam, and saves the form.
			mSearchPopupWindow = SearchPopupWindow.ShowPopupWindow(
					JobSearchActivity.this, mChoiceButton);
			mSearchPopupWindow.showPopWindow();
			mSearchPopupWindow.setOnPopClick(new SearchPopupWindow.onPopClick() {
				public void onCompanyClick() {
					mChoiceButton
							.setText(getString(R.string.jobsearch_home_associate_company_name));
					mSearchHomeParam
							.setKeywordType(1);
					mSearchTxt
							.setHint(R.string.jobsearch_filter_hint_company_name);
					startAssociateKeywords();
					mSearchHomeParam.saveFormData();
				}

				public void onContentClick() {
					mChoiceButton
							.setText(getString(R.string.jobsearch_home_associate_all_content));
					mSearchHomeParam
							.setKeywordType(2);
					mSearchTxt
							.setHint(R.string.jobsearch_filter_hint_all_content);
					startAssociateKeywords();
					mSearchHomeParam.saveFormData();
				}
			});
			break;
		case R.id.search_keywords:
			mSearchTxt.setFocusable(true);
			mSearchTxt.requestFocus();
			break;
		case R.id.closebutton:
			mSearchHomeParam.setKeywords(mSearchTxt.getText().toString().trim());
			mSearchHomeParam.saveFormData();
			mSearchHomeParam.saveQueryKeywords();
			mSearchTxt.clearFocus();
			SoftKeyboardUtil.hidenInputMethod(JobSearchActivity.this);
			showKeyWordsAsscociateLayout(false);
			break;
		case R.id.SearchButton:
			// 判断条件是否合法
			if (!mSearchHomeParam.hasCountMajorTerms()) {
				TipDialog
						.showTips(
								this,
								getString(R.string.jobsearch_home_tips_search_condition_invalid));
				return;
			}
			JobSearchResultActivity.startSearch(this, mSearchHomeParam);
			break;
		}

		// 清空搜索历史
		if (v == mListHeaderView.getmRightButton()) {
			TipDialog
					.showConfirm(
							null,
							getString(R.string.jobsearch_home_tips_clear_history),
							new TipDialogActivity.DialogActivityOnClickLisenter() {
								@Override
								public void onClick(int keyValue) {
									if (keyValue == DialogInterface.BUTTON_POSITIVE) {
										cleanSearchHistory();
									}
								}
							});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the id of the list that was tapped, so one listener serves all four lists.
		switch (parent.getId()) {
		case R.id.horizontal_listview_injobsearch:
			if(position != 0) {
				mSearchHomeParam.setKeywords(mHorizontalAdapter.getItem(position-1).toString());
				mSearchHomeParam.saveFormData();
				mSearchHomeParam.saveQueryKeywords();
				mSearchTxt.clearFocus();
				SoftKeyboardUtil.hidenInputMethod(JobSearchActivity.this);
				showKeyWordsAsscociateLayout(false);
				}
			break;
		// 历史搜索命令列表事件处理
		case R.id.searchHistroyList:
			DataItemDetail histroyitem = mSearchHistoryListView
					.getItem(position);
			// Ignores a missing item and the no-history placeholder row.
			if (histroyitem == null) {
				return;
			}

			if (histroyitem.getBoolean("noSearchHistoryRecords")) {
				return;
			}
			// Loads the whole saved search into the parameters, saves it and launches the search.
			// It then syncs the box, the choice label and the rows; any type other than 1 shows
			// the full-text label.
			mSearchHomeParam.fromDataItemDetail(histroyitem);
			mSearchHomeParam.saveFormData();
			mSearchHomeParam.saveQueryKeywords();
			JobSearchResultActivity.startSearch(this, mSearchHomeParam);
			mSearchTxt.clearFocus();
			mSearchTxt.setText(mSearchHomeParam.getKeywords());
			mChoiceButton
					.setText(mSearchHomeParam.getKeywordType() == 1 ? getString(R.string.jobsearch_home_associate_company_name)
							: getString(R.string.jobsearch_home_associate_all_content));
			refreshSearchParamListView();
			break;
		// 搜索命令列表事件处理
		case R.id.searchParaList:
			DataItemDetail paraitem = mSearchParaListView
					.getDataListAdapter().getItem(position);
			// The row is identified by the boolean marker set in buildSearchParamListData. Area
			// uses the single picker, while industry and function use the multi picker preset with
			// the current codes and texts. Each result returns through onBasicActivityResult
			// tagged with the same dictType.
			if (paraitem.getBoolean("jobarea")) {
				// 选择地区
				DataDictPicker.showDataDict(this, "dd_jobarea");
			} else if (paraitem.getBoolean("jobindtype")) {
				// 选择行业
				MutiDataDictPicker.showDataDict(this, "dd_indtype",
						mSearchHomeParam.getIndtype(),
						mSearchHomeParam.getText_indtype());
			} else if (paraitem.getBoolean("jobfunctype")) {
				// 选择职能
				MutiDataDictPicker.showDataDict(this, "dd_funtype",
						mSearchHomeParam.getFunctype(),
						mSearchHomeParam.getText_functype());
			}
			break;
		case R.id.keywordsAssociateList:// 联想搜索事件处理
			// A tapped suggestion only sets and saves the keyword and returns to the parameter
			// layout. It does not start a search.
			DataItemDetail item = mAssociateList.getItem(position);
			mSearchHomeParam.setKeywords(item.getString("keyword"));
			mSearchHomeParam.saveFormData();
			mSearchHomeParam.saveQueryKeywords();
			mSearchTxt.clearFocus();
			SoftKeyboardUtil.hidenInputMethod(JobSearchActivity.this);
			showKeyWordsAsscociateLayout(false);
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// A null result item leaves the parameters untouched. For a picked area the user flag is
		// set first, so that initJobQueryParam will no longer reset the area to the home area.
		DataItemDetail item = (DataItemDetail) bundle
				.getParcelable("resultDataItem");
		String dictType = bundle.getString("dictType");
		if (item != null) {
			// 选择返回工作地区
			if (dictType.equals("dd_jobarea")) {
				mSearchHomeParam.setFlagJobAreaSetByUser();
				mSearchHomeParam.setJobarea(item.getString("code"));
				mSearchHomeParam.setText_jobarea(item.getString("value"));
			} else if (dictType.equals("dd_indtype")) {
				// 选择返回行业
				mSearchHomeParam.setIndtype(item.getString("code"));
				mSearchHomeParam.setText_indtype(item.getString("value"));
			} else if (dictType.equals("dd_funtype")) {
				// 选择返回职能
				mSearchHomeParam.setFunctype(item.getString("code"));
				mSearchHomeParam.setText_funtype(item.getString("value"));
			}
			// Saved before the rows refresh so that the next onResume, which restores the form,
			// keeps the new choice.
			mSearchHomeParam.saveFormData();
			refreshSearchParamListView();
		}
	}

	// --------------------------------------------------------
	/**
	 * 刷新筛选条件列表
	 */
	private void refreshSearchParamListView() {
		mSearchParaListView.replaceData(buildSearchParamListData());
	}

	private DataItemResult buildSearchParamListData() {
		// Builds three rows in a fixed order: area, industry, function. Each row carries one
		// boolean marker that onItemClick and SearchParaDataCell test, plus the display text as
		// its value.
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setBooleanValue("jobarea", true);
		item.setStringValue("title", getString(R.string.jobsearch_home_title_place));
		item.setStringValue("value", mSearchHomeParam.getText_jobarea());
		items.addItem(item);

		DataItemDetail item1 = new DataItemDetail();
		item1.setBooleanValue("jobindtype", true);
		item1.setStringValue("title", getString(R.string.jobsearch_home_title_ind));
		item1.setStringValue("value", mSearchHomeParam.getText_indtype());
		items.addItem(item1);

		DataItemDetail item2 = new DataItemDetail();
		item2.setBooleanValue("jobfunctype", true);
		item2.setStringValue("title", getString(R.string.jobsearch_home_title_fun));
		item2.setStringValue("value", mSearchHomeParam.getText_functype());
		items.addItem(item2);
		return items;
	}

	private class KeywordsAssociateResultTask extends SilentTask {
		public KeywordsAssociateResultTask() {
			super(JobSearchActivity.this);
		}
		@Override
		protected DataItemResult doInBackground(String... params) {
			// For every returned row, a "text_count" label is formatted from that row's integer
			// "count" using the result-number string.
			DataItemResult result = ApiJob.associate_keyword(mSearchHomeParam);
			for (int i = 0; i < result.getDataCount(); i++) {
				DataItemDetail item = result.getItem(i);
				item.setStringValue(
						"text_count",
						String.format(AppCoreInfo
								.getString(R.string.jobsearch_home_value_result_number),
								item.getInt("count")));

			}
			return result;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// A null result leaves the list as it was. An error or zero rows becomes a single row
			// flagged noAssociateSearchRecords. The list is then made visible, since
			// startAssociateKeywords hides it when the input is empty.
			if (result != null) {
				if (!result.hasError && result.getDataCount() >= 1) {
					mAssociateList.replaceData(result);
				} else {
					DataItemResult items = new DataItemResult();
					DataItemDetail item = new DataItemDetail();
					item.setBooleanValue("noAssociateSearchRecords", true);
					items.addItem(item);
					mAssociateList.replaceData(items);
				}
				mAssociateList.setVisibility(View.VISIBLE);
			}
			return;
		}

	}

	// 表现层
	public class SearchHistoryDataCell extends DataListCell {
		private TextView mTitleView;
		private TextView mTitleValue;
		private ImageView mArrow;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.job_search_item_history;
		}

		@Override
		public void bindView() {
			mArrow = (ImageView) findViewById(R.id.item_arrow);
			mTitleView = (TextView) findViewById(R.id.itemTitle);
			mTitleValue = (TextView) findViewById(R.id.itemValue);
		}

		@Override
		public void bindData() {
			DataItemDetail item = mAdapter.getListData().getItem(mPosition);
			String searchTitle = item.getString("searchTitle").trim();
			// The placeholder row is grey, gets a wider max width (screen minus 20dp) and has no
			// arrow. Real entries are capped at screen minus 160dp and show the arrow. The count
			// view stays hidden in both cases.
			if (item.getBoolean("noSearchHistoryRecords")) {
				mTitleView.setTextColor(Color.GRAY);
				mTitleView.setMaxWidth(DeviceUtil.getScreenPixelsWidth()
						- DeviceUtil.dip2px(20));
				mTitleView.setSingleLine(true);
				mTitleValue.setVisibility(View.GONE);
				mArrow.setVisibility(View.GONE);
				getCellView().setFocusable(true);
				mTitleView.setText(searchTitle);
			} else {
				mTitleView.setTextColor(getResources().getColor(
						R.color.grey_444444));
				mTitleView.setMaxWidth(DeviceUtil.getScreenPixelsWidth()
						- DeviceUtil.dip2px(160));
				mTitleView.setSingleLine(true);
				mTitleValue.setVisibility(View.GONE);
				mTitleValue
						.setText(item.getString("searchCount"));
				mArrow.setVisibility(View.VISIBLE);
				getCellView().setFocusable(false);
				mTitleView.setText(searchTitle);
			}
		}
	}

	// 表现层
	private class SearchParaDataCell extends DoubleTextArrowCell {
		@Override
		public void bindData() {
			super.bindData();
			// The area value is always dark. Industry and function values turn light grey only
			// while they equal the "all" strings, meaning no specific choice has been made.
			if (mDetail.getBoolean("jobarea")) {
				mValue.setTextColor(getResources()
						.getColor(R.color.grey_444444));
			} else {
				if (mDetail.getString("value")
						.equals(getString(R.string.jobsearch_param_all_ind))
						|| mDetail.getString("value").equals(
								getString(R.string.jobsearch_param_all_fun))) {
					mValue.setTextColor(getResources().getColor(
							R.color.grey_999999));
				} else {
					mValue.setTextColor(getResources().getColor(
							R.color.grey_444444));
				}
			}
		}

		@Override
		public void bindView() {
			super.bindView();
			mTitle.setTextColor(getResources().getColor(R.color.grey_666666));
			// Applied once when the cell view is bound, so it holds for every row.
			mValue.setTextSize(16);
		}
	}

	private class TextArrowCell extends SingleTextArrowCell {

		@Override
		public void bindData() {
			super.bindData();
			final DataItemDetail item = mAdapter.getListData()
					.getItem(mPosition);
			mValue.setText(item.getString("keyword"));
			// The placeholder row overrides the keyword text with the no-match message in grey.
			// Its arrow is set invisible rather than gone, so the row keeps its layout.
			Boolean noAssociate = item.getBoolean("noAssociateSearchRecords");
			if (noAssociate) {
				getCellView().setFocusable(true);
				mValue.setTextColor(getResources()
						.getColor(R.color.grey_999999));
				mValue.setText(getString(R.string.jobsearch_home_associate_nokey));
				mArraw.setVisibility(View.INVISIBLE);
			} else {
				getCellView().setFocusable(false);
				mValue.setTextColor(getResources()
						.getColor(R.color.grey_444444));
				mArraw.setVisibility(View.VISIBLE);
			}
		}

	}
	
}
