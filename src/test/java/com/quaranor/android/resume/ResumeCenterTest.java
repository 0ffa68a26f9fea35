/*
 * Drives the resume centre and its settings, rename, copy, preview and first-resume screens
 * through the ResumeRun helpers together with AppRun. Each test first logs in a named user, opens
 * the centre and acts on it. Screen text is then compared with the resume maps the stub server
 * holds, read by id through ResumeRun.resume. Dialogs are read and confirmed through
 * ResumeRun.dialog, message and yes, and AppRun.follow turns a screen an activity started into a
 * running one.
 */
package com.quaranor.android.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.pages.resumecenter.home.ResumeHomeActivity;
import com.quaranor.android.ui.ShowPreViewResumeWebPageActivity;
import com.quaranor.android.util.AppLanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/** The resume center: browse my resumes, switch language, refresh; no resume offers the first resume. */
@RunWith(RobolectricTestRunner.class)
public class ResumeCenterTest {

	@Test
	public void browsesMyResumeWithItsParts() {
		// The "test" user's resume supplies the name, company, education and salary lines checked
		// below.
		ResumeRun.login("test");
		Activity center = ResumeRun.center();
		List<String> texts = AppRun.texts(center);
		assertTrue(texts.toString(), texts.contains("我的简历"));
		assertTrue(texts.toString(), texts.contains("张三"));
		assertTrue(texts.toString(), texts.contains("云帆软件有限公司"));
		assertTrue(texts.toString(), texts.contains("本科 | 计算机科学与技术"));
		assertTrue(texts.toString(), texts.contains("1-1.5万/月"));
	}

