/*
 * Answers the payservice calls from the in-memory Store. Catalogue calls read payServices,
 * payProducts and payPackages. Buying calls check promo codes and append orders to store.orders.
 * The held-services and verification calls work out what a user holds from those orders, and add
 * review submissions to store.verifications. Whether an order is paid comes from the single
 * store-wide flag Store.paid, so held(), usedCode(), orderStatus() and every call built on them
 * change together when a test sets it. Most calls first resolve the user through req.requireUser
 * and stop when it gives null.
 */
package stubserver;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * payservice/*.php (all format=json): the paid added services, their packages and the banner
 * packages, promo codes, orders, paying an order and its pay status, the services a user holds,
 * and the ID-card and education verification forms of those services. Orders stay unpaid: an
 * order counts as paid only when a test sets Store.paid.
 */
final class PayCalls {
	/** an unpaid order closes after this many hours */
	private static final int ORDER_HOURS = 24;
	private static final String PAY_ALIPAY = "0201";
	private static final String PAY_WXPAY = "0501";
	private static final int CODE_ID_CARD = 1;
	private static final int CODE_EDUCATION = 2;
	private static final int CODE_MOBILE = 3;

	// ---- the catalogue

	/** items: serviceid, servicename, summary, serviceicon, url (a package's page, else "") */
	public static void get_service_list(Req req, Resp resp) {
		for (Map<String, String> s : req.store.payServices) {
			Map<String, Object> item = resp.addItem();
			item.put("serviceid", s.get("serviceid"));
			item.put("servicename", s.get("servicename"));
			item.put("summary", s.get("summary"));
			item.put("serviceicon", absolute(req, s.get("icon")));
			item.put("url", isPackage(s) ? packagePage(req, s) : "");
		}
	}

	/** the banner packages: servicename, serviceid, productname, productid, promotion, url, image */
	public static void get_package_list(Req req, Resp resp) {
		for (Map<String, String> p : req.store.payPackages) {
			Map<String, String> s = service(req.store, p.get("serviceid"));
			Map<String, String> product = product(req.store, p.get("productid"));
			if (s == null || product == null) continue;
			Map<String, Object> item = resp.addItem();
			item.put("servicename", s.get("servicename"));
			item.put("serviceid", s.get("serviceid"));
			item.put("productname", product.get("productname"));
			item.put("productid", product.get("productid"));
			item.put("promotion", product.get("promotion"));
			item.put("url", packagePage(req, s));
			item.put("image", absolute(req, p.get("image")));
		}
	}

	/** d: the service, its detail page and its first (default) product */
	public static void get_service_info(Req req, Resp resp) {
		Map<String, String> s = service(req.store, req.get("serviceid"));
		if (s == null) {
			resp.fail(0, "该服务不存在");
			return;
		}
		resp.set("serviceid", s.get("serviceid")).set("servicename", s.get("servicename"));
		resp.set("summary", s.get("summary")).set("serviceicon", absolute(req, s.get("icon")));
		resp.set("detailurl", req.base + "/api/payservice/service_page.php?serviceid=" + s.get("serviceid") + "&scheme="
				+ Resp.enc(req.get("productname").toLowerCase()));
		List<Map<String, String>> products = Store.all(req.store.payProducts, "serviceid", s.get("serviceid"));
		Map<String, String> first = products.isEmpty() ? new LinkedHashMap<String, String>() : products.get(0);
		resp.set("productid", first.get("productid")).set("productname", first.get("productname"));
		resp.set("promotion", first.get("promotion"));
	}

	/** the packages of a service: productid, productname, promotion, validmonth, validtime */
	public static void get_product_list(Req req, Resp resp) {
		if (service(req.store, req.get("serviceid")) == null) {
			resp.fail(0, "该服务不存在");
			return;
		}
		for (Map<String, String> p : Store.all(req.store.payProducts, "serviceid", req.get("serviceid"))) {
			resp.addItem(p);
		}
	}

