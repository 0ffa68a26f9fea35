/*
 * Shows a modal date picker with year, month and day wheels that keeps the pick from going past
 * today's date unless the BaseDialog flag dateNoLimited is on. showDateDialog runs initView.
 * initView inflates R.layout.date_choice, reads today's date, parses the starting date from the
 * constructor's string, fills each wheel through an ArrayWheelAdapter and shows the dialog.
 * Scroll-end listeners on the year and month wheels rebuild the narrower wheels so the month and
 * day lists fit the chosen year and month. Confirm hands the picked parts to the
 * OnYearOrMonthChangeListener and dismisses the dialog; cancel only dismisses it.
 */
package com.cysanix.lib_v2.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cysanix.lib_v2.R;
import com.cysanix.lib_v2.scroll.ScrollableView;
import com.cysanix.lib_v2.wheel.WheelView;
import com.cysanix.lib_v2.wheel.adapter.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateDialog extends BaseDialog{

    /**
     * Starting date text. A value with no "-" is replaced by today's date, and one with only a
     * year and month gets today's day appended.
     */
    private String mTitle;

    // 屏幕上三个滚动选择的view控件(年、月、日)
    private WheelView mWheelViewYear;
    private WheelView mWheelViewMonth;
    private WheelView mWheelViewDay;

    // 当前年、月、日
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    private OnYearOrMonthChangeListener mOnYearOrMonthChangeListener;
    //传入的年、月、日
    private int dataYear;
    private int dataMonth;
    private int dataDay;

    /**
     * Only stores the arguments; no view is built until showDateDialog is called.
     */
    public DateDialog(Context context, String date, OnYearOrMonthChangeListener onYearOrMonthChangeListener){
        super(context);
        this.mTitle = date;
        this.mOnYearOrMonthChangeListener = onYearOrMonthChangeListener;
    }

    /**
     * Every call reruns the whole setup, so today's date and the wheel contents are read afresh
     * each time.
     */
    public void showDateDialog(){
        initView(mContext);
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView(Context context){
        super.initView(context);
        setContentView(R.layout.date_choice);
        mWheelViewYear = (WheelView) this.findViewById(R.id.wheelViewYear);
        mWheelViewMonth = (WheelView) this.findViewById(R.id.wheelViewMonth);
        mWheelViewDay = (WheelView) this.findViewById(R.id.wheelViewDay);

        // Today's date is formatted as yyyy-MM-dd and split on "-" into three parts. parseInt
        // turns a zero-padded part such as "03" into 3.
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = sdf.format(new Date(nowDate));
        String[] nowDataArr = dateStr.split("-");
        currentYear = Integer.parseInt(nowDataArr[0]);
        currentMonth = Integer.parseInt(nowDataArr[1]);
        currentDay = Integer.parseInt(nowDataArr[2]);

        // When a year scroll settles, the month and day wheels are rebuilt for the new year. The
        // previous month and day are carried over, clamped to what the new lists allow.
        mWheelViewYear.setScrollListener(new ScrollableView.ScrollListener(){
            @Override
            public void onScrollEnd(View view){
                //月滚动到12月前都是可以当前选定的
                String yearStr = mWheelViewYear.getCurrentItemString();
                int year = getNumOfString(yearStr);
                String monthStr = mWheelViewMonth.getCurrentItemString();
                int month = getNumOfString(monthStr);
                // Last day of the month as it stands on the wheel before any clamping. It is only
                // used in branches where that month is kept.
                int dayToMonth = getLastDay(year, month);
                String dayStr = mWheelViewDay.getCurrentItemString();
                int day = getNumOfString(dayStr);
                //如果新滑动选中的是本届年，则月显示到本月，日显示到今天
                if(currentYear == getNumOfString(mWheelViewYear.getCurrentItemString())){
                    mWheelViewMonth.setAdapter(new ArrayWheelAdapter(getMonthData(currentMonth)));
                    //如果当前选中的月份比最大的月份多时，则把月份显示为最大的月份
                    if(month > currentMonth){
                        month = currentMonth;
                    }
                    if(month == currentMonth){
                        mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(currentDay)));
                        //如果当前选中的日期比今天多时，则把日期显示为最大的日期
                        if(day > currentDay){
                            day = currentDay;
                        }
                    } else{
                        mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(dayToMonth)));
                        //如果当前选中的日期比最大日期多时，则把日期显示为最大的日期
                        if(day > dayToMonth){
                            day = dayToMonth;
                        }
                    }
                } else{
                    //如果滑动年选中的不是本届年，则月显示到12月
                    mWheelViewMonth.setAdapter(new ArrayWheelAdapter(getMonthData()));
                    mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(dayToMonth)));
                    if(day > dayToMonth){
                        day = dayToMonth;
                    }
                }
                // Selections are set after setAdapter because a new adapter replaces the items.
                // month - 1 and day - 1 turn the 1-based numbers into wheel positions.
                mWheelViewMonth.setCurrentValue(month - 1);
                mWheelViewDay.setCurrentValue(day - 1);
            }
        });

        // When a month scroll settles, only the day wheel is rebuilt; the year wheel is left as it
        // is.
        mWheelViewMonth.setScrollListener(new ScrollableView.ScrollListener(){
            @Override
            public void onScrollEnd(View view){
                //年滚动到当前年之前都是可以当前选定的
                String yearStr = mWheelViewYear.getCurrentItemString();
                int year = getNumOfString(yearStr);
                String monthStr = mWheelViewMonth.getCurrentItemString();
                int month = getNumOfString(monthStr);
                int dayToMonth = getLastDay(year, month);
                String dayStr = mWheelViewDay.getCurrentItemString();
                int day = getNumOfString(dayStr);
                //如果新滑动选中的是本届年，则月显示到本月，日显示到今天
                //如果新滑动选中的是当前月份的话，则日显示到今天
                if(currentYear == getNumOfString(mWheelViewYear.getCurrentItemString())
                    && currentMonth == getNumOfString(mWheelViewMonth.getCurrentItemString())){
                    //如果当前选中的日期比今天多时，则把日期显示为最大的日期
                    if(day > currentDay){
                        day = currentDay;
                    }
                    mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(currentDay)));
                } else{
                    //如果滑动月选中的不是当前月份，则日显示到最大天数
                    mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(dayToMonth)));
                    //如果当前选中的日期比最大日期多时，则把日期显示为最大的日期
                    if(day > dayToMonth){
                        day = dayToMonth;
                    }
                }
                // Example: day 31 picked before moving to a month whose last day is 30 becomes 30
                // here, placed at position 29.
                mWheelViewDay.setCurrentValue(day - 1);
            }
        });

        // A title with no "-", such as a plain prompt text, is swapped for today's date. Any other
        // non-numeric part makes parseInt throw NumberFormatException.
        if(!mTitle.contains("-")){
            mTitle = currentYear + "-" + toDateNum(currentMonth) + "-" + toDateNum(currentDay);
        }
        String[] dateArr = mTitle.split("-");
        dataYear = Integer.parseInt(dateArr[0]);
        dataMonth = Integer.parseInt(dateArr[1]);
        //判断是否有日
        if(dateArr.length < 3){
            dataDay = currentDay;
            mTitle = mTitle + "-" + toDateNum(currentDay);
        } else{
            dataDay = Integer.parseInt(dateArr[2]);
        }

        // 添加年份滑轮控件的数据适配器
        if(dateNoLimited){
            currentYear += limitCount;
            mWheelViewYear.setAdapter(new ArrayWheelAdapter(getYearData(currentYear)));
            // The starting selection is found by matching a label made of the number plus the
            // R.string.year text, so it must match the labels in getYearData.
            mWheelViewYear.setCurrentValue(getYearData(currentYear).indexOf(
                dataYear + mContext.getResources().getString(R.string.year)));
            mWheelViewMonth.setAdapter(new ArrayWheelAdapter(getMonthData()));
            mWheelViewMonth.setCurrentValue(getMonthData().indexOf(
                toDateNum(dataMonth) + mContext.getResources().getString(R.string.month)));
            mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(getLastDay(dataYear, dataMonth))));
            mWheelViewDay.setCurrentValue(getDayData(getLastDay(dataYear, dataMonth)).indexOf(
                toDateNum(dataDay) + mContext.getResources().getString(R.string.day)));
        } else{
            mWheelViewYear.setAdapter(new ArrayWheelAdapter(getYearData(currentYear)));
            // 设置选项
            mWheelViewYear.setCurrentValue(getYearData(currentYear).indexOf(
                dataYear + mContext.getResources().getString(R.string.year)));
            // Without dateNoLimited, a starting date in the current year limits months through
            // currentMonth. In the current month it also limits days through currentDay.
            if(currentYear == dataYear){
                mWheelViewMonth.setAdapter(new ArrayWheelAdapter(getMonthData(currentMonth)));
                if(currentMonth == dataMonth){
                    mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(currentDay)));
                } else{
                    mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(
                        getLastDay(dataYear, dataMonth))));
                }
            } else{
                mWheelViewMonth.setAdapter(new ArrayWheelAdapter(getMonthData()));
                mWheelViewDay.setAdapter(new ArrayWheelAdapter(getDayData(getLastDay(dataYear, dataMonth))));
            }
            // 设置选项
            mWheelViewMonth.setCurrentValue(getMonthData().indexOf(
                toDateNum(dataMonth) + mContext.getResources().getString(R.string.month)));
            mWheelViewDay.setCurrentValue(getDayData(getLastDay(dataYear, dataMonth)).indexOf(
                toDateNum(dataDay) + mContext.getResources().getString(R.string.day)));
        }

        // 设置确定
        TextView settingButton = (TextView) this.findViewById(R.id.settingButton);
        settingButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Confirm does nothing when no listener was given, and the dialog then stays open.
                if(mOnYearOrMonthChangeListener != null){
                    mWheelViewYear.clearFocus();
                    mWheelViewMonth.clearFocus();
                    mWheelViewDay.clearFocus();

                    // The year is sent as its plain number, while month and day pass through
                    // toDateNum like the parts used to build mTitle.
                    mOnYearOrMonthChangeListener.setDate(
                        getNumOfString(mWheelViewYear.getCurrentItemString()) + "",
                        toDateNum(getNumOfString(mWheelViewMonth.getCurrentItemString())),
                        toDateNum(getNumOfString(mWheelViewDay.getCurrentItemString())));

                    DateDialog.this.dismiss();
                }

            }
        });

        // 设置取消
        TextView cancelButton = (TextView) this.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                DateDialog.this.dismiss();
            }
        });
        // show is skipped when initView is given a null context.
        if(context != null){
            show();
        }
    }

    // 返回接口回调
    public interface OnYearOrMonthChangeListener{
        /**
         * Receives the picked year, month and day as text on confirm.
         */
        void setDate(String textYear, String textMonth, String textDay);
    }

}
