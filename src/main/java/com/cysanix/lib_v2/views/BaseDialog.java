/*
 * Base dialog that shows the date-choice layout full-width at the bottom of the window, with an
 * animation, and is dismissed by an outside touch. It also supplies helpers that build labelled
 * year, month and day lists and parse numbers back out of those labels. Subclasses call initView
 * to set the dialog up. getLastDay and getDayData together give the day count for a month.
 */
package com.cysanix.lib_v2.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cysanix.lib_v2.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseDialog extends Dialog {

    public Context mContext = null;
    public boolean dateNoLimited = false;
    public int limitCount = 0;
    private boolean noTitleRequested = false;

    public BaseDialog(Context context) {
        super(context,R.style.notify_confirm_dialog_theme);
        this.mContext=context;
    }

    /**
     * requestWindowFeature must run before setContentView. The flag lets initView be called again
     * without requesting the feature after content exists.
     */
    protected void initView(Context context) {
        /*除去标题栏*/
        if (!noTitleRequested) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            noTitleRequested = true;
        }
        setContentView(R.layout.date_choice);
        /*点击对话框外部时会退出*/
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.date_animation);
        window.setAttributes(wlp);
    }

    /**
     * Both values are stored together; nothing in this class reads them.
     */
    public void setDateNoLimited(boolean dateNoLimited,int limitCount) {
        this.dateNoLimited = dateNoLimited;
        this.limitCount = limitCount;
    }

    public ArrayList<String> getYearData(int year) {
        ArrayList<String> list = new ArrayList<String>();
        // Labels run from 1946 up to and including year. A year before 1946 gives an empty list.
        for (int i = 1946; i <= year; i++) {
            list.add(i + mContext.getResources().getString(R.string.year));
        }
        return list;
    }

    public ArrayList<String> getMonthData() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded, giving "01" through "12", each followed by the month string.
            list.add(toDateNum(i) + mContext.getResources().getString(R.string.month));
        }
        return list;
    }

    public ArrayList<String> getMonthData(int month) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= month; i++) {
            list.add(toDateNum(i) + mContext.getResources().getString(R.string.month));
        }
        return list;
    }

    /**
     * The day argument is inclusive; getLastDay(year, month) supplies it.
     */
    public ArrayList<String> getDayData(int day) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= day; i++) {
            list.add(toDateNum(i) + mContext.getResources().getString(R.string.day));
        }
        return list;
    }


    public boolean isLeapYear(int year) {
        // A century year is a leap year only when divisible by 400: 1900 is not, 2000 is, and 2024
        // is.
        return ((year % 100 == 0) && ((year % 400) == 0)) || ((year % 100 != 0) && (year % 4 == 0));
    }

    public int getLastDay(int year, int month) {
        if (month == 2) {
            return (isLeapYear(year)) ? 29 : 28;
        } else if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10 || month == 12) {
            return 31;
        }
        // Every other value, including out-of-range ones such as 13, yields 30.
        return 30;
    }

    public String toDateNum(int num) {
        return (num < 10) ? "0" + num : "" + num;
    }

    /*从文字中获取数字*/
    public int getNumOfString(String string) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        // All non-digits are stripped and the remaining digits joined, so "03月" gives 3. A label
        // with no digits makes parseInt throw NumberFormatException.
        String num = m.replaceAll("").trim();
        return Integer.parseInt(num);
    }

}
