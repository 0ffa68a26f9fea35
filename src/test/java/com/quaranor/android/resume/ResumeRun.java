package com.quaranor.android.resume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.wheel.WheelView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login(name, "123456", "", ""), false, 1);
	}

	/** logs in as a new user who has a copy of the seeded resume 3000001 and its parts; its userid */
	static String loginWithResume(String name) {
		server = AppRun.server();
		stubserver.Store s = server.store();
		Map<String, String> user = s.addUser(name, name + "@example.com", "", "123456");
		Map<String, String> copy = new LinkedHashMap<String, String>(resume("3000001"));
		copy.put("accountid", user.get("accountid"));
		copy.put("userid", s.newId());
		copy.put("mobilephone", "1390" + copy.get("userid"));
		s.resumes.add(copy);
		for (Map<String, String> p : stubserver.Store.all(s.resumeParts, "userid", "3000001")) {
			Map<String, String> part = new LinkedHashMap<String, String>(p);
			part.put("userid", copy.get("userid"));
			s.resumeParts.add(part);
		}
		login(name);
		return copy.get("userid");
	}

	/** types into the field of the form row whose ID (a string id, in its tag) is given, as the user does: the
	 * field gets the focus first (its suggestions listen then) */
	static void type(Activity form, int id, String text) {
		EditText e = (EditText) form.getWindow().getDecorView().findViewWithTag(id);
		e.requestFocus();
		e.setText(text);
		AppRun.settle(200);
	}

	/** presses the screen's save (its top view's right button) and lets the answer come */
	static void save(Activity a) {
		a.findViewById(R.id.rightButton).performClick();
		AppRun.settle(1000);
	}

	/** writes the long description of the form row (ResumeDescriptionActivity) and confirms it */
	static void describe(Activity form, int id, String text) {
		tap(form, id);
		Activity desc = AppRun.follow(form);
		((EditText) desc.findViewById(R.id.descriptionedit)).setText(text);
		save(desc);
		back(form, desc);
	}

	/** chooses an option of the OperationSelectDialog showing */
	static void option(int index) {
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlv_operation_select);
		options.performItemClick(null, index, index);
		AppRun.settle(500);
	}

	/** taps the shown form row whose ID (a string id) is given */
	static void tap(Activity form, int id) {
		for (ListView list : all(form, ListView.class)) {
			for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof DataItemDetail && ((DataItemDetail) item).getInt("ID") == id) {
					list.performItemClick(null, i, i);
					AppRun.settle(500);
					return;
				}
			}
		}
		throw new AssertionError("no row " + form.getString(id));
	}

	/** chooses in the dictionary picker that the screen opened, level by level; a multiple choice is confirmed */
	static void choose(Activity from, String... path) {
		List<Activity> chain = new ArrayList<Activity>();
		for (String value : path) {
			Activity picker = AppRun.follow(chain.isEmpty() ? from : chain.get(chain.size() - 1));
			pick(picker, value);
			chain.add(picker);
		}
		Activity last = chain.get(chain.size() - 1);
		if (!last.isFinishing()) last.findViewById(R.id.rightButton).performClick();
		for (int i = chain.size() - 1; i >= 0; i--) back(i == 0 ? from : chain.get(i - 1), chain.get(i));
	}

	/** picks the value in a dictionary picker's lists (DataDictPicker, MutiDataDictPicker) */
	static void pick(Activity picker, String value) {
		for (DataListView list : all(picker, DataListView.class)) {
			for (int i = 0; list.isShown() && i < list.getDataCount(); i++) {
				if (value.equals(list.getListData().getItem(i).getString("value"))) {
					list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
					AppRun.settle(300);
					return;
				}
			}
		}
		throw new AssertionError("no " + value + " in the picker");
	}

	/** sets the month dialog (DateDialogNoDay) that is showing to the year and month, and confirms it */
	static void month(int year, int month) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelViewYear)).select(year - 1946);
		((WheelView) d.findViewById(R.id.wheelViewMonth)).select(month - 1);
		d.findViewById(R.id.settingButton).performClick();
		AppRun.settle(300);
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

	/** opens the list or form behind a part of the resume center's page (its stub: R.id.resume_home_exp, ...) */
	static Activity part(Activity center, int stub) {
		center.findViewById(stub).findViewById(R.id.resume_item_stub_title_bar).performClick();
		return AppRun.follow(center);
	}

	/** the record's fields, in order, as a list's text */
	static String fields(Map<String, String> record, String... names) {
		List<String> out = new ArrayList<String>();
		for (String n : names) out.add(record.get(n));
		return out.toString();
	}

	/** the settings of the resume center's page shown */
	static Activity settings(Activity center) {
		center.findViewById(R.id.resume_home_settings).performClick();
		return AppRun.follow(center);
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
		Intent to = child.getIntent();
		for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
			if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(child.getClass().getName())) to = r.intent;
		}
		shadowOf(from).receiveResult(to, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// back in front, the screen resumes (some lists reload there)
		new android.app.Instrumentation().callActivityOnResume(from);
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

	/** the TipDialogActivity (alert or confirm) that the screen started last */
	static Activity dialog(Activity from) {
		return AppRun.follow(from);
	}

	static String message(Activity dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_msg_remind_content)).getText().toString();
	}

	static void yes(Activity dialog) {
		dialog.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(1000);
	}

	/** the views of the class on the screen, in view order */
	static <T extends View> List<T> all(Activity a, Class<T> cls) {
		List<View> all = new ArrayList<View>();
		List<T> out = new ArrayList<T>();
		all.add(a.getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			View v = all.get(i);
			if (cls.isInstance(v)) out.add(cls.cast(v));
			for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
		}
		return out;
	}
}
