/*
 * Drives the resume-views screen and the company blocking screens under Robolectric against the
 * stub server that MyRun.server prepares, with the seeded user's blocked companies cleared and the
 * user unpaid. Each case is chosen by changing the server's Store directly (the paid flag, removed
 * resume views, cleared blocks), and results are read both from the screens' texts and back from
 * the store. Moves between screens go through AppRun.follow for the activity just started and
 * MyRun.back to hand a result to the parent, while alerts are read with MyRun.dialog and
 * MyRun.text.
 */
package com.quaranor.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.addedservices.ServiceDetailsActivity;
import com.quaranor.android.pages.companyblacklist.CoShieldHomeActivity;
import com.quaranor.android.pages.companyblacklist.CoShieldListActivity;
import com.quaranor.android.pages.companyblacklist.CompanyBlackListActivity;
import com.quaranor.android.pages.jobdetail.CompanyDetailActivity;
import com.quaranor.android.pages.my51job.My51JobActivity;
import com.quaranor.android.pages.resumeviewed.ResumeViewedActivity;
import com.quaranor.android.pages.resumeviewed.ResumeViewedTipsManager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** Who viewed my resume and the check for new views; the companies I block, one by one or by keyword. */
@RunWith(RobolectricTestRunner.class)
public class ViewedAndBlockedTest {

