package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * util/*.php: version check, client activation, redirect pages, the image captcha,
 * the server side of location (nearest seeded city) and the push message pull.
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
		client.put("downloadurl", store.setting("downloadurl"));
		client.put("valid", "");
		Map<String, Object> dd = resp.addItem();
		dd.put("type", "dd");
		for (String ddtype : store.dictTypes()) dd.put(ddtype, store.setting("dictversion"));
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
		Map<String, String> page = Store.record(req.store.pages.get(req.get("position")));
		String title = page.isEmpty() ? "页面不存在" : page.get("title");
		String body = page.isEmpty() ? "您访问的页面不存在。" : page.get("body");
		resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(body) + "</p></body></html>");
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
	 * on this uuid, and the new position as token.
	 */
	public static void get_push_message(Req req, Resp resp) {
		String uuid = req.get("uuid");
		if (uuid.length() > 0 && !md5("token" + uuid).equalsIgnoreCase(req.get("validkey"))) {
			resp.fail(0, "validkey error");
			return;
		}
		String token = req.get("token");
		String accountid = req.store.deviceUsers.get(uuid);
		for (Map<String, String> m : req.store.pullPushes(token, accountid == null ? "" : accountid)) {
			Map<String, Object> item = resp.addItem();
			item.putAll(m);
			item.remove("to");
			token = m.get("messageid");
		}
		resp.set("token", token);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Json.utf8(s))) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
