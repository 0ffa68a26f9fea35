package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in: the call's path ("user/user_login"), its query and form
 * parameters (a CQEncrypt'ed body already reversed) and the store it works on.
 */
public final class Req {
	public final String method;
	/** path after /api/ without ".php", e.g. "job/search_job_list" */
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** the request body as received, decrypted when it was CQEncrypt'ed */
	public final byte[] body;
	public final Store store;
	/** "http://host" the request was made to, for URLs in answers */
	public final String base;

	Req(Store store, String method, String path, String rawQuery, byte[] body, String base) {
		this.store = store;
		this.method = method;
		this.path = path;
		this.base = base;
		parseForm(rawQuery, params);
		this.body = body == null ? new byte[0] : Cq.decrypt(body);
		if (this.body.length > 0) {
			parseForm(new String(this.body, Json.UTF8), params);
		}
	}

	/** a=b&c=d, tolerating empty and duplicate separators; a later value wins */
	static void parseForm(String form, Map<String, String> into) {
		if (form == null) return;
		for (String pair : form.split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k).trim(), decode(v));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s; // a stray '%' stays as sent
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** a parameter, "" when absent */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean wantsJson() {
		return "json".equalsIgnoreCase(get("format"));
	}

	/** the logged-in user of accountid + key, or null */
	public Map<String, String> user() {
		return store.sessionUser(get("accountid"), get("key"));
	}

	/** the logged-in user, or null after failing the answer with the "log in again" status */
	public Map<String, String> requireUser(Resp resp) {
		Map<String, String> u = user();
		if (u == null) {
			resp.fail(StubServer.STATUS_NOT_LOGGED_IN, "登录已失效，请重新登录");
		}
		return u;
	}

	/**
	 * The user's resume (userid, or the only one), or null after failing the answer: status none
	 * without a resume, choose with the resumes as items when none is named, incomplete when the
	 * resume is not complete; each with its message.
	 */
	public Map<String, String> requireResume(Resp resp, Map<String, String> user, int none, String noneMessage,
			int choose, String chooseMessage, int incomplete, String incompleteMessage) {
		List<Map<String, String>> mine = Store.all(store.resumes, "accountid", user.get("accountid"));
		Map<String, String> resume = get("userid").length() > 0 ? Store.find(mine, "userid", get("userid"))
				: mine.size() == 1 ? mine.get(0) : null;
		if (mine.isEmpty()) {
			resp.fail(none, noneMessage).set("userid", "");
			return null;
		}
		if (resume == null) {
			resp.fail(choose, chooseMessage);
			for (Map<String, String> r : mine) {
				Map<String, Object> item = resp.addItem();
				item.put("userid", r.get("userid"));
				item.put("resumename", r.get("resumename"));
			}
			return null;
		}
		if (!"1".equals(resume.get("complete"))) {
			resp.fail(incomplete, incompleteMessage).set("userid", resume.get("userid"));
			return null;
		}
		return resume;
	}
}
