package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * news/*.php: the work news of the seed ({@link Store#news}) in the sections of dd_newstype: the
 * top list (each section and its newest articles), a section's list, the keyword search and an
 * article (JSON: its HTML with image marks, the images and the share texts), and the article's page
 * that the share texts link to.
 */
final class NewsCalls {
	/** articles of a section on the top list */
	static final int TOP_PER_SECTION = 2;

	/** items newsid, newstitle, issection: each section, then its newest articles */
	public static void get_top_list(Req req, Resp resp) {
		for (String[] section : req.store.dict("dd_newstype", "")) {
			Map<String, Object> s = resp.addItem();
			s.put("newsid", section[0]);
			s.put("newstitle", section[1]);
			s.put("issection", "1");
			List<Map<String, String>> articles = section(req.store, section[0]);
			for (Map<String, String> a : articles.subList(0, Math.min(TOP_PER_SECTION, articles.size()))) {
				resp.addItem(row(a));
			}
		}
	}

	/** ?newstype&pageno&pagesize: the section's articles, newest first */
	public static void get_news_list(Req req, Resp resp) {
		if (req.store.dictValue("dd_newstype", req.get("newstype")).length() == 0) {
			resp.fail(0, "该资讯栏目不存在");
			return;
		}
		resp.page(rows(section(req.store, req.get("newstype"))), req.getInt("pageno", 1), req.getInt("pagesize", 20));
	}

	/** ?keyword&pageno&pagesize: the articles whose title or text holds the keyword, newest first */
	public static void search_keyword(Req req, Resp resp) {
		String keyword = req.get("keyword").toLowerCase();
		if (keyword.length() == 0) {
			resp.fail(0, "请输入关键字");
			return;
		}
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : newest(req.store.news)) {
			if ((a.get("newstitle") + " " + text(a.get("content"))).toLowerCase().contains(keyword)) found.add(a);
		}
		resp.page(rows(found), req.getInt("pageno", 1), req.getInt("pagesize", 20));
	}

	/**
	 * ?format=json&article_id: title, post_time, content (HTML; image n stands as &lt;!--IMG##n--&gt;),
	 * content_imgs [{src}] and the texts for sharing it
	 */
	public static void get_article_info(Req req, Resp resp) {
		Map<String, String> a = Store.find(req.store.news, "newsid", req.get("article_id"));
		if (a == null) {
			resp.fail(0, "该资讯不存在或已删除");
			return;
		}
		String title = a.get("newstitle");
		String summary = text(a.get("content"));
		String url = req.base + "/api/news/article_page.php?article_id=" + a.get("newsid");
		List<String> images = images(req, a);
		List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();
		for (String src : images) {
			Map<String, String> img = new LinkedHashMap<String, String>();
			img.put("src", src);
			imgs.add(img);
		}
		resp.set("title", title).set("post_time", a.get("post_time")).set("content", a.get("content"));
		resp.setRaw("content_imgs", imgs);
		share(resp, title, summary, url, images.isEmpty() ? "" : images.get(0));
	}

	/** the texts for sharing a page (an article, a job) by Weibo, SMS, e-mail, WeChat, Moments and QQ */
	static void share(Resp resp, String title, String summary, String url, String img) {
		resp.set("weibosharetxt", "【" + title + "】" + summary + " " + url);
		resp.set("smssharetxt", title + " " + url);
		resp.set("emailsharesubject", title);
		resp.set("emailsharetxt", title + "\n" + summary + "\n" + url);
		resp.set("weixinsharesubject", title).set("weixinsharetxt", summary);
		resp.set("pengyousharesubject", title).set("pengyousharetxt", title);
		resp.set("qqsharesubject", title).set("qqsharetxt", summary);
		resp.set("share_url", url).set("share_img", img);
	}

	/** ?article_id: the article as a web page (the share link) */
	public static void article_page(Req req, Resp resp) {
		Map<String, String> a = Store.find(req.store.news, "newsid", req.get("article_id"));
		String title = a == null ? "页面不存在" : a.get("newstitle");
		String body = a == null ? "<p>该资讯不存在或已删除。</p>" : a.get("content");
		if (a != null) {
			List<String> images = images(req, a);
			for (int i = 0; i < images.size(); i++) body = body.replace("<!--IMG##" + (i + 1) + "-->", "<img src=\"" + images.get(i) + "\">");
		}
		resp.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + Resp.esc(title) + "</title></head><body><h3>" + Resp.esc(title) + "</h3>"
				+ (a == null ? "" : "<p>" + Resp.esc(a.get("post_time")) + "</p>") + body + "</body></html>");
	}

	/** the section's articles, newest first */
	private static List<Map<String, String>> section(Store store, String type) {
		return newest(Store.all(store.news, "newstype", type));
	}

	private static List<Map<String, String>> newest(List<Map<String, String>> news) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(news);
		Collections.sort(out, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get("post_time").compareTo(a.get("post_time"));
			}
		});
		return out;
	}

	private static List<Map<String, String>> rows(List<Map<String, String>> articles) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : articles) out.add(row(a));
		return out;
	}

	/** a list row: newsid, newstitle, post_time, issection 0 */
	private static Map<String, String> row(Map<String, String> a) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("newsid", a.get("newsid"));
		r.put("newstitle", a.get("newstitle"));
		r.put("post_time", a.get("post_time"));
		r.put("issection", "0");
		return r;
	}

	/** the article's image URLs (the seed's comma-separated imgs), on the asked host */
	private static List<String> images(Req req, Map<String, String> a) {
		List<String> out = new ArrayList<String>();
		String imgs = a.get("imgs");
		if (imgs == null) return out;
		for (String src : imgs.split(",")) {
			if (src.trim().length() > 0) out.add(MarketCalls.absolute(req, "imgurl", src.trim()));
		}
		return out;
	}

	/** the text of HTML */
	private static String text(String html) {
		return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
	}
}
