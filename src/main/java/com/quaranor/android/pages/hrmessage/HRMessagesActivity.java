/*
 * Shows a paged list of letters sent to the user by employers and, once a page loads, clears the
 * matching notification state. setupViews builds the title bar and the list. The list's DataLoader
 * fetches each page from ApiUser, clears the pending flag and the cached notify entry, and cancels
 * the status-bar notification. It then posts the header tip, the total count and the school
 * button's visibility to the UI thread. The right button stays hidden until the server reports
 * school messages, and clicking it opens SchoolMessagesActivity.
 */
package com.quaranor.android.pages.hrmessage;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.listview.DataHeadViewListView;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataLoader;

/**
 * 企业给个人发送的信
 * 
 */
public class HRMessagesActivity extends JobBasicActivity implements View.OnClickListener {

  private CommonTopView mTopView;
  private DataHeadViewListView mListView;

  /** 显示Activity */
  public static void showActivity(Activity activity) {
    // Starts this screen with an explicit intent and no extras, so onInitParams has nothing to
    // read.
    Intent intent = new Intent();
    intent.setClass(activity, HRMessagesActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected void onInitParams(Bundle bundle) {

  }

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    setContentView(R.layout.my_51job_headlistview_layout);
    mTopView = (CommonTopView) findViewById(R.id.topView);
    // The right button is wired to onClick here but stays hidden until a loaded page reports
    // hascampusmessage equal to 1.
    mTopView.setRightTitle(R.string.activity_title_school);
    mTopView.getRightButton().setOnClickListener(this);
    mTopView.getRightButton().setVisibility(View.GONE);
    // Passing 0 hides the count title until the first page supplies a real total.
    showCountOnTitleBar(0);

    initLeftSocietyListView();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Reloads the list in place when the activity is brought back with a new intent; mListView is
    // null only if setupViews has not run yet.
    if (mListView != null) {
      mListView.refreshData();
    }
    setIntent(intent);
  }

  /**
   * For a positive total such as 12, the count view shows common_text_list_maxcount formatted with
   * 12; for 0 or less it is hidden, and nothing happens when the top view has no count title.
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

  private void initLeftSocietyListView() {
    mListView = (DataHeadViewListView) findViewById(R.id.listview);
    mListView.setHeaderDividersEnabled(false);
    mListView.setDivider(null);
    mListView.setEmptyCellClass(HRMessagesEmptyCell.class);
    mListView.setDataCellClass(LetterDataCell.class);
    // The adapter's page size of 20 and the page index arrive here as pageAt and pageSize and go
    // straight to the API call.
    mListView.getDataListAdapter().setPageSize(20);
    mListView.setDataLoader(new DataLoader() {
      @Override
      public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
        final DataItemResult items = ApiUser.get_hrmessage(pageAt, pageSize);
        // Side effects run only for a non-null result without hasError, but the result is still
        // returned to the adapter even when it is null or failed.
        if (items != null && !items.hasError) {
          UserCoreInfo.setNotifyHRMessage(false);

          // 删除缓存
          DataItemDetail detail =
              AppCoreInfo.getCacheDB().getItemCache("CACHE_NOTIFY_LIST",
                  "CACHE_NOTIFY_HR_MESSAGE");
          // The cached notify entry exists only while a notification is pending; its notifytag is
          // needed to cancel that notification.
          if (detail != null) {
            // 先删除缓存，然后取消通知栏中的通知
            boolean isSucceed =
                AppCoreInfo.getCacheDB().clearItemDataType("CACHE_NOTIFY_LIST",
                    "CACHE_NOTIFY_HR_MESSAGE", 0);
            // The notification is cancelled only after the cache entry has been cleared, and only
            // when the stored notifytag is positive.
            if (isSucceed) {
              NotificationManager nm =
                  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
              final int mark = detail.getInt("notifytag");
              if (mark > 0 && nm != null) {
                nm.cancel(mark);
              }

            }
          }

          // View changes are posted with runOnUiThread; items is final so the Runnable can read
          // it.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mListView.setHeadTipGravity(Gravity.LEFT);
              String emptyText = "";
              // An empty page gets the no-record tip, and any other page gets the normal tip.
              if (items.getDataCount() == 0) {
                emptyText = getString(R.string.my51job_hrmessages_data_tips_no_record);
              } else {
                emptyText = getString(R.string.my51job_hrmessages_data_tips);
              }
              mListView.setHeadTips(emptyText);

              showCountOnTitleBar(items.maxCount);
              // The button is only ever made visible here and is never hidden again while the
              // activity lives.
              if (items.detailInfo.getInt("hascampusmessage") == 1) {
                mTopView.getRightButton().setVisibility(View.VISIBLE);
              }
            }
          });
        }
        return items;
      }
    });
  }

  /** 当列表控件data为空时显示的提示信息文字 */
  protected class HRMessagesEmptyCell extends DataListCell {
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
      progressBar1.setVisibility(View.GONE);
      mRelativeLayout.setFocusable(true);
    }

    @Override
    public void bindData() {
      // The text is left blank because the loader puts the no-record message in the head tip
      // instead.
      mTextView.setText("");
      // The width is capped at the list width only when the list uses auto height.
      if (mAdapter.getListView().getEnableAutoHeight()) {
        mTextView.setMaxWidth(mAdapter.getListView().getWidth());
      }
    }
  }

  private class LetterDataCell extends DataListCell {

    private View mDividerLine;
    private TextView mConame;
    private TextView mCreatedate;
    private TextView mContent;

    @Override
    public int getCellViewLayoutID() {
      return R.layout.job_manager_letter_item;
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
      // The last row gets a plain full-width colour, and every other row gets the left-inset line
      // drawable.
      if (mPosition == mAdapter.getDataCount() - 1) {
        mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
      } else {
        mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
      }
      mConame.setText(item.getString("coname"));
      mCreatedate.setText(item.getString("createdate"));
      mContent.setText(item.getString("content"));
    }
  }

  @Override
  public void onClick(View v) {
    // Only the right button registers this listener, so any click here opens the school message
    // list.
    SchoolMessagesActivity.showActivity(HRMessagesActivity.this);
  }
}
