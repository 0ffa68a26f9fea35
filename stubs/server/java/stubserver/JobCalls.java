package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * job/*.php: search with filters and paging, job details, recommended and similar jobs,
 * filter counts. Job rows carry the keys the app's list cells read.
 */
final class JobCalls {
	/** search fields: request parameter -> [job or company field, dictionary] */
	private static final String[][] FILTERS = {
			{"jobarea", "jobarea", "dd_jobarea"}, {"funtype", "funtype", "dd_funtype"},
			{"indtype", "co.indtype", "dd_indtype"}, {"saltype", "saltype", "dd_mobile_search_saltype"},
			{"workyear", "workyear", "dd_mobile_search_workyear"}, {"degree", "degree", "dd_mobile_search_degree"},
			{"cotype", "co.cotype", "dd_cotype"}, {"cosize", "co.cosize", "dd_cosize"},
			{"jobterm", "jobterm", "dd_mobile_search_jobterm"}};

	public static void search_job_list(Req req, Resp resp) {
		List<Map<String, String>> jobs = search(req, null);
		resp.page(rows(req, jobs, req.user()), req.getInt("pageno", 1), req.getInt("pagesize", 20));
		String city = city(req.store, first(req.get("jobarea")).replaceAll("^0+$", ""));
		// location filters: 1 districts, landmarks and subway; 3 no subway; 2 not for this area
		if (city.length() == 0) {
			resp.set("uselandmarkstatus", "2").set("uselandmarkmessage", "请先选择一个工作城市");
		} else if (req.store.dict("dd_district", city).isEmpty()) {
			resp.set("uselandmarkstatus", "2").set("uselandmarkmessage", "该城市暂不支持按地点筛选");
		} else {
			resp.set("uselandmarkstatus", req.store.dict("dd_line_landmark", city).isEmpty() ? "3" : "1");
			resp.set("uselandmarkmessage", "");
		}
		resp.set("currentcitycode", city).set("currentcityvalue", req.store.dictValue("dd_jobarea", city));
		resp.set("maxapplynum", req.store.setting("maxapplynum")).set("keywordsuggest", suggest(req.store, jobs, req.get("keyword")));
	}

