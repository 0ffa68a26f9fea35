/*
 * Lists school notices for the user and opens the detail page of each one in
 * SchoolJobInfoActivity. setupViews binds the title bar, hides the count until data arrives, and
 * sets up the list with an empty cell, a row cell and a DataLoader. The loader fetches the notice
 * list from ApiUser.get_campus_notify_list. For a non-null, error-free result, it posts the total
 * to the title bar on the UI thread. Tapping a row passes its notify_detail_url and a fixed title
 * to the detail screen.
 */
package com.quaranor.android.pages.hrmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.listview.DataHeadViewListView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataLoader;

/**
 * 校园通知
 * 
 */
public class SchoolMessagesActivity extends JobBasicActivity implements
    AdapterView.OnItemClickListener {

  private CommonTopView mTopView;
  private DataHeadViewListView mListview;

  /** 显示 Activity */
  public static void showActivity(Activity activity) {

    Intent intent = new Intent();
    intent.setClass(activity, SchoolMessagesActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected void onInitParams(Bundle bundle) {

  }

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    setContentView(R.layout.my_51job_headlistview_layout);
    mTopView = (CommonTopView) findViewById(R.id.topView);
    // Passing 0 hides the count title until a loaded result supplies its maxCount.
    showCountOnTitleBar(0);

    initRightSchoolListView();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Reloads the list when the activity receives a new intent; mListview is null only before
    // setupViews.
    if (mListview != null) {
      mListview.refreshData();
    }
    setIntent(intent);
  }

  private void initRightSchoolListView() {
    mListview = (DataHeadViewListView) findViewById(R.id.listview);
    mListview.setDivider(null);
    mListview.setOnItemClickListener(this);
    mListview.setEmptyCellClass(SchoolHRMessagesEmptyCell.class);
    mListview.setDataCellClass(SchoolLetterDataCell.class);
    mListview.getDataListAdapter().setPageSize(20);
    mListview.setDataLoader(new DataLoader() {
      @Override
      public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
        final DataItemResult items = ApiUser.get_campus_notify_list();
        // Only a non-null result without hasError updates the count, but any result, including
        // null, is handed back to the adapter.
        if (items != null && !items.hasError) {

          // The title bar is changed with runOnUiThread so the update runs on the main thread.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {

              showCountOnTitleBar(items.maxCount);
            }
          });
        }
        return items;
      }
    });
  }

  /** 当列表控件data为空时显示的提示信息文字 */
  protected class SchoolHRMessagesEmptyCell extends DataListCell {
    protected TextView mTextView = null;
    protected RelativeLayout mRelativeLayout = null;
    private View progressBar1 = null;

    @Override
    public int getCellViewLayoutID() {
      return R.layout.common_listview_loading_cell;
    }

    @Override
    public void bindView() {
      mTextView = (TextView) findViewById(R.id.textView1);
      mRelativeLayout = (RelativeLayout) findViewById(R.id.common_loading_layout);
      progressBar1 = findViewById(R.id.progressBar1);
      // The shared loading-cell layout is reused as a static message, so its progress bar is
      // hidden.
      progressBar1.setVisibility(View.GONE);
      mRelativeLayout.setFocusable(true);
    }

    @Override
    public void bindData() {
      // Unlike the letter list, this empty cell shows the no-record message itself, since the
      // loader sets no head tip.
      String message =
          getString(R.string.my51job_school_hrmessages_data_tips_no_record);
      mTextView.setText(message);
      // The text width is capped at the list width only when the list uses auto height.
      if (mAdapter.getListView().getEnableAutoHeight()) {
        mTextView.setMaxWidth(mAdapter.getListView().getWidth());
      }
    }
  }

  /**
   * For a maxCount of 8, the count view shows common_text_list_maxcount formatted with 8; for 0 or
   * less it is hidden, and nothing happens without a count title.
   */
  private void showCountOnTitleBar(int maxCount) {
    if (mTopView.getCountTitle() != null) {
      if (maxCount > 0) {
        mTopView.setCountTitleView(String.format(getString(R.string.common_text_list_maxcount),
            Integer.valueOf(maxCount)));
      } else {
        mTopView.setCountTitleViewVisible(false);
      }
    }
  }

  private class SchoolLetterDataCell extends DataListCell {
    private View mDividerLine;
    private TextView mConame;
    private TextView mCreatedate;
    private TextView mContent;

    @Override
    public int getCellViewLayoutID() {
      return R.layout.job_manager_school_letter_item;
    }

    @Override
    public void bindView() {
      mDividerLine = findViewById(R.id.divider_line);
      mConame = (TextView) findViewById(R.id.job_manager_letter_name);
      mCreatedate = (TextView) findViewById(R.id.job_manager_letter_time);
      mContent = (TextView) findViewById(R.id.job_manager_letter_content);
    }

    @Override
    public void bindData() {

      DataItemDetail item = mAdapter.getListData().getItem(mPosition);

      // The last row gets a plain colour divider, and the other rows get the left-inset line.
      if (mPosition == mAdapter.getDataCount() - 1) {
        mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
      } else {
        mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
      }

      // Notice rows read date and subject, not the createdate and content keys that letter rows
      // use.
      mConame.setText(item.getString("coname"));
      mCreatedate.setText(item.getString("date"));
      mContent.setText(item.getString("subject"));
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The tapped position is used directly as the index into the adapter's data.
    DataItemDetail item = mListview.getDataListAdapter().getListData().getItem(position);
    String title = getString(R.string.activity_title_school_report_detail);
    // The detail screen always gets the same title, and the URL comes from each notice's
    // notify_detail_url field.
    String URL = item.getString("notify_detail_url");
    SchoolJobInfoActivity.showWebPage(SchoolMessagesActivity.this, title, URL);
  }
}
