package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * user/*.php of the user's own centre: counts, the records of applications (jobs and
 * campus jobs), HR letters, campus notices, who viewed the resume (ispay from {@link Store#paid}) and
 * the blocked companies (by company or by keyword).
 */
final class MyCalls {
	/** entries a user may block, companies and keywords together */
	static final int MAX_BLOCKED = 5;

	/** d: applycount, foldercount, hrmessagecount */
	public static void get_stat_count(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		String id = user.get("accountid");
		resp.set("applycount", Store.all(req.store.applies, "accountid", id).size());
		resp.set("foldercount", Store.all(req.store.favorites, "accountid", id).size());
		resp.set("hrmessagecount", Store.all(req.store.hrMessages, "accountid", id).size());
	}

	/** the user's applications to other than campus jobs, newest first; d: hascampuscvlog */
	public static void get_cvlog(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Store store = req.store;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : applies(store, user, false)) {
			Map<String, String> job = store.job(a.get("jobid"));
			Map<String, String> row = JobCalls.row(store, job, user);
			row.put("senddate", a.get("senddate"));
			row.put("applynum", String.valueOf(Store.all(store.applies, "jobid", job.get("jobid")).size()));
			row.put("match", String.valueOf(match(store, a)));
			row.put("competitionranking", String.valueOf(ranking(store, a)));
			rows.add(row);
		}
		resp.page(rows, req.getInt("pageno", 1), req.getInt("pagesize", 20));
		resp.set("hascampuscvlog", applies(store, user, true).isEmpty() ? "0" : "1");
	}

	/** the user's applications to campus jobs, newest first, with the state of each */
	public static void get_campus_cvlog(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Store store = req.store;
		for (Map<String, String> a : applies(store, user, true)) {
			Map<String, String> job = store.job(a.get("jobid"));
			Map<String, String> row = JobCalls.row(store, job, user);
			row.put("senddate", a.get("senddate"));
			row.put("status", viewedBy(store, user, job.get("coid")) != null ? "企业已查看简历" : "已投递");
			resp.addItem(row);
		}
		resp.total(resp.itemCount());
	}

	/** the user's HR letters, newest first; d: hascampusmessage */
	public static void get_hrmessage(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		List<Map<String, String>> mine = newest(Store.all(req.store.hrMessages, "accountid", user.get("accountid")), "createdate");
		resp.page(mine, req.getInt("pageno", 1), req.getInt("pagesize", 20));
		resp.set("hascampusmessage", campusNotices(req, user).isEmpty() ? "0" : "1");
	}

	/** the campus talks of the companies whose campus jobs the user applied to */
	public static void get_campus_notify_list(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		for (Map<String, String> n : campusNotices(req, user)) resp.addItem(n);
		resp.total(resp.itemCount());
	}

	/** the page of one campus talk (notify_detail_url of a campus notice) */
	public static void campus_notify_detail(Req req, Resp resp) {
		Map<String, String> talk = Store.find(req.store.campusTalks, "talkid", req.get("talkid"));
		String title = talk == null ? "页面不存在" : talk.get("coname") + " 宣讲会";
		String body = talk == null ? "该宣讲会不存在。" : Resp.esc("学校：" + talk.get("school")) + "<br>"
				+ Resp.esc("地点：" + talk.get("place")) + "<br>" + Resp.esc("时间：" + talk.get("talkdate"));
		resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + Resp.esc(title) + "</title></head><body><h3>" + Resp.esc(title) + "</h3><p>" + body + "</p></body></html>");
	}

	/** d: viewtimestamp of the newest view of the user's resume ("" when none) */
	public static void get_resumeview_new(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		List<Map<String, String>> views = views(req.store, user);
		resp.set("viewtimestamp", views.isEmpty() ? "" : views.get(0).get("viewtimestamp"));
		if (!views.isEmpty()) resp.ok("最近有" + views.size() + "家企业查看了你的简历");
	}

	/**
	 * Who viewed the user's resume, newest first; d: ispay, viewcount, maxviewtimestamp. Unpaid, only
	 * the newest view is sent.
	 */
	public static void get_resumeview_all(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Store store = req.store;
		List<Map<String, String>> views = views(store, user);
		List<Map<String, String>> resumes = Store.all(store.resumes, "accountid", user.get("accountid"));
		String resumename = resumes.isEmpty() ? "" : resumes.get(0).get("resumename");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : views) {
			Map<String, String> co = store.company(v.get("coid"));
			boolean sent = false;
			for (Map<String, String> a : Store.all(store.applies, "accountid", user.get("accountid"))) {
				Map<String, String> job = store.job(a.get("jobid"));
				sent |= job != null && co.get("coid").equals(job.get("coid"));
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("coid", co.get("coid"));
			row.put("coname", co.get("coname"));
			row.put("indtypename", store.dictValue("dd_indtype", co.get("indtype")));
			row.put("cotypename", store.dictValue("dd_cotype", co.get("cotype")));
			row.put("cosizename", store.dictValue("dd_cosize", co.get("cosize")));
			row.put("viewtime", v.get("viewtime"));
			row.put("viewtypename", sent ? "查看了你投递的简历" : "搜索到你的简历");
			row.put("viewresumename", resumename);
			row.put("ismysend", sent ? "1" : "0");
			rows.add(row);
		}
		if (!store.paid && rows.size() > 1) rows = rows.subList(0, 1);
		resp.page(rows, req.getInt("pageno", 1), req.getInt("pagesize", 20));
		resp.set("ispay", store.paid ? "1" : "0");
		resp.set("viewcount", views.size());
		resp.set("maxviewtimestamp", views.isEmpty() ? "" : views.get(0).get("viewtimestamp"));
	}

	// ---- blocked companies

	/** status 1 when the company is blocked (by itself or by a keyword of its name), else 0 */
	public static void get_shieldco_status(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> co = req.store.company(req.get("coid"));
		boolean blocked = false;
		for (Map<String, String> b : blocked(req.store, user)) {
			blocked |= co != null && (co.get("coid").equals(b.get("coid"))
					|| b.get("coid").length() == 0 && co.get("coname").contains(b.get("cokey")));
		}
		resp.status(blocked ? 1 : 0);
	}

	/** the user's blocked entries: shieldid, coid, coname, cokey (a company's name, or the keyword) */
	public static void get_shieldco_info(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		for (Map<String, String> b : blocked(req.store, user)) {
			Map<String, Object> item = resp.addItem();
			for (String k : new String[] {"shieldid", "coid", "coname", "cokey"}) item.put(k, b.get(k));
		}
		resp.total(resp.itemCount());
	}

	/** the companies whose name holds the keyword cokey */
	public static void get_shieldco_list(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		String kw = req.get("cokey");
		for (Map<String, String> co : req.store.companies) {
			if (kw.length() == 0 || !co.get("coname").contains(kw)) continue;
			Map<String, Object> item = resp.addItem();
			item.put("coid", co.get("coid"));
			item.put("coname", co.get("coname"));
			item.put("cokey", co.get("coname"));
		}
		resp.total(resp.itemCount());
	}

	/**
	 * Blocks the company coid, or, when coid names no company, the keyword it holds. Status -1 when
	 * the user has {@link #MAX_BLOCKED} entries, -2 when the entry is there already.
	 */
	public static void set_shieldco(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		String value = req.get("coid");
		Map<String, String> co = req.store.company(value);
		if (value.length() == 0) {
			resp.fail(0, "请输入要屏蔽的企业");
			return;
		}
		List<Map<String, String>> mine = blocked(req.store, user);
		for (Map<String, String> b : mine) {
			if (co != null ? value.equals(b.get("coid")) : b.get("coid").length() == 0 && value.equals(b.get("cokey"))) {
				resp.fail(-2, "已屏蔽过该企业");
				return;
			}
		}
		if (mine.size() >= MAX_BLOCKED) {
			resp.fail(-1, "屏蔽企业数量已达上限");
			return;
		}
		Map<String, String> b = new LinkedHashMap<String, String>();
		b.put("accountid", user.get("accountid"));
		b.put("shieldid", req.store.newId());
		b.put("coid", co == null ? "" : co.get("coid"));
		b.put("coname", co == null ? "" : co.get("coname"));
		b.put("cokey", co == null ? value : co.get("coname"));
		b.put("createdate", Store.now());
		req.store.blockedCompanies.add(b);
		resp.ok("屏蔽成功");
	}

	/** unblocks the entry of company (or entry id) coid, or of keyword cokey */
	public static void del_shieldco(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		String coid = req.get("coid"), cokey = req.get("cokey");
		for (Iterator<Map<String, String>> it = req.store.blockedCompanies.iterator(); it.hasNext(); ) {
			Map<String, String> b = it.next();
			if (!b.get("accountid").equals(user.get("accountid"))) continue;
			if (coid.length() > 0 ? coid.equals(b.get("coid")) || coid.equals(b.get("shieldid"))
					: cokey.length() > 0 && b.get("coid").length() == 0 && cokey.equals(b.get("cokey"))) {
				it.remove();
				resp.ok("已取消屏蔽");
				return;
			}
		}
		resp.fail(0, "该企业不在屏蔽列表中");
	}

	// ---- helpers

	/** the user's applications to campus jobs or to the others, newest first */
	private static List<Map<String, String>> applies(Store store, Map<String, String> user, boolean campus) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : Store.all(store.applies, "accountid", user.get("accountid"))) {
			Map<String, String> job = store.job(a.get("jobid"));
			if (job != null && campus == "1".equals(job.get("campus"))) out.add(a);
		}
		return newest(out, "senddate");
	}

	/** how well the resume of an application meets its job: 40 and 15 for each of area, function, industry, salary */
	static int match(Store store, Map<String, String> apply) {
		Map<String, String> job = store.job(apply.get("jobid"));
		Map<String, String> co = store.company(job.get("coid"));
		Map<String, String> resume = Store.find(store.resumes, "userid", apply.get("userid"));
		if (resume == null) return 0;
		int n = 0;
		if (has(resume, "expectarea") && JobCalls.matches(job.get("jobarea"), resume.get("expectarea"))) n++;
		if (has(resume, "expectfunc") && JobCalls.matches(job.get("funtype"), resume.get("expectfunc"))) n++;
		if (has(resume, "expectindustry") && JobCalls.matches(co.get("indtype"), resume.get("expectindustry"))) n++;
		if (has(resume, "expectsalary") && resume.get("expectsalary").equals(job.get("saltype"))) n++;
		return 40 + 15 * n;
	}

	/** the place of an application among those to the same job: better match first, then earlier */
	private static int ranking(Store store, Map<String, String> apply) {
		int mine = match(store, apply), rank = 1;
		for (Map<String, String> other : Store.all(store.applies, "jobid", apply.get("jobid"))) {
			if (other == apply) continue;
			int m = match(store, other);
			if (m > mine || m == mine && other.get("senddate").compareTo(apply.get("senddate")) < 0) rank++;
		}
		return rank;
	}

	private static boolean has(Map<String, String> r, String field) {
		return r.get(field) != null && r.get(field).length() > 0;
	}

	/** campus notices: coname, subject, date, notify_detail_url */
	private static List<Map<String, String>> campusNotices(Req req, Map<String, String> user) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		List<String> conames = new ArrayList<String>();
		for (Map<String, String> a : applies(req.store, user, true)) {
			String coname = req.store.company(req.store.job(a.get("jobid")).get("coid")).get("coname");
			if (!conames.contains(coname)) conames.add(coname);
		}
		for (Map<String, String> talk : req.store.campusTalks) {
			if (!conames.contains(talk.get("coname"))) continue;
			Map<String, String> n = new LinkedHashMap<String, String>();
			n.put("coname", talk.get("coname"));
			n.put("subject", "宣讲会：" + talk.get("school") + " " + talk.get("place"));
			n.put("date", talk.get("talkdate"));
			n.put("notify_detail_url", req.base + "/api/user/campus_notify_detail.php?talkid=" + talk.get("talkid"));
			out.add(n);
		}
		return out;
	}

	/** the views of the user's resume, newest first */
	private static List<Map<String, String>> views(Store store, Map<String, String> user) {
		return newest(Store.all(store.resumeViews, "accountid", user.get("accountid")), "viewtimestamp");
	}

	/** the user's newest view by the company, or null */
	private static Map<String, String> viewedBy(Store store, Map<String, String> user, String coid) {
		for (Map<String, String> v : views(store, user)) {
			if (coid.equals(v.get("coid"))) return v;
		}
		return null;
	}

	private static List<Map<String, String>> blocked(Store store, Map<String, String> user) {
		return Store.all(store.blockedCompanies, "accountid", user.get("accountid"));
	}

	/**
	 * The records by a date or timestamp field, greatest first ("yyyy-MM-dd HH:mm:ss" dates and timestamps of
	 * one length compare as text); of equal ones the later added comes first.
	 */
	private static List<Map<String, String>> newest(List<Map<String, String>> records, final String field) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(records);
		Collections.reverse(out);
		Collections.sort(out, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return String.valueOf(b.get(field)).compareTo(String.valueOf(a.get(field)));
			}
		});
		return out;
	}
}
