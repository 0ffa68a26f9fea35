/*
 * Robolectric tests for the community editors: reply, new topic and forward. Each test seeds the
 * stub Store and walks from the trends feed or a topic to an editor with FansRun.next. It fills
 * the editor's text field, sends, and then reads back the newest row in the Store. Results that
 * real screens would hand back are delivered by hand with receiveResult: a gallery pick, and a
 * finished reply returning to its topic. The photo helper writes a small PNG for the gallery pick.
 */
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
import com.quaranor.android.pages.fans.ugc.UgcForwardTopicActivity;
import com.quaranor.android.pages.fans.ugc.UgcNewTopicActivity;
import com.quaranor.android.pages.fans.ugc.UgcRecentContactsActivity;
import com.quaranor.android.pages.fans.ugc.UgcReplyTopicActivity;
import com.quaranor.android.pages.fans.ugc.UgcSelectTargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The community's editors: reply to a topic, post a new topic with a photo, forward one with a face and an @, and the editor's checks. */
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
		// Text made only of spaces counts as empty when there is no picture.
		text.setText("   ");
		reply.findViewById(R.id.sendButton).performClick();
		assertEquals("请输入内容", FansRun.alert(reply));
		// the word counter
		text.setText("面过，流程很快");
		// The counter shows characters typed over the limit. The seven characters of this text
		// give 7 out of 200.
		assertEquals("7/200", ((TextView) reply.findViewById(R.id.strLength)).getText().toString());
		reply.findViewById(R.id.sendButton).performClick();
		AppRun.settle(1500);
		assertEquals("回复成功", AppRun.tip());
		// The reply screen reports OK to its caller, and that is what makes the topic reload its
		// replies.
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
		// Only the one followed company is offered as a target.
		assertEquals("[云帆软件有限公司]", FansRun.rows(cos, "coname").toString());
		FansRun.click(cos, "coid", "c101");
		FansRun.backTo(trends, pick);
		UgcNewTopicActivity editor = FansRun.next(trends, UgcNewTopicActivity.class);
		assertNotNull(editor);
		// a photo from the gallery, as the picker hands it back
		editor.findViewById(R.id.photoBt).performClick();
		// Choosing the gallery entry from the menu must start a pick intent, which the test then
		// answers.
		FansRun.menu("从相册选择");
		android.content.Intent gallery = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_PICK, gallery.getAction());
		// The result carries a file address to the PNG written by the photo helper.
		org.robolectric.Shadows.shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(photo(editor))));
		((EditText) editor.findViewById(R.id.faceedit)).setText("云帆的同学们好");
		editor.findViewById(R.id.sendButton).performClick();
		AppRun.settle(1500);
		assertEquals("发布成功", AppRun.tip());
		assertTrue(editor.isFinishing());
		Map<String, String> posted = store.topics.get(store.topics.size() - 1);
		// Joining four fields with bars checks them in one go: the content, type 1 for a company,
		// target c101, and author 1000001.
		assertEquals("云帆的同学们好|1|c101|1000001", posted.get("content") + "|" + posted.get("type") + "|"
				+ posted.get("objid") + "|" + posted.get("author_id"));
		// The topic's picture key must map to stored bytes, which shows the photo was uploaded.
		assertTrue(store.pictures.get(posted.get("picture")).length > 0);
	}

	/** a small picture in the app's files, as a gallery would give it */
	private static java.io.File photo(Activity a) {
		// The helper writes a 40 by 30 PNG to the app's files directory, replacing any earlier
		// file of that name. Any write error fails the test.
		java.io.File f = new java.io.File(a.getFilesDir(), "photo.png");
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return f;
	}

	@Test
	public void forwardATopicWithAFaceAndAMention() {
		Store store = FansRun.login();
		Map<String, String> t = FansRun.topic(store, "1", "c101", "1000002", "值得一看的面经");
		FansTrendsActivity trends = FansRun.start(FansTrendsActivity.class);
		FansRun.click(FansRun.list(trends, R.id.trendsListView), "id", t.get("id"));
		TopicBodyActivity body = FansRun.next(trends, TopicBodyActivity.class);
		FansRun.pageLoaded(((FansWebviewListView) FansRun.list(body, R.id.discussReplyListView)).getWebView());
		body.findViewById(R.id.forwardButton).performClick();
		UgcForwardTopicActivity forward = FansRun.next(body, UgcForwardTopicActivity.class);
		EditText text = (EditText) forward.findViewById(R.id.faceedit);
		// a face from the panel puts its text in
		forward.findViewById(R.id.faceBt).performClick();
		AppRun.settle(500);
		android.widget.GridView faces = (android.widget.GridView) forward.findViewById(R.id.emoji_content_gridview);
		assertEquals(android.view.View.VISIBLE, faces.getVisibility());
		// This clicks the first face of the panel, and its text goes into the edit field.
		faces.performItemClick(null, 0, 0);
		assertEquals("[微笑]", text.getText().toString());
		// @: the people I follow, picked and appended
		forward.findViewById(R.id.atBt).performClick();
		UgcRecentContactsActivity at = FansRun.next(forward, UgcRecentContactsActivity.class);
		DataListView people = (DataListView) at.findViewById(R.id.commonListView);
		// The mention list holds the people the account follows, here the one seeded account.
		assertEquals("[李娜]", FansRun.rows(people, "name").toString());
		FansRun.click(people, "accountid", "1000002");
		at.findViewById(R.id.rightButton).performClick();
		FansRun.backTo(forward, at);
		// The mention is appended after the face as the name with the account id in brackets.
		assertEquals("[微笑]@李娜(1000002)", text.getText().toString());
		forward.findViewById(R.id.sendButton).performClick();
		AppRun.settle(1500);
		assertEquals("转发成功", AppRun.tip());
		Map<String, String> f = store.topics.get(store.topics.size() - 1);
		// A forward is stored with type 0, its own account as the target and the original topic's
		// id in transmitid.
		assertEquals("[微笑]@李娜(1000002)|0|1000001|" + t.get("id"),
				f.get("content") + "|" + f.get("type") + "|" + f.get("objid") + "|" + f.get("transmitid"));
	}
}
