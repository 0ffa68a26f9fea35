/*
 * Shows a modal year-and-month picker built from R.layout.year_and_month_choice. showDateDialog
 * runs initView. initView reads today's year and month, parses the starting year and month from
 * the constructor's string, fills both wheels and shows the dialog. A scroll-end listener on the
 * year wheel rebuilds the month wheel so that the current year offers months only up to
 * currentMonth. Confirm passes the year and month to the OnYearOrMonthChangeListener and dismisses
 * the dialog.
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

public class DateDialogNoDay extends BaseDialog{

    private String mTitle;

    // 屏幕上两个滚动选择的view控件(年、月)
    private WheelView mWheelViewYear;
    private WheelView mWheelViewMonth;

    // 当前年、月
    private int currentYear;
    private int currentMonth;

    /**
     * Held in fields but replaced with a new adapter each time the wheels are refilled.
     */
    private ArrayWheelAdapter monthAdapter;
    private ArrayWheelAdapter yearAdapter;

    private OnYearOrMonthChangeListener mOnYearOrMonthChangeListener;
    //传入的年、月
    private int dataYear;
    private int dataMonth;

    /**
     * Only stores the arguments; nothing is built until showDateDialog runs.
     */
    public DateDialogNoDay(Context context, String date, OnYearOrMonthChangeListener onYearOrMonthChangeListener){
        super(context);
        this.mTitle = date;
        this.mOnYearOrMonthChangeListener = onYearOrMonthChangeListener;
    }

    public void showDateDialog(){
        initView(mContext);
    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView(Context context){
        super.initView(context);
        setContentView(R.layout.year_and_month_choice);
        mWheelViewYear = (WheelView) this.findViewById(R.id.wheelViewYear);
        mWheelViewMonth = (WheelView) this.findViewById(R.id.wheelViewMonth);

        // The day part of today's formatted date is split off but not read.
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = sdf.format(new Date(nowDate));
        String[] nowDataArr = dateStr.split("-");
        currentYear = Integer.parseInt(nowDataArr[0]);
        currentMonth = Integer.parseInt(nowDataArr[1]);

        // When a year scroll settles, the month wheel gets a new adapter and keeps the previous
        // month. If the new year is this year, the month is clamped; for example, month 11 becomes
        // currentMonth.
        mWheelViewYear.setScrollListener(new ScrollableView.ScrollListener(){
            @Override
            public void onScrollEnd(View view){
                //年滚动到当前年之前都是可以当前选定的
                String monthStr = mWheelViewMonth.getCurrentItemString();
                int month = getNumOfString(monthStr);
                String yearStr = mWheelViewYear.getCurrentItemString();
                int year = getNumOfString(yearStr);
                //如果新滑动选中的是当前年，则月最多滚动到当前月份
                if(currentYear == year){
                    //如果当前选中的月份比最大的月份多时，则把月份显示为最大的月份
                    if(month > currentMonth){
                        month = currentMonth;
                    }
                    monthAdapter = new ArrayWheelAdapter(getMonthData(currentMonth));
                } else{// 如果新滑动选中的不是当前年，则月显示到12月
                    monthAdapter = new ArrayWheelAdapter(getMonthData());
                }
                mWheelViewMonth.setAdapter(monthAdapter);
                // month - 1 turns the 1-based month into a wheel position. It must come after
                // setAdapter, which replaces the items.
                mWheelViewMonth.setCurrentValue(month - 1);
            }
        });

        // A title without "-" becomes this year and month. A yyyy-MM-dd title also parses, since
        // only the first two parts are read.
        if(!mTitle.contains("-")){
            mTitle = currentYear + "-" + toDateNum(currentMonth);
        }
        String[] dateArr = mTitle.split("-");
        dataYear = Integer.parseInt(dateArr[0]);
        dataMonth = Integer.parseInt(dateArr[1]);

        // 添加年份滑轮控件的数据适配器
        if(dateNoLimited){
            currentYear += limitCount;
        }
        yearAdapter = new ArrayWheelAdapter(getYearData(currentYear));
        mWheelViewYear.setAdapter(yearAdapter);
        if(currentYear == dataYear){
            monthAdapter = new ArrayWheelAdapter(getMonthData(currentMonth));
        } else{
            monthAdapter = new ArrayWheelAdapter(getMonthData());
        }
        // 设置选项
        int currentYearIndex = getYearData(currentYear).indexOf(
            dataYear + mContext.getResources().getString(R.string.year));
        mWheelViewYear.setCurrentValue(currentYearIndex);
        mWheelViewMonth.setAdapter(monthAdapter);
        // The month position comes from the unrestricted list even when the adapter was built with
        // currentMonth, so both lists must keep each month at the same position.
        mWheelViewMonth.setCurrentValue(getMonthData().indexOf(
            toDateNum(dataMonth) + mContext.getResources().getString(R.string.month)));

        // 设置确定
        TextView settingButton = (TextView) this.findViewById(R.id.settingButton);
        settingButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Without a listener, the confirm button does nothing and the dialog stays open.
                if(mOnYearOrMonthChangeListener != null){
                    mWheelViewYear.clearFocus();
                    mWheelViewMonth.clearFocus();
                    mOnYearOrMonthChangeListener.setDate(
                        getNumOfString(mWheelViewYear.getCurrentItemString()) + "",
                        toDateNum(getNumOfString(mWheelViewMonth.getCurrentItemString())));

                    DateDialogNoDay.this.dismiss();
                }

            }
        });

        // 设置取消
        TextView cancelButton = (TextView) this.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                DateDialogNoDay.this.dismiss();
            }
        });
        // show is skipped for a null context.
        if(context != null){
            show();
        }
    }

    // 返回接口回调
    public interface OnYearOrMonthChangeListener{
        /**
         * Receives the picked year and month as text on confirm.
         */
        void setDate(String textYear, String textMonth);
    }

}
