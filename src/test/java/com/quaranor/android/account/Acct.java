package com.quaranor.android.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.views.dialog.TipDialogNoBackActivity;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Test helper for the account tests: types into the screens, follows the screens and dialogs they open. */
final class Acct {
	/** intents started and not yet followed, oldest first */
	private static final List<Intent> started = new ArrayList<Intent>();
	private static int users;

	/** The server, no one logged in, no stored account, nothing started. */
	static Store reset() {
		Store store = AppRun.server().store();
		UserCoreInfo.userLogout();
		UserCoreInfo.setUserName("");
		UserCoreInfo.setPassword("");
		drain();
		started.clear();
		return store;
	}

	/** a new account on the server (name, name@example.com, no phone) with password 123456 */
	static Map<String, String> newUser(Store store) {
		String name = "acct" + System.nanoTime() % 100000000L + (users++);
		return store.addUser(name, name + "@example.com", "", "123456");
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRun.settle(1500);
	}

	private static void drain() {
		List<Intent> news = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) news.add(0, i);
		started.addAll(news);
	}

	/** the last started intent for one of the classes, taken off the list; null if none */
	static Intent next(Class<?>... classes) {
		drain();
		for (int i = started.size() - 1; i >= 0; i--) {
			for (Class<?> cls : classes) {
				if (started.get(i).getComponent().getClassName().equals(cls.getName())) return started.remove(i);
			}
		}
		return null;
	}

	/** the intent of the last activity that open() started */
	static Intent opened;

	/** starts the last started activity of the class, as the system would */
	static <T extends Activity> T open(Class<T> cls) {
		opened = next(cls);
		if (opened == null) throw new AssertionError("not started: " + cls.getName() + " (started: " + started + ")");
		return AppRun.start(cls, opened);
	}

	/** hands the result of the finished activity, started by request, back to the caller */
	static void result(Activity caller, Intent request, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppRun.settle(1500);
	}

	/** the field of an object, as the screen holds it (e.g. the captcha token the picture shows) */
	static String field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (String) f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** the text of the last dialog shown (with or without back), or null */
	static String dialog() {
		Intent i = next(TipDialogActivity.class, TipDialogNoBackActivity.class);
		if (i == null) return null;
		started.add(i);
		return i.getStringExtra("content");
	}

	/** shows the last dialog and presses its left (yes/ok) or right button */
	@SuppressWarnings("unchecked")
	static void answer(boolean left) {
		Intent i = next(TipDialogActivity.class, TipDialogNoBackActivity.class);
		started.add(i);
		TipDialogActivity d = open((Class<TipDialogActivity>) (Class<?>) (i.getComponent().getClassName().equals(
				TipDialogActivity.class.getName()) ? TipDialogActivity.class : TipDialogNoBackActivity.class));
		d.findViewById(left ? R.id.tv_msg_remind_left : R.id.tv_msg_remind_right).performClick();
		AppRun.settle(1500);
	}
}
