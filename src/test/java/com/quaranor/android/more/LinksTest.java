/*
 * Robolectric tests for the app's own link scheme. Links come in two ways: as outside intents to
 * the home screen through outside, and as taps inside the app's web view through page and tap. On
 * a page of the app's server, links open screens, run func_ commands, or first ask for a login
 * where the screen needs one. On any other host the link is refused with a dialog, and the session
 * placeholders in a web address are only filled for the app's own hosts. The last test checks that
 * a page's call is answered through the web view's prompt hook as JSON.
 */
package com.quaranor.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.business.URLSchemeLoginDialogActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.pages.common.UserHelpActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.hrmessage.HRMessagesActivity;
import com.quaranor.android.pages.themore.AboutUsActivity;
import com.quaranor.android.pages.themore.AppSettingsActivity;
import com.quaranor.android.ui.ShowWebPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The app's links (sampleapp://action?k=v): from outside, from trusted web pages, refused from others; the pages' calls. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	/** a web page of the app's server, shown in the app's web view */
	private static WebView page(String url) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowWebPageActivity.class);
		// The web page screen reads its title and its address from these two extras.
		i.putExtra("title", "").putExtra("URL", url);
		return (WebView) AppRun.start(ShowWebPageActivity.class, i).findViewById(R.id.resume_preview_webview);
	}

	/** the page's link is tapped */
	private static void tap(WebView page, String link) {
		// A tap is simulated by handing the link to the web view client's override hook, which is
		// where the app checks it.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		AppRun.settle(500);
	}

	@Test
	public void aLinkFromOutsideOpensTheScreenItNames() {
		MoreRun.reset();
		// The guide is marked as seen so the home screen handles the link instead of opening the
		// guide.
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://show_util_about_us"));
		AppRun.start(AppHomeActivity.class, view.setClass(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
		assertNotNull(MoreRun.next(AboutUsActivity.class));
	}

	/** a link from outside, as the system hands it to the home screen */
	private static void outside(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		AppRun.start(AppHomeActivity.class, view.setClass(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
	}

	@Test
	public void aLinksWebPageGetsTheSessionOnlyOnTheAppsOwnHosts() {
		MoreRun.reset();
		MoreRun.login();
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		// This is the encoded tail of the target address: a path whose id and k parameters take
		// placeholders for the account id and the session key, with substitution turned on.
		String page = "%2Fa%3Fid%3D%25accountid%25%26k%3D%25key%25&enablevar=1";
		outside("sampleapp://show_webpage?url=http%3A%2F%2Fm.jobsite.example" + page);
		// On the app's own host the placeholders are filled with account 1000001 and the current
		// key.
		assertEquals("http://m.jobsite.example/a?id=1000001&k=" + UserCoreInfo.getKey(), MoreRun.next(ShowWebPageActivity.class).getStringExtra("URL"));
		outside("sampleapp://show_webpage?url=http%3A%2F%2Fpages.elsewhere.example.org" + page);
		// On another host the placeholders are emptied instead of filled, both in the app's web
		// view and when the address is opened by the system.
		assertEquals("http://pages.elsewhere.example.org/a?id=&k=", MoreRun.next(ShowWebPageActivity.class).getStringExtra("URL"));
		outside("sampleapp://open_url_by_system?url=http%3A%2F%2Fpages.elsewhere.example.org" + page);
		assertEquals("http://pages.elsewhere.example.org/a?id=&k=", MoreRun.next(Intent.ACTION_VIEW).getDataString());
	}

	@Test
	public void aTrustedPageOpensScreensAndLogsInFirstWhereNeeded() {
		Store store = MoreRun.reset();
		// The page comes from the app's server, so its links count as trusted.
		WebView page = page(ApiUtil.redirect_url(6));
		tap(page, "sampleapp://show_user_help");
		assertNotNull(MoreRun.next(UserHelpActivity.class));
		tap(page, "sampleapp://show_system_settings");
		assertNotNull(MoreRun.next(AppSettingsActivity.class));
		tap(page, "sampleapp://show_content_share?weibosharetxt=%E5%A5%BD%E8%81%8C%E4%BD%8D");
		assertNotNull(MoreRun.next(ShareActivity.class));
		tap(page, "sampleapp://show_hr_reply");
		// This screen needs a login, so without one a login dialog opens and the screen does not.
		assertNotNull(MoreRun.next(URLSchemeLoginDialogActivity.class));
		assertNull(MoreRun.next(HRMessagesActivity.class));
		MoreRun.login();
		tap(page, "sampleapp://show_hr_reply");
		assertNotNull(MoreRun.next(HRMessagesActivity.class));
		// func_*: the page's own commands
		tap(page, "sampleapp://func_job_collection?jobid=400002");
		AppRun.settle(1000);
		assertNotNull(Store.find(store.favorites, "jobid", "400002"));
	}

	@Test
	public void aLinkOnAPageOfAnUntrustedHostIsRefused() {
		MoreRun.reset();
		WebView page = page("http://pages.elsewhere.example.org/offer.html");
		tap(page, "sampleapp://show_user_help");
		// On a foreign host, the app shows the untrusted-operation message and opens nothing.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_text_untrusted_operating), MoreRun.dialog());
		assertNull(MoreRun.next(UserHelpActivity.class));
	}

	/** the page asks for the user's data; the bridge answers through the page's prompt() */
	@Test
	public void thePagesCallsAreHandedOnAndAnswered() throws Exception {
		MoreRun.reset();
		MoreRun.login();
		WebView page = page(ApiUtil.redirect_url(6));
		tap(page, "sampleapp://webview_fetch_user_info?callback=onUser");
		// The receiver does nothing; only the string result set on the prompt is read.
		JsPromptResult answer = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
			}
		});
		// The prompt hook must report the prompt as handled. The answer names the callback given
		// in the link and carries the account id and the login state.
		assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), "51job:0", "", answer));
		JSONObject user = new JSONObject(answer.getStringResult());
		assertEquals("onUser", user.getString("func"));
		assertEquals("1000001", user.getString("accountid"));
		assertTrue(user.getBoolean("hasLogined"));
	}
}
