package com.quaranor.android.search;

import android.app.Activity;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.cysanix.lib_v1.list.DataListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
	@Test
	public void explore() throws Exception {
		AppRun.server();
		JobSearchHomeParam home = new JobSearchHomeParam();
		home.setJobarea("020000");
		home.setText_jobarea("上海");
		Activity result = JobSearchTest.search(home);
		System.out.println("RES " + AppRun.texts(result));
		result.findViewById(R.string.util_location_default_area_name).performClick();
		Activity loc = AppRun.follow(result);
		AppRun.settle(1500);
		System.out.println("LOC " + loc + " " + AppRun.texts(loc));
		AppRun.shot(loc, "/tmp/bd-search/shots/l1.png");
		Screens.tap(loc, R.id.left_listView, "浦东新区");
		AppRun.settle(1500);
		System.out.println("LOC2 " + AppRun.texts(loc));
		Screens.tap(loc, R.id.landmark_listView, "张江");
		Screens.back(result, loc);
		AppRun.settle(1000);
		System.out.println("RES2 " + AppRun.texts(result));
		result.findViewById(R.string.util_location_default_area_name).performClick();
		loc = AppRun.follow(result);
		AppRun.settle(1500);
		System.out.println("LOC3 " + AppRun.texts(loc));
		loc.findViewById(R.id.common_detail_right_btn).performClick();
		AppRun.settle(1500);
		System.out.println("LOC4 " + AppRun.texts(loc));
		Screens.tap(loc, R.id.left_listView, "地铁2号线");
		AppRun.settle(1500);
		System.out.println("LOC5 " + AppRun.texts(loc));
		AppRun.shot(loc, "/tmp/bd-search/shots/l2.png");
	}
}
