/*
 * Drives the first-resume wizard end to end under Robolectric for a user with a bound mobile and
 * no resume. The resume center's dialog leads to the create screen, whose basic, education, work
 * and intention steps each save to the stub server before the next step begins. After each step
 * the test reads the stub store back through ResumeRun.fields and parts, so most assertions check
 * what reached the server. The education and intention helpers fill those two steps the same way
 * in both tests. The second test checks that a repeated slide request landing on the intention
 * step keeps that step's picks.
 */
package com.quaranor.android.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.PresenterManager;
import com.cysanix.lib_v2.wheel.WheelView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.views.AutoScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The first resume, in four steps, as a user without a resume gets it from the resume center. */
@RunWith(RobolectricTestRunner.class)
public class ResumeFirstTest {

	@Test
	public void createsTheFirstResumeInFourSteps() {
		// The bindmobilephone flag and the mobile number set here are what the basic step's saved
		// record carries as mobilephone, asserted below.
		AppRun.server().store().addUser("first1", "first1@example.com", "13900000011", "123456").put("bindmobilephone", "1");
		ResumeRun.login("first1");
		Activity center = ResumeRun.center();
		// A user without a resume gets a dialog on opening the center, and confirming it is what
		// starts the create screen followed next.
		ResumeRun.yes(ResumeRun.dialog(center));
		Activity first = AppRun.follow(center);
		assertTrue(first instanceof ResumeFirstCreateActivity);
		ResumeRun.type(first, R.string.resume_basicinfo_title_name, "李四");
		// The work-year dialog is confirmed without turning its wheel, so whatever it shows first
		// is kept.
		ResumeRun.tap(first, R.string.resume_basicinfo_title_workyear);
		ShadowDialog.getLatestDialog().findViewById(R.id.settingButton).performClick();
		ResumeRun.tap(first, R.string.resume_basicinfo_title_address);
		ResumeRun.choose(first, "上海");
		first.findViewById(R.id.resume_first_basic_next).performClick();
		AppRun.settle(1000);
		// The created resume is taken as the last record in the store's resume list, and its
		// userid then keys every part lookup below.
		Map<String, String> resume = ResumeRun.server.store().resumes.get(ResumeRun.server.store().resumes.size() - 1);
		String id = resume.get("userid");
		assertEquals("[李四, 13900000011, 020000]", ResumeRun.fields(resume, "name", "mobilephone", "location"));

		education(first);
		assertEquals("[2012-09, 2016-06, 上海大学, 0101]",
				ResumeRun.fields(ResumeRun.parts(id, "eduexp").get(0), "timefrom", "timeto", "schoolname", "major"));

		ResumeRun.tap(first, R.string.resume_workinfo_title_starttime);
		ResumeRun.month(2016, 7);
		ResumeRun.type(first, R.string.resume_traininginfo_title_company, "远山网络");
		ResumeRun.tap(first, R.string.resume_traininginfo_title_post);
		ResumeRun.choose(first, "计算机/互联网", "软件工程师");
		ResumeRun.describe(first, R.string.resume_traininginfo_title_workdesc, "负责网站开发。");
		first.findViewById(R.id.resume_first_work_done).performClick();
		AppRun.settle(1000);
		assertEquals("[2016-07, 远山网络, 软件工程师, 负责网站开发。]",
				ResumeRun.fields(ResumeRun.parts(id, "workexp").get(0), "timefrom", "coname", "position", "workdesc"));

		intention(first);
		// After the intention step, the last of the four, the record's complete field reads 1.
		assertEquals("[020000, 0106, 05, 1]", ResumeRun.fields(resume, "expectarea", "expectfunc", "expectsalary", "complete"));
		Activity done = ResumeRun.dialog(first);
		assertEquals("简历已保存，现在就去搜索职位吧", ResumeRun.message(done));
		ResumeRun.yes(done);
		// back hands the dialog's result to the create screen, which then starts the home screen
		// that follow picks up next.
		ResumeRun.back(first, done);
		PresenterManager.getInstance().mPresenters.clear(); // the first center has finished: the system destroys it
		Activity home = AppRun.follow(first);
		assertTrue(String.valueOf(home), home instanceof FragmentContainer);
		AppRun.settle(1000);
		assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("李四"));
	}

	@Test
	public void aSlideThatStartsAndEndsOnTheIntentionStepKeepsItsPicks() {
		AppRun.server().store().addUser("first2", "first2@example.com", "13900000012", "123456").put("bindmobilephone", "1");
		ResumeRun.login("first2");
		Activity center = ResumeRun.center();
		ResumeRun.yes(ResumeRun.dialog(center));
		Activity first = AppRun.follow(center);
		ResumeRun.type(first, R.string.resume_basicinfo_title_name, "王五");
		ResumeRun.tap(first, R.string.resume_basicinfo_title_workyear);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheelView)).select(999); // the last: no work experience
		ShadowDialog.getLatestDialog().findViewById(R.id.settingButton).performClick();
		ResumeRun.tap(first, R.string.resume_basicinfo_title_address);
		ResumeRun.choose(first, "上海");
		first.findViewById(R.id.resume_first_basic_next).performClick();
		AppRun.settle(1000);
		education(first);
		// The title's right button is tapped to leave the work step unfilled, and the dialog it
		// raises is confirmed.
		first.findViewById(R.id.resume_right_title).performClick();
		Activity skip = ResumeRun.dialog(first);
		ResumeRun.yes(skip);
		// the answer comes back and the page slides to the intention step; while it slides, the slide is asked
		// for again (as a second save of the work step does): it starts and ends on the intention step
		shadowOf(first).receiveResult(skip.getIntent(), shadowOf(skip).getResultCode(), shadowOf(skip).getResultIntent());
		((AutoScrollLayout) first.findViewById(R.id.autoScroll)).snapToScreen(3);
		AppRun.settle(1000);
		intention(first);
		Map<String, String> resume = ResumeRun.server.store().resumes.get(ResumeRun.server.store().resumes.size() - 1);
		// Only the name and intention fields are checked, since the work step was skipped.
		assertEquals("[王五, 020000, 0106, 05]", ResumeRun.fields(resume, "name", "expectarea", "expectfunc", "expectsalary"));
	}

	/** fills the education step (上海大学, 2012-09 to 2016-06, 计算机科学与技术) and goes on */
	private static void education(Activity first) {
		// Each tap opens the month dialog before ResumeRun.month runs, because month works on
		// whatever dialog is showing last.
		ResumeRun.tap(first, R.string.resume_eduinfo_title_fromtime);
		ResumeRun.month(2012, 9);
		ResumeRun.tap(first, R.string.resume_eduinfo_title_timeto);
		ResumeRun.month(2016, 6);
		ResumeRun.type(first, R.string.resume_eduinfo_title_schoolname, "上海大学");
		ResumeRun.tap(first, R.string.resume_eduinfo_title_majorname);
		ResumeRun.choose(first, "工学", "计算机科学与技术");
		first.findViewById(R.id.resume_first_edu_next).performClick();
		AppRun.settle(1000);
	}

	/** fills the intention step (上海, 软件工程师, 1-1.5万/月) and saves it */
	private static void intention(Activity first) {
		ResumeRun.tap(first, R.string.resume_intentinfo_title_expectarea);
		ResumeRun.choose(first, "上海");
		ResumeRun.tap(first, R.string.resume_intentinfo_title_expectfunc);
		ResumeRun.choose(first, "计算机/互联网", "软件工程师");
		ResumeRun.tap(first, R.string.resume_intentinfo_title_expectsalary);
		ResumeRun.choose(first, "1-1.5万/月");
		// Clicking done sends the step to the server, and the settle gives the answer time to
		// arrive before the caller reads the store.
		first.findViewById(R.id.resume_first_intention_done).performClick();
		AppRun.settle(1000);
	}
}
