/*
 * Drives the account screens against the test server's Store. Users log in through ApiUser,
 * screens are opened and filled through Acct, and both UserCoreInfo and the server's user maps are
 * checked afterwards. Each test begins with Acct.reset(), which clears the login, the stored
 * account and any pending intents. Most tests add a fresh user, so changes do not reach the shared
 * test user. Dialogs are read and answered as started intents through Acct.dialog and Acct.answer.
 * Captcha and SMS codes come from the Store, keyed by the screen's mVerifyHash field or by the
 * phone number.
 */
package com.quaranor.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.net.InetSocketAddress;
import java.util.Map;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.URLSchemeLoginDialogActivity;
import com.quaranor.android.business.usermanager.ModifyUserEMailActivity;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.business.usermanager.ModifyUserPasswordActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.business.usermanager.UserLoginUtil;
import com.quaranor.android.constant.AppSettings;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.common.home.PersonalCenterActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/**
 * The account once logged in: my account page and log out, change the password, e-mail and mobile,
 * staying logged in, and the login dialog of the app's URL scheme.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** logs in as the user, as the login screen does */
	static void loginAs(Map<String, String> user) {
		// The login goes straight through the API, and the assertion message is the server's
		// message when no valid detail comes back. The UserCoreInfo calls then store the name,
		// password and result, so later screens see a logged-in user.
		DataItemResult r = ApiUser.user_login(user.get("username"), user.get("pwd"), "", "");
		assertTrue(r.message, r.isValidDetailData());
		UserCoreInfo.setUserName(user.get("username"));
		UserCoreInfo.setPassword(user.get("pwd"));
		UserCoreInfo.setUserLoginInfo(r, false, 1);
	}

	/** my account page, reached from the home's account button */
	private static PersonalCenterActivity personalCenter() {
		// Clicking the home's account button queues an intent, and open starts the account page
		// from it.
		Acct.click(LoginTest.home(), R.id.login_image_button);
		return Acct.open(PersonalCenterActivity.class);
	}

	/** gets an SMS code for the phone with the screen's image captcha, types it and saves */
	static void bindMobile(Store store, ModifyUserMobileActivity m, String phone) {
		Acct.type(m, R.id.user_new_mobile_edt, phone);
		// The captcha answer is looked up in the Store by the token the screen holds in
		// mVerifyHash, so it matches the picture currently shown.
		Acct.type(m, R.id.user_identify_confirm, store.captchaCode(Acct.field(m, "mVerifyHash")));
		Acct.click(m, R.id.user_new_mobile_identify_code_btn);
		assertEquals("验证码已发送", Acct.dialog());
		// smsCodes holds the code the server issued to this phone when the code button was
		// pressed.
		Acct.type(m, R.id.user_new_mobile_identify_code_edt, store.smsCodes.get(phone));
		Acct.click(m, R.id.rightButton);
	}

	private static void row(PersonalCenterActivity pc, int title) {
		android.widget.ListView list = (android.widget.ListView) pc.findViewById(R.id.personal_center_list);
		// Rows are matched by their id value, a title string resource. Each match is clicked with
		// the list child at the same index.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((com.cysanix.lib_v1.data.DataItemDetail) list.getAdapter().getItem(i)).getInt("id") == title) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		AppRun.settle(500);
	}

	@Test
	public void myAccountShowsTheUserAndLogsOut() {
		Acct.reset();
		// Store.find picks the seeded user named test, whose name, e-mail and phone are expected
		// on the page.
		loginAs(Store.find(AppRun.server().store().users, "username", "test"));
		PersonalCenterActivity pc = personalCenter();
		assertTrue(AppRun.texts(pc).toString(), AppRun.texts(pc).containsAll(java.util.Arrays.asList("test", "test@example.com", "13800138000")));
		Acct.click(pc, R.id.login_out);
		assertEquals("确定要退出登录吗？", Acct.dialog());
		// Answering the confirm with its left button logs out, shows the tip and finishes the
		// page.
		Acct.answer(true);
		assertFalse(UserCoreInfo.hasLogined());
		assertEquals("已退出登录", AppRun.tip());
		assertTrue(pc.isFinishing());
	}

	@Test
	public void theHomeMenuLogsOut() {
		Acct.reset();
		loginAs(Store.find(AppRun.server().store().users, "username", "test"));
		AppHomeActivity home = LoginTest.home();
		// The home's options menu has its own logout entry. After it is confirmed, the login
		// button shows again.
		shadowOf(home).clickMenuItem(R.id.logout);
		AppRun.settle(500);
		Acct.answer(true);
		assertFalse(UserCoreInfo.hasLogined());
		assertEquals(View.VISIBLE, home.findViewById(R.id.loginbutton).getVisibility());
	}

	@Test
	public void changesThePassword() {
		Store store = Acct.reset();
		Map<String, String> user = Acct.newUser(store);
		loginAs(user);
		// The key is kept so the test can check that the password change brings a new session key.
		String oldKey = UserCoreInfo.getKey();
		row(personalCenter(), R.string.personalcenter_home_title_modifypassword);
		ModifyUserPasswordActivity m = Acct.open(ModifyUserPasswordActivity.class);
		Acct.type(m, R.id.user_old_password, "123456");
		Acct.type(m, R.id.user_new_password, "654321");
		Acct.type(m, R.id.new_password_confirm, "654321");
		Acct.click(m, R.id.rightButton);
		assertEquals("密码修改成功", AppRun.tip());
		assertTrue(m.isFinishing());
		// user is the Store's own map, so the server-side password can be read from it directly.
		assertEquals("654321", user.get("pwd"));
		assertEquals("654321", UserCoreInfo.getPassword());
		assertNotEquals(oldKey, UserCoreInfo.getKey());
		// the new session is valid
		assertFalse(ApiUser.modify_password("654321", "abcdef").hasError);
	}

	/** the passwords go out encrypted (CQEncrypt), as in every other call that carries one */
	@Test
	public void thePasswordChangeIsNotSentInPlain() throws Exception {
		Acct.reset();
		// A one-slot array lets the handler lambda hand back the body it received.
		final byte[][] sent = new byte[1][];
		// A separate local HTTP server on a free port records the request body and answers 200
		// with no body.
		HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		capture.createContext("/", ex -> {
			sent[0] = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		capture.start();
		String port = System.getProperty("http.proxyPort");
		// The app reaches the server through the http.proxyPort property, so this redirects the
		// one call to the capture server. The finally block restores the port and stops the server
		// even if the call throws.
		System.setProperty("http.proxyPort", String.valueOf(capture.getAddress().getPort()));
		try {
			ApiUser.modify_password("123456", "654321");
		} finally {
			System.setProperty("http.proxyPort", port);
			capture.stop(0);
		}
		String body = new String(sent[0], "US-ASCII");
		// The body must start with the CQE1 prefix and must not contain the new password in plain
		// text.
		assertTrue(body, body.startsWith("CQE1") && !body.contains("654321"));
	}

	@Test
	public void passwordChangeAlerts() {
		Store store = Acct.reset();
		loginAs(Acct.newUser(store));
		ModifyUserPasswordActivity m = AppRun.start(ModifyUserPasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyUserPasswordActivity.class));
		// Each row gives the old password, the new one, the confirmation and the expected alert.
		// The last row passes every field check but has a wrong current password.
		String[][] cases = {
				{"", "654321", "654321", "请输入当前密码"},
				{"123456", "", "654321", "请输入新密码"},
				{"123456", "654321", "", "请再次输入新密码"},
				{"123456", "654321", "654322", "两次输入的密码不一致"},
				{"000000", "654321", "654321", "当前密码错误"}};
		// The same screen is reused, and each case overwrites all three fields before saving.
		for (String[] c : cases) {
			Acct.type(m, R.id.user_old_password, c[0]);
			Acct.type(m, R.id.user_new_password, c[1]);
			Acct.type(m, R.id.new_password_confirm, c[2]);
			Acct.click(m, R.id.rightButton);
			assertEquals(c[3], Acct.dialog());
		}
		// No case may finish the screen.
		assertFalse(m.isFinishing());
	}

	@Test
	public void changesTheEmailAndRefusesATakenOne() {
		Store store = Acct.reset();
		Map<String, String> user = Acct.newUser(store);
		loginAs(user);
		PersonalCenterActivity pc = personalCenter();
		row(pc, R.string.personalcenter_home_title_modifyemail);
		ModifyUserEMailActivity m = Acct.open(ModifyUserEMailActivity.class);
		// The intent that started the e-mail screen is kept, so its result can be handed back to
		// the account page later.
		Intent request = Acct.opened;
		Acct.click(m, R.id.rightButton);
		assertEquals("邮箱格式不正确", Acct.dialog());
		Acct.type(m, R.id.user_new_email, "test@example.com");
		Acct.click(m, R.id.rightButton);
		assertEquals("请输入验证码", Acct.dialog());
		Acct.type(m, R.id.user_identify_confirm, store.captchaCode(Acct.field(m, "mVerifyHash")));
		Acct.click(m, R.id.rightButton);
		assertEquals("该邮箱已被其他账号使用", Acct.dialog());
		// Tapping the picture is expected to bring a new captcha, so mVerifyHash is read again
		// afterwards.
		Acct.click(m, R.id.user_identify_picture);
		Acct.type(m, R.id.user_new_email, "new." + user.get("email"));
		Acct.type(m, R.id.user_identify_confirm, store.captchaCode(Acct.field(m, "mVerifyHash")));
		Acct.click(m, R.id.rightButton);
		assertEquals("邮箱修改成功", Acct.dialog());
		assertEquals("new." + user.get("username") + "@example.com", user.get("email"));
		// The result goes back to the account page, which must then list the new address.
		Acct.result(pc, request, m);
		assertTrue(AppRun.texts(pc).contains(user.get("email")));
	}

	@Test
	public void bindsTheMobileAfterALoginThatAsksForIt() {
		Store store = Acct.reset();
		Map<String, String> user = Acct.newUser(store);
		Map<String, String> other = Acct.newUser(store);
		// This builds a number for this run from 139 and the last eight digits of nanoTime,
		// zero-padded: a remainder of 1234 gives 13900001234.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		// Giving the number to another Store user makes it already bound elsewhere.
		other.put("mobilephone", phone);
		Acct.click(LoginTest.home(), R.id.loginbutton);
		// The new user has no phone, so this login ends in an alert asking for one. Answering yes
		// starts the mobile screen.
		LoginTest.login(Acct.open(UserLoginActivity.class), user.get("username"), "123456");
		assertEquals("申请职位前需要先绑定手机号码", Acct.dialog());
		Acct.answer(true);
		ModifyUserMobileActivity m = Acct.open(ModifyUserMobileActivity.class);
		// the number is bound to another account: confirm to move it here
		Acct.type(m, R.id.user_new_mobile_edt, phone);
		Acct.type(m, R.id.user_identify_confirm, store.captchaCode(Acct.field(m, "mVerifyHash")));
		Acct.click(m, R.id.user_new_mobile_identify_code_btn);
		assertEquals("该手机号已绑定其他账号，继续绑定将解除原账号的绑定，是否继续？", Acct.dialog());
		Acct.answer(true);
		assertEquals("验证码已发送", Acct.dialog());
		// A wrong SMS code is refused and the screen stays open. The right code from smsCodes then
		// saves it.
		Acct.type(m, R.id.user_new_mobile_identify_code_edt, "000000");
		Acct.click(m, R.id.rightButton);
		assertEquals("短信验证码错误", Acct.dialog());
		Acct.type(m, R.id.user_new_mobile_identify_code_edt, store.smsCodes.get(phone));
		Acct.click(m, R.id.rightButton);
		assertTrue(m.isFinishing());
		assertEquals(phone, user.get("mobilephone"));
		// Moving the number clears it on the other account.
		assertEquals("", other.get("mobilephone"));
		assertTrue(UserCoreInfo.hasBindMobilephone());
		assertEquals(phone, UserCoreInfo.getMobilePhone());
	}

	@Test
	public void mobileScreenAlerts() {
		Store store = Acct.reset();
		loginAs(Acct.newUser(store));
		ModifyUserMobileActivity m = AppRun.start(ModifyUserMobileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyUserMobileActivity.class));
		// Each press with one more field filled reaches the next check: the phone, then the image
		// captcha, then a wrong captcha reported as a tip. Saving without an SMS code raises its
		// own alert.
		Acct.click(m, R.id.user_new_mobile_identify_code_btn);
		assertEquals("手机验证码必须填写", Acct.dialog());
		Acct.type(m, R.id.user_new_mobile_edt, "13900000000");
		Acct.click(m, R.id.user_new_mobile_identify_code_btn);
		assertEquals("请输入图片验证码", Acct.dialog());
		Acct.type(m, R.id.user_identify_confirm, "0000x");
		Acct.click(m, R.id.user_new_mobile_identify_code_btn);
		assertEquals("图片验证码错误", AppRun.tip());
		Acct.click(m, R.id.rightButton);
		assertEquals("请输入短信验证码", Acct.dialog());
	}

	@Test
	public void staysLoggedInOncADayAndLeavesWhenRefused() {
		Store store = Acct.reset();
		Map<String, String> user = Acct.newUser(store);
		loginAs(user);
		String key = UserCoreInfo.getKey();
		// Setting this account's stored login time to getTime of a day ago makes the next screen
		// log in again.
		long yesterday = UserLoginUtil.getTime(System.currentTimeMillis() - AppSettings.MILLISECONDS_IN_ONE_DAY);
		AppCoreInfo.getCoreDB().setIntValue("CORE_USER_LOGIN_TIME", UserCoreInfo.getAccountid(), yesterday);
		// a screen coming up logs in again with the stored account
		LoginTest.home();
		AppRun.settle(1000);
		assertNotEquals(key, UserCoreInfo.getKey());
		assertTrue(UserCoreInfo.hasLogined());
		// once a day only
		key = UserCoreInfo.getKey();
		// The server password changes, yet no second login happens the same day, so the key stays
		// the same.
		user.put("pwd", "changed");
		LoginTest.home();
		AppRun.settle(1000);
		assertEquals(key, UserCoreInfo.getKey());
		// the next day the server refuses the stored password: the session ends
		AppCoreInfo.getCoreDB().setIntValue("CORE_USER_LOGIN_TIME", UserCoreInfo.getAccountid(), yesterday);
		LoginTest.home();
		AppRun.settle(1000);
		assertFalse(UserCoreInfo.hasLogined());
		assertEquals("用户名或密码错误", AppRun.tip());
	}

	@Test
	public void theUrlSchemesLoginDialogLogsInAndGoesOn() {
		Acct.reset();
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		// A VIEW intent with the app's scheme opens the home, which is expected to start the
		// scheme's login dialog since no one is logged in.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sampleapp://show_user_change_password"));
		i.setClass(RuntimeEnvironment.getApplication(), AppHomeActivity.class);
		AppRun.start(AppHomeActivity.class, i);
		AppRun.settle(1000);
		URLSchemeLoginDialogActivity d = Acct.open(URLSchemeLoginDialogActivity.class);
		assertTrue(AppRun.texts(d).contains("请先登录"));
		// The left button finishes the dialog and starts the login screen. After the login, the
		// password screen must have been started.
		Acct.click(d, R.id.tv_msg_remind_left);
		assertTrue(d.isFinishing());
		LoginTest.login(Acct.open(UserLoginActivity.class), "test", "123456");
		assertTrue(UserCoreInfo.hasLogined());
		assertNotNull(Acct.next(ModifyUserPasswordActivity.class));
	}
}
