/*
 * Robolectric tests of the square and the interview screens, driven through the FansRun helpers.
 * They read the square's grid children and lists, and follow and unfollow a recommended company.
 * They also search companies across two openings of the search screen, so the history from the
 * first shows in the second. Finally they post a question, which is checked as the last topic in
 * the Store; the interview list is reached from the square and reused for both interviews.
 */
package com.quaranor.android.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Map;

import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.company.CompanyListActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewGuestInfoActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewGuestListActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewHomeActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewHostActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewListActivity;
import com.quaranor.android.pages.fans.interviews.FansInterviewQuestActivity;
import com.quaranor.android.pages.fans.square.FansCoSearchActivity;
import com.quaranor.android.pages.fans.square.SquareCardActivity;
import com.quaranor.android.pages.fans.topics.HotTopicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The square: recommended companies and teams, hot topics, company search; interviews and their questions. */
@RunWith(RobolectricTestRunner.class)
public class FansSquareTest {

	/**
	 * Follows c102 and unfollows it again, so the Store ends as it began.
	 */
	@Test
	public void squareRecommendsCompaniesAndHotTopics() {
		Store store = FansRun.login();
		SquareCardActivity square = FansRun.start(SquareCardActivity.class);
		assertTrue(AppRun.texts(square).containsAll(java.util.Arrays.asList("星河网络科技有限公司", "产品经理交流", "更多讨论")));
		// follow a recommended company from its card in the grid, then open it
		GridView cos = (GridView) square.findViewById(R.id.fans_square_flip_gridview);
		// Scans grid children by name; i then serves as both child index and item position, which
		// holds only while the grid shows from its first item.
		int i = 0;
		while (!"星河网络科技有限公司".equals(((TextView) cos.getChildAt(i).findViewById(R.id.fans_square_card_home_item_name)).getText().toString())) i++;
		// The follow button inside the item view sends the follow, not the item itself.
		cos.getChildAt(i).findViewById(R.id.fans_square_card_home_item_attention).performClick();
		AppRun.settle(1500);
		assertEquals("关注成功", AppRun.tip());
		assertTrue(FansRun.follows(store, "c102"));
		cos.getChildAt(i).findViewById(R.id.fans_square_card_home_item_attention).performClick();
		AppRun.settle(1500);
		assertFalse(FansRun.follows(store, "c102"));
		// Clicking the item as a whole opens the company's card.
		cos.performItemClick(null, i, i);
		assertNotNull(FansRun.next(square, CompanyHomeActivity.class));
		// the hot topics, and all of them
		DataListView hot = (DataListView) square.findViewById(R.id.fans_square_card_discuss_listview);
		// The link to all hot topics is itself a row of the list, found by its title.
		FansRun.click(hot, "title", "更多讨论");
		assertNotNull(FansRun.next(square, HotTopicsActivity.class));
	}

	@Test
	public void searchCompaniesWithSuggestionsAndHistory() {
		FansRun.login();
		SquareCardActivity square = FansRun.start(SquareCardActivity.class);
		square.findViewById(R.id.rightImageButton).performClick();
		FansCoSearchActivity search = FansRun.next(square, FansCoSearchActivity.class);
		EditText text = (EditText) search.findViewById(R.id.search_keywords);
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
		// One key-up Enter submits; with the field empty it raises an alert.
		text.dispatchKeyEvent(enter);
		assertEquals("请输入关键字", FansRun.alert(search));
		DataListView list = (DataListView) search.findViewById(R.id.searchResultList);
		// With no history, the list holds a single placeholder row under coname.
		assertEquals("[暂无搜索历史]", FansRun.rows(list, "coname").toString());
		// Typing alone, after a settle, replaces the placeholder with matching suggestions.
		text.setText("云");
		AppRun.settle(1500);
		assertEquals("[云帆软件有限公司]", FansRun.rows(list, "coname").toString());
		// Opening a suggested company records it, so the next search screen lists it as history.
		FansRun.click(list, "coid", "c101");
		assertNotNull(FansRun.next(search, CompanyHomeActivity.class));

		// next time: the history, and a search by keywords
		square.findViewById(R.id.rightImageButton).performClick();
		search = FansRun.next(square, FansCoSearchActivity.class);
		assertEquals("[云帆软件有限公司]", FansRun.rows((DataListView) search.findViewById(R.id.searchResultList), "coname").toString());
		text = (EditText) search.findViewById(R.id.search_keywords);
		text.setText("有限公司");
		// Enter with keywords opens a company list instead of suggestions.
		text.dispatchKeyEvent(enter);
		CompanyListActivity found = FansRun.next(search, CompanyListActivity.class);
		DataListView rows = FansRun.list(found, R.id.commonListView);
		assertTrue(rows.getDataCount() > 1);
		// The title shows the result count in brackets, for example "(3)" for three rows.
		assertTrue(AppRun.texts(found).contains("(" + rows.getDataCount() + ")"));
	}

	@Test
	public void interviewWithGuestsAndHostAndAQuestion() {
		Store store = FansRun.login();
		SquareCardActivity square = FansRun.start(SquareCardActivity.class);
		square.findViewById(R.id.fans_square_card_home_more_img).performClick();
		FansInterviewListActivity list = FansRun.next(square, FansInterviewListActivity.class);
		DataListView interviews = FansRun.list(list, R.id.commonListView);
		assertEquals("[从开发转产品经理, 资深HR谈面试技巧]", FansRun.rows(interviews, "title").toString());
		FansRun.click(interviews, "id", "i301");
		FansInterviewHomeActivity home = FansRun.next(list, FansInterviewHomeActivity.class);
		assertTrue(AppRun.texts(home).containsAll(java.util.Arrays.asList("从开发转产品经理", "进行中", "欢迎大家来提问，今晚八点开始回答。")));
		// one guest: his page at once
		FansRun.grid(home, "嘉宾");
		// Compare i302 below, whose two guests open FansInterviewGuestListActivity instead of one
		// guest's page.
		assertTrue(AppRun.texts(FansRun.next(home, FansInterviewGuestInfoActivity.class)).contains("陈晨"));
		FansRun.grid(home, "主持人");
		assertTrue(AppRun.texts(FansRun.next(home, FansInterviewHostActivity.class)).contains("周华"));

		// a question
		home.findViewById(R.id.rightButton).performClick();
		FansInterviewQuestActivity ask = FansRun.next(home, FansInterviewQuestActivity.class);
		((EditText) ask.findViewById(R.id.faceedit)).setText("产品经理要懂技术吗？");
		ask.findViewById(R.id.sendButton).performClick();
		AppRun.settle(1500);
		assertEquals("发布成功", AppRun.tip());
		// The new question is the last entry of store.topics, saved as a topic of type 3 on
		// interview i301.
		Map<String, String> q = store.topics.get(store.topics.size() - 1);
		assertEquals("产品经理要懂技术吗？|3|i301", q.get("content") + "|" + q.get("type") + "|" + q.get("objid"));

		// a finished interview with two guests: their list, and no more questions
		FansRun.click(interviews, "id", "i302");
		home = FansRun.next(list, FansInterviewHomeActivity.class);
		FansRun.grid(home, "嘉宾");
		FansInterviewGuestListActivity guests = FansRun.next(home, FansInterviewGuestListActivity.class);
		assertEquals(2, FansRun.list(guests, R.id.commonListView).getDataCount());
		home.findViewById(R.id.rightButton).performClick();
		// A finished interview answers the question button with an alert.
		assertEquals("访谈已结束，不能再提问", FansRun.alert(home));
	}
}