	/** job/associate_keyword: job and company names holding the keyword (keywordtype 0: companies only), with their job counts */
	public static void associate_keyword(Req req, Resp resp) {
		String keyword = req.get("keyword").toLowerCase();
		if (keyword.length() == 0) return;
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Map<String, String> job : sorted(req.store.jobs)) {
			String coname = req.store.company(job.get("coid")).get("coname");
			if (!"0".equals(req.get("keywordtype")) && job.get("jobname").toLowerCase().contains(keyword)) {
				counts.put(job.get("jobname"), counts.containsKey(job.get("jobname")) ? counts.get(job.get("jobname")) + 1 : 1);
			}
			if (coname.toLowerCase().contains(keyword)) {
				counts.put(coname, counts.containsKey(coname) ? counts.get(coname) + 1 : 1);
			}
		}
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (resp.itemCount() == 10) break;
			Map<String, Object> item = resp.addItem();
			item.put("keyword", e.getKey());
			item.put("count", String.valueOf(e.getValue()));
		}
	}

	/** counts of jobs per code of one filter, the other filters applied (items: code, jobcount) */
	public static void get_job_search_num(Req req, Resp resp) {
		String type = req.get("filtertype");
		if ("salary".equals(type)) type = "saltype";
		String dict = null, param = type;
		for (String[] f : FILTERS) {
			if (f[0].equals(type)) dict = f[2];
		}
		if ("issuedate".equals(type)) dict = "dd_mobile_search_issuedate";
		if (dict == null) {
			resp.fail(0, "filtertype error");
			return;
		}
		List<Map<String, String>> base = search(req, param);
		for (String[] row : req.store.dict(dict, "")) {
			int n = 0;
			for (Map<String, String> job : base) {
				if ("issuedate".equals(param) ? withinDays(job, row[0]) : matches(value(req.store, job, field(param)), row[0])) n++;
			}
			Map<String, Object> item = resp.addItem();
			item.put("code", row[0]);
			item.put("jobcount", String.valueOf(n));
		}
	}

	public static void get_job_info(Req req, Resp resp) {
		Map<String, String> job = req.store.job(req.get("jobid"));
		if (job == null) {
			resp.fail(0, "该职位已过期或不存在");
			return;
		}
		Map<String, String> co = req.store.company(job.get("coid"));
		Map<String, String> row = row(req.store, job, req.user());
		resp.setAll(row);
		resp.set("address", co.get("caddr")).set("joblat", co.get("lat")).set("joblon", co.get("lon"));
		resp.set("jobnum", job.get("jobnum")).set("jobtype", "");
		resp.set("jobjumptype", job.containsKey("jobjumptype") ? job.get("jobjumptype") : "0").set("jobjumpurl", job.get("jobjumpurl"));
		NewsCalls.share(resp, row.get("jobname") + "-" + row.get("coname"), row.get("jobarea") + " " + row.get("providesalary"),
				req.base + "/api/job/job_page.php?jobid=" + job.get("jobid"), "");
		resp.set("welfare", job.get("welfare")).set("showwarning", "0").set("lastupdate", job.get("issuedate"));
		resp.set("indtype1", req.store.dictValue("dd_indtype", co.get("indtype"))).set("indtype2", "");
		resp.set("language1", req.store.dictValue("dd_forlang", job.get("language"))).set("language2", "");
	}

	/** ?jobid: the job as a web page (the share link) */
	public static void job_page(Req req, Resp resp) {
		Map<String, String> job = req.store.job(req.get("jobid"));
		Map<String, String> page = new LinkedHashMap<String, String>();
		if (job != null) {
			Map<String, String> row = row(req.store, job, null);
			page.put("title", row.get("jobname"));
			page.put("body", row.get("coname") + " " + row.get("jobarea") + " " + row.get("providesalary") + " " + row.get("jobinfo"));
		}
		UtilCalls.page(resp, page);
	}

	/** jobs of the area (all areas when none match), newest first, without ones already applied */
	public static void get_recommend_job_list(Req req, Resp resp) {
		Map<String, String> user = req.user();
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> job : sorted(req.store.jobs)) {
			if (matches(job.get("jobarea"), req.get("jobarea")) && !applied(req.store, user, job)) found.add(job);
		}
		if (found.isEmpty()) {
			for (Map<String, String> job : sorted(req.store.jobs)) {
				if (!applied(req.store, user, job)) found.add(job);
			}
		}
		resp.page(rows(req, found, user), req.getInt("pageno", 1), req.getInt("pagesize", 20));
		resp.set("maxapplynum", req.store.setting("maxapplynum"));
	}

	/** other jobs of the same function (or the same company) */
	public static void get_samejob_list(Req req, Resp resp) {
		Map<String, String> job = req.store.job(req.get("jobid"));
		if (job == null) {
			resp.fail(0, "该职位已过期或不存在");
			return;
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> j : sorted(req.store.jobs)) {
			if (j != job && (j.get("funtype").equals(job.get("funtype")) || j.get("coid").equals(job.get("coid")))) found.add(j);
		}
		resp.page(rows(req, found, req.user()), req.getInt("pageno", 1), req.getInt("pagesize", 20));
		resp.set("maxapplynum", req.store.setting("maxapplynum"));
	}

	// ---- search

	/** the jobs matching the request's filters, leaving out the filter named skip */
	static List<Map<String, String>> search(Req req, String skip) {
		Store store = req.store;
		String[] words = req.get("keyword").toLowerCase().split("\\s+");
		boolean byCompany = "1".equals(req.get("keywordtype"));
		boolean campus = "0100".equals(req.get("postchannel"));
		double[] here = lonlat(req.get("lonlat"));
		int radius = req.getInt("radius", 0);
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> job : sorted(store.jobs)) {
			Map<String, String> co = store.company(job.get("coid"));
			if (campus && !CampusCalls.campus(job)) continue;
			String text = (byCompany ? co.get("coname") : job.get("jobname") + " " + co.get("coname") + " " + job.get("jobinfo")).toLowerCase();
			boolean ok = true;
			for (String w : words) {
				if (w.startsWith("-") && w.length() > 1) ok &= !text.contains(w.substring(1));
				else if (w.length() > 0) ok &= text.contains(w);
			}
			for (String[] f : FILTERS) {
				if (f[0].equals("jobarea")) {
					// an area is a city or one of its districts (the company's)
					ok &= matches(job.get("jobarea"), req.get("jobarea")) || matches(co.get("district"), req.get("jobarea"));
				} else if (!f[0].equals(skip)) {
					ok &= matches(value(store, job, f[1]), req.get(f[0]));
				}
			}
			ok &= matches(co.get("landmark"), req.get("landmark"));
			if (!"issuedate".equals(skip)) ok &= withinDays(job, req.get("issuedate"));
			if (here != null && radius > 0) {
				ok &= distance(here[1], here[0], Double.parseDouble(co.get("lat")), Double.parseDouble(co.get("lon"))) <= radius;
			}
			if (ok) out.add(job);
		}
		return out;
	}

	private static String field(String param) {
		for (String[] f : FILTERS) {
			if (f[0].equals(param)) return f[1];
		}
		return param;
	}

	/** a job field, or its company's ("co.cotype") */
	static String value(Store store, Map<String, String> job, String field) {
		if (field.startsWith("co.")) return store.company(job.get("coid")).get(field.substring(3));
		return job.get(field);
	}

	/**
	 * Whether a code falls under a filter of comma-separated codes; an empty filter takes all.
	 * Trailing "00" pairs of a long code mean the whole branch: "020000" takes "020100".
	 */
	static boolean matches(String code, String filter) {
		boolean any = false;
		for (String f : filter.split(",")) {
			f = f.trim();
			if (f.length() == 0 || f.matches("0+")) continue; // all zeros: the whole country
			any = true;
			while (f.length() >= 4 && f.endsWith("00")) f = f.substring(0, f.length() - 2);
			if (code != null && code.startsWith(f)) return true;
		}
		return !any;
	}

	private static boolean withinDays(Map<String, String> job, String days) {
		return days.length() == 0 || Store.toInt(job.get("days")) < Math.max(1, Store.toInt(days));
	}

	private static double[] lonlat(String s) {
		String[] p = s.split(",");
		try {
			return p.length == 2 ? new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** metres between two points */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** the city of an area: the area itself, or the city one of whose districts it is ("" for none) */
	static String city(Store store, String area) {
		for (Map<String, String> c : store.cities) {
			for (String[] d : store.dict("dd_district", c.get("code"))) {
				if (d[0].equals(area)) return c.get("code");
			}
		}
		return area;
	}

	/** "guess what you want": other job names of the found jobs' functions, at most 10, comma-joined */
	private static String suggest(Store store, List<Map<String, String>> found, String keyword) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> f : found) {
			for (Map<String, String> job : sorted(store.jobs)) {
				String name = job.get("jobname");
				if (job.get("funtype").equals(f.get("funtype")) && !name.equalsIgnoreCase(keyword) && !names.contains(name)
						&& names.size() < 10) names.add(name);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String n : names) sb.append(sb.length() > 0 ? "," : "").append(n);
		return sb.toString();
	}

	private static String first(String codes) {
		int comma = codes.indexOf(',');
		return comma < 0 ? codes : codes.substring(0, comma);
	}

	/** top jobs first, then the newest */
	static List<Map<String, String>> sorted(List<Map<String, String>> jobs) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(jobs);
		Collections.sort(out, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				int top = b.get("top").compareTo(a.get("top"));
				return top != 0 ? top : Store.toInt(a.get("days")) - Store.toInt(b.get("days"));
			}
		});
		return out;
	}

	// ---- rows

	static boolean applied(Store store, Map<String, String> user, Map<String, String> job) {
		return user != null && has(store.applies, user, job.get("jobid"));
	}

	/** whether the user's list holds the job */
	static boolean has(List<Map<String, String>> list, Map<String, String> user, String jobid) {
		for (Map<String, String> r : list) {
			if (r.get("accountid").equals(user.get("accountid")) && r.get("jobid").equals(jobid)) return true;
		}
		return false;
	}

	static List<Map<String, String>> rows(Req req, List<Map<String, String>> jobs, Map<String, String> user) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> job : jobs) out.add(row(req.store, job, user));
		return out;
	}

	/** the job as the list cells and the detail page read it */
	static Map<String, String> row(Store store, Map<String, String> job, Map<String, String> user) {
		Map<String, String> co = store.company(job.get("coid"));
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("jobid", job.get("jobid"));
		r.put("jobname", job.get("jobname"));
		r.put("coid", co.get("coid"));
		r.put("coname", co.get("coname"));
		r.put("jobarea", store.dictValue("dd_jobarea", job.get("jobarea")));
		r.put("providesalary", store.dictValue("dd_mobile_search_saltype", job.get("saltype")));
		r.put("issuedate", job.get("issuedate"));
		r.put("workyear", store.dictValue("dd_mobile_search_workyear", job.get("workyear")));
		r.put("degree", store.dictValue("dd_mobile_search_degree", job.get("degree")));
		r.put("jobterm", store.dictValue("dd_mobile_search_jobterm", job.get("jobterm")));
		r.put("cotype", store.dictValue("dd_cotype", co.get("cotype")));
		r.put("cosize", store.dictValue("dd_cosize", co.get("cosize")));
		r.put("indtype", store.dictValue("dd_indtype", co.get("indtype")));
		r.put("jobinfo", job.get("jobinfo"));
		r.put("isapply", applied(store, user, job) ? "1" : "0");
		r.put("isfavorite", user != null && has(store.favorites, user, job.get("jobid")) ? "1" : "0");
		r.put("isintern", "03".equals(job.get("jobterm")) ? "1" : "0");
		r.put("istop", job.get("top"));
		r.put("isurgency", job.get("urgent"));
		r.put("adid", "");
		return r;
	}
}
