/*
 * Ordered string-to-string map behind a typed accessor API: setters convert ints and booleans to
 * strings, getters parse them back with defaults, and null keys are ignored on write. The same map
 * can be emitted as a URL-encoded form body, written to a length-prefixed binary form for caching,
 * or flattened into a Parcel. DataItemResult reuses the package-level binary helpers to embed
 * records in its own format.
 */
package com.cysanix.lib_v1.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysanix.lib_v1.data.encoding.UrlEncode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条数据记录：字符串键值表（保持插入顺序）。<br>
 * 所有值都按字符串保存，整数、布尔值在读取时再解析；布尔值保存为 "1"/"0"，
 * 读取时 "1" 与 "true" 都算真。不存在的键读取为空串。
 */
public class DataItemDetail implements Parcelable {

	private final LinkedHashMap<String, String> mData = new LinkedHashMap<String, String>();

	public DataItemDetail() {
	}

	/**
	 * 读取字符串，不存在时返回 ""（不会返回 null）
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	/**
	 * 读取字符串，不存在时返回 defValue
	 */
	public String getString(String key, String defValue) {
		// Null keys are never stored, so they read as missing.
		String value = (key == null) ? null : mData.get(key);
		return value == null ? defValue : value;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * 解析整数；空值或无法解析时返回 defValue。"12.0" 这样的小数取整数部分。
	 */
	public int getInt(String key, int defValue) {
		// The cast truncates values outside int range, e.g. "4294967297" parses as a long and
		// becomes 1.
		return (int) getLong(key, defValue);
	}

	public long getLong(String key, long defValue) {
		String value = getString(key).trim();
		if (value.length() < 1) {
			return defValue;
		}
		try {
			// Trying a long first keeps full precision for integers; the double fallback accepts
			// "12.0" or "1e3" and truncates toward zero, so "-2.7" gives -2.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(value);
			} catch (NumberFormatException e2) {
				return defValue;
			}
		}
	}

	/**
	 * "1" 或 "true"（不分大小写）为真，其他都为假
	 */
	public boolean getBoolean(String key) {
		String value = getString(key).trim();
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public void setStringValue(String key, String value) {
		if (key == null) {
			return;
		}
		// Null values are stored as "", so getString never returns null for a present key.
		mData.put(key, value == null ? "" : value);
	}

	public void setIntValue(String key, int value) {
		setStringValue(key, String.valueOf(value));
	}

	public void setBooleanValue(String key, boolean value) {
		setStringValue(key, value ? "1" : "0");
	}

	public boolean hasKey(String key) {
		return key != null && mData.containsKey(key);
	}

	public void remove(String key) {
		if (key != null) {
			mData.remove(key);
		}
	}

	public int getCount() {
		return mData.size();
	}

	/**
	 * 清空所有键值，返回自身，便于 clear().append(x) 这样的链式调用
	 */
	public DataItemDetail clear() {
		mData.clear();
		return this;
	}

	/**
	 * 合并另一条记录的全部键值，同名键以 item 的值为准
	 */
	public void append(DataItemDetail item) {
		if (item != null && item != this) {
			mData.putAll(item.mData);
		}
	}

	/**
	 * 复制出一条新的记录
	 */
	public DataItemDetail Copy() {
		DataItemDetail item = new DataItemDetail();
		// Strings are immutable, so copying the entries gives an independent record.
		item.mData.putAll(mData);
		return item;
	}

	/**
	 * 全部键值组成 URL 编码的 "k=v&k2=v2" 串，可直接作为 POST 表单内容
	 */
	public String toQueryParamString() {
		StringBuilder buffer = new StringBuilder();
		for (Map.Entry<String, String> entry : mData.entrySet()) {
			// The separator goes before every entry but the first; an empty record gives "".
			if (buffer.length() > 0) {
				buffer.append('&');
			}
			buffer.append(UrlEncode.encode(entry.getKey())).append('=').append(UrlEncode.encode(entry.getValue()));
		}
		return buffer.toString();
	}

	@Override
	public String toString() {
		return mData.toString();
	}

	/**
	 * 序列化为字节（用于数据库缓存），由 fromBytes 还原
	 */
	public byte[] toBytes() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			writeTo(out);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 由 toBytes 的结果还原；数据为空或损坏时返回 null
	 */
	public static DataItemDetail fromBytes(byte[] data) {
		if (data == null || data.length < 1) {
			return null;
		}
		try {
			// Any read failure, including truncated data or a negative count, is turned into null.
			return readFrom(new DataInputStream(new ByteArrayInputStream(data)));
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 写出格式：键值个数 int，然后每个键、值依次为 UTF-8 字节长度 int + 字节
	 */
	void writeTo(DataOutputStream out) throws IOException {
		// Example: {"a":"b"} becomes count 1, then length 1 and byte 'a', then length 1 and byte
		// 'b', with big-endian ints and UTF-8 bytes.
		out.writeInt(mData.size());
		for (Map.Entry<String, String> entry : mData.entrySet()) {
			writeString(out, entry.getKey());
			writeString(out, entry.getValue());
		}
	}

	static DataItemDetail readFrom(DataInputStream in) throws IOException {
		DataItemDetail item = new DataItemDetail();
		// The count comes before any entries and a negative value is rejected; a count larger than
		// the data fails later on the string reads.
		int count = in.readInt();
		if (count < 0) {
			throw new IOException("invalid item count: " + count);
		}
		for (int i = 0; i < count; i++) {
			String key = readString(in);
			item.mData.put(key, readString(in));
		}
		return item;
	}

	static void writeString(DataOutputStream out, String value) throws IOException {
		byte[] bytes = (value == null ? "" : value).getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	static String readString(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Checking against available() rejects lengths larger than the remaining bytes before
		// allocating; for the in-memory streams used here that value is the exact remainder.
		if (length < 0 || length > in.available()) {
			throw new IOException("invalid string length: " + length);
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel layout: count, then each key and value string in order; readFromParcel must read
		// the same sequence.
		dest.writeInt(mData.size());
		for (Map.Entry<String, String> entry : mData.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	void readFromParcel(Parcel source) {
		int count = source.readInt();
		for (int i = 0; i < count; i++) {
			String key = source.readString();
			// Goes through setStringValue, so a null key from the parcel is dropped and null
			// values become "".
			setStringValue(key, source.readString());
		}
	}

	public static final Parcelable.Creator<DataItemDetail> CREATOR = new Parcelable.Creator<DataItemDetail>() {
		@Override
		public DataItemDetail createFromParcel(Parcel source) {
			DataItemDetail item = new DataItemDetail();
			item.readFromParcel(source);
			return item;
		}

		@Override
		public DataItemDetail[] newArray(int size) {
			return new DataItemDetail[size];
		}
	};
}