	/** a service's detail page (html) with its packages and prices, and a link to the service terms */
	public static void service_page(Req req, Resp resp) {
		Map<String, String> s = service(req.store, req.get("serviceid"));
		if (s == null) {
			resp.html(page("服务不存在", "<p>该服务不存在或已下架。</p>"));
			return;
		}
		StringBuilder body = new StringBuilder("<p>").append(Resp.esc(s.get("intro"))).append("</p><ul>");
		for (Map<String, String> p : Store.all(req.store.payProducts, "serviceid", s.get("serviceid"))) {
			body.append("<li>").append(Resp.esc(p.get("productname"))).append("：").append(Resp.esc(p.get("promotion"))).append("元</li>");
		}
		body.append("</ul>");
		if (req.get("scheme").length() > 0) {
			body.append("<p><a href=\"").append(Resp.esc(req.get("scheme"))).append("://show_service_terms\">服务条款</a></p>");
		}
		resp.html(page(s.get("servicename"), body.toString()));
	}

	/** a banner package's page (html): what it holds, and a link that asks the app to buy it */
	public static void package_page(Req req, Resp resp) {
		Map<String, String> s = service(req.store, req.get("serviceid"));
		if (s == null || !isPackage(s)) {
			resp.html(page("活动不存在", "<p>该活动已结束。</p>"));
			return;
		}
		StringBuilder body = new StringBuilder("<p>").append(Resp.esc(s.get("intro"))).append("</p><ul>");
		for (String id : s.get("includes").split(",")) {
			Map<String, String> inc = service(req.store, id.trim());
			if (inc != null) body.append("<li>").append(Resp.esc(inc.get("servicename"))).append("</li>");
		}
		body.append("</ul>");
		List<Map<String, String>> products = Store.all(req.store.payProducts, "serviceid", s.get("serviceid"));
		String scheme = req.get("scheme");
		if (!products.isEmpty() && scheme.length() > 0) {
			Map<String, String> p = products.get(0);
			String link = scheme + "://show_pay_service?serviceid=" + Resp.enc(s.get("serviceid"))
					+ "&servicename=" + Resp.enc(s.get("servicename")) + "&productid=" + Resp.enc(p.get("productid"))
					+ "&productname=" + Resp.enc(p.get("productname")) + "&promotion=" + Resp.enc(p.get("promotion"));
			body.append("<p><a href=\"").append(Resp.esc(link)).append("\">立即购买（").append(Resp.esc(p.get("promotion")))
					.append("元）</a></p>");
		}
		resp.html(page(s.get("servicename"), body.toString()));
	}

	// ---- buying

	/** status 1 may buy, 3 no resume, 4 held and not expired, 5 a package whose services are all held (asks
	 * before buying) */
	public static void check_buy_service(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> s = service(req.store, req.get("serviceid"));
		if (s == null) {
			resp.fail(0, "该服务不存在");
		} else if (Store.all(req.store.resumes, "accountid", user.get("accountid")).isEmpty()) {
			resp.ok("你还没有简历").status(3);
		} else if (isPackage(s) && holdsAll(req.store, user, s.get("includes"))) {
			resp.ok("").status(5);
		} else if (held(req.store, user).containsKey(s.get("serviceid"))
				&& !expired(held(req.store, user).get(s.get("serviceid")))) {
			resp.ok("该服务尚未到期").status(4);
		} else {
			resp.ok("").status(1);
		}
	}

	/** status "1" with reduceprice; else the code's status: 2 expired, 3 used, 5 unknown or not for
	 * these packages, 6 below its lowest price, 7 no such package, 8 not yet valid */
	public static void check_lucky_code(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		List<Map<String, String>> products = products(req.store, req.get("productids"));
		if (products == null) {
			resp.fail(7, "订单信息有误，请重新选择套餐");
			return;
		}
		String[] refused = refusal(req.store, user, req.get("luckycode"), products);
		if (refused != null) {
			resp.fail(Integer.parseInt(refused[0]), refused[1]);
		} else {
			resp.ok("优惠码可用").set("reduceprice", luckyCode(req.store, req.get("luckycode")).get("reduceprice"));
		}
	}

