/*
 * Lists the companies blocked from finding the user's resume, loaded in one request by
 * ApiUser.get_shieldco_info into a DataListView. From the list the user can remove an entry or
 * open that company's detail page. The top-right button toggles mIsEditMode. In edit mode the item
 * click and long-click listeners are detached, and each cell shows a delete icon. Outside edit
 * mode, a tap opens the detail page and a long press offers delete or view. Deletion runs from a
 * confirm dialog to DeleteShieldCompanyTask and, on success, removes the row locally. Cells read
 * mIsEditMode in bindData, so every mode change is followed by statusChangedNotify to redraw them.
 */
package com.quaranor.android.pages.companyblacklist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

/**
 * 不让其搜索到我的简历的公司
 */
public class CompanyBlackListActivity extends JobBasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private CommonTopView mTopView;
    private DataListView mListview;

    /**
     * Read by CoBlackListCell.bindData; a change shows only after the list rebinds its cells.
     */
    private boolean mIsEditMode;

    public static void showActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CompanyBlackListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rightButton:
                if (mIsEditMode == false) {
                    mIsEditMode = true;
                    mTopView.setRightTitle(getString(R.string.common_text_done));
                    // In edit mode, row taps and long presses do nothing, and deletion goes only
                    // through each cell's delete icon.
                    mListview.setOnItemClickListener(null);
                    mListview.setOnItemLongClickListener(null);
                } else {
                    mIsEditMode = false;
                    mTopView.setRightTitle(getString(R.string.resume_traininginfo_title_edit));
                    mListview.setOnItemClickListener(CompanyBlackListActivity.this);
                    mListview.setOnItemLongClickListener(CompanyBlackListActivity.this);
                }

                // Rebinds the visible cells so they swap between arrow and delete icon for the new
                // mode.
                mListview.statusChangedNotify();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClickAction(position);
    }

    @Override
    protected void onInitParams(Bundle extraBudle) {
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_company_black_list_layout);

        mTopView = (CommonTopView) findViewById(R.id.topView);
        mTopView.setAppTitle(R.string.company_unlook_my_resume);
        mTopView.setRightTitle(getString(R.string.resume_traininginfo_title_edit));
        mTopView.setRightButtonClick(true);
        // Kept hidden until a load finishes with at least one row, so there is no edit button on
        // an empty list.
        mTopView.setRightButtonVisible(false);

        // new data list view
        mListview = (DataListView) findViewById(R.id.company_ignore_list);
        mListview.setOnItemClickListener(this);
        mListview.setOnItemLongClickListener(this);
        mListview.setDataCellClass(CoBlackListCell.class);
        mListview.setEmptyCellClass(CoBlackEmptyCell.class);
        mListview.setDivider(null);
        mListview.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int nextPageIndex, int pageCount) {
                // The page index and page count are ignored, and the whole list is fetched in a
                // single call.
                return ApiUser.get_shieldco_info();
            }
        });
        mListview.setDataLoadFinishListener(new DataLoadFinishListener() {
            @Override
            public void onLoadFinished(DataListAdapter adapter) {
                if (adapter.getDataCount() > 0) {
                    mTopView.setRightButtonVisible(true);
                } else {
                    mTopView.setRightButtonVisible(false);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // The event is consumed (returns true) whether or not the dialog opens, so a long press
        // never also fires a click.
        if (parent == mListview && mListview.getDataCount() >= 1) {
            new OperationSelectDialog(CompanyBlackListActivity.this,
                    getString(R.string.common_text_message_confirm), getOperationData(),
                    new OperationSelectDialog.DialogItemClick() {
                        @Override
                        public void onDialogItemClick(int option) {
                            // Option indices follow the order built in getOperationData: 0 is
                            // delete and 1 is view detail.
                            switch (option) {
                                case 0:
                                    deleteItem(position);
                                    break;
                                case 1:
                                    onItemClickAction(position);
                                    break;
                            }
                        }
                    });
        }

        return true;
    }

    private void onItemClickAction(int position) {
        String coid = mListview.getItem(position).getString("coid");
        // An entry without a coid cannot open a detail page, so the user gets a tip instead.
        if (TextUtils.isEmpty(coid) == false) {
            CompanyDetailActivity.showCompanyDetail(this, coid, 1,
                    true);
        } else {
            TipDialog.showTips(R.string.my51job_shield_show_detail_tip);
        }
    }

    /**
     * The dialog rows are read from the "title" key, and their order must match the option switch
     * in onItemLongClick.
     */
    private DataItemResult getOperationData() {
        DataItemResult result = new DataItemResult();
        DataItemDetail detail = new DataItemDetail();
        detail.setStringValue("title", getString(R.string.resume_list_delete_item));
        result.addItem(detail);

        detail = new DataItemDetail();
        detail.setStringValue("title", getString(R.string.resume_list_view_detail));
        result.addItem(detail);

        return result;
    }

    private void deleteItem(final int position) {
        TipDialog.showConfirm(getString(R.string.my51job_shield_confirm_delete),
                new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int dialogButton) {
                        switch (dialogButton) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // coid and cokey are read when the user confirms, and position is
                                // passed on so the same row can be removed after the server
                                // succeeds.
                                new DeleteShieldCompanyTask(mListview.getListData().getItem(position).getString("coid"),
                                        mListview.getListData().getItem(position).getString("cokey"), position)
                                        .execute("");
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started from here that returns RESULT_OK causes a full reload of the list.
        if (resultCode == Activity.RESULT_OK) {
            mListview.refreshData();
        }
    }

    private class CoBlackListCell extends SingleTextArrowCell {

        @Override
        public void bindData() {
            super.bindData();
            // Falls back to cokey when the entry has no company name.
            if (TextUtils.isEmpty(mDetail.getString("coname"))) {
                mValue.setText(mDetail.getString("cokey"));
            } else {
                mValue.setText(mDetail.getString("coname"));
            }
            if (mIsEditMode == true) {
                // In edit mode, the arrow view is reused as the delete button for this row.
                mArraw.setImageResource(R.drawable.common_delete_image_orange);
                mArraw.setOnClickListener(deleteClickListener);
                mArraw.setVisibility(View.VISIBLE);
            } else {
                // The arrow is hidden for rows without a coid, because tapping them only shows a
                // tip.
                if (TextUtils.isEmpty(mDetail.getString("coid"))) {
                    mArraw.setVisibility(View.GONE);
                } else {
                    mArraw.setImageResource(R.drawable.common_item_arrow_selector);
                    mArraw.setOnClickListener(null);// 把自身的点击取消了
                    mArraw.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * mPosition identifies this cell's row, so the confirm dialog targets the row whose icon
         * was tapped.
         */
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(mPosition);
            }
        };
    }

    private class DeleteShieldCompanyTask extends ProgressTipsTask {
        private String mCoid = "";
        private String mCokey = "";
        /**
         * The row index at the moment of confirmation; it is removed by index only after the
         * server reports success.
         */
        private int mPosition = 0;

        private DeleteShieldCompanyTask(String coid, String cokey, int position) {
            super(CompanyBlackListActivity.this);
            mCoid = coid;
            mCokey = cokey;
            mPosition = position;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return ApiUser.del_shieldco(mCoid, mCokey);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // On error the list is left unchanged and the server message is shown as an alert.
            if (result.hasError) {
                TipDialog.showAlert(result.message);
            } else {
                TipDialog.showTips(result.message);
                // The row is removed locally rather than reloaded, and statusChangedNotify redraws
                // the list.
                mListview.getListData().removeByIndex(mPosition);
                mListview.statusChangedNotify();

                // When the last row is gone, the button is reset to its edit label and hidden.
                if (mListview.getListData().maxCount < 1) {
                    mTopView.setRightTitle(getString(R.string.resume_traininginfo_title_edit));
                    mTopView.setRightButtonVisible(false);
                    mIsEditMode = false;// 在无数据时，恢复正常状态而不是编辑状态，否则用户还需要点击按钮才能恢复正常
                }
            }
        }
    }

    /**
     * 黑名单列表为空时显示
     */
    private class CoBlackEmptyCell extends DataListCell {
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
            // The loading layout is reused as the empty message, so its spinner is hidden.
            progressBar1.setVisibility(View.GONE);
            mRelativeLayout.setFocusable(true);
        }

        @Override
        public void bindData() {
            String text = "";
            text = getString(R.string.my51job_company_black_list_empty);
            mTextView.setText(text);
            // With auto height on, the text is capped at the list's width so it wraps instead of
            // widening the cell.
            if (mAdapter.getListView().getEnableAutoHeight()) {
                mTextView.setMaxWidth(mAdapter.getListView().getWidth());
            }
        }
    }
}
