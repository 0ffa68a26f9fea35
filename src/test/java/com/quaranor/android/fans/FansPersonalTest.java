/*
 * Robolectric tests that walk the community screens opened from my card and my message box through
 * the FansRun helpers. Each one clicks a row or grid item, takes the screen that click started
 * with next, and checks both what that screen shows and what the shared Store holds. Changes to
 * the Store are undone by a second toggle or in a finally block, and list writes are made inside
 * synchronized (store).
 */
package com.quaranor.android.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.company.CompanyListActivity;
import com.quaranor.android.pages.fans.personal.FansListActivity;
import com.quaranor.android.pages.fans.personal.FansMessageActivity;
import com.quaranor.android.pages.fans.personal.FansResumeTrendActivity;
import com.quaranor.android.pages.fans.personal.FansUserCardActivity;
import com.quaranor.android.pages.fans.personal.MyCardActivity;
import com.quaranor.android.pages.fans.personal.MyCardEditActivity;
import com.quaranor.android.pages.fans.personal.MyReplyListActivity;
import com.quaranor.android.pages.fans.team.TeamCardActivity;
import com.quaranor.android.pages.fans.team.TeamIntroduceActivity;
import com.quaranor.android.pages.fans.team.TeamListActivity;
import com.quaranor.android.pages.fans.topics.FansTrendsActivity;
import com.quaranor.android.pages.fans.util.task.FansNewTrendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** Cards (mine, another user's, a company's, a team's), their lists, follow and join, editing my profile; my messages. */
@RunWith(RobolectricTestRunner.class)
public class FansPersonalTest {

	/** clicks a follow / join button: the tip it gave, its new text, whether the server has me following objid */
	private static String toggle(Store store, TextView button, String objid) {
		// settle lets the follow request finish before the tip, the label and the Store are read.
		button.performClick();
		AppRun.settle(1500);
		// For a followed user this returns "已取消关注|+ 关注|false": the unfollow tip, the button
		// offering to follow again, and no follow record left.
		return AppRun.tip() + "|" + button.getText() + "|" + FansRun.follows(store, objid);
	}

	/**
	 * The seeded user starts out following 1000002 and c101 and inside t201, so each first toggle
	 * leaves and the second restores the Store.
	 */
	@Test
	public void followAndJoinFromTheCardsAndTheirLists() {
		Store store = FansRun.login();
		MyCardActivity card = FansRun.start(MyCardActivity.class);
		// my fans: 李娜, whose card shows her topics and a follow button
		FansRun.grid(card, "粉丝");
		// next returns null if the click started another screen, so a wrong navigation fails as a
		// null pointer on the next line.
		FansListActivity fans = FansRun.next(card, FansListActivity.class);
		DataListView fansList = FansRun.list(fans, R.id.commonListView);
		assertEquals("[李娜]", FansRun.rows(fansList, "username").toString());
		// click adds the list's header count to the row's index, and throws with the field's
		// values listed when no row matches.
		FansRun.click(fansList, "accountid", "1000002");
		FansUserCardActivity lina = FansRun.next(fans, FansUserCardActivity.class);
		assertTrue(FansRun.rows(FansRun.list(lina, R.id.discussListView), "content").contains("今天完成了一个新产品的上线"));
		TextView button = (TextView) lina.findViewById(R.id.attention_button);
		assertEquals("已取消关注|+ 关注|false", toggle(store, button, "1000002"));
		assertEquals("关注成功|取消关注|true", toggle(store, button, "1000002"));

		// the company I follow: its card with its topics and fans
		FansRun.grid(card, "公司");
		CompanyListActivity cos = FansRun.next(card, CompanyListActivity.class);
		FansRun.click(FansRun.list(cos, R.id.commonListView), "coid", "c101");
		CompanyHomeActivity co = FansRun.next(cos, CompanyHomeActivity.class);
		assertTrue(FansRun.rows(FansRun.list(co, R.id.discussListView), "content").contains("云帆软件春季招聘开始啦，欢迎投递研发岗位！"));
		button = (TextView) co.findViewById(R.id.attention_button);
		assertEquals("已取消关注|+ 关注|false", toggle(store, button, "c101"));
		assertEquals("关注成功|取消关注|true", toggle(store, button, "c101"));
		FansRun.grid(co, "粉丝");
		FansListActivity coFans = FansRun.next(co, FansListActivity.class);
		// After the re-follow, the seeded user test is listed among c101's fans.
		assertEquals("[李娜, test]", FansRun.rows(FansRun.list(coFans, R.id.commonListView), "username").toString());

		// the team I joined: its card with its topics and members; quit and join again
		FansRun.grid(card, "小组");
		TeamListActivity teams = FansRun.next(card, TeamListActivity.class);
		FansRun.click(FansRun.list(teams, R.id.commonListView), "teamid", "t201");
		TeamCardActivity team = FansRun.next(teams, TeamCardActivity.class);
		assertTrue(FansRun.rows(FansRun.list(team, R.id.discussListView), "content").contains("分享一份Java并发编程的学习笔记"));
		button = (TextView) team.findViewById(R.id.attention_button);
		// Teams use join and quit wording, yet membership is read from the same follow records as
		// users and companies.
		assertEquals("已退出圈子|加入|false", toggle(store, button, "t201"));
		assertEquals("已加入圈子|退出|true", toggle(store, button, "t201"));
		FansRun.grid(team, "小组介绍");
		assertTrue(AppRun.texts(FansRun.next(team, TeamIntroduceActivity.class)).contains("交流Java开发与面试经验。"));
		FansRun.grid(team, "成员");
		FansListActivity members = FansRun.next(team, FansListActivity.class);
		assertEquals("[李娜, test]", FansRun.rows(FansRun.list(members, R.id.commonListView), "username").toString());
	}

	/**
	 * The record is copied first and restored in finally, so a failed assertion still leaves the
	 * seeded profile for other tests.
	 */
	@Test
	public void myProfileEditedWithItsChecks() {
		Store store = FansRun.login();
		// me is the Store's own map for the user, so the app's save is seen directly in it.
		Map<String, String> me = Store.find(store.users, "accountid", "1000001");
		Map<String, String> saved = new HashMap<String, String>(me);
		try {
			MyCardActivity card = FansRun.start(MyCardActivity.class);
			card.findViewById(R.id.userInfoLayout).performClick();
			MyCardEditActivity edit = FansRun.next(card, MyCardEditActivity.class);
			EditText name = (EditText) edit.findViewById(R.id.username);
			assertEquals("test", name.getText().toString());
			name.setText("");
			edit.findViewById(R.id.rightButton).performClick();
			// The alert is read with no settle, so the empty name is refused before any request.
			assertEquals("昵称不能为空", FansRun.alert(edit));
			// a private profile hides my company too
			CheckBox open = (CheckBox) edit.findViewById(R.id.userinfo_isopen);
			CheckBox company = (CheckBox) edit.findViewById(R.id.userinfo_iscompany);
			assertTrue(open.isChecked() && company.isChecked());
			// Unchecking open must at once uncheck company and make it unclickable, before
			// anything is saved.
			open.performClick();
			assertFalse(company.isChecked() || company.isClickable());
			name.setText("小张");
			edit.findViewById(R.id.rightButton).performClick();
			AppRun.settle(1500);
			assertEquals("保存成功", AppRun.tip());
			assertTrue(edit.isFinishing());
			// Both boxes end unchecked, so both flags are saved as 0 along with the new name.
			assertEquals("小张|0|0", me.get("fansname") + "|" + me.get("fansopenstatus") + "|" + me.get("showcomp"));
			assertTrue(AppRun.texts(card).contains("小张"));

			// nothing changed: it closes without asking the server
			card.findViewById(R.id.userInfoLayout).performClick();
			edit = FansRun.next(card, MyCardEditActivity.class);
			// The record is changed behind the open screen. A save request would write 小张 back, so
			// the value surviving shows none was sent.
			me.put("fansname", "别的名字");
			edit.findViewById(R.id.rightButton).performClick();
			AppRun.settle(500);
			assertTrue(edit.isFinishing());
			assertEquals("别的名字", me.get("fansname"));
		} finally {
			// Refilling the same map keeps the object that store.users holds; giving me a new map
			// would not reach the Store.
			me.clear();
			me.putAll(saved);
		}
	}

	@Test
	public void anotherUsersProfileAndAPrivateOneRefused() {
		Store store = FansRun.login();
		// A follow from 1000003 to the seeded user makes 1000003 appear in my fans list; it is
		// removed in finally.
		Map<String, String> f = new HashMap<String, String>(Map.of("accountid", "1000003", "type", "user", "objid", "1000001"));
		synchronized (store) {
			store.follows.add(f);
		}
		try {
			MyCardActivity card = FansRun.start(MyCardActivity.class);
			FansRun.grid(card, "粉丝");
			FansListActivity fans = FansRun.next(card, FansListActivity.class);
			DataListView list = FansRun.list(fans, R.id.commonListView);
			FansRun.click(list, "accountid", "1000003");
			FansUserCardActivity wang = FansRun.next(fans, FansUserCardActivity.class);
			assertTrue(AppRun.texts(wang).contains("王强"));
			wang.findViewById(R.id.userInfoLayout).performClick();
			// 1000003's profile is private, so tapping the info area raises this alert.
			assertEquals("对方设置了资料保密，无法查看", FansRun.alert(wang));

			// The fans screen stays open behind, so its list is clicked again and next reads what
			// fans started.
			FansRun.click(list, "accountid", "1000002");
			FansUserCardActivity lina = FansRun.next(fans, FansUserCardActivity.class);
			lina.findViewById(R.id.userInfoLayout).performClick();
			MyCardEditActivity profile = FansRun.next(lina, MyCardEditActivity.class);
			assertTrue(AppRun.texts(profile).containsAll(java.util.Arrays.asList("李娜的资料", "北京", "产品经理", "星河网络科技有限公司")));
			// Another user's profile opens in the edit screen, but read-only: the name field takes
			// no focus.
			assertFalse(((EditText) profile.findViewById(R.id.username)).isFocusable());
		} finally {
			synchronized (store) {
				store.follows.remove(f);
			}
		}
	}

	/**
	 * Clicks a box row by title and returns the list of the MyReplyListActivity it opens, the
	 * screen behind the first four rows.
	 */
	private static DataListView open(FansMessageActivity box, DataListView rows, String title) {
		FansRun.click(rows, "title", title);
		return FansRun.list(FansRun.next(box, MyReplyListActivity.class), R.id.commonListView);
	}

	@Test
	public void theBoxWithItsCountsAndListsAndMyReplyDeleted() {
		Store store = FansRun.login();
		// A reply written by me, with an id from newId, so the sent list has one to delete.
		Map<String, String> reply = new HashMap<String, String>(Map.of("id", store.newId(), "noticeid", "6003",
				"replyid", "", "author_id", "1000001", "author_type", "0", "content", "我先回复一下", "createdate", "2024-03-11 09:00:00"));
		synchronized (store) {
			store.replies.add(reply);
		}
		// the counts come from the unread check that the trends tab starts
		ReflectionHelpers.setStaticField(FansNewTrendManager.class, "mNewTrendManager", null);
		FansRun.start(FansTrendsActivity.class);
		FansMessageActivity box = FansRun.start(FansMessageActivity.class);
		DataListView rows = (DataListView) box.findViewById(R.id.fans_person_message_listview);
		assertEquals("[我的讨论, 我的回复, 收到的回复, 发出的回复, 简历动态]", FansRun.rows(rows, "title").toString());
		// each count is what its list holds unread, all of it here
		java.util.List<String> counts = FansRun.rows(rows, "value");
		DataListView atTopics = open(box, rows, "我的讨论");
		assertTrue(FansRun.rows(atTopics, "content").contains("请问云帆的面试流程是怎样的？@test(1000001)"));
		DataListView atReplies = open(box, rows, "我的回复");
		assertTrue(FansRun.rows(atReplies, "content").contains("@test(1000001) 你也来看看"));
		DataListView received = open(box, rows, "收到的回复");
		assertTrue(FansRun.rows(received, "content").contains("可以看看云帆软件的职位"));
		// Each of the first three counts equals its list's size, for example a list of 2 rows
		// against the value "2".
		assertEquals(counts.subList(0, 3), java.util.Arrays.asList(String.valueOf(atTopics.getDataCount()),
				String.valueOf(atReplies.getDataCount()), String.valueOf(received.getDataCount())));
		// read: their counts are gone
		assertEquals("[, , , 0]", FansRun.rows(rows, "value").subList(0, 4).toString());

		// my sent replies: delete one, after asking
		DataListView sent = open(box, rows, "发出的回复");
		assertTrue(FansRun.rows(sent, "content").contains("我先回复一下"));
		// Clicking the row shows the operation menu; confirm then checks the question and presses
		// the dialog's left button.
		FansRun.click(sent, "id", reply.get("id"));
		FansRun.menu("删除");
		// sent's context is the MyReplyListActivity holding it, the screen that asked for the
		// dialog.
		FansRun.confirm((android.app.Activity) sent.getContext(), "确定要删除这条回复吗？");
		assertNull(Store.find(store.replies, "id", reply.get("id")));
		assertFalse(FansRun.rows(sent, "content").contains("我先回复一下"));

		// resume trends: the companies that saw my resume, each opening its card
		FansRun.click(rows, "title", "简历动态");
		FansResumeTrendActivity trends = FansRun.next(box, FansResumeTrendActivity.class);
		DataListView cos = FansRun.list(trends, R.id.commonListView);
		assertTrue(AppRun.texts(trends).contains("以下是你简历的最新动态"));
		// The fifth count equals the number of companies listed.
		assertEquals(counts.get(4), String.valueOf(cos.getDataCount()));
		FansRun.click(cos, "coid", "c102");
		assertTrue(AppRun.texts(FansRun.next(trends, CompanyHomeActivity.class)).contains("星河网络科技有限公司"));
		assertEquals("", FansRun.rows(rows, "value").get(4));
	}
}
