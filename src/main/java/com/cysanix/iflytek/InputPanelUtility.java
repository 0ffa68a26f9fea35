/*
 * Static helpers that show or hide the soft keyboard and measure the visible window height to size
 * the voice panel. Two process-wide caches hold the height with and without the keyboard, and
 * getInputTextEditorAreaHeight combines them into the height left for the editor area.
 */
package com.cysanix.iflytek;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quaranor.android.util.AppMainFor51Job;

public class InputPanelUtility {

    /**
     * -1 marks an unmeasured value; being static, the readings are shared by every activity.
     */
    private static int mAppContentHeightWithKeyboard = -1;
    private static int mAppContentHeightNoKeyboard = -1;

    /**
     * Hide soft input from window.
     * 
     * @param editText the edit text which get the focus
     */
    public static void hideKeyboard(View editText) {
        ((InputMethodManager) AppMainFor51Job.getApp().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Show the input keyboard
     */
    public static void showKeyboard(final View editText) {
        editText.requestFocus();
        // Posted to the view's queue so the request runs after requestFocus has been handled.
        editText.post(new Runnable() {

            @Override
            public void run() {
                ((InputMethodManager) AppMainFor51Job.getApp().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        });
    }

    public static int getAppContentHeightWithKeyboard(Activity activity) {
        // Measures again when nothing is cached or when the cached value equals the no-keyboard
        // height, meaning the earlier reading had no keyboard up.
        if (mAppContentHeightWithKeyboard < 0 || mAppContentHeightWithKeyboard == mAppContentHeightNoKeyboard) {
            mAppContentHeightWithKeyboard = getCurrentAppContentHeight(activity);
        }
        return mAppContentHeightWithKeyboard;
    }

    public static int getAppContentHeightNoKeyboard(Activity activity) {
        // Keeps the largest height seen for the life of the process, since a reading taken while the
        // keyboard still covers the window is smaller.
        int currentHeight = getCurrentAppContentHeight(activity);
        if (currentHeight > mAppContentHeightNoKeyboard) {
            mAppContentHeightNoKeyboard = currentHeight;
        }

        return mAppContentHeightNoKeyboard;
    }

    private static int getCurrentAppContentHeight(Activity activity) {
        Rect rect = new Rect();
        View appRootView = activity.getWindow().getDecorView();
        appRootView.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    public static int getVoiceInputPanelHeight(Activity activity) {
        int appContentHeightWithKeyboard = getAppContentHeightWithKeyboard(activity);
        int appContentHeightNoKeyboard = getAppContentHeightNoKeyboard(activity);
        // The keyboard height is the difference: 1000 without and 700 with gives 300.
        int height = appContentHeightNoKeyboard - appContentHeightWithKeyboard;

        int maxHeight = (int) (appContentHeightNoKeyboard * 0.65);
        int minHeight = (int) (appContentHeightNoKeyboard * 0.4);
        // Clamping only applies outside 240 to 280: with 1000 as the no-keyboard height, 100 rises
        // to the 400 floor, 900 drops to the 650 cap, and 250 or 300 pass unchanged.
        if (height < 240) {
            if (height <= minHeight) {
                height = minHeight;
            }
        } else {
            if (height > 280) {
                if (height > maxHeight) {
                    height = maxHeight;
                }
            }
        }

        return height;
    }

    public static int getInputTextEditorAreaHeight(Activity activity) {

        int appHeight = getAppContentHeightNoKeyboard(activity);
        int appVoicePanelHeightWithKeyboard = getVoiceInputPanelHeight(activity);

        // With the numbers above, 1000 minus 300 leaves 700 for the editor area.
        return appHeight - appVoicePanelHeightWithKeyboard;

    }

}
