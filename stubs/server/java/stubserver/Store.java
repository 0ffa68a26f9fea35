package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's data, all in memory: seeded from /stubseed.json (jobs, companies, dictionaries,
 * news, ads, home tiles, campus talks, one user) and changed by the calls (sessions, applications,
 * favourites, messages, ...). Records are String maps like the app's DataItemDetail.
 * Payment stays unpaid: only a test sets {@link #paid}.
 */
public final class Store {
	/** The one switch for payment: false = every order unpaid and ispay=0. Only tests set it. */
	public volatile boolean paid = false;

	/** Newest client version offered by the version check; 0 = the version the client sends. */
	public int clientVersionCode = 0;

	public final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> resumes = new ArrayList<Map<String, String>>();
	/** the parts of resumes (work, education, project, ...): userid, part (e.g. "workexp"), the part's id field */
	public final List<Map<String, String>> resumeParts = new ArrayList<Map<String, String>>();
	/** resume photos by userid */
	public final Map<String, byte[]> resumePhotos = new HashMap<String, byte[]>();
	public final List<Map<String, String>> companies = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> jobs = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> campusTalks = new ArrayList<Map<String, String>>();
	/** campus departments (2-digit code) and their majors (4-digit code, funtypes the major leads to) */
	public final List<Map<String, String>> majors = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> applies = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> favorites = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> hrMessages = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> blockedCompanies = new ArrayList<Map<String, String>>();
	/** famous companies (seed "famouscompanies"): coid, famousindtype (dd_famousco_indtype), groupid */
	public final List<Map<String, String>> famousCompanies = new ArrayList<Map<String, String>>();
	/** company groups (seed "groups"): groupid, groupname, groupinfo */
	public final List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	/** reports of jobs: accountid, jobid, description, telphone, email, createdate */
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** companies that viewed a user's resume: accountid, coid, viewtime, viewtimestamp (seconds) */
	public final List<Map<String, String>> resumeViews = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> topics = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> follows = new ArrayList<Map<String, String>>();
	/** community: teams, interviews, likes and collections of topics */
	public final List<Map<String, String>> teams = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> interviews = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> likes = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> collections = new ArrayList<Map<String, String>>();
	/** community: "accountid/kind" -> the last id seen of a message kind (for unread counts) */
	public final Map<String, String> fansSeen = new HashMap<String, String>();
	/** community: posted pictures and photos by id */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	public final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	/** paid added services: services, their products (packages), banner packages, promo codes (seed "payservice") */
	public final List<Map<String, String>> payServices = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> payProducts = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> payPackages = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> luckyCodes = new ArrayList<Map<String, String>>();
	/** ID-card and education verification submissions: accountid, type (idcard / edu), verifystatus, the form */
	public final List<Map<String, String>> verifications = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> adTraces = new ArrayList<Map<String, String>>();
	/** push messages; "to" = accountid or "" for every device */
	public final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
	/** push setting by device uuid: "1" as by default, "0" no pushes (util/set_pushnotify_info) */
	public final Map<String, String> pushSettings = new HashMap<String, String>();
	/** Xiaomi push registrations by alias (the device uuid): regid, alias, topic, regstatus, time */
	public final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<String, Map<String, String>>();
	/** reports of pushes shown and answered: messageid, buttontype, jump, pushtag, source */
	public final List<Map<String, String>> pushFeedbacks = new ArrayList<Map<String, String>>();
	/** feedback sent from the app: accountid, type, contact, content, imgsize, time */
	public final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	/** the Weibo stand-in: tokens issued by util/weibo_callback (token -> username, secret, target), posts, follows */
	public final Map<String, Map<String, String>> weiboTokens = new HashMap<String, Map<String, String>>();
	public final List<Map<String, String>> weiboPosts = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> weiboFollows = new ArrayList<Map<String, String>>();
	/** suggested apps (seed "moreapps") and the app's share texts (seed "appshare") */
	public final List<Map<String, String>> moreApps = new ArrayList<Map<String, String>>();
	public Map<String, String> appShare;
	/** device uuid -> accountid of its last login */
	public final Map<String, String> deviceUsers = new HashMap<String, String>();
	/** devices seen by client_active, by uuid */
	public final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	/** sent SMS codes by phone number */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** seed sections used as they are: ads, redirect pages, settings */
	Map<String, Object> ads;
	Map<String, Object> pages;
	Map<String, String> settings;
	/** scalars of the seed's "payservice" section (pay partner ids) */
	Map<String, String> payInfo;

	/** key -> accountid */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** captcha token -> code */
	private final Map<String, String> captchas = new HashMap<String, String>();
	/** dictionary lists: "dd_degree", children of a code as "dd_jobarea@020000" */
	private final Map<String, List<String[]>> dicts = new HashMap<String, List<String[]>>();
	private final Map<String, String> dictAlias = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 5000000;

	/** The store filled from the class path's /stubseed.json. */
	public static Store seeded() {
		InputStream in = Store.class.getResourceAsStream("/stubseed.json");
		if (in == null) throw new IllegalStateException("stubseed.json is not on the class path");
		try {
			byte[] seed = StubServer.readAll(in);
			in.close();
			Store s = new Store();
			s.load(new String(seed, Json.UTF8));
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void load(String text) {
		Map<String, Object> seed = (Map<String, Object>) Json.parse(text);
		records(seed.get("users"), users);
		records(seed.get("resumes"), resumes);
		records(seed.get("resumeparts"), resumeParts);
		records(seed.get("companies"), companies);
		records(seed.get("famouscompanies"), famousCompanies);
		records(seed.get("groups"), groups);
		records(seed.get("jobs"), jobs);
		records(seed.get("news"), news);
		records(seed.get("campustalks"), campusTalks);
		records(seed.get("majors"), majors);
		records(seed.get("cities"), cities);
		records(seed.get("hrmessages"), hrMessages);
		records(seed.get("pushes"), pushes);
		records(seed.get("teams"), teams);
		records(seed.get("interviews"), interviews);
		records(seed.get("topics"), topics);
		records(seed.get("replies"), replies);
		records(seed.get("follows"), follows);
		records(seed.get("collections"), collections);
		records(seed.get("resumeviews"), resumeViews);
		records(seed.get("moreapps"), moreApps);
		appShare = record(seed.get("appshare"));
		ads = (Map<String, Object>) seed.get("ads");
		pages = (Map<String, Object>) seed.get("pages");
		Map<String, Object> pay = (Map<String, Object>) seed.get("payservice");
		payInfo = record(pay);
		if (pay != null) {
			records(pay.get("services"), payServices);
			records(pay.get("products"), payProducts);
			records(pay.get("packages"), payPackages);
			records(pay.get("luckycodes"), luckyCodes);
		}
		settings = record(seed.get("settings"));
		dictAlias.putAll(record(seed.get("dictalias")));
		for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("dicts")).entrySet()) {
			List<String[]> rows = new ArrayList<String[]>();
			for (Object row : (List<Object>) e.getValue()) {
				rows.add((row + "|||").split("\\|", -1));
			}
			dicts.put(e.getKey(), rows);
		}
		// job issue dates are kept as "days ago" in the seed
		for (Map<String, String> job : jobs) {
			job.put("issuedate", date(System.currentTimeMillis() - 86400000L * toInt(job.get("days"))));
		}
		// and resume views as "hours ago"
		for (Map<String, String> view : resumeViews) {
			long t = System.currentTimeMillis() - 3600000L * toInt(view.get("hours"));
			view.put("viewtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)));
			view.put("viewtimestamp", String.valueOf(t / 1000));
		}
	}

	@SuppressWarnings("unchecked")
	/** the scalar fields of a seed object */
	static Map<String, String> record(Object o) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		if (o instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				Object v = e.getValue();
				if (!(v instanceof Map) && !(v instanceof List)) r.put(e.getKey(), v == null ? "" : v.toString());
			}
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	static void records(Object list, List<Map<String, String>> into) {
		if (list instanceof List) {
			for (Object o : (List<Object>) list) into.add(record(o));
		}
	}

	// ---- lookups

	/** the first record whose field equals value, or null */
	public static Map<String, String> find(List<Map<String, String>> list, String field, String value) {
		for (Map<String, String> r : list) {
			if (value != null && value.equals(r.get(field))) return r;
		}
		return null;
	}

	/** every record whose field equals value */
	public static List<Map<String, String>> all(List<Map<String, String>> list, String field, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : list) {
			if (value != null && value.equals(r.get(field))) out.add(r);
		}
		return out;
	}

	public Map<String, String> job(String jobid) {
		return find(jobs, "jobid", jobid);
	}

	public Map<String, String> company(String coid) {
		return find(companies, "coid", coid);
	}

	/** a user by user name, e-mail or mobile phone */
	public Map<String, String> userByLogin(String login) {
		if (login == null || login.length() == 0) return null;
		for (Map<String, String> u : users) {
			if (login.equalsIgnoreCase(u.get("username")) || login.equalsIgnoreCase(u.get("email"))
					|| login.equals(u.get("mobilephone"))) return u;
		}
		return null;
	}

	public String setting(String name) {
		String v = settings.get(name);
		return v == null ? "" : v;
	}

	// ---- sessions

	/** a new session key for the user */
	public synchronized String login(Map<String, String> user) {
		String key = token(16);
		sessions.put(key, user.get("accountid"));
		return key;
	}

	public synchronized void logout(String key) {
		sessions.remove(key);
	}

	/** the user of a valid accountid + key pair, else null */
	public synchronized Map<String, String> sessionUser(String accountid, String key) {
		String id = sessions.get(key);
		if (id == null || !id.equals(accountid)) return null;
		return find(users, "accountid", id);
	}

	public synchronized Map<String, String> addUser(String username, String email, String phone, String pwd) {
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("accountid", newId());
		u.put("username", username);
		u.put("email", email);
		u.put("mobilephone", phone);
		u.put("pwd", pwd);
		users.add(u);
		return u;
	}

	// ---- captchas and SMS codes

	/** a new image captcha: its token; the code is {@link #captchaCode(String)} */
	public synchronized String newCaptcha() {
		String t = token(8);
		captchas.put(t, digits(4));
		return t;
	}

	public synchronized String captchaCode(String token) {
		return captchas.get(token);
	}

	/** checks and uses up a captcha */
	public synchronized boolean checkCaptcha(String token, String code) {
		String c = captchas.remove(token);
		return c != null && c.equalsIgnoreCase(code.trim());
	}

	/** whether code is the captcha's code, leaving the captcha unused */
	public synchronized boolean captchaMatches(String token, String code) {
		String c = captchas.get(token);
		return c != null && c.equalsIgnoreCase(code.trim());
	}

	public synchronized String sendSms(String phone) {
		String code = digits(6);
		smsCodes.put(phone, code);
		return code;
	}

	// ---- dictionaries

	private String dictName(String ddtype) {
		String a = dictAlias.get(ddtype);
		return a == null ? ddtype : a;
	}

	/** whether the dictionary exists, as a list or as lists keyed by a parent code */
	public boolean hasDict(String ddtype) {
		String name = dictName(ddtype);
		for (String k : dicts.keySet()) {
			if (k.equals(name) || k.startsWith(name + "@")) return true;
		}
		return false;
	}

	/** a dictionary of one level: no lists keyed by a parent code */
	public boolean isFlatDict(String ddtype) {
		String name = dictName(ddtype);
		for (String k : dicts.keySet()) {
			if (k.startsWith(name + "@")) return false;
		}
		return true;
	}

	/** rows [code, value, evalue, flags] of a dictionary; the children of code when code is given */
	public List<String[]> dict(String ddtype, String code) {
		String name = dictName(ddtype);
		List<String[]> rows = dicts.get(code == null || code.length() == 0 ? name : name + "@" + code);
		return rows == null ? new ArrayList<String[]>() : rows;
	}

	public boolean dictHasSub(String ddtype, String code) {
		return code.length() > 0 && dicts.containsKey(dictName(ddtype) + "@" + code);
	}

	/** the display value of a code in a dictionary, searching every level */
	public String dictValue(String ddtype, String code) {
		String name = dictName(ddtype);
		for (Map.Entry<String, List<String[]>> e : dicts.entrySet()) {
			if (!e.getKey().equals(name) && !e.getKey().startsWith(name + "@")) continue;
			for (String[] row : e.getValue()) {
				if (row[0].equals(code)) return row[1];
			}
		}
		return "";
	}

	/** every dictionary name, aliases included */
	public Set<String> dictTypes() {
		Set<String> out = new java.util.TreeSet<String>(dictAlias.keySet());
		for (String k : dicts.keySet()) out.add(k.indexOf('@') < 0 ? k : k.substring(0, k.indexOf('@')));
		return out;
	}

	// ---- pushes

	/** queues a push message (content, title, pushtype, pushurl, ...) for one account or all ("") */
	public synchronized Map<String, String> addPush(String accountid, Map<String, String> message) {
		Map<String, String> m = new LinkedHashMap<String, String>(message);
		m.put("to", accountid == null ? "" : accountid);
		m.put("messageid", newId());
		pushes.add(m);
		return m;
	}

	/**
	 * The messages after position token (a message id; "" = from the start) for everyone or
	 * for the account, in order.
	 */
	public synchronized List<Map<String, String>> pullPushes(String token, String accountid) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		long after = toLong(token);
		for (Map<String, String> m : pushes) {
			String to = m.get("to");
			if (toLong(m.get("messageid")) > after && (to == null || to.length() == 0 || to.equals(accountid))) {
				out.add(m);
			}
		}
		return out;
	}

	// ---- helpers

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public synchronized String token(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
		return sb.toString();
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
