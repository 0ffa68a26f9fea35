/*
 * Checks the user centre, its lists of applications, HR letters and campus notices against the
 * stub server's seeded data. Each test builds a server through MyRun, passing true where the user
 * must reach the centre and false where the home's tile should ask to log in. The tests add
 * applications with MyRun.applied, open screens directly with AppRun.start or by following the
 * activity that a click started, and compare the screen's texts with the store. Only the resume
 * refresh changes store data and checks it afterwards; the other tests read the store.
 */
package com.quaranor.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.hrmessage.HRMessagesActivity;
import com.quaranor.android.pages.hrmessage.SchoolJobInfoActivity;
import com.quaranor.android.pages.hrmessage.SchoolMessagesActivity;
import com.quaranor.android.pages.jobapply.JobApplyListActivity;
import com.quaranor.android.pages.jobapply.SchoolApplyListActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.my51job.My51JobActivity;
import com.quaranor.android.views.dialog.TipDialogActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The user's centre: its counts and lists, the applications, HR letters and campus notices. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

	/** The home's tile, the centre with the user's counts from the server; refreshing the resume there. */
	@Test
	public void homeTileOpensTheCentreWithMyCountsAndRefreshesMyResume() {
		StubServer server = MyRun.server(true);
		MyRun.applied(server, "400001");
		Activity my = AppRun.follow(MyRun.homeTile("isMain51job"));
		assertTrue(my instanceof My51JobActivity);
		AppRun.settle(1000);
		List<String> texts = AppRun.texts(my);
		// The expected HR count comes from the store's letters whose accountid is MyRun.ME, so it
		// follows the seeded data.
		int hr = Store.all(server.store().hrMessages, "accountid", MyRun.ME).size();
		// Each count is the text right after its label; the single application added above gives
		// "(1)".
		assertEquals("(1)", texts.get(texts.indexOf("申请记录") + 1));
		assertEquals("(" + hr + ")", texts.get(texts.indexOf("HR来信") + 1));
		assertTrue(texts.containsAll(java.util.Arrays.asList("屏蔽企业", "薪酬查询", "刷新简历")));

		Map<String, String> resume = Store.find(server.store().resumes, "userid", "3000001");
		// Sets an old date on the user's resume, so that the refresh from the bottom list's first
		// row must change it.
		resume.put("lastupdate", "2024-03-01");
		MyRun.click(my, R.id.my51job_bottom_list, 0);
		AppRun.settle(1000);
		assertNotEquals("2024-03-01", resume.get("lastupdate"));
		// The refresh must also show a non-empty tip.
		assertTrue(AppRun.tip(), AppRun.tip().length() > 0);
	}

	/** Logged out, the centre's tile asks to log in first. */
	@Test
	public void theCentreAsksToLogInFirst() {
		MyRun.server(false);
		Activity home = MyRun.homeTile("isMain51job");
		Activity next = AppRun.follow(home);
		assertTrue(next instanceof TipDialogActivity);
		assertEquals(home.getString(R.string.usermanager_login_tips_should_login), MyRun.text(next));
	}

	/** The applied jobs with their count, the campus applications behind the top-right button; a row opens its job. */
	@Test
	public void myApplicationsAndCampusApplications() {
		StubServer server = MyRun.server(true);
		MyRun.applied(server, "400001");
		MyRun.applied(server, "400010");
		Activity my = AppRun.start(My51JobActivity.class, null);
		MyRun.click(my, R.id.my51job_top_list, 0);
		Activity list = AppRun.follow(my);
		assertTrue(list instanceof JobApplyListActivity);
		List<String> texts = AppRun.texts(list);
		// Of the two applications, only the one for 400001 is counted and listed here; the one for
		// 400010 shows only in the campus list.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("(1)", "Java开发工程师", "云帆软件有限公司", "1人申请", "排名第1")));
		assertFalse(texts.contains("管理培训生"));
		MyRun.click(list, R.id.listview, 0);
		// Reads the next started intent straight from the shadow and checks only its class,
		// without starting the job page.
		assertEquals(JobDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		list.findViewById(R.id.rightButton).performClick();
		Activity campus = AppRun.follow(list);
		assertTrue(campus instanceof SchoolApplyListActivity);
		texts = AppRun.texts(campus);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("你共申请过1个校园职位", "管理培训生", "星河网络科技有限公司")));
		// the company has viewed the resume since
		assertTrue(texts.contains("企业已查看简历"));
	}

	/** With no applications the list says so and offers no campus button. */
	@Test
	public void noApplicationsSaysSoAndOffersNoCampusButton() {
		MyRun.server(true);
		Activity list = AppRun.start(JobApplyListActivity.class, null);
		assertTrue(AppRun.texts(list).contains("暂无申请记录"));
		assertFalse(list.findViewById(R.id.rightButton).isShown());
	}

	/** The HR letters (read: the red dot goes), then the campus notices and a notice's page. */
	@Test
	public void hrLettersAndCampusNotices() {
		StubServer server = MyRun.server(true);
		MyRun.applied(server, "400010");
		UserCoreInfo.setNotifyHRMessage(true);
		Activity my = AppRun.start(My51JobActivity.class, null);
		MyRun.click(my, R.id.my51job_top_list, 2);
		Activity letters = AppRun.follow(my);
		assertTrue(letters instanceof HRMessagesActivity);
		assertTrue(AppRun.texts(letters).containsAll(java.util.Arrays.asList("以下是企业HR发给你的信件", "云帆软件有限公司",
				"您好，您的简历已通过初筛，请留意面试通知。", "汇达投资管理有限公司")));
		assertFalse(UserCoreInfo.hasNotifyHRMessage());

		letters.findViewById(R.id.rightButton).performClick();
		Activity notices = AppRun.follow(letters);
		assertTrue(notices instanceof SchoolMessagesActivity);
		assertTrue(AppRun.texts(notices).toString(), AppRun.texts(notices).contains("宣讲会：复旦大学 光华楼报告厅"));
		MyRun.click(notices, R.id.listview, 0);
		Activity page = AppRun.follow(notices);
		assertTrue(page instanceof SchoolJobInfoActivity);
		assertTrue(AppRun.texts(page).contains("宣讲会详情"));
		// The notice page's web view must have loaded the detail address for talk 800001.
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.resume_preview_webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/api/user/campus_notify_detail.php?talkid=800001"));
	}

	/** Without campus applications the HR letters offer no campus button and the notices list is empty. */
	@Test
	public void noCampusApplicationsMeansNoCampusButtonAndNoNotices() {
		MyRun.server(true);
		Activity letters = AppRun.start(HRMessagesActivity.class, null);
		// With no campus applications, the top-right button stays hidden.
		assertFalse(letters.findViewById(R.id.rightButton).isShown());
		Activity notices = AppRun.start(SchoolMessagesActivity.class, null);
		assertTrue(AppRun.texts(notices).contains("暂无校园来信"));
	}
}
