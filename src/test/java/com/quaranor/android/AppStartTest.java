package com.quaranor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.pages.common.OpenImageActivity;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.ui.ShowWebPageActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's start: launcher, launch screen, home filled from the server, the guide on a first run only. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private Activity launch() {
		Activity splash = splash();
		AppRun.settle(4000);
		return AppRun.follow(splash);
	}

	private Activity splash() {
		AppRun.server();
		return AppRun.start(OpenImageActivity.class, new Intent(RuntimeEnvironment.getApplication(), OpenImageActivity.class));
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

	/** A later start shows the ad that the first one cached, with its skip: skip goes home at once, a tap opens the ad's page. */
	@Test
	public void theCachedLaunchAdSkipsOrOpensItsPage() {
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		launch();
		Activity splash = splash();
		View skip = splash.findViewById(R.id.skip);
		assertTrue(skip.isShown() && skip.getWidth() > 0 && skip.getHeight() > 0);
		skip.performClick();
		assertTrue(AppRun.follow(splash) instanceof AppHomeActivity);
		splash = splash();
		splash.findViewById(R.id.screen_ad_image).performClick();
		AppRun.settle(500);
		assertTrue(AppRun.follow(splash) instanceof ShowWebPageActivity);
		List<Map<String, String>> traces = AppRun.startServer().store().adTraces;
		Map<String, String> trace = traces.get(traces.size() - 1);
		assertEquals("a001 launch", trace.get("adid") + " " + trace.get("adtag"));
	}

	/** Back on the launch screen before its time is up leaves the app: no home opens later. */
	@Test
	public void backOnTheLaunchScreenOpensNoHomeLater() {
		AppRun.server();
		ActivityController<OpenImageActivity> splash = Robolectric.buildActivity(OpenImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OpenImageActivity.class)).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		AppRun.settle(4000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	/** The home lists four of the area's recommended jobs under its header row, though the server has more. */
	@Test
	public void homeListsFourRecommendedJobs() {
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_TIPS_FIRST_RUN_HOME", 1L);
		AppHomeActivity home = (AppHomeActivity) launch();
		AppRun.settle(4000);
		DataListView jobs = (DataListView) home.findScorllViewById(R.id.home_jobs_ListView);
		assertEquals(1 + 4, jobs.getListData().getDataCount());
	}
}
