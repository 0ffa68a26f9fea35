package com.quaranor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.quaranor.android.pages.common.OpenImageActivity;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: launcher, launch screen, home filled from the server, the guide on a first run only. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Activity launch() {
		AppRun.server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenImageActivity.class);
		Activity splash = AppRun.start(OpenImageActivity.class, i);
		AppRun.settle(4000);
		return AppRun.follow(splash);
	}

	@Test
	public void firstRunGoesFromLaunchScreenToHomeAndShowsTheGuide() {
		Activity home = launch();
		assertTrue(home instanceof AppHomeActivity);
		Activity guide = AppRun.follow(home);
		assertTrue(guide instanceof UserHelpActivity);
		guide.findViewById(R.id.closebtn).performClick();
		AppRun.settle(4000);
		// Closing the guide locates the user and loads the home's content from the server.
		assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Java开发工程师"));
	}

	@Test
	public void laterRunsShowNoGuide() {
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		Activity home = launch();
		assertNotNull(home);
		assertEquals(AppHomeActivity.class, home.getClass());
		Activity next = AppRun.follow(home);
		assertTrue(next == null || !(next instanceof UserHelpActivity));
	}
}
