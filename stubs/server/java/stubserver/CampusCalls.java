package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * campus/*.php of the campus home and its search by major: the famous companies' internships of a
 * city, the campus jobs a major (or a whole department) leads to, and the functions most of them
 * go to; and datadict/get_dd_majortype, a department's majors. Departments and majors are the
 * seed's {@link Store#majors}, a major naming the functions (funtypes) it leads to.
 */
final class CampusCalls {
	/** rows of the campus home's internship list */
	static final int RECOMMEND_ROWS = 5;

	/** ?jobarea: the newest internships and campus jobs of the famous companies in the city, as job rows */
	public static void get_recommend_colist(Req req, Resp resp) {
		String area = CompanyCalls.allZero(req.get("jobarea")) ? "" : req.get("jobarea");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> job : JobCalls.sorted(req.store.jobs)) {
			if (found.size() < RECOMMEND_ROWS && campus(job) && JobCalls.matches(job.get("jobarea"), area)
					&& Store.find(req.store.famousCompanies, "coid", job.get("coid")) != null) found.add(job);
		}
		for (Map<String, String> row : JobCalls.rows(req, found, req.user())) resp.addItem(row);
	}

	/**
	 * ?major (a major or a department)&jobarea&funtype&pageno&pagesize: the campus jobs and internships
	 * in the functions the major leads to, as job rows
	 */
	public static void major_search(Req req, Resp resp) {
		List<String> funtypes = funtypes(req.store, req.get("major"));
		if (funtypes == null) {
			resp.fail(0, "没有该专业");
			return;
		}
		String area = CompanyCalls.allZero(req.get("jobarea")) ? "" : req.get("jobarea");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> job : JobCalls.sorted(req.store.jobs)) {
			if (campus(job) && funtypes.contains(job.get("funtype")) && JobCalls.matches(job.get("funtype"), req.get("funtype"))
					&& JobCalls.matches(job.get("jobarea"), area)) found.add(job);
		}
		resp.page(JobCalls.rows(req, found, req.user()), req.getInt("pageno", 1), req.getInt("pagesize", 20));
	}

	/**
	 * ?major: "all functions" (code ""), then the functions the major leads to, most jobs first, at
	 * most 10, each with its share of those jobs (rate)
	 */
	public static void get_funtype_top10(Req req, Resp resp) {
		final List<String> funtypes = funtypes(req.store, req.get("major"));
		if (funtypes == null) {
			resp.fail(0, "没有该专业");
			return;
		}
		final Map<String, Integer> count = new LinkedHashMap<String, Integer>();
		int total = 0;
		for (String f : funtypes) count.put(f, 0);
		for (Map<String, String> job : req.store.jobs) {
			if (count.containsKey(job.get("funtype"))) {
				count.put(job.get("funtype"), count.get(job.get("funtype")) + 1);
				total++;
			}
		}
		List<String> order = new ArrayList<String>(funtypes);
		Collections.sort(order, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return count.get(b) - count.get(a);
			}
		});
		Map<String, Object> all = resp.addItem();
		all.put("code", "");
		all.put("value", "全部职能");
		for (String f : order.subList(0, Math.min(10, order.size()))) {
			Map<String, Object> item = resp.addItem();
			item.put("code", f);
			item.put("value", req.store.dictValue("dd_funtype", f));
			item.put("rate", (total == 0 ? 0 : Math.round(100f * count.get(f) / total)) + "%");
		}
	}

	/** datadict/get_dd_majortype */
	static final class Dict {
		/**
		 * ?code=&lt;department&gt;: the whole department (its own code), then its majors; without a code,
		 * the departments
		 */
		public static void get_dd_majortype(Req req, Resp resp) {
			String dept = req.get("code");
			for (Map<String, String> m : req.store.majors) {
				String code = m.get("code");
				if (dept.length() == 0 ? code.length() == 2 : code.equals(dept)) {
					item(resp, code, dept.length() == 0 ? m.get("value") : "全部");
				}
			}
			if (dept.length() > 0 && resp.itemCount() == 0) {
				resp.fail(0, "没有该专业类别");
				return;
			}
			for (Map<String, String> m : req.store.majors) {
				if (dept.length() > 0 && m.get("code").length() > 2 && m.get("code").startsWith(dept)) {
					item(resp, m.get("code"), m.get("value"));
				}
			}
		}

		private static void item(Resp resp, String code, String value) {
			Map<String, Object> item = resp.addItem();
			item.put("code", code);
			item.put("value", value);
			item.put("evalue", value);
			item.put("hassub", "0");
			item.put("ishot", "0");
		}
	}

	/** the functions a major leads to; of a department, those of its majors; null for no such major */
	private static List<String> funtypes(Store store, String major) {
		List<String> out = null;
		for (Map<String, String> m : store.majors) {
			String code = m.get("code");
			if (major.length() == 0 || !code.startsWith(major) || (major.length() > 2 && !code.equals(major))) continue;
			if (out == null) out = new ArrayList<String>();
			if (m.get("funtypes") == null) continue;
			for (String f : Arrays.asList(m.get("funtypes").split(","))) {
				if (!out.contains(f.trim())) out.add(f.trim());
			}
		}
		return out;
	}

	/** a campus job or an internship (the campus lists and the campus job search) */
	static boolean campus(Map<String, String> job) {
		return "1".equals(job.get("campus")) || "03".equals(job.get("jobterm"));
	}
}
