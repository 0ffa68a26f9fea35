package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One answer of the server stand-in, written in the shared wire format:
 * XML <responsemessage> by default, JSON when the call asks format=json.
 * Scalars are strings; "items" is a list of records; a named child (getChildResult) is a nested Resp.
 */
public final class Resp {
	private final Map<String, Object> root = new LinkedHashMap<String, Object>();
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	/** Raw answers (html, images) bypass the wire format. */
	String rawType;
	byte[] rawBody;

	public Resp() {
		ok("");
	}

	/** result 1, status 1 */
	public Resp ok(String message) {
		root.put("result", "1");
		root.put("status", "1");
		root.put("message", message == null ? "" : message);
		return this;
	}

	/** result 0 (hasError) with the given status */
	public Resp fail(int status, String message) {
		root.put("result", "0");
		root.put("status", String.valueOf(status));
		root.put("message", message == null ? "" : message);
		return this;
	}

	/** keeps the result flag, changes status only */
	public Resp status(int status) {
		root.put("status", String.valueOf(status));
		return this;
	}

	public boolean isOk() {
		return "1".equals(root.get("result"));
	}

	/** A scalar (goes to detailInfo); null becomes "". */
	public Resp set(String name, Object value) {
		root.put(name, value == null ? "" : String.valueOf(value));
		return this;
	}

	public Resp setAll(Map<String, String> values) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			set(e.getKey(), e.getValue());
		}
		return this;
	}

	/** A raw JSON structure (Map / List / String) for the calls that return one. */
	public Resp setRaw(String name, Object value) {
		root.put(name, value);
		return this;
	}

	public Map<String, Object> addItem() {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		items.add(item);
		return item;
	}

	public Resp addItem(Map<String, String> values) {
		addItem().putAll(values);
		return this;
	}

	public int itemCount() {
		return items.size();
	}

	public Resp total(int count) {
		return set("totalcount", count);
	}

	/** Adds the records of page pageno (from 1) and sets totalcount to all of them. */
	public Resp page(List<Map<String, String>> all, int pageno, int pagesize) {
		if (pageno < 1) pageno = 1;
		if (pagesize < 1) pagesize = 20;
		int from = Math.min((pageno - 1) * pagesize, all.size());
		int to = Math.min(from + pagesize, all.size());
		for (int i = from; i < to; i++) {
			addItem(all.get(i));
		}
		return total(all.size());
	}

	/** A named child result of the same shape, e.g. home ads' "banner". */
	public Resp child(String name) {
		Resp c = new Resp();
		root.put(name, c);
		return c;
	}

	public Resp html(String html) {
		rawType = "text/html; charset=utf-8";
		rawBody = Json.utf8(html);
		return this;
	}

	public Resp bytes(String type, byte[] body) {
		rawType = type;
		rawBody = body;
		return this;
	}

	/** The tree written out: result, status, message, totalcount, scalars, items. */
	Map<String, Object> tree() {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("result", root.get("result"));
		out.put("status", root.get("status"));
		out.put("message", root.get("message"));
		out.put("totalcount", root.containsKey("totalcount") ? root.get("totalcount") : String.valueOf(items.size()));
		for (Map.Entry<String, Object> e : root.entrySet()) {
			Object v = e.getValue();
			out.put(e.getKey(), v instanceof Resp ? ((Resp) v).tree() : v);
		}
		if (!items.isEmpty()) {
			out.put("items", items);
		}
		return out;
	}

	String toJson() {
		return Json.write(tree());
	}

	String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<responsemessage>");
		xml(sb, tree());
		return sb.append("</responsemessage>").toString();
	}

	/** s for HTML text and attribute values: &, <, > and " escaped; null becomes "" */
	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** s URL-encoded as UTF-8; null becomes "" */
	static String enc(String s) {
		try {
			return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return ""; // UTF-8 is always there
		}
	}

	@SuppressWarnings("unchecked")
	private static void xml(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				sb.append('<').append(e.getKey()).append('>');
				xml(sb, e.getValue());
				sb.append("</").append(e.getKey()).append('>');
			}
		} else if (value instanceof List) {
			for (Object o : (List<Object>) value) {
				sb.append("<item>");
				xml(sb, o);
				sb.append("</item>");
			}
		} else if (value != null) {
			String s = value.toString();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				default:
					// XML 1.0 has no place for other control characters
					if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') sb.append(c);
				}
			}
		}
	}
}
