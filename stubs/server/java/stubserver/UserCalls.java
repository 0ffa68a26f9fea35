package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * user/*.php: login with password (and an image captcha after 3 wrong tries; status 3 when another
 * account holds the user's e-mail or mobile, 5 for a record with locked=1 until a mobile is bound), logout,
 * registration by phone (SMS code) or e-mail, name/phone checks, applications and favourites.
 */
final class UserCalls {
	/** wrong passwords in a row before the captcha is asked */
	private static final int CAPTCHA_AFTER = 3;

	public static void user_login(Req req, Resp resp) {
		Store store = req.store;
		Map<String, String> user = store.userByLogin(req.get("username"));
		boolean needCaptcha = user != null && Store.toInt(user.get("failcount")) >= CAPTCHA_AFTER;
		if (needCaptcha && !store.checkCaptcha(req.get("verifytoken"), req.get("verifycode"))) {
			captcha(store, resp.fail(4, "请输入正确的验证码"), "verifytoken", "verifydata");
			return;
		}
		if (user == null || !user.get("pwd").equals(req.params.get("pwd"))) {
			if (user == null) {
				resp.fail(0, "用户名或密码错误");
				return;
			}
			int fails = Store.toInt(user.get("failcount")) + 1;
			user.put("failcount", String.valueOf(fails));
			if (needCaptcha) {
				captcha(store, resp.fail(2, "密码错误，您可以重置密码"), "verifytoken", "verifydata");
			} else if (fails >= CAPTCHA_AFTER) {
				captcha(store, resp.fail(4, "密码错误次数过多，请输入验证码"), "verifytoken", "verifydata");
			} else {
				resp.fail(0, "用户名或密码错误");
			}
			return;
		}
		user.put("failcount", "0");
		if (sharesContact(store, user)) {
			resp.fail(3, "您的个人信息与其他用户重复，请重新设置密码")
					.set("url", req.base + "/api/util/redirect_url.php?position=3");
			return;
		}
		if ("1".equals(user.get("locked"))) {
			// a session for the bind-mobile screen only: the app keeps it apart from its login
			resp.fail(5, "您的账号存在安全风险，请验证并绑定手机号后登录");
			resp.set("accountid", user.get("accountid")).set("key", store.login(user));
			return;
		}
		loginInfo(req, user, resp.ok("登录成功"));
	}

	/** whether another account holds the user's e-mail or mobile phone */
	private static boolean sharesContact(Store store, Map<String, String> user) {
		for (Map<String, String> u : store.users) {
			if (u == user) continue;
			String email = user.get("email"), phone = user.get("mobilephone");
			if (email != null && email.length() > 0 && email.equalsIgnoreCase(u.get("email"))) return true;
			if (phone != null && phone.length() > 0 && phone.equals(u.get("mobilephone"))) return true;
		}
		return false;
	}

	public static void logout(Req req, Resp resp) {
		if (req.requireUser(resp) == null) return;
		req.store.logout(req.get("key"));
		resp.ok("已退出登录");
	}

	public static void get_login_verifycode(Req req, Resp resp) {
		captcha(req.store, resp, "verifytoken", "verifydata");
	}

