/*
 * Campus recruitment home screen for one area, whose code and name arrive as extras from
 * showActivity or come back from saved state. The title names the city unless the area code is
 * empty or the default. The screen has a search box that opens CampusJobSearchActivity and a grid
 * of majors whose taps start a department search for the area. It also has a non-scrolling list of
 * brand-company intern jobs from ApiCampus.get_recommend_colist. The list loader puts a header
 * item at index 0, so list clicks either open the full brand list or open job detail with the
 * header stripped and the index moved down by one.
 */
package com.quaranor.android.pages.campussearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiCampus;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.pages.campusrecommend.CampusDepartSearchParam;
import com.quaranor.android.pages.campusrecommend.CampusDepartSearchResultActivity;
import com.quaranor.android.pages.famouscompany.FamousCompanySearchResultActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.cells.DoubleTextDoubleIconCell;
import com.quaranor.android.views.cells.ErrorCellWithHeight46;
import com.quaranor.android.views.cells.LoadingCellWithHeight46;
import com.quaranor.android.views.pulltorefresh.adapter.GridViewDataAdapter;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

public class CampusRecruitmentActivity extends JobBasicActivity {

    /**
     * A single parameter object reused for every major tap; its depart and area fields are
     * overwritten each time before the search starts.
     */
    private CampusDepartSearchParam mCampusParam = new CampusDepartSearchParam();
    private EditText mCampusPositionSearch;
    private GridView mMajorGridView;
    private TextView mGridTextView;
    private ImageView mGridImageView;
    private DataListView mFamousCompanyListView;

    private String mAreaCode = null;
    private String mAreaName = null;

    /**
     * mMajorTitles, mMajorImages and mMajorIds are parallel arrays read at the same index; the
     * grid loop runs over mMajorTitles.length, so the other two must be at least as long or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private int mMajorTitles[] = {
            R.string.campus_department_literature_title,
            R.string.campus_department_medicine_title,
            R.string.campus_department_education_title,
            R.string.campus_department_law_title,
            R.string.campus_department_agriculture_title,
            R.string.campus_department_philosophy_title,
            R.string.campus_department_engineering_title,
            R.string.campus_department_management_title,
            R.string.campus_department_economics_title,
            R.string.campus_department_science_title,
            R.string.campus_department_history_title};

    private int mMajorImages[] = {R.drawable.campus_major_literature,
            R.drawable.campus_major_medicine,
            R.drawable.campus_major_education,
            R.drawable.campus_major_law,
            R.drawable.campus_major_agriculture,
            R.drawable.campus_major_philosophy,
            R.drawable.campus_major_engineering,
            R.drawable.campus_major_management,
            R.drawable.campus_major_economics,
            R.drawable.campus_major_science,
            R.drawable.campus_major_history};

    private String mMajorIds[] = {"04", "10", "09", "06", "11", "01", "05", "03", "02", "08", "07"};
    /**
     * Backs both the grid cells and the grid click lookup, so a grid position maps straight to its
     * major item.
     */
    private DataItemResult mCampusRecommendResult = new DataItemResult();
    GridViewDataAdapter mMajorGridViewDataAdapter;

    /**
     * Uses the keys "areaCode" and "areaName", the same ones onSaveInstanceState writes, so
     * onInitParams can read either a launch bundle or a restored state.
     */
    public static void showActivity(Activity activity, String areaCode, String areaName) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(activity, CampusRecruitmentActivity.class);
        bundle.putString("areaCode", areaCode);
        bundle.putString("areaName", areaName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
        mAreaCode = bundle.getString("areaCode");
        mAreaName = bundle.getString("areaName");
    }

    @Override
    protected void setupViews(Bundle saveInstanceState) {
        // The layout must be set before the init methods below, because each of them looks up its
        // views with findViewById.
        setContentView(R.layout.campus_recruitment);
        initTopListView(saveInstanceState);
        initCampusPosition();
        initMajorGridView();
        initFamousCanpanyIntership();
    }

    /**
     * 初始化title显示，title为当前城市的位置label
     *
     * @param saveInstanceState
     */
    private void initTopListView(Bundle saveInstanceState) {
        String title;
        // After recreation, the saved area values replace the ones read from the launch extras.
        if (null != saveInstanceState) {
            onInitParams(saveInstanceState);
        }
        // The title includes the city only when the area code is non-empty and differs from the
        // default area code; in that case the campus title and mAreaName fill the format string,
        // and otherwise the plain campus title is shown.
        if (!mAreaCode.equals("") && !mAreaCode.equals(getString(R.string.util_location_default_area_job_code))) {
            title = String.format(getString(R.string.campus_home_current_city_text), getString(R.string.activity_home_title_campus_recruitment), mAreaName);
        } else {
            title = getString(R.string.activity_home_title_campus_recruitment);
        }
        setTitle(title);
    }

