/*
 * A dialog wraps a DatePicker, and its title shows the picked date as year and month. The
 * constructor inflates the layout, wires the confirm and cancel buttons, restyles the picker's
 * number fields, and starts the picker with this dialog as its change listener before showing
 * itself. Each date change rebuilds the title through updateTitle, which shares one Calendar and a
 * flag with its other caller, onRestoreInstanceState. Confirm passes the picker's current year,
 * zero-based month and day to the callback and then dismisses, while cancel only dismisses. Saved
 * state carries these three values under fixed keys.
 */
package com.quaranor.android.views.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.VersionsCompatibleUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DPDialogYearMonth extends Dialog implements
        DatePicker.OnDateChangedListener {
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    /**
     * Reused by each updateTitle call to turn the picked fields into a timestamp for formatting.
     */
    private final Calendar mCalendar;
    private final OnDateSetListener mCallBack;
    /**
     * Starting values that updateDate overwrites; confirming and saving read the picker, not these
     * fields.
     */
    private int mInitialYear;
    private int mInitialMonth;
    private int mInitialDay;
    private TextView mTitleTextView;
    private TextView mSettingButton;
    private TextView mCancelButton;
    private final DatePicker mDatePicker;
    /**
     * True while the title shows a formatted date, so switching to the calendar view writes the
     * fixed title string only once.
     */
    private boolean mTitleNeedsUpdate = true;
    private Context mContext;

    public interface OnDateSetListener {
        /**
         * The month arrives zero-based, as the picker reports it.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth);
    }

    public DPDialogYearMonth(Context context, OnDateSetListener callBack, int year,
            int monthOfYear, int dayOfMonth) {
        super(context, R.style.notify_confirm_dialog_theme);
        mCallBack = callBack;
        mInitialYear = year;
        mInitialMonth = monthOfYear;
        mInitialDay = dayOfMonth;
        
        mCalendar = Calendar.getInstance();
        mContext = context;  
        
        LayoutInflater inflater = ( LayoutInflater )mContext.getSystemService
                    ( Context.LAYOUT_INFLATER_SERVICE );  
        View contentView = inflater.inflate(R.layout.common_date_dialog_view, null);
        mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        mTitleTextView = (TextView) contentView.findViewById(R.id.title);
        mSettingButton = (TextView) contentView.findViewById(R.id.settingButton);
        mCancelButton = (TextView) contentView.findViewById(R.id.cancelButton);
      
        mSettingButton.setOnClickListener(new View.OnClickListener() {
       	 
			public void onClick(View arg0) {
				 tryNotifyDateSet();
			     DPDialogYearMonth.this.dismiss();
			}
		});
        
        mCancelButton.setOnClickListener(new View.OnClickListener() {
       	 
			public void onClick(View arg0) {
				DPDialogYearMonth.this.dismiss();
			}
		});
        
        // Each spinner's text field is made non-focusable, centred and 15 sp, so its value cannot
        // be typed in.
        SetNumberPickerTxt(mDatePicker);
        // Passing this dialog registers onDateChanged, so each later change in the picker
        // refreshes the title.
        mDatePicker.init(mInitialYear, mInitialMonth, mInitialDay, this);
        updateTitle(mInitialYear, mInitialMonth, mInitialDay);
        // The context must be a JobBasicActivity, or the cast throws. A finishing activity leaves
        // the dialog built but not shown, and setContentView still runs after show().
        if (mContext!=null &&!((JobBasicActivity)mContext).isFinishing()) {
            show();
        }
        setContentView(contentView);
    }
    
    /**
     * Nothing is reported when no callback was given; the month passed on is zero-based.
     */
    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            mDatePicker.clearFocus();
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(),
                    mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
    }
    
   

    public void onDateChanged(DatePicker view, int year, int month,
            int dayOfMonth) {
        updateTitle(year, month, dayOfMonth);
    }

    /**
     * Stores the values as the new starting date and moves the picker to them; the month is
     * zero-based.
     */
    public void updateDate(int year, int month, int day) {
        mInitialYear = year;
        mInitialMonth = month;
        mInitialDay = day;
        mDatePicker.updateDate(year, month, day);
    }
    
    @SuppressLint("SimpleDateFormat")
    private void updateTitle(int year, int month, int day) {
        // Build the new title based on the current settings
        if(VersionsCompatibleUtil.getSDKVersionNumber()>=11){
            // getCalendarViewShown is called only on this API 11+ branch.
            if (!mDatePicker.getCalendarViewShown()) {
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, month);
                mCalendar.set(Calendar.DAY_OF_MONTH, day);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String time = sdf.format(mCalendar.getTimeInMillis());
                mTitleTextView.setText(time);
                mTitleNeedsUpdate = true;
            } else {
                if (mTitleNeedsUpdate) {
                    mTitleNeedsUpdate = false;
                    mTitleTextView.setText(R.string.common_text_date_dialog_title);
                }
            }
        }else{
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String time = sdf.format(mCalendar.getTimeInMillis());
            mTitleTextView.setText(time);
            mTitleNeedsUpdate = true;
        }
        
    }

    /**
     * Gets the DatePicker contained in this dialog.
     * 
     * @return The date picker.
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

   

    @Override
    public Bundle onSaveInstanceState() {
        // The picker's current values are added under the YEAR, MONTH and DAY keys on top of the
        // superclass state.
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0 from getInt.
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        // init, unlike updateDate, also registers this dialog as listener again along with the
        // restored date.
        mDatePicker.init(year, month, day, this);
        updateTitle(year, month, day);
    }
    
    /**
     * Searches the view tree depth first. NumberPicker children found directly are collected, but
     * as soon as a nested LinearLayout yields any picker, that nested list is returned instead and
     * the pickers gathered so far are dropped. Other ViewGroup types are not searched, and a null
     * root gives an empty list.
     */
    public static List<NumberPicker> findNumberPicker(ViewGroup dp){
        List<NumberPicker> NumberPickerList = new ArrayList<NumberPicker>();
        if(dp != null){
            for (int i = 0; i < dp.getChildCount(); i++) {
                View child = dp.getChildAt(i);
                if(child instanceof NumberPicker){
                    NumberPickerList.add((NumberPicker)child);
                }else if(child instanceof LinearLayout){
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if(result.size() > 0){
                        return result;
                    }
                }
            }
        }
        return NumberPickerList;
    }
    
    /**
     * Returns the first direct EditText child of the picker, or null when there is none or the
     * picker is null.
     */
    public static EditText findEditText(NumberPicker np){
        if(np != null){
            for (int i = 0; i < np.getChildCount(); i++) {
                View child = np.getChildAt(i);
                if(child instanceof EditText){
                    return (EditText)child;
                }
                
            }
        }
        return null;
    }
    
    /**
     * Applies to each NumberPicker that findNumberPicker returns; pickers with no direct EditText
     * child are left unchanged.
     */
    public static void SetNumberPickerTxt(ViewGroup dp){
        List<NumberPicker> NumberPickerList = new ArrayList<NumberPicker>();
        NumberPickerList = findNumberPicker(dp);
        if(NumberPickerList != null){
            for(int i=0; i<NumberPickerList.size(); i++){
                EditText edTxt = null;
                NumberPicker nbTmp = NumberPickerList.get(i);
                edTxt = findEditText(nbTmp);
                if(edTxt != null){
                    edTxt.setFocusable(false);
                    edTxt.setGravity(Gravity.CENTER);
                    edTxt.setTextSize(15);
                }
            }
        }
    }
    
    
}
