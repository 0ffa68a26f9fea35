/*
 * Lets the user edit a comma-separated list of keywords to exclude. The list is passed in by the
 * caller through showActivity, and the user can add and delete entries before returning the joined
 * string. Four stores are kept in step on every add and delete: mKeywordsList, the list view's
 * data, the counter mIndex and the string mKeywords, which setKeywords rebuilds from the list.
 * setupViews needs onInitParams to have set mKeywords first, because initKeywordsListview splits
 * that string. The right title button returns the result through setCallBackResultData, while
 * going back compares against the original string and asks for confirmation if anything changed.
 */
package com.quaranor.android.pages.jobsearch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 剔除关键字页面
 * @ClassName: KeywordsEliminateActivity
 */
public class KeywordsEliminateActivity extends JobBasicActivity implements View.OnClickListener {

    /**
     * createItem tests this against mIndex. An incoming string with more than 3 entries is still
     * shown in full, but it blocks any further adds.
     */
    private final static int Keywords_Eliminate_MAX_COUNT = 3; // 剔除关键字最多条数
    /**
     * Counted in Chinese-character units. The text watcher cuts over-long input to twice this in
     * half-width units, so 12 letters or 6 Chinese characters.
     */
    private final static int KEYWORDS_MAX_COUNT = 6; // 关键字的最大长度
    private CommonTopView mTopView; // 顶部View
    private DataListView mKeywordsListView; // 关键字列表

    private DataItemResult mKeywordsItemResult = new DataItemResult(); // 关键字列表数据源
    /**
     * Rebuilt by setKeywords after each add or delete. It is the value returned on confirm and is
     * compared with mOriginalKeywords on back.
     */
    private String mKeywords = ""; // 返回的关键字
    private String mOriginalKeywords = ""; // 传过来的原始关键字
    private List<String> mKeywordsList = new ArrayList<String>(); // 关键字列表
    /**
     * Set from the parsed list size, then moved by one in createItem and deleteItem. setKeywords
     * joins only the first mIndex entries, so it must match mKeywordsList.size().
     */
    private int mIndex; // 目的：表示mKeywordsList的个数

    private EditText mJobKeywords; // 关键字

    private Button mAddKeywords; // 添加

    private View mLine; // ListView上边的线