	/** Unpaid: the count of views, the newest one only, and the offer to buy the service; a row opens its company. */
	@Test
	public void unpaidISeeTheNewestViewAndTheOfferToBuy() {
		MyRun.server(true);
		// homeTile clicks the home tile whose item has "isMainWho" set, and follow returns the
		// screen that the click started.
		Activity viewed = AppRun.follow(MyRun.homeTile("isMainWho"));
		assertTrue(viewed instanceof ResumeViewedActivity);
		List<String> texts = AppRun.texts(viewed);
		// Unpaid, the header counts all three views of the seeded user while the list below holds
		// just one row.
		assertTrue(texts.toString(), texts.contains("最近共有3家企业查看过你的简历，开通服务看全部，了解详情。"));
		assertTrue(texts.contains("星河网络科技有限公司"));
		assertEquals(1, ((DataListView) viewed.findViewById(R.id.my51job_resumeviewed_list)).getDataCount());
		TextView offer = find(viewed.getWindow().getDecorView(), "开通简历查看服务可看到全部记录，立即购买。");
		Spanned link = (Spanned) offer.getText();
		// The purchase link is a ClickableSpan inside the offer's text, so its onClick is called
		// directly with the offer view, and the shadow then yields the intent it started.
		link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(offer);
		Intent buy = shadowOf(viewed).getNextStartedActivity();
		assertEquals(ServiceDetailsActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("谁看过我的简历", ((DataItemDetail) buy.getParcelableExtra("mItem")).getString("servicename"));

		// Row 0 is the single row shown to an unpaid user, and its company id c102 is the one the
		// intent must carry.
		MyRun.click(viewed, R.id.my51job_resumeviewed_list, 0);
		Intent company = shadowOf(viewed).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("c102", company.getStringExtra("companyId"));
	}

	/** Paid (set by the test only), every view shows and no offer. */
	@Test
	public void paidISeeEveryView() {
		// The flag is set only after server(true) returns, because that call resets paid to false;
		// setting it earlier would be undone.
		MyRun.server(true).store().paid = true;
		Activity viewed = AppRun.start(ResumeViewedActivity.class, null);
		List<String> texts = AppRun.texts(viewed);
		assertEquals(3, ((DataListView) viewed.findViewById(R.id.my51job_resumeviewed_list)).getDataCount());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("星河网络科技有限公司", "东方数据服务有限公司")));
		assertFalse(texts.contains("开通简历查看服务可看到全部记录，立即购买。"));
	}

	/** Paid, with no view yet: the no-record row and the tip that no one has looked. */
	@Test
	public void noViewShowsTheNoRecordRow() {
		StubServer server = MyRun.server(true);
		server.store().paid = true;
		// The user's views are taken out and kept in mine, so the finally block can put the same
		// rows back even if an assertion fails.
		List<Map<String, String>> mine = Store.all(server.store().resumeViews, "accountid", MyRun.ME);
		server.store().resumeViews.removeAll(mine);
		try {
			Activity viewed = AppRun.start(ResumeViewedActivity.class, null);
			List<String> texts = AppRun.texts(viewed);
			assertTrue(texts.toString(), texts.contains("暂无企业查看你的简历"));
			assertTrue(texts.toString(), texts.contains("最近还没有企业查看你的简历，完善简历可以提高关注度，了解详情。"));
		} finally {
			server.store().resumeViews.addAll(mine);
		}
	}

	/** Any screen checks for new views: a new one sets the red dot, which seeing the list clears. */
	@Test
	public void aNewViewSetsTheRedDotUntilISeeTheList() {
		MyRun.server(true);
		// The tips manager is reset and the flag cleared first, so the dot can only be set by the
		// check that starting the centre runs.
		ResumeViewedTipsManager.resetDataWhenUserLogout();
		UserCoreInfo.setNotifyResumeViewed(false);
		AppRun.start(My51JobActivity.class, null);
		assertTrue(UserCoreInfo.hasNotifyResumeViewed());
		AppRun.start(ResumeViewedActivity.class, null);
		assertFalse(UserCoreInfo.hasNotifyResumeViewed());
		// Once the list has been seen, resetting and starting the centre again must leave the dot
		// off.
		ResumeViewedTipsManager.resetDataWhenUserLogout();
		AppRun.start(My51JobActivity.class, null);
		assertFalse(UserCoreInfo.hasNotifyResumeViewed());
	}

	/** My blocked companies: a company opens, a keyword has none to open; in edit mode a row is unblocked, or the refusal shown. */
	@Test
	public void myBlockedCompaniesOpenAndUnblock() {
		StubServer server = MyRun.server(true);
		// One entry by company id and one by keyword, so the list shows a company name row and a
		// plain keyword row.
		ApiUser.set_shieldco("c101");
		ApiUser.set_shieldco("投资");
		Activity my = AppRun.start(My51JobActivity.class, null);
		MyRun.click(my, R.id.my51job_top_list, 3);
		Activity list = AppRun.follow(my);
		assertTrue(list instanceof CompanyBlackListActivity);
		assertTrue(AppRun.texts(list).containsAll(java.util.Arrays.asList("云帆软件有限公司", "投资")));
		// Row 1 is the keyword entry, which has no company to open; only a tip is shown.
		MyRun.click(list, R.id.company_ignore_list, 1);
		assertEquals(list.getString(R.string.my51job_shield_show_detail_tip), AppRun.tip());
		MyRun.click(list, R.id.company_ignore_list, 0);
		Intent company = shadowOf(list).getNextStartedActivity();
		assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("c101", company.getStringExtra("companyId"));

		// The right button switches the list to edit mode, where each row's arrow asks to unblock
		// it.
		list.findViewById(R.id.rightButton).performClick();
		AppRun.settle(300);
		((ListView) list.findViewById(R.id.company_ignore_list)).getChildAt(0).findViewById(R.id.arrow).performClick();
		Activity confirm = MyRun.dialog();
		assertEquals(list.getString(R.string.my51job_shield_confirm_delete), MyRun.text(confirm));
		// The left button of the alert confirms; the store must then hold only the keyword entry.
		confirm.findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(1000);
		List<Map<String, String>> left = Store.all(server.store().blockedCompanies, "accountid", MyRun.ME);
		assertEquals(1, left.size());
		assertEquals("投资", left.get(0).get("cokey"));
		assertFalse(AppRun.texts(list).contains("云帆软件有限公司"));

		// unblocked meanwhile elsewhere: the server's refusal is shown
		MyRun.clear(server.store().blockedCompanies);
		((ListView) list.findViewById(R.id.company_ignore_list)).getChildAt(0).findViewById(R.id.arrow).performClick();
		// The list still shows the keyword, but the store is empty, so the server refuses and its
		// message comes in a new alert.
		MyRun.dialog().findViewById(R.id.tv_msg_remind_left).performClick();
		AppRun.settle(1000);
		assertEquals("该企业不在屏蔽列表中", MyRun.text(MyRun.dialog()));
	}

	/** A keyword: empty is refused; found companies are listed and saved; the first page shows it. */
	@Test
	public void blockCompaniesByKeyword() {
		StubServer server = MyRun.server(true);
		Activity home = AppRun.start(CoShieldHomeActivity.class, null);
		home.findViewById(R.id.add_exp).performClick();
		Activity input = AppRun.follow(home);
		// Saving with the keyword field still empty shows an alert instead of searching.
		input.findViewById(R.id.rightButton).performClick();
		assertEquals(input.getString(R.string.my51job_shield_add_empty), MyRun.text(MyRun.dialog()));
		((EditText) input.findViewById(R.id.job_shield_add_edit)).setText("软件");
		input.findViewById(R.id.rightButton).performClick();
		Activity found = AppRun.follow(input);
		assertTrue(found instanceof CoShieldListActivity);
		assertTrue(AppRun.texts(found).toString(), AppRun.texts(found).containsAll(java.util.Arrays.asList("云帆软件有限公司", "保存")));
		// Saving the found list stores the keyword itself as cokey, not the ids of the companies
		// found.
		found.findViewById(R.id.rightButton).performClick();
		AppRun.settle(1000);
		List<Map<String, String>> mine = Store.all(server.store().blockedCompanies, "accountid", MyRun.ME);
		assertEquals(1, mine.size());
		assertEquals("软件", mine.get(0).get("cokey"));
		// Handed the result, the input screen finishes itself, and the first page then shows the
		// new keyword.
		MyRun.back(found, input);
		assertTrue(input.isFinishing());
		MyRun.back(input, home);
		assertTrue(AppRun.texts(home).contains("软件"));
	}

	/** Five entries are the most: the first page refuses a sixth, and so does the server. */
	@Test
	public void atMostFiveBlocked() {
		MyRun.server(true);
		// Five keywords fill the list; after that, a new company gets -1 from the stub server and
		// a repeat of an existing keyword gets -2.
		for (int i = 0; i < 5; i++) assertFalse(ApiUser.set_shieldco("关键词" + i).hasError);
		assertEquals(-1, ApiUser.set_shieldco("c101").statusCode);
		assertEquals(-2, ApiUser.set_shieldco("关键词0").statusCode);
		Activity home = AppRun.start(CoShieldHomeActivity.class, null);
		home.findViewById(R.id.add_exp).performClick();
		// The first page refuses the sixth entry itself with an alert before any input screen
		// opens.
		assertEquals(home.getString(R.string.my51job_shield_add_max_count_tip), MyRun.text(MyRun.dialog()));
	}

	/**
	 * Depth-first search from v that returns the first TextView whose whole text equals text,
	 * checking a view before its children, or null when none matches.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		}
		return null;
	}
}
