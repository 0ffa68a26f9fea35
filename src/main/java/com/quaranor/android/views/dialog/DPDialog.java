package com.quaranor.android.views.dialog;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quaranor.android.R;

import java.util.Locale;

/**
 * Date dialog with year, month and day: DPDialogYearMonth whose title also shows the day
 * ("yyyy-MM-dd").
 */
public class DPDialog extends DPDialogYearMonth {

	public interface OnDateSetListener extends DPDialogYearMonth.OnDateSetListener {
	}

	/**
	 * monthOfYear is zero-based, as in Calendar and DatePicker.
	 */
	public DPDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		showDayTitle(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
		showDayTitle(year, month, dayOfMonth);
	}

	private void showDayTitle(int year, int month, int day) {
		TextView title = (TextView) findViewById(R.id.title);
		// With the calendar view shown the fixed title stays.
		if (title != null && !getDatePicker().getCalendarViewShown()) {
			title.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
		}
	}
}
