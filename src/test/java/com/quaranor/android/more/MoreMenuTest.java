/*
 * Robolectric tests for the more menu and the screens it opens: settings, about us with diagnosis,
 * the debug proxy, suggested apps, help with feedback, and skins. The more helper marks the guide
 * as seen, starts home, taps its more tile and returns the menu screen, with the server's
 * suggest-apps flag set as given. Rows are tapped by flag name through MoreRun.tapRow, and screens
 * or intents that were opened are fetched with MoreRun.open and MoreRun.next. Tests that change
 * process-wide state restore it afterwards: the debuggable flag with its cached value, and the
 * skin type.
 */
package com.quaranor.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.themore.AboutUsActivity;
import com.quaranor.android.pages.themore.AppSettingsActivity;
import com.quaranor.android.pages.themore.AppSuggestActivity;
import com.quaranor.android.pages.themore.ChangeSkinActivity;
import com.quaranor.android.pages.themore.DebugSettingsActivity;
import com.quaranor.android.pages.themore.FeedBackActivity;
import com.quaranor.android.pages.themore.FeedBackAndHelpActivity;
import com.quaranor.android.pages.themore.DiagnosisActivity;
import com.quaranor.android.pages.themore.TheMoreActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.SkinUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The "more" menu and what it leads to: settings, about us, diagnosis, debug proxy, suggested apps, help, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

	/** the home (guide already seen) and its "more" tile; the start's client_active answer (more_app) is as given */
	static TheMoreActivity more(boolean suggestApps) {
		// The flag is set before home starts, since the menu's rows are built from it.
		UserCoreInfo.setShow_suggest_apps(suggestApps);
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		Activity home = AppRun.start(AppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
		GridView grid = (GridView) home.findViewById(R.id.home_gridView);
		// Every home tile flagged as the more entry is tapped.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((DataItemDetail) grid.getAdapter().getItem(i)).getBoolean("isMainMore")) MoreRun.tapRow(grid, i);
		}
		return MoreRun.open(TheMoreActivity.class);
	}

	@Test
	public void theMenuOpensSettingsAboutUsDiagnosisAndTheGuide() {
		MoreRun.reset();
		TheMoreActivity more = more(false);
		assertTrue(AppRun.texts(more).toString(), AppRun.texts(more).contains("关于我们"));
		MoreRun.tapRow(more, R.id.more_top_list, "is_system_setting");
		assertNotNull(MoreRun.next(AppSettingsActivity.class));
		MoreRun.tapRow(more, R.id.more_bottom_list, "is_user_help");
		assertNotNull(MoreRun.next(UserHelpActivity.class));
		MoreRun.tapRow(more, R.id.more_bottom_list, "is_about_us");
		AboutUsActivity about = MoreRun.open(AboutUsActivity.class);
		// The about screen lists the phone number, and tapping its row dials it.
		assertTrue(AppRun.texts(about).contains("400-000-0000"));
		MoreRun.tapRow(about, R.id.aboutList_linkInfor, "is_tel");
		assertEquals("tel:400-000-0000", MoreRun.next(Intent.ACTION_DIAL).getDataString());
		MoreRun.tapRow(about, R.id.aboutList_linkInfor, "diagnosis");
		DiagnosisActivity diagnosis = MoreRun.open(DiagnosisActivity.class);
		AppRun.settle(2000);
		// the server is probed: its row follows the "server" title
		List<String> rows = AppRun.texts(diagnosis);
		// The status row comes right after the server title. If the title is at index k, the row
		// checked is k plus 1 and must begin with the text for normal.
		assertTrue(rows.toString(), rows.get(rows.indexOf("服务器通信") + 1).startsWith("正常"));
	}

	@Test
	public void pushAutoDeliverAndClearCacheAreSet() {
		Store store = MoreRun.reset();
		// The server holds push as on for this device, so the toggle must start checked.
		store.pushSettings.put(DeviceUtil.getUUID(), "1");
		AppCoreInfo.getCacheDB().setStrValue("CACHE_TEST", "k", "cached text");
		AppSettingsActivity settings = AppRun.start(AppSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class));
		View push = ((ViewGroup) settings.findViewById(R.id.more_push_list)).getChildAt(0).findViewById(R.id.checkbox);
		assertTrue(((ToggleButton) push).getChecked());
		// Switching push off is only local until the screen is left.
		push.performClick();
		AppRun.settle(500);
		View deliver = ((ViewGroup) settings.findViewById(R.id.more_deliver_list)).getChildAt(0).findViewById(R.id.checkbox);
		// The current value is read first so the check holds whichever way auto-deliver starts.
		boolean autoDeliver = UserCoreInfo.hasAutoDeliver();
		deliver.performClick();
		AppRun.settle(500);
		assertEquals(!autoDeliver, UserCoreInfo.hasAutoDeliver());
		// clearing the cache asks first
		MoreRun.tapRow((AdapterView<?>) settings.findViewById(R.id.more_setting_list), 0);
		assertEquals(settings.getString(R.string.themore_accountsetting_clear_msg), MoreRun.dialog());
		MoreRun.answer(true);
		assertEquals(settings.getString(R.string.themore_accountsetting_clear_cache), AppRun.tip());
		assertEquals("", AppCoreInfo.getCacheDB().getStrValue("CACHE_TEST", "k"));
		// leaving saves the changed push setting on the server
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.settle(1500);
		assertEquals("0", store.pushSettings.get(DeviceUtil.getUUID()));
		assertFalse(UserCoreInfo.hasAcceptPush());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void debugBuildsSetAProxy() throws Exception {
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// AppUtil caches whether debugging is allowed, so the cache is cleared to make the new
		// flag count.
		Field cached = AppUtil.class.getDeclaredField("mAllowDebug");
		cached.setAccessible(true);
		// The debug row only shows when the application is marked debuggable.
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		cached.set(null, null);
		try {
			MoreRun.reset();
			TheMoreActivity more = more(false);
			MoreRun.tapRow(more, R.id.more_top_list, "is_debug_setting");
			DebugSettingsActivity debug = MoreRun.open(DebugSettingsActivity.class);
			((EditText) debug.findViewById(R.id.http_host)).setText("10.0.2.2");
			((EditText) debug.findViewById(R.id.http_port)).setText("8888");
			debug.findViewById(R.id.rightButton).performClick();
			// Saving applies the host and port straight away as the debug proxy.
			assertEquals("10.0.2.2", AppUtil.getDebugProxyHttpHost().getHostName());
			assertEquals(8888, AppUtil.getDebugProxyHttpHost().getPort());
			assertTrue(debug.isFinishing());
		} finally {
			// The flag and the cached value are both reset so later tests see a build that is not
			// debuggable.
			info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
			cached.set(null, null);
		}
	}

	@Test
	public void suggestedAppsComeFromTheServer() {
		MoreRun.reset();
		// True makes the center list include the suggested apps row.
		TheMoreActivity more = more(true);
		MoreRun.tapRow(more, R.id.more_center_list, "is_app_suggest");
		AppSuggestActivity apps = MoreRun.open(AppSuggestActivity.class);
		AppRun.settle(1000);
		assertTrue(AppRun.texts(apps).toString(), AppRun.texts(apps).contains("应届生的求职助手"));
		// The first suggested app opens in the app's web page screen, while the second is handed
		// to the system.
		MoreRun.tapRow((AdapterView<?>) apps.findViewById(R.id.other_app_list), 0);
		assertEquals("http://app.jobsite.example/campus", MoreRun.next(ShowWebPageActivity.class).getStringExtra("URL"));
		MoreRun.tapRow((AdapterView<?>) apps.findViewById(R.id.other_app_list), 1);
		assertEquals("http://app.jobsite.example/career", MoreRun.next(Intent.ACTION_VIEW).getDataString());
	}

	/** the help page of the menu links to the feedback form, which sends type, content, contact and a photo */
	@Test
	public void helpPageLeadsToFeedbackThatIsSent() throws Exception {
		Store store = MoreRun.reset();
		MoreRun.login();
		TheMoreActivity more = more(false);
		MoreRun.tapRow(more, R.id.more_center_list, "is_feedback_help");
		FeedBackAndHelpActivity help = MoreRun.open(FeedBackAndHelpActivity.class);
		WebView web = (WebView) help.findViewById(R.id.resume_preview_webview);
		// The help page is the server's redirect page at position 6.
		assertTrue(web.getUrl(), web.getUrl().contains("util/redirect_url.php?position=6"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sampleapp://show_feedback_form");
		AppRun.settle(500);
		FeedBackActivity form = MoreRun.open(FeedBackActivity.class);
		((EditText) form.findViewById(R.id.advice_content)).setText("搜索结果能按距离排序吗？");
		((EditText) form.findViewById(R.id.advice_user_contact_way)).setText("13800138000");
		((ViewGroup) form.findViewById(R.id.type_viewgroup)).getChildAt(0).performClick();
		// a photo picked from the gallery
		form.findViewById(R.id.photo_image).performClick();
		// Entry 1 of the photo menu is the gallery, which is started for a result.
		MoreRun.tapRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.dlv_operation_select), 1);
		// The started intent is needed so the result can be matched back to its request.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		// A 200 by 100 blue PNG in the cache directory plays the part of the gallery's picture.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		form.findViewById(R.id.rightButton).performClick();
		AppRun.settle(1500);
		Map<String, String> sent = store.feedbacks.get(store.feedbacks.size() - 1);
		// The content only has to start with the typed text, so anything the app appends to it is
		// allowed.
		assertTrue(sent.get("content"), sent.get("content").startsWith("搜索结果能按距离排序吗？"));
		// Type buttons map to numbers one higher than their index: child 0 sends 1 here, and child
		// 2 sends 3 in the next test.
		assertEquals("1", sent.get("type"));
		assertEquals("13800138000", sent.get("contact"));
		assertEquals("1000001", sent.get("accountid"));
		// A positive image size shows the photo was attached.
		assertTrue(Integer.parseInt(sent.get("imgsize")) > 0);
		assertEquals("提交成功，感谢您的反馈！", AppRun.tip());
		assertTrue(form.isFinishing());
	}

	@Test
	public void feedbackNeedsContentAndTypeAndAsksForAContact() {
		Store store = MoreRun.reset();
		FeedBackActivity form = AppRun.start(FeedBackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
		// The count is taken first so the test can tell whether a send happened.
		int sent = store.feedbacks.size();
		form.findViewById(R.id.rightButton).performClick();
		// The checks run in a fixed order: content, then type, then contact. Each blocks the send
		// with its own message.
		assertEquals(form.getString(R.string.themore_feedback_tips_no_content), MoreRun.dialog());
		((EditText) form.findViewById(R.id.advice_content)).setText("很好用");
		form.findViewById(R.id.rightButton).performClick();
		assertEquals(form.getString(R.string.themore_feedback_tips_no_type), MoreRun.dialog());
		((ViewGroup) form.findViewById(R.id.type_viewgroup)).getChildAt(2).performClick();
		form.findViewById(R.id.rightButton).performClick();
		assertEquals(form.getString(R.string.themore_feedback_tips_no_contact), MoreRun.dialog());
		// A missing contact only asks. Answering no sends nothing, while answering yes sends
		// without one.
		MoreRun.answer(false);
		assertEquals(sent, store.feedbacks.size());
		form.findViewById(R.id.rightButton).performClick();
		MoreRun.answer(true);
		assertEquals(sent + 1, store.feedbacks.size());
		assertEquals("3", store.feedbacks.get(sent).get("type"));
	}

	/** nothing in the app opens the skin page: it is started as an intent would start it */
	@Test
	public void aSkinIsChosen() {
		MoreRun.reset();
		ChangeSkinActivity skins = AppRun.start(ChangeSkinActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeSkinActivity.class));
		assertTrue(AppRun.texts(skins).contains("方格"));
		// Row 2 of the list selects skin type 2, saves it and closes the screen.
		MoreRun.tapRow((AdapterView<?>) skins.findViewById(R.id.user_skin_list), 2);
		assertEquals(2, SkinUtil.getUserSkinType());
		assertEquals(skins.getString(R.string.themore_changeskin_tips_success), AppRun.tip());
		assertTrue(skins.isFinishing());
		// The skin is a stored user setting, so it is put back to 0 for other tests.
		SkinUtil.setUserSkinType(0);
	}
}
