/*
 * Builds the rows of a resume form list from DataItemDetail records and sends user input back
 * through callbacks given to the selector's constructor. Each cell looks up its views in bindView
 * and fills them in bindData from the keys "title", "value", "hint", "ID", "checktype",
 * "checkmessage" and "isRequired". bindData reads the fields that bindView assigns, so bindView
 * has to run first. Text changes reach ResumeTextWatcher through a MessageHandler, radio changes
 * reach ResumeRadioWatcher as a value/code item, and the bind button uses the shared click
 * listener. Edit and bind cells write their own error layout into the selector's public
 * mCheckLinearLayout field, which all of the selector's cells share.
 */
package com.quaranor.android.pages.resumecenter.resume_util;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;

/**
 * 简历用CellSelector
 */
public class ResumeFormCellSelector extends DataListCellSelector {

    /**
     * ResumeEditDataCell's handler calls this without a null check, so it must be set before that
     * handler receives a message. ResumeSingleEditDataCell and ResumeBindDataCell check it for
     * null first.
     */
    protected ResumeTextWatcher mTextWatcher = null;

    /**
     * May be null. Radio cells then skip every onRadioChanged call, both the one made while
     * binding and the one made on a user change.
     */
    protected ResumeRadioWatcher mRadioWatcher = null;

    /**
     * Every ResumeBindDataCell attaches this same listener to its button on each bind. The
     * button's tag holds the row's "ID", so the listener can tell the rows apart.
     */
    protected View.OnClickListener mClickListener = null;

    /**
     * Holds the error layout of the cell whose text was last about to change. A focused
     * ResumeEditDataCell sets it, and so does any ResumeBindDataCell. Because setText inside
     * bindData also fires these watchers, binding a ResumeBindDataCell points this field at that
     * row even when the user has not typed anything.
     */
    public LinearLayout mCheckLinearLayout = null;

    /**
     * Any argument may be null. The inner cell classes are non-static, so each one has to be
     * created through an instance of this selector, and the callbacks they use are read from that
     * instance.
     */
    public ResumeFormCellSelector(ResumeTextWatcher textWatcher, ResumeRadioWatcher radioWatcher,
            View.OnClickListener click) {
        mTextWatcher = textWatcher;
        mRadioWatcher = radioWatcher;
        mClickListener = click;
    }

    /**
     * Passes null for the radio watcher and the click listener. Radio cells then report nothing,
     * and bind buttons get a null listener.
     */
    public ResumeFormCellSelector(ResumeTextWatcher textWatcher) {
        this(textWatcher, null, null);
    }

    /**
     * Returns null for every row, so this selector never chooses a cell class by row.
     */
    @Override
    public Class<?> getCellClass(DataListAdapter adapter, int row) {
        return null;
    }

    @Override
    protected Class<?>[] getCellClasses() {
        return null;
    }

    /**
     * 简历基础信息ListView中的Edit输入框
     */
    public class ResumeEditDataCell extends DataListCell {

        /*** 错误label */
        protected LinearLayout mCheckLayout = null;

        /**
         * Text of the validation message, shown inside mCheckLayout. mRequire is the marker icon
         * shown for required fields.
         */
        protected TextView mCheckView = null;

        protected ImageView mRequire = null;

        /*** label信息 */
        protected TextView mTitle = null;

        /*** 预设文本 */
        protected TextView mHintText = null;

        /*** 输入文本 */
        protected EditText mValueView = null;

        /*** 列表分割线 */
        protected View mDividerLine = null;

        @Override
        public int getCellViewLayoutID() {
            return R.layout.my_resume_detail_item_texteditor;
        }

