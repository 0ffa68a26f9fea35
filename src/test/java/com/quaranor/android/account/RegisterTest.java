/*
 * Walks the registration that opens from the login screen's right button. The mobile step takes a
 * phone number, an image captcha and an SMS code, and the e-mail step takes an address and a user
 * name. Each step opens a new FragmentContainer.UserRegister, and fragment() tells which page it
 * holds: the mobile, e-mail or set-password fragment. The captcha answer is looked up in the Store
 * by the fragment's mVerifyHash field, and the SMS code is read from store.smsCodes by phone
 * number. A registration counts as done when the Store has the user and UserCoreInfo is logged in
 * as that user.
 */
package com.quaranor.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.Map;

import com.cysanix.lib_v2.FragmentContainer;
import com.quaranor.android.AppRun;
import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserEmailRegisterFragment;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.business.usermanager.UserMobileRegisterFragment;
import com.quaranor.android.business.usermanager.UserRegisterSetPasswordFragment;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.ui.ShowWebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Registering from the login screen: by mobile (image captcha, SMS code) or by e-mail, then the password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Finds the fragment in the container's fragment slot, which is identified by the library's
	 * R.id.fragment rather than by the app's own ids.
	 */
	private static Fragment fragment(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(com.cysanix.lib_v2.R.id.fragment);
	}

	/** the register page that the login screen's top-right button opens */
	private static FragmentContainer.UserRegister mobileStep() {
		// The assertion below makes sure every flow starts on the mobile page, whatever the e-mail
		// tests do next.
		Acct.click(LoginTest.loginScreen(), R.id.rightButton);
		FragmentContainer.UserRegister c = Acct.open(FragmentContainer.UserRegister.class);
		assertTrue(fragment(c) instanceof UserMobileRegisterFragment);
		return c;
	}

	/**
	 * Fills the password and its confirmation, then taps done. The validation test calls it once
	 * per case on the same page.
	 */
	private static void password(FragmentContainer.UserRegister c, String pwd, String again) {
		Acct.type(c, R.id.register_password, pwd);
		Acct.type(c, R.id.register_password_confrim, again);
		Acct.click(c, R.id.register_done);
	}

	/**
	 * Appends the low eight digits of nanoTime, zero-padded, to 137. For example, 123456789012 %
	 * 100000000 = 56789012 gives 13756789012, an 11-digit number that is unlikely to be registered
	 * already.
	 */
	private static String newPhone() {
		return "137" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	@Test
	public void registersByMobile() {
		Store store = Acct.reset();
		String phone = newPhone();
		FragmentContainer.UserRegister c = mobileStep();
		Acct.type(c, R.id.register_mobile, phone);
		// The fragment's mVerifyHash names the captcha being shown, and the Store maps it to the
		// expected answer.
		Acct.type(c, R.id.user_identify_confirm, store.captchaCode(Acct.field(fragment(c), "mVerifyHash")));
		Acct.click(c, R.id.get_identify_code);
		assertEquals("验证码已发送", Acct.dialog());
		// The SMS code exists only after the get-code tap, and the Store keeps it under the phone
		// number.
		Acct.type(c, R.id.identify_code, store.smsCodes.get(phone));
		Acct.click(c, R.id.mobile_next);
		FragmentContainer.UserRegister p = Acct.open(FragmentContainer.UserRegister.class);
		assertTrue(fragment(p) instanceof UserRegisterSetPasswordFragment);
		password(p, "abc123", "abc123");
		assertEquals("注册成功", AppRun.tip());
		// Looks the new account up by the phone number, which serves as its login name.
		Map<String, String> user = store.userByLogin(phone);
		assertEquals("abc123", user.get("pwd"));
		assertEquals(user.get("accountid"), UserCoreInfo.getAccountid());
		assertEquals(phone, UserCoreInfo.getUserName());
		assertTrue(p.isFinishing());
		// A new account is sent on to creating its first resume.
		assertNotNull(Acct.next(ResumeFirstCreateActivity.class));
	}

	@Test
	public void mobileStepAlertsAndServerRefusals() {
		Store store = Acct.reset();
		FragmentContainer.UserRegister c = mobileStep();
		Acct.click(c, R.id.mobile_next);
		assertEquals("请输入手机号", Acct.dialog());
		Acct.type(c, R.id.register_mobile, "13800138000");
		Acct.click(c, R.id.mobile_next);
		assertEquals("请输入图片验证码", Acct.dialog());
		// Any non-empty captcha passes the client check, which is enough to reach the SMS-code
		// alert.
		Acct.type(c, R.id.user_identify_confirm, "x");
		Acct.click(c, R.id.mobile_next);
		assertEquals("请输入短信验证码", Acct.dialog());
		// a registered number: input again or find the password on the web
		Acct.type(c, R.id.user_identify_confirm, store.captchaCode(Acct.field(fragment(c), "mVerifyHash")));
		Acct.click(c, R.id.get_identify_code);
		assertEquals("该手机号已被绑定，是否找回密码？", Acct.dialog());
		// The negative answer opens the password-finding web page.
		Acct.answer(false);
		assertNotNull(Acct.next(ShowWebPageActivity.class));
		// a wrong SMS code
		Acct.type(c, R.id.register_mobile, newPhone());
		// A fresh number with an invalid SMS code gets past the client checks, and the server
		// rejects the code.
		Acct.type(c, R.id.identify_code, "000000");
		Acct.click(c, R.id.mobile_next);
		assertEquals("短信验证码错误", Acct.dialog());
		assertFalse(UserCoreInfo.hasLogined());
	}

	@Test
	public void registersByEmailAndUserName() {
		Store store = Acct.reset();
		// A user name made from nanoTime, so that repeated runs do not collide with earlier
		// registrations.
		String name = "reg" + System.nanoTime() % 100000000L;
		Acct.click(mobileStep(), R.id.email_register_tv);
		FragmentContainer.UserRegister c = Acct.open(FragmentContainer.UserRegister.class);
		assertTrue(fragment(c) instanceof UserEmailRegisterFragment);
		Acct.type(c, R.id.register_email, name + "@example.com");
		Acct.type(c, R.id.register_username, name);
		Acct.click(c, R.id.email_next);
		FragmentContainer.UserRegister p = Acct.open(FragmentContainer.UserRegister.class);
		password(p, "abc123", "abc123");
		// The e-mail account is found in the Store by its user name, and it keeps the address
		// typed here.
		assertEquals(name + "@example.com", store.userByLogin(name).get("email"));
		assertEquals(name, UserCoreInfo.getUserName());
		assertTrue(UserCoreInfo.hasLogined());
	}

	@Test
	public void emailStepAndPasswordStepAlerts() {
		Acct.reset();
		Acct.click(mobileStep(), R.id.email_register_tv);
		FragmentContainer.UserRegister c = Acct.open(FragmentContainer.UserRegister.class);
		Acct.click(c, R.id.email_next);
		assertEquals("请输入邮箱", Acct.dialog());
		Acct.type(c, R.id.register_email, "new@example.com");
		Acct.click(c, R.id.email_next);
		assertEquals("请输入用户名", Acct.dialog());
		Acct.type(c, R.id.register_username, "test");
		Acct.click(c, R.id.email_next);
		// The user name test belongs to the seeded account, so it is reported as taken.
		assertEquals("该用户名已被使用，是否找回密码？", Acct.dialog());
		Acct.answer(true);
		// The positive answer clears the user name field rather than leaving the page.
		assertEquals("", ((android.widget.EditText) c.findViewById(R.id.register_username)).getText().toString());
		Acct.type(c, R.id.register_email, "bad-address");
		Acct.type(c, R.id.register_username, "someone");
		Acct.click(c, R.id.email_next);
		// With a free user name, a malformed address now gets the format alert.
		assertEquals("邮箱格式不正确", Acct.dialog());
		Acct.type(c, R.id.register_email, "someone" + System.nanoTime() % 100000L + "@example.com");
		Acct.click(c, R.id.email_next);
		FragmentContainer.UserRegister p = Acct.open(FragmentContainer.UserRegister.class);
		// Each row is password, confirmation and expected alert. In order: empty password, empty
		// confirmation, mismatch, and a three-character password that matches but is too short.
		String[][] cases = {{"", "abc123", "请输入密码"}, {"abc123", "", "请确认密码"}, {"abc123", "abc124", "两次输入的密码不一致"},
				{"abc", "abc", "密码至少6位"}};
		for (String[] k : cases) {
			password(p, k[0], k[1]);
			assertEquals(k[2], Acct.dialog());
		}
		assertFalse(UserCoreInfo.hasLogined());
	}
}
