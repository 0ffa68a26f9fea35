package com.quaranor.android.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import com.cysanix.lib_v1.list.DataListView;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.fans.topics.FansTrendsActivity;
import com.quaranor.android.pages.fans.topics.FansWebviewListView;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.pages.fans.ugc.UgcNewTopicActivity;
import com.quaranor.android.pages.fans.ugc.UgcReplyTopicActivity;
import com.quaranor.android.pages.fans.ugc.UgcSelectTargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The community's editors: reply to a topic, post a new topic, and the editor's checks. */
@RunWith(RobolectricTestRunner.class)
public class FansUgcTest {

	@Test
	public void replyToATopicWithTheEditorsChecks() {
		Store store = FansRun.login();
		Map<String, String> t = FansRun.topic(store, "1", "c101", "1000002", "有人面过云帆吗？");
		FansTrendsActivity trends = FansRun.start(FansTrendsActivity.class);
		FansRun.click(FansRun.list(trends, R.id.trendsListView), "id", t.get("id"));
		TopicBodyActivity body = FansRun.next(trends, TopicBodyActivity.class);
		FansWebviewListView replies = (FansWebviewListView) FansRun.list(body, R.id.discussReplyListView);
		FansRun.pageLoaded(replies.getWebView());
		body.findViewById(R.id.replyButton).performClick();
		UgcReplyTopicActivity reply = FansRun.next(body, UgcReplyTopicActivity.class);
		assertNotNull(reply);

		// empty text (spaces) and no picture: refused with a tip
		EditText text = (EditText) reply.findViewById(R.id.faceedit);
		text.setText("   ");
		reply.findViewById(R.id.sendButton).performClick();
		assertEquals("请输入内容", FansRun.alert(reply));
		// the word counter
		text.setText("面过，流程很快");
		assertEquals("7/200", ((TextView) reply.findViewById(R.id.strLength)).getText().toString());
		reply.findViewById(R.id.sendButton).performClick();
		AppRun.settle(1500);
		assertEquals("回复成功", FansRun.tip());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(reply).getResultCode());
		assertEquals("面过，流程很快", Store.all(store.replies, "noticeid", t.get("id")).get(0).get("content"));
		// back on the topic, its replies reload
		org.robolectric.Shadows.shadowOf(body).receiveResult(reply.getIntent(), Activity.RESULT_OK, null);
		FansRun.pageLoaded(replies.getWebView());
		assertTrue(FansRun.rows(replies, "content").contains("面过，流程很快"));
	}

	@Test
	public void newTopicToAChosenCompany() {
		Store store = FansRun.login();
		FansTrendsActivity trends = FansRun.start(FansTrendsActivity.class);
		// the feed of all companies has no one target: the editor asks for one first
		trends.findViewById(R.id.all_tenders_forward_button).performClick();
		UgcSelectTargetActivity pick = FansRun.next(trends, UgcSelectTargetActivity.class);
		AppRun.settle(1500);
		DataListView cos = (DataListView) ((com.quaranor.android.views.CommonListview) pick
				.findViewById(R.id.fans_choice_target_list)).getCurrentView();
		assertEquals("[云帆软件有限公司]", FansRun.rows(cos, "coname").toString());
		FansRun.click(cos, "coid", "c101");
		FansRun.backTo(trends, pick);
		UgcNewTopicActivity editor = FansRun.next(trends, UgcNewTopicActivity.class);
		assertNotNull(editor);
		((EditText) editor.findViewById(R.id.faceedit)).setText("云帆的同学们好");
		editor.findViewById(R.id.sendButton).performClick();
		AppRun.settle(1500);
		assertEquals("发布成功", FansRun.tip());
		assertTrue(editor.isFinishing());
		Map<String, String> posted = store.topics.get(store.topics.size() - 1);
		assertEquals("云帆的同学们好|1|c101|1000001", posted.get("content") + "|" + posted.get("type") + "|"
				+ posted.get("objid") + "|" + posted.get("author_id"));
	}
}
