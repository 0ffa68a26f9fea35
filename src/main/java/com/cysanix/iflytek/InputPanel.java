/*
 * A LinearLayout that swaps the soft keyboard for a voice-recognition panel under a host EditText.
 * The host hands in the EditText, the button that opens voice input and the content view through
 * setters before use, and showVoiceRecoPanel toggles between the two modes. Opening voice mode
 * hides the keyboard, shows this layout, pins the content view to the editor-area height from
 * InputPanelUtility and starts recognition. Closing it hides the layout, cancels recognition,
 * shows or hides the keyboard and lets the content view fill again. Recognized text flows from
 * VoiceRecoView through the listener into the EditText at the cursor.
 */
package com.cysanix.iflytek;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quaranor.android.pages.fans.square.FansCoSearchActivity;
import com.quaranor.android.pages.worknews.NewsHomeActivity;
import com.quaranor.android.ui.JobBasicActivity;

public class InputPanel extends LinearLayout {

    private VoiceRecoView mVoiceRecoView;
    private ImageButton mOpenVoiceRecoBtn;
    private EditText mEditText;

    private JobBasicActivity mContext;
    private View mContentView;

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a JobBasicActivity; the cast throws otherwise, and the window calls
        // and instanceof checks below depend on it.
        mContext = (JobBasicActivity) context;
    }

    public void initVoiceRecoPanel() {
        // Clears the children and re-adds the one cached VoiceRecoView, so repeated calls never
        // stack panels.
        this.removeAllViews();
        if (mVoiceRecoView == null) {
            mVoiceRecoView = new VoiceRecoView(mContext, new VoiceRecoView.OnRecogeListener() {

                @Override
                public void getContent(String content) {
                    Editable edit = mEditText.getEditableText();
                    // Inserts only when the cursor lies strictly inside the text: with "abc" and
                    // the cursor at 1 the text goes after "a", while a cursor at 3 (the end) or -1
                    // appends.
                    int index = mEditText.getSelectionStart();
                    if (index >= 0 && index < edit.length()) {
                        edit.insert(index, content);
                    } else {
                        edit.append(content);
                    }
                }

                @Override
                public void recoCancel() {
                    // Reached on the last result or the cancel button; the panel is showing then,
                    // so showVoiceRecoPanel takes its hide branch and brings the keyboard back.
                    showVoiceRecoPanel();
                }
            });
        }
        // Refreshed on each call because the setting lives in the cached view.
        mVoiceRecoView.setOpenSignedContent(openSignedContent());
        addView(mVoiceRecoView);
    }

    private boolean openSignedContent() {
        // False for the search and news activities, which VoiceRecoView then sends as ASR_PTT "0";
        // "1" everywhere else.
        return !(this.mContext instanceof FansCoSearchActivity || mContext instanceof NewsHomeActivity);
    }

    public void cancelVoiceRecoge() {
        if (mVoiceRecoView != null) {
            mVoiceRecoView.cancelRecognize();
        }
    }

    public void startVoiceRecoge() {
        if (mVoiceRecoView != null) {
            mVoiceRecoView.startRecognize();
        }
    }

    public void destoryVoiceRecoge() {
        if (mVoiceRecoView != null) {
            mVoiceRecoView.destoryRecognize();
        }
    }

    public void resumeVoiceRecoge() {
        if (mVoiceRecoView != null) {
            mVoiceRecoView.resumeRecognize();
        }
    }

    public void setEditText(EditText editText) {
        this.mEditText = editText;
    }

    public void setOpenVoiceReco(ImageButton openVoiceRecoBtn) {
        this.mOpenVoiceRecoBtn = openVoiceRecoBtn;
    }

    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    /**
     * hide virtual keyboard
     */
    public void hideKeyboard() {
        InputPanelUtility.hideKeyboard(mEditText);
        // Pins the soft-input state to hidden so the keyboard stays down while the panel is up.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * show virtual keyboard
     */
    public void showKeyboard() {
        InputPanelUtility.showKeyboard(mEditText);
    }

    /**
     * show the InputPanel
     */
    public void showInputPanel(JobBasicActivity activity) {
        // Called only to cache the app height while the keyboard may still be up; it must run
        // before the keyboard is hidden on the next line.
        InputPanelUtility.getAppContentHeightWithKeyboard(activity);

        InputPanelUtility.hideKeyboard(mEditText);
        this.setVisibility(View.VISIBLE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * hide the InputPanel
     */
    public void hideInputPanel() {
        this.setVisibility(View.GONE);
        // Restores resize mode so the window shrinks for the keyboard again.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * hide the InputPanel,and change input method panel
     * 
     * @param showKeyboard whether to show the keyboard afterwards
     */
    public void hideInputPanel(boolean showKeyboard) {
        if (mOpenVoiceRecoBtn != null) {
            mOpenVoiceRecoBtn.setVisibility(VISIBLE);
        }
        hideInputPanel();
        cancelVoiceRecoge();

        // Both branches give the content view back its weight of 1; only the keyboard state
        // differs.
        if (showKeyboard) {
            showKeyboard();
            unlockContainerHeight();
        } else {
            hideKeyboard();
            unlockContainerHeight();
        }
    }

    /**
     * show the VoiceRecoPanel
     */

    public void showVoiceRecoPanel() {
        initVoiceRecoPanel();
        // isShown acts as the toggle: a visible panel is closed, a hidden one is opened.
        if (isShown()) {
            if (mOpenVoiceRecoBtn != null) {
                mOpenVoiceRecoBtn.setVisibility(VISIBLE);
            }
            cancelVoiceRecoge();
            hideInputPanel(true);
        } else {
            if (mOpenVoiceRecoBtn != null) {
                mOpenVoiceRecoBtn.setVisibility(INVISIBLE);
            }
            showInputPanel(this.mContext);
            // Fixes the content view at the no-keyboard app height minus the voice panel height,
            // leaving the remaining space to this panel.
            lockContainerHeight(InputPanelUtility.getInputTextEditorAreaHeight(mContext));
            startVoiceRecoge();
        }
    }

    /**
     * hide all
     */
    public void hideAll() {
        hideInputPanel();
        cancelVoiceRecoge();
        hideKeyboard();
    }

    /**
     * fix the content layout'height
     * 
     * @param height the fixed height of the content layout
     */
    public void lockContainerHeight(int height) {
        if (mContentView != null) {
            // Assumes the content view sits in a LinearLayout; weight 0 stops the parent from
            // stretching it past the fixed height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = height;
            params.weight = 0.0F;
            mContentView.setLayoutParams(params);
        }
    }

    /**
     * unlock the content layout'height
     */
    public void unlockContainerHeight() {
        if (mContentView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            params.height = LayoutParams.FILL_PARENT;
            params.weight = 1.0F;
            mContentView.setLayoutParams(params);
        }
    }

}
