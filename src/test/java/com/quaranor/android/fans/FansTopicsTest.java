/*
 * Robolectric tests that run the community screens against the in-process stub server held in a
 * Store. Each test signs in with FansRun.login, seeds topic rows through FansRun.topic, and starts
 * a screen. It then acts on views and checks two things: the rows the lists render, and the Store
 * records that the app's requests changed. Screens opened from one another are picked up with
 * FansRun.next. AppRun.settle is called after each action that talks to the server so its answer
 * is in before anything is checked. The last test feeds raw touch events to the pull-to-refresh
 * frame through the pull helper.
 */
package com.quaranor.android.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.fans.FansHomeActivity;
import com.quaranor.android.pages.fans.topics.FansTrendsActivity;
import com.quaranor.android.pages.fans.topics.FansWebviewListView;
import com.quaranor.android.pages.fans.topics.HotTopicsActivity;
import com.quaranor.android.pages.fans.topics.MyFavoriteTopicsActivity;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.pages.fans.ugc.UgcSelectTargetActivity;
import com.quaranor.android.pages.fans.util.task.FansNewTrendManager;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** Community home, topic feeds and hot topics, one topic with its replies, collections. */
@RunWith(RobolectricTestRunner.class)
public class FansTopicsTest {

	@Test
	public void homeOpensWithFourTabsAndUnreadBadges() {
		// The signed-in account here is 1000001. The replies page address and the collection rows
		// below both carry that id.
		Store store = FansRun.login();
		// FansRun.topic takes the type, target id, author id and content. Type 2 goes with the
		// team id t201 and type 1 with the company id c101, matching the fields the post test
		// reads back.
		FansRun.topic(store, "2", "t201", "1000002", "圈子里的新话题");
		// Written by another account, this topic mentions 1000001, which gives the message badge
		// something to count.
		FansRun.topic(store, "1", "c101", "1000002", "@test(1000001) 一起来看看");
		// the count manager is one per process: a new one for this test's main looper
		org.robolectric.util.ReflectionHelpers.setStaticField(FansNewTrendManager.class, "mNewTrendManager", null);
		// Home must exist before the trends screen so that the badge counts have a place to land.
		FansHomeActivity home = FansRun.start(FansHomeActivity.class);
		assertTrue(AppRun.texts(home).containsAll(java.util.Arrays.asList("动态", "消息", "广场", "我的")));
		// the trends tab, its first page, starts the unread check that fills the home's badges every 2 minutes
		FansRun.start(FansTrendsActivity.class);
		// Advancing the paused main looper by two minutes runs every delayed task due in that
		// span. The periodic unread check therefore fires once without any real waiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
		AppRun.settle(1500);
		assertEquals(View.VISIBLE, home.mTrendPop.getVisibility());
		// The check is at least one rather than an exact number, so it holds however the seeded
		// topics are split between badges.
		assertTrue(Integer.parseInt(home.mTrendPop.getText().toString()) >= 1);
		assertEquals(View.VISIBLE, home.mMessagePop.getVisibility());
		assertTrue(Integer.parseInt(home.mMessagePop.getText().toString()) >= 1);
		// Tapping the message tab must switch the tab host and move the selected state off the
		// trends button.
		home.mMessageBt.performClick();
		assertEquals(FansHomeActivity.TAB_TAG_MY_MESSAGE, home.mFansTabHost.getCurrentTabTag());
		assertTrue(home.mMessageBt.isSelected() && !home.mTrendsBt.isSelected());
	}

	@Test
	public void feedOfFollowedCompaniesThenOfATeamWithTheHotTopicsBanner() {
		Store store = FansRun.login();
		FansRun.topic(store, "2", "t201", "1000002", "Java圈的话题");
		// This is a static, so it must be set before the controller builds the screen, or the
		// other banner type would be used.
		com.quaranor.android.constant.AppSettingStore.FANS_TRENDS_BANNER_TYPE = 0; // the banner type (switched as the screen builds): hot topics
		// The controller is kept so that pause and resume can later be driven by hand, which makes
		// the feed reload for a newly picked target.
		ActivityController<FansTrendsActivity> c = FansRun.controller(FansTrendsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FansTrendsActivity.class));
		FansTrendsActivity trends = c.get();
		DataListView feed = FansRun.list(trends, R.id.trendsListView);
		assertTrue(FansRun.rows(feed, "content").contains("云帆软件春季招聘开始啦，欢迎投递研发岗位！"));
		// Every row's sender must be the one followed company, so no other source leaks into the
		// default feed.
		assertTrue(FansRun.rows(feed, "from_name").stream().allMatch("云帆软件有限公司"::equals));

