package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * job/get_co_*.php: a company's detail, all its jobs (by area) and their areas, its place on the map.
 * The nested classes answer the other areas' calls of the job-detail screens: the resume match
 * (user/), the competition analysis (payservice/), a job's report (market/), company groups and the
 * famous companies' internships (campus/).
 */
final class CompanyCalls {

	/** d: coid, coname, caddr, coinfo, cotype, cosize, indtype1/2, lat, lon, logo, groupid, cojumpurl */
	public static void get_co_info(Req req, Resp resp) {
		Map<String, String> co = req.store.company(req.get("coid"));
		if (co == null) {
			resp.fail(0, "该公司不存在");
			return;
		}
		resp.setAll(company(req, co));
		resp.set("caddr", co.get("caddr")).set("coinfo", co.get("coinfo"));
		resp.set("lat", co.get("lat")).set("lon", co.get("lon"));
		resp.set("logo", req.base + "/img/logo-" + co.get("coid") + ".png?w=96&h=96&c=3a7bd5");
		Map<String, String> famous = Store.find(req.store.famousCompanies, "coid", co.get("coid"));
		resp.set("groupid", famous == null ? "" : famous.get("groupid")).set("cojumpurl", co.get("cojumpurl"));
	}

	/** d: the company (as get_co_info's labels); items: its jobs in the area jobarea ("" or zeros = all) */
	public static void get_co_alljob(Req req, Resp resp) {
		Map<String, String> co = req.store.company(req.get("coid"));
		if (co == null) {
			resp.fail(0, "该公司不存在");
			return;
		}
		resp.setAll(company(req, co));
		String area = allZero(req.get("jobarea")) ? "" : req.get("jobarea");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> job : JobCalls.sorted(req.store.jobs)) {
			if (!job.get("coid").equals(co.get("coid")) || !JobCalls.matches(job.get("jobarea"), area)) continue;
			Map<String, String> row = JobCalls.row(req.store, job, req.user());
			row.put("jobnum", job.get("jobnum"));
			rows.add(row);
		}
		resp.page(rows, req.getInt("pageno", 1), req.getInt("pagesize", 20));
	}

	/** items: code, value of the areas the company's jobs are in, after an "all" row */
	public static void get_co_jobarea(Req req, Resp resp) {
		Map<String, String> co = req.store.company(req.get("coid"));
		if (co == null) {
			resp.fail(0, "该公司不存在");
			return;
		}
		Map<String, Object> all = resp.addItem();
		all.put("code", "");
		all.put("value", "全部");
		List<String> seen = new ArrayList<String>();
		for (Map<String, String> job : req.store.jobs) {
			String area = job.get("jobarea");
			if (!job.get("coid").equals(co.get("coid")) || seen.contains(area)) continue;
			seen.add(area);
			Map<String, Object> item = resp.addItem();
			item.put("code", area);
			item.put("value", req.store.dictValue("dd_jobarea", area));
		}
	}

	/** status 1 with d: lon, lat when the company's place is known */
	public static void get_co_lonlat(Req req, Resp resp) {
		Map<String, String> co = req.store.company(req.get("coid"));
		if (co == null || !known(co.get("lat")) || !known(co.get("lon"))) {
			resp.fail(0, "暂无该公司的位置信息");
			return;
		}
		resp.set("lon", co.get("lon")).set("lat", co.get("lat"));
	}

	/** the labels that the company's header and detail show */
	private static Map<String, String> company(Req req, Map<String, String> co) {
		Map<String, String> d = new LinkedHashMap<String, String>();
		d.put("coid", co.get("coid"));
		d.put("coname", co.get("coname"));
		d.put("cotype", req.store.dictValue("dd_cotype", co.get("cotype")));
		d.put("cosize", req.store.dictValue("dd_cosize", co.get("cosize")));
		d.put("indtype1", req.store.dictValue("dd_indtype", co.get("indtype")));
		d.put("indtype2", "");
		return d;
	}

	/** whether a coordinate is given (not empty, not 0) */
	private static boolean known(String coordinate) {
		try {
			return Double.parseDouble(coordinate) != 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static boolean allZero(String code) {
		return code.matches("0*");
	}

	/** user/get_resume_match.php */
	static final class User {
		/**
		 * How one of the user's resumes (userid, or the only one) meets the job: match (as the
		 * applications list computes it), info, userid, ispay; with ispay=1 also matchX, coX, resumeX
		 * for X in ind, fun, major, area, degree, workyear, age, salary, lang. Status with hasError:
		 * 2 no resume, 3 resume incomplete, 4 choose a resume (items).
		 */
		public static void get_resume_match(Req req, Resp resp) {
			Store store = req.store;
			Map<String, String> user = req.requireUser(resp);
			if (user == null) return;
			Map<String, String> job = store.job(req.get("jobid"));
			if (job == null) {
				resp.fail(0, "该职位已过期或不存在");
				return;
			}
			Map<String, String> resume = req.requireResume(resp, user, 2, "你还没有简历，请先创建简历", 4, "请选择要匹配的简历",
					3, "当前简历不完整，请补充完整简历后再查看匹配度");
			if (resume == null) return;
			Map<String, String> probe = new LinkedHashMap<String, String>();
			probe.put("jobid", job.get("jobid"));
			probe.put("userid", resume.get("userid"));
			int match = MyCalls.match(store, probe);
			resp.set("match", match).set("userid", resume.get("userid"));
			resp.set("info", "你的简历与该职位的匹配度为" + match + "%");
			resp.set("ispay", store.paid ? "1" : "0");
			if (!store.paid) return;
			Map<String, String> co = store.company(job.get("coid"));
			Map<String, String> edu = education(store, resume);
			dimension(resp, "ind", store.dictValue("dd_indtype", co.get("indtype")), store.dictValue("dd_indtype", resume.get("expectindustry")),
					JobCalls.matches(co.get("indtype"), resume.get("expectindustry")));
			dimension(resp, "fun", store.dictValue("dd_funtype", job.get("funtype")), store.dictValue("dd_funtype", resume.get("expectfunc")),
					JobCalls.matches(job.get("funtype"), resume.get("expectfunc")));
			dimension(resp, "major", "", edu == null ? "" : store.dictValue("dd_majortype", edu.get("major")), true);
			dimension(resp, "area", store.dictValue("dd_jobarea", job.get("jobarea")), store.dictValue("dd_jobarea", resume.get("expectarea")),
					JobCalls.matches(job.get("jobarea"), resume.get("expectarea")));
			String degree = edu == null ? "" : edu.get("degree");
			dimension(resp, "degree", store.dictValue("dd_mobile_search_degree", job.get("degree")),
					store.dictValue("dd_mobile_search_degree", degree), degree.compareTo(job.get("degree")) >= 0);
			int years = years(resume.get("workyear"));
			dimension(resp, "workyear", store.dictValue("dd_mobile_search_workyear", job.get("workyear")),
					years < 0 ? "" : years + "年", years >= MIN_YEARS[Math.min(Store.toInt(job.get("workyear")), 5)]);
			int age = years(resume.get("birthday").length() >= 4 ? resume.get("birthday").substring(0, 4) : "");
			dimension(resp, "age", "", age < 0 ? "" : age + "岁", true);
			dimension(resp, "salary", store.dictValue("dd_mobile_search_saltype", job.get("saltype")),
					store.dictValue("dd_mobile_search_saltype", resume.get("expectsalary")), job.get("saltype").equals(resume.get("expectsalary")));
			String lang = job.get("language") == null ? "" : job.get("language");
			StringBuilder langs = new StringBuilder();
			boolean spoken = false;
			for (Map<String, String> p : Store.all(store.resumeParts, "userid", resume.get("userid"))) {
				if (!"language".equals(p.get("part"))) continue;
				langs.append(langs.length() > 0 ? " " : "").append(store.dictValue("dd_forlang", p.get("forlang")));
				spoken |= lang.equals(p.get("forlang"));
			}
			dimension(resp, "lang", store.dictValue("dd_forlang", lang), langs.toString(), lang.length() == 0 || spoken);
		}

		/** the fewest working years of each workyear code (01 none … 05 over 10) */
		private static final int[] MIN_YEARS = {0, 0, 1, 3, 5, 10};

		private static void dimension(Resp resp, String x, String company, String resume, boolean met) {
			resp.set("match" + x, met ? "100" : "0").set("co" + x, company).set("resume" + x, resume);
		}
	}

	/** payservice/get_resume_competition.php (format=json) */
	static final class PayService {
		/**
		 * The user's place among those who applied to the job (better match first, then earlier) and
		 * how the applicants spread over working years, degree, age and expected salary, with the
		 * user's own option. Only for a paid service; sendnum 0 when the user has not applied.
		 */
		public static void get_resume_competition(Req req, Resp resp) {
			Store store = req.store;
			Map<String, String> user = req.requireUser(resp);
			if (user == null) return;
			if (!store.paid) {
				resp.fail(0, "请先购买竞争力分析服务");
				return;
			}
			List<Map<String, String>> applies = Store.all(store.applies, "jobid", req.get("jobid"));
			Map<String, String> own = null;
			for (Map<String, String> a : applies) {
				if (a.get("accountid").equals(user.get("accountid"))) own = a;
			}
			if (own == null) {
				resp.set("sendnum", "0").set("ranking", "0").set("info", "你还未申请该职位");
				return;
			}
			int ranking = 1, mine = MyCalls.match(store, own);
			for (Map<String, String> a : applies) {
				int m = MyCalls.match(store, a);
				if (a != own && (m > mine || m == mine && a.get("senddate").compareTo(own.get("senddate")) < 0)) ranking++;
			}
			resp.set("sendnum", applies.size()).set("ranking", ranking);
			resp.set("info", "在" + applies.size() + "位申请者中，你的简历排名第" + ranking);
			Map<String, String> myResume = Store.find(store.resumes, "userid", own.get("userid"));
			String[] names = {"工作经验", "学历", "年龄", "薪资"};
			for (int d = 0; d < names.length; d++) {
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (Map<String, String> a : applies) {
					String option = option(store, Store.find(store.resumes, "userid", a.get("userid")), d);
					Integer n = counts.get(option);
					counts.put(option, n == null ? 1 : n + 1);
				}
				List<Map<String, String>> spread = new ArrayList<Map<String, String>>();
				for (Map.Entry<String, Integer> e : counts.entrySet()) {
					Map<String, String> o = new LinkedHashMap<String, String>();
					o.put("optionname", e.getKey());
					o.put("count", String.valueOf(e.getValue()));
					o.put("percent", String.valueOf(Math.round(1000.0 * e.getValue() / applies.size()) / 10.0));
					spread.add(o);
				}
				Map<String, Object> item = resp.addItem();
				item.put("distributionname", names[d]);
				String mineOption = option(store, myResume, d);
				item.put("myoption", "未填写".equals(mineOption) ? "" : mineOption);
				item.put("destribution", spread);
			}
		}

		/** a resume's option in distribution d: working years, degree, age, expected salary */
		private static String option(Store store, Map<String, String> resume, int d) {
			String v = "";
			if (resume != null && d == 0) {
				int y = years(resume.get("workyear"));
				v = y < 0 ? "" : y < 1 ? "无工作经验" : y < 3 ? "1-3年" : y < 5 ? "3-5年" : y < 10 ? "5-10年" : "10年以上";
			} else if (resume != null && d == 1) {
				Map<String, String> edu = education(store, resume);
				v = edu == null ? "" : store.dictValue("dd_mobile_search_degree", edu.get("degree"));
			} else if (resume != null && d == 2) {
				String b = resume.get("birthday");
				int a = years(b != null && b.length() >= 4 ? b.substring(0, 4) : "");
				v = a < 0 ? "" : a < 25 ? "25岁以下" : a < 30 ? "25-30岁" : a < 35 ? "30-35岁" : "35岁以上";
			} else if (resume != null) {
				v = store.dictValue("dd_mobile_search_saltype", resume.get("expectsalary"));
			}
			return v.length() == 0 ? "未填写" : v;
		}
	}

	/** market/report.php */
	static final class Market {
		/** a report of a job (POST jobid, description, telphone, email), kept with the reporting user */
		public static void report(Req req, Resp resp) {
			Map<String, String> user = req.requireUser(resp);
			if (user == null) return;
			if (req.store.job(req.get("jobid")) == null) {
				resp.fail(0, "该职位已过期或不存在");
			} else if (req.get("description").length() == 0) {
				resp.fail(0, "请填写举报内容");
			} else if (!req.get("telphone").matches("[0-9+\\-() ]{7,20}")) {
				resp.fail(0, "联系电话格式不正确");
			} else if (!req.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				resp.fail(0, "邮箱格式不正确");
			} else {
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("accountid", user.get("accountid"));
				r.put("jobid", req.get("jobid"));
				r.put("description", req.get("description"));
				r.put("telphone", req.get("telphone"));
				r.put("email", req.get("email"));
				r.put("createdate", Store.now());
				req.store.reports.add(r);
				resp.ok("举报成功，我们会尽快核实处理");
			}
		}
	}

	/** campus/get_group_info.php, campus/famousco_search.php */
	static final class Campus {
		/** d: groupname, groupinfo of a company group */
		public static void get_group_info(Req req, Resp resp) {
			Map<String, String> g = Store.find(req.store.groups, "groupid", req.get("groupid"));
			if (g == null) {
				resp.fail(0, "暂无该集团的信息");
				return;
			}
			resp.set("groupid", g.get("groupid")).set("groupname", g.get("groupname")).set("groupinfo", g.get("groupinfo"));
		}

		/**
		 * The internships and campus jobs of the famous companies of an industry (famousco_indtype,
		 * "" or zeros = all) in an area (jobarea, "" or zeros = all), as job rows.
		 */
		public static void famousco_search(Req req, Resp resp) {
			Store store = req.store;
			String ind = allZero(req.get("famousco_indtype")) ? "" : req.get("famousco_indtype");
			String area = allZero(req.get("jobarea")) ? "" : req.get("jobarea");
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> job : JobCalls.sorted(store.jobs)) {
				Map<String, String> famous = Store.find(store.famousCompanies, "coid", job.get("coid"));
				if (famous != null && CampusCalls.campus(job) && (ind.length() == 0 || ind.equals(famous.get("famousindtype")))
						&& JobCalls.matches(job.get("jobarea"), area)) found.add(job);
			}
			resp.page(JobCalls.rows(req, found, req.user()), req.getInt("pageno", 1), req.getInt("pagesize", 20));
		}
	}

	// ---- resumes

	/** the resume's highest education, or null */
	private static Map<String, String> education(Store store, Map<String, String> resume) {
		Map<String, String> best = null;
		for (Map<String, String> p : Store.all(store.resumeParts, "userid", resume.get("userid"))) {
			if ("eduexp".equals(p.get("part")) && (best == null || p.get("degree").compareTo(best.get("degree")) > 0)) best = p;
		}
		return best;
	}

	/** the whole years since a year ("2018"), -1 when there is none */
	private static int years(String year) {
		int y = Store.toInt(year);
		return y <= 0 ? -1 : Calendar.getInstance().get(Calendar.YEAR) - y;
	}
}
