package stubserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * fans/*.php, the community: topics posted to a person's card, a company, a team or an interview,
 * replies, likes, collections, follows of persons, companies and teams, messages (@-mentions,
 * replies, resume trends with their unread counts), the square and interviews.
 * A topic's type: 0 a person's card (objid = the author), 1 a company (coid), 2 a team (teamid),
 * 3 an interview. Follows: type user / company / team. Status 1 follows or collects, 0 cancels.
 */
final class FansCalls {
	/** "@name(accountid)" in a text */
	private static final Pattern MENTION = Pattern.compile("@[^@()]*\\((\\w+)\\)");

	// ---- feeds and topic lists

	/** topics of a company, or (coid 0) of every company I follow; status 1 + no items = I follow none */
	public static void get_co_topics(Req req, Resp resp) {
		feed(req, resp, "1", "company", req.get("coid"));
	}

	/** topics of a team, or (teamid 0) of every team I joined */
	public static void get_team_topics(Req req, Resp resp) {
		feed(req, resp, "2", "team", req.get("teamid"));
	}

	/** card topics of a person (groupid = accountid), or (groupid 0) of me and everyone I follow */
	public static void get_my_group_topics(Req req, Resp resp) {
		feed(req, resp, "0", "user", req.get("groupid"));
	}

