package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * util/*.php: version check and client package, client activation, redirect pages, the image captcha,
 * the server side of location (nearest seeded city), push settings, registration, pull and feedback,
 * and the Weibo stand-in (sign-in pages, posts, follows).
 */
final class UtilCalls {

	/**
	 * Version check (body: usage statistics). Items: type=client with the newest version
	 * (the client's own unless Store.clientVersionCode is set), type=dd with each dictionary's version.
	 */
	public static void get_version(Req req, Resp resp) {
		Store store = req.store;
		int newest = store.clientVersionCode > 0 ? store.clientVersionCode : req.getInt("version", 0);
		Map<String, Object> client = resp.addItem();
		client.put("type", "client");
		client.put("versionname", store.setting("versionname"));
		client.put("versioncode", String.valueOf(newest));
		client.put("compatible", "0");
		client.put("updatelog", store.setting("updatelog"));
		client.put("downloadurl", req.base + "/api/util/get_client_package.php?versioncode=" + newest);
		client.put("valid", md5(clientPackage(newest)));
		for (String ddtype : store.dictTypes()) {
			Map<String, Object> dd = resp.addItem();
			dd.put("type", "dd");
			dd.put("ddtype", ddtype);
			dd.put("version", store.setting("dictversion"));
		}
	}

	/** the installation package of a client version (its bytes stand in for an apk): ?versioncode */
	public static void get_client_package(Req req, Resp resp) {
		resp.bytes("application/vnd.android.package-archive", clientPackage(req.getInt("versioncode", 0)));
	}

	static byte[] clientPackage(int versionCode) {
		StringBuilder sb = new StringBuilder("PK stand-in package, version " + versionCode + "\n");
		for (int i = 0; i < 2000; i++) sb.append((char) ('a' + (i * 7 + versionCode) % 26));
		return Json.utf8(sb.toString());
	}

	/** records the device (body CQEncrypt'ed); d: more_app, maptype */
	public static void client_active(Req req, Resp resp) {
		Map<String, String> device = new LinkedHashMap<String, String>(req.params);
		device.put("activetime", Store.now());
		String uuid = req.get("uuid");
		req.store.devices.put(uuid.length() > 0 ? uuid : req.store.newId(), device);
		resp.set("more_app", req.store.setting("moreapp")).set("maptype", req.store.setting("maptype"));
	}

	/** position 3 forgot password, 4 service terms, 5 who viewed, 6 FAQ (and the ads' pages) */
	public static void redirect_url(Req req, Resp resp) {
		page(resp, Store.record(req.store.pages.get(req.get("position"))));
	}

