/*
 * Suggests e-mail addresses under an EditText by completing the typed domain from a list of known
 * mail suffixes. The constructor starts a background load of the suffix dictionary, trying the
 * local cache first and then the API. Only a successful load fills mPopData and builds the popup
 * and its text-watcher binding, so nothing is shown before then. Each text change or focus gain
 * rebuilds the list from mPopData by splitting the text at its first '@' and pairing the prefix
 * with each matching suffix. The popup is then shown if anything matched.
 */
package com.quaranor.android.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiDataDict;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

import java.util.ArrayList;

/**
 * 邮箱后缀联想弹窗.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CommonPopWindows {

    private DataListView mPopListView;
    private BasicActivity mActivity = null;
    private PopupWindow mPopWindow = null;
    private EditText mEditText = null;
    private int mClearID = 0;
    // Holds every non-empty suffix from the dictionary and is appended to once per successful
    // load; changeStuffixData filters from it.
    private ArrayList<String> mPopData = new ArrayList<String>();
    private PopItemClick mCallback;
    private boolean mIsScroll = false;

    public interface PopItemClick {
        void onPopItemClick(DataItemDetail detail);
    }

    public CommonPopWindows(BasicActivity activity, EditText view,
                            int clearID, PopItemClick callback) {

        mActivity = activity;
        mEditText = view;
        mClearID = clearID;
        mCallback = callback;

        // Starts the suffix load at once; initPopWindow runs only from this task's result.
        new EmailAssociateResultTask().execute("");
    }

    // Only constructs the object; the popup appears later, after the suffix load and text events.
    public static CommonPopWindows ShowPopupWindow(BasicActivity activity,
                                                   EditText view, int clearID, PopItemClick callback) {
        CommonPopWindows commonPop = new CommonPopWindows(activity, view,
                clearID, callback);

        return commonPop;
    }

    public void initPopWindow(EditText view, int clearID, DataItemResult result) {
        // 获得R.layout.common_popup_list_view布局文件
        View dialogView = LayoutInflater.from(mActivity).inflate(
                R.layout.common_popup_list_view, null);
        mPopListView = (DataListView) dialogView.findViewById(R.id.stuffixlist);
        mPopListView.setDataCellClass(CommonPopWindowCell.class);
        // The list starts with the raw dictionary rows and is replaced by the first
        // changeStuffixData call.
        mPopListView.appendData(result);
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int pos, long id) {
                if (mCallback != null) {
                    mCallback.onPopItemClick(mPopListView.getListData()
                            .getItem(pos));
                }
                hidden();
                // Dropping focusability after hiding keeps the next showing from taking input
                // focus from the EditText.
                mPopWindow.setFocusable(false);
                mPopWindow.update();
            }
        });

        int width = (int) (195 * DeviceUtil.getScreenDensity()); // 195dp
        int height = (int) (155 * DeviceUtil.getScreenDensity());
        // A new PopupWindow is created on each call, replacing any earlier one.
        mPopWindow = new PopupWindow(dialogView, width, height);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(AppMain.getApp()
                .getResources(), (Bitmap) null));
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mIsScroll = false;
                // A touch makes the popup focusable so the list can take the gesture; scrolling to
                // idle, or a fling with no reported scroll, drops it back.
                mPopWindow.setFocusable(true);
                mPopWindow.update();
                return false;
            }
        });

        // listview滚动监听
        mPopListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mPopWindow.setFocusable(false);
                        mPopWindow.update();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        if (!mIsScroll) {
                            mPopWindow.setFocusable(false);
                            mPopWindow.update();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mIsScroll = true;
            }
        });

        // Routes every text, focus and clear event for this EditText to the handler below.
        CommonTextWatcher.bind(view, clearID, new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                String content = mEditText.getText().toString().trim();
                switch (msg.what) {
                    case CommonTextWatcher.COMMON_TEXT_CLEANED:
                        hidden();
                        break;
                    case CommonTextWatcher.COMMON_TEXT_CHANGED:
                        // Text change and focus gain are handled the same way: non-empty text
                        // rebuilds the list, which is shown only if at least one suffix matched,
                        // and empty text hides it.
                        if (content.length() > 0) {
                            changeStuffixData();
                            if (mPopListView.getListData().getDataCount() > 0) {
                                show();
                            } else {
                                hidden();
                            }
                        } else {
                            hidden();
                        }
                        break;
                    case CommonTextWatcher.COMMON_TEXT_FOCUSED:
                        if (content.length() > 0) {
                            changeStuffixData();
                            if (mPopListView.getListData().getDataCount() > 0) {
                                show();
                            } else {
                                hidden();
                            }
                        } else {
                            hidden();
                        }
                        break;
                    case CommonTextWatcher.COMMON_TEXT_UNFOCUSED:
                        hidden();
                        break;
                    // No-content, unfocus and clear events all just close the popup.
                    case CommonTextWatcher.COMMON_TEXT_NOCONTENT:
                        hidden();
                        break;
                }
            }
        });
    }

    // ------------------------------------------------------------------
    public boolean hasShowing() {
        // A popup that was never built, because the suffix load failed, counts as hidden.
        return mPopWindow == null ? false : mPopWindow.isShowing();
    }

    public void hidden() {
        if (hasShowing()) {
            mPopWindow.dismiss();
        }
    }

    public void show() {
        if (!hasShowing()) {
            // Zero offsets put the popup directly under the EditText with its left edge aligned to
            // the field.
            mPopWindow.showAsDropDown(mEditText, 0, 0);
        }
    }

    // -----------------------------------------------------------------
    private void startStuffix(DataItemResult stuffix) {
        // Null items and empty values are skipped, so every stored suffix is non-empty.
        for (int i = 0; i < stuffix.getDataCount(); i++) {
            if (stuffix.getItem(i) != null &&
                    stuffix.getItem(i).getString("value").length() > 0)
                mPopData.add(stuffix.getItem(i).getString("value"));
        }
    }

    // 正在输入中，邮箱后缀变化
    private void changeStuffixData() {
        // Making the popup non-focusable first keeps the typed keys going to the EditText while
        // the list changes.
        mPopWindow.setFocusable(false);
        mPopWindow.update();
        String emailString = mEditText.getText().toString().trim();
        String suffix = "";
        String prefix = "";
        if (emailString.contains("@")) {
            // The text is split at the first '@' only, so anything after it, including further '@'
            // signs, becomes the suffix filter.
            int indexCount = emailString.indexOf("@");
            prefix = emailString.substring(0, indexCount);
            suffix = emailString.substring(indexCount + 1, emailString.length());
        } else {
            prefix = emailString;
        }
        DataItemResult tmpItems = new DataItemResult();
        for (int i = 0; i < mPopData.size(); i++) {
            String str = mPopData.get(i);
            DataItemDetail item = new DataItemDetail();
            if (suffix.length() < 1 || (suffix.length() > 0 && str.startsWith(suffix) && !str.equals(suffix))) {
                item.setStringValue("value", String.format("%s@%s", prefix, str));
                // The bare suffix is stored as code next to the full address in value, and both
                // reach the click callback.
                item.setStringValue("code", str);
                tmpItems.addItem(item);
            }
        }
        // 更改数据
        mPopListView.getListData().clear();
        mPopListView.appendData(tmpItems);
        mPopListView.getDataListAdapter().notifyDataSetChanged();
    }

    // 获取邮箱后缀
    private class EmailAssociateResultTask extends SilentTask {

        public EmailAssociateResultTask() {
            super(mActivity);
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            DataItemResult items;
            // Reads the cached dictionary first and calls the API only when nothing is cached.
            items = AppCoreInfo.getDictDB().getDictCache("dd_emailsuffix",
                    "");
            if (items == null) {
                items = ApiDataDict.get_datadict(
                        "dd_emailsuffix", "");
                // Only a result that passes isValidListData is cached, so a failed fetch is
                // retried on the next load.
                if (items.isValidListData()) {
                    AppCoreInfo.getDictDB().setDictCache(
                            "dd_emailsuffix", "", items);
                }
            }
            return items;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // A null or failed result, or one with maxCount below 1, leaves the popup unbuilt and
            // the EditText without a watcher.
            if (result != null && !result.hasError && result.maxCount >= 1) {
                startStuffix(result);

                initPopWindow(
                        mEditText, mClearID, result);
            }
        }
    }

    public static class CommonPopWindowCell extends DataListCell {

        private TextView mValue = null;

        @Override
        public void bindData() {
            // Rows show the value field, which holds the raw suffix at first and the full address
            // after filtering.
            mValue.setText(mDetail.getString("value"));
        }

        @Override
        public void bindView() {
            mValue = (TextView) findViewById(R.id.stuffix_content);
        }

        @Override
        public int getCellViewLayoutID() {
            return R.layout.common_popup_list_view_item;
        }
    }
}
