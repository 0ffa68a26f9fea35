package com.quaranor.android;

import android.app.Activity;
import android.content.Intent;

import com.quaranor.android.pages.common.OpenImageActivity;
import com.quaranor.android.pages.common.UserHelpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (left out of the normal test run): starts the server stand-in, the app with its
 * Application and the manifest's launcher (or the activity named by -Dstart.activity), follows the screens it opens
 * as the system would (the first-run guide is closed by its button, as a user would), prints each screen's texts and
 * saves target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int n;

	@BeforeClass
	public static void startServer() {
		// before the Application starts, so that its start-up calls reach the server too
		AppRun.startServer();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		AppRun.server();
		String name = System.getProperty("start.activity", OpenImageActivity.class.getName());
		Class<Activity> cls = (Class<Activity>) Class.forName(name);
		Activity a = AppRun.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
		while (a != null && n < 4) {
			show(a);
			Activity next = AppRun.follow(a);
			if (next instanceof UserHelpActivity) {
				show(next);
				next.findViewById(R.id.closebtn).performClick();
				next = a;
			}
			a = next;
		}
	}

	private void show(Activity a) throws Exception {
		AppRun.settle(4000);
		n++;
		System.out.println("== screen " + n + ": " + a.getClass().getName());
		for (String t : AppRun.texts(a)) System.out.println("   " + t);
		AppRun.shot(a, "target/screen-" + n + ".png");
	}
}
