package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * resume/*.php, and the resume calls of user/*.php in {@link User}: each user's resumes (Store.resumes; base info,
 * job intention and language levels are fields of the resume record) and their parts (Store.resumeParts: work,
 * education, project, training, language, campus duties, awards, social practice), photos, the preview page and
 * the PDF. A set_* call merges the form's fields into the record and refuses what the forms leave to the server
 * (date order, lengths, formats, caps) with the field errors errtip_<field> that the forms merge in.
 */
final class ResumeCalls {
	/** resumes one account may hold (the resume center shows four pages) */
	static final int MAX_RESUMES = 4;
	/** longest description the server takes (the forms' counter turns red beyond it) */
	static final int MAX_DESC = 1000;

	/** the protocol's parameters: never stored as form fields */
	private static final Set<String> PROTOCOL = new LinkedHashSet<String>(java.util.Arrays.asList("accountid", "key",
			"language", "userid", "format", "productname", "partner", "uuid", "version", "guid"));

	/** field -> dictionary of its code; its display name goes out as field + "name" */
	private static final Map<String, String> CODED = new LinkedHashMap<String, String>();

	/** description fields, limited to MAX_DESC characters */
	private static final Set<String> DESCRIPTIONS = new LinkedHashSet<String>(java.util.Arrays.asList("workdesc",
			"edudesc", "describe", "function", "officedesc", "practicedesc", "selfinfo", "score"));

	static {
		String[] pairs = { "gender", "dd_gender", "idtype", "dd_card", "hukou", "dd_hukou", "location", "dd_location",
				"marriage", "dd_marriage", "situation", "dd_situation", "funtype", "dd_funtype", "indtype", "dd_indtype",
				"cosize", "dd_cosize", "cotype", "dd_cotype", "isoverseas", "dd_overseas", "degree", "dd_resume_degree",
				"major", "dd_major", "expectarea", "dd_expectarea", "expectfunc", "dd_funtype", "expectindustry",
				"dd_indtype", "expectsalarytype", "dd_salarytype", "entrytime", "dd_entrytime", "jobterm", "dd_jobterm",
				"forlang", "dd_forlang", "master", "dd_language_master", "rwability", "dd_ability", "lsability",
				"dd_ability", "enlevel", "dd_enlevel", "jplevel", "dd_jplevel", "inresume", "dd_overseas", "isshow",
				"dd_overseas" };
		for (int i = 0; i < pairs.length; i += 2) CODED.put(pairs[i], pairs[i + 1]);
	}

	/** A kind of resume part: its id field, its cap, its required fields (with their tips), whether it may run "till now". */
	static final class Part {
		final String name, idField;
		final int max;
		final String[] required;
		final boolean tillNow;

		Part(String name, String idField, int max, boolean tillNow, String... required) {
			this.name = name;
			this.idField = idField;
			this.max = max;
			this.tillNow = tillNow;
			this.required = required;
		}
	}

	static final Part WORK = new Part("workexp", "workid", 20, true, "timefrom", "请选择开始时间", "coname", "请填写公司名称",
			"funtype", "请选择职能", "position", "请填写职位名称", "workdesc", "请填写工作描述");
	static final Part EDU = new Part("eduexp", "eduid", 20, false, "timefrom", "请选择开始时间", "timeto", "请选择结束时间",
			"schoolname", "请填写学校名称", "degree", "请选择学历");
	static final Part PROJECT = new Part("project", "projectid", 50, true, "timefrom", "请选择开始时间", "projectname",
			"请填写项目名称", "describe", "请填写项目描述");
	static final Part TRAIN = new Part("trainexp", "trainid", 20, true, "timefrom", "请选择开始时间", "trainname",
			"请填写培训机构", "trainlesson", "请填写培训课程");
	static final Part AWARD = new Part("stuaward", "awardid", 20, false, "bonustime", "请选择获奖时间", "awardname",
			"请填写奖项名称");
	/** duties and social practice share one cap of 20 */
	static final Part OFFICE = new Part("stuoffice", "officeid", 20, true, "timefrom", "请选择开始时间", "officename",
			"请填写职务名称");
	static final Part PRACTICE = new Part("stupractice", "practiceid", 20, true, "timefrom", "请选择开始时间",
			"practicename", "请填写实践名称");
	static final Part LANGUAGE = new Part("language", "index", 3, false, "forlang", "请选择语言类别", "master", "请选择掌握程度",
			"rwability", "请选择读写能力", "lsability", "请选择听说能力");

	private static final String[] BASE_FIELDS = { "name", "efirstname", "ename", "gender", "birthday", "workyear",
			"yearsalary", "basesalary", "bonus", "allowance", "stock", "salarydetail", "mobilephone", "email", "idtype",
			"idcard", "hukou", "location", "marriage", "situation", "isidentityverify" };
	private static final String[] EXPECT_FIELDS = { "expectarea", "expectfunc", "expectindustry", "expectsalary",
			"expectsalarytype", "customizesalary", "entrytime", "jobterm", "selfinfo", "resumekey" };
	private static final String[] LEVEL_FIELDS = { "enlevel", "jplevel", "toefl", "toeic", "ielts", "gre", "gmat" };

	// ---- resumes

