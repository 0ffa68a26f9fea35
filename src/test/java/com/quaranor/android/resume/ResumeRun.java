package com.quaranor.android.resume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.PresenterManager;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Test helper of the resume tests: logs in, opens the resume center and hands child screens' results back. */
class ResumeRun {
	static StubServer server;

	/** logs in as the user (a new one without resumes when not there yet), as UserLoginActivity does */
	static void login(String name) {
		server = AppRun.server();
		if (server.store().userByLogin(name) == null) server.store().addUser(name, name + "@example.com", "", "123456");
		DataItemResult r = ApiUser.user_login(name, "123456", "", "");
		UserCoreInfo.setUserLoginInfo(r, false, 1);
	}

	/** the resume center as the home's resume tile opens it (ResumeHomeFragment.showResumeHome) */
	static Activity center() {
		// finished screens of earlier tests are never destroyed here, so their presenters stay bound
		PresenterManager.getInstance().mPresenters.clear();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentContainer.class);
		i.putExtra("fragment", ResumeHomeFragment.class);
		Activity a = AppRun.start(FragmentContainer.class, i);
		AppRun.settle(1500);
		return a;
	}

	static Map<String, String> resume(String userid) {
		return stubserver.Store.find(server.store().resumes, "userid", userid);
	}

	/** the records of a part ("workexp", ...) of a resume on the server */
	static List<Map<String, String>> parts(String userid, String part) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : stubserver.Store.all(server.store().resumeParts, "userid", userid)) {
			if (part.equals(p.get("part"))) out.add(p);
		}
		return out;
	}

	/** hands the finished child's result back to the screen that opened it */
	static void back(Activity from, Activity child) {
		ShadowActivity.IntentForResult started = null;
		for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) started = r;
		Intent to = started != null ? started.intent : child.getIntent();
		shadowOf(from).receiveResult(to, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.settle(800);
	}

	/** clicks the list row that has a field of the text (a title, a value, a name) */
	static void row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof DataItemDetail && (item.toString().contains("=" + text + ",")
					|| item.toString().contains("=" + text + "}"))) {
				list.performItemClick(list.getChildCount() > i ? list.getChildAt(i) : null, i, i);
				AppRun.settle(800);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + list.getAdapter().getCount() + " rows");
	}

	/** the text of the latest tip (TipDialog.showTips shows a Toast with its own view) */
	static String tip() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		List<String> out = new ArrayList<String>();
		texts(t.getView(), out);
		return out.isEmpty() ? ShadowToast.getTextOfLatestToast() : out.get(0);
	}

	/** the message of the TipDialogActivity (alert or confirm) that was started last, and the dialog */
	static Activity dialog(Activity from) {
		Activity d = AppRun.follow(from);
		return d != null && d.findViewById(R.id.tv_msg_remind_content) != null ? d : null;
	}

	static String message(Activity dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_msg_remind_content)).getText().toString();
	}

	static void yes(Activity dialog) {
		dialog.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(1000);
	}

	static void texts(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