    /**
     * 初始化职位搜索条件
     */
    private void initCampusPosition() {
        mCampusPositionSearch = (EditText) findViewById(R.id.edittext_of_campus_recruitment);
        // The box acts as an entry point: a click opens CampusJobSearchActivity, where the actual
        // keyword search happens.
        mCampusPositionSearch.clearFocus();
        mCampusPositionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-double-click guard stops two search screens from opening after a quick
                // double tap.
                if (!ButtonBlockUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(CampusRecruitmentActivity.this, CampusJobSearchActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 专业分类
     */
    private void initMajorGridView() {
        mMajorGridView = (GridView) findViewById(R.id.campus_major_gridview);
        // Each pass builds one item holding a major's title text, image resource and id, under
        // keys that the adapter and the click handler read back.
        for (int i = 0; i < mMajorTitles.length; i++) {
            DataItemDetail itemDetail = new DataItemDetail();
            itemDetail.setStringValue("mMajorTitles", getString(mMajorTitles[i]));
            itemDetail.setIntValue("mMajorImages", mMajorImages[i]);
            itemDetail.setStringValue("mMajorIds", mMajorIds[i]);
            mCampusRecommendResult.addItem(itemDetail);
        }

        // CampusGridViewAdapter draws each cell from mCampusRecommendResult; the handler is passed
        // as null.
        mMajorGridViewDataAdapter = new CampusGridViewAdapter(CampusRecruitmentActivity.this, mCampusRecommendResult, mMajorGridView, R.layout.campus_recruitment_gridview, null);

        mMajorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only clicks coming from the majors grid are handled.
                if (parent == mMajorGridView) {  //专业分类
                    DataItemDetail item = mCampusRecommendResult.getItem(position);
                    if (item == null) return;
                    if (!ButtonBlockUtil.isFastDoubleClick()) {
                        // The tapped major's id and title, plus this screen's area, are copied
                        // into the shared mCampusParam before CampusDepartSearchResultActivity
                        // starts.
                        mCampusParam.setDepartCode(item.getString("mMajorIds"));
                        mCampusParam.setDepartName(item.getString("mMajorTitles"));
                        mCampusParam.setAreaCode(mAreaCode);
                        mCampusParam.setAreaName(mAreaName);
                        CampusDepartSearchResultActivity.startSearch(CampusRecruitmentActivity.this, mCampusParam);
                    }
                }
            }
        });
    }