	/** resume/set_base_info: saves the base info; an empty userid creates a resume (d: userid) */
	public static void set_base_info(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> resume = null;
		if (req.get("userid").length() > 0) {
			resume = resume(req, resp);
			if (resume == null) return;
		} else if (mine(req.store, user).size() >= MAX_RESUMES) {
			resp.fail(0, "简历数量已达上限");
			return;
		}
		Map<String, String> sent = form(req);
		Map<String, String> merged = new LinkedHashMap<String, String>(resume == null ? sent : resume);
		merged.putAll(sent);
		boolean english = "e".equals(req.get("language"));
		if (english) {
			required(resp, merged, "efirstname", "请填写姓", "ename", "请填写名");
		} else {
			required(resp, merged, "name", "请填写姓名");
		}
		required(resp, merged, "gender", "请选择性别", "birthday", "请选择出生日期", "mobilephone", "请填写手机号码",
				"workyear", "请选择工作年份", "location", "请选择居住地");
		String phone = merged.get("mobilephone");
		if (phone != null && phone.length() > 0 && !phone.matches("1\\d{10}")) {
			error(resp, "mobilephone", "手机号码格式不正确");
		}
		String email = merged.get("email");
		if (email != null && email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			error(resp, "email", "邮箱格式不正确");
		}
		String idcard = merged.get("idcard");
		if (idcard != null && idcard.length() > 0 && "0".equals(merged.get("idtype"))
				&& !idcard.matches("\\d{17}[\\dXx]")) {
			error(resp, "idcard", "身份证号码格式不正确");
		}
		String birthday = merged.get("birthday");
		if (birthday != null && birthday.length() >= 4 && age(birthday) < 16) {
			error(resp, "birthday", "年龄不能小于16岁");
		}
		if (!resp.isOk()) return;
		Map<String, String> owner = phone == null ? null : req.store.userByLogin(phone);
		if (owner != null && owner != user && "1".equals(owner.get("bindmobilephone"))) {
			resp.fail(2, "该手机号已被其他账号绑定，是否绑定您自己的手机号？");
			return;
		}
		if (resume == null) resume = newResume(req.store, user, null);
		for (String f : BASE_FIELDS) {
			if (sent.containsKey(f) && !"isidentityverify".equals(f)) resume.put(f, sent.get(f));
		}
		touch(req.store, resume);
		resp.ok("保存成功").set("userid", resume.get("userid"));
	}

	public static void get_base_info(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		resp.setAll(baseInfo(req.store, resume, req.get("language")));
	}

	public static void get_expect_info(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		resp.setAll(expectInfo(req.store, resume, req.get("language")));
	}

	/** resume/set_expect_info: area, function and salary required; a custom range "low-high"; at most 10 tags of 12 */
	public static void set_expect_info(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		Map<String, String> sent = form(req);
		Map<String, String> merged = new LinkedHashMap<String, String>(resume);
		merged.putAll(sent);
		required(resp, merged, "expectarea", "请选择期望工作地点", "expectfunc", "请选择期望职能", "expectsalary", "请选择期望薪资");
		// a custom range comes as the salary itself ("low-high", the forms' custom salary) or as customizesalary
		String custom = value(merged, "expectsalary").contains("-") ? merged.get("expectsalary") : merged.get("customizesalary");
		if (custom != null && custom.length() > 0) {
			String[] range = custom.split("-");
			if (range.length != 2 || !range[0].matches("\\d+") || !range[1].matches("\\d+")
					|| Long.parseLong(range[0]) >= Long.parseLong(range[1])) {
				error(resp, "expectsalary", "期望薪资范围不正确");
			}
		}
		String salary = merged.get("expectsalary");
		String type = merged.get("expectsalarytype");
		if (("2".equals(type) || "3".equals(type)) && salary != null && salary.length() > 0 && !salary.matches("\\d{1,6}")) {
			error(resp, "expectsalary", "请填写正确的薪资");
		}
		String tags = merged.get("resumekey");
		if (tags != null && tags.length() > 0) {
			String[] all = tags.trim().split(" +");
			if (all.length > 10) error(resp, "resumekey", "个人标签最多10个");
			for (String t : all) {
				if (t.trim().length() == 0 || t.length() > 12) error(resp, "resumekey", "每个标签1-12个字");
			}
		}
		descriptions(resp, merged);
		if (!resp.isOk()) return;
		for (String f : EXPECT_FIELDS) {
			if (sent.containsKey(f)) resume.put(f, sent.get(f));
		}
		touch(req.store, resume);
		resp.ok("保存成功");
	}