        /**
         * Fills the row from mDetail in a fixed order: divider, input text, hint, error message,
         * required marker, and finally the text watcher. The error block runs after setText, so
         * any error state set here is what the row ends up showing.
         */
        @Override
        public void bindData() {
            // Only the last row gets the solid grey divider. For example, with 5 items only
            // mPosition 4 gets it, and rows 0 to 3 get the inset line drawable.
            int lastPosition = mAdapter.getListData().getDataCount();
            if (mPosition == (lastPosition - 1)) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            } else {
                mDividerLine
                        .setBackgroundResource(R.drawable.common_grey_line_marginleft15);
            }
            // The keyboard's action key is set to move focus to the next field instead of
            // finishing input.
            mValueView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mTitle.setText(mDetail.getString("title"));
            // The field's "ID" is stored as the tag of the input, so a watcher that receives this
            // view can tell which field it belongs to.
            mValueView.setTag(mDetail.getInt("ID"));
            // Setting the text fires the beforeTextChanged listener added in bindView. If this
            // input has focus, that listener points mCheckLinearLayout at this row.
            mValueView.setText(mDetail.getString("value"));

            // A TextView shows its hint only while its text is empty. A single space therefore
            // hides the hint when a value exists, and an empty string shows it again. For example,
            // value "abc" hides the hint and value "" shows it.
            if (mDetail.getString("value").length() > 0) {
                mHintText.setText(" ");
            } else {
                mHintText.setText("");
            }

            // A positive "hint" is taken as a string resource id. Otherwise the common form hint
            // is used, so a "hint" of 0 shows the default text.
            mHintText
                    .setHint((mDetail.getInt("hint") > 0) ? mDetail
                            .getInt("hint") : R.string.resume_common_form_hint);

            // 列表自动高度时，错误信息内容限制宽度
            if (mAdapter.getListView().getEnableAutoHeight()) {
                // When the list sizes itself to its content, the error text is capped at the
                // list's current width so it wraps instead of widening the row.
                mCheckView.setMaxWidth(mAdapter.getListView().getWidth());
            }

