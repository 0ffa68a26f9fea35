/*
 * Collects the inputs of a salary query (area, industry, job function, company type and yearly
 * salary) in one DataItemDetail, shows them as a five-row list and opens the report screen. The
 * form data is restored from DataCacheModule on setup, and a default location fills in the area
 * when needed. Each row is rebuilt from the form data by buildFormListData. Tapping an arrow row
 * opens a DataDictPicker, whose result comes back through onBasicActivityResult; that method
 * writes the code and label pair, saves the cache and rebuilds the list. The salary row edits the
 * form data directly, and the search button checks that each field is filled and that the user is
 * logged in before passing the form and its rows to SalaryQueryReportActivity.
 */
package com.quaranor.android.pages.salaryquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.EditTextEx;
import com.quaranor.android.views.cells.DoubleTextArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.db.DataCacheModule;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.share.util.loc.LocationUtil;

/**
 * 薪酬查询
 *
 */
public class SalaryQueryActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Row kinds stored in each row's "cellType" value and read by the cell selector: 0 picks the
	 * arrow picker cell and 1 the editable yearly salary cell.
	 */
	private static final int SALARY_CELL_ARROW = 0;
	private static final int SALARY_CELL_YEARLY = 1;

    private Button mSerachButton = null;
    private DataListView mSalaryListView = null;
    /**
     * Holds each selection as a code under "area", "industry", "function" and "cotype", with its
     * label under the matching "text_" key, plus the typed salary under both "salary" and
     * "text_salary"; the cached copy replaces this empty detail when one exists.
     */
    private DataItemDetail mSalaryFormData = new DataItemDetail();

    /**
     * Starts this screen with no extras, which is why onInitParams reads nothing.
     */
    public static void showActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SalaryQueryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
    }

    @Override
    protected void setupViews(Bundle bundle) {
        setContentView(R.layout.salary_query);
        // Order matters here: the list view must exist before refreshListData fills it, and
        // restoreFormData must run before the refresh so the rows show cached or default values
        // instead of empty ones.
        initListView();
        restoreFormData();
        refreshListData();
        mSalaryListView.setOnItemClickListener(this);
        mSalaryListView.setScrollEnable(false);
        mSerachButton = (Button) findViewById(R.id.SearchButton);
        mSerachButton.setOnClickListener(this);
    }

    private void initListView() {
        mSalaryListView = (DataListView) findViewById(R.id.searchParaList);
        mSalaryListView.setDivider(null);
        mSalaryListView.setOnItemClickListener(this);
        mSalaryListView.setDataCellSelector(new DataListCellSelector() {
            protected Class<?>[] getCellClasses() {
                return new Class[] {
                            SalaryQueryCell.class, SalaryQueryYearlySalaryCell.class
                };
            }

            public Class<?> getCellClass(DataListAdapter dataListAdapter, int pos) {
            	// Any cellType other than SALARY_CELL_ARROW falls to the yearly salary cell; only
            	// the salary row sets 1.
            	int cellType = dataListAdapter.getItem(pos).getInt("cellType");
            	return (cellType == SALARY_CELL_ARROW ? SalaryQueryCell.class : SalaryQueryYearlySalaryCell.class);
            }
        });
        mSalaryListView.autoSetHeight();
        mSalaryListView.setEnableAutoHeight(true);
    }

    /**
     * Builds the rows fresh from mSalaryFormData on every call, always in the order area,
     * industry, function, company type, salary; onItemClick relies on this order to map a tapped
     * position back to its row. Each arrow row carries a boolean flag naming its picker, a title,
     * the current label as "value" and a hint resource id.
     */
    private DataItemResult buildFormListData() {
        DataItemResult result = new DataItemResult();

        DataItemDetail area = new DataItemDetail();
        area.setBooleanValue("queryarea", true);
        area.setStringValue("title", getString(R.string.jobsearch_home_title_area));
        area.setStringValue("value", mSalaryFormData.getString("text_area"));
        area.setIntValue("hint", R.string.salaryquery_home_unselect_area);
        area.setIntValue("cellType", SALARY_CELL_ARROW);
        result.addItem(area);

        DataItemDetail indtype = new DataItemDetail();
        indtype.setBooleanValue("queryind", true);
        indtype.setStringValue("title", getString(R.string.jobsearch_home_title_ind));
        indtype.setStringValue("value", mSalaryFormData.getString("text_industry"));
        indtype.setIntValue("hint", R.string.salaryquery_home_unselect_ind);
        indtype.setIntValue("cellType", SALARY_CELL_ARROW);
        result.addItem(indtype);

        DataItemDetail funtype = new DataItemDetail();
        funtype.setBooleanValue("queryfun", true);
        funtype.setStringValue("title", getString(R.string.jobsearch_home_title_fun));
        funtype.setStringValue("value", mSalaryFormData.getString("text_function"));
        funtype.setIntValue("hint", R.string.salaryquery_home_unselect_fun);
        funtype.setIntValue("cellType", SALARY_CELL_ARROW);
        result.addItem(funtype);

        DataItemDetail cotype = new DataItemDetail();
        cotype.setBooleanValue("querycotype", true);
        cotype.setStringValue("title", getString(R.string.salaryquery_home_title_cotype));
        cotype.setStringValue("value", mSalaryFormData.getString("text_cotype"));
        cotype.setIntValue("hint", R.string.salaryquery_home_unselect_cotype);
        cotype.setIntValue("cellType", SALARY_CELL_ARROW);
        result.addItem(cotype);

        DataItemDetail salary = new DataItemDetail();
        salary.setBooleanValue("salary", true);
        salary.setStringValue("title", getString(R.string.salaryquery_home_title_salary));
        // The value appends the unit string to the typed salary, so the report's condition list
        // shows, for example, "150" followed by the unit; the editable cell itself reads
        // "text_salary" without the unit.
        salary.setStringValue("value", mSalaryFormData.getString("text_salary") + getString(R.string.salaryquery_home_salary_unit));
        salary.setIntValue("hint", R.string.salaryquery_home_unselect_salary);
        salary.setIntValue("cellType", SALARY_CELL_YEARLY);
        result.addItem(salary);
        return result;
    }

    private void refreshListData() {
        mSalaryListView.replaceData(buildFormListData());
    }

    /**
     * When the cache holds no form, the empty detail created with the field stays in place.
     */
    private void restoreFormData() {
        DataItemDetail data = DataCacheModule.getItemCache("CACHE_SALARY_QUERY_PARAM", "FormData");
        if (data != null) {
            mSalaryFormData = data;
        }
        String code = mSalaryFormData.getString("area");
        String value = mSalaryFormData.getString("text_area");
        //数据异常处理
        if (code.trim().length() < 1 || value.trim().length() < 1) {
            // If either the area code or its label is blank after trimming, both are overwritten
            // from the default location for the "salary" tag, so a half-filled pair is never kept;
            // for example, a cached code with an empty label is still replaced.
            DataItemDetail locationItem = LocationUtil.getDefaultLocationInfo("salary");
            mSalaryFormData.setStringValue("area", locationItem.getString("code"));
            mSalaryFormData.setStringValue("text_area", locationItem.getString("value"));
        }
    }

    /**
     * Writes the whole form, typed salary included, under one cache key; it runs only after a
     * picker result or just before opening the report, so a salary typed without either of those
     * is not cached.
     */
    private void saveFormData() {
        DataCacheModule.saveItemCache("CACHE_SALARY_QUERY_PARAM", "FormData", mSalaryFormData);
    }

    public void onClick(View view) {
        ButtonBlockUtil.block300ms(view);
        switch (view.getId()) {
            case R.id.SearchButton :
            	// Checks fields in a fixed order and alerts on the first empty one. Area, industry
            	// and function are tested by their codes, while company type and salary are tested
            	// by their labels. Login is checked only when all five are filled.
            	if ("".equals(mSalaryFormData.getString("area"))) {
                    TipDialog.showAlert(getString(R.string.salaryquery_home_tips_select_area));
                }else if ("".equals(mSalaryFormData.getString("industry"))) {
                    TipDialog.showAlert(getString(R.string.salaryquery_home_tips_select_industry));
                }else if ("".equals(mSalaryFormData.getString("function"))) {
                    TipDialog.showAlert(getString(R.string.salaryquery_home_tips_select_funtype));
                }
            	else if ("".equals(mSalaryFormData.getString("text_cotype"))) {
                    TipDialog.showAlert(getString(R.string.salaryquery_home_tips_select_cotype));
                }
            	else if ("".equals(mSalaryFormData.getString("text_salary"))) {
                    TipDialog.showAlert(getString(R.string.salaryquery_home_tips_select_salary));
                }else if(!UserCoreInfo.hasLogined()){
                	// After a successful login the same click is replayed on this activity, so the
                	// checks run again against the current form before the report opens.
                	UserLoginActivity.RequireLogin(this, new UserLoginActivity.UserLoginCallBack() {
						
						@Override
						public void onLoginSuccess() {
							SalaryQueryActivity.this.onClick(view);
						}
					});
                } else {
                    // The form is saved before leaving, and the report receives both the form data
                    // and a freshly built set of rows, which it shows as its condition list.
                    saveFormData();
                    SalaryQueryReportActivity.showActivity(this, mSalaryFormData, buildFormListData());
                }
                break;
        }
    }

    /**
     * Rebuilds the rows only to read the flags at the tapped position; the salary row sets none of
     * the four flags, so tapping it opens no picker.
     */
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        DataItemResult listData = buildFormListData();
        DataItemDetail item = listData.getItem(pos);
        if (item.getBoolean("queryfun")) {
        	// Each picker gets the dictionary name that onBasicActivityResult later matches.
        	// Function passes its current code and label, industry and company type pass only
        	// their code, and area passes nothing beyond the name.
        	DataDictPicker.showDataDict(this, "dd_mobile_salary_funtype",
        			mSalaryFormData.getString("function"), mSalaryFormData.getString("text_function"));
        }else if (item.getBoolean("queryind")) {
        	DataDictPicker.showDataDict(this, "dd_mobile_salary_indtype",
        			mSalaryFormData.getString("industry"));
        }else if (item.getBoolean("queryarea")) {
        	DataDictPicker.showDataDict(this, "dd_mobile_salary_area");
        }else if (item.getBoolean("querycotype")) {
        	DataDictPicker.showDataDict(this, "dd_mobile_salary_cotype",
        			mSalaryFormData.getString("cotype"));
        }
    }
    
    /**
     * Handles only results flagged as dictionary callbacks. The dictType decides which code and
     * label pair is overwritten; then the whole form is cached and the list rebuilt so the new
     * label appears. A type matching none of the four still triggers the save and rebuild.
     */
    @Override
    public void onBasicActivityResult(int requestCode, Bundle returnData) {
    	boolean isDataDict = returnData.getBoolean("dataDictCallback");
        if(isDataDict){
        	DataItemDetail item = (DataItemDetail) returnData.getParcelable("resultDataItem");
        	String type = returnData.getString("dictType");
        	if (type.equals("dd_mobile_salary_funtype")){
        		mSalaryFormData.setStringValue("function", item.getString("code"));
        	    mSalaryFormData.setStringValue("text_function", item.getString("value"));
        	}else if (type.equals("dd_mobile_salary_indtype")){
        		mSalaryFormData.setStringValue("industry", item.getString("code"));
        	    mSalaryFormData.setStringValue("text_industry", item.getString("value"));
        	}else if (type.equals("dd_mobile_salary_area")){
        		mSalaryFormData.setStringValue("area", item.getString("code"));
        	    mSalaryFormData.setStringValue("text_area", item.getString("value"));
        	    // The chosen area is also stored under the same "salary" tag that restoreFormData
        	    // passes when it asks for a default location.
        	    LocationUtil.saveLocation(item, "salary");
        	}else if (type.equals("dd_mobile_salary_cotype")){
        		mSalaryFormData.setStringValue("cotype", item.getString("code"));
        	    mSalaryFormData.setStringValue("text_cotype", item.getString("value"));
        	}
        	saveFormData();
        	refreshListData();
        }
    }

    /**
     * Editable row for the yearly salary; it reads and writes the enclosing activity's
     * mSalaryFormData directly rather than its own row data.
     */
    private class SalaryQueryYearlySalaryCell extends DataListCell {
    	private EditTextEx mSalary;
        @Override
        public int getCellViewLayoutID() {
            return R.layout.salary_query_yearly_salary_cell;
        }

        @Override
        public void bindView() {
        	mSalary=(EditTextEx)findViewById(R.id.yearly_salary_numb);
        	// Numeric input with a decimal point, so a value like 12.5 can be typed.
        	mSalary.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        @Override
        public void bindData() {
        	mSalary.setText(mSalaryFormData.getString("text_salary"));
        	// Each text change stores the trimmed text under both "salary", which is sent with the
        	// report request, and "text_salary", which is used for validation and display. No list
        	// refresh follows, and the change reaches the cache only when saveFormData next runs.
        	CommonTextWatcher.bind(mSalary, R.id.yearly_salary_icon, new MessageHandler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case CommonTextWatcher.COMMON_TEXT_CHANGED :
                        	String salary = mSalary.getText().toString().trim();
                        	mSalaryFormData.setStringValue("salary", salary);
                        	mSalaryFormData.setStringValue("text_salary", salary);
                            break;
                    }
                }
            });
            TextUtil.limitString(mSalary, SalaryQueryActivity.this);
        }
    }

    /**
     * Arrow row for the picker fields, restyling the base cell: a fixed grey title, 16 sp value
     * text, and the row's "hint" resource shown while the value is empty.
     */
    private class SalaryQueryCell extends DoubleTextArrowCell {
        @Override
        public void bindView() {
            super.bindView();
            mTitle.setTextColor(getResources().getColor(R.color.grey_666666));
            mValue.setTextSize(16);
        }

        @Override
        public void bindData() {
            super.bindData();
            mValue.setHint(mDetail.getInt("hint"));
            mValue.setTextColor(getResources().getColor(R.color.grey_444444));
        }
    }

}
