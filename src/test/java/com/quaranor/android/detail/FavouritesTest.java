/*
 * Checks the favourites list, the recommended list and the similar-jobs list against the Store's
 * favorites, applies and jobs records for account 1000001, the user DetailRun.login logs in.
 * Favourites are added through ApiUser before the list activity starts. Deleting one takes a
 * checked row's checkbox, the right button and the confirm dialog's left button. Lists are read
 * through DataListView, and jobs are opened with DetailRun.open.
 */
package com.quaranor.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobfavorite.JobFavoritesActivity;
import com.quaranor.android.pages.jobrecommend.JobRecommendListActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** My favourite jobs, the recommended jobs and the jobs similar to one job. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * True only when a favourite record has this job for account 1000001.
	 */
	private static boolean favourite(Store store, String jobid) {
		for (Map<String, String> f : store.favorites) {
			if (f.get("jobid").equals(jobid) && f.get("accountid").equals("1000001")) return true;
		}
		return false;
	}

	@Test
	public void listsOpensAndDeletesMyFavourites() {
		Store store = AppRun.server().store();
		DetailRun.login();
		// Both job ids go to the server in one comma-joined call.
		ApiUser.add_favorite("400003,400012");
		JobFavoritesActivity favs = AppRun.start(JobFavoritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JobFavoritesActivity.class));
		DataListView list = (DataListView) favs.findViewById(R.id.listview);
		List<String> texts = AppRun.texts(favs);
		assertTrue(texts.toString(), texts.contains("软件测试工程师") && texts.contains("会计"));
		// nothing checked: the delete button is hidden and answers with a tip
		assertEquals(View.GONE, favs.findViewById(R.id.rightImageButton).getVisibility());
		// With nothing checked, tapping the hidden button still answers with a tip asking to
		// select jobs.
		DetailRun.click(favs, R.id.rightImageButton);
		assertEquals(favs.getString(R.string.jobsearch_result_operation_need_selected_jobs), AppRun.tip());

		int row = 0;
		while (!list.getItem(row).getString("jobid").equals("400012")) row++;
		JobDetailActivity detail = DetailRun.open(favs, R.id.listview, row);
		assertTrue(AppRun.texts(detail).contains("会计"));
		// Finishing the detail brings control back to the favourites list for the delete steps.
		detail.finish();

		// Maps the adapter row to a child view by subtracting the first visible position and
		// adding the header count. For example, row 1 with position 0 visible and one header gives
		// child 2.
		View cell = list.getChildAt(row - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
		((CheckBox) cell.findViewById(R.id.checkbox)).setChecked(true);
		// Checking one row is what makes the delete button visible.
		assertEquals(View.VISIBLE, favs.findViewById(R.id.rightImageButton).getVisibility());
		DetailRun.click(favs, R.id.rightImageButton);
		DetailRun.click(DetailRun.dialog(favs, favs.getString(R.string.my51job_favorite_tips_delete_confirm)), R.id.tv_msg_remind_left);
		// Only the checked job is deleted, and the other favourite stays.
		assertFalse(favourite(store, "400012"));
		assertTrue(favourite(store, "400003"));
		assertFalse(AppRun.texts(favs).contains("会计"));
	}

	@Test
	public void recommendsJobsNotAppliedToYet() {
		Store store = AppRun.server().store();
		DetailRun.login();
		JobRecommendListActivity list = DetailRun.recommended();
		assertTrue(AppRun.texts(list).contains(list.getString(R.string.job_detail_title_recommend)));
		DataListView jobs = list.mJobListView;
		assertTrue(jobs.getDataCount() > 0);
		// Compares every listed job with every apply record of account 1000001, so one applied job
		// anywhere in the list fails the test.
		for (int i = 0; i < jobs.getDataCount(); i++) {
			String jobid = jobs.getItem(i).getString("jobid");
			for (Map<String, String> a : store.applies) {
				assertFalse(a.get("accountid").equals("1000001") && a.get("jobid").equals(jobid));
			}
		}
	}

	@Test
	public void showsTheJobsSimilarToOneJob() {
		Store store = AppRun.server().store();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		Map<String, String> job = store.job(DetailRun.job.getString("jobid"));
		ListView similar = (ListView) detail.findViewById(R.id.job_relevant_list);
		assertEquals(View.VISIBLE, similar.getVisibility());
		// The similar list's first row opens a full list of similar jobs.
		similar.performItemClick(similar, 0, 0);
		JobRecommendListActivity list = (JobRecommendListActivity) AppRun.follow(detail);
		AppRun.settle(1000);
		assertTrue(AppRun.texts(list).contains(list.getString(R.string.job_detail_title_relevant)));
		DataListView jobs = list.mJobListView;
		assertTrue(jobs.getDataCount() > 0);
		for (int i = 0; i < jobs.getDataCount(); i++) {
			Map<String, String> other = store.job(jobs.getItem(i).getString("jobid"));
			// Each listed job must share the original job's function type or its company.
			assertTrue(other.get("funtype").equals(job.get("funtype")) || other.get("coid").equals(job.get("coid")));
		}
	}
}
