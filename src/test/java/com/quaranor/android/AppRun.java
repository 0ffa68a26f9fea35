package com.quaranor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.cysanix.lib_v1.app.AppActivities;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Test helper: runs the app's screens under Robolectric as the system would, against the server stand-in. */
public class AppRun {
	private static StubServer server;
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/**
	 * Starts the server stand-in once per JVM and points the app's HTTP at it (http.proxyHost/Port). Robolectric
	 * keeps static state between tests, so the activities that an earlier test left on the app's stack are finished.
	 */
	public static StubServer server() {
		startServer();
		AppActivities.finishAllActivities();
		shadowOf(Looper.getMainLooper()).idle();
		for (ActivityController<?> c : started) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// an activity that an earlier test left half-way: its own test has failed already
			}
		}
		started.clear();
		return server;
	}

	/** Starts the server stand-in, once per JVM; a test class's @BeforeClass may call it before the app starts. */
	public static StubServer startServer() {
		if (server == null) server = StubServer.startAsProxy();
		return server;
	}

	/** Lets timers, background work and the main looper run for the given time (real and looper time alike). */
	public static void settle(long millis) {
		long step = 50;
		for (long t = 0; t <= millis; t += step) {
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
			try { Thread.sleep(step); } catch (InterruptedException e) { return; }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts an activity with the given intent, as the system would, and lets it settle. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		settle(1000);
		return c.get();
	}

	/** Follows the last activity that {@code from} started, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		try {
			return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts shown on the screen, in view order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** The latest tip's text: its own view's first text (TipDialog.showTips), or a plain Toast's text, or null. */
	public static String tip() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(t.getView());
	}

	private static String firstText(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = firstText(((ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
	}

	/** Draws the activity's window into a PNG file. */
	public static void shot(Activity a, String file) throws Exception {
		View v = a.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 320), Math.max(v.getHeight(), 480), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream(file);
		try { b.compress(Bitmap.CompressFormat.PNG, 100, o); } finally { o.close(); }
	}
}
