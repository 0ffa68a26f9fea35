/*
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager. Each
 * one catches any Throwable and passes it to AppUtil.print, so a failure never reaches the caller.
 */
package com.quaranor.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cysanix.lib_v1.app.AppUtil;

public class SoftKeyboardUtil {
    public static void hidenInputMethod(Activity context) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                // The token comes from whichever view holds focus in the activity; when nothing
                // has focus, the resulting exception is caught below.
                inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            AppUtil.print(e);
        }
    }


    /**
     * 显示输入法
     */
    public static void showInputMethod(Context context,View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Shows the keyboard only when the input method is currently serving this view;
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            if (inputMethodManager.isActive(view)) {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Throwable e) {
            AppUtil.print(e);
        }
    }




    /**
     * 关闭输入法
     */
    public static void hidenInputMethod(Context context,View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                // Unlike the Activity overload, the token comes from the given view, so no focused
                // view is needed; flag 0 sets neither hide restriction.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable e) {
            AppUtil.print(e);
        }
    }

}
