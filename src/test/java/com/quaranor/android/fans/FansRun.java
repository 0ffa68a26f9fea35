package com.quaranor.android.fans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

/** Helpers of the community tests: the seeded user logged in, screens started and followed, lists read, results handed back. */
class FansRun {
	/** the server stand-in's store, with the seeded user (test, 1000001) logged in */
	static Store login() {
		Store store = AppRun.server().store();
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""));
		return store;
	}

	static <T extends Activity> T start(Class<T> cls) {
		return AppRun.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** the next screen that from started (null if none), as the system would start it */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).peekNextStartedActivity();
		if (i == null || !expected.getName().equals(i.getComponent().getClassName())) return null;
		return (T) AppRun.follow(from);
	}

	/** the list inside a pull-to-refresh frame, or the list itself */
	static DataListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return (DataListView) (v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : v);
	}

	/** the values of one field of a list's rows */
	static List<String> rows(DataListView list, String field) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getDataCount(); i++) out.add(list.getItem(i).getString(field));
		return out;
	}

	/** clicks the row whose field has the value, as a tap would */
	static void click(DataListView list, String field, String value) {
		for (int i = 0; i < list.getDataCount(); i++) {
			if (value.equals(list.getItem(i).getString(field))) {
				int pos = i + list.getHeaderViewsCount();
				list.performItemClick(list.getChildAt(0), pos, pos);
				AppRun.settle(800);
				return;
			}
		}
		throw new AssertionError(field + "=" + value + " not in " + rows(list, field));
	}

	/** clicks the item of a card's grid (fans, following, companies ...) that has the title */
	static void grid(Activity a, String title) {
		android.widget.GridView g = (android.widget.GridView) a.findViewById(R.id.griview);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (title.equals(((DataItemDetail) g.getAdapter().getItem(i)).getString("title"))) {
				g.performItemClick(null, i, i);
				AppRun.settle(800);
				return;
			}
		}
		throw new AssertionError(title + " not in the grid");
	}

	/** picks the item with the title in the menu (OperationSelectDialog) last shown */
	static void menu(String title) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		click((DataListView) d.findViewById(R.id.dlv_operation_select), "title", title);
	}

	/** whether the seeded user follows (or joined) objid, on the server */
	static boolean follows(Store store, String objid) {
		synchronized (store) {
			return Store.all(Store.all(store.follows, "accountid", "1000001"), "objid", objid).size() > 0;
		}
	}

	/** hands the result of a finished screen back to the one that started it, which then resumes */
	static void backTo(Activity parent, Activity child) {
		ShadowActivity c = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
		AppRun.settle(1500);
	}

	/** confirms the dialog (TipDialogActivity) that from asked for, with its first button */
	static void confirm(Activity from, String content) {
		Intent i = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(content, i == null ? null : i.getStringExtra("content"));
		AppRun.start(com.quaranor.android.views.dialog.TipDialogActivity.class, i).findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(1500);
	}

	/** the alert (TipDialogActivity) that from was asked to show, or null */
	static String alert(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getStringExtra("content");
	}

	/** lets the topic page load in the WebView as a browser would, which starts the reply list */
	static void pageLoaded(android.webkit.WebView web) {
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		AppRun.settle(1500);
	}

	/** a controller-started screen, for tests that pause and resume it */
	static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		AppRun.settle(1500);
		return c;
	}

	/** a topic put on the server as another user would post it */
	static Map<String, String> topic(Store store, String type, String objid, String author, String content) {
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("id", store.newId());
		t.put("type", type);
		t.put("objid", objid);
		t.put("author_id", author);
		t.put("author_type", "0");
		t.put("content", content);
		t.put("createdate", "2024-03-10 10:00:00");
		synchronized (store) {
			store.topics.add(t);
		}
		return t;
	}
}