	private static void feed(Req req, Resp resp, String type, String followType, String objid) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Store store = req.store;
		String myId = me.get("accountid");
		List<String> ids = new ArrayList<String>();
		if (objid.length() == 0 || "0".equals(objid)) {
			ids.addAll(followed(store, myId, followType));
			if ("0".equals(type)) ids.add(myId);
			else if (ids.isEmpty()) {
				resp.total(0); // status 1: nothing followed yet
				return;
			}
		} else {
			ids.add(objid);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : newest(store.topics)) {
			if (type.equals(t.get("type")) && ids.contains(t.get("objid"))) rows.add(topicRow(req, t, myId));
		}
		if (rows.isEmpty()) resp.status(2);
		pageAndSee(req, resp, rows, myId, "feed" + type);
	}

	/** topics written by a person */
	public static void get_user_topics(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : newest(req.store.topics)) {
			if ("0".equals(t.get("author_type")) && req.get("his_accountid").equals(t.get("author_id"))) {
				rows.add(topicRow(req, t, me.get("accountid")));
			}
		}
		page(req, resp, rows);
	}

	/** the topics I collected, last collected first */
	public static void get_collection_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> mine = Store.all(req.store.collections, "accountid", me.get("accountid"));
		for (int i = mine.size() - 1; i >= 0; i--) {
			Map<String, String> t = topic(req.store, mine.get(i).get("noticeid"));
			if (t != null) rows.add(topicRow(req, t, me.get("accountid")));
		}
		page(req, resp, rows);
	}

	/** the most answered, liked and forwarded topics (i: id, title, allnum and the topic's fields) */
	public static void get_hot_topics(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : req.store.topics) {
			Map<String, String> row = topicRow(req, t, me.get("accountid"));
			int all = Store.toInt(row.get("replynum")) + Store.toInt(row.get("nicenum")) + Store.toInt(row.get("transmitnum"));
			if (all == 0 || "3".equals(t.get("type"))) continue;
			String text = t.get("content").replaceAll("@[^@()]*\\(\\w+\\)", "").trim();
			row.put("title", text.length() > 20 ? text.substring(0, 20) + "…" : text);
			row.put("allnum", String.valueOf(all));
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Store.toInt(b.get("allnum")) - Store.toInt(a.get("allnum"));
			}
		});
		resp.page(rows.subList(0, Math.min(10, rows.size())), 1, 10);
	}

	/** the topic as a page for the app's WebView, with the app's links to like, reply, forward and see the picture */
	public static void get_topic_info(Req req, Resp resp) {
		Map<String, String> me = req.user();
		Map<String, String> t = topic(req.store, req.get("noticeid"));
		String scheme = (req.get("productname").length() > 0 ? req.get("productname") : "app").toLowerCase() + "://";
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (me == null) {
			html.append("<p>登录已失效，请重新登录</p>");
		} else if (t == null) {
			html.append("<p>该话题已被删除</p>");
		} else {
			Map<String, String> row = topicRow(req, t, me.get("accountid"));
			html.append("<p>").append(Resp.esc(t.get("content"))).append("</p>");
			if (row.get("topic_pic_big").length() > 0) {
				html.append("<a href=\"").append(scheme).append("show_picture?url=").append(Resp.enc(row.get("topic_pic_big")))
						.append("\"><img src=\"").append(row.get("topic_pic_small")).append("\"/></a>");
			}
			if (row.get("notice_content").length() > 0) {
				html.append("<blockquote>").append(Resp.esc(row.get("notice_content"))).append("</blockquote>");
			}
			html.append("<p>").append(Resp.esc(row.get("createdatedesc"))).append(" ").append(Resp.esc(row.get("from_name"))).append("</p>");
			String q = "?noticeid=" + t.get("id") + "&author=" + Resp.enc(row.get("author_name"));
			html.append("<p><a href=\"").append(scheme).append("add_nice").append(q).append("\">赞(").append(row.get("nicenum"))
					.append(")</a> <a href=\"").append(scheme).append("add_transmit").append(q).append("\">转发(")
					.append(row.get("transmitnum")).append(")</a> <a href=\"").append(scheme).append("add_reply").append(q)
					.append("\">回复(").append(row.get("replynum")).append(")</a></p>");
		}
		resp.html(html.append("</body></html>").toString());
	}

	/** a picture that was posted with a topic or set as a photo */
	public static void picture(Req req, Resp resp) {
		byte[] b = req.store.pictures.get(req.get("id"));
		if (b == null) {
			resp.fail(0, "图片不存在");
		} else {
			resp.bytes(b.length > 1 && (b[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg", b);
		}
	}

	// ---- posting

	/** posts a topic: {type, objid unless type 0, content, imgtype, imgdata} */
	public static void add_topic(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Store store = req.store;
		String type = req.get("type"), objid = "0".equals(type) ? me.get("accountid") : req.get("objid");
		byte[] image = picture(req.get("imgdata"));
		if (req.get("content").length() == 0 && image == null) {
			resp.fail(0, "请输入话题内容");
			return;
		}
		if ("1".equals(type) && store.company(objid) == null || "2".equals(type) && team(store, objid) == null
				|| "3".equals(type) && interview(store, objid) == null || !type.matches("[0-3]")) {
			resp.fail(0, "发布的对象不存在");
			return;
		}
		if ("3".equals(type) && "2".equals(interview(store, objid).get("holdstatus"))) {
			resp.fail(0, "访谈已结束，不能再提问");
			return;
		}
		Map<String, String> t = newTopic(store, me, type, objid, req.params.get("content"));
		if (image != null) {
			store.pictures.put(t.get("id"), image);
			t.put("picture", t.get("id"));
		}
		resp.ok("发布成功").set("noticeid", t.get("id"));
	}

	/** forwards a topic: {type, objid unless type 0, content, noticeid, reply_author} */
	public static void add_transmit(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Store store = req.store;
		Map<String, String> orig = topic(store, req.get("noticeid"));
		String type = req.get("type"), objid = "0".equals(type) ? me.get("accountid") : req.get("objid");
		if (orig == null) {
			resp.fail(0, "该话题已被删除");
			return;
		}
		if ("1".equals(type) && store.company(objid) == null || "2".equals(type) && team(store, objid) == null) {
			resp.fail(0, "转发的对象不存在");
			return;
		}
		String content = req.params.get("content") == null ? "" : req.params.get("content");
		Map<String, String> t = newTopic(store, me, type, objid, content.trim().length() > 0 ? content : "转发话题");
		t.put("transmitid", orig.get("id"));
		if ("1".equals(req.get("reply_author")) && content.trim().length() > 0) {
			newReply(store, me, orig, "", content);
		}
		resp.ok("转发成功").set("noticeid", t.get("id"));
	}

	/** replies to a topic or (replyid) to a reply: {content}; transmit_me=1 also puts it on my card */
	public static void add_reply(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Store store = req.store;
		Map<String, String> t = topic(store, req.get("noticeid"));
		String content = req.params.get("content") == null ? "" : req.params.get("content");
		if (t == null) {
			resp.fail(0, "该话题已被删除");
			return;
		}
		if (content.trim().length() == 0) {
			resp.fail(0, "请输入回复内容");
			return;
		}
		if (req.get("replyid").length() > 0 && reply(store, req.get("replyid")) == null) {
			resp.fail(0, "该回复已被删除");
			return;
		}
		Map<String, String> r = newReply(store, me, t, req.get("replyid"), content);
		if ("1".equals(req.get("transmit_me"))) {
			newTopic(store, me, "0", me.get("accountid"), content).put("transmitid", t.get("id"));
		}
		resp.ok("回复成功").set("replyid", r.get("id"));
	}

	/** deletes my topic with its replies, likes and collections */
	public static void del_weibo(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> t = topic(req.store, req.get("noticeid"));
		if (t == null) {
			resp.fail(0, "该话题已被删除");
		} else if (!isAuthor(t, me)) {
			resp.fail(0, "只能删除自己的话题");
		} else {
			req.store.topics.remove(t);
			removeAll(req.store.replies, "noticeid", t.get("id"));
			removeAll(req.store.likes, "noticeid", t.get("id"));
			removeAll(req.store.collections, "noticeid", t.get("id"));
			resp.ok("删除成功");
		}
	}

	/** deletes my reply */
	public static void del_reply(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> r = reply(req.store, req.get("replyid"));
		if (r == null || !r.get("noticeid").equals(req.get("noticeid"))) {
			resp.fail(0, "该回复已被删除");
		} else if (!me.get("accountid").equals(r.get("author_id"))) {
			resp.fail(0, "只能删除自己的回复");
		} else {
			req.store.replies.remove(r);
			resp.ok("删除成功");
		}
	}

	/** likes someone else's topic once */
	public static void add_nice(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> t = topic(req.store, req.get("noticeid"));
		if (t == null) {
			resp.fail(0, "该话题已被删除");
		} else if (isAuthor(t, me)) {
			resp.fail(0, "不能赞自己的话题");
		} else if (find(req.store.likes, "accountid", me.get("accountid"), "noticeid", t.get("id")) != null) {
			resp.fail(2, "您已经赞过了");
		} else {
			req.store.likes.add(rec("accountid", me.get("accountid"), "noticeid", t.get("id"), "createdate", Store.now()));
			resp.ok("赞成功");
		}
	}

	/** collects (status 1) or un-collects (0) a topic */
	public static void set_collection(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> t = topic(req.store, req.get("noticeid"));
		Map<String, String> c = find(req.store.collections, "accountid", me.get("accountid"), "noticeid", req.get("noticeid"));
		if ("1".equals(req.get("status"))) {
			if (t == null) {
				resp.fail(0, "该话题已被删除");
				return;
			}
			if (c == null) req.store.collections.add(rec("accountid", me.get("accountid"), "noticeid", t.get("id"), "createdate", Store.now()));
			resp.ok("收藏成功");
		} else {
			if (c != null) req.store.collections.remove(c);
			resp.ok("已取消收藏");
		}
	}

	/** the replies of a topic, oldest first */
	public static void get_reply_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> t = topic(req.store, req.get("noticeid"));
		if (t == null) {
			resp.fail(0, "该话题已被删除");
			return;
		}
		page(req, resp, replyRows(req, Store.all(req.store.replies, "noticeid", t.get("id")), me.get("accountid")));
	}

	// ---- messages

	/** topics that mention me */
	public static void get_atme_topics(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		String myId = me.get("accountid");
		pageAndSee(req, resp, topicRows(req, atMeTopics(req.store, myId), myId), myId, "atme_topic");
	}

	/** replies that mention me */
	public static void get_atme_replies(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		String myId = me.get("accountid");
		pageAndSee(req, resp, replyRows(req, atMeReplies(req.store, myId), myId), myId, "atme_reply");
	}

	/** replies by others to my topics or my replies */
	public static void get_my_received_replies(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		String myId = me.get("accountid");
		pageAndSee(req, resp, replyRows(req, receivedReplies(req.store, myId), myId), myId, "received_reply");
	}

	/** my replies */
	public static void get_my_sendout_replies(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		page(req, resp, replyRows(req, newest(Store.all(req.store.replies, "author_id", me.get("accountid"))), me.get("accountid")));
	}

	/** companies that viewed my resume or answered my applications (i: coid, coname, cologo, viewtypename, viewtime, fromname) */
	public static void get_resume_trend(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = resumeTrends(req, me.get("accountid"));
		page(req, resp, rows);
		if (req.getInt("pageno", 1) <= 1) req.store.fansSeen.put(me.get("accountid") + "/resume_trend", String.valueOf(rows.size()));
	}

	/** unread counts: new topics in my feeds, @-me topics and replies, received replies, resume trends */
	public static void get_new_message_count(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Store store = req.store;
		String myId = me.get("accountid");
		int feed = 0;
		List<String> cos = followed(store, myId, "company"), teams = followed(store, myId, "team"), users = followed(store, myId, "user");
		for (Map<String, String> t : store.topics) {
			String type = t.get("type"), objid = t.get("objid");
			boolean inFeed = "1".equals(type) && cos.contains(objid) || "2".equals(type) && teams.contains(objid)
					|| "0".equals(type) && users.contains(objid);
			if (inFeed && !isAuthor(t, me) && unseen(store, myId, "feed" + type, t)) feed++;
		}
		resp.set("new_topic_num", feed);
		resp.set("atme_topic_num", unseen(store, myId, "atme_topic", atMeTopics(store, myId)));
		resp.set("atme_reply_num", unseen(store, myId, "atme_reply", atMeReplies(store, myId)));
		resp.set("received_reply_num", unseen(store, myId, "received_reply", receivedReplies(store, myId)));
		int seen = Store.toInt(store.fansSeen.get(myId + "/resume_trend"));
		resp.set("resume_trend_num", Math.max(0, resumeTrends(req, myId).size() - seen));
	}

	/** the people I follow, to @-mention (i: accountid, name) */
	public static void get_atfans_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		for (String id : followed(req.store, me.get("accountid"), "user")) {
			Map<String, String> u = Store.find(req.store.users, "accountid", id);
			if (u != null) resp.addItem(rec("accountid", id, "name", name(u)));
		}
	}

	// ---- persons

	/** a person's card (private profiles of others without area and position) */
	public static void get_user_info(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Store store = req.store;
		String id = req.get("his_accountid");
		Map<String, String> u = Store.find(store.users, "accountid", id);
		if (u == null) {
			resp.fail(0, "该用户不存在");
			return;
		}
		boolean open = !"0".equals(u.get("fansopenstatus")), self = id.equals(me.get("accountid"));
		resp.set("accountid", id).set("username", name(u)).set("photo", photo(req, u));
		resp.set("area", open || self ? u.get("area") : "").set("lastposition", open || self ? u.get("lastposition") : "");
		resp.set("lastworkfunc", "").set("lastcompanyname", open || self ? u.get("lastcompanyname") : "");
		resp.set("applytype", flag(u.get("applytype"))).set("hasvtag", flag(u.get("hasvtag"))).set("official", flag(u.get("official")));
		resp.set("fansopenstatus", open ? "1" : "0").set("showcomp", "1".equals(u.get("showcomp")) ? "1" : "0");
		resp.set("fansnum", followers(store, "user", id).size());
		resp.set("attentionnum", followed(store, id, "user").size());
		resp.set("headnum", followed(store, id, "company").size());
		resp.set("teamnum", followed(store, id, "team").size());
		resp.set("collectionnum", Store.all(store.collections, "accountid", id).size());
		resp.set("isattention", follows(store, me.get("accountid"), "user", id) ? "1" : "0");
	}

	/** changes my card: name, public or not, show my company or not, photo {photo=base64} */
	public static void set_fans_info(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		String name = req.get("username");
		if (name.length() == 0) {
			resp.fail(0, "昵称不能为空");
			return;
		}
		if (name.length() > 20) {
			resp.fail(0, "昵称不能超过20个字");
			return;
		}
		me.put("fansname", name);
		me.put("fansopenstatus", "1".equals(req.get("openstatus")) ? "1" : "0");
		me.put("showcomp", "1".equals(req.get("showco")) && "1".equals(req.get("openstatus")) ? "1" : "0");
		byte[] photo = picture(req.get("photo"));
		if (photo != null) {
			String id = req.store.newId();
			req.store.pictures.put(id, photo);
			me.put("photoid", id);
		}
		resp.ok("保存成功").set("photo", photo(req, me));
	}

	/** follows (status 1) or unfollows (0) a person */
	public static void set_user_attention(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		String id = req.get("his_accountid");
		if (Store.find(req.store.users, "accountid", id) == null) {
			resp.fail(0, "该用户不存在");
		} else if (id.equals(me.get("accountid"))) {
			resp.fail(0, "不能关注自己");
		} else {
			follow(req, resp, me, "user", id);
		}
	}

	/** follows (status 1) or unfollows (0) a company */
	public static void set_company_attention(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		if (req.store.company(req.get("coid")) == null) {
			resp.fail(0, "该企业不存在");
		} else {
			follow(req, resp, me, "company", req.get("coid"));
		}
	}

	/** joins (status 1) or quits (0) a team; its admin can't quit */
	public static void set_team_attention(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> team = team(req.store, req.get("teamid"));
		if (team == null) {
			resp.fail(0, "该圈子不存在");
		} else if (!"1".equals(req.get("status")) && me.get("accountid").equals(team.get("teamadminid"))) {
			resp.fail(0, "圈子管理员不能退出圈子");
		} else {
			follow(req, resp, me, "team", team.get("teamid"));
		}
	}

	private static void follow(Req req, Resp resp, Map<String, String> me, String type, String objid) {
		Map<String, String> f = null;
		for (Map<String, String> r : req.store.follows) {
			if (r.get("accountid").equals(me.get("accountid")) && type.equals(r.get("type")) && objid.equals(r.get("objid"))) f = r;
		}
		boolean team = "team".equals(type);
		if ("1".equals(req.get("status"))) {
			if (f == null) req.store.follows.add(rec("accountid", me.get("accountid"), "type", type, "objid", objid, "createdate", Store.now()));
			resp.ok(team ? "已加入圈子" : "关注成功");
		} else {
			if (f != null) req.store.follows.remove(f);
			resp.ok(team ? "已退出圈子" : "已取消关注");
		}
	}

	/** a person's fans */
	public static void get_fans_list(Req req, Resp resp) {
		personList(req, resp, followers(req.store, "user", req.get("his_accountid")), "");
	}

	/** the persons someone follows */
	public static void get_attention_list(Req req, Resp resp) {
		personList(req, resp, followed(req.store, req.get("his_accountid"), "user"), "");
	}

	/** a company's fans */
	public static void get_comp_fans(Req req, Resp resp) {
		personList(req, resp, followers(req.store, "company", req.get("coid")), "");
	}

	/** a team's members, its admin first */
	public static void get_team_user_list(Req req, Resp resp) {
		Map<String, String> team = team(req.store, req.get("teamid"));
		if (team == null) {
			resp.fail(0, "该圈子不存在");
			return;
		}
		personList(req, resp, followers(req.store, "team", team.get("teamid")), team.get("teamadminid"));
	}

	private static void personList(Req req, Resp resp, List<String> ids, String adminid) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			Map<String, String> u = Store.find(req.store.users, "accountid", id);
			if (u == null) continue;
			boolean open = !"0".equals(u.get("fansopenstatus"));
			Map<String, String> row = rec("accountid", id, "username", name(u), "photo", photo(req, u),
					"area", open ? u.get("area") : "", "lastposition", open ? u.get("lastposition") : "");
			row.put("lastindtype", "");
			row.put("teamadminid", adminid);
			row.put("isattention", follows(req.store, me.get("accountid"), "user", id) ? "1" : "0");
			if (id.equals(adminid)) rows.add(0, row);
			else rows.add(row);
		}
		page(req, resp, rows);
	}

	// ---- companies and teams

	/** d: coname, cologo, fans_num, position_num, isattention */
	public static void get_company_info(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> co = req.store.company(req.get("coid"));
		if (co == null) {
			resp.fail(0, "该企业不存在");
			return;
		}
		resp.setAll(companyRow(req, co, me));
	}

	/** d: teamname, teamlogo, teaminfo, teamadminid, teamadminname, fansnum, isattention */
	public static void get_team_info(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> team = team(req.store, req.get("teamid"));
		if (team == null) {
			resp.fail(0, "该圈子不存在");
			return;
		}
		resp.setAll(teamRow(req, team, me));
	}

	/** the companies someone follows; show_all=1 puts "all companies" (coid 0) first */
	public static void get_attention_company_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : followed(req.store, req.get("his_accountid"), "company")) {
			Map<String, String> co = req.store.company(id);
			if (co != null) rows.add(companyRow(req, co, me));
		}
		if (!rows.isEmpty() && "1".equals(req.get("show_all"))) rows.add(0, rec("coid", "0", "coname", "全部企业"));
		page(req, resp, rows);
		if (rows.isEmpty()) resp.set("message", "还没有关注的企业");
	}

	/** the teams someone joined; show_all=1 puts "all teams" (teamid 0) first */
	public static void get_attention_team_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : followed(req.store, req.get("his_accountid"), "team")) {
			Map<String, String> team = team(req.store, id);
			if (team != null) rows.add(teamRow(req, team, me));
		}
		if (!rows.isEmpty() && "1".equals(req.get("show_all"))) rows.add(0, rec("teamid", "0", "teamname", "全部圈子"));
		page(req, resp, rows);
		if (rows.isEmpty()) resp.set("message", "还没有加入的圈子");
	}

	/** my person groups: everyone I follow (id 0), my card, then each person I follow (i: id, name) */
	public static void get_my_group_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(rec("id", "0", "name", "全部人脉"));
		rows.add(rec("id", me.get("accountid"), "name", "我的名片"));
		for (String id : followed(req.store, me.get("accountid"), "user")) {
			Map<String, String> u = Store.find(req.store.users, "accountid", id);
			if (u != null) rows.add(rec("id", id, "name", name(u)));
		}
		page(req, resp, rows);
	}

	/** up to 4 companies I don't follow yet, most followed first */
	public static void get_recommend_company(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> co : req.store.companies) {
			if (!follows(req.store, me.get("accountid"), "company", co.get("coid"))) rows.add(companyRow(req, co, me));
		}
		resp.page(mostFans(rows).subList(0, Math.min(4, rows.size())), 1, 4);
	}

	/** up to 4 teams I'm not in, most members first */
	public static void get_recommend_team(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> team : req.store.teams) {
			if (!follows(req.store, me.get("accountid"), "team", team.get("teamid"))) rows.add(teamRow(req, team, me));
		}
		resp.page(mostFans(rows).subList(0, Math.min(4, rows.size())), 1, 4);
	}

	/** company names that contain the keywords (i: coid, coname) */
	public static void get_co_keyword(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		for (Map<String, String> co : matching(req)) resp.addItem(rec("coid", co.get("coid"), "coname", co.get("coname")));
	}

	/** companies whose name contains the keywords, as company rows */
	public static void get_co_search(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> co : matching(req)) rows.add(companyRow(req, co, me));
		page(req, resp, rows);
	}

	private static List<Map<String, String>> matching(Req req) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		String kw = req.get("keywords").toLowerCase();
		for (Map<String, String> co : req.store.companies) {
			if (kw.length() > 0 && co.get("coname").toLowerCase().contains(kw)) out.add(co);
		}
		return out;
	}

	// ---- interviews

	/** the newest interview that has a banner (d: id, title, banner) */
	public static void get_interviews_ad_info(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		for (Map<String, String> iv : req.store.interviews) {
			if (!"2".equals(iv.get("holdstatus"))) {
				resp.set("id", iv.get("id")).set("title", iv.get("title"))
						.set("banner", req.base + "/img/interview_" + iv.get("id") + ".png?w=640&h=200");
				return;
			}
		}
		resp.fail(0, "暂无访谈");
	}

	public static void get_interviews_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> iv : req.store.interviews) rows.add(interviewRow(req, iv));
		page(req, resp, rows);
	}

	/** d: title, holdtime, holdstatus (0 coming, 1 on, 2 over), photo, summary, guestname, guesttitle */
	public static void get_interviews_info(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> iv = interview(req.store, req.get("interviewsid"));
		if (iv == null) {
			resp.fail(0, "该访谈不存在");
			return;
		}
		resp.setAll(interviewRow(req, iv));
	}

	/** i: guestid, guestname, guesttitle, photo, summary, position, isattention */
	public static void get_interviews_guest_list(Req req, Resp resp) {
		people(req, resp, "guests", "guest");
	}

	/** i: hostid, hostname, hosttitle, photo, detailurl, isattention */
	public static void get_interviews_host_list(Req req, Resp resp) {
		people(req, resp, "hosts", "host");
	}

	private static void people(Req req, Resp resp, String field, String prefix) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> iv = interview(req.store, req.get("interviewsid"));
		if (iv == null) {
			resp.fail(0, "该访谈不存在");
			return;
		}
		for (String id : ids(iv.get(field))) {
			Map<String, String> u = Store.find(req.store.users, "accountid", id);
			if (u == null) continue;
			Map<String, String> row = rec(prefix + "id", id, prefix + "name", name(u), prefix + "title", u.get("lastposition"));
			row.put("accountid", id);
			row.put("photo", photo(req, u));
			row.put("summary", u.get("summary") == null ? "" : u.get("summary"));
			row.put("position", u.get("lastposition"));
			row.put("detailurl", req.base + "/api/fans/get_interviews_page.php?interviewsid=" + iv.get("id") + "&accountid=" + id);
			row.put("isattention", follows(req.store, me.get("accountid"), "user", id) ? "1" : "0");
			resp.addItem(row);
		}
	}

	/** a host's page about the interview */
	public static void get_interviews_page(Req req, Resp resp) {
		Map<String, String> iv = interview(req.store, req.get("interviewsid"));
		Map<String, String> u = Store.find(req.store.users, "accountid", req.get("accountid"));
		resp.html("<html><head><meta charset=\"utf-8\"></head><body>" + (iv == null || u == null ? "<p>该访谈不存在</p>"
				: "<h3>" + Resp.esc(iv.get("title")) + "</h3><p>主持人：" + Resp.esc(name(u)) + "</p><p>" + Resp.esc(iv.get("summary")) + "</p>")
				+ "</body></html>");
	}

	/** the fans' questions: topics to the interview by others than its guests */
	public static void get_interviews_question_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> iv = interview(req.store, req.get("interviewsid"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (iv != null) {
			for (Map<String, String> t : newest(req.store.topics)) {
				if ("3".equals(t.get("type")) && iv.get("id").equals(t.get("objid")) && !ids(iv.get("guests")).contains(t.get("author_id"))) {
					rows.add(topicRow(req, t, me.get("accountid")));
				}
			}
		}
		page(req, resp, rows);
	}

	/**
	 * The guests' part: each question they answered (type 1) followed by their answers (type 0),
	 * and the guests' own topics (type 2).
	 */
	public static void get_interviews_answer_list(Req req, Resp resp) {
		Map<String, String> me = req.requireUser(resp);
		if (me == null) return;
		Map<String, String> iv = interview(req.store, req.get("interviewsid"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (iv != null) {
			List<String> guests = ids(iv.get("guests"));
			for (Map<String, String> t : newest(req.store.topics)) {
				if (!"3".equals(t.get("type")) || !iv.get("id").equals(t.get("objid"))) continue;
				if (guests.contains(t.get("author_id"))) {
					Map<String, String> row = topicRow(req, t, me.get("accountid"));
					row.put("type", "2");
					rows.add(row);
					continue;
				}
				List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
				for (Map<String, String> r : Store.all(req.store.replies, "noticeid", t.get("id"))) {
					if (guests.contains(r.get("author_id"))) {
						Map<String, String> row = replyRow(req, r, me.get("accountid"));
						row.put("type", "0");
						answers.add(row);
					}
				}
				if (!answers.isEmpty()) {
					Map<String, String> row = topicRow(req, t, me.get("accountid"));
					row.put("type", "1");
					rows.add(row);
					rows.addAll(answers);
				}
			}
		}
		page(req, resp, rows);
	}

	// ---- rows

	static Map<String, String> topicRow(Req req, Map<String, String> t, String myId) {
		Store store = req.store;
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", t.get("id"));
		row.put("noticeid", t.get("id"));
		row.put("type", t.get("type"));
		row.put("objid", t.get("objid"));
		author(req, row, "", t);
		row.put("content", t.get("content"));
		row.put("createdate", t.get("createdate"));
		row.put("createdatedesc", desc(t.get("createdate")));
		row.put("from_name", from(store, t));
		row.put("replynum", String.valueOf(Store.all(store.replies, "noticeid", t.get("id")).size()));
		row.put("nicenum", String.valueOf(Store.all(store.likes, "noticeid", t.get("id")).size()));
		row.put("transmitnum", String.valueOf(Store.all(store.topics, "transmitid", t.get("id")).size()));
		row.put("iscollection", find(store.collections, "accountid", myId, "noticeid", t.get("id")) != null ? "1" : "0");
		pictures(req, row, "topic_", t);
		Map<String, String> orig = topic(store, t.get("transmitid"));
		row.put("notice_content", orig == null ? (t.get("transmitid") == null ? "" : "原话题已被删除") : orig.get("content"));
		pictures(req, row, "notice_", orig);
		return row;
	}

	static Map<String, String> replyRow(Req req, Map<String, String> r, String myId) {
		Store store = req.store;
		Map<String, String> t = topic(store, r.get("noticeid"));
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", r.get("id"));
		row.put("notice_id", r.get("noticeid"));
		row.put("replyid", r.get("replyid"));
		author(req, row, "", r);
		row.put("content", r.get("content"));
		row.put("createdate", r.get("createdate"));
		row.put("createdatedesc", desc(r.get("createdate")));
		if (t != null) {
			row.put("from_name", from(store, t));
			row.put("notice_content", t.get("content"));
			author(req, row, "notice_", t);
			boolean collected = find(store.collections, "accountid", myId, "noticeid", t.get("id")) != null;
			row.put("notice_iscollection", collected ? "1" : "0");
			row.put("iscollection", collected ? "1" : "0");
		}
		return row;
	}

	private static void author(Req req, Map<String, String> row, String prefix, Map<String, String> rec) {
		String id = rec.get("author_id");
		boolean company = "1".equals(rec.get("author_type"));
		row.put(prefix + "author_id", id);
		row.put(prefix + "author_type", company ? "1" : "0");
		if (company) {
			Map<String, String> co = req.store.company(id);
			row.put(prefix + "author_name", co == null ? "" : co.get("coname"));
			row.put(prefix + "author_pic", logo(req, "co", id));
			row.put(prefix + "isdaren", "0");
		} else {
			Map<String, String> u = Store.find(req.store.users, "accountid", id);
			row.put(prefix + "author_name", u == null ? "" : name(u));
			row.put(prefix + "author_pic", u == null ? "" : photo(req, u));
			row.put(prefix + "isdaren", u == null ? "0" : flag(u.get("hasvtag")));
		}
	}

	private static void pictures(Req req, Map<String, String> row, String prefix, Map<String, String> t) {
		String pic = t == null ? null : t.get("picture");
		String url = pic == null || pic.length() == 0 ? "" : req.base + "/api/fans/picture.php?id=" + pic;
		row.put(prefix + "pic_small", url);
		row.put(prefix + "pic_big", url);
	}

	private static Map<String, String> companyRow(Req req, Map<String, String> co, Map<String, String> me) {
		int jobs = Store.all(req.store.jobs, "coid", co.get("coid")).size();
		int fans = followers(req.store, "company", co.get("coid")).size();
		Map<String, String> row = rec("coid", co.get("coid"), "coname", co.get("coname"), "cologo", logo(req, "co", co.get("coid")));
		row.put("fansnum", String.valueOf(fans));
		row.put("fans_num", String.valueOf(fans));
		row.put("position_num", String.valueOf(jobs));
		row.put("isattention", follows(req.store, me.get("accountid"), "company", co.get("coid")) ? "1" : "0");
		return row;
	}

	private static Map<String, String> teamRow(Req req, Map<String, String> team, Map<String, String> me) {
		Map<String, String> admin = Store.find(req.store.users, "accountid", team.get("teamadminid"));
		Map<String, String> row = rec("teamid", team.get("teamid"), "teamname", team.get("teamname"),
				"teamlogo", logo(req, "team", team.get("teamid")));
		row.put("teaminfo", team.get("teaminfo"));
		row.put("teamadminid", team.get("teamadminid"));
		row.put("teamadminname", admin == null ? "" : name(admin));
		row.put("fansnum", String.valueOf(followers(req.store, "team", team.get("teamid")).size()));
		row.put("isattention", follows(req.store, me.get("accountid"), "team", team.get("teamid")) ? "1" : "0");
		return row;
	}

	private static Map<String, String> interviewRow(Req req, Map<String, String> iv) {
		Map<String, String> row = rec("id", iv.get("id"), "title", iv.get("title"), "holdtime", iv.get("holdtime"));
		row.put("holdstatus", iv.get("holdstatus"));
		row.put("summary", iv.get("summary"));
		row.put("photo", req.base + "/img/interview_" + iv.get("id") + ".png?w=120&h=120");
		List<String> guests = ids(iv.get("guests")), hosts = ids(iv.get("hosts"));
		Map<String, String> guest = guests.isEmpty() ? null : Store.find(req.store.users, "accountid", guests.get(0));
		Map<String, String> host = hosts.isEmpty() ? null : Store.find(req.store.users, "accountid", hosts.get(0));
		row.put("guestname", guest == null ? "" : name(guest));
		row.put("guesttitle", guest == null ? "" : guest.get("lastposition"));
		row.put("hostname", host == null ? "" : name(host));
		return row;
	}

	// ---- the store's community records

	private static Map<String, String> newTopic(Store store, Map<String, String> me, String type, String objid, String content) {
		Map<String, String> t = rec("id", store.newId(), "type", type, "objid", objid, "author_id", me.get("accountid"));
		t.put("author_type", "0");
		t.put("content", content == null ? "" : content.trim());
		t.put("createdate", Store.now());
		store.topics.add(t);
		return t;
	}

	private static Map<String, String> newReply(Store store, Map<String, String> me, Map<String, String> t, String replyid, String content) {
		Map<String, String> r = rec("id", store.newId(), "noticeid", t.get("id"), "replyid", replyid, "author_id", me.get("accountid"));
		r.put("author_type", "0");
		r.put("content", content.trim());
		r.put("createdate", Store.now());
		store.replies.add(r);
		return r;
	}

	static Map<String, String> topic(Store store, String id) {
		return id == null || id.length() == 0 ? null : Store.find(store.topics, "id", id);
	}

	private static Map<String, String> reply(Store store, String id) {
		return Store.find(store.replies, "id", id);
	}

	private static Map<String, String> team(Store store, String id) {
		return Store.find(store.teams, "teamid", id);
	}

	private static Map<String, String> interview(Store store, String id) {
		return Store.find(store.interviews, "id", id);
	}

	private static boolean isAuthor(Map<String, String> rec, Map<String, String> me) {
		return "0".equals(rec.get("author_type")) && me.get("accountid").equals(rec.get("author_id"));
	}

	/** the objids of one type that a person follows, in order */
	static List<String> followed(Store store, String accountid, String type) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> f : store.follows) {
			if (f.get("accountid").equals(accountid) && type.equals(f.get("type"))) out.add(f.get("objid"));
		}
		return out;
	}

	/** the accountids that follow an objid of one type */
	static List<String> followers(Store store, String type, String objid) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> f : store.follows) {
			if (type.equals(f.get("type")) && f.get("objid").equals(objid)) out.add(f.get("accountid"));
		}
		return out;
	}

	static boolean follows(Store store, String accountid, String type, String objid) {
		return followed(store, accountid, type).contains(objid);
	}

	private static List<Map<String, String>> atMeTopics(Store store, String myId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : newest(store.topics)) {
			if (mentions(t.get("content"), myId) && !myId.equals(t.get("author_id"))) out.add(t);
		}
		return out;
	}

	private static List<Map<String, String>> atMeReplies(Store store, String myId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : newest(store.replies)) {
			if (mentions(r.get("content"), myId) && !myId.equals(r.get("author_id"))) out.add(r);
		}
		return out;
	}

	private static List<Map<String, String>> receivedReplies(Store store, String myId) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : newest(store.replies)) {
			if (myId.equals(r.get("author_id"))) continue;
			Map<String, String> t = topic(store, r.get("noticeid"));
			Map<String, String> to = reply(store, r.get("replyid"));
			if (to != null ? myId.equals(to.get("author_id"))
					: t != null && "0".equals(t.get("author_type")) && myId.equals(t.get("author_id"))) out.add(r);
		}
		return out;
	}

	/** resume views and HR answers to my applications, newest first */
	private static List<Map<String, String>> resumeTrends(Req req, String myId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : Store.all(req.store.resumeViews, "accountid", myId)) {
			rows.add(trend(req, v.get("coid"), "查看了您的简历", v.get("viewtime"), "简历"));
		}
		for (Map<String, String> m : Store.all(req.store.hrMessages, "accountid", myId)) {
			String time = m.get("createdate") == null ? "" : m.get("createdate");
			rows.add(trend(req, m.get("coid"), "回复了您的职位申请", time.length() > 16 ? time.substring(0, 16) : time, "职位申请"));
		}
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return b.get("viewtime").compareTo(a.get("viewtime"));
			}
		});
		return rows;
	}

	private static Map<String, String> trend(Req req, String coid, String what, String time, String from) {
		Map<String, String> co = req.store.company(coid);
		Map<String, String> row = rec("coid", coid, "coname", co == null ? "" : co.get("coname"), "cologo", logo(req, "co", coid));
		row.put("viewtypename", what);
		row.put("viewtime", time == null ? "" : time);
		row.put("fromname", from);
		return row;
	}

	private static boolean mentions(String text, String accountid) {
		Matcher m = MENTION.matcher(text == null ? "" : text);
		while (m.find()) {
			if (m.group(1).equals(accountid)) return true;
		}
		return false;
	}

	/** pages the rows; page 1 marks them as seen for the unread count of kind */
	private static void pageAndSee(Req req, Resp resp, List<Map<String, String>> rows, String myId, String kind) {
		page(req, resp, rows);
		if (req.getInt("pageno", 1) <= 1) {
			long max = Store.toLong(req.store.fansSeen.get(myId + "/" + kind));
			for (Map<String, String> r : rows) max = Math.max(max, Store.toLong(r.get("id")));
			req.store.fansSeen.put(myId + "/" + kind, String.valueOf(max));
		}
	}

	/** the asked page (pageno, pagesize: 1, 20 when not given) of the rows */
	private static void page(Req req, Resp resp, List<Map<String, String>> rows) {
		resp.page(rows, req.getInt("pageno", 1), req.getInt("pagesize", 20));
	}

	private static List<Map<String, String>> topicRows(Req req, List<Map<String, String>> topics, String myId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : topics) rows.add(topicRow(req, t, myId));
		return rows;
	}

	private static List<Map<String, String>> replyRows(Req req, List<Map<String, String>> replies, String myId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : replies) rows.add(replyRow(req, r, myId));
		return rows;
	}

	private static boolean unseen(Store store, String myId, String kind, Map<String, String> rec) {
		return Store.toLong(rec.get("id")) > Store.toLong(store.fansSeen.get(myId + "/" + kind));
	}

	private static int unseen(Store store, String myId, String kind, List<Map<String, String>> recs) {
		int n = 0;
		for (Map<String, String> r : recs) {
			if (unseen(store, myId, kind, r)) n++;
		}
		return n;
	}

	// ---- helpers

	/** newest first (by id, which grows) */
	private static List<Map<String, String>> newest(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(list);
		Collections.sort(out, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(Store.toLong(b.get("id")), Store.toLong(a.get("id")));
			}
		});
		return out;
	}

	private static List<Map<String, String>> mostFans(List<Map<String, String>> rows) {
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Store.toInt(b.get("fansnum")) - Store.toInt(a.get("fansnum"));
			}
		});
		return rows;
	}

	private static String from(Store store, Map<String, String> t) {
		String type = t.get("type"), objid = t.get("objid");
		if ("1".equals(type)) {
			Map<String, String> co = store.company(objid);
			return co == null ? "" : co.get("coname");
		} else if ("2".equals(type)) {
			Map<String, String> team = team(store, objid);
			return team == null ? "" : team.get("teamname");
		} else if ("3".equals(type)) {
			Map<String, String> iv = interview(store, objid);
			return iv == null ? "" : iv.get("title");
		}
		return "";
	}

	static String name(Map<String, String> u) {
		String n = u.get("fansname");
		return n == null || n.length() == 0 ? u.get("username") : n;
	}

	private static String photo(Req req, Map<String, String> u) {
		String id = u.get("photoid");
		return id != null ? req.base + "/api/fans/picture.php?id=" + id : req.base + "/img/face_" + u.get("accountid") + ".png?w=80&h=80";
	}

	private static String logo(Req req, String kind, String id) {
		return req.base + "/img/" + kind + "_" + id + ".png?w=80&h=80";
	}

	private static String flag(String v) {
		return "1".equals(v) ? "1" : "0";
	}

	/** base64 (standard or URL alphabet, padding optional) to bytes; null when empty or not base64 */
	private static byte[] picture(String data) {
		String s = data == null ? "" : data.trim().replace(' ', '+').replace('+', '-').replace('/', '_').replace("=", "");
		if (s.length() < 2) return null;
		try {
			return Base64.getUrlDecoder().decode(s);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static List<String> ids(String csv) {
		List<String> out = new ArrayList<String>();
		for (String s : (csv == null ? "" : csv).split(",")) {
			if (s.trim().length() > 0) out.add(s.trim());
		}
		return out;
	}

	private static String desc(String date) {
		if (date == null || date.length() < 16) return date == null ? "" : date;
		String today = Store.date(System.currentTimeMillis());
		return date.startsWith(today) ? "今天 " + date.substring(11, 16) : date.substring(5, 16);
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return r;
	}

	private static Map<String, String> find(List<Map<String, String>> list, String f1, String v1, String f2, String v2) {
		for (Map<String, String> r : list) {
			if (v1 != null && v1.equals(r.get(f1)) && v2 != null && v2.equals(r.get(f2))) return r;
		}
		return null;
	}

	private static void removeAll(List<Map<String, String>> list, String field, String value) {
		for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext(); ) {
			if (value.equals(it.next().get(field))) it.remove();
		}
	}
}
