package com.quaranor.android.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.views.dialog.TipDialogActivity;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Test helper for the "more" tests: the screens and dialogs the app starts, list rows, logging in. */
final class MoreRun {
	/** intents started and not yet followed, oldest first */
	private static final List<Intent> started = new ArrayList<Intent>();

	/** The server, no one logged in, nothing started. */
	static Store reset() {
		Store store = AppRun.server().store();
		UserCoreInfo.userLogout();
		drain();
		started.clear();
		return store;
	}

	/** logs the seeded user in, as UserLoginActivity does */
	static void login() {
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""));
	}

	private static void drain() {
		List<Intent> news = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) news.add(0, i);
		started.addAll(news);
	}

	/** the last started intent for the class (or with the action), taken off the list; null if none */
	static Intent next(Object clsOrAction) {
		drain();
		for (int i = started.size() - 1; i >= 0; i--) {
			Intent in = started.get(i);
			boolean hit = clsOrAction instanceof Class ? in.getComponent() != null
					&& in.getComponent().getClassName().equals(((Class<?>) clsOrAction).getName()) : clsOrAction.equals(in.getAction());
			if (hit) return started.remove(i);
		}
		return null;
	}

	/** starts the last started activity of the class, as the system would */
	static <T extends Activity> T open(Class<T> cls) {
		Intent in = next(cls);
		if (in == null) throw new AssertionError("not started: " + cls.getName() + " (started: " + started + ")");
		return AppRun.start(cls, in);
	}

	/** the text of the last dialog started, left to answer(); null if none */
	static String dialog() {
		Intent i = next(TipDialogActivity.class);
		if (i == null) return null;
		started.add(i);
		return i.getStringExtra("content");
	}

	/** shows the last dialog and presses its left (yes/ok) or right button */
	static void answer(boolean left) {
		TipDialogActivity d = open(TipDialogActivity.class);
		d.findViewById(left ? R.id.tv_msg_remind_left : R.id.tv_msg_remind_right).performClick();
		AppRun.settle(1500);
	}

	/** taps the row of a list whose data has the flag set */
	static void tapRow(Activity a, int listId, String flag) {
		DataListView list = (DataListView) a.findViewById(listId);
		for (int i = 0; i < list.getDataListAdapter().getCount(); i++) {
			DataItemDetail d = list.getDataListAdapter().getItem(i);
			if (d != null && d.getBoolean(flag)) {
				list.performItemClick(null, i, i);
				AppRun.settle(1500);
				return;
			}
		}
		throw new AssertionError("no row " + flag);
	}

	/** taps row i of a list */
	static void tapRow(AdapterView<?> list, int i) {
		list.performItemClick(null, i, i);
		AppRun.settle(1500);
	}
}
