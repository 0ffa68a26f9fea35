package com.quaranor.android.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.share.util.loc.LocationUtil;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.common.home.AppHomeActivity;

import org.robolectric.RuntimeEnvironment;

/** Test helper of the news and campus tests: the home's tiles, list rows, dialogs and tips. */
final class NewsRun {

	/** The home, started as after the first run. */
	static Activity home() {
		AppRun.server();
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		Activity home = AppRun.start(AppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	/** The screen that the home's tile of the given key opens. */
	static Activity homeTile(String key) {
		Activity home = home();
		GridView grid = (GridView) home.findViewById(R.id.home_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((DataItemDetail) grid.getAdapter().getItem(i)).getBoolean(key)) grid.performItemClick(null, i, i);
		}
		return AppRun.follow(home);
	}

	/** The city the user picked on the home (as its city picker saves it). */
	static void cityPicked(String code, String value) {
		DataItemDetail city = new DataItemDetail();
		city.setStringValue("code", code);
		city.setStringValue("value", value);
		LocationUtil.saveLocation(city, "job");
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_TIPS_FIRST_RUN_HOME", 1L);
	}

	/** Clicks the row of a list by its data index and lets it settle. */
	static void click(Activity a, int listId, int index) {
		ListView list = (ListView) a.findViewById(listId);
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, index);
		AppRun.settle(500);
	}

	/** Hands the result that a finished activity set to the activity that started it, which comes to the front again. */
	static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppActivities.setCurrentActivity(parent);
		AppRun.settle(1000);
	}

	/** The text of the alert (TipDialogActivity) that the activity was asked to show, or null. */
	static String alert(Activity from) {
		Activity dialog = AppRun.follow(from);
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_msg_remind_content)).getText().toString();
	}
}
