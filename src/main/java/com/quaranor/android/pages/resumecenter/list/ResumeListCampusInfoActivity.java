/*
 * Shows a resume's student awards and campus posts as two tabbed lists, and lets the user add,
 * edit and delete entries. mTabTag records which tab is visible and steers the handlers: the right
 * button, the add button, long-press options and the delete task act on the award list when it is
 * true and on the duty list otherwise. Each list loads through its own DataLoader from ApiResume,
 * which also sets the counters checked against the item limit before a new form opens. Deletions
 * run in a background task and are applied to the local list without a reload. They, like
 * refreshes in onResume, set mIsRefresh so that onDestroy asks ResumePresenter to reload the
 * resume detail.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.ResumePresenter;
import com.quaranor.android.pages.resumecenter.form.ResumeFormAwardActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeFormCampusActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.CommonTopDoubleTabView;
import com.quaranor.android.views.dialog.OperationSelectDialog;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.PresenterManager;

public class ResumeListCampusInfoActivity extends ResumeListActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Upper bound for both tabs: createNewDetail compares mAwardIndex and mDutyIndex against it
     * before opening a form.
     */
    private final static int RESUME_AWARD_MAX_COUNT = 20;
    /**
     * Static, so it is shared across instances; showList clears it, and onResume reloads both
     * lists when it has been set true in the meantime.
     */
    public static boolean mContentHasChanged = false;
    private TextView mAddTitle;
    private DataListView mDutyListView;
    private DataListView mAwadrListView;
    /**
     * Count of awards from the last fetch or deletion, checked against RESUME_AWARD_MAX_COUNT.
     */
    private int mAwardIndex = 0;
    /**
     * Counts campus posts plus practice entries; see the duty loader.
     */
    private int mDutyIndex = 0;
    /**
     * True while the award (left) tab is shown, false for the campus post tab; the screen starts
     * on the award tab.
     */
    private boolean mTabTag = true;
    /**
     * Set after a refresh or a successful deletion; onDestroy then asks the presenter to reload
     * the resume detail.
     */
    private boolean mIsRefresh = false;
    /**
     * Per-tab right-button labels, holding either the edit or the done string; alterIsEditState
     * reads them to restore each tab's own edit mode when tabs switch.
     */
    private String mAwardRightTx = null;
    private String mDutyRightTx = null;



    private View mDividerLine;
    private CommonTopDoubleTabView mTopTabView;
    private Button mRightButton;

    /**
     * 打开
     *
     * @param activity
     * @param resume_id
     */
    public static void showList(Activity activity, String resume_id) {
        // Reset so that a flag left by an earlier visit does not force a reload of the new list.
        mContentHasChanged = false;
        showList(activity, resume_id, ResumeListCampusInfoActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists reload because the flag does not say which one changed; the divider stays
        // hidden until a load-finished listener shows it again for the current tab.
        if (mContentHasChanged) {
            mIsRefresh = true;
            mContentHasChanged = false;
            mDividerLine.setVisibility(View.GONE);
            mDutyListView.refreshData();
            mAwadrListView.refreshData();
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Restores the language before the layout is inflated or any string is read below.
        if (savedInstanceState != null) {
            recoveryLanguageSDataSet(savedInstanceState);
        }
        setContentView(R.layout.my_resume_list_campus_info_layout);
        findViewById(R.id.add_exp).setOnClickListener(this);
        // Both tabs start outside edit mode, so both labels start as the edit text.
        mAwardRightTx = getString(R.string.resume_traininginfo_title_edit);
        mDutyRightTx = getString(R.string.resume_traininginfo_title_edit);
        mDividerLine = findViewById(R.id.divider_line);

        mTopTabView = (CommonTopDoubleTabView) findViewById(R.id.topView);

        mRightButton = mTopTabView.getRightTextButton();
        mRightButton.setOnClickListener(this);
        mRightButton.setText(getString(R.string.resume_traininginfo_title_edit));
        mTopTabView.setLeftText(getString(R.string.activity_title_resume_student_award));
        mTopTabView.setRightText(getString(R.string.activity_title_resume_campus_post));

        mTopTabView.setTabClickListener(new CommonTopDoubleTabView.CommonTabClick() {
            @Override
            public void onRightBtnClick() {
                mTopTabView.setLeftRightEnable(true);
                mTopTabView.setmIsLeftSelected(false);
                // Divider and right button follow the duty list: they are visible only when it has
                // items, so an empty tab shows no edit button.
                mDividerLine.setVisibility(View.GONE);
                if (mDutyListView.getDataCount() > 0) {
                    mDividerLine.setVisibility(View.VISIBLE);
                }
                mAwadrListView.setVisibility(View.GONE);
                mDutyListView.setVisibility(View.VISIBLE);
                // mBindName and the add-button text switch to the campus post tab's values.
                mBindName = "officename";
                mTabTag = false;
                mAddTitle.setText(setAddBtTx(getString(R.string.activity_title_resume_campus_post)));
                mRightButton.setText(mDutyRightTx);
                // Reapplies the duty tab's own stored edit state, since the two tabs keep edit
                // mode separately.
                alterIsEditState(mDutyRightTx, mDutyListView);
                mRightButton.setVisibility(View.VISIBLE);
                if (mDutyListView.getDataCount() <= 0) {
                    mRightButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onLeftBtnClick() {
                // Mirror of the right-tab handler for the award list, with the award title as the
                // add-button text.
                mTopTabView.setLeftRightEnable(false);
                mTopTabView.setmIsLeftSelected(true);
                mDividerLine.setVisibility(View.GONE);
                if (mAwadrListView.getDataCount() > 0) {
                    mDividerLine.setVisibility(View.VISIBLE);
                }
                mAwadrListView.setVisibility(View.VISIBLE);
                mDutyListView.setVisibility(View.GONE);
                mBindName = "awardname";
                mTabTag = true;
                mAddTitle.setText(setAddBtTx(setButtonText()));
                mRightButton.setText(mAwardRightTx);
                alterIsEditState(mAwardRightTx, mAwadrListView);
                mRightButton.setVisibility(View.VISIBLE);
                if (mAwadrListView.getDataCount() <= 0) {
                    mRightButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onGoBackTextBtnClick() {
                ResumeListCampusInfoActivity.this.backToParentActivity();
            }

            @Override
            public void onGoBackBtnClick() {
                ResumeListCampusInfoActivity.this.backToParentActivity();
            }
        });
        // mAddTitle is assigned after the tab listener is set, which is fine because the listener
        // only reads it on a click; the award values here match mTabTag's initial true.
        mAddTitle = (TextView) findViewById(R.id.textView);
        mAddTitle.setText(setAddBtTx(setButtonText()));
        mBindName = "awardname";
        mDutyListView = (DataListView) findViewById(R.id.list_duty);
        // The duty and award lists differ only in cell class; initExpListData then attaches their
        // loaders.
        initExpListView(mDutyListView, true);
        mAwadrListView = (DataListView) findViewById(R.id.list_award);
        initExpListView(mAwadrListView, false);
        initExpListData();

    }

    /**
     * 设置添加listview底部的button文字
     *
     * @param modrlTx
     * @return
     */
    public String setAddBtTx(String modrlTx) {
        String text = "";
        // The tab title is put into the add text only when the language status is "c"; otherwise
        // the format slot is filled with an empty string.
        if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
            text = String.format(getString(R.string.resume_list_add_button_text), modrlTx);
        } else {
            text = String.format(getString(R.string.resume_list_add_button_text), "");
        }
        return text;
    }

    /**
     * 改变编辑状态
     *
     * @param rightTx
     * @param listView
     */
    public void alterIsEditState(String rightTx, DataListView listView) {
        // Edit mode is inferred from the label: the done text means the tab is being edited, so
        // item clicks and long presses are turned off, while any other label restores them.
        // statusChangedNotify lets the adapter redraw cells for the new mode.
        if (rightTx.equals(getString(R.string.common_text_done))) {
            mIsEditMode = true;
            listView.setOnItemClickListener(null);
            listView.setLongClickable(false);
            listView.getDataListAdapter().statusChangedNotify();
        } else {
            mIsEditMode = false;
            listView.setLongClickable(true);
            listView.setOnItemClickListener(ResumeListCampusInfoActivity.this);
            listView.getDataListAdapter().statusChangedNotify();
        }
    }

    /**
     * 初始化列表
     *
     * @param listView
     * @param isDutyList
     */
    private void initExpListView(DataListView listView, boolean isDutyList) {
        // Campus posts use ResumeListDataCell and awards use ResumeListTimeCell.
        if (isDutyList) {// 校园职位
            listView.setDataCellClass(ResumeListDataCell.class);
        } else {
            listView.setDataCellClass(ResumeListTimeCell.class);
        }
        listView.setEmptyCellClass(ListViewEmptyCell.class);
        listView.setScrollEnable(true);
        listView.setDivider(null);
        listView.setEnableAutoHeight(true);
        listView.setOnItemLongClickListener(this);
        // Long press starts off, and each loader enables it when it fetches.
        listView.setLongClickable(false);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected String setButtonText() {
        return getString(R.string.activity_title_resume_student_award);
    }

    @Override
    protected void initExpViews() {

    }

    @Override
    protected void initExpListData() {
        // Fetches all awards in one call, ignoring pageAt and pageSize, and records their count
        // for the add limit.
        mAwadrListView.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {

                final DataItemResult items = ApiResume.get_stuaward_list(mResume_id);
                mAwadrListView.setLongClickable(true);
                mAwardIndex = items.getDataCount();
                return items;
            }
        });

        mAwadrListView.setDataLoadFinishListener(new DataLoadFinishListener() {
            @Override
            public void onLoadFinished(DataListAdapter adapter) {
                // Divider and right button appear only if this list has data and its tab is the
                // one shown.
                if (adapter.getDataCount() > 0 && mTabTag) {
                    mDividerLine.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.VISIBLE);
                }
            }
        });
        mDutyListView.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {

                final DataItemResult items = ApiResume.get_stuoffice_list(mResume_id);
                mDutyListView.setLongClickable(true);
                // A second request counts practice entries, which share the limit with campus
                // posts. Example: 12 posts and 8 practice entries give mDutyIndex 20, so the add
                // button shows the max-count alert.
                int praticeSize = ApiResume.get_stupractice_list(mResume_id).getDataCount();
                // After a deletion, onTaskFinished lowers this by one, so the practice items stay
                // counted.
                mDutyIndex = items.getDataCount() + praticeSize;
                return items;
            }
        });
        mDutyListView.setDataLoadFinishListener(new DataLoadFinishListener() {
            @Override
            public void onLoadFinished(DataListAdapter adapter) {
                if (adapter.getDataCount() > 0 && !mTabTag) {
                    mDividerLine.setVisibility(View.VISIBLE);
                    mRightButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void showDetail(DataItemDetail selectedItem) {

    }

    /**
     * 删除一项数据
     *
     * @param position 点击数据的索引值
     */
    @Override
    protected void removeSelectedItem(final int position) {
        // The confirmation text defaults to the campus post message and switches to the award
        // message on the award tab.
        String confirMessage = getString(R.string.resume_student_campus_list_delete);
        if (mTabTag) {
            confirMessage = getString(R.string.resume_student_award_list_delete);
        }
        TipDialog.showConfirm(confirMessage, new TipDialogActivity.DialogActivityOnClickLisenter() {
            @Override
            public void onClick(int which) {
                // Only the positive button deletes; any other choice leaves the list unchanged.
                if (which == DialogInterface.BUTTON_POSITIVE) {// 点击确定按钮
                    if (mTabTag) {
                        removeItem(position, mAwadrListView);
                    } else {
                        removeItem(position, mDutyListView);
                    }
                }
            }
        });
    }

    @Override
    protected void onEditButtonClicked() {

    }

    /**
     * 创建一项数据
     */
    @Override
    protected void createNewDetail() {
        // The limit is checked per tab. Example: with mAwardIndex at 20 the award tab shows an
        // alert, while at 19 it opens an empty award form with a null id.
        if (mTabTag) {
            if (mAwardIndex >= RESUME_AWARD_MAX_COUNT) {
                TipDialog.showAlert(getString(R.string.resume_student_award_add_max_count_tip));
            } else {
                ResumeFormAwardActivity.showForm(ResumeListCampusInfoActivity.this, mResume_id, null);
            }
        } else {
            if (mDutyIndex >= RESUME_AWARD_MAX_COUNT) {
                TipDialog.showAlert(getString(R.string.resume_student_campus_add_max_count_tip));
            } else {
                ResumeFormCampusActivity.showForm(ResumeListCampusInfoActivity.this, mResume_id, null);
            }
        }

    }

    /**
     * 删除数据
     *
     * @param dataIndex
     * @param listView
     */
    private void removeItem(int dataIndex, DataListView listView) {
        // The task starts in its constructor, so creating it is enough; doInBackground picks the
        // award or office delete call by the current tab.
        new resume_list_remove(dataIndex, listView) {

            @Override
            protected DataItemResult doInBackground(String... _params) {
                if (mTabTag) {
                    return ApiResume.del_stuaward_info(mResume_id, ID);
                } else {
                    return ApiResume.del_stuoffice_info(mResume_id, ID);
                }
            }
        };
    }

    /**
     * 删除一项数据任务
     */
    @SuppressWarnings("unused")
    protected abstract class resume_list_remove extends ProgressTipsTask {

        /**
         * List to update after success; the constructor still reads items directly from
         * mDutyListView and mAwadrListView.
         */
        protected DataListView mDataListView;

        /**
         * Server id of the item to delete; it stays empty if no item exists at the index.
         */
        protected String ID = "";

        protected int mDataIndex = 0;

        protected resume_list_remove(int index, DataListView listView) {
            super(ResumeListCampusInfoActivity.this);
            mDataIndex = index;
            // The id is first read as an officeid from the duty list, then replaced by the award's
            // awardid when the award tab is shown and that item exists.
            if (mDutyListView.getItem(index) != null) {
                ID = mDutyListView.getItem(index).getString("officeid");
            }
            if (mTabTag && (mAwadrListView.getItem(index) != null)) {
                ID = mAwadrListView.getItem(index).getString("awardid");
            }
            mDataListView = listView;
            // Runs the task at once; the fields above must be set before this call because
            // doInBackground reads ID.
            execute("");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A waiting tip shows while the delete request runs.
            TipDialog.showWaitingTips(ResumeListCampusInfoActivity.this, getString(R.string.common_text_tips_deleting),
                    this, null);
        }

        @Override
        protected void onTaskFinished(DataItemResult _result) {
            // On error only the message is shown, and the list and counters stay as they were.
            if (_result.hasError) {
                TipDialog.showAlert(_result.message);
            } else {
                TipDialog.showTips(_result.message);
                mIsRefresh = true;
                // The item is dropped locally instead of reloading the list from the server.
                onRemovedSelectedItem(mDataIndex, mDataListView);
                // When the list's maxCount falls below 1, the divider and edit button are hidden.
                if (mDataListView.getListData().maxCount < 1) {
                    mDividerLine.setVisibility(View.GONE);
                    mRightButton.setVisibility(View.GONE);
                }
                if (mTabTag) {
                    // The award count is read back from the list after removal, for example 5
                    // items become 4.
                    mAwardIndex = mDataListView.getDataCount();
                } else {
                    mDutyIndex--;
                }
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The language is saved as 1 for en_US and 0 for anything else.
        if (outState != null) {
            outState.putInt("languagetype",
                    AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1 : 0);
        }
    }

    /**
     * 恢复语言数据
     *
     * @param savedInstanceState
     */
    private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int languageType = savedInstanceState.getInt("languagetype");
            // 0 maps back to zh_CN and any other value to en_US, and the app resources are then
            // localized to match.
            if (languageType == 0) {
                AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
            } else {
                AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;
            }
            AppLanguageUtil.localizedManually(getApplication(), AppLanguageUtil.mLanguageType);
        }
    }

    @Override
    public void onClick(View v) {
        // The right button toggles edit mode for the visible tab's list; add_exp goes through
        // createNewDetail and its limit check.
        switch (v.getId()) {
            case R.id.rightButton:
                if (mTabTag) {
                    setRightButtonClick(mAwadrListView);
                } else {
                    setRightButtonClick(mDutyListView);
                }
                break;
            case R.id.add_exp:
                createNewDetail();
                break;
        }
    }

    private void setRightButtonClick(DataListView listView) {
        // Toggles mIsEditMode and stores the new label in the current tab's field, so
        // alterIsEditState can restore it after a tab switch. Entering edit mode turns off item
        // clicks and long presses, and leaving it restores them.
        if (!mIsEditMode) {
            mIsEditMode = true;
            if (mTabTag) {
                mAwardRightTx = getString(R.string.common_text_done);
            } else {
                mDutyRightTx = getString(R.string.common_text_done);
            }
            mRightButton.setText(R.string.common_text_done);
            listView.setOnItemClickListener(null);
            listView.setLongClickable(false);
            listView.getDataListAdapter().statusChangedNotify();
        } else {
            mIsEditMode = false;
            if (mTabTag) {
                mAwardRightTx = getString(R.string.resume_traininginfo_title_edit);
            } else {
                mDutyRightTx = getString(R.string.resume_traininginfo_title_edit);
            }
            mRightButton.setText(R.string.resume_traininginfo_title_edit);
            listView.setLongClickable(true);
            listView.setOnItemClickListener(ResumeListCampusInfoActivity.this);
            listView.getDataListAdapter().statusChangedNotify();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The list is told apart by its view id; tapping an item opens its form with the item's
		// id, so the form edits that item instead of creating a new one.
		switch (parent.getId()) {
		case R.id.list_award:
			DataItemDetail awardItemDetail = mAwadrListView.getItem(position);
			 ResumeFormAwardActivity.showForm(ResumeListCampusInfoActivity.this, mResume_id, awardItemDetail.getString("awardid"));
			break;
		case R.id.list_duty:
			DataItemDetail dutyItemDetail = mDutyListView.getItem(position);
		    ResumeFormCampusActivity.showForm(ResumeListCampusInfoActivity.this, mResume_id, dutyItemDetail.getString("officeid"));
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long arg3) {
		// The options dialog opens only if the list of the current tab has data.
		if((mTabTag ? mAwadrListView : mDutyListView).getDataCount() >= 1){
			new OperationSelectDialog(ResumeListCampusInfoActivity.this, getString(R.string.common_text_message_confirm), getOperationData(), new OperationSelectDialog.DialogItemClick() {

				@Override
				public void onDialogItemClick(int optionId) {
					// Option 0 deletes after confirmation through removeSelectedItem; option 1
					// opens the edit form for the visible tab's item.
					switch (optionId) {
					case 0:
						removeSelectedItem(position);
						break;
					case 1:
						if(mTabTag){
							DataItemDetail awardItemDetail = mAwadrListView.getItem(position);
							ResumeFormAwardActivity.showForm(ResumeListCampusInfoActivity.this, mResume_id, awardItemDetail.getString("awardid"));
						}else{
							DataItemDetail dutyItemDetail = mDutyListView.getItem(position);
							ResumeFormCampusActivity.showForm(ResumeListCampusInfoActivity.this, mResume_id, dutyItemDetail.getString("officeid"));
						}
						break;
					}
					
				}
			});
		}
		// The event is always consumed, so a long press is never also handled as a click.
		return true;
	}

    protected void onRemovedSelectedItem(int _position, DataListView listView) {
        // Removes the entry by index from the adapter's data and redraws, without a server reload.
        listView.getListData().removeByIndex(_position);
        listView.statusChangedNotify();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter reloads the resume detail only when something was refreshed or deleted.
        if (mIsRefresh) {
            ResumePresenter homePresenter = (ResumePresenter) PresenterManager.getInstance().getPresenter(ResumePresenter.class);
            homePresenter.updateResumeDetail(mResume_id);
        }
    }

}