	/** P {productids, luckycode}: status 1 with orderid, ordername, orderprice; 0 refused, 2 no such
	 * package, 3 the resume is missing or incomplete */
	public static void create_order(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		if (req.get("productids").length() == 0) {
			resp.fail(0, "请选择服务套餐");
			return;
		}
		List<Map<String, String>> products = products(req.store, req.get("productids"));
		if (products == null) {
			resp.ok("该套餐已下架，请重新选择").status(2);
			return;
		}
		if (!resumeComplete(req.store, user)) {
			resp.ok("你的简历还不完整").status(3);
			return;
		}
		double reduce = 0;
		String luckycode = req.get("luckycode");
		if (luckycode.length() > 0) {
			String[] refused = refusal(req.store, user, luckycode, products);
			if (refused != null) {
				resp.ok(refused[1]).status(0);
				return;
			}
			reduce = toDouble(luckyCode(req.store, luckycode).get("reduceprice"));
			luckycode = luckyCode(req.store, luckycode).get("luckycode");
		}
		StringBuilder name = new StringBuilder();
		for (Map<String, String> p : products) name.append(name.length() > 0 ? "、" : "").append(p.get("productname"));
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("orderid", req.store.newId());
		order.put("accountid", user.get("accountid"));
		order.put("productids", req.get("productids"));
		order.put("ordername", name.toString());
		order.put("orderprice", money(Math.max(0, total(products) - reduce)));
		order.put("luckycode", luckycode);
		order.put("reduceprice", reduce > 0 ? money(reduce) : "");
		order.put("createdate", Store.now());
		order.put("paymethod", "");
		req.store.orders.add(order);
		resp.ok("订单已生成").set("orderid", order.get("orderid")).set("ordername", order.get("ordername"));
		resp.set("orderprice", order.get("orderprice"));
	}