	/** free e-mail and user name (status 2 = taken, 0 = not valid) */
	public static void check_loginname(Req req, Resp resp) {
		String email = req.get("email"), name = req.get("username");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			resp.fail(0, "邮箱格式不正确");
		} else if (req.store.userByLogin(email) != null) {
			resp.fail(2, "该邮箱已注册，是否找回密码？");
		} else if (name.length() > 0 && req.store.userByLogin(name) != null) {
			resp.fail(2, "该用户名已被使用，是否找回密码？");
		} else {
			resp.ok("可以注册");
		}
	}

	/** a free phone number and its SMS code (status 2 = registered, 3 = wrong code) */
	public static void check_mobilephone(Req req, Resp resp) {
		String phone = req.get("mobilephone");
		if (!phone.matches("1\\d{10}")) {
			resp.fail(0, "手机号码格式不正确");
		} else if (req.store.userByLogin(phone) != null) {
			resp.fail(2, "该手机号已注册，是否找回密码？");
		} else if (!req.get("verifycode").equals(req.store.smsCodes.get(phone))) {
			resp.fail(3, "短信验证码错误");
		} else {
			resp.ok("可以注册");
		}
	}

	/**
	 * Sends an SMS code after the image captcha; d: time. type 1 registers (status 2 = number
	 * registered), type 2 binds: a number bound to another account gives status 2 until the
	 * request comes again with isconfirm=1 (the captcha stays valid for that). Status 3 = wrong captcha.
	 */
	public static void get_phone_verifycode(Req req, Resp resp) {
		String phone = req.get("mobilephone");
		boolean bind = "2".equals(req.get("type"));
		Map<String, String> owner = req.store.userByLogin(phone);
		if (!req.store.captchaMatches(req.get("verifytoken"), req.get("verifycode"))) {
			req.store.checkCaptcha(req.get("verifytoken"), "");
			resp.fail(3, "图片验证码错误");
		} else if (!phone.matches("1\\d{10}")) {
			resp.fail(0, "手机号码格式不正确");
		} else if (owner != null && !bind) {
			resp.fail(2, "该手机号已被绑定，是否找回密码？");
		} else if (owner != null && owner == req.user()) {
			resp.fail(0, "该手机号已绑定到您的账号");
		} else if (owner != null && req.getInt("isconfirm", 0) != 1) {
			resp.fail(2, "该手机号已绑定其他账号，继续绑定将解除原账号的绑定，是否继续？");
		} else {
			req.store.checkCaptcha(req.get("verifytoken"), req.get("verifycode"));
			req.store.sendSms(phone);
			resp.ok("验证码已发送").set("time", "60");
		}
	}

	public static void register_byphone(Req req, Resp resp) {
		String phone = req.get("mobilephone"), pwd = req.params.get("pwd");
		check_mobilephone(req, resp);
		if (!resp.isOk()) return;
		if (pwd == null || pwd.length() < 6) {
			resp.fail(0, "密码至少6位");
			return;
		}
		req.store.smsCodes.remove(phone);
		Map<String, String> user = req.store.addUser(phone, "", phone, pwd);
		user.put("bindmobilephone", "1");
		loginInfo(req, user, resp.ok("注册成功"));
	}

	public static void register_byemail(Req req, Resp resp) {
		String pwd = req.params.get("pwd");
		check_loginname(req, resp);
		if (!resp.isOk()) return;
		if (pwd == null || pwd.length() < 6) {
			resp.fail(0, "密码至少6位");
			return;
		}
		String name = req.get("username").length() > 0 ? req.get("username") : req.get("email");
		Map<String, String> user = req.store.addUser(name, req.get("email"), "", pwd);
		user.put("bindemail", "1");
		loginInfo(req, user, resp.ok("注册成功"));
	}

	/**
	 * Applies with the user's resume (userid, or the only one). Status with hasError:
	 * 5 no resume, 6 resume incomplete, 7 choose a resume (items), 9 already applied.
	 */
	public static void apply_job(Req req, Resp resp) {
		Store store = req.store;
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> resume = req.requireResume(resp, user, 5, "您还没有简历，请先创建简历", 7, "请选择投递的简历",
				6, "当前简历不完整，请补充完整简历");
		if (resume == null) return;
		int sent = 0, again = 0;
		for (String id : ids(req.get("jobids"))) {
			Map<String, String> job = store.job(id);
			if (job == null) continue;
			if (JobCalls.applied(store, user, job)) {
				again++;
				continue;
			}
			Map<String, String> a = new LinkedHashMap<String, String>();
			a.put("accountid", user.get("accountid"));
			a.put("jobid", id);
			a.put("userid", resume.get("userid"));
			a.put("from", req.get("from"));
			a.put("senddate", Store.now());
			store.applies.add(a);
			sent++;
		}
		if (sent == 0 && again > 0) {
			resp.fail(9, "您已申请过该职位");
		} else if (sent == 0) {
			resp.fail(0, "该职位已过期或不存在");
		} else {
			resp.ok(again > 0 ? "成功申请" + sent + "个职位，" + again + "个职位已申请过" : "申请成功");
		}
	}

	public static void add_favorite(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		int added = 0;
		for (String id : ids(req.get("jobids"))) {
			if (req.store.job(id) == null || JobCalls.has(req.store.favorites, user, id)) continue;
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("accountid", user.get("accountid"));
			f.put("jobid", id);
			f.put("favdate", Store.now());
			req.store.favorites.add(0, f);
			added++;
		}
		resp.ok(added > 0 ? "收藏成功" : "该职位已在收藏夹中");
	}

	public static void del_favorite(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		List<String> ids = ids(req.get("jobids"));
		for (Iterator<Map<String, String>> it = req.store.favorites.iterator(); it.hasNext(); ) {
			Map<String, String> f = it.next();
			if (f.get("accountid").equals(user.get("accountid")) && ids.contains(f.get("jobid"))) it.remove();
		}
		resp.ok("已取消收藏");
	}

	/** the user's favourites, newest first, as job rows */
	public static void get_favorite(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> f : Store.all(req.store.favorites, "accountid", user.get("accountid"))) {
			Map<String, String> job = req.store.job(f.get("jobid"));
			if (job == null) continue;
			Map<String, String> row = JobCalls.row(req.store, job, user);
			row.put("favdate", f.get("favdate"));
			rows.add(row);
		}
		resp.page(rows, req.getInt("pageno", 1), req.getInt("pagesize", 20));
	}

	// ---- helpers

	/** "1,2:0,3" -> [1, 2, 3] (a ":jobtype" suffix dropped) */
	static List<String> ids(String jobids) {
		List<String> out = new ArrayList<String>();
		for (String s : jobids.split(",")) {
			int colon = s.indexOf(':');
			s = (colon < 0 ? s : s.substring(0, colon)).trim();
			if (s.length() > 0) out.add(s);
		}
		return out;
	}

	/** a new image captcha into two detail fields: the token and the PNG in Base64 */
	static void captcha(Store store, Resp resp, String tokenKey, String dataKey) {
		String token = store.newCaptcha();
		resp.set(tokenKey, token);
		resp.set(dataKey, Base64.getEncoder().encodeToString(Images.captcha(store.captchaCode(token))));
	}

	/** a new session and the account fields the app keeps after a login */
	static void loginInfo(Req req, Map<String, String> user, Resp resp) {
		if (req.get("uuid").length() > 0) req.store.deviceUsers.put(req.get("uuid"), user.get("accountid"));
		resp.set("accountid", user.get("accountid"));
		resp.set("key", req.store.login(user));
		resp.set("username", user.get("username"));
		resp.set("email", user.get("email"));
		resp.set("mobilephone", user.get("mobilephone"));
		resp.set("bindmobilephone", "1".equals(user.get("bindmobilephone")) ? "1" : "0");
		resp.set("bindemail", "1".equals(user.get("bindemail")) ? "1" : "0");
		resp.set("workyear", user.get("workyear"));
		resp.set("autodeliver", "0");
		resp.set("acceptpush", "1");
		resp.set("salarydetail", "");
		resp.set("reportphone", user.get("mobilephone"));
		resp.set("reportemail", user.get("email"));
		resp.set("showad", "1");
		resp.set("lastupdate", Store.now());
		resp.set("confirmurl", "");
	}
}
