/*
 * Opens job detail pages through DetailRun and follows from them into the company page, the
 * company's jobs, the area picker, the famous-company search, the group page, the built-in map and
 * the share screen. The texts each page shows are compared with the Store's company and job
 * records. DetailRun.job holds the row opened last, so tests read the company id and name from it
 * after firstRecommended. Blocking is a toggle on the company page. It is checked against
 * store.blockedCompanies for account 1000001 and against the result code the page sets for its
 * caller.
 */
package com.quaranor.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.pages.famouscompany.FamousCompanySearchResultActivity;
import com.quaranor.android.pages.famouscompany.FamousGroupDetailActivity;
import com.quaranor.android.pages.jobdetail.CompanyAllJobActivity;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.ui.picker.FilterDataDictPicker;
import com.quaranor.android.util.builtin_map.BuiltInMapActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** From a job's detail: its company, blocking the company, the company's jobs and group, famous companies, the map, sharing. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	/**
	 * Taps the detail's company row and returns the activity that tap started, cast to the company
	 * page.
	 */
	private static CompanyDetailActivity company(JobDetailActivity detail) {
		DetailRun.click(detail, R.id.compay_information_layout);
		return (CompanyDetailActivity) AppRun.follow(detail);
	}

	/**
	 * True only when a block record has this company for account 1000001, the account
	 * DetailRun.login logs in.
	 */
	private static boolean blocked(Store store, String coid) {
		for (Map<String, String> b : store.blockedCompanies) {
			if (b.get("coid").equals(coid) && b.get("accountid").equals("1000001")) return true;
		}
		return false;
	}

	@Test
	public void seesTheCompanyAndBlocksItFromSeeingMyResume() {
		Store store = AppRun.server().store();
		DetailRun.login();
		CompanyDetailActivity page = company(DetailRun.firstRecommended());
		Map<String, String> co = store.company(DetailRun.job.getString("coid"));
		List<String> texts = AppRun.texts(page);
		assertTrue(texts.toString(), texts.contains(co.get("coname")) && texts.contains(co.get("caddr")) && texts.contains(co.get("coinfo")));
		ToggleButton block = (ToggleButton) page.findViewById(R.id.company_ignore);
		assertFalse(block.getChecked());
		// Each toggle tap sends a request, and settle gives it 1.5 seconds before the Store is
		// read.
		block.performClick();
		AppRun.settle(1500);
		assertTrue(blocked(store, co.get("coid")));
		assertEquals(page.getString(R.string.resume_home_quickapply_title_done), AppRun.tip());
		// After blocking, the page reports RESULT_CANCELED to its caller. After unblocking, it
		// reports RESULT_OK.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		block.performClick();
		AppRun.settle(1500);
		assertFalse(blocked(store, co.get("coid")));
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void blockingOverTheLimitIsRefusedAndTheSwitchGoesBack() {
		Store store = AppRun.server().store();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		String coid = DetailRun.job.getString("coid");
		// Blocks every other company straight through ApiUser, so that blocking this one goes over
		// the limit.
		for (Map<String, String> co : store.companies) {
			if (!co.get("coid").equals(coid)) ApiUser.set_shieldco(co.get("coid"));
		}
		try {
			CompanyDetailActivity page = company(detail);
			ToggleButton block = (ToggleButton) page.findViewById(R.id.company_ignore);
			block.performClick();
			AppRun.settle(1500);
			// The over-limit dialog must carry the limit text, and its left button is the one
			// tapped.
			DetailRun.click(DetailRun.dialog(page, page.getString(R.string.com_detail_set_black_than_max_num)), R.id.tv_msg_remind_left);
			// The refused block puts the switch back to unchecked and leaves the Store unchanged.
			assertFalse(block.getChecked());
			assertFalse(blocked(store, coid));
		} finally {
			// Runs in finally, so the blocks made above are removed even when an assertion fails.
			for (Map<String, String> co : store.companies) ApiUser.del_shieldco(co.get("coid"), "");
		}
	}

	@Test
	public void seesAllTheCompanysJobsByArea() {
		AppRun.server();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		String coname = DetailRun.job.getString("coname"), area = DetailRun.job.getString("jobarea");
		DetailRun.click(detail, R.id.compay_all_jobs_layout);
		CompanyAllJobActivity all = (CompanyAllJobActivity) AppRun.follow(detail);
		DataListView jobs = (DataListView) all.findViewById(R.id.company_all_jobs_list);
		// Row 0 of the list is the company header, which carries the company's name.
		assertEquals(coname, jobs.getItem(0).getString("coname"));
		assertTrue(AppRun.texts(all).contains(DetailRun.job.getString("jobname")));
		// The count in brackets leaves out the header row. For example, 6 rows give (5).
		assertTrue(AppRun.texts(all).contains("(" + (jobs.getDataCount() - 1) + ")"));

		DetailRun.click(all, R.id.rightImageButton);
		// Peeks so the intent stays available. receiveResult needs it to deliver the picker's
		// result back to the list.
		Intent asked = shadowOf(all).peekNextStartedActivity();
		FilterDataDictPicker picker = (FilterDataDictPicker) AppRun.follow(all);
		AppRun.settle(1000);
		ListView areas = (ListView) picker.findViewById(R.id.dict_data_list);
		assertTrue(AppRun.texts(picker).contains(area));
		// Picks the second area row. The title should then show the chosen area, as checked below.
		areas.performItemClick(areas, 1, 1);
		shadowOf(all).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppRun.settle(1500);
		assertTrue(AppRun.texts(all).toString(), AppRun.texts(all).contains(area + " " + all.getString(R.string.activity_title_company_alljob)));

		JobDetailActivity job = DetailRun.open(all, R.id.company_all_jobs_list, 1);
		// A job opened from the company's own list hides the company row.
		assertEquals(View.GONE, job.findViewById(R.id.compay_information_layout).getVisibility());
	}

	/** A company with more jobs than a page: the next page's jobs follow under the one header, and the title counts them all. */
	@Test
	public void theCompanysJobsOverTwoPages() {
		AppRun.server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CompanyAllJobActivity.class).putExtra("companyID", "c102");
		CompanyAllJobActivity all = AppRun.start(CompanyAllJobActivity.class, i);
		DataListView jobs = (DataListView) all.findViewById(R.id.company_all_jobs_list);
		// A page size of 3 splits company c102's four jobs over two pages.
		jobs.getDataListAdapter().setPageSize(3);
		jobs.refreshData();
		AppRun.settle(1500);
		jobs.getDataListAdapter().loadNextPage();
		AppRun.settle(1500);
		// One header plus four jobs: the second page adds no header of its own.
		assertEquals(1 + 4, jobs.getDataCount());
		for (int n = 1; n < jobs.getDataCount(); n++) assertFalse(jobs.getItem(n).getBoolean("isHeader"));
		assertTrue(AppRun.texts(all).toString(), AppRun.texts(all).contains("(4)"));
		// The empty-list view stays hidden once jobs are loaded.
		assertEquals(View.GONE, all.findViewById(R.id.job_detail_other_job_null).getVisibility());
	}

	@Test
	public void seesTheFamousCompaniesInternshipsAndACompanysGroup() {
		AppRun.server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FamousCompanySearchResultActivity.class);
		// Searches the famous companies nationwide, using the area code and name this activity
		// reads from its extras.
		i.putExtra("areaCode", "000000");
		i.putExtra("areaName", "全国");
		FamousCompanySearchResultActivity famous = AppRun.start(FamousCompanySearchResultActivity.class, i);
		AppRun.settle(1000);
		List<String> texts = AppRun.texts(famous);
		assertTrue(texts.toString(), texts.contains("名企实习") && texts.contains("运维实习生") && texts.contains("管理培训生"));
		// One job title must be missing, so the list shows only part of the Store's jobs.
		assertFalse(texts.contains("Java开发工程师"));
		// Takes whichever of the first two rows holds the named job, because the order of those
		// two is not fixed.
		int row = famous.mJobListView.getItem(0).getString("jobname").equals("运维实习生") ? 0 : 1;
		CompanyDetailActivity page = company(DetailRun.open(famous, R.id.list, row));
		DetailRun.click(page, R.id.company_group_row);
		FamousGroupDetailActivity group = (FamousGroupDetailActivity) AppRun.follow(page);
		assertTrue(AppRun.texts(group).contains("云帆集团"));
	}

	@Test
	public void showsTheWorkPlaceOnTheMapWithARouteAndSharesTheJob() {
		Store store = AppRun.server().store();
		JobDetailActivity detail = DetailRun.firstRecommended();
		Map<String, String> co = store.company(DetailRun.job.getString("coid"));
		DetailRun.click(detail, R.id.job_location_layout);
		BuiltInMapActivity map = (BuiltInMapActivity) AppRun.follow(detail);
		// Two seconds, longer than other pages, for the map to load its marker and try the route.
		AppRun.settle(2000);
		List<String> texts = AppRun.texts(map);
		assertTrue(texts.toString(), texts.contains(co.get("coname")) && texts.contains(co.get("caddr")));
		// the driving route from here: the map stand-in finds none
		assertEquals(map.getString(R.string.builtin_map_not_found), ShadowToast.getTextOfLatestToast());

		DetailRun.click(detail, R.id.share);
		// DetailRun.started only peeks, so it checks which activity the share tap started without
		// consuming it.
		assertEquals(ShareActivity.class.getName(), DetailRun.started(detail));
	}
}