		// the banner shows the hot topics and opens their list
		assertTrue(AppRun.texts(trends).toString(), AppRun.texts(trends).contains("请问云帆的面试流程是怎样的？"));
		// The banner is found through the feed list because it sits in the list's header, not in
		// the activity layout.
		feed.findViewById(R.id.fans_trends_ads).performClick();
		HotTopicsActivity hot = FansRun.next(trends, HotTopicsActivity.class);
		assertNotNull(hot);
		assertTrue(FansRun.rows(FansRun.list(hot, R.id.commonListView), "title").contains("请问云帆的面试流程是怎样的？"));

		// the title picks what to read: the team Java技术圈
		trends.findViewById(R.id.app_title_layout).performClick();
		// Tapping the title opens the target picker, and the club tab loads the followed teams
		// from the server.
		UgcSelectTargetActivity pick = FansRun.next(trends, UgcSelectTargetActivity.class);
		pick.findViewById(R.id.fans_choice_target_club_layout).performClick();
		AppRun.settle(1500);
		DataListView teams = (DataListView) ((com.quaranor.android.views.CommonListview) pick
				.findViewById(R.id.fans_choice_target_list)).getCurrentView();
		// The first row is the fixed entry for all teams, followed by each followed team, which
		// here is the one seeded.
		assertEquals("[全部圈子, Java技术圈]", FansRun.rows(teams, "teamname").toString());
		FansRun.click(teams, "teamid", "t201");
		// Picking a row finishes the picker at once, and backTo then returns control to the trends
		// screen.
		assertTrue(pick.isFinishing());
		FansRun.backTo(trends, pick);
		// The feed only reloads for the new target when the screen comes back to the front, hence
		// the pause then resume.
		c.pause().resume();
		AppRun.settle(1500);
		assertEquals("Java技术圈", ((android.widget.TextView) trends.findViewById(R.id.app_title)).getText().toString()
				.replaceAll(".*?(Java技术圈).*", "$1"));
		assertTrue(FansRun.rows(feed, "content").contains("Java圈的话题"));
		assertTrue(FansRun.rows(feed, "from_name").stream().allMatch("Java技术圈"::equals));
	}

	@Test
	public void topicWithRepliesLikedCollectedAndMyOwnDeleted() {
		Store store = FansRun.login();
		java.util.Map<String, String> t = FansRun.topic(store, "1", "c101", "1000002", "云帆的加班多吗？");
		java.util.Map<String, String> mine = FansRun.topic(store, "1", "c101", "1000001", "我要删除的话题");
		AppRun.server(); // a fresh stack
		FansTrendsActivity trends = FansRun.start(FansTrendsActivity.class);
		DataListView feed = FansRun.list(trends, R.id.trendsListView);
		FansRun.click(feed, "id", t.get("id"));
		TopicBodyActivity body = FansRun.next(trends, TopicBodyActivity.class);
		assertTrue(AppRun.texts(body).contains("李娜"));
		FansWebviewListView replies = (FansWebviewListView) FansRun.list(body, R.id.discussReplyListView);
		// Replies come from a web page whose address carries the signed-in account id.
		assertTrue(shadowOf(replies.getWebView()).getLastLoadedUrl().contains("fans/get_topic_info.php?accountid=1000001"));
		// The Store is locked while a reply is added because the stub server reads it from its own
		// side.
		synchronized (store) {
			store.replies.add(new java.util.HashMap<String, String>(java.util.Map.of("id", store.newId(), "noticeid", t.get("id"),
					"replyid", "", "author_id", "1000002", "author_type", "0", "content", "不多，弹性工作", "createdate", "2024-03-10 11:00:00")));
		}
		// The reply is added before the page counts as loaded, so the list's fetch after loading
		// includes it.
		FansRun.pageLoaded(replies.getWebView());
		assertEquals("[不多，弹性工作]", FansRun.rows(replies, "content").toString());
		// The header count follows the rows: one reply gives a count of 1.
		assertEquals("回复(1)", replies.mTopNum.getText().toString());
		// Delete is hidden on a topic written by someone else.
		assertEquals(View.GONE, body.findViewById(R.id.deleteButton).getVisibility());

		body.findViewById(R.id.goodButton).performClick();
		AppRun.settle(1500);
		assertEquals("赞成功", AppRun.tip());
		assertEquals(1, Store.all(store.likes, "noticeid", t.get("id")).size());
		// A second like from the same account is refused with an alert instead of a tip.
		body.findViewById(R.id.goodButton).performClick();
		AppRun.settle(1500);
		assertEquals("您已经赞过了", FansRun.alert(body));

		Button collect = (Button) body.findViewById(R.id.collectButton);
		collect.performClick();
		AppRun.settle(1500);
		assertEquals("已收藏", collect.getText().toString());
		// The outer filter keeps this account's collections, and the inner one keeps those for
		// this topic, so exactly one match means one new row.
		assertEquals(1, Store.all(Store.all(store.collections, "accountid", "1000001"), "noticeid", t.get("id")).size());

		// my own topic: no like, a delete that asks first
		FansRun.click(feed, "id", mine.get("id"));
		TopicBodyActivity own = FansRun.next(trends, TopicBodyActivity.class);
		FansRun.pageLoaded(((FansWebviewListView) FansRun.list(own, R.id.discussReplyListView)).getWebView());
		// Like is hidden on a topic of your own, and delete is shown instead.
		assertEquals(View.GONE, own.findViewById(R.id.goodButton).getVisibility());
		own.findViewById(R.id.deleteButton).performClick();
		FansRun.confirm(own, "确定要删除这条讨论吗？");
		// Confirming the dialog removes the row in the Store, closes the screen and drops the row
		// from the feed.
		assertEquals(null, Store.find(store.topics, "id", mine.get("id")));
		assertTrue(own.isFinishing());
		assertFalse(FansRun.rows(feed, "id").contains(mine.get("id")));
	}

	@Test
	public void aTopicUncollectedFromMyCollectionClosesAndLeavesIt() {
		Store store = FansRun.login();
		java.util.Map<String, String> t = FansRun.topic(store, "2", "t201", "1000002", "值得收藏的面试题");
		// The collection row is seeded directly so the collection screen has exactly this topic to
		// list.
		synchronized (store) {
			store.collections.add(new java.util.HashMap<String, String>(java.util.Map.of("accountid", "1000001", "noticeid", t.get("id"))));
		}
		MyFavoriteTopicsActivity fav = FansRun.start(MyFavoriteTopicsActivity.class);
		DataListView list = FansRun.list(fav, R.id.commonListView);
		assertEquals("值得收藏的面试题", FansRun.rows(list, "content").get(0));
		FansRun.click(list, "id", t.get("id"));
		TopicBodyActivity body = FansRun.next(fav, TopicBodyActivity.class);
		FansRun.pageLoaded(((FansWebviewListView) FansRun.list(body, R.id.discussReplyListView)).getWebView());
		// Opened from the collection list, the collect button removes the topic from the
		// collection.
		body.findViewById(R.id.collectButton).performClick();
		AppRun.settle(1500);
		// un-collected from the collection list: the topic closes and leaves the list
		assertTrue(body.isFinishing());
		assertFalse(FansRun.rows(list, "id").contains(t.get("id")));
	}

	/** A short pull reloads no list, though the header was laid out at its height in between; a pull past the whole header does. */
	@Test
	public void onlyAPullPastTheWholeHeaderReloads() {
		FansRun.login();
		MyFavoriteTopicsActivity fav = FansRun.start(MyFavoriteTopicsActivity.class);
		PullToRefreshListView frame = (PullToRefreshListView) fav.findViewById(R.id.commonListView);
		// The first move goes two pixels past the touch slop so the frame treats the gesture as a
		// drag.
		int slop = ViewConfiguration.get(fav).getScaledTouchSlop();
		pull(frame, MotionEvent.ACTION_DOWN, 0);
		pull(frame, MotionEvent.ACTION_MOVE, slop + 2);
		// An offset of 18 and then 22 stays short of the header's height, even with the 200 ms in
		// between that lets the header be laid out.
		pull(frame, MotionEvent.ACTION_MOVE, 18);
		AppRun.settle(200);
		pull(frame, MotionEvent.ACTION_MOVE, 22);
		pull(frame, MotionEvent.ACTION_UP, 22);
		assertFalse(frame.isRefreshing());
		pull(frame, MotionEvent.ACTION_DOWN, 0);
		pull(frame, MotionEvent.ACTION_MOVE, slop + 2);
		// An offset of 400 is past the whole header, so releasing there must start a refresh.
		pull(frame, MotionEvent.ACTION_MOVE, 400);
		pull(frame, MotionEvent.ACTION_UP, 400);
		assertTrue(frame.isRefreshing());
	}

	/** one touch event on the frame, dy below where the gesture began */
	private static void pull(View frame, int action, float dy) {
		long now = SystemClock.uptimeMillis();
		// Each event has x fixed at 20 and y at 40 plus dy. For example, dy 22 gives y 62, so the
		// gap to the down event at y 40 is the pull length.
		MotionEvent e = MotionEvent.obtain(now, now, action, 20, 40 + dy, 0);
		frame.dispatchTouchEvent(e);
		// The event came from the shared pool through obtain, so it goes back once dispatched.
		e.recycle();
	}
}
