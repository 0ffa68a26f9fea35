/*
 * Drives the login screen through Robolectric, and the home screen that leads to it. Each test
 * starts with Acct.reset(), opens the home or the login activity, types into fields and taps views
 * through Acct, then checks UserCoreInfo, the tip or dialog text, and the activity started next.
 * Tests that need their own account take one from Acct.newUser on the Store that reset returns.
 * They change that user's map (a shared e-mail, a locked flag) before logging in and expect the
 * server's answer to follow that change. RegisterTest reaches its first page through loginScreen.
 */
package com.quaranor.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.util.Map;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.my51job.My51JobActivity;
import com.quaranor.android.ui.ShowWebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Logging in: from the home screen, the alerts for empty fields, the captcha and the server's statuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Stores 1 under CORE_APP_USER_HELP_KEY in CORE_APP_SETTINGS before the home activity is
	 * created, so the value is already in place while it starts.
	 */
	static AppHomeActivity home() {
		AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_USER_HELP_KEY", 1L);
		return AppRun.start(AppHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
	}

	static UserLoginActivity loginScreen() {
		return AppRun.start(UserLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
	}

	/**
	 * Fills the name field, then the password field, then taps the login button. Tests call it
	 * several times on one screen, so each call must set both fields again.
	 */
	static void login(UserLoginActivity a, String name, String pwd) {
		Acct.type(a, R.id.login_username, name);
		Acct.type(a, R.id.login_password, pwd);
		Acct.click(a, R.id.login);
	}

	/**
	 * The seeded user test/123456 is the account 1000001 that the detail tests also rely on.
	 */
	@Test
	public void logsInFromTheHomeScreen() {
		Acct.reset();
		AppHomeActivity home = home();
		Acct.click(home, R.id.loginbutton);
		// Acct.open picks up the login activity that the home's login button started.
		UserLoginActivity login = Acct.open(UserLoginActivity.class);
		login(login, "test", "123456");
		assertTrue(UserCoreInfo.hasLogined());
		assertEquals("1000001", UserCoreInfo.getAccountid());
		assertEquals("test", UserCoreInfo.getUserName());
		// A successful login finishes the login screen itself, so control returns to the home that
		// started it.
		assertTrue(login.isFinishing());
		assertEquals("登录成功", AppRun.tip());
		// the home now offers the account instead of the login
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_image_button).getVisibility());
	}

	/**
	 * Each empty-field alert appears on the client without a login, which is why hasLogined is
	 * still false at the end.
	 */
	@Test
	public void emptyNameOrPasswordGiveTheirAlerts() {
		Acct.reset();
		UserLoginActivity login = loginScreen();
		// The name is checked before the password: an empty name with a valid password gives only
		// the name alert.
		login(login, "", "123456");
		assertEquals("请输入用户名", Acct.dialog());
		login(login, "test", "");
		assertEquals("请输入密码", Acct.dialog());
		assertFalse(UserCoreInfo.hasLogined());
	}

	/**
	 * A home tile flagged isMain51job needs a login. After the login, the app goes on to the
	 * tile's page instead of just going back.
	 */
	@Test
	public void aLoginGatedTileOpensTheLoginAndGoesOnAfterIt() {
		Acct.reset();
		AppHomeActivity home = home();
		GridView grid = find(home.getWindow().getDecorView(), GridView.class);
		// Every flagged tile is tapped, not just the first, with the row index passed as both
		// position and id and with no item view.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((DataItemDetail) grid.getAdapter().getItem(i)).getBoolean("isMain51job")) grid.performItemClick(null, i, i);
		}
		// Gives the tap's work one second to run before the dialog is read.
		AppRun.settle(1000);
		assertEquals("请先登录", Acct.dialog());
		Acct.answer(true);
		login(Acct.open(UserLoginActivity.class), "test", "123456");
		assertTrue(UserCoreInfo.hasLogined());
		assertNotNull(Acct.next(My51JobActivity.class));
	}

	/**
	 * Three wrong passwords in a row switch the screen into captcha mode. With the captcha, a
	 * wrong password offers the reset page, and a right one logs in.
	 */
	@Test
	public void wrongPasswordsBringTheCaptchaAndTheResetOffer() throws Exception {
		Store store = Acct.reset();
		Map<String, String> user = Acct.newUser(store);
		UserLoginActivity login = loginScreen();
		login(login, user.get("username"), "wrong1");
		assertEquals("用户名或密码错误", AppRun.tip());
		login(login, user.get("username"), "wrong2");
		login(login, user.get("username"), "wrong3");
		// status 4: the captcha is asked for
		assertEquals("密码错误次数过多，请输入验证码", AppRun.tip());
		// The captcha row becomes visible only after the server's status 4.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_picture_identify_layout).getVisibility());
		// The right password without a captcha is stopped on the client, before any request.
		login(login, user.get("username"), "123456");
		assertEquals("请输入验证码", Acct.dialog());
		// status 2: a wrong password with the captcha offers to reset it on the web page
		Acct.type(login, R.id.login_identify_confirm, store.captchaCode(Acct.field(login, "mVerifytoken")));
		login(login, user.get("username"), "wrong4");
		assertEquals("密码错误，是否重置密码？", Acct.dialog());
		Acct.answer(true);
		String page = Acct.next(ShowWebPageActivity.class).getStringExtra("URL");
		assertTrue(page, page.contains("util/redirect_url.php?position=3"));
		// The code is read again from the token the screen holds at this point, before the last,
		// correct attempt.
		Acct.type(login, R.id.login_identify_confirm, store.captchaCode(Acct.field(login, "mVerifytoken")));
		login(login, user.get("username"), "123456");
		assertEquals(user.get("accountid"), UserCoreInfo.getAccountid());
	}

	@Test
	public void forgotPasswordOpensTheServersResetPage() {
		Acct.reset();
		Acct.click(loginScreen(), R.id.login_forget_pass);
		String page = Acct.next(ShowWebPageActivity.class).getStringExtra("URL");
		// The trailing ampersand checks that the reset link carries more parameters after
		// position=3.
		assertTrue(page, page.contains("util/redirect_url.php?position=3&"));
	}

	@Test
	public void sharedDetailsOfferTheResetPage() {
		Store store = Acct.reset();
		Map<String, String> user = Acct.newUser(store);
		// Copies a second new user's e-mail into the first user's map, so two accounts share one
		// e-mail.
		user.put("email", Acct.newUser(store).get("email"));
		UserLoginActivity login = loginScreen();
		login(login, user.get("username"), "123456");
		assertEquals("您的个人信息与其他用户重复，请重新设置密码", Acct.dialog());
		// Even the negative answer of this dialog opens the reset page, and the user stays logged
		// out.
		Acct.answer(false);
		assertTrue(Acct.next(ShowWebPageActivity.class).getStringExtra("URL").contains("position=3"));
		assertFalse(UserCoreInfo.hasLogined());
	}

	@Test
	public void aLockedAccountBindsAMobileAndThenLogsIn() {
		Store store = Acct.reset();
		Map<String, String> user = Acct.newUser(store);
		// Marking the account locked makes the server refuse this login until a mobile number is
		// bound.
		user.put("locked", "1");
		UserLoginActivity login = loginScreen();
		login(login, user.get("username"), "123456");
		assertFalse(UserCoreInfo.hasLogined());
		assertEquals("您的账号存在安全风险，请验证并绑定手机号后登录", Acct.dialog());
		Acct.answer(true);
		ModifyUserMobileActivity mobile = Acct.open(ModifyUserMobileActivity.class);
		// Keeps the intent that opened the mobile screen, so that Acct.result can hand that
		// screen's result back to the login screen as the answer to this request.
		Intent request = Acct.opened;
		AccountTest.bindMobile(store, mobile, "13900000005");
		Acct.result(login, request, mobile);
		assertEquals(user.get("accountid"), UserCoreInfo.getAccountid());
		// The user map itself gets the new mobile number, so the map is the record the server
		// keeps.
		assertEquals("13900000005", user.get("mobilephone"));
	}

	/**
	 * Depth-first search in preorder: the view itself is tested first, then each child subtree in
	 * index order. Returns the first match, or null when nothing matches.
	 */
	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) return (T) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
				if (t != null) return t;
			}
		}
		return null;
	}
}