	/** My resume's pages (opened after the first resume and by a copy) show the resume. */
	@Test
	public void theResumePagesShowMyResume() {
		ResumeRun.login("test");
		// The home screen is started directly, not through the centre, and needs only the login.
		Activity home = AppRun.start(ResumeHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResumeHomeActivity.class));
		AppRun.settle(1500);
		List<String> texts = AppRun.texts(home);
		assertTrue(texts.toString(), texts.contains("我的简历"));
	}

	@Test
	public void switchesTheResumeToEnglishAndBack() {
		ResumeRun.login("test");
		Activity center = ResumeRun.center();
		// topview_right_view toggles the language: the first tap switches AppLanguageUtil away
		// from zh-CN and shows the English job title.
		center.findViewById(R.id.topview_right_view).performClick();
		AppRun.settle(1500);
		assertFalse(AppLanguageUtil.isZH_CN());
		assertTrue(AppRun.texts(center).toString(), AppRun.texts(center).contains("Software Engineer"));
		// The second tap switches back, so the Chinese job title shows again.
		center.findViewById(R.id.topview_right_view).performClick();
		AppRun.settle(1500);
		assertTrue(AppLanguageUtil.isZH_CN());
		assertTrue(AppRun.texts(center).contains("软件工程师"));
	}

	@Test
	public void refreshBumpsTheUpdateTime() {
		ResumeRun.login("test");
		Activity center = ResumeRun.center();
		// Setting an old update date on the server's resume makes any change done by refresh
		// visible.
		ResumeRun.resume("3000001").put("lastupdate", "2024-03-01");
		center.findViewById(R.id.resume_home_refresh).performClick();
		AppRun.settle(1000);
		String now = ResumeRun.resume("3000001").get("lastupdate");
		assertFalse(now.equals("2024-03-01"));
		// The tip text is the success phrase followed directly by the new date the server stored.
		assertTrue(AppRun.texts(center).toString(), AppRun.texts(center).contains("简历刷新成功" + now));
	}

	@Test
	public void noResumeOffersTheFirstResume() {
		// The "nocv" user has no resume, so the centre opens its confirm dialog at once.
		ResumeRun.login("nocv");
		Activity center = ResumeRun.center();
		Activity confirm = ResumeRun.dialog(center);
		assertEquals(center.getString(R.string.resume_home_confirm_no_resume), ResumeRun.message(confirm));
		ResumeRun.yes(confirm);
		// Confirming finishes the centre and starts the first-resume screen with its basic-info
		// list.
		assertTrue(center.isFinishing());
		Activity first = AppRun.follow(center);
		assertTrue(first instanceof ResumeFirstCreateActivity);
		assertNotNull(first.findViewById(R.id.resumeBasicList));
	}

	@Test
	public void settingsRenameSetOpennessAndKeepQuickApply() {
		// loginWithResume returns the id of the resume the settings act on.
		String id = ResumeRun.loginWithResume("set1");
		Activity settings = ResumeRun.settings(ResumeRun.center());
		settings.findViewById(R.id.resume_settings_resume_name).performClick();
		Activity rename = AppRun.follow(settings);
		((EditText) rename.findViewById(R.id.resume_rename_edit)).setText("技术简历");
		// Saving the new name shows a tip; back then returns to settings, whose title now carries
		// the new name.
		ResumeRun.save(rename);
		assertEquals("简历名称已修改", AppRun.tip());
		ResumeRun.back(settings, rename);
		assertEquals("技术简历", ResumeRun.resume(id).get("resumename"));
		assertTrue(AppRun.texts(settings).contains("技术简历设置"));

		settings.findViewById(R.id.resume_settings_openness).performClick();
		// Picking openness option index 2 stores openstatus "3" on the server and shows the
		// matching label.
		ResumeRun.option(2);
		assertEquals("3", ResumeRun.resume(id).get("openstatus"));
		assertTrue(AppRun.texts(settings).contains("不公开"));

		settings.findViewById(R.id.resume_settings_apply_shortcut).performClick();
		AppRun.settle(800);
		// With quick apply not yet set, the apply_shortcut tap sets it to "1" and shows the tip
		// from resources.
		assertEquals(settings.getString(R.string.resume_home_reply_resume), AppRun.tip());
		assertEquals("1", ResumeRun.resume(id).get("isquickapply"));
	}

	@Test
	public void settingsCreateFromThisOneMoveQuickApplyAndDelete() {
		String id = ResumeRun.loginWithResume("set2");
		Activity center = ResumeRun.center();
		Activity settings = ResumeRun.settings(center);
		settings.findViewById(R.id.resume_settings_create_resume).performClick();
		// create_resume opens a copy screen with a default name; saving and going back finishes
		// the settings screen.
		Activity paste = AppRun.follow(settings);
		assertTrue(AppRun.texts(paste).contains("我的简历一"));
		ResumeRun.save(paste);
		ResumeRun.back(settings, paste);
		assertTrue(settings.isFinishing());
		// The copy is the last resume in the server's list and keeps the name field but not quick
		// apply ("0").
		Map<String, String> copy = ResumeRun.server.store().resumes.get(ResumeRun.server.store().resumes.size() - 1);
		assertEquals("[我的简历一, 张三, 0]", ResumeRun.fields(copy, "resumename", "name", "isquickapply"));
		assertTrue(AppRun.texts(center).contains("我的简历一"));

		// A new settings screen is opened because the previous one finished after the copy.
		settings = ResumeRun.settings(center);
		settings.findViewById(R.id.resume_settings_apply_shortcut).performClick();
		AppRun.settle(1000);
		assertEquals("设置成功", AppRun.tip());
		// On a resume that has quick apply, the same tap clears it to "0" and shows a different
		// tip.
		assertEquals("0", ResumeRun.resume(id).get("isquickapply"));
		settings.findViewById(R.id.resume_settings_delete_resume).performClick();
		Activity confirm = ResumeRun.dialog(settings);
		assertEquals("确定要删除简历：我的简历", ResumeRun.message(confirm));
		ResumeRun.yes(confirm);
		assertEquals("简历已删除", AppRun.tip());
		// After the confirmed delete the server no longer returns the resume, and its company line
		// leaves the centre.
		assertEquals(null, ResumeRun.resume(id));
		assertFalse(AppRun.texts(center).contains("云帆软件有限公司"));
	}

	@Test
	public void previewsAndSendsThePdfByEmail() throws Exception {
		ResumeRun.login("test");
		Activity center = ResumeRun.center();
		center.findViewById(R.id.resume_home_preview).performClick();
		Activity preview = AppRun.follow(center);
		assertTrue(preview instanceof ShowPreViewResumeWebPageActivity);
		// The first WebView on the preview screen loads the preview page for the resume's user id.
		WebView web = ResumeRun.all(preview, WebView.class).get(0);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("/resume/preview_resume.php?userid=3000001&"));
		// The page-finished callback is called by hand because the shadow WebView never finishes a
		// load itself.
		shadowOf(web).getWebViewClient().onPageFinished(web, url); // the page has loaded
		preview.findViewById(R.id.rightImageButton).performClick();
		Activity confirm = ResumeRun.dialog(preview);
		assertEquals(preview.getString(R.string.resume_preview_email_resume_tip), ResumeRun.message(confirm));
		ResumeRun.yes(confirm);
		AppRun.settle(1500);
		// The started intent wraps the ACTION_SEND intent under EXTRA_INTENT, as a chooser does,
		// so the send intent is unpacked from it.
		Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(pdf.getPath().endsWith("我的简历.pdf"));
		// The file's first four bytes, read as ISO-8859-1, must be the "%PDF" header every PDF
		// file starts with.
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(pdf.getPath())) {
			in.read(head);
		}
		assertEquals("%PDF", new String(head, "ISO-8859-1"));
	}
}
