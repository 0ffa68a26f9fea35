/*
 * Exercises the job detail activity reached through DetailRun. It covers paging with
 * mJobPageFlipView, applying and favouriting, the resume-match pages behind the right button,
 * sharing by SMS and the report form. Results are checked in the screen texts from AppRun.texts,
 * in tips and TipDialogActivity intents, and in the Store's applies, favorites and reports lists.
 * jobid() and has() read DetailRun.job, so they work only after a job has been opened. Tests that
 * set store.paid or remove apply records restore them in finally blocks.
 */
package com.quaranor.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.jobdetail.InformCompanyActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobdetail.KnowThyselfNotBuyActivity;
import com.quaranor.android.pages.jobdetail.KnowThyselfResumeMatchActivity;
import com.quaranor.android.pages.jobrecommend.JobRecommendListActivity;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.views.dialog.TipDialogActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.Store;

/** A job's detail from a list: paging, applying, favourites, the resume match, sharing and reporting the job. */
@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

	@Test
	public void opensAJobFromTheListAndPagesThroughTheList() {
		AppRun.server();
		DetailRun.login();
		JobRecommendListActivity list = DetailRun.recommended();
		// Keeps the first two rows, because the detail pages through the list's rows in list
		// order.
		DataItemDetail first = list.mJobListView.getItem(0), second = list.mJobListView.getItem(1);
		JobDetailActivity detail = DetailRun.open(list, R.id.list, 0);
		List<String> texts = AppRun.texts(detail);
		assertTrue(texts.toString(), texts.contains(first.getString("jobname")));
		assertTrue(texts.contains(first.getString("coname")));
		detail.mJobPageFlipView.setCurrentItem(1);
		AppRun.settle(1500);
		// Moving to page index 1 shows the second row's job.
		assertEquals(1, detail.mJobPageFlipView.getPageCurrentIndex());
		assertTrue(AppRun.texts(detail).contains(second.getString("jobname")));
	}

	@Test
	public void aJobNoLongerOfferedShowsTheServersMessage() {
		AppRun.server();
		JobRecommendListActivity list = DetailRun.recommended();
		// A job id the Store has no job for: the detail opens and shows the server's message
		// instead of a job.
		JobDetailActivity.showJobInfo(list, "499999");
		JobDetailActivity detail = (JobDetailActivity) AppRun.follow(list);
		assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("该职位已过期或不存在"));
	}

	@Test
	public void appliesToTheJobAndKeepsItAsAFavourite() {
		Store store = AppRun.server().store();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		String jobid = jobid();
		DetailRun.click(detail, R.id.job_apply_button);
		assertTrue(has(store.applies, jobid));
		assertEquals("申请成功", AppRun.tip());
		Button apply = (Button) detail.findViewById(R.id.job_apply_button);
		// After applying, the apply button is disabled and shows the already-applied text.
		assertFalse(apply.isEnabled());
		assertEquals(detail.getString(R.string.searchresult_job_apply_button_hasapply), apply.getText().toString());
		DetailRun.click(detail, R.id.job_favorite_layout);
		assertTrue(has(store.favorites, jobid));
		// Adding the favourite disables its row, so the same job cannot be added twice.
		assertFalse(detail.findViewById(R.id.job_favorite_layout).isEnabled());
	}

	@Test
	public void applyingAgainMarksTheJobAppliedAndSaysSo() {
		Store store = AppRun.server().store();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		// applied meanwhile elsewhere: the list still shows it open
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("accountid", UserCoreInfo.getAccountid());
		a.put("jobid", jobid());
		a.put("userid", "3000001");
		a.put("senddate", "2024-03-01 10:00:00");
		// The apply record goes straight into the Store, so only the server knows of it.
		store.applies.add(a);
		DetailRun.click(detail, R.id.job_apply_button);
		DetailRun.dialog(detail, "您已申请过该职位");
		// The server's already-applied answer also disables the button.
		assertFalse(detail.findViewById(R.id.job_apply_button).isEnabled());
	}

	@Test
	public void applyWithoutResumeOffersToCreateOneAndLoggedOutAsksToLogIn() {
		AppRun.server();
		// A new e-mail account with an empty user name has no resume yet.
		UserCoreInfo.setUserLoginInfo(ApiUser.register_byemail("noresume@example.com", "", "abcdef"));
		JobDetailActivity detail = DetailRun.firstRecommended();
		DetailRun.click(detail, R.id.job_apply_button);
		TipDialogActivity dialog = DetailRun.dialog(detail, detail.getString(R.string.job_related_tips_when_apply_has_no_resume_create_now));
		// The dialog's left button leads to creating the first resume.
		DetailRun.click(dialog, R.id.tv_msg_remind_left);
		assertEquals(ResumeFirstCreateActivity.class.getName(), DetailRun.started(detail));

		// After logout the same tap asks for a login instead.
		UserCoreInfo.userLogout();
		JobDetailActivity again = DetailRun.firstRecommended();
		DetailRun.click(again, R.id.job_apply_button);
		DetailRun.dialog(again, again.getString(R.string.usermanager_login_tips_should_login));
	}

	@Test
	public void resumeMatchShowsTheNotBoughtPageUnpaid() {
		AppRun.server();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		DetailRun.click(detail, R.id.rightButton);
		Activity page = AppRun.follow(detail);
		assertTrue(page instanceof KnowThyselfNotBuyActivity);
		List<String> texts = AppRun.texts(page);
		// The unpaid page ends with a sentence about the match rate.
		assertTrue(texts.toString(), texts.get(texts.size() - 1).startsWith("你的简历与该职位的匹配度为"));
	}

	@Test
	public void resumeMatchShowsEachItemAndTheCompetitionWhenPaid() {
		StubServer server = AppRun.server();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		// Applies first, so the paid competition page has this user's delivery to count.
		DetailRun.click(detail, R.id.job_apply_button);
		// Set after the apply and reset in finally, so other tests see the unpaid behaviour.
		server.store().paid = true;
		try {
			DetailRun.click(detail, R.id.rightButton);
			KnowThyselfResumeMatchActivity page = (KnowThyselfResumeMatchActivity) AppRun.follow(detail);
			DataListView items = (DataListView) page.findViewById(R.id.myResumeInfoList);
			// Nine match items. Row 3 is the work location with 100 percent and the company's
			// area.
			assertEquals(9, items.getDataCount());
			DataItemDetail area = items.getItem(3);
			assertEquals("工作地点 100 上海", area.getString("name") + " " + area.getInt("percent") + " " + area.getString("company_msg"));
			page.findViewById(R.id.common_detail_right_btn).performClick();
			AppRun.settle(1500);
			List<String> texts = AppRun.texts(page);
			// The third text is a count pair such as 12/30, matched only as digits, slash, digits.
			assertTrue(texts.toString(), texts.get(2).matches("\\d+/\\d+") && texts.contains("学历") && texts.contains("本科"));
		} finally {
			server.store().paid = false;
		}
	}

	/** a job not applied for: the competition answers no deliveries and no items */
	@Test
	public void competitionOfAJobNotAppliedForSaysSo() {
		Store store = AppRun.server().store();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		// Collects this user's applies to the job first and removes them after the loop, so the
		// list is not changed while it is being iterated.
		List<Map<String, String>> mine = new java.util.ArrayList<Map<String, String>>();
		// Holds the Store's monitor while reading and editing applies.
		synchronized (store) {
			for (Map<String, String> r : store.applies) {
				if (r.get("jobid").equals(jobid()) && r.get("accountid").equals(UserCoreInfo.getAccountid())) mine.add(r);
			}
			store.applies.removeAll(mine);
		}
		store.paid = true;
		try {
			DetailRun.click(detail, R.id.rightButton);
			KnowThyselfResumeMatchActivity page = (KnowThyselfResumeMatchActivity) AppRun.follow(detail);
			page.findViewById(R.id.common_detail_right_btn).performClick();
			AppRun.settle(1500);
			List<String> texts = AppRun.texts(page);
			assertTrue(texts.toString(), texts.contains("你还未申请该职位") && texts.contains("0/0"));
		} finally {
			store.paid = false;
			synchronized (store) {
				// Puts the removed records back, so later tests see the applies as before.
				store.applies.addAll(mine);
			}
		}
	}

	/** 分享: the SMS gets the job, its company and the link to the job's page */
	@Test
	public void sharesTheJobBySms() {
		AppRun.server();
		JobDetailActivity detail = DetailRun.firstRecommended();
		DetailRun.click(detail, R.id.share);
		ShareActivity share = (ShareActivity) AppRun.follow(detail);
		((GridView) share.findViewById(R.id.share_dialog_gridview)).performItemClick(null, 4, 4);
		AppRun.settle(500);
		String sms = shadowOf(share).getNextStartedActivity().getStringExtra("sms_body");
		// The body is the job name, a hyphen, the company name, then a link that ends in the job
		// page for this job id.
		assertTrue(sms, sms.startsWith(DetailRun.job.getString("jobname") + "-" + DetailRun.job.getString("coname") + " http://")
				&& sms.endsWith("/api/job/job_page.php?jobid=" + jobid()));
	}

	@Test
	public void reportsTheJobAfterCheckingItsFields() {
		Store store = AppRun.server().store();
		DetailRun.login();
		JobDetailActivity detail = DetailRun.firstRecommended();
		DetailRun.click(detail, R.id.job_inform_job);
		InformCompanyActivity inform = (InformCompanyActivity) AppRun.follow(detail);
		EditText content = (EditText) inform.findViewById(R.id.inform_company_content);
		EditText phone = (EditText) inform.findViewById(R.id.inform_company_phone);
		EditText email = (EditText) inform.findViewById(R.id.inform_conform_email);
		// Submitting checks the fields in order: content, then phone, then e-mail presence, then
		// e-mail format. Each dialog is finished before the next try.
		DetailRun.click(inform, R.id.rightButton);
		DetailRun.dialog(inform, inform.getString(R.string.company_inform_tips_no_content)).finish();
		// Types 250 characters, and the field keeps 200, which the counter shows as 200/200.
		content.setText(new String(new char[250]).replace('\0', '假'));
		assertEquals(200, content.length());
		assertTrue(AppRun.texts(inform).contains("200/200"));
		phone.setText("");
		DetailRun.click(inform, R.id.rightButton);
		DetailRun.dialog(inform, inform.getString(R.string.company_inform_tips_phone)).finish();
		phone.setText("021-55556666");
		email.setText("");
		DetailRun.click(inform, R.id.rightButton);
		DetailRun.dialog(inform, inform.getString(R.string.company_inform_tips_email)).finish();
		email.setText("not-an-address");
		DetailRun.click(inform, R.id.rightButton);
		DetailRun.dialog(inform, "邮箱格式不正确").finish();
		content.setText("要求先交培训费");
		email.setText("me@example.com");
		DetailRun.click(inform, R.id.rightButton);
		assertEquals("举报成功，我们会尽快核实处理", AppRun.tip());
		assertTrue(inform.isFinishing());
		// The newest report is the last one in store.reports.
		Map<String, String> r = store.reports.get(store.reports.size() - 1);
		assertEquals(jobid() + " 要求先交培训费 me@example.com", r.get("jobid") + " " + r.get("description") + " " + r.get("email"));
		// the contacts of the last report are filled in next time
		DetailRun.click(detail, R.id.job_inform_job);
		Activity next = AppRun.follow(detail);
		assertEquals("021-55556666", ((EditText) next.findViewById(R.id.inform_company_phone)).getText().toString());
		assertEquals("me@example.com", ((EditText) next.findViewById(R.id.inform_conform_email)).getText().toString());
	}

	/**
	 * The id of the job last opened through DetailRun.
	 */
	private static String jobid() {
		return DetailRun.job.getString("jobid");
	}

	/**
	 * True when a record has this job for the account currently logged in, not a fixed account id.
	 */
	private static boolean has(List<Map<String, String>> list, String jobid) {
		for (Map<String, String> r : list) {
			if (r.get("jobid").equals(jobid) && r.get("accountid").equals(UserCoreInfo.getAccountid())) return true;
		}
		return false;
	}
}
