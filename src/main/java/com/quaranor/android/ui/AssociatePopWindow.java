/*
 * Shows a drop-down list of keyword suggestions under an EditText, fetched in the background as
 * the user types. showPopWindow builds the list view and the text-watcher binding, then starts a
 * lookup for the current text. Text events from the watcher reach popWindowHandler, which either
 * restarts the lookup or hides the popup. Each new lookup cancels the previous one, and its result
 * either fills and shows the list or hides it. Whether the popup counts as showing depends on both
 * the mIsShow flag and the PopupWindow's own state.
 */
package com.quaranor.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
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
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class AssociatePopWindow {

    // Rebuilt on every initPopWindow call, so it always belongs to the content view currently set
    // on mPopWindow.
    private DataListView mPopListView;
    private Activity mActivity = null;
    private PopupWindow mPopWindow = null;
    private EditText mEditText = null;
    private int mClearID = 0;
    // Receives the chosen item together with popWindowHandler, so the caller can send
    // ITEM_SELECTED back to clear focus and hide the keyboard.
    private PopItemClick mCallback; //联想词点击界面回调
    // Passed back unchanged as the first argument of onAssoicateEditChange on every text change.
    private String editType = "";
    // Sent to ApiResume.get_associate_keyword with each lookup, so it selects which kind of
    // suggestions the server returns.
    private String assoicateType = "";
    private AssociateEditChange mEditChange; //输入框内容更改回调
    // Cleared by each touch on the popup and set by every onScroll callback, so a fling only drops
    // focus when no scroll was reported since the last touch.
    private boolean mIsScroll = false;
    private AssociateResultTask mAssociateResultTask = null;
    // Set by show and cleared by hidden; hasShowing checks it before it asks the PopupWindow.
    public boolean mIsShow = false;
    private TextView mHintText = null;

    // Message code handled by popWindowHandler, which moves focus to the hint view, hides the
    // keyboard and closes the popup.
    public static final int ITEM_SELECTED = 100110;

    public interface PopItemClick {
        void onPopItemClick(DataItemDetail detail, MessageHandler associateHandler);
    }

    public interface AssociateEditChange {
        void onAssoicateEditChange(String changeType, String editText);
    }

    // Only stores its arguments; no view or popup is built until showPopWindow runs.
    public AssociatePopWindow(Activity activity, EditText view, TextView hintText,
                              int clearID, PopItemClick callback, AssociateEditChange changeCallback) {
        mActivity = activity;
        mEditText = view;
        mClearID = clearID;
        mCallback = callback;
        mEditChange = changeCallback;
        mHintText = hintText;
    }

    public static AssociatePopWindow ShowPopupWindow(Activity activity, EditText view,
                                                     TextView hintText, int clearID, PopItemClick callback, AssociateEditChange changeCallback) {
        AssociatePopWindow commonPop = new AssociatePopWindow(activity, view, hintText, clearID, callback, changeCallback);
        return commonPop;
    }

    // Call this before text events arrive, because both values are read at the time of each event
    // and each lookup.
    public void setAssoicateType(String changeType, String associateType) {
        editType = changeType;
        assoicateType = associateType;
    }

    // Closing first also cancels any running lookup, and the lookup started here uses the
    // untrimmed current text.
    public void showPopWindow() {
        if (mPopWindow != null && hasShowing())
            hidden();

        initPopWindow(mEditText, mClearID); // input 检测，属性设置
        startAssociateResultTask(mEditText.getText().toString());
    }

    public void setmHintText(TextView hintText) {
        this.mHintText = hintText;
    }

    // An existing PopupWindow is reused with the new content view, so its size and settings are
    // applied again on each call.
    public void initPopWindow(EditText view, int clearID) {
        // 获得R.layout.common_popup_list_view布局文件
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.common_popup_list_view, null);
        mPopListView = (DataListView) dialogView.findViewById(R.id.stuffixlist);
        mPopListView.setDataCellClass(CommonPopWindowCell.class);
        mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int pos, long id) {
                if (mCallback != null) {
                    // The position indexes the list data that the last finished lookup put in
                    // place.
                    mCallback.onPopItemClick(mPopListView.getListData().getItem(pos), popWindowHandler);
                }
                hidden();
                // Dropping focusability after hiding keeps a later showing from taking input focus
                // away from the EditText.
                mPopWindow.setFocusable(false);
                mPopWindow.update();
            }
        });

        // Example: at density 3 the popup is 195 × 3 = 585 px wide and 155 × 3 = 465 px high.
        int width = (int) (195 * DeviceUtil.getScreenDensity()); // 195dp
        int height = (int) (155 * DeviceUtil.getScreenDensity());
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(dialogView, width, height);
        } else {
            mPopWindow.setContentView(dialogView);
        }
        // A BitmapDrawable with no bitmap draws nothing, so the popup gets a background without
        // any visible fill.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(AppMain.getApp().getResources(),
                (Bitmap) null));
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // INPUT_METHOD_NOT_NEEDED lets the popup sit over the soft keyboard without interacting
        // with it.
        mPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the flag here means a fling that follows directly, with no onScroll in
                // between, drops the popup's focus.
                mIsScroll = false;
                mPopWindow.update();
                // Returning false lets the touch go on to the list, so taps and scrolls still
                // work.
                return false;
            }
        });

        // listview滚动监听
        mPopListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Once scrolling stops, the popup becomes non-focusable again, so typed
                        // keys go back to the EditText.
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

        // Every text, focus and clear event for the EditText is routed to popWindowHandler from
        // now on.
        CommonTextWatcher.bind(mEditText, clearID, popWindowHandler);
    }

    // Does nothing unless the EditText has focus. It takes focus away by briefly making the hint
    // view focusable, hides the keyboard, then makes the hint view non-focusable again.
    public void setPopWindowDimiss() {
        if (mEditText.hasFocus()) {
            mHintText.setFocusable(true);
            mHintText.requestFocus();
            mHintText.requestFocusFromTouch();
            SoftKeyboardUtil.hidenInputMethod(mActivity, mEditText);
            mHintText.setFocusable(false);
        }
    }

    // Puts a single space in the hint view when the text is non-empty and clears it when the text
    // is empty; a null view is skipped.
    private void setHintTextView(String str, TextView view) {
        if (str.length() > 0 && view != null)
            view.setText(" ");
        else if (view != null)
            view.setText("");
    }


    // ------------------------------------------------------------------
    public boolean hasShowing() {
        // A true mIsShow wins outright; otherwise the PopupWindow decides, and a popup that was
        // never built counts as hidden.
        return mIsShow ? mIsShow :
                mPopWindow == null ? false : mPopWindow.isShowing();
    }

    public void hidden() {
        // The pending lookup is cancelled even when nothing is showing, so a late result cannot
        // reopen the popup.
        closeAssociateTask();
        if (hasShowing()) {
            mPopWindow.dismiss();
            mIsShow = false;
        }
    }

    public void show() {
        if (!hasShowing()) {
            // An x offset of editWidth − popupWidth lines up the two right edges: a 585 px popup
            // under a 900 px EditText is shifted 315 px to the right.
            mPopWindow.showAsDropDown(mEditText, -mPopWindow.getWidth() +
                    mEditText.getWidth(), 0);
            mIsShow = true;
        }
    }

    private void changePopListViewData(DataItemResult items) {
        // The popup is shown before its data is replaced, then the old rows are cleared and the
        // adapter is refreshed.
        show();
        mPopListView.getListData().clear();
        mPopListView.appendData(items);

        mPopListView.getDataListAdapter().notifyDataSetChanged();
    }


    private MessageHandler popWindowHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The trimmed text is read fresh for every message, and the hint view is updated
            // before the message type is checked.
            String content = mEditText.getText().toString().trim();
            setHintTextView(content, mHintText);
            switch (msg.what) {
                case CommonTextWatcher.COMMON_TEXT_CLEANED:
                    hidden();
                    break;
                case CommonTextWatcher.COMMON_TEXT_CHANGED:

                    if (mEditChange != null) {
                        mEditChange.onAssoicateEditChange(editType, content);
                    }
                    // A lookup starts only while the EditText has focus, so text set from code
                    // while unfocused only reaches the change callback.
                    if (mEditText.hasFocus()) {
                        startAssociateResultTask(content);
                    }
                    break;
                case CommonTextWatcher.COMMON_TEXT_FOCUSED:
                    startAssociateResultTask(content);
                    break;
                case CommonTextWatcher.COMMON_TEXT_UNFOCUSED:
                    // The hint view is made non-focusable so it cannot keep focus once the user
                    // has left the EditText.
                    mHintText.setFocusable(false);
                    hidden();
                    break;
                case ITEM_SELECTED:
                    mHintText.setFocusable(true);
                    mHintText.requestFocus();
                    mHintText.requestFocusFromTouch();
                    SoftKeyboardUtil.hidenInputMethod(mActivity, mEditText);
                    hidden();
                    break;
            }
        }
    };

    // Cancels any running lookup first, so only the latest text can fill the list; empty text
    // closes the popup instead of querying.
    public void startAssociateResultTask(String content) {
        closeAssociateTask();
        if (content.length() > 0) {
            mAssociateResultTask = new AssociateResultTask(content);
            mAssociateResultTask.execute("");
        } else {
            hidden();
        }
    }

    public void closeAssociateTask() {
        // Cancels only a task that exists, has not finished and is not already cancelled.
        // cancel(true) may interrupt the request, and any exception it throws is ignored.
        if (mAssociateResultTask != null && mAssociateResultTask.getStatus() != AsyncTask.Status.FINISHED && !mAssociateResultTask.isCancelled()) {
            try {
                mAssociateResultTask.cancel(true);
            } catch (Throwable e) {
            }
        }
    }

    private class AssociateResultTask extends SilentTask {

        String associateContent = "";

        public AssociateResultTask(String content) {
            associateContent = content;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            DataItemResult items;
            // Runs off the UI thread with the text captured when the task was created, not the
            // EditText's current text.
            items = ApiResume.get_associate_keyword(associateContent, assoicateType);
            return items;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // A null result, an error, or a maxCount below 1 all close the popup, so an empty list
            // is never shown.
            if (result == null) {
                hidden();
            } else if (!result.hasError && result.maxCount >= 1) {
                changePopListViewData(result);
            } else {
                hidden();
            }
        }
    }

    public static class CommonPopWindowCell extends DataListCell {

        private TextView mValue = null;

        @Override
        public void bindData() {
            // Each row shows the item's keyword field.
            mValue.setText(mDetail.getString("keyword"));
        }

        @Override
        public void bindView() {
            mValue = (TextView) findViewById(R.id.stuffix_content);

            // Forwarding the cell click to performItemClick with this cell's position makes the
            // list's OnItemClickListener in initPopWindow fire.
            getCellView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ListView控件中item里button的Click事件捕获
                    // I use this method catching onclick button event.
                    mAdapter.getListView().performItemClick(v, mPosition, v.getId());
                }
            });
        }

        @Override
        public int getCellViewLayoutID() {
            return R.layout.common_popup_list_view_item;
        }
    }
}
