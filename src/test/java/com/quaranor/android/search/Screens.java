package com.quaranor.android.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListView;


/** Test helper for the search screens: rows of the app's lists, results handed back, tips and dialogs. */
final class Screens {
	private Screens() {
	}

	/** Hands the result that {@code child} finished with back to {@code caller}, as the system does. */
	static void back(Activity caller, Activity child) {
		AppRun.settle(100);
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.settle(800);
	}

	/** Taps the row of the list whose {@code key} field is {@code value}. */
	static void tap(DataListView list, String key, String value) {
		for (int i = 0; i < list.getDataCount(); i++) {
			if (value.equals(list.getItem(i).getString(key))) {
				list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
				AppRun.settle(300);
				return;
			}
		}
		throw new AssertionError("no row " + key + "=" + value + " in " + values(list, key));
	}

	static void tap(Activity a, int listId, String value) {
		tap((DataListView) a.findViewById(listId), "value", value);
	}

	/** The {@code key} field of each row. */
	static java.util.List<String> values(DataListView list, String key) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getDataCount(); i++) out.add(list.getItem(i).getString(key));
		return out;
	}

	static java.util.List<String> values(Activity a, int listId, String key) {
		return values((DataListView) a.findViewById(listId), key);
	}

	/** The dialog (TipDialogActivity) that {@code from} opened last: asserts its text and presses its positive button. */
	static void confirm(Activity from, String content) {
		Activity dialog = AppRun.follow(from);
		assertEquals(content, dialog.getIntent().getStringExtra("content"));
		dialog.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(500);
	}

	static Intent intent(Class<?> cls) {
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
	}
}