    //品牌企业实习职位
    private void initFamousCanpanyIntership() {

        mFamousCompanyListView = (DataListView) findViewById(R.id.listview_famous_company);
        mFamousCompanyListView.setDivider(null);
        // Custom loading and error cells are set here; with scrolling off and auto height on, the
        // list grows to fit its rows inside the page.
        mFamousCompanyListView.setLoadingCellClass(LoadingCellWithHeight46.class); //自定义,mlistview普通装载
        mFamousCompanyListView.setErrorCellClass(ErrorCellWithHeight46.class);//错误
        mFamousCompanyListView.setScrollEnable(false); //禁止滚动
        mFamousCompanyListView.setEnableAutoHeight(true);//listview自动调整大小
        mFamousCompanyListView.setEmptyCellClass(FamousCompanyListViewEmptyCell.class);
        mFamousCompanyListView.setDataCellSelector(new DataListCellSelector() {
            @Override
            protected Class<?>[] getCellClasses() {
                return new Class<?>[]{FamousCompanyListHeadCell.class, FamousCompanyListViewCell.class
                };
            }

            @Override
            public Class<?> getCellClass(DataListAdapter adapter, int position) {
                // The header flag is checked first; other rows show as a job unless they carry
                // isInvalidData, in which case they show the no-data tip.
                DataItemDetail mDetail = adapter.getItem(position);
                if (mDetail.getBoolean("isCampusListHead")) {
                    return FamousCompanyListHeadCell.class;
                } else {
                    if (!mDetail.getBoolean("isInvalidData")) {
                        return FamousCompanyListViewCell.class;
                    } else {
                        return FamousCompanyListViewEmptyCell.class;
                    }
                }
            }
        });
        mFamousCompanyListView.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {        //加载数据
                // The same area request runs on every call; pageAt and pageSize are not used.
                DataItemResult result = ApiCampus.get_recommend_colist(mAreaCode);
                DataItemDetail dataItemDetail = new DataItemDetail();
                dataItemDetail.setBooleanValue("isCampusListHead", true);
                // The header goes in at index 0, so row 0 is always the "more" header and job rows
                // start at 1.
                result.addItem(0, dataItemDetail);
                // With no jobs and no error, only the header is there: an isInvalidData item is
                // appended, which the selector renders as the no-data tip.
                if (result.getDataCount() <= 1 && !result.hasError) {//无数据
                    DataItemDetail dataItemDetail2 = new DataItemDetail();
                    dataItemDetail2.setBooleanValue("isInvalidData", true);
                    result.addItem(dataItemDetail2);
                    return result;
                } else {
                    return result;
                }
            }
        });

        mFamousCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on row 0 opens the complete brand-company position list for the same area.
                if (mFamousCompanyListView.getListData().getItem(position).getBoolean("isCampusListHead")) {
                    FamousCompanySearchResultActivity.showBrandCompanyPositionList(CampusRecruitmentActivity.this, mAreaCode, mAreaName);
                } else {
                    DataItemResult listData = mFamousCompanyListView.getDataListAdapter().getListData();

                    // The data is copied into a separate result before index 0 is removed, so the
                    // header is dropped only from the copy that job detail receives.
                    DataItemResult newData = new DataItemResult();
                    newData.appendItems(listData);
                    newData.removeByIndex(0);

                    DataListAdapter dataListAdapter = new DataListAdapter(CampusRecruitmentActivity.this);
                    dataListAdapter.replaceData(newData);
                    // Positions are shifted because the header is gone: a tap on list row 3 opens
                    // item 2 of newData.
                    JobDetailActivity.showJobInfo(CampusRecruitmentActivity.this, dataListAdapter, position - 1);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are saved under the launch keys so that initTopListView can restore them through
        // onInitParams.
        if (null != outState) {
            outState.putString("areaCode", mAreaCode);
            outState.putString("areaName", mAreaName);
        }
    }

    /**
     * Shows a fixed no-data message; the selector uses it for the isInvalidData marker, and it is
     * also the list's empty cell.
     */
    private class FamousCompanyListViewEmptyCell extends DataListCell {

        protected TextView mTextView = null;
        protected LinearLayout mLayout = null;

        @Override
        public int getCellViewLayoutID() {
            return R.layout.common_listview_empty_tip_cell;
        }

        @Override
        public void bindView() {
            mTextView = (TextView) findViewById(R.id.famous_company_nodata_tip);
            mLayout = (LinearLayout) findViewById(R.id.commmon_empty_cell_layout);
            // The layout is made focusable so the tip row takes focus.
            mLayout.setFocusable(true);
        }

        @Override
        public void bindData() {
            mTextView.setText(R.string.campus_recruitment_nodata_tips);
        }
    }

    /**
     * Header row: fixed "famous company intern" title, with the "more" text, right icon and top
     * divider turned on.
     */
    private class FamousCompanyListHeadCell extends DoubleTextDoubleIconCell {
        @Override
        public void bindData() {
            mLeftTitle.setText(R.string.activity_home_title_famouscompany_intern);
            mRightTitle.setText(R.string.activity_home_title_more);
            mRightTitle.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.VISIBLE);
            mDividerLineTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A job row showing the fields jobname and providesalary, with divider styling that depends on
     * its neighbouring row.
     */
    private class FamousCompanyListViewCell extends DataListCell {

        protected TextView mTitle = null;
        protected TextView mValue = null;
        protected View mDividerLine = null;
        private View mDividerTopLine = null;

        @Override
        public int getCellViewLayoutID() {
            return R.layout.common_double_textview_arraw_line_jobs_layout;
        }

        @Override
        public void bindView() {
            mValue = (TextView) findViewById(R.id.jobs_right_textview);
            mTitle = (TextView) findViewById(R.id.jobs_left_textview);
            mDividerLine = findViewById(R.id.divider_jobs_line);
            mDividerTopLine = findViewById(R.id.divider_jobs_top_line);
        }

        @Override
        public void bindData() {
            int dataCount = mAdapter.getListData().getDataCount();
            // The last row, or a row followed by an item flagged "issection", gets a full-width
            // grey line; any other row gets the left-inset line. For example, with 4 rows, row 3
            // gets grey and rows 1 and 2 get the inset line.
            if (mPosition == dataCount - 1
                    || (mPosition + 1 < dataCount && mAdapter.getItem(mPosition + 1).getBoolean("issection"))) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            } else {
                mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
                // The top line is shown only for row 0 and hidden for other rows that take the
                // inset branch.
                if (mPosition == 0)
                    mDividerTopLine.setVisibility(View.VISIBLE);
                else
                    mDividerTopLine.setVisibility(View.GONE);
            }
            mTitle.setText(mDetail.getString("jobname"));
            mValue.setText(mDetail.getString("providesalary"));
        }
    }

    /**
     * Lets the base adapter inflate the cell, then fills the title and image from
     * mCampusRecommendResult at the same position.
     */
    class CampusGridViewAdapter extends GridViewDataAdapter {

        public CampusGridViewAdapter(Context context, DataItemResult data,
                                     GridView gridView, int itemLayoutID, Handler handler) {
            super(context, data, gridView, itemLayoutID, handler);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DataItemDetail itemDetail = mCampusRecommendResult.getItem(position);
            View view = super.getView(position, convertView, parent);
            // These lookups overwrite the activity fields mGridTextView and mGridImageView, so
            // afterwards those fields point at the cell drawn last.
            mGridTextView = (TextView) view.findViewById(R.id.campus_major_grid_title);
            mGridImageView = (ImageView) view.findViewById(R.id.campus_major_grid_image);
            mGridTextView.setText(itemDetail.getString("mMajorTitles"));
            mGridImageView.setImageResource(itemDetail.getInt("mMajorImages"));

            return view;
        }
    }
}
