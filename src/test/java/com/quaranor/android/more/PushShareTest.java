/*
 * Drives the push and share code through the app's own entry points in Robolectric and checks the
 * results against the stub server's store. Push tests hand the push client a message, wait on the
 * app's clock with AppRun.settle, then open the dialog that the message started and follow its OK
 * to the web page, using MoreRun to take started intents off its list. The pull test runs the
 * message pull service twice, around a change to the device's push setting. The share tests tap
 * cells of the share panel's grid by position and read the intent or dialog that each cell starts,
 * with Weibo going through its sign-in pages first.
 */
package com.quaranor.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.net.pull.MessagePullService;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.business.contentshare.ContentShareUtil;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.business.contentshare.WeiBoAuthorizeActivity;
import com.quaranor.android.business.contentshare.WeiboSendActivity;
import com.quaranor.android.business.notify.NotifyConfirmDialogActivity;
import com.quaranor.android.pages.common.OpenImageActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.themore.TheMoreActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.ui.webex.WebViewEx;
import com.quaranor.android.util.AppMainFor51Job;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubserver.Store;

/** Push (registration, pushed and pulled messages shown and opened) and sharing (the share panel, Weibo). */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {
	private static final String URL = "http://app.jobsite.example/spring";

	/**
	 * Builds a message whose content is semicolon-separated key=value pairs with percent-encoded
	 * values; the pushurl value encodes URL, which the open tests expect back. The nanoTime suffix
	 * gives each message its own id, and notified=true marks one as already shown in the status
	 * bar.
	 */
	private static MiPushMessage push(boolean notified) {
		MiPushMessage m = new MiPushMessage();
		m.setMessageId("m" + System.nanoTime());
		m.setNotified(notified);
		m.setContent("pushtype=inurl;pushurl=http%3A%2F%2Fapp.jobsite.example%2Fspring;title=%E6%98%A5%E6%8B%9B;"
				+ "content=%E6%98%A5%E5%AD%A3%E6%8B%9B%E8%81%98%E4%BC%9A%E5%BC%80%E5%A7%8B%E5%95%A6;pushtag=spring");
		return m;
	}

	/**
	 * Starts the home screen after storing 1 under the help key in the core settings; every push
	 * test that wants an app screen open calls this first, and the no-screen test leaves it out.
	 */
	private static void home() {
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		AppRun.start(AppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
	}

	/** the dialog that a delivered spring-fair message shows after the given time */
	private static NotifyConfirmDialogActivity shown(long millis) {
		// Waits so that the delivered message can start its dialog, then starts that dialog from
		// the last intent started for it.
		AppRun.settle(millis);
		NotifyConfirmDialogActivity dialog = MoreRun.open(NotifyConfirmDialogActivity.class);
		assertTrue(AppRun.texts(dialog).toString(), AppRun.texts(dialog).contains("春季招聘会开始啦"));
		return dialog;
	}

	/** the URL of the page that the dialog's OK opens */
	private static String opened(NotifyConfirmDialogActivity dialog) {
		dialog.findViewById(R.id.sure).performClick();
		AppRun.settle(1000);
		// The web page's intent is taken off MoreRun's list, so a later next() for the same class
		// finds only a newer start.
		return MoreRun.next(ShowWebPageActivity.class).getStringExtra("URL");
	}

	@Test
	public void theAppRegistersForPushAndReportsItsId() {
		Store store = MoreRun.reset();
		store.pushRegistrations.clear();
		// Zeroes the stored registration time for this device's id before the service starts.
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_REGIST_XIAOMIPUSH_TIME", DeviceUtil.getUUID(), 0L);
		((AppMainFor51Job) RuntimeEnvironment.getApplication()).startMiPushService();
		AppRun.settle(1500);
		Map<String, String> reg = store.pushRegistrations.get(DeviceUtil.getUUID());
		assertNotNull(reg);
		// The reported regid must be 32 characters long, and its topic must equal the app's
		// partner value.
		assertEquals(32, reg.get("regid").length());
		assertEquals(AppCoreInfo.getPartner(), reg.get("topic"));
	}

	@Test
	public void aPushedMessageIsShownAndOpened() {
		Store store = MoreRun.reset();
		home();
		MiPushMessage message = push(false);
		// The message is given to the client unnotified, as a pass-through message, so the app
		// itself shows it in a dialog after about a second.
		MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), message);
		assertEquals(URL, opened(shown(1000)));
		// the push's arrival is reported with its id (source 0: the push channel), the dialog's showing with source 1
		boolean received = false, shown = false;
		for (Map<String, String> f : store.pushFeedbacks) {
			received |= message.getMessageId().equals(f.get("messageid")) && "0".equals(f.get("source"));
			shown |= "spring".equals(f.get("pushtag")) && "1".equals(f.get("source"));
		}
		assertTrue(received && shown);
	}

	/** a pushed URL whose path holds the word "content" still opens that URL */
	@Test
	public void aPushedUrlWithContentInItsPathOpensThatUrl() {
		MoreRun.reset();
		home();
		MiPushMessage message = push(false);
		// Puts a "content" segment in front of "spring" in the encoded URL, so the pushed URL's
		// path holds that word.
		message.setContent(message.getContent().replace("%2Fspring", "%2Fcontent%2Fspring"));
		MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), message);
		assertEquals("http://app.jobsite.example/content/spring", opened(shown(1000)));
	}

	/** a message pushed while the launch screen shows is still shown, after the home screen opens */
	@Test
	public void aPushedMessageDuringTheLaunchScreenIsShown() {
		MoreRun.reset();
		home();
		// Drops the home's start from the list, so that only starts made after the launch screen
		// count.
		MoreRun.next(AppHomeActivity.class);
		AppRun.start(OpenImageActivity.class, new Intent(RuntimeEnvironment.getApplication(), OpenImageActivity.class));
		MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), push(false));
		// The launch screen is open, so the dialog is looked for only after a 4.5-second wait.
		shown(4500);
	}

	/** a second message reaching the open dialog is shown in it instead of the first */
	@Test
	public void aSecondMessageFillsTheOpenDialog() {
		MoreRun.reset();
		home();
		MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), push(false));
		AppRun.settle(1000);
		// Keeps the controller of the first dialog so that the second message's intent can be
		// handed to this same open activity.
		ActivityController<NotifyConfirmDialogActivity> dialog = Robolectric.buildActivity(NotifyConfirmDialogActivity.class,
				MoreRun.next(NotifyConfirmDialogActivity.class)).setup();
		MiPushMessage autumn = push(false);
		autumn.setContent(autumn.getContent().replace("%E6%98%A5%E5%AD%A3", "%E7%A7%8B%E5%AD%A3"));
		MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), autumn);
		AppRun.settle(1000);
		// Delivers the second intent through onNewIntent, as the system would to a dialog that is
		// already open.
		dialog.newIntent(MoreRun.next(NotifyConfirmDialogActivity.class));
		assertTrue(AppRun.texts(dialog.get()).toString(), AppRun.texts(dialog.get()).contains("秋季招聘会开始啦"));
	}

	@Test
	public void aPushTappedInTheStatusBarOpensThroughTheLaunchScreen() {
		MoreRun.reset();
		home();
		MoreRun.next(AppHomeActivity.class);
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), OpenImageActivity.class);
		// A notified message travels as the "key_message" extra of the launch screen's intent, as
		// a status-bar tap would pass it.
		launch.putExtra("key_message", push(true));
		AppRun.start(OpenImageActivity.class, launch);
		AppRun.settle(4500);
		assertNotNull(MoreRun.next(AppHomeActivity.class));
		assertEquals(URL, MoreRun.next(ShowWebPageActivity.class).getStringExtra("URL"));
	}

	/** a push tapped while no screen of the app is open opens the home */
	@Test
	public void aPushTappedWithNoScreenOpenOpensTheHome() {
		MoreRun.reset();
		MiPushClient.deliverMessage(RuntimeEnvironment.getApplication(), push(true));
		AppRun.settle(4500);
		assertNotNull(MoreRun.next(AppHomeActivity.class));
	}

	@Test
	public void thePullServiceNotifiesItsMessages() {
		Store store = MoreRun.reset();
		Map<String, String> m = new HashMap<String, String>();
		m.put("content", "您有一条新的面试邀请");
		m.put("pushtype", "inurl");
		m.put("pushurl", URL);
		// Stores one pulled message, with content, type and URL, under an empty first argument.
		store.addPush("", m);
		Application app = RuntimeEnvironment.getApplication();
		// with push turned off in the settings the device gets nothing
		store.pushSettings.put(DeviceUtil.getUUID(), "0");
		// startCommand(0, 1) passes no flags and start id 1; the service is destroyed after the
		// wait so the second run starts fresh.
		ServiceController<MessagePullService> pull = Robolectric.buildService(MessagePullService.class).create().startCommand(0, 1);
		AppRun.settle(1500);
		pull.destroy();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// No notification may appear while push is off.
		assertEquals(0, shown.size());
		store.pushSettings.put(DeviceUtil.getUUID(), "1");
		pull = Robolectric.buildService(MessagePullService.class).create().startCommand(0, 1);
		AppRun.settle(2000);
		pull.destroy();
		shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		// Takes the intent saved in the notification's PendingIntent and starts the dialog from
		// it, as a tap on the notification would.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		NotifyConfirmDialogActivity dialog = AppRun.start(NotifyConfirmDialogActivity.class, open);
		assertTrue(AppRun.texts(dialog).contains("您有一条新的面试邀请"));
		dialog.findViewById(R.id.cancel).performClick();
		// The dialog's cancel button must finish it.
		assertTrue(dialog.isFinishing());
	}

	/** the menu's "share" row opens the share panel with the server's texts; apps that aren't installed are refused */
	@Test
	public void theAppIsSharedBySmsAndEmailAndNotByMissingApps() {
		Store store = MoreRun.reset();
		TheMoreActivity more = MoreMenuTest.more(false);
		MoreRun.tapRow(more, R.id.more_center_list, "is_app_share");
		Intent panel = MoreRun.next(ShareActivity.class);
		// Each name sits at the grid position of the app it reports as missing: cells 0, 1 and 2.
		String[] missing = {"util_share_errcode_friend_not_exist", "util_share_errcode_wx_not_exist", "util_share_errcode_qq_not_exist"};
		for (int i = 0; i < missing.length; i++) {
			// The panel is restarted from the same intent before each tap, so every cell is tapped
			// on a fresh panel.
			ShareActivity share = AppRun.start(ShareActivity.class, panel);
			MoreRun.tapRow((GridView) share.findViewById(R.id.share_dialog_gridview), i);
			// Looks the message up by its resource name and compares it with the content of the
			// tip dialog that the tap started.
			assertEquals(share.getString(share.getResources().getIdentifier(missing[i], "string", share.getPackageName())), MoreRun.dialog());
		}
		ShareActivity share = AppRun.start(ShareActivity.class, panel);
		// Cell 4 is SMS: the view intent's sms_body must carry the server's SMS share text.
		MoreRun.tapRow((GridView) share.findViewById(R.id.share_dialog_gridview), 4);
		assertEquals(store.appShare.get("smssharetxt"), MoreRun.next(Intent.ACTION_VIEW).getStringExtra("sms_body"));
		share = AppRun.start(ShareActivity.class, panel);
		MoreRun.tapRow((GridView) share.findViewById(R.id.share_dialog_gridview), 5);
		// Cell 5 is email: the chooser wraps the mail intent in EXTRA_INTENT, and its data must be
		// "mailto:" with the server's subject.
		Intent mail = MoreRun.next(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", mail.getDataString());
		assertEquals(store.appShare.get("emailsharesubject"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.isFinishing());
	}

	/** Weibo: sign in on the Weibo pages, then post the text and follow */
	@Test
	public void weiboSignsInAndPosts() throws Exception {
		Store store = MoreRun.reset();
		DataItemDetail item = new DataItemDetail();
		item.setStringValue("weibosharetxt", "星途招聘上的好职位");
		Intent panel = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("mItem", item);
		ShareActivity share = AppRun.start(ShareActivity.class, panel);
		MoreRun.tapRow((GridView) share.findViewById(R.id.share_dialog_gridview), 3);
		// Cell 3 is Weibo; with no saved sign-in it opens the authorize screen on the request
		// page.
		WeiBoAuthorizeActivity authorize = MoreRun.open(WeiBoAuthorizeActivity.class);
		WebView web = (WebView) authorize.findViewById(R.id.webview);
		assertTrue(web.getUrl(), web.getUrl().contains("util/weibo_request.php?target=sina.weibo"));
		// the user signs in on the page, which goes on to the callback page, as the web view would load it
		String callback = ApiUtil.weibo_callback() + "?target=sina.weibo&username=xiaoming";
		HttpURLConnection c = (HttpURLConnection) new URL(callback).openConnection();
		// Fetches the callback page from the stub server directly, to read the values its script
		// would send.
		String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
		web.loadUrl(callback);
		// The shadow web view loads nothing, so the client's onPageFinished is called by hand to
		// let the app act on the page.
		shadowOf(web).getWebViewClient().onPageFinished(web, callback);
		// the script that the app puts on the callback page sends the page's values back through the app's scheme
		Matcher v = Pattern.compile("OAUTH_STATUS='(\\d)';var USER_NAME='(\\w+)';var OAUTH_TOKEN='(\\w+)';var OAUTH_TOKEN_SECRET='(\\w+)'").matcher(page);
		assertTrue(page, v.find());
		// Feeds the client the app-scheme OAUTH_RESULT URL with those four values, as the page's
		// script would load it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ((WebViewEx) web).get51JobUrlSchmePrefix() + "OAUTH_RESULT?OAUTH_STATUS="
				+ v.group(1) + "&USER_NAME=" + v.group(2) + "&OAUTH_TOKEN=" + v.group(3) + "&OAUTH_TOKEN_SECRET=" + v.group(4));
		AppRun.settle(500);
		WeiboSendActivity send = MoreRun.open(WeiboSendActivity.class);
		assertTrue(AppRun.texts(send).toString(), AppRun.texts(send).contains("xiaoming"));
		send.findViewById(R.id.rightButton).performClick();
		AppRun.settle(1500);
		assertEquals("星途招聘上的好职位", store.weiboPosts.get(store.weiboPosts.size() - 1).get("content"));
		// MoreRun.dialog() puts the tip back on MoreRun's list, so answer() can still open it.
		assertTrue(MoreRun.dialog().startsWith("分享成功"));
		// Pressing the left button after a successful post makes the server record a follow by the
		// signed-in user.
		MoreRun.answer(true);
		assertEquals("xiaoming", store.weiboFollows.get(store.weiboFollows.size() - 1).get("username"));
		// signed in, the panel goes straight to the post; a token the server no longer knows is dropped
		share = AppRun.start(ShareActivity.class, panel);
		MoreRun.tapRow((GridView) share.findViewById(R.id.share_dialog_gridview), 3);
		send = MoreRun.open(WeiboSendActivity.class);
		// Clearing the server's tokens makes the next post fail with a token the server no longer
		// knows.
		store.weiboTokens.clear();
		send.findViewById(R.id.rightButton).performClick();
		AppRun.settle(1500);
		assertNull(ContentShareUtil.getSinaOauthInfo());
		assertTrue(send.isFinishing());
	}
}
