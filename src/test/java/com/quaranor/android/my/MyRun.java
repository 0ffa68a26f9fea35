package com.quaranor.android.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.common.home.AppHomeActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Test helper of the "my" area: the seeded user's own data on the server, the home's tiles, dialogs and tips. */
final class MyRun {
	static final String ME = "1000001";

	/** The server with the seeded user's applications and blocked companies cleared, unpaid; logged in when asked. */
	static StubServer server(boolean login) {
		StubServer server = AppRun.server();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Store s = server.store();
		s.paid = false;
		clear(s.applies);
		clear(s.blockedCompanies);
		if (login) UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""));
		else UserCoreInfo.userLogout();
		return server;
	}

	/** Removes the seeded user's records from a list of the store. */
	static void clear(List<Map<String, String>> list) {
		for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext(); ) {
			if (ME.equals(it.next().get("accountid"))) it.remove();
		}
	}

	/** An application of the seeded user's resume to the job, as the server records one. */
	static void applied(StubServer server, String jobid) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("accountid", ME);
		a.put("jobid", jobid);
		a.put("userid", "3000001");
		a.put("from", "");
		a.put("senddate", "2024-03-05 10:00:00");
		server.store().applies.add(a);
	}

	/** The home, started as after the first run, with the tile of the given key clicked. */
	static Activity homeTile(String key) {
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		Activity home = AppRun.start(AppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
		shadowOf(home).clearNextStartedActivities();
		GridView grid = (GridView) home.findViewById(R.id.home_gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((DataItemDetail) grid.getAdapter().getItem(i)).getBoolean(key)) grid.performItemClick(null, i, i);
		}
		return home;
	}

	/** Clicks the row of a list (DataListView and the like) by its data index. */
	static void click(Activity a, int listId, int index) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(null, index + list.getHeaderViewsCount(), index);
		AppRun.settle(500);
	}

	/** The dialog (TipDialogActivity) that the foreground activity was asked to show, or null. */
	static Activity dialog() {
		return AppRun.follow(AppActivities.getCurrentActivity());
	}

	static String text(Activity dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_msg_remind_content)).getText().toString();
	}

	/** Hands the result that a finished activity set to the activity that started it, which comes to the front again. */
	static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppActivities.setCurrentActivity(parent);
		AppRun.settle(300);
	}
}
