package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * market/*.php: the launch ad, the home page ads and tiles (named child results), the
 * resume-view banner, ad click tracing, suggested apps, the app's share texts and feedback. Seed URLs without a scheme are made absolute on the
 * host the app asked.
 */
final class MarketCalls {

	/** ?format=json&position=home|launch|resumeview&jobarea */
	@SuppressWarnings("unchecked")
	public static void get_advertise(Req req, Resp resp) {
		Map<String, Object> ads = req.store.ads;
		String position = req.get("position");
		if ("home".equals(position)) {
			Map<String, Object> home = (Map<String, Object>) ads.get("home");
			for (Map.Entry<String, Object> e : home.entrySet()) {
				Resp child = resp.child(e.getKey());
				if (e.getValue() instanceof List) {
					items(req, child, (List<Object>) e.getValue());
				} else {
					Map<String, String> detail = Store.record(e.getValue());
					window(detail, "starttime", "endtime");
					for (Map.Entry<String, String> d : detail.entrySet()) child.set(d.getKey(), absolute(req, d.getKey(), d.getValue()));
					Object list = ((Map<String, Object>) e.getValue()).get("items");
					if (list instanceof List) items(req, child, (List<Object>) list);
				}
			}
		} else if ("launch".equals(position)) {
			Map<String, String> launch = Store.record(ads.get("launch"));
			window(launch, "startdate", "enddate");
			for (Map.Entry<String, String> d : launch.entrySet()) resp.set(d.getKey(), absolute(req, d.getKey(), d.getValue()));
		} else if (ads.get(position) instanceof List) {
			items(req, resp, (List<Object>) ads.get(position));
		}
	}

	/** records a click or show of an ad */
	public static void adtrace(Req req, Resp resp) {
		Map<String, String> t = new LinkedHashMap<String, String>();
		t.put("adid", req.get("adid"));
		t.put("adtag", req.get("adtag"));
		t.put("time", Store.now());
		req.store.adTraces.add(t);
		resp.ok("");
	}

	/** suggested apps: items title, intro, logo, url, jumptype */
	public static void get_moreapp(Req req, Resp resp) {
		for (Map<String, String> app : req.store.moreApps) {
			Map<String, Object> item = resp.addItem();
			for (Map.Entry<String, String> e : app.entrySet()) item.put(e.getKey(), absolute(req, e.getKey(), e.getValue()));
		}
	}

	/** the texts for sharing the app (weibo, sms, email, WeChat, Moments, QQ) and its link */
	public static void get_app_sharetxt(Req req, Resp resp) {
		resp.setAll(req.store.appShare);
	}

	/**
	 * Feedback (?accountid; body type, contact, img = URL-safe Base64 of a photo, feedback): the content is
	 * needed and the type must be one of dd_feedbacktype.
	 */
	public static void add_feedback(Req req, Resp resp) {
		String content = req.get("feedback");
		int device = content.lastIndexOf(" UDID:");
		if ((device >= 0 ? content.substring(0, device) : content).trim().length() == 0) {
			resp.fail(0, "请填写反馈内容");
			return;
		}
		if (req.store.dictValue("dd_feedbacktype", req.get("type")).length() == 0) {
			resp.fail(0, "请选择反馈类型");
			return;
		}
		byte[] img;
		try {
			img = java.util.Base64.getUrlDecoder().decode(req.get("img").replace('+', '-').replace('/', '_').replace("=", ""));
		} catch (IllegalArgumentException e) {
			resp.fail(0, "图片格式错误");
			return;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("accountid", req.get("accountid"));
		f.put("type", req.get("type"));
		f.put("contact", req.get("contact"));
		f.put("content", content);
		f.put("imgsize", String.valueOf(img.length));
		f.put("time", Store.now());
		req.store.feedbacks.add(f);
		resp.ok("提交成功，感谢您的反馈！");
	}

	/** the ads of the list for the request's jobarea: an ad's "areas" (comma-separated; none = all) */
	private static void items(Req req, Resp resp, List<Object> list) {
		for (Object o : list) {
			Map<String, String> ad = Store.record(o);
			String areas = ad.remove("areas");
			if (areas != null && !JobCalls.matches(req.get("jobarea"), areas)) continue;
			Map<String, Object> item = resp.addItem();
			for (Map.Entry<String, String> e : ad.entrySet()) {
				item.put(e.getKey(), absolute(req, e.getKey(), e.getValue()));
			}
		}
	}

	/** "days" of the seed -> a start (yesterday) and an end, in epoch seconds */
	private static void window(Map<String, String> detail, String start, String end) {
		String days = detail.remove("days");
		if (days == null) return;
		long now = System.currentTimeMillis() / 1000;
		detail.put(start, String.valueOf(now - 86400));
		detail.put(end, String.valueOf(now + 86400L * Store.toInt(days)));
	}

	/** url, imgurl and logo values without a scheme are put on the asked host */
	static String absolute(Req req, String key, String value) {
		boolean isUrl = key.equals("url") || key.endsWith("imgurl") || key.equals("logo");
		return isUrl && value.length() > 0 && !value.contains("://") ? req.base + "/" + value : value;
	}
}
