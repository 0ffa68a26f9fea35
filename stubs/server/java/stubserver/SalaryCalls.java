package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * salary/*.php: the salary report of a yearly salary among the jobs of an area, function, industry and
 * company type, from the seeded jobs' salary ranges.
 */
final class SalaryCalls {
	/** monthly salary in yuan of the codes of dd_mobile_search_saltype: {code, from, to} */
	private static final String[][] MONTHLY = {
			{"01", "3000", "4000"}, {"02", "4000", "6000"}, {"03", "6000", "8000"}, {"04", "8000", "10000"},
			{"05", "10000", "15000"}, {"06", "15000", "20000"}, {"07", "20000", "30000"}};

	/** the fields a report narrows by: request parameter, job or company field; the last ones are let go first */
	private static final String[][] FIELDS = {
			{"jobarea", "jobarea"}, {"funtype", "funtype"}, {"indtype", "co.indtype"}, {"cotype", "co.cotype"}};

	/**
	 * d: percent_num (share of the peer jobs whose yearly mid-salary is below yearsalary), min_salary,
	 * max_salary (yuan a year). The peers are the jobs that meet every field; while none do, the fields
	 * are let go from company type back to area.
	 */
	public static void get_salary_report(Req req, Resp resp) {
		if (req.requireUser(resp) == null) return;
		double salary;
		try {
			salary = Double.parseDouble(req.get("yearsalary"));
		} catch (NumberFormatException e) {
			salary = -1;
		}
		if (salary <= 0) {
			resp.fail(0, "请填写正确的年薪");
			return;
		}
		List<long[]> peers = new ArrayList<long[]>();
		for (int used = FIELDS.length; used >= 0 && peers.isEmpty(); used--) {
			for (Map<String, String> job : req.store.jobs) {
				long[] range = yearly(job.get("saltype"));
				boolean ok = range != null;
				for (int i = 0; i < used && ok; i++) {
					ok = JobCalls.matches(JobCalls.value(req.store, job, FIELDS[i][1]), req.get(FIELDS[i][0]));
				}
				if (ok) peers.add(range);
			}
		}
		if (peers.isEmpty()) {
			resp.fail(0, "暂无该条件的薪酬数据");
			return;
		}
		long min = Long.MAX_VALUE, max = 0;
		int below = 0;
		for (long[] r : peers) {
			min = Math.min(min, r[0]);
			max = Math.max(max, r[1]);
			if ((r[0] + r[1]) / 2.0 < salary) below++;
		}
		resp.set("percent_num", Math.round(100.0 * below / peers.size()));
		resp.set("min_salary", min).set("max_salary", max);
	}

	/** a job's salary range a year, or null for a code with no range */
	private static long[] yearly(String saltype) {
		for (String[] m : MONTHLY) {
			if (m[0].equals(saltype)) return new long[] {12 * Long.parseLong(m[1]), 12 * Long.parseLong(m[2])};
		}
		return null;
	}
}