	public static void get_language_level(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String f : LEVEL_FIELDS) out.put(f, value(resume, f));
		named(req.store, out, req.get("language"));
		resp.setAll(out);
	}

	/** resume/set_language_level: the scores, where given, within their tests' ranges */
	public static void set_language_level(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		Map<String, String> sent = form(req);
		String[] scores = { "toefl", "120", "toeic", "990", "ielts", "9", "gre", "340", "gmat", "800" };
		for (int i = 0; i < scores.length; i += 2) {
			String v = sent.get(scores[i]);
			if (v == null || v.length() == 0) continue;
			double max = Double.parseDouble(scores[i + 1]);
			if (!v.matches("\\d+(\\.\\d)?") || Double.parseDouble(v) > max) {
				error(resp, scores[i], "成绩应在0-" + scores[i + 1] + "之间");
			}
		}
		if (!resp.isOk()) return;
		for (String f : LEVEL_FIELDS) {
			if (sent.containsKey(f)) resume.put(f, sent.get(f));
		}
		touch(req.store, resume);
		resp.ok("保存成功");
	}

	/** resume/copy_resume: a new resume from userid with the parts whose flags are "1" (base info always) */
	public static void copy_resume(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> from = resume(req, resp);
		if (from == null) return;
		String name = req.get("resumename");
		if (name.length() == 0) {
			resp.fail(0, "请填写简历名称");
			return;
		}
		if (mine(req.store, user).size() >= MAX_RESUMES) {
			resp.fail(0, "简历数量已达上限");
			return;
		}
		Map<String, String> copy = newResume(req.store, user, name);
		for (String f : BASE_FIELDS) {
			if (from.containsKey(f)) copy.put(f, from.get(f));
		}
		if ("1".equals(req.get("expect"))) {
			for (String f : EXPECT_FIELDS) {
				if (from.containsKey(f)) copy.put(f, from.get(f));
			}
		}
		if ("1".equals(req.get("forlang"))) {
			for (String f : LEVEL_FIELDS) {
				if (from.containsKey(f)) copy.put(f, from.get(f));
			}
		}
		String[][] flags = { { "workexp", "workexp" }, { "eduexp", "eduexp" }, { "project", "project" },
				{ "addition", "project" }, { "trainexp", "trainexp" }, { "forlang", "language" },
				{ "student", "stuaward" }, { "student", "stuoffice" }, { "student", "stupractice" } };
		for (String[] f : flags) {
			if (!"1".equals(req.get(f[0]))) continue;
			for (Map<String, String> p : Store.all(req.store.resumeParts, "userid", from.get("userid"))) {
				if (!f[1].equals(p.get("part"))) continue;
				Map<String, String> c = new LinkedHashMap<String, String>(p);
				c.put("userid", copy.get("userid"));
				if (!"index".equals(part(f[1]).idField)) c.put(part(f[1]).idField, req.store.newId());
				c.remove("iseduverify");
				req.store.resumeParts.add(c);
			}
		}
		touch(req.store, copy);
		resp.ok("简历复制成功").set("userid", copy.get("userid"));
	}

	/** resume/create_resume: a new empty resume (d: userid) */
	public static void create_resume(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		if (mine(req.store, user).size() >= MAX_RESUMES) {
			resp.fail(0, "简历数量已达上限");
			return;
		}
		resp.ok("创建成功").set("userid", newResume(req.store, user, null).get("userid"));
	}

	/** resume/del_resume: not the last one, not one under verification */
	public static void del_resume(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		List<Map<String, String>> mine = mine(req.store, user);
		if (mine.size() <= 1) {
			resp.fail(0, "至少需要保留一份简历");
			return;
		}
		if ("3".equals(resume.get("verifystatus"))) {
			resp.fail(0, "简历正在认证中，不能删除");
			return;
		}
		req.store.resumes.remove(resume);
		for (Iterator<Map<String, String>> it = req.store.resumeParts.iterator(); it.hasNext(); ) {
			if (resume.get("userid").equals(it.next().get("userid"))) it.remove();
		}
		req.store.resumePhotos.remove(resume.get("userid"));
		if ("1".equals(resume.get("isquickapply"))) mine(req.store, user).get(0).put("isquickapply", "1");
		resp.ok("简历已删除");
	}

	/** resume/set_resume_openstatus: 0 open (only one resume; the others become 2), 2 this site only, 3 closed */
	public static void set_resume_openstatus(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		String status = req.get("resumestatus");
		if (!status.matches("[023]")) {
			resp.fail(0, "公开状态不正确");
			return;
		}
		if ("0".equals(status)) {
			for (Map<String, String> r : mine(req.store, user)) {
				if ("0".equals(r.get("openstatus"))) r.put("openstatus", "2");
			}
		}
		resume.put("openstatus", status);
		resp.ok("设置成功");
	}

	/** resume/set_resume_name: 1 to 20 characters */
	public static void set_resume_name(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		String name = req.get("resumename");
		if (name.length() == 0) {
			resp.fail(0, "请填写简历名称");
		} else if (name.length() > 20) {
			resp.fail(0, "简历名称不能超过20个字");
		} else if ("9".equals(resume.get("addtype"))) {
			resp.fail(0, "该简历不能修改名称");
		} else {
			resume.put("resumename", name);
			resp.ok("简历名称已修改");
		}
	}

	// ---- photo, preview, PDF

	/** resume/get_photo: the photo's bytes, none when there is none */
	public static void get_photo(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		byte[] photo = req.store.resumePhotos.get(resume.get("userid"));
		resp.bytes("image/jpeg", photo == null ? new byte[0] : photo);
	}

	/** resume/set_photo: body photo=<Base64> of an image */
	public static void set_photo(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		byte[] photo;
		try {
			photo = Base64.getDecoder().decode(req.get("photo").replace('-', '+').replace('_', '/').replace(" ", ""));
		} catch (IllegalArgumentException e) {
			photo = new byte[0];
		}
		if (photo.length < 4) {
			resp.fail(0, "照片上传失败，请重新选择照片");
			return;
		}
		if (photo.length > 2 * 1024 * 1024) {
			resp.fail(0, "照片不能超过2M");
			return;
		}
		req.store.resumePhotos.put(resume.get("userid"), photo);
		resp.ok("照片上传成功");
	}

	public static void del_photo(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		if (req.store.resumePhotos.remove(resume.get("userid")) == null) {
			resp.fail(0, "简历没有照片");
			return;
		}
		resp.ok("照片已删除");
	}

	/** resume/preview_resume: the resume as an HTML page */
	public static void preview_resume(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		sb.append(Resp.esc(resume.get("resumename"))).append("</title></head><body>");
		for (String line : lines(req.store, resume, req.get("language"))) {
			sb.append("<p>").append(Resp.esc(line)).append("</p>");
		}
		resp.html(sb.append("</body></html>").toString());
	}

	/** resume/get_resume_outgoing: the resume as a PDF file */
	public static void get_resume_outgoing(Req req, Resp resp) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		resp.bytes("application/pdf", pdf(lines(req.store, resume, req.get("language"))));
	}

	// ---- the resume at once (JSON), examples, suggestions

	/** resume/get_resume_detail (JSON): children baseinfo, expect_info, the part lists and resumeinfo */
	public static void get_resume_detail(Req req, Resp resp) {
		Resp out = new Resp();
		Map<String, String> resume = resume(req, out);
		if (resume != null) {
			String lang = req.get("language");
			out.child("baseinfo").setAll(baseInfo(req.store, resume, lang));
			out.child("expect_info").setAll(expectInfo(req.store, resume, lang));
			Part[] lists = { WORK, EDU, PROJECT, AWARD, OFFICE };
			for (Part p : lists) {
				Resp c = out.child(p.name + "_list");
				for (Map<String, String> r : parts(req.store, resume, p, lang)) {
					if (p == OFFICE) r.put("bonustime", r.get("timefrom"));
					c.addItem(r);
				}
			}
			out.child("resumeinfo").setAll(listRow(req, resume));
		}
		json(resp, out);
	}

	/** resume/get_resume_example (JSON): example texts by field and language, made from the stored resumes */
	public static void get_resume_example(Req req, Resp resp) {
		Resp out = new Resp();
		if (req.requireUser(out) != null) {
			String[][] kinds = { { "work_desc", "workexp", "workdesc" }, { "expect_selfinfo", "", "selfinfo" },
					{ "work_score", "workexp", "score" }, { "edu_major", "eduexp", "edudesc" },
					{ "project_function", "project", "function" }, { "project_desc", "project", "describe" } };
			for (String[] k : kinds) {
				Resp c = out.child(k[0] + "_c"), e = out.child(k[0] + "_e");
				List<Map<String, String>> from = k[1].length() == 0 ? req.store.resumes
						: Store.all(req.store.resumeParts, "part", k[1]);
				for (Map<String, String> r : from) {
					String text = value(r, k[2]);
					if (text.length() == 0) continue;
					String title = value(r, k[1].length() == 0 ? "resumename" : "workexp".equals(k[1]) ? "position"
							: "eduexp".equals(k[1]) ? "schoolname" : "projectname");
					Map<String, Object> item = (isAscii(text) ? e : c).addItem();
					item.put("name", title);
					item.put("content", text);
				}
			}
		}
		json(resp, out);
	}

	/** resume/get_associate_keyword?keyword&type: names that contain the keyword (i: keyword, value) */
	public static void get_associate_keyword(Req req, Resp resp) {
		String kw = req.get("keyword"), type = req.get("type");
		if (kw.length() == 0) {
			resp.fail(0, "请输入关键字");
			return;
		}
		Set<String> found = new LinkedHashSet<String>();
		if ("coname".equals(type)) {
			for (Map<String, String> c : req.store.companies) found.add(value(c, "coname"));
			for (Map<String, String> p : Store.all(req.store.resumeParts, "part", "workexp")) found.add(value(p, "coname"));
		} else if ("jobname".equals(type)) {
			for (Map<String, String> j : req.store.jobs) found.add(value(j, "jobname"));
			for (Map<String, String> p : Store.all(req.store.resumeParts, "part", "workexp")) found.add(value(p, "position"));
		} else if ("school".equals(type)) {
			for (Map<String, String> p : Store.all(req.store.resumeParts, "part", "eduexp")) found.add(value(p, "schoolname"));
		} else if ("major".equals(type)) {
			for (String[] row : dictRows(req.store, "dd_major")) found.add(row[1]);
			for (Map<String, String> p : Store.all(req.store.resumeParts, "part", "eduexp")) found.add(value(p, "majordesc"));
		} else if ("personkey".equals(type)) {
			for (Map<String, String> r : req.store.resumes) {
				for (String t : value(r, "resumekey").trim().split(" +")) found.add(t);
			}
		} else {
			resp.fail(0, "不支持的类型");
			return;
		}
		for (String s : found) {
			if (s.length() == 0 || !s.toLowerCase().contains(kw.toLowerCase())) continue;
			Map<String, Object> item = resp.addItem();
			item.put("keyword", s);
			item.put("value", s);
			if (resp.itemCount() >= 10) break;
		}
	}

	// ---- parts: list, info, set, delete

	public static void get_workexp_list(Req req, Resp resp) { list(req, resp, WORK); }
	public static void get_workexp_info(Req req, Resp resp) { info(req, resp, WORK); }
	public static void set_workexp_info(Req req, Resp resp) { set(req, resp, WORK); }
	public static void del_workexp_info(Req req, Resp resp) { del(req, resp, WORK); }

	public static void get_eduexp_list(Req req, Resp resp) { list(req, resp, EDU); }
	public static void get_eduexp_info(Req req, Resp resp) { info(req, resp, EDU); }
	public static void set_eduexp_info(Req req, Resp resp) { set(req, resp, EDU); }
	public static void del_eduexp_info(Req req, Resp resp) { del(req, resp, EDU); }

	public static void get_project_list(Req req, Resp resp) { list(req, resp, PROJECT); }
	public static void get_project_info(Req req, Resp resp) { info(req, resp, PROJECT); }
	public static void set_project_info(Req req, Resp resp) { set(req, resp, PROJECT); }
	public static void del_project_info(Req req, Resp resp) { del(req, resp, PROJECT); }

	public static void get_trainexp_list(Req req, Resp resp) { list(req, resp, TRAIN); }
	public static void get_trainexp_info(Req req, Resp resp) { info(req, resp, TRAIN); }
	public static void set_trainexp_info(Req req, Resp resp) { set(req, resp, TRAIN); }
	public static void del_trainexp_info(Req req, Resp resp) { del(req, resp, TRAIN); }

	public static void get_stuaward_list(Req req, Resp resp) { list(req, resp, AWARD); }
	public static void get_stuaward_info(Req req, Resp resp) { info(req, resp, AWARD); }
	public static void set_stuaward_info(Req req, Resp resp) { set(req, resp, AWARD); }
	public static void del_stuaward_info(Req req, Resp resp) { del(req, resp, AWARD); }

	public static void get_stuoffice_list(Req req, Resp resp) { list(req, resp, OFFICE); }
	public static void get_stuoffice_info(Req req, Resp resp) { info(req, resp, OFFICE); }
	public static void set_stuoffice_info(Req req, Resp resp) { set(req, resp, OFFICE); }
	public static void del_stuoffice_info(Req req, Resp resp) { del(req, resp, OFFICE); }

	public static void get_stupractice_list(Req req, Resp resp) { list(req, resp, PRACTICE); }
	public static void get_stupractice_info(Req req, Resp resp) { info(req, resp, PRACTICE); }
	public static void set_stupractice_info(Req req, Resp resp) { set(req, resp, PRACTICE); }
	public static void del_stupractice_info(Req req, Resp resp) { del(req, resp, PRACTICE); }

	public static void get_language_list(Req req, Resp resp) { list(req, resp, LANGUAGE); }
	public static void get_language_info(Req req, Resp resp) { info(req, resp, LANGUAGE); }

	/** resume/set_language_info: fields and index in the body (1..3); the index alone deletes that language */
	public static void set_language_info(Req req, Resp resp) {
		Map<String, String> sent = form(req);
		if (sent.size() == 1 && sent.containsKey("index")) {
			del(req, resp, LANGUAGE);
		} else {
			set(req, resp, LANGUAGE);
		}
	}

	private static void list(Req req, Resp resp, Part p) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		for (Map<String, String> r : parts(req.store, resume, p, req.get("language"))) resp.addItem(r);
	}

	private static void info(Req req, Resp resp, Part p) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		Map<String, String> r = findPart(req.store, resume, p, req.get(p.idField));
		if (r == null) {
			resp.fail(0, "该记录不存在或已被删除");
			return;
		}
		resp.setAll(shown(req.store, r, p, req.get("language")));
	}

	/** merges the sent fields into the part (a new one when its id is empty) after the server's checks */
	private static void set(Req req, Resp resp, Part p) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		Map<String, String> sent = form(req);
		String id = sent.containsKey(p.idField) ? sent.get(p.idField) : req.get(p.idField);
		Map<String, String> existing = id.length() == 0 ? null : findPart(req.store, resume, p, id);
		if (existing == null && id.length() > 0 && !"index".equals(p.idField)) {
			resp.fail(0, "该记录不存在或已被删除");
			return;
		}
		if (existing == null && count(req.store, resume, p) >= p.max) {
			resp.fail(0, "最多只能添加" + p.max + "条");
			return;
		}
		if ("index".equals(p.idField) && existing == null && !id.matches("[1-" + p.max + "]")) {
			resp.fail(0, "语言能力最多只能添加" + p.max + "条");
			return;
		}
		if (p.tillNow && ("至今".equals(sent.get("timeto")) || "Now".equalsIgnoreCase(sent.get("timeto")))) {
			sent.put("timeto", "");
		}
		Map<String, String> merged = new LinkedHashMap<String, String>();
		if (existing != null) merged.putAll(existing);
		merged.putAll(sent);
		required(resp, merged, p.required);
		dates(resp, merged, p);
		descriptions(resp, merged);
		if ("eduexp".equals(p.name) && "1".equals(value(existing, "iseduverify"))) {
			for (String f : new String[] { "timefrom", "timeto", "schoolname", "degree", "major" }) {
				if (sent.containsKey(f) && !sent.get(f).equals(value(existing, f))) error(resp, f, "已认证的学历不能修改");
			}
		}
		if ("workexp".equals(p.name)) {
			if (value(merged, "department").length() > 50) error(resp, "department", "部门名称不能超过50个字");
			if (value(merged, "reportperson").length() > 0 && !value(merged, "reportperson").matches("\\d{1,5}")) {
				error(resp, "reportperson", "下属人数请填写数字");
			}
		}
		if ("eduexp".equals(p.name) && value(merged, "major").endsWith("00") && value(merged, "majordesc").length() == 0) {
			error(resp, "majordesc", "请填写专业名称");
		}
		if (!resp.isOk()) return;
		if (existing == null) {
			existing = new LinkedHashMap<String, String>();
			existing.put("userid", resume.get("userid"));
			existing.put("part", p.name);
			existing.put(p.idField, "index".equals(p.idField) ? id : req.store.newId());
			req.store.resumeParts.add(existing);
		}
		for (Map.Entry<String, String> e : sent.entrySet()) {
			String k = e.getKey();
			boolean derived = k.endsWith("name") && CODED.containsKey(k.substring(0, k.length() - 4));
			if (!k.equals(p.idField) && !derived) existing.put(k, e.getValue());
		}
		touch(req.store, resume);
		resp.ok("保存成功").set(p.idField, existing.get(p.idField));
	}

	private static void del(Req req, Resp resp, Part p) {
		Map<String, String> resume = resume(req, resp);
		if (resume == null) return;
		Map<String, String> sent = form(req);
		String id = sent.containsKey(p.idField) ? sent.get(p.idField) : req.get(p.idField);
		Map<String, String> r = findPart(req.store, resume, p, id);
		if (r == null) {
			resp.fail(0, "该记录不存在或已被删除");
			return;
		}
		if ("2".equals(value(r, "iseduverify"))) {
			resp.fail(0, "该学历正在认证中，不能删除");
			return;
		}
		req.store.resumeParts.remove(r);
		touch(req.store, resume);
		resp.ok("删除成功");
	}

	// ---- user/*: the account's resumes

	/** user/get_resume_list, get_resume_info, refresh_resume, set_qpost_setting */
	static final class User {
		/** the account's resumes as list rows */
		public static void get_resume_list(Req req, Resp resp) {
			Map<String, String> user = req.requireUser(resp);
			if (user == null) return;
			for (Map<String, String> r : mine(req.store, user)) resp.addItem(listRow(req, r));
		}

		/** one resume's summary: which sections are filled, in Chinese (c...) and English (e...) */
		public static void get_resume_info(Req req, Resp resp) {
			Map<String, String> resume = resume(req, resp);
			if (resume == null) return;
			resp.setAll(listRow(req, resume));
			Store s = req.store;
			boolean base = baseComplete(resume);
			String[][] flags = { { "base", flag(base) },
					{ "basemsg", flag(value(resume, "idcard").length() > 0 || value(resume, "marriage").length() > 0) },
					{ "workexp", flag(count(s, resume, WORK) > 0) }, { "eduexp", flag(count(s, resume, EDU) > 0) },
					{ "projectexp", flag(count(s, resume, PROJECT) > 0) },
					{ "selfintro", flag(value(resume, "expectarea").length() > 0) },
					{ "stuaward", flag(count(s, resume, AWARD) > 0) }, { "stumsg", flag(count(s, resume, OFFICE) > 0) },
					{ "trainexp", flag(count(s, resume, TRAIN) > 0) },
					{ "other", flag(value(resume, "selfinfo").length() > 0) } };
			for (String[] f : flags) {
				resp.set("c" + f[0], f[1]);
				resp.set("e" + f[0], f[1]);
			}
			resp.set("forlang", flag(count(s, resume, LANGUAGE) > 0));
			resp.set("hasphoto", flag(s.resumePhotos.containsKey(resume.get("userid"))));
		}

		/** bumps the update time of all the account's resumes (d: lastupdate) */
		public static void refresh_resume(Req req, Resp resp) {
			Map<String, String> user = req.requireUser(resp);
			if (user == null) return;
			List<Map<String, String>> mine = mine(req.store, user);
			if (mine.isEmpty()) {
				resp.fail(0, "您还没有简历，请先创建简历");
				return;
			}
			String now = Store.now();
			for (Map<String, String> r : mine) r.put("lastupdate", now);
			resp.ok("刷新成功").set("lastupdate", now);
		}

		/** the quick-apply resume: one at most; the only resume keeps it */
		public static void set_qpost_setting(Req req, Resp resp) {
			Map<String, String> user = req.requireUser(resp);
			if (user == null) return;
			Map<String, String> resume = resume(req, resp);
			if (resume == null) return;
			List<Map<String, String>> mine = mine(req.store, user);
			boolean on = "1".equals(req.get("status"));
			if (!on && mine.size() == 1) {
				resp.fail(0, "只有一份简历时不能取消快速申请");
				return;
			}
			for (Map<String, String> r : mine) r.put("isquickapply", "0");
			resume.put("isquickapply", on ? "1" : "0");
			resp.ok(on ? "已设为快速申请简历" : "已取消快速申请");
		}
	}

	// ---- records

	/** the logged-in user's resume of ?userid, or null after failing the answer */
	static Map<String, String> resume(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return null;
		Map<String, String> r = Store.find(mine(req.store, user), "userid", req.get("userid"));
		if (r == null) resp.fail(0, "简历不存在或已被删除");
		return r;
	}

	static List<Map<String, String>> mine(Store store, Map<String, String> user) {
		return Store.all(store.resumes, "accountid", user.get("accountid"));
	}

	/** a new resume of the account: the first is open and used for quick apply */
	private static Map<String, String> newResume(Store store, Map<String, String> user, String name) {
		List<Map<String, String>> mine = mine(store, user);
		if (name == null) {
			name = "我的简历";
			for (int n = 2; Store.find(mine, "resumename", name) != null; n++) name = "我的简历" + n;
		}
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("accountid", user.get("accountid"));
		r.put("userid", store.newId());
		r.put("resumename", name);
		r.put("addtype", "0");
		r.put("openstatus", Store.find(mine, "openstatus", "0") == null ? "0" : "2");
		r.put("isquickapply", mine.isEmpty() ? "1" : "0");
		r.put("verifystatus", "0");
		r.put("complete", "0");
		r.put("lastupdate", Store.now());
		store.resumes.add(r);
		return r;
	}

	/** after a change: the update time and whether the resume is complete enough to apply with */
	private static void touch(Store store, Map<String, String> resume) {
		resume.put("lastupdate", Store.now());
		boolean complete = baseComplete(resume) && value(resume, "expectarea").length() > 0
				&& (count(store, resume, EDU) > 0 || count(store, resume, WORK) > 0);
		resume.put("complete", complete ? "1" : "0");
	}

	private static boolean baseComplete(Map<String, String> r) {
		for (String f : new String[] { "gender", "birthday", "mobilephone", "workyear", "location" }) {
			if (value(r, f).length() == 0) return false;
		}
		return value(r, "name").length() > 0 || value(r, "ename").length() > 0;
	}

	/** the row of get_resume_list: stars out of 5 by the filled sections, preview addresses */
	static Map<String, String> listRow(Req req, Map<String, String> r) {
		Store s = req.store;
		Map<String, String> row = new LinkedHashMap<String, String>();
		String id = r.get("userid");
		row.put("userid", id);
		row.put("resumename", value(r, "resumename"));
		row.put("addtype", value(r, "addtype").length() == 0 ? "0" : r.get("addtype"));
		row.put("openstatus", value(r, "openstatus").length() == 0 ? "0" : r.get("openstatus"));
		row.put("isquickapply", value(r, "isquickapply").length() == 0 ? "0" : r.get("isquickapply"));
		row.put("verifystatus", value(r, "verifystatus").length() == 0 ? "0" : r.get("verifystatus"));
		boolean eduVerified = false;
		for (Map<String, String> e : Store.all(s.resumeParts, "userid", id)) {
			if ("eduexp".equals(e.get("part")) && "1".equals(e.get("iseduverify"))) eduVerified = true;
		}
		row.put("eduverifystatus", eduVerified ? "2" : "0");
		double star = (baseComplete(r) ? 1.5 : 0) + (count(s, r, EDU) > 0 ? 1 : 0) + (count(s, r, WORK) > 0 ? 1 : 0)
				+ (value(r, "expectarea").length() > 0 ? 1 : 0)
				+ (value(r, "selfinfo").length() > 0 || count(s, r, PROJECT) > 0 ? 0.5 : 0);
		String stars = String.valueOf(star);
		String base = flag(baseComplete(r));
		row.put("cstar", stars);
		row.put("estar", value(r, "ename").length() > 0 ? stars : "0");
		row.put("cbase", base);
		row.put("ebase", value(r, "ename").length() > 0 ? base : "0");
		String preview = req.base + "/api/resume/preview_resume.php?userid=" + id + "&accountid=" + req.get("accountid")
				+ "&key=" + req.get("key");
		row.put("preview_full", preview + "&language=c");
		row.put("preview_full_e", preview + "&language=e");
		row.put("preview_simple", preview + "&language=c&simple=1");
		row.put("lastupdate", value(r, "lastupdate"));
		row.put("title", value(r, "resumename"));
		row.put("complete", value(r, "complete"));
		return row;
	}

	static Map<String, String> baseInfo(Store store, Map<String, String> r, String lang) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String f : BASE_FIELDS) out.put(f, value(r, f));
		out.put("email", value(Store.find(store.users, "accountid", r.get("accountid")), "email"));
		if (out.get("isidentityverify").length() == 0) out.put("isidentityverify", "0");
		named(store, out, lang);
		out.put("age", value(r, "birthday").length() >= 4 ? age(r.get("birthday")) + ("e".equals(lang) ? "" : "岁") : "");
		String wy = value(r, "workyear");
		int years = wy.matches("\\d{4}") ? Math.max(1, Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(wy)) : 0;
		out.put("workyearexp", wy.length() == 0 ? "" : String.valueOf(years));
		out.put("userid", r.get("userid"));
		return out;
	}

	static Map<String, String> expectInfo(Store store, Map<String, String> r, String lang) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String f : EXPECT_FIELDS) out.put(f, value(r, f));
		named(store, out, lang);
		String salary = out.get("expectsalary"), type = out.get("expectsalarytype");
		String dict = "1".equals(type) ? "dd_saltype" : "4".equals(type) ? "dd_yearsalary" : null;
		String name = dict == null ? "" : names(store, dict, salary, lang);
		if (name.length() == 0 && out.get("customizesalary").length() == 0) name = salary;
		out.put("expectsalaryname", name);
		out.put("resumekey_count", String.valueOf(out.get("resumekey").length() == 0 ? 0 : out.get("resumekey").trim().split(" +").length));
		return out;
	}

	/** the parts of a kind, newest first, as shown */
	static List<Map<String, String>> parts(Store store, Map<String, String> resume, Part p, String lang) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : Store.all(store.resumeParts, "userid", resume.get("userid"))) {
			if (p.name.equals(r.get("part"))) out.add(shown(store, r, p, lang));
		}
		final String by = "stuaward".equals(p.name) ? "bonustime" : "language".equals(p.name) ? "index" : "timefrom";
		final boolean up = "language".equals(p.name);
		Collections.sort(out, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				int c = value(a, by).compareTo(value(b, by));
				return up ? c : -c;
			}
		});
		return out;
	}

	private static Map<String, String> shown(Store store, Map<String, String> r, Part p, String lang) {
		Map<String, String> out = new LinkedHashMap<String, String>(r);
		out.remove("part");
		named(store, out, lang);
		if (p.tillNow && value(r, "timeto").length() == 0) out.put("timeto", "e".equals(lang) ? "Now" : "至今");
		if ("eduexp".equals(p.name) && value(r, "majordesc").length() > 0) out.put("majorname", r.get("majordesc"));
		if ("eduexp".equals(p.name) && !out.containsKey("iseduverify")) out.put("iseduverify", "0");
		return out;
	}

	private static Map<String, String> findPart(Store store, Map<String, String> resume, Part p, String id) {
		for (Map<String, String> r : Store.all(store.resumeParts, "userid", resume.get("userid"))) {
			if (p.name.equals(r.get("part")) && id.equals(r.get(p.idField))) return r;
		}
		return null;
	}

	/** how many parts of the kind the resume has; duties and practice count together */
	private static int count(Store store, Map<String, String> resume, Part p) {
		int n = 0;
		for (Map<String, String> r : Store.all(store.resumeParts, "userid", resume.get("userid"))) {
			String part = r.get("part");
			if (p.name.equals(part) || (p == OFFICE || p == PRACTICE) && ("stuoffice".equals(part) || "stupractice".equals(part))) n++;
		}
		return n;
	}

	private static Part part(String name) {
		for (Part p : new Part[] { WORK, EDU, PROJECT, TRAIN, AWARD, OFFICE, PRACTICE, LANGUAGE }) {
			if (p.name.equals(name)) return p;
		}
		throw new IllegalArgumentException(name);
	}

	// ---- checks

	/** the form's fields: the body's, without the protocol's */
	private static Map<String, String> form(Req req) {
		Map<String, String> sent = new LinkedHashMap<String, String>();
		if (req.body.length > 0) Req.parseForm(new String(req.body, Json.UTF8), sent);
		for (String k : PROTOCOL) sent.remove(k);
		for (Map.Entry<String, String> e : sent.entrySet()) e.setValue(e.getValue().trim());
		return sent;
	}

	/** pairs of field, tip: an empty field fails the answer with errtip_<field> */
	private static void required(Resp resp, Map<String, String> record, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			if (value(record, pairs[i]).length() == 0) error(resp, pairs[i], pairs[i + 1]);
		}
	}

	/** yyyy-MM dates: a start not after this month, an end not before the start */
	private static void dates(Resp resp, Map<String, String> r, Part p) {
		String from = value(r, "timefrom"), to = value(r, "timeto");
		String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
		if (from.length() >= 7 && from.substring(0, 7).compareTo(month) > 0) {
			error(resp, "timefrom", "开始时间不能晚于当前时间");
		}
		if (from.length() > 0 && to.length() > 0 && to.compareTo(from) < 0) {
			error(resp, "timeto", "结束时间不能早于开始时间");
		}
		String bonus = value(r, "bonustime");
		if (bonus.length() >= 7 && bonus.substring(0, 7).compareTo(month) > 0) {
			error(resp, "bonustime", "获奖时间不能晚于当前时间");
		}
	}

	private static void descriptions(Resp resp, Map<String, String> r) {
		for (String f : DESCRIPTIONS) {
			if (value(r, f).length() > MAX_DESC) error(resp, f, "不能超过" + MAX_DESC + "字");
		}
	}

	/** fails the answer (once) and adds the field's error */
	private static void error(Resp resp, String field, String tip) {
		if (resp.isOk()) resp.fail(0, tip);
		resp.set("errtip_" + field, tip);
	}

	// ---- helpers

	static String value(Map<String, String> r, String f) {
		String v = r == null ? null : r.get(f);
		return v == null ? "" : v;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	private static int age(String birthday) {
		try {
			Calendar now = Calendar.getInstance();
			int y = Integer.parseInt(birthday.substring(0, 4));
			int md = birthday.length() >= 10 ? Integer.parseInt(birthday.substring(5, 7)) * 100
					+ Integer.parseInt(birthday.substring(8, 10)) : 0;
			int a = now.get(Calendar.YEAR) - y;
			if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md) a--;
			return a;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** adds field + "name" for each coded field of the record */
	private static void named(Store store, Map<String, String> r, String lang) {
		for (Map.Entry<String, String> e : CODED.entrySet()) {
			if (r.containsKey(e.getKey())) r.put(e.getKey() + "name", names(store, e.getValue(), r.get(e.getKey()), lang));
		}
	}

	/** "c1,c2" -> "name1,name2" in the language asked ("e" = English) */
	private static String names(Store store, String ddtype, String codes, String lang) {
		StringBuilder sb = new StringBuilder();
		if (codes == null) return "";
		for (String code : codes.split(",")) {
			code = code.trim();
			if (code.length() == 0) continue;
			String name = "";
			for (String[] row : dictRows(store, ddtype)) {
				if (row[0].equals(code)) name = "e".equals(lang) && row[2].length() > 0 ? row[2] : row[1];
			}
			if (name.length() == 0) continue;
			if (sb.length() > 0) sb.append(',');
			sb.append(name);
		}
		return sb.toString();
	}

	/** every row of a dictionary, all levels */
	private static List<String[]> dictRows(Store store, String ddtype) {
		List<String[]> out = new ArrayList<String[]>(store.dict(ddtype, ""));
		for (int i = 0; i < out.size(); i++) {
			if (store.dictHasSub(ddtype, out.get(i)[0])) out.addAll(store.dict(ddtype, out.get(i)[0]));
		}
		return out;
	}

	private static boolean isAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 127) return false;
		}
		return true;
	}

	/** the resume as lines of text: for the preview page and the PDF */
	static List<String> lines(Store store, Map<String, String> resume, String lang) {
		List<String> out = new ArrayList<String>();
		Map<String, String> b = baseInfo(store, resume, lang);
		out.add(value(resume, "resumename"));
		out.add(("e".equals(lang) ? value(b, "efirstname") + " " + value(b, "ename") : value(b, "name")) + " | "
				+ value(b, "gendername") + " | " + value(b, "age") + " | " + value(b, "locationname"));
		out.add(value(b, "mobilephone") + " " + value(b, "email"));
		Map<String, String> x = expectInfo(store, resume, lang);
		if (value(x, "expectarea").length() > 0) {
			out.add(value(x, "expectareaname") + " " + value(x, "expectfuncname") + " " + value(x, "expectsalaryname"));
		}
		for (Map<String, String> w : parts(store, resume, WORK, lang)) {
			out.add(value(w, "timefrom") + " - " + value(w, "timeto") + " " + value(w, "coname") + " " + value(w, "position"));
		}
		for (Map<String, String> e : parts(store, resume, EDU, lang)) {
			out.add(value(e, "timefrom") + " - " + value(e, "timeto") + " " + value(e, "schoolname") + " "
					+ value(e, "degreename") + " " + value(e, "majorname"));
		}
		for (Map<String, String> p : parts(store, resume, PROJECT, lang)) {
			out.add(value(p, "timefrom") + " - " + value(p, "timeto") + " " + value(p, "projectname"));
		}
		if (value(x, "selfinfo").length() > 0) out.add(value(x, "selfinfo"));
		return out;
	}

	/** a one-page PDF of the lines, in the predefined CJK font (no embedding) */
	static byte[] pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
		for (String line : lines) {
			text.append('<');
			for (char c : line.toCharArray()) text.append(String.format("%04X", (int) c));
			text.append("> Tj T*\n");
		}
		text.append("ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.length; i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** answers the tree of r in JSON whatever the call asked (the app reads these calls as JSON) */
	private static void json(Resp resp, Resp r) {
		resp.bytes("application/json; charset=utf-8", Json.utf8(r.toJson()));
	}
}
