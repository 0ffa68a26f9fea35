/*
 * Shows the user's favorites in two tabs: followed talks and application-progress items, each in
 * its own DataListView with its own cell renderer and data loader backed by DataMainProcess. Each
 * row's checkbox stores an "isChecked" flag in that row's DataItemDetail, and setDeleteVisiable
 * shows the delete button only while the visible list has at least one checked row. Deleting asks
 * for confirmation, runs DeleteMySelected to send the checked ids to the server, and on success
 * drops those rows locally. Every step that must act on "the current list" decides by whether
 * talkListView is VISIBLE, so switchToView has to keep exactly one list shown.
 */
package com.quaranor.android.pages.campus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.contentshare.ContentShareUtil;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.view.CommonTabView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

/**
 * Acts as the click listener both for list rows (only talk rows are handled) and for the delete
 * button.
 */
public class CampusFavoritesActivity extends BasicActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private DataListView talkListView;
    private DataListView progressListView;
    private LayoutInflater mInflater;

    private CommonTabView tabLayout;

    private ImageButton deleteButton;

    /**
     * Selects which of the two lists switchToView shows; nothing else reads it.
     */
    private enum LIST_VIEW_TYPE {
        TALK_LIST_VIEW, PROGRESS_LIST_VIEW
    }

    /**
     * Starts the screen with an empty intent, which is why onInitParams has nothing to read.
     */
    public static void show(BasicActivity act) {
        Intent intent = new Intent();
        intent.setClass(act, CampusFavoritesActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle savedInstanceState) {
    }

    /**
     * The talk list is configured and loaded here, while the progress list is configured only on
     * the first tap of the right tab.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_HOME_OPEN_FAVORITELIST);
        setContentView(R.layout.campus_favorites);
        mInflater = getLayoutInflater();

        talkListView = (DataListView) findViewById(R.id.campus_talklist);
        talkListView.setOnItemClickListener(this);
        // Made visible before any tab click because the delete logic treats a visible talk list as
        // the active tab.
        talkListView.setVisibility(View.VISIBLE);

        progressListView = (DataListView) findViewById(R.id.campus_progress_list);
        progressListView.setOnItemClickListener(this);

        deleteButton = (ImageButton) findViewById(R.id.favorites_delete_button);
        deleteButton.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the header layout keeps its place until a row is checked.
        deleteButton.setVisibility(View.INVISIBLE);

        /** 设置 tab的点击事件 */
        tabLayout = (CommonTabView) findViewById(R.id.tabLayout);
        tabLayout.setTabTitle(getString(R.string.activity_title_campus_talklist), getString(R.string.activity_title_campus_progress_list),
                new CommonTabView.CommonTabClick() {

                    @Override
                    public void onCommonTabClick(int viewId) {
                        switch (viewId) {
                            case R.id.leftTab:
                                TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_FAVORITELIST_ACTIVE_TALKLIST);
                                switchToView(LIST_VIEW_TYPE.TALK_LIST_VIEW);
                                // The isSelected check makes setupTalkListView run only when the
                                // left tab is not already marked selected, so repeat taps do not
                                // install a new cell and loader.
                                if (!tabLayout.leftTab.isSelected()) {
                                    setupTalkListView();
                                    tabLayout.leftTab.setSelected(true);
                                }
                                // Recomputed after switching because the button must reflect the
                                // checked rows of the list that is now visible, not the one just
                                // hidden.
                                setDeleteVisiable();
                                break;
                            case R.id.rightTab:
                                TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_FAVORITELIST_ACTIVE_PROCESSLIST);
                                switchToView(LIST_VIEW_TYPE.PROGRESS_LIST_VIEW);
                                // Here the same check defers all progress-list setup, and thus its
                                // network load, until this tab is first opened.
                                if (!tabLayout.rightTab.isSelected()) {
                                    setupProgressListView();
                                    tabLayout.rightTab.setSelected(true);
                                }
                                setDeleteVisiable();
                                break;
                        }
                    }
                });

        // Order matters: the list is set up, the left tab is marked selected so its first tap
        // skips setup, then the talk list is shown and the progress list hidden.
        setupTalkListView();
        tabLayout.leftTab.setSelected(true);
        switchToView(LIST_VIEW_TYPE.TALK_LIST_VIEW);
    }

    private void setupTalkListView() {

        // Rows in this list are keyed by their "expkid" value.
        talkListView.getListData().setItemUniqueKeyName("expkid");
        // One cell class serves two row kinds: synthetic section headers (isTalkSectionItem true)
        // and real talk rows with a checkbox.
        talkListView.setDataCell(new ListViewCell(R.layout.campus_favorites_item_talk) {
            @Override
            public View getView(DataListAdapter adapter, int position, View convertView) {
                View item = super.getView(adapter, position, convertView);

                final DataItemDetail itemDetail =
                        talkListView.getListData().getItem(position);

                // A recycled convertView may be of the other kind, so each branch checks for a
                // view only its own layout has (header title or checkbox) and inflates a fresh
                // layout when it is missing.
                Boolean isTalkSectionItem = itemDetail.getBoolean("isTalkSectionItem");
                if (isTalkSectionItem) {
                    if (item == null || item.findViewById(R.id.favorite_talk_list_header_title) == null) {
                        item = mInflater.inflate(R.layout.campus_favorites_section_talk, null);
                    }
                } else {
                    if (item == null || item.findViewById(R.id.checkbox) == null) {
                        item = mInflater.inflate(R.layout.campus_favorites_item_talk, null);
                    }
                }

                // Shows date and area together in one field, separated by a space.
                TextView dateArea = (TextView)item.findViewById(R.id.favorite_talk_exareaname);
                dateArea.setText(itemDetail.getString("exdate") + " " + itemDetail.getString("exareaname"));

                TextView favorite_talk_updatedate = (TextView)item.findViewById(R.id.favorite_talk_updatedate);
                // Skipped when the current layout has no update-date view; otherwise red marks a
                // talk with "hasupdated" true and gray the rest.
                if (favorite_talk_updatedate != null) {
                    if (itemDetail.getBoolean("hasupdated")) {
                        favorite_talk_updatedate.setTextColor(Color.RED);
                    } else {
                        favorite_talk_updatedate.setTextColor(Color.GRAY);
                    }
                }

                if (!isTalkSectionItem) {
                    CheckBox checkBox = (CheckBox) item.findViewById(R.id.checkbox);
                    // A new listener is attached on every bind so a recycled checkbox updates the
                    // current row's itemDetail, not the row it showed before.
                    checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // setChecked below fires this listener with the stored value; the
                            // comparison makes that call a no-op, so only real user toggles update
                            // the flag and the delete button.
                            if (isChecked != itemDetail.getBoolean("isChecked").booleanValue()) {
                                itemDetail.setBooleanValue("isChecked", isChecked);
                                setDeleteVisiable();
                            }
                        }
                    });

                    // Restores the row's saved checked state after recycling, once the new
                    // listener is in place.
                    checkBox.setChecked(itemDetail.getBoolean("isChecked"));
                }

                return item;
            }
        });


        // Maps layout view ids to item keys in order; "title" fills only the header rows, the
        // other keys the talk rows.
        talkListView.bindTextKeys(new int[]{
                R.id.favorite_talk_list_header_title,
                R.id.favorite_talk_expjname,
                R.id.favorite_talk_exareaname,
                R.id.favorite_talk_updatedate,
                R.id.favorite_talk_exschname

        }, new String[]{
                "title",
                "expjname",
                "exareaname",
                "updatedesc",
                "exschname"
        });

        // Ignores pageAt and pageSize and fetches the whole followed-talk list in one call.
        talkListView.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                DataItemResult itemResult = DataMainProcess.campus_get_my_project();
                DataItemResult itemSectionResult = new DataItemResult();

                //分类
                int updatedItemCount = itemResult.countItemsWithBooleanValue("hasupdated", true);
                int notUpdateItemCount = itemResult.getDataCount() - updatedItemCount;

                // Headers appear only when both groups are non-empty; with 2 updated and 3 not
                // updated the result is header, 2 updated rows, header, 3 other rows, 7 entries in
                // all.
                if (updatedItemCount >= 1 && notUpdateItemCount >= 1) {
                    DataItemDetail itemDetail = new DataItemDetail();
                    itemDetail.setStringValue("title", getString(R.string.campus_favorites_talk_hasupdate));
                    itemDetail.setBooleanValue("isTalkSectionItem", true);
                    itemSectionResult.addItem(itemDetail);

                    for (int i = 0; i < itemResult.getDataCount(); i++) {
                        itemDetail = itemResult.getItem(i);
                        if (itemDetail.getBoolean("hasupdated")) {
                            itemSectionResult.addItem(itemDetail);
                        }
                    }

                    itemDetail = new DataItemDetail();
                    itemDetail.setStringValue("title", getString(R.string.campus_favorites_talk_noupdate));
                    itemDetail.setBooleanValue("isTalkSectionItem", true);
                    itemSectionResult.addItem(itemDetail);

                    for (int i = 0; i < itemResult.getDataCount(); i++) {
                        itemDetail = itemResult.getItem(i);
                        if (!itemDetail.getBoolean("hasupdated")) {
                            itemSectionResult.addItem(itemDetail);
                        }
                    }

                } else {
                    itemSectionResult.appendItems(itemResult);
                }

                // When every talk is updated, or none is, the server result is returned as is,
                // with no section headers.
                return (updatedItemCount >= 1 && notUpdateItemCount >= 1) ? itemSectionResult : itemResult;
            }
        });
    }

    /**
     * Counts checked rows only in the list that is currently VISIBLE and shows the delete button
     * when that count is above zero.
     */
    private void setDeleteVisiable() {
        if (talkListView.getVisibility() == View.VISIBLE) {
            if (talkListView.getListData().countItemsWithBooleanValue("isChecked", true) > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (progressListView.getListData().countItemsWithBooleanValue("isChecked", true) > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Also makes the list visible itself, which the right-tab handler has already done through
     * switchToView.
     */
    private void setupProgressListView() {

        progressListView.setVisibility(View.VISIBLE);
        progressListView.getListData().setItemUniqueKeyName("expkid");

        // Each progress row shows interview and exam status buttons, a share button and a
        // checkbox.
        progressListView.setDataCell(new ListViewCell(R.layout.campus_favorites_item_process) {
            @Override
            public View getView(DataListAdapter adapter, int position, View convertView) {
                View item = super.getView(adapter, position, convertView);

                final DataItemDetail itemDetail =
                        progressListView.getListData().getItem(position);

                Button intviewButton = (Button) item.findViewById(R.id.intviewstatus);
                Button examButton = (Button) item.findViewById(R.id.examstatus);

                // The final itemDetail captured here makes the share action use the row this view
                // was last bound to.
                Button schprosharebt = (Button) item.findViewById(R.id.schprosharebt);
                schprosharebt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_FAVORITELIST_SHARE);
                        new ContentShareUtil(CampusFavoritesActivity.this, itemDetail).show();
                    }
                });


                // Status codes map 1 to waiting, 2 to in progress and 3 to finished; any other
                // value, e.g. 0, shows the "none" text and background.
                int intviewstatus = itemDetail.getInt("intviewstatus");
                int examstatus = itemDetail.getInt("examstatus");
                if (1 == intviewstatus) {
                    intviewButton.setText(getString(R.string.campus_progresslist_interview_waiting));
                    intviewButton.setBackgroundResource(R.drawable.campus_progress_status_waiting);
                } else if (2 == intviewstatus) {
                    intviewButton.setText(getString(R.string.campus_progresslist_interview_doing));
                    intviewButton.setBackgroundResource(R.drawable.campus_progress_status_doing);
                } else if (3 == intviewstatus) {
                    intviewButton.setText(getString(R.string.campus_progresslist_interview_finished));
                    intviewButton.setBackgroundResource(R.drawable.campus_progress_status_finished);
                } else {
                    intviewButton.setText(getString(R.string.campus_progresslist_interview_none));
                    intviewButton.setBackgroundResource(R.drawable.campus_progress_status_none);
                }

                if (1 == examstatus) {
                    examButton.setText(getString(R.string.campus_progresslist_exam_waiting));
                    examButton
                            .setBackgroundResource(R.drawable.campus_progress_status_waiting);
                } else if (2 == examstatus) {
                    examButton.setText(getString(R.string.campus_progresslist_exam_doing));
                    examButton.setBackgroundResource(R.drawable.campus_progress_status_doing);
                } else if (3 == examstatus) {
                    examButton.setText(getString(R.string.campus_progresslist_exam_finished));
                    examButton.setBackgroundResource(R.drawable.campus_progress_status_finished);
                } else {
                    examButton.setText(getString(R.string.campus_progresslist_exam_none));
                    examButton.setBackgroundResource(R.drawable.campus_progress_status_none);
                }

                CheckBox checkBox = (CheckBox) item.findViewById(R.id.checkbox);
                // Same guarded checkbox handling as in the talk list, so rebinding does not change
                // the stored flag.
                checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked != itemDetail.getBoolean("isChecked").booleanValue()) {
                            itemDetail.setBooleanValue("isChecked", isChecked);
                            setDeleteVisiable();
                        }
                    }
                });

                checkBox.setChecked(itemDetail.getBoolean("isChecked"));

                return item;
            }
        });


        progressListView.bindTextKeys(new int[]{
                R.id.favorites_progress_expjname,
                R.id.favorites_progress_exareaname
        }, new String[]{
                "expjname",
                "exareaname"
        });

        // Like the talk loader it ignores paging and returns the whole workflow list.
        progressListView.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                return DataMainProcess.campus_get_my_workflow();
            }
        });

    }

    /**
     * Shows one list and sets the other GONE; the visibility checks elsewhere depend on this being
     * the only place that swaps them.
     */
    private void switchToView(LIST_VIEW_TYPE listViewAuthor) {
        if (listViewAuthor == LIST_VIEW_TYPE.TALK_LIST_VIEW) {
            talkListView.setVisibility(View.VISIBLE);
            progressListView.setVisibility(View.GONE);
        } else {
            progressListView.setVisibility(View.VISIBLE);
            talkListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The confirmation text is chosen by which list is visible, and only the positive button
        // starts the deletion task.
        if (v == deleteButton) {
            Tips.showConfirm( getString(talkListView.getVisibility() == View.VISIBLE ? R.string.campus_favorites_item_remove_talk_confirm :  R.string.campus_favorites_item_remove_progress_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                new DeleteMySelected().execute("");
                            }
                        }
                    }
            );
        }
    }

    /**
     * Deletes the checked rows of whichever list is visible when the task runs.
     */
    private class DeleteMySelected extends SilentTask {

        @Override
        protected DataItemResult doInBackground(String... params) {
            Tips.showWaitingTips();

            // The checked rows' ids are gathered into one string and sent with false to the
            // matching server call for talks or for workflows.
            if (talkListView.getVisibility() == View.VISIBLE) {
                TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_FAVORITELIST_REMOVE_TALKITEM);
                String items = talkListView.getListData().getItemsIDWithBooleanValue("isChecked", true);
                return DataMainProcess.campus_attention_project(items, false);
            } else {
                TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_FAVORITELIST_REMOVE_PROCESSITEM);
                String items = progressListView.getListData().getItemsIDWithBooleanValue("isChecked", true);
                return DataMainProcess.campus_attention_workflow(items, false);
            }
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // Success requires both no error and statusCode 1; anything else leaves the local list
            // unchanged and shows the failure tip.
            if (!result.hasError && result.statusCode == 1) {
                // Local rows are removed on the UI thread, again chosen by visibility, after which
                // the delete button is recomputed, leaving it hidden once no checked rows remain.
                CampusFavoritesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (talkListView.getVisibility() == View.VISIBLE) {
                            talkListView.getListData().removeItemsWithTrueValue("isChecked");
                            talkListView.getAdapter().statusChangedNotify();
                        } else {
                            progressListView.getListData().removeItemsWithTrueValue("isChecked");
                            progressListView.getAdapter().statusChangedNotify();
                        }

                        setDeleteVisiable();
                    }
                });
                Tips.showTips(getString(R.string.campus_favorites_item_remove_succeeded));
            } else {
                Tips.showTips(getString(R.string.campus_favorites_item_remove_failed));
            }
            // The waiting tip is hidden on both the success and failure paths.
            Tips.hiddenWaitingTips();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only talk rows open a detail screen; progress-row taps do nothing here.
        if (parent == talkListView) {
            DataItemDetail itemDetail = talkListView.getListData().getItem(position);
            if (itemDetail != null) {
                // Marks the row as followed before opening, so the detail screen starts from a
                // followed state and reports any change back in the result bundle.
                itemDetail.setBooleanValue("attention", true);
                TRACKING.record(UserTraceConstants.TRACKING_CAMPUS_FAVORITELIST_OPEN_TALKDETAIL);
                // Passes this class's result code and the row position so onBasicActivityResult
                // can match the reply and find the same row.
                CampusTalkDetailActivity.showCampusTalkDetail(this, "fromCampusFavorites", itemDetail,
                        ActivityHashCodeUtil.getActivityResultCode(CampusFavoritesActivity.class), position
                );
            }
        }
    }

    @Override
    public void onBasicActivityResult(int requestCode, Bundle bundle) {
        // Replies for other request codes are ignored.
        if (requestCode == ActivityHashCodeUtil.getActivityResultCode(CampusFavoritesActivity.class)) {
            DataItemDetail itemDetail = (DataItemDetail) bundle.getParcelable("talkDetail");
            int position = bundle.getInt("index");
            // If the returned detail is no longer followed and a row still exists at that index,
            // that row is removed; this relies on the list not having been reordered while the
            // detail screen was open.
            if (!itemDetail.getBoolean("attention") && talkListView.getListData().getItem(position) != null) {
                talkListView.getListData().removeByIndex(position);
                talkListView.getAdapter().statusChangedNotify();
            }
        }
    }
}
