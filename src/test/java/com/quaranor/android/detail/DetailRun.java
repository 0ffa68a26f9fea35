package com.quaranor.android.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobrecommend.JobRecommendListActivity;
import com.quaranor.android.views.dialog.TipDialogActivity;

import org.robolectric.RuntimeEnvironment;

/** Test helper of the job-detail tests: log in, open the recommended list and a job from it, read tips and dialogs. */
class DetailRun {
	/** the row of the job that {@link #open} opened last */
	static DataItemDetail job;

	/** logs the seeded user in as the login screen does */
	static void login() {
		UserCoreInfo.setUserLoginInfo(ApiUser.user_login("test", "123456", "", ""));
	}

	/** the recommended jobs (the home's list header opens them) */
	static JobRecommendListActivity recommended() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), JobRecommendListActivity.class);
		i.putExtra("isJobRecommened", true);
		JobRecommendListActivity list = AppRun.start(JobRecommendListActivity.class, i);
		AppRun.settle(1000);
		return list;
	}

	/** taps the row of a job list and follows to the detail that opens */
	static JobDetailActivity open(Activity list, int listId, int row) {
		ListView lv = (ListView) list.findViewById(listId);
		job = ((DataListView) lv).getItem(row);
		lv.performItemClick(lv, row + lv.getHeaderViewsCount(), row);
		JobDetailActivity detail = (JobDetailActivity) AppRun.follow(list);
		AppRun.settle(1500);
		return detail;
	}

	/** the recommended list's first job, opened */
	static JobDetailActivity firstRecommended() {
		return open(recommended(), R.id.list, 0);
	}

	/** taps a view and lets the work it starts run */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRun.settle(1500);
	}

	/** asserts that {@code from} opened a TipDialogActivity with this text; returns the dialog, started */
	static TipDialogActivity dialog(Activity from, String content) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(TipDialogActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
		assertEquals(content, next.getStringExtra("content"));
		return AppRun.start(TipDialogActivity.class, next);
	}

	/** the class of the activity that {@code from} started last, or null */
	static String started(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}