	/** a page (title, body, link and linktext) as plain HTML; an empty one: "no such page" */
	static void page(Resp resp, Map<String, String> page) {
		String title = page.isEmpty() ? "页面不存在" : page.get("title");
		String body = page.isEmpty() ? "您访问的页面不存在。" : page.get("body");
		String link = page.containsKey("link")
				? "<p><a href=\"" + Resp.esc(page.get("link")) + "\">" + Resp.esc(page.get("linktext")) + "</a></p>" : "";
		resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + Resp.esc(title) + "</title></head><body><h3>" + Resp.esc(title) + "</h3><p>" + Resp.esc(body) + "</p>" + link
				+ "</body></html>");
	}

	/** image captcha for registration and phone binding: d: verify_hash, verify_data */
	public static void get_verification_info(Req req, Resp resp) {
		UserCalls.captcha(req.store, resp, "verify_hash", "verify_data");
	}

	/** the seeded city nearest the position (or the default city) for job, salary and campus */
	public static void get_location(Req req, Resp resp) {
		Store store = req.store;
		String lon = req.get("longitude").length() > 0 ? req.get("longitude") : req.get("baiduloc_longitude");
		String lat = req.get("latitude").length() > 0 ? req.get("latitude") : req.get("baiduloc_latitude");
		Map<String, String> city = Store.find(store.cities, "code", store.setting("defaultcity"));
		try {
			double x = Double.parseDouble(lon), y = Double.parseDouble(lat), best = Double.MAX_VALUE;
			for (Map<String, String> c : store.cities) {
				double d = JobCalls.distance(y, x, Double.parseDouble(c.get("lat")), Double.parseDouble(c.get("lon")));
				if (d < best) {
					best = d;
					city = c;
				}
			}
		} catch (NumberFormatException e) {
			// no position: the default city
		}
		for (String type : new String[] {"job", "salary", "campus"}) {
			Map<String, Object> item = resp.addItem();
			item.put("type", type);
			item.put("code", city.get("code"));
			item.put("value", city.get("value"));
		}
	}

	/**
	 * Push message pull (lib_v1 MessagePullService): ?format=json&token=&validkey=md5("token"+uuid).
	 * Answers the messages after position token, for everyone or for the account last logged in
	 * on this uuid, and the new position as token; none while the device's push setting is off.
	 */
	public static void get_push_message(Req req, Resp resp) {
		String uuid = req.get("uuid");
		if (uuid.length() > 0 && !md5("token" + uuid).equalsIgnoreCase(req.get("validkey"))) {
			resp.fail(0, "validkey error");
			return;
		}
		String token = req.get("token");
		String accountid = req.store.deviceUsers.get(uuid);
		// a device that set "no pushes" (util/set_pushnotify_info status 0) gets none
		boolean wanted = !"0".equals(req.store.pushSettings.get(uuid));
		for (Map<String, String> m : wanted ? req.store.pullPushes(token, accountid == null ? "" : accountid)
				: new java.util.ArrayList<Map<String, String>>()) {
			Map<String, Object> item = resp.addItem();
			item.putAll(m);
			item.remove("to");
			token = m.get("messageid");
		}
		resp.set("token", token);
	}

	/** the device's push setting (validkey = md5("token" + uuid)): d: pushnotify, 1 as by default, 0 no pushes */
	public static void get_pushnotify_info(Req req, Resp resp) {
		if (!validDevice(req, resp)) return;
		String status = req.store.pushSettings.get(req.get("uuid"));
		resp.set("pushnotify", status == null ? "1" : status);
	}

	/** sets the device's push setting: ?accountid&status=0|1&validkey */
	public static void set_pushnotify_info(Req req, Resp resp) {
		if (!validDevice(req, resp)) return;
		String status = req.get("status");
		if (!"0".equals(status) && !"1".equals(status)) {
			resp.fail(0, "推送设置参数错误");
			return;
		}
		req.store.pushSettings.put(req.get("uuid"), status);
		resp.ok("1".equals(status) ? "已开启消息推送" : "已关闭消息推送");
	}

	/**
	 * The device's Xiaomi push registration (body CQEncrypt'ed): regid, alias (the uuid), topic (the partner),
	 * regstatus, validkey = md5(md5(regid) + ":" + md5(alias) + ":" + md5(topic)).
	 */
	public static void mipush_active_regid(Req req, Resp resp) {
		String regid = req.get("regid"), alias = req.get("alias"), topic = req.get("topic");
		if (regid.length() == 0 || alias.length() == 0
				|| !md5(md5(regid) + ":" + md5(alias) + ":" + md5(topic)).equalsIgnoreCase(req.get("validkey"))) {
			resp.fail(0, "validkey error");
			return;
		}
		Map<String, String> reg = new LinkedHashMap<String, String>();
		reg.put("regid", regid);
		reg.put("alias", alias);
		reg.put("topic", topic);
		reg.put("regstatus", req.get("regstatus"));
		reg.put("time", Store.now());
		req.store.pushRegistrations.put(alias, reg);
		resp.ok("");
	}

	/** a push shown or answered: ?messageid&buttontype&jump&pushtag&source */
	public static void push_feedback(Req req, Resp resp) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String k : new String[] {"messageid", "buttontype", "jump", "pushtag", "source", "uuid"}) f.put(k, req.get(k));
		req.store.pushFeedbacks.add(f);
		resp.ok("");
	}

	/** the Weibo stand-in's sign-in page for ?target: a form that signs in on util/weibo_callback */
	public static void weibo_request(Req req, Resp resp) {
		String target = req.get("target");
		resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微博授权</title></head><body>"
				+ "<form action=\"" + req.base + "/api/util/weibo_callback.php\" method=\"get\">"
				+ "<input type=\"hidden\" name=\"target\" value=\"" + Resp.esc(target) + "\">"
				+ "<p>授权应用访问你的微博帐号</p><input name=\"username\"> <input type=\"submit\" value=\"授权\">"
				+ " <a href=\"" + req.base + "/api/util/weibo_callback.php?target=" + Resp.esc(target) + "\" node-type=\"cancel\">取消</a>"
				+ "</form></body></html>");
	}

	/**
	 * After the sign-in: with a username a token and secret are issued, the page's globals OAUTH_STATUS (1 signed
	 * in, 0 refused), USER_NAME, OAUTH_TOKEN, OAUTH_TOKEN_SECRET tell the app the result.
	 */
	public static void weibo_callback(Req req, Resp resp) {
		String user = req.get("username");
		String status = "0", token = "", secret = "";
		if (user.length() > 0) {
			status = "1";
			token = req.store.token(8);
			secret = req.store.token(8);
			Map<String, String> t = new LinkedHashMap<String, String>();
			t.put("username", user);
			t.put("secret", secret);
			t.put("target", req.get("target"));
			req.store.weiboTokens.put(token, t);
		}
		resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>微博授权</title><script>"
				+ "var OAUTH_STATUS='" + status + "';var USER_NAME='" + js(user) + "';var OAUTH_TOKEN='" + token
				+ "';var OAUTH_TOKEN_SECRET='" + secret + "';</script></head><body>"
				+ ("1".equals(status) ? "授权成功" : "授权已取消") + "</body></html>");
	}

	/** posts to Weibo with a token of weibo_callback: ok with status 3 (offer to follow); a bad token: status 0 */
	public static void weibo_sendmsg(Req req, Resp resp) {
		Map<String, String> t = weiboUser(req, resp);
		if (t == null) return;
		if (req.get("content").length() == 0) {
			resp.fail(2, "分享内容不能为空");
			return;
		}
		Map<String, String> post = new LinkedHashMap<String, String>();
		post.put("username", t.get("username"));
		post.put("target", req.get("target"));
		post.put("content", req.get("content"));
		post.put("content_imgurl", req.get("content_imgurl"));
		post.put("time", Store.now());
		req.store.weiboPosts.add(post);
		resp.ok("分享成功，关注我们的官方微博，随时获取最新职位？").status(3);
	}

	/** follows the app's official Weibo account with a token of weibo_callback */
	public static void add_friendships(Req req, Resp resp) {
		Map<String, String> t = weiboUser(req, resp);
		if (t == null) return;
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("username", t.get("username"));
		f.put("target", req.get("target"));
		req.store.weiboFollows.add(f);
		resp.ok("关注成功");
	}

	private static Map<String, String> weiboUser(Req req, Resp resp) {
		Map<String, String> t = req.store.weiboTokens.get(req.get("oauth_token"));
		if (t == null || !t.get("secret").equals(req.get("oauth_token_secret"))) {
			resp.fail(0, "微博授权已失效，请重新授权");
			return null;
		}
		return t;
	}

	/** push calls name the device: uuid with validkey = md5("token" + uuid) */
	private static boolean validDevice(Req req, Resp resp) {
		String uuid = req.get("uuid");
		if (uuid.length() == 0 || !md5("token" + uuid).equalsIgnoreCase(req.get("validkey"))) {
			resp.fail(0, "validkey error");
			return false;
		}
		return true;
	}

	private static String js(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}

	static String md5(String s) {
		return md5(Json.utf8(s));
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