	/** P E{orderid, paymethod}: status 1 with data (Alipay: the order string; WeChat: the pay request),
	 * 0 refused (paid already, unknown method), 2 the order has closed */
	public static void pay_order(Req req, Resp resp) {
		Map<String, String> order = requireOrder(req, resp);
		if (order == null) return;
		String status = orderStatus(req.store, order);
		String method = req.get("paymethod");
		if ("1".equals(status)) {
			resp.ok("该订单已支付，无需重复支付").status(0);
		} else if ("3".equals(status)) {
			resp.ok("订单已失效，请重新下单").status(2);
		} else if (PAY_ALIPAY.equals(method)) {
			order.put("paymethod", method);
			String info = "partner=\"" + req.store.payInfo.get("alipaypartner") + "\"&out_trade_no=\"" + order.get("orderid")
					+ "\"&subject=\"" + order.get("ordername") + "\"&total_fee=\"" + order.get("orderprice")
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			// Alipay's MD5 signing hashes the parameter string with the partner's secret key
			// appended. This stub hashes the order string alone with UtilCalls.md5, so Alipay
			// would not accept the sign.
			resp.ok("").set("data", info + "&sign=\"" + UtilCalls.md5(info) + "\"&sign_type=\"MD5\"");
		} else if (PAY_WXPAY.equals(method)) {
			order.put("paymethod", method);
			Map<String, String> data = new LinkedHashMap<String, String>();
			data.put("appid", req.store.payInfo.get("wxappid"));
			data.put("partnerid", req.store.payInfo.get("wxpartnerid"));
			// WeChat Pay issues the prepayid from its unified order call. In this stub it is put
			// together from "wx", the order id and a Store.token value, so WeChat Pay does not
			// know it.
			data.put("prepayid", "wx" + order.get("orderid") + req.store.token(4));
			data.put("noncestr", req.store.token(8));
			data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			data.put("package", "Sign=WXPay");
			StringBuilder signed = new StringBuilder();
			// WeChat Pay signs the fields sorted by name in ASCII order, with "key=" and the
			// merchant API key appended, before MD5 and upper-casing. Here the fields are joined
			// in insertion order with a trailing '&' and no key, so the sign does not match one
			// WeChat Pay would compute.
			for (Map.Entry<String, String> e : data.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
			data.put("sign", UtilCalls.md5(signed.toString()).toUpperCase());
			resp.ok("").setRaw("data", data);
		} else {
			resp.ok("不支持的支付方式").status(0);
		}
	}

	/** status 1 = paid, 0 = not paid */
	public static void get_order_paystatus(Req req, Resp resp) {
		Map<String, String> order = requireOrder(req, resp);
		if (order == null) return;
		if (paid(req.store, order)) {
			resp.ok("订单已支付");
		} else {
			resp.ok("订单尚未支付").status(0);
		}
	}

	/** the user's orders, newest first: orderid, ordername, orderprice, orderstatus (1 paid, 2 unpaid, 3 closed) */
	public static void get_my_order_list(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : Store.all(req.store.orders, "accountid", user.get("accountid"))) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("orderid", o.get("orderid"));
			row.put("ordername", o.get("ordername"));
			row.put("orderprice", o.get("orderprice"));
			row.put("orderstatus", orderStatus(req.store, o));
			row.put("createdate", o.get("createdate"));
			rows.add(row);
		}
		Collections.reverse(rows);
		resp.page(rows, req.getInt("pageno", 1), req.getInt("pagesize", 20));
	}

	/** d: createdate, orderprice, orderstatus, paymethodname (once paid), remark; items: its packages */
	public static void get_my_order_info(Req req, Resp resp) {
		Map<String, String> order = requireOrder(req, resp);
		if (order == null) return;
		boolean paid = paid(req.store, order);
		resp.set("orderid", order.get("orderid")).set("createdate", order.get("createdate"));
		resp.set("orderprice", order.get("orderprice")).set("orderstatus", orderStatus(req.store, order));
		String method = order.get("paymethod");
		resp.set("paymethodname", !paid ? "" : PAY_ALIPAY.equals(method) ? "支付宝" : PAY_WXPAY.equals(method) ? "微信支付" : "");
		resp.set("remark", order.get("luckycode").length() == 0 ? ""
				: "使用优惠码" + order.get("luckycode") + "，优惠" + order.get("reduceprice") + "元");
		List<Map<String, String>> products = products(req.store, order.get("productids"));
		for (Map<String, String> p : products == null ? new ArrayList<Map<String, String>>() : products) {
			Map<String, Object> item = resp.addItem();
			item.put("productname", p.get("productname"));
			item.put("validmonth", p.containsKey("validmonth") ? p.get("validmonth") : "");
			item.put("validtime", p.containsKey("validtime") ? p.get("validtime") : "");
		}
	}

	// ---- the services held

	/** items: servicecode, servicename, serviceicon, servicestatus (1 in force, 2 expired), verifystatus
	 * (1 passed, 2 not yet, 3 in review), statusicon, enddate, jumpurl, errmessage */
	public static void get_my_service_list(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		Map<String, String> held = held(req.store, user);
		if (held.isEmpty()) resp.ok("你还没有开通任何服务");
		for (Map.Entry<String, String> e : held.entrySet()) {
			Map<String, String> s = service(req.store, e.getKey());
			int code = Store.toInt(s.get("servicecode"));
			Map<String, String> v = verification(req.store, user, code);
			String verify = "";
			if (code == CODE_ID_CARD || code == CODE_EDUCATION) {
				verify = v == null ? "2" : v.get("verifystatus");
			} else if (code == CODE_MOBILE) {
				verify = "1".equals(user.get("bindmobilephone")) ? "1" : "2";
			}
			Map<String, Object> item = resp.addItem();
			item.put("servicecode", s.get("servicecode"));
			item.put("servicename", s.get("servicename"));
			item.put("serviceicon", absolute(req, s.get("icon")));
			item.put("servicestatus", expired(e.getValue()) ? "2" : "1");
			item.put("verifystatus", verify);
			item.put("statusicon", "");
			item.put("enddate", e.getValue());
			item.put("jumpurl", "");
			item.put("errmessage", v == null || v.get("errmessage") == null ? "" : v.get("errmessage"));
		}
	}

	/** status 1 with the form's values; 2 no resume; 3 resume incomplete. Only with the service held. */
	public static void get_identity_verify_info(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null || !holds(req, resp, user, CODE_ID_CARD)) return;
		List<Map<String, String>> resumes = Store.all(req.store.resumes, "accountid", user.get("accountid"));
		if (resumes.isEmpty()) {
			resp.ok("你还没有简历，创建简历后才能进行身份认证").status(2);
		} else if (!resumeComplete(req.store, user)) {
			resp.ok("你的简历还不完整，完善后才能进行身份认证").status(3);
		} else {
			Map<String, String> v = verification(req.store, user, CODE_ID_CARD);
			Map<String, String> from = v != null ? v : resumes.get(0);
			resp.ok("").set("name", from.get("name")).set("gender", from.get("gender"));
			resp.set("birthday", from.get("birthday")).set("idcard", v == null ? "" : v.get("idcard"));
		}
	}

	/** P {name, gender, birthday, idcard, frontimage, reverseimage (base64), issubmit}: each field's
	 * check as tip_/errtip_; status 2 = checked, confirm; with issubmit=1 it is recorded for review */
	public static void set_identity_verify_info(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null || !holds(req, resp, user, CODE_ID_CARD) || inReview(req, resp, user, CODE_ID_CARD)) return;
		String name = req.get("name"), birthday = req.get("birthday"), idcard = req.get("idcard").toUpperCase();
		Map<String, String> tips = new LinkedHashMap<String, String>();
		if (name.length() == 0) tips.put("tip_name", "请输入真实姓名");
		else if (!name.matches("[\\p{IsHan}·A-Za-z ]{2,30}")) tips.put("errtip_name", "姓名只能由汉字或字母组成");
		if (!pastDate(birthday)) tips.put("tip_birthday", "请选择出生日期");
		if (idcard.length() == 0) {
			tips.put("tip_idcard", "请输入身份证号码");
		} else if (!validIdCard(idcard)) {
			tips.put("errtip_idcard", "身份证号码不正确");
		} else if (!idcard.substring(6, 14).equals(birthday.replace("-", ""))) {
			tips.put("errtip_birthday", "出生日期与身份证号码不一致");
		} else if ((idcard.charAt(16) - '0') % 2 == ("1".equals(req.get("gender")) ? 1 : 0)) {
			tips.put("errtip_idcard", "性别与身份证号码不一致");
		}
		if (!isImage(req.get("frontimage"))) {
			tips.put("tip_frontimage", "请上传清晰的身份证正面照片");
			tips.put("tip_photo", tips.get("tip_frontimage"));
		} else if (!isImage(req.get("reverseimage"))) {
			tips.put("tip_reverseimage", "请上传清晰的身份证背面照片");
			tips.put("tip_photo", tips.get("tip_reverseimage"));
		}
		if (!tips.isEmpty()) {
			resp.fail(0, tips.values().iterator().next()).setAll(tips);
			return;
		}
		if (!"1".equals(req.get("issubmit"))) {
			resp.ok("请确认认证信息").status(2);
			return;
		}
		Map<String, String> v = submission(req.store, user, CODE_ID_CARD);
		v.put("name", name);
		v.put("gender", req.get("gender"));
		v.put("birthday", birthday);
		v.put("idcard", idcard);
		resp.ok("认证信息已提交，我们将尽快审核");
	}

	/** status 1 with the last submission's values; 2 in review; 3 resume incomplete; 4 no education; 5 no resume */
	public static void get_edu_verify_info(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null || !holds(req, resp, user, CODE_EDUCATION)) return;
		Map<String, String> v = verification(req.store, user, CODE_EDUCATION);
		if (Store.all(req.store.resumes, "accountid", user.get("accountid")).isEmpty()) {
			resp.ok("你还没有简历，请先添加简历").status(5);
		} else if (educations(req.store, user).isEmpty()) {
			resp.ok("你的简历中还没有教育经历，请先添加").status(4);
		} else if (v != null && "3".equals(v.get("verifystatus"))) {
			resp.ok("学历认证正在审核中，请耐心等待").status(2);
		} else if (!resumeComplete(req.store, user)) {
			resp.ok("你的简历还不完整，完善后才能进行学历认证").status(3);
		} else {
			resp.ok("");
			if (v != null) {
				for (String k : new String[] {"userid", "eduid", "resumename", "schoolname", "majorname", "degreename",
						"timefrom", "timeto", "certificate"}) {
					resp.set(k, v.get(k));
				}
			}
		}
	}

	/** items: the user's resumes (userid, resumename) with their education */
	public static void get_edu_verify_choice_list(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return;
		for (Map<String, String> r : Store.all(req.store.resumes, "accountid", user.get("accountid"))) {
			List<Map<String, String>> edus = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : Store.all(req.store.resumeParts, "userid", r.get("userid"))) {
				if ("eduexp".equals(e.get("part"))) edus.add(education(req.store, e));
			}
			Map<String, Object> item = resp.addItem();
			item.put("userid", r.get("userid"));
			item.put("resumename", r.get("resumename"));
			item.put("education", edus);
		}
	}

	/** ?userid&eduid, P {isselfstudy, certificate, issubmit}: as set_identity_verify_info */
	public static void set_edu_verify_info(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null || !holds(req, resp, user, CODE_EDUCATION) || inReview(req, resp, user, CODE_EDUCATION)) return;
		Map<String, String> edu = null, resume = Store.find(req.store.resumes, "userid", req.get("userid"));
		if (resume != null && user.get("accountid").equals(resume.get("accountid"))) {
			for (Map<String, String> e : educations(req.store, user)) {
				if (e.get("eduid").equals(req.get("eduid")) && e.get("userid").equals(req.get("userid"))) edu = e;
			}
		}
		String certificate = req.get("certificate");
		Map<String, String> tips = new LinkedHashMap<String, String>();
		if (edu == null) tips.put("tip_resumename", "请选择要认证的学历");
		if (certificate.length() == 0) tips.put("tip_certificate", "请输入毕业证书编号");
		else if ("1".equals(req.get("isselfstudy")) ? !certificate.matches("[0-9A-Za-z]{6,20}") : !certificate.matches("\\d{18}")) {
			tips.put("errtip_certificate", "毕业证书编号不正确");
		}
		if (!tips.isEmpty()) {
			resp.fail(0, tips.values().iterator().next()).setAll(tips);
			return;
		}
		if (!"1".equals(req.get("issubmit"))) {
			resp.ok("请确认认证信息").status(2);
			return;
		}
		Map<String, String> v = submission(req.store, user, CODE_EDUCATION);
		v.putAll(edu);
		v.put("resumename", resume.get("resumename"));
		v.put("isselfstudy", req.get("isselfstudy"));
		v.put("certificate", certificate);
		resp.ok("认证信息已提交，我们将尽快审核");
	}

	// ---- helpers

	private static Map<String, String> service(Store store, String id) {
		return Store.find(store.payServices, "serviceid", id);
	}

	private static Map<String, String> product(Store store, String id) {
		return Store.find(store.payProducts, "productid", id);
	}

	private static boolean isPackage(Map<String, String> service) {
		return "1".equals(service.get("package"));
	}

	/** the products of "id,id"; null when one is unknown or none is given */
	private static List<Map<String, String>> products(Store store, String ids) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (String id : ids.split(",")) {
			if (id.trim().length() == 0) continue;
			Map<String, String> p = product(store, id.trim());
			if (p == null) return null;
			out.add(p);
		}
		return out.isEmpty() ? null : out;
	}

	private static double total(List<Map<String, String>> products) {
		double sum = 0;
		for (Map<String, String> p : products) sum += toDouble(p.get("promotion"));
		return sum;
	}

	private static Map<String, String> luckyCode(Store store, String text) {
		for (Map<String, String> c : store.luckyCodes) {
			if (c.get("luckycode").equalsIgnoreCase(text.trim())) return c;
		}
		return null;
	}

	/** null when the promo code may be used on these products, else {its status, the message} */
	private static String[] refusal(Store store, Map<String, String> user, String text, List<Map<String, String>> products) {
		Map<String, String> code = luckyCode(store, text);
		String today = Store.date(System.currentTimeMillis());
		if (code == null) return new String[] {"5", "优惠码不存在，请核对后重新输入"};
		if (today.compareTo(days(code.get("fromdays"))) < 0) return new String[] {"8", "优惠码尚未生效"};
		if (today.compareTo(days(code.get("todays"))) > 0) return new String[] {"2", "优惠码已过期"};
		if (usedCode(store, user, code.get("luckycode"))) return new String[] {"3", "优惠码已使用过"};
		if (!forProducts(code, products)) return new String[] {"5", "该优惠码不适用于所选套餐"};
		if (total(products) < toDouble(code.get("minprice"))) {
			return new String[] {"6", "订单满" + code.get("minprice") + "元才能使用该优惠码"};
		}
		return null;
	}

	private static boolean forProducts(Map<String, String> code, List<Map<String, String>> products) {
		if (code.get("productids").length() == 0) return true;
		for (Map<String, String> p : products) {
			if (("," + code.get("productids") + ",").contains("," + p.get("productid") + ",")) return true;
		}
		return false;
	}

	private static boolean usedCode(Store store, Map<String, String> user, String code) {
		for (Map<String, String> o : Store.all(store.orders, "accountid", user.get("accountid"))) {
			if (code.equalsIgnoreCase(o.get("luckycode")) && paid(store, o)) return true;
		}
		return false;
	}

	private static Map<String, String> order(Store store, Map<String, String> user, String orderid) {
		Map<String, String> o = Store.find(store.orders, "orderid", orderid);
		return o != null && user.get("accountid").equals(o.get("accountid")) ? o : null;
	}

	/** the user's order of orderid, or null after failing the answer (not logged in, no such order) */
	private static Map<String, String> requireOrder(Req req, Resp resp) {
		Map<String, String> user = req.requireUser(resp);
		if (user == null) return null;
		Map<String, String> order = order(req.store, user, req.get("orderid"));
		if (order == null) resp.fail(0, "订单不存在");
		return order;
	}

	/** paid only by a test: Store.paid */
	private static boolean paid(Store store, Map<String, String> order) {
		// The order argument is ignored, and this stub answers with the one store-wide flag. Every
		// order of every user therefore reads as paid or unpaid at once. A live pay service, by
		// contrast, marks an order paid only when that order's own payment completes.
		return store.paid;
	}

	/** 1 paid, 2 waiting to be paid, 3 closed (unpaid for ORDER_HOURS) */
	private static String orderStatus(Store store, Map<String, String> order) {
		if (paid(store, order)) return "1";
		return System.currentTimeMillis() - time(order.get("createdate")) > ORDER_HOURS * 3600000L ? "3" : "2";
	}

	/** serviceid -> end date (yyyy-MM-dd) of the services the user's paid orders hold; a package holds what it includes */
	private static Map<String, String> held(Store store, Map<String, String> user) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (Map<String, String> o : Store.all(store.orders, "accountid", user.get("accountid"))) {
			List<Map<String, String>> products = paid(store, o) ? products(store, o.get("productids")) : null;
			if (products == null) continue;
			for (Map<String, String> p : products) {
				Calendar end = Calendar.getInstance();
				end.setTimeInMillis(time(o.get("createdate")));
				int months = Store.toInt(p.get("validmonth"));
				end.add(Calendar.MONTH, months > 0 ? months : 12);
				String date = Store.date(end.getTimeInMillis());
				Map<String, String> s = service(store, p.get("serviceid"));
				String[] ids = isPackage(s) ? s.get("includes").split(",") : new String[] {s.get("serviceid")};
				for (String id : ids) {
					String old = out.get(id.trim());
					if (old == null || old.compareTo(date) < 0) out.put(id.trim(), date);
				}
			}
		}
		return out;
	}

	/** whether the user holds the service of this code in force; else fails the answer */
	private static boolean holds(Req req, Resp resp, Map<String, String> user, int code) {
		for (Map.Entry<String, String> e : held(req.store, user).entrySet()) {
			if (Store.toInt(service(req.store, e.getKey()).get("servicecode")) == code && !expired(e.getValue())) return true;
		}
		resp.fail(0, "你还没有开通该服务，请先购买");
		return false;
	}

	/** whether the user holds each of these services ("id,id") in force */
	private static boolean holdsAll(Store store, Map<String, String> user, String ids) {
		Map<String, String> held = held(store, user);
		for (String id : ids.split(",")) {
			if (!held.containsKey(id.trim()) || expired(held.get(id.trim()))) return false;
		}
		return true;
	}

	private static boolean inReview(Req req, Resp resp, Map<String, String> user, int code) {
		Map<String, String> v = verification(req.store, user, code);
		if (v != null && ("1".equals(v.get("verifystatus")) || "3".equals(v.get("verifystatus")))) {
			resp.fail(0, "1".equals(v.get("verifystatus")) ? "你已通过认证" : "认证信息正在审核中，请勿重复提交");
			return true;
		}
		return false;
	}

	private static Map<String, String> verification(Store store, Map<String, String> user, int code) {
		Map<String, String> found = null;
		for (Map<String, String> v : Store.all(store.verifications, "accountid", user.get("accountid"))) {
			if (String.valueOf(code).equals(v.get("servicecode"))) found = v;
		}
		return found;
	}

	/** a new submission in review */
	private static Map<String, String> submission(Store store, Map<String, String> user, int code) {
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("accountid", user.get("accountid"));
		v.put("servicecode", String.valueOf(code));
		v.put("verifystatus", "3");
		v.put("submitdate", Store.now());
		store.verifications.add(v);
		return v;
	}

	private static boolean expired(String enddate) {
		return enddate.compareTo(Store.date(System.currentTimeMillis())) < 0;
	}

	private static boolean resumeComplete(Store store, Map<String, String> user) {
		for (Map<String, String> r : Store.all(store.resumes, "accountid", user.get("accountid"))) {
			if ("1".equals(r.get("complete"))) return true;
		}
		return false;
	}

	/** the education parts of the user's resumes, as the verification forms show them */
	private static List<Map<String, String>> educations(Store store, Map<String, String> user) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : Store.all(store.resumes, "accountid", user.get("accountid"))) {
			for (Map<String, String> e : Store.all(store.resumeParts, "userid", r.get("userid"))) {
				if ("eduexp".equals(e.get("part"))) out.add(education(store, e));
			}
		}
		return out;
	}

	private static Map<String, String> education(Store store, Map<String, String> part) {
		Map<String, String> e = new LinkedHashMap<String, String>();
		e.put("userid", part.get("userid"));
		e.put("eduid", part.get("eduid"));
		e.put("schoolname", part.get("schoolname"));
		String major = part.get("majorname");
		e.put("majorname", major != null && major.length() > 0 ? major : store.dictValue("dd_major", String.valueOf(part.get("major"))));
		e.put("degreename", store.dictValue("dd_degree", String.valueOf(part.get("degree"))));
		e.put("timefrom", part.get("timefrom"));
		e.put("timeto", part.get("timeto"));
		e.put("profession", "");
		return e;
	}

	/** 18 characters: 17 digits and a check character (ISO 7064 mod 11-2) */
	private static boolean validIdCard(String id) {
		if (!id.matches("\\d{17}[\\dX]")) return false;
		int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weight[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	/** base64url bytes of a PNG or JPEG picture */
	private static boolean isImage(String base64) {
		try {
			byte[] b = Base64.getUrlDecoder().decode(base64);
			return b.length > 8 && ((b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
					|| (b[0] == (byte) 0xff && b[1] == (byte) 0xd8));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static boolean pastDate(String date) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return date.matches("\\d{4}-\\d{2}-\\d{2}") && f.parse(date).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	private static long time(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** today plus a number of days, yyyy-MM-dd */
	private static String days(String n) {
		return Store.date(System.currentTimeMillis() + 86400000L * Store.toInt(n));
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(double d) {
		return new DecimalFormat("#.##").format(d);
	}

	/** a package service's page; the app's link scheme is its product name, sent with every call */
	private static String packagePage(Req req, Map<String, String> s) {
		return req.base + "/api/payservice/package_page.php?serviceid=" + s.get("serviceid") + "&scheme="
				+ Resp.enc(req.get("productname").toLowerCase());
	}

	private static String absolute(Req req, String path) {
		return path == null || path.length() == 0 || path.contains("://") ? path : req.base + "/" + path;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + Resp.esc(title) + "</title></head><body><h3>" + Resp.esc(title) + "</h3>" + body + "</body></html>";
	}
}
