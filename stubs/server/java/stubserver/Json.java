/*
 * Parses JSON text into maps, lists and strings with one cursor, and writes them back.
 */
package stubserver;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny JSON reader and writer, so the stand-in needs nothing but the JDK.
 * Reading gives LinkedHashMap, ArrayList and String (numbers and booleans are kept as their text).
 */
final class Json {
	static final Charset UTF8 = Charset.forName("UTF-8");

	private final String s;
	private int p;

	private Json(String s) {
		this.s = s;
	}

	static byte[] utf8(String text) {
		return text.getBytes(UTF8);
	}

	static Object parse(String text) {
		Json j = new Json(text);
		Object v = j.value();
		j.ws();
		if (j.p != text.length()) throw j.error();
		return v;
	}

	private Object value() {
		ws();
		if (p >= s.length()) throw error();
		char c = s.charAt(p);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			p++;
			ws();
			if (peek('}')) return map;
			do {
				ws();
				String key = string();
				ws();
				expect(':');
				map.put(key, value());
				ws();
			} while (peek(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			p++;
			ws();
			if (peek(']')) return list;
			do {
				list.add(value());
				ws();
			} while (peek(','));
			expect(']');
			return list;
		}
		if (c == '"') return string();
		// Any unquoted run up to a delimiter is accepted as a word and kept as text; standard JSON
		// allows only numbers, true, false and null.
		int start = p;
		while (p < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(p)) < 0) p++;
		String word = s.substring(start, p);
		if (word.length() == 0) throw error();
		return "null".equals(word) ? null : word;
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (p < s.length()) {
			char c = s.charAt(p++);
			if (c == '"') return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = s.charAt(p++);
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u': sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; break;
			default: sb.append(e);
			}
		}
		throw error();
	}

	private void ws() {
		while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
	}

	private boolean peek(char c) {
		if (p < s.length() && s.charAt(p) == c) {
			p++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c)) throw error();
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + p);
	}

	/** Maps and lists become objects and arrays; everything else a string. */
	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<Object>) v) {
				if (!first) sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			// Numbers, booleans and null are all written as quoted strings, null as "", unlike
			// standard JSON.
			quote(sb, v == null ? "" : v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c == '\n') sb.append("\\n");
			else if (c == '\r') sb.append("\\r");
			else if (c == '\t') sb.append("\\t");
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		sb.append('"');
	}
}
