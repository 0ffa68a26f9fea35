package stubserver;

import java.util.Map;

/**
 * user/*.php calls of the account screens: change the password, change or bind the e-mail
 * (image captcha) and bind or change the mobile phone (SMS code from get_phone_verifycode).
 */
final class AccountCalls {

	/** oldpwd must match; the new password gets a new session: d: accountid, key */
	public static void modify_password(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		String oldpwd = req.params.get("oldpwd"), newpwd = req.params.get("newpwd");
		if (oldpwd == null || !oldpwd.equals(user.get("pwd"))) {
			resp.fail(0, "当前密码错误");
		} else if (newpwd == null || newpwd.length() < 6) {
			resp.fail(0, "新密码至少6位");
		} else {
			user.put("pwd", newpwd);
			req.store.logout(req.get("key"));
			resp.ok("密码修改成功").set("accountid", user.get("accountid")).set("key", req.store.login(user));
		}
	}

	/** checks the image captcha (verify_hash, verify_code), then binds the free e-mail */
	public static void modify_user_email(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		String email = req.get("email");
		Map<String, String> owner = req.store.userByLogin(email);
		if (!req.store.checkCaptcha(req.get("verify_hash"), req.get("verify_code"))) {
			resp.fail(0, "验证码错误，请点击图片换一张");
		} else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			resp.fail(0, "邮箱格式不正确");
		} else if (owner != null && owner != user) {
			resp.fail(2, "该邮箱已被其他账号使用");
		} else {
			user.put("email", email);
			user.put("bindemail", "1");
			resp.ok("邮箱修改成功").set("email", email);
		}
	}

	/**
	 * Checks the SMS code sent to the number and binds it to the account of accountid + key (a
	 * login, or the session that a locked account's login answers); the number leaves an
	 * account that held it, and a locked account is unlocked.
	 */
	public static void modify_user_phone(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		String phone = req.get("mobilephone");
		if (!phone.matches("1\\d{10}")) {
			resp.fail(0, "手机号码格式不正确");
		} else if (req.get("verifycode").length() == 0 || !req.get("verifycode").equals(req.store.smsCodes.get(phone))) {
			resp.fail(0, "短信验证码错误");
		} else {
			req.store.smsCodes.remove(phone);
			Map<String, String> owner = req.store.userByLogin(phone);
			if (owner != null && owner != user) {
				owner.put("mobilephone", "");
				owner.put("bindmobilephone", "0");
			}
			user.put("mobilephone", phone);
			user.put("bindmobilephone", "1");
			user.remove("locked");
			resp.ok("手机号绑定成功").set("mobilephone", phone);
		}
	}
}