            // 错误提示
            if (mDetail.getInt("checktype") == 1) {
                // checktype 2 produces exactly the same red text and error icon as checktype 1.
                // Any other value, such as 0, hides the error layout.
                mCheckLayout.setVisibility(View.VISIBLE);
                mCheckView.setTextColor(AppMain.getApp().getResources()
                        .getColor(R.color.red_e74c3c));
                mCheckView.setText(mDetail.getString("checkmessage"));
                mCheckView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                AppCoreInfo
                                        .getDrawable(R.drawable.resume_check_error),
                                null, null, null);
            } else if (mDetail.getInt("checktype") == 2) {
                mCheckLayout.setVisibility(View.VISIBLE);
                mCheckView.setTextColor(AppMain.getApp().getResources()
                        .getColor(R.color.red_e74c3c));
                mCheckView.setText(mDetail.getString("checkmessage"));
                mCheckView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                AppCoreInfo
                                        .getDrawable(R.drawable.resume_check_error),
                                null, null, null);
            } else {
                mCheckLayout.setVisibility(View.GONE);
            }

            // 必填项标识
            if (mDetail.getBoolean("isRequired")) {
                // INVISIBLE keeps the icon's space in the layout, so the title does not move when
                // the flag changes.
                mRequire.setVisibility(View.VISIBLE);
            } else {
                mRequire.setVisibility(View.INVISIBLE);
            }

            // A new handler is built on every bind, so messages are always forwarded with this
            // row's current input and hint views.
            MessageHandler mTextChangedHandler = new MessageHandler() {
                @Override
                public void handleMessage(Message msg) {
                    mTextWatcher.onTextWatcher(mValueView, mHintText, msg);
                }
            };
            // The row's root view, the ids of the input and of the clear control, and the handler
            // are passed to CommonTextWatcher. Whatever messages it sends reach mTextWatcher
            // through the handler above.
            CommonTextWatcher.bind(getCellView(), R.id.itemValue,
                    R.id.text_content_clean, mTextChangedHandler);

        }

        /**
         * Looks up every view that bindData uses and attaches the text listener once, at the time
         * the view is created.
         */
        @Override
        public void bindView() {
            mHintText = (TextView) findViewById(R.id.hintText);
            mTitle = (TextView) findViewById(R.id.itemTitle);
            mValueView = (EditText) findViewById(R.id.itemValue);
            mDividerLine = findViewById(R.id.divider_line);
            mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
            mCheckView = (TextView) findViewById(R.id.check_title_tip);
            mRequire = (ImageView) findViewById(R.id.itemIcon);

            mValueView.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                    // The focus check limits the update to the field the user is editing. Text set
                    // by bindData on an unfocused row leaves mCheckLinearLayout unchanged.
                    if (mValueView.hasFocus()) {
                        mCheckLinearLayout = mCheckLayout;
                    }
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    /**
     * A text input that makes itself focusable on touch and opens the soft keyboard. Data binding
     * is inherited unchanged from ResumeEditDataCell.
     */
    public class ResumeAssociateDataCell extends ResumeEditDataCell {

        @Override
        public void bindView() {
            super.bindView();
            // super.bindView has to run first, because it assigns mValueView before the touch
            // listener is attached.
            mValueView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    // On press the field is made focusable, so the focus request made on release
                    // can succeed.
                    case MotionEvent.ACTION_DOWN:
                        mValueView.setFocusable(true);
                        break;
                    // On release the field requests focus, including touch-mode focus, and then
                    // the soft keyboard is shown for it.
                    case MotionEvent.ACTION_UP:
                        mValueView.requestFocus();
                        mValueView.requestFocusFromTouch();
                        SoftKeyboardUtil.showInputMethod(
                                mAdapter.getContext(), mValueView);
                        break;
                    }
                    // Returning false leaves the event unconsumed, so the EditText's own touch
                    // handling, such as cursor placement, still runs.
                    return false;
                }
            });
        }

    }

    /**
     * 简历基础信息ListView中的单个Edit输入框
     */
    public class ResumeSingleEditDataCell extends DataListCell {

        /*** 预设文本 */
        protected TextView mHintText = null;

        /*** 输入文本 */
        protected EditText mValue = null;

        /*** 列表分割线 */
        protected View mDividerLine = null;

        /**
         * Unlike ResumeEditDataCell, this row has no title, no error message and no required
         * marker.
         */
        @Override
        public int getCellViewLayoutID() {
            return R.layout.my_resume_detail_item_single_edittext;
        }

        /**
         * The divider and hint-text rules match ResumeEditDataCell. Here the keyboard action is
         * DONE, and the hint is set on the input itself rather than on mHintText.
         */
        @Override
        public void bindData() {
            int lastPosition = mAdapter.getListData().getDataCount();
            if (mPosition == (lastPosition - 1)) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            } else {
                mDividerLine
                        .setBackgroundResource(R.drawable.common_grey_line_marginleft15);
            }
            mValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mValue.setTag(mDetail.getInt("ID"));
            mValue.setText(mDetail.getString("value"));

            if (mDetail.getString("value").length() > 0) {
                mHintText.setText(" ");
            } else {
                mHintText.setText("");
            }

            mValue
                    .setHint((mDetail.getInt("hint") > 0) ? mDetail
                            .getInt("hint") : R.string.resume_common_form_hint);

            // The handler stays null when there is no text watcher, so CommonTextWatcher gets no
            // callback target for this row.
            MessageHandler txtHandler = null;
            if (mTextWatcher != null) {
                txtHandler = new MessageHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mTextWatcher.onTextWatcher(mValue, mHintText, msg);
                    }
                };
            }

            CommonTextWatcher.bind(getCellView(), R.id.itemValue,
                    R.id.text_content_clean, txtHandler);
        }

        @Override
        public void bindView() {
            mHintText = (TextView) findViewById(R.id.hintText);
            // The input is looked up by R.id.text_Value, while CommonTextWatcher.bind below is
            // given R.id.itemValue.
            mValue = (EditText) findViewById(R.id.text_Value);
            mDividerLine = findViewById(R.id.divider_line);
        }

    }

    /**
     * 简历基础信息ListView中的单选框
     */
    public class ResumeRadioDataCell extends DataListCell {

        /*** label信息 */
        protected TextView mTitle = null;

        /**
         * Its tag holds the row's "ID", so a radio watcher can tell which field changed.
         */
        protected RadioGroup mRadioGroup = null;

        // 性别区分
        protected RadioButton mBoy = null;

        protected RadioButton mGirl = null;

        /*** 列表分割线 */
        protected View mDividerLine = null;

        @Override
        public int getCellViewLayoutID() {
            return R.layout.my_resume_detail_item_radiogroup;
        }

        /**
         * Checks one of the two buttons from "value", reports that choice to the radio watcher
         * straight away, and only then attaches the change listener.
         */
        @Override
        public void bindData() {
            int lastPosition = mAdapter.getListData().getDataCount();

            if (mPosition == (lastPosition - 1)) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            } else {
                mDividerLine
                        .setBackgroundResource(R.drawable.common_grey_line_marginleft15);
            }
            mTitle.setText(mDetail.getString("title"));
            mRadioGroup.setTag(mDetail.getInt("ID"));
            // The stored value is a code string, compared against "1" below.
            String gender = mDetail.getString("value");

            DataItemDetail item = new DataItemDetail();
            // Only "1" selects the female button with code 1. Any other value, such as "0" or "",
            // selects the male button with code 0.
            if (gender.equals("1")) {
                mGirl.setChecked(true);
                // The reported "value" is the button's displayed label, not the stored code.
                // "code" carries the 0 or 1.
                item.setStringValue("value", mGirl.getText().toString());
                item.setIntValue("code", 1);
                if (mRadioWatcher != null) {
                    mRadioWatcher.onRadioChanged(mRadioGroup, R.id.radioFemale,
                            item);
                }
            } else {
                mBoy.setChecked(true);
                item.setStringValue("value", mBoy.getText().toString());
                item.setIntValue("code", 0);
                if (mRadioWatcher != null) {
                    mRadioWatcher.onRadioChanged(mRadioGroup, R.id.radioMale,
                            item);
                }
            }

            // The listener is attached after the initial selection above, so that selection has
            // already been reported by the direct calls.
            mRadioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId) {
                            // The item gets a fresh "value" and "code" for each change. If
                            // checkedId is neither button, the item stays empty and is still
                            // passed on.
                            DataItemDetail item = new DataItemDetail();
                            if (checkedId == R.id.radioMale) {
                                mBoy.setChecked(true);
                                item.setStringValue("value", mBoy.getText()
                                        .toString());
                                item.setIntValue("code", 0);
                            } else if (checkedId == R.id.radioFemale) {
                                mGirl.setChecked(true);
                                item.setStringValue("value", mGirl.getText()
                                        .toString());
                                item.setIntValue("code", 1);
                            }

                            // The group's checkedId is forwarded as given, so a watcher can
                            // compare it with R.id.radioMale or R.id.radioFemale.
                            if (mRadioWatcher != null) {
                                mRadioWatcher.onRadioChanged(mRadioGroup,
                                        checkedId, item);
                            }
                        }
                    });
        }

        @Override
        public void bindView() {
            mTitle = (TextView) findViewById(R.id.itemTitle);
            mDividerLine = findViewById(R.id.divider_line);
            mRadioGroup = (RadioGroup) findViewById(R.id.itemRadioGroup);
            mBoy = (RadioButton) findViewById(R.id.radioMale);
            mGirl = (RadioButton) findViewById(R.id.radioFemale);
        }

    }

    /**
     * 简历基础信息ListView中带箭头的选择项
     */
    public static class ResumeArrowDataCell extends DataListCell {

        /*** 错误label */
        protected LinearLayout mCheckLayout = null;

        /**
         * This cell class is static, so it can be created without a selector instance and uses
         * none of the selector's watchers, listener or shared error layout.
         */
        protected TextView mCheckView = null;

        protected ImageView mRequire = null;

        /*** label信息 */
        protected TextView mTitle = null;

        /*** 输入文本 */
        protected TextView mValue = null;

        /*** 箭头 */
        protected ImageView mArraw = null;

        /*** 列表分割线 */
        protected View mDividerLine = null;

        /**
         * A read-only value row with an arrow. Its text is set only by bindData; it has no input
         * watcher callback.
         */
        @Override
        public int getCellViewLayoutID() {
            return R.layout.my_resume_detail_item_arrow;
        }

        @Override
        public void bindData() {
            // The row whose ID is the major-name title string has its divider hidden. The
            // background below is still set, so it shows again if this view is reused for another
            // row.
            if (mDetail.getInt("ID") == R.string.resume_eduinfo_title_majorname) {
                mDividerLine.setVisibility(View.GONE);
            } else {
                mDividerLine.setVisibility(View.VISIBLE);
            }

            // Same divider rule as the other cells: only the row at getDataCount() - 1 gets the
            // solid grey divider.
            int lastPosition = mAdapter.getListData().getDataCount();
            if (mPosition == (lastPosition - 1)) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            } else {
                mDividerLine
                        .setBackgroundResource(R.drawable.common_grey_line_marginleft15);
            }
            mTitle.setText(mDetail.getString("title"));
            // setText fires the beforeTextChanged listener, which hides mCheckLayout. The error
            // block below runs afterwards, so an error given by "checktype" is still shown after
            // binding.
            mValue.setText(mDetail.getString("value"));
            mValue.setHint((mDetail.getInt("hint") > 0) ? mDetail
                    .getInt("hint") : R.string.resume_common_form_hint);

            // 错误提示
            if (mDetail.getInt("checktype") == 1) {
                mCheckLayout.setVisibility(View.VISIBLE);
                mCheckView.setTextColor(AppMain.getApp().getResources()
                        .getColor(R.color.red_e74c3c));
                mCheckView.setText(mDetail.getString("checkmessage"));
                mCheckView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                AppCoreInfo
                                        .getDrawable(R.drawable.resume_check_error),
                                null, null, null);
            } else if (mDetail.getInt("checktype") == 2) {
                mCheckLayout.setVisibility(View.VISIBLE);
                mCheckView.setTextColor(AppMain.getApp().getResources()
                        .getColor(R.color.red_e74c3c));
                mCheckView.setText(mDetail.getString("checkmessage"));
                mCheckView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                AppCoreInfo
                                        .getDrawable(R.drawable.resume_check_error),
                                null, null, null);
            } else {
                mCheckLayout.setVisibility(View.GONE);
            }

            // 必填项标识
            if (mDetail.getBoolean("isRequired")) {
                mRequire.setVisibility(View.VISIBLE);
            } else {
                mRequire.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void bindView() {
            mTitle = (TextView) findViewById(R.id.itemTitle);
            mValue = (TextView) findViewById(R.id.itemValue);
            mArraw = (ImageView) findViewById(R.id.arrow);
            mDividerLine = findViewById(R.id.divider_line);
            mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
            mCheckView = (TextView) findViewById(R.id.check_title_tip);
            mRequire = (ImageView) findViewById(R.id.itemIcon);

            mValue.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                    // Any later change to the value hides the error message, so a newly chosen
                    // value clears the previous validation error.
                    mCheckLayout.setVisibility(View.GONE);
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * A text row with a bind button. The button's tag is the row's "ID" and its click goes to the
     * selector's shared listener.
     */
    public class ResumeBindDataCell extends DataListCell {

        /*** 错误label */
        protected LinearLayout mCheckLayout = null;

        protected TextView mCheckView = null;

        protected ImageView mRequire = null;

        /*** label信息 */
        protected TextView mTitle = null;

        /*** 预设文本 */
        protected TextView mHintText = null;

        /*** 输入文本 */
        protected TextView mValue = null;

        /*** 列表分割线 */
        protected View mDividerLine = null;

        /*** 绑定按钮 */
        protected Button mBindButton = null;

        @Override
        public int getCellViewLayoutID() {
            return R.layout.my_resume_detail_item_bind_modify;
        }

        @Override
        public void bindData() {
            int lastPosition = mAdapter.getListData().getDataCount();
            if (mPosition == (lastPosition - 1)) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            } else {
                mDividerLine
                        .setBackgroundResource(R.drawable.common_grey_line_marginleft15);
            }
            // IME options only change the keyboard action while the view accepts text input.
            mValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mTitle.setText(mDetail.getString("title"));
            mValue.setTag(mDetail.getInt("ID"));
            mValue.setText(mDetail.getString("value"));
            // The button carries the same ID tag as the value, so the shared click listener can
            // tell which row was tapped.
            mBindButton.setTag(mDetail.getInt("ID"));

            if (mDetail.getString("value").length() > 0) {
                mHintText.setText(" ");
            } else {
                mHintText.setText("");
            }

            mHintText
                    .setHint((mDetail.getInt("hint") > 0) ? mDetail
                            .getInt("hint") : R.string.resume_common_form_hint);

            // This handler is created only when a text watcher exists, but it is not stored or
            // passed anywhere, so this row's text changes do not reach mTextWatcher.
            if (mTextWatcher != null) {
                new MessageHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mTextWatcher.onTextWatcher(mValue, mHintText, msg);
                    }
                };
            }

            // Set on every bind. A null listener from the one-argument constructor leaves the
            // button with no click action.
            mBindButton.setOnClickListener(mClickListener);

            // 错误提示
            if (mDetail.getInt("checktype") == 1) {
                mCheckLayout.setVisibility(View.VISIBLE);
                mCheckView.setTextColor(AppMain.getApp().getResources()
                        .getColor(R.color.red_e74c3c));
                mCheckView.setText(mDetail.getString("checkmessage"));
                mCheckView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                AppCoreInfo
                                        .getDrawable(R.drawable.resume_check_error),
                                null, null, null);
            } else if (mDetail.getInt("checktype") == 2) {
                mCheckLayout.setVisibility(View.VISIBLE);
                mCheckView.setTextColor(AppMain.getApp().getResources()
                        .getColor(R.color.red_e74c3c));
                mCheckView.setText(mDetail.getString("checkmessage"));
                mCheckView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                AppCoreInfo
                                        .getDrawable(R.drawable.resume_check_error),
                                null, null, null);
            } else {
                mCheckLayout.setVisibility(View.GONE);
            }

            // 必填项标识
            if (mDetail.getBoolean("isRequired")) {
                mRequire.setVisibility(View.VISIBLE);
            } else {
                mRequire.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void bindView() {
            mHintText = (TextView) findViewById(R.id.hintText);
            mTitle = (TextView) findViewById(R.id.itemTitle);
            mValue = (TextView) findViewById(R.id.itemValue);
            mDividerLine = findViewById(R.id.divider_line);
            mCheckLayout = (LinearLayout) findViewById(R.id.check_layout);
            mCheckView = (TextView) findViewById(R.id.check_title_tip);
            mRequire = (ImageView) findViewById(R.id.itemIcon);

            mBindButton = (Button) findViewById(R.id.text_bundle_button);
            mValue.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                    // There is no focus check here, so each text change, including setText in
                    // bindData, points mCheckLinearLayout at this row's error layout.
                    mCheckLinearLayout = mCheckLayout;
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    /**
     * text is the input that changed, title is the row's hint view, and msg is the message
     * produced for the input by CommonTextWatcher.
     */
    public interface ResumeTextWatcher {
        public void onTextWatcher(TextView text, TextView title, Message msg);
    }

    /**
     * detail holds "value", the label of the chosen button, and "code", 0 for male or 1 for
     * female. checkId is the id of the checked button.
     */
    public interface ResumeRadioWatcher {
        public void onRadioChanged(RadioGroup group, int checkId,
                DataItemDetail detail);
    }

    /**
     * A title row with a toggle switch whose state follows "value". The two helpers write the
     * yes/no value and code for a toggle state into a form or an item.
     */
    public class ResumeCheckListCell extends DataListCell {

        /*** label信息 */
        protected TextView mTitle = null;

        /*** 按钮信息 */
        protected ToggleButton mCheckBox = null;

        /*** 列表分割线 */
        protected View mDividerLine = null;

        protected ImageView mRequire = null;

        @Override
        public void bindView() {
            mTitle = (TextView) findViewById(R.id.itemTitle);
            mCheckBox = (ToggleButton) findViewById(R.id.checkbox);
            mDividerLine = findViewById(R.id.divider_line);
            mRequire = (ImageView) findViewById(R.id.itemIcon);
        }

        /**
         * Sets the divider and the required marker in the same way as the other cells, then sets
         * the switch from "value".
         */
        @Override
        public void bindData() {
            int lastPosition = mAdapter.getListData().getDataCount();

            if (mPosition == (lastPosition - 1)) {
                mDividerLine.setBackgroundResource(R.color.grey_d4d4d4);
            } else {
                mDividerLine
                        .setBackgroundResource(R.drawable.common_grey_line_marginleft15);
            }

            // 必填项标识
            if (mDetail.getBoolean("isRequired")) {
                mRequire.setVisibility(View.VISIBLE);
            } else {
                mRequire.setVisibility(View.INVISIBLE);
            }
            // 设置文字
            mTitle.setText(mDetail.getString("title"));
            // 设置按钮
            if (mAdapter
                    .getContext()
                    .getString(R.string.resume_common_showonresumedefault)
                    .equals(mDetail.getString("value"))) {
                // The switch is on only when "value" equals the resume_common_showonresumedefault
                // string exactly. Any other value, including "", turns it off.
                mCheckBox.setChecked(true);

            } else {
                mCheckBox.setChecked(false);
            }

        }

        /**
         * 获得布局文件
         */
        @Override
        public int getCellViewLayoutID() {
            return R.layout.resume_single_textview_checkbox_layout;
        }

        /**
         * 根据选中状态设置是/否的值和代码
         */
        public void setFormYesOrNo(boolean checkstate, ResumeFormData mForm,
                Context context, String data_value, String data_code) {
            // Checked writes the show-on-resume string and the yes code. Unchecked writes the
            // overseas default string and the no code. data_value and data_code are the form keys
            // that receive them. Because bindData checks against the same show-on-resume string, a
            // value written here with checkstate true binds back as checked.
            if (checkstate) {
                mForm.setString(data_value, context
                        .getString(R.string.resume_common_showonresumedefault));
                mForm.setString(data_code,
                        (context.getString(R.string.resume_common_codeyes)));
            } else {
                mForm.setString(data_value,
                        (context.getString(R.string.resume_common_overseasdefault)));
                mForm.setString(data_code,
                        (context.getString(R.string.resume_common_codeno)));
            }

        }

        /**
         * 根据选中状态设置是/否的值和代码
         */
        public void setItemYesOrNo(boolean checkstate, DataItemDetail mCata,
                Context context, String data_value, String data_code) {
            // Writes the same pair of strings as setFormYesOrNo, but into a DataItemDetail under
            // the given keys. It changes no view, so the switch updates only when the row is bound
            // again.
            if (checkstate) {
                mCata.setStringValue(data_value,
                        (context.getString(R.string.resume_common_showonresumedefault)));
                mCata.setStringValue(data_code,
                        (context.getString(R.string.resume_common_codeyes)));
            } else {
                mCata.setStringValue(data_value,
                        (context.getString(R.string.resume_common_overseasdefault)));
                mCata.setStringValue(data_code,
                        (context.getString(R.string.resume_common_codeno)));
            }

        }

    }
}