    /**
     * 跳转到剔除关键字页
     * @param activity
     * @param mKeywords
     */
    public static void showActivity(Activity activity, String mKeywords) {
        // Request code 0. The caller receives the bundle built in setCallBackResultData in its
        // result callback.
        Intent intent = new Intent();
        intent.setClass(activity, KeywordsEliminateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keywords", mKeywords);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);

    }

    @Override
    protected void onInitParams(Bundle extraData) {
        mKeywords = extraData.getString("keywords");
        // 把传过来的原始keywords赋值标记，用作于退出页面与返回页面的判断效果
        mOriginalKeywords = mKeywords;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.job_search_keywords_eliminate);

        // 顶部View
        mTopView = (CommonTopView)findViewById(R.id.topView);
        // The right title acts as the confirm button. onClick matches its id R.id.rightButton and
        // returns mKeywords.
        mTopView.setRightTitle(getString(R.string.jobsearch_filter_keywords_eliminate_conform));
        mTopView.setRightButtonClick(true);

        // 关键字ListView
        mKeywordsListView = (DataListView)findViewById(R.id.keyword_eliminate_list);
        // 关键字ListView上边的线
        mLine = findViewById(R.id.listview_top_line);
        // 输入编辑框
        mJobKeywords = (EditText)findViewById(R.id.keyword_et);
        // 一键删除功能的实现
        CommonTextWatcher.bind(mJobKeywords, R.id.text_content_clean, new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the clean event is handled, and it empties the input box.
                switch (msg.what) {
                    case CommonTextWatcher.COMMON_TEXT_CLEANED: {
                        mJobKeywords.setText("");
                        break;
                    }
                }
            }
        });
        // 关键字长度的控制（两个英文字母算一个汉字，总长度是6个汉字长度，也就是12个英文字母的长度）
        mJobKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is measured in Chinese-character units. For example, 13 letters
                // measure as more than 6, so the trimmed text is cut to 12 units and a tip is
                // shown.
                int textSize = TextUtil.getTextSize(mJobKeywords.getText().toString());
                if (KEYWORDS_MAX_COUNT < textSize) {
                    String subKeywords = TextUtil.subString(mJobKeywords.getText().toString().trim(),
                            KEYWORDS_MAX_COUNT * 2);
                    // Calling setText here fires this watcher again, and that second pass sees the
                    // shortened text.
                    mJobKeywords.setText(subKeywords);
                    // setText moves the caret, so it is put back at the end of the shortened text.
                    mJobKeywords.setSelection(mJobKeywords.getText().length());
                    TipDialog.showTips(getString(R.string.jobsearch_filter_keywords_max_length_tip));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 添加按钮
        mAddKeywords = (Button)findViewById(R.id.add_keyword_bt);
        mAddKeywords.setOnClickListener(this);

        initKeywordsListview();
    }

    private void initKeywordsListview() {

        // Both stores are emptied so that rebuilding from mKeywords never appends to earlier
        // entries.
        mKeywordsItemResult.clear();
        mKeywordsList.clear();
        if (0 < mKeywords.length()) {
            // 把传过来的String字符串转换成List<String>
            String KeywordsArray[] = mKeywords.split(",");
            for (int i = 0; i < KeywordsArray.length; i++) {
                mKeywordsList.add(KeywordsArray[i].trim());
            }
            // mIndex is only assigned when mKeywords is non-empty. Otherwise it keeps its current
            // value, which is 0 on the first call.
            mIndex = mKeywordsList.size();
            for (int i = 0; i < mIndex; i++) {
                DataItemDetail item = new DataItemDetail();
                item.setStringValue("value", mKeywordsList.get(i).trim());
                mKeywordsItemResult.addItem(item);
            }
        }

        // The list and the line above it are hidden while there are no keywords.
        if (0 == mIndex) {
            mLine.setVisibility(View.GONE);
            mKeywordsListView.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            mKeywordsListView.setVisibility(View.VISIBLE);
        }

        mKeywordsListView.setDataCellClass(KeywordsListCell.class);
        mKeywordsListView.setDivider(null);
        mKeywordsListView.setEnableAutoHeight(true);
        // The loader fetches nothing. It hands back the prebuilt mKeywordsItemResult for every
        // request and page index.
        mKeywordsListView.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int position, int nextRequestPageIndex) {
                final DataItemResult listResultData = mKeywordsItemResult;
                return listResultData;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightButton:
                // mKeywords already reflects every add and delete, because setKeywords runs after
                // each change.
                setCallBackResultData(mKeywords);
                break;

            case R.id.add_keyword_bt:
                // Trimming first means surrounding spaces are ignored, and whitespace-only input
                // counts as empty.
                String mKeyword = mJobKeywords.getText().toString().trim();
                if (0 < mKeyword.length()) {

                    // Tests the trimmed text, so a leading or trailing space is ignored. Commas
                    // are rejected, which keeps the comma-joined result splittable.
                    if (Pattern.matches("^[a-zA-Z0-9\\u4e00-\\u9FFF]+$", mKeyword)) {
                        // 创建item
                        createItem(mKeyword);
                    } else {
                        // 给出提示
                        TipDialog.showTips(getString(R.string.jobsearch_filter_keywords_pattern_tip));
                        // Rejected input is cleared, while empty input in the branch below is left
                        // as it is.
                        mJobKeywords.setText("");
                        return;
                    }

                } else {
                    // 给出提示，输入框是否正确
                    TipDialog.showTips(getString(R.string.jobsearch_filter_keywords_isempty_tip));
                    return;
                }
                break;

        }
    }

    /**
     * Joins the first mIndex list entries with commas and no spaces. For example, ["java", "c"]
     * gives "java,c", and an empty list gives "".
     */
    private void setKeywords() {
        // 把修改后，集合中的关键字转成String串
        mKeywords = "";
        for (int i = 0; i < mIndex; i++) {
            if (0 == mKeywords.length()) {
                mKeywords += mKeywordsList.get(i).trim();
            } else {
                mKeywords += "," + mKeywordsList.get(i).trim();
            }
        }
    }

    // 创建一个item
    private void createItem(String value) {
        // When the limit is reached, nothing is added and only the tip is shown. The input is
        // still cleared at the end.
        if (mIndex >= Keywords_Eliminate_MAX_COUNT) {
            TipDialog.showTips(getString(R.string.jobsearch_filter_keywords_add_max_count_tip));
        } else {
            DataItemDetail detail = new DataItemDetail();
            detail.setStringValue("value", value);
            // The new item goes into the list view's data, and the view is refreshed before the
            // counters change.
            mKeywordsListView.getListData().addItem(detail);// 添加Item关键字
            mKeywordsListView.statusChangedNotify();
            // The count is raised and the value appended before setKeywords runs, so the rebuilt
            // string includes the new keyword.
            mIndex++;
            mKeywordsList.add(value);// 添加关键字列表
            // 添加关键字，mKeywords要随着添加
            setKeywords();
            if (0 == mIndex) {
                mLine.setVisibility(View.GONE);
                mKeywordsListView.setVisibility(View.GONE);
            } else {
                mLine.setVisibility(View.VISIBLE);
                mKeywordsListView.setVisibility(View.VISIBLE);
            }
            // The success tip is shown only on this branch. No duplicate check is made, so the
            // same keyword can be added twice.
            TipDialog.showTips(getString(R.string.jobsearch_filter_keywords_add_success_tip));
        }
        // Runs on both branches, so the box is emptied whether or not the add succeeded.
        mJobKeywords.setText("");
    }

    // 删除指定的一个item
    private void deleteItem(final DataItemDetail detail) {
        // Nothing changes until the user taps yes. Dismissing or choosing no leaves every store
        // untouched.
        TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_tips),
                AppCoreInfo.getString(R.string.jobsearch_filter_delete_keywords_eliminate),
                AppCoreInfo.getString(R.string.common_text_yes), AppCoreInfo.getString(R.string.common_text_no),
                new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                // 直接删除一个item
                                mKeywordsListView.getListData().removeItem(detail);
                                // 删除Item关键字
                                mKeywordsListView.statusChangedNotify();
                                // The count drops before the list entry is removed. setKeywords
                                // below then joins the remaining mIndex entries.
                                mIndex--;
                                // 删除集合中的一项
                                mKeywordsList.remove(detail.getString("value", ""));
                                // 删除关键字，mKeywords要随着修改
                                setKeywords();
                                // Keeps the counter from going negative before the visibility
                                // check.
                                if (mIndex < 0) {
                                    mIndex = 0;
                                }
                                // The list and its top line are hidden again when the last keyword
                                // is deleted.
                                if (0 == mIndex) {
                                    mLine.setVisibility(View.GONE);
                                    mKeywordsListView.setVisibility(View.GONE);
                                } else {
                                    mLine.setVisibility(View.VISIBLE);
                                    mKeywordsListView.setVisibility(View.VISIBLE);
                                }
                            }
                                break;
                        }
                    }
                }, false, null);
    }

    // 设置keywords的cell
    private class KeywordsListCell extends DataListCell {
        protected TextView mValue = null;
        protected TextView mDelete = null;
        protected View mDividerLine = null;

        @Override
        public int getCellViewLayoutID() {
            return R.layout.job_search_keywords_eliminate_item;
        }

        @Override
        public void bindView() {
            // Views are looked up once per cell. The text width is the screen width minus 102dp,
            // which leaves room for the delete button.
            mValue = (TextView)findViewById(R.id.left_textview);
            mDelete = (TextView)findViewById(R.id.delete);
            mDividerLine = findViewById(R.id.divider_line);
            // 设置关键字的宽度
            int width = DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(102);
            mValue.setWidth(width);
        }

        @Override
        public void bindData() {
            // With 3 rows, position 2 gets the darker grey divider and positions 0 and 1 get the
            // lighter inset line.
            int count = mAdapter.getListData().getDataCount();

            // 分割线的颜色修改
            if (mPosition == count - 1) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);// 最后一条线为深色
            } else {
                mDividerLine.setBackgroundResource(R.drawable.common_grey_line_marginleft15);// 其他为浅色
            }

            mValue.setText(mDetail.getString("value"));

            // The listener is reset on every bind. It reads the cell's mDetail field when clicked,
            // so it deletes whatever row the cell shows at that moment.
            mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    deleteItem(mDetail);
                }
            });
        }
    }

    @Override
    protected void backToParentActivity() {
        // 如果没有改动过，直接退出，如果有改动，给出提示
        if (mOriginalKeywords.equals(mKeywords)) {
            finish();
        } else {
            TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_tips),
                    AppCoreInfo.getString(R.string.jobsearch_filter_keywords_eliminate_back),
                    AppCoreInfo.getString(R.string.common_text_yes), AppCoreInfo.getString(R.string.common_text_no),
                    new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    // Exits without setting a result, so the edits are discarded.
                                    finish();
                                }
                                    break;
                            }
                        }
                    }, false, null);

        }
    }

    /**
     * 设置CallBack返回数据
     * @param mKeywords
     */
    protected void setCallBackResultData(String mKeywords) {

        // The caller receives the flag "keywordseliminateCallback" set to true, plus a
        // DataItemDetail under "resultDataItem" whose "value" holds the joined string, such as
        // "java,c". The result code is RESULT_OK.
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("keywordseliminateCallback", true);
        DataItemDetail mDetail = new DataItemDetail();
        mDetail.setStringValue("value", mKeywords);
        mBundle.putParcelable("resultDataItem", mDetail);

        BasicActivityFinish(Activity.RESULT_OK, mBundle);
    }
}
