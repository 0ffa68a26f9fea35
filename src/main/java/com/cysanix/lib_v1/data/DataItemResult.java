/*
 * Holds a request's status flags, code and message, a detail record, an ordered list of item
 * records, and view-to-key bindings for list adapters. Adding and removing items keeps maxCount at
 * least the item count while letting a server-supplied total stay larger. A result can be merged
 * page by page with appendItems, written to a compact binary form for caching, or sent through a
 * Parcel; the two forms carry different field sets, as noted at each.
 */
package com.cysanix.lib_v1.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次数据请求的结果：状态（hasError/statusCode/message…）、详情 detailInfo 和记录列表。<br>
 * maxCount 为记录总数：本地增删记录时随之增减（不小于当前记录数），
 * 服务端分页时由解析器设为服务端给出的 totalcount。
 */
public class DataItemResult implements Parcelable, Iterable<DataItemDetail> {

	/** 服务端返回失败，或本地网络/解析出错 */
	public boolean hasError = false;
	/** 网络连接等本地错误 */
	public boolean localError = false;
	/** 返回的数据无法解析 */
	public boolean parseError = false;
	/** 服务端返回的状态码 */
	public int statusCode = 0;
	/** 服务端或本地的提示信息 */
	public String message = "";
	/** 记录总数 */
	public int maxCount = 0;
	/** 详情信息（服务端返回的全部标量字段） */
	public DataItemDetail detailInfo = new DataItemDetail();

	/**
	 * Items are held by reference; getItem and the iterator expose the stored records themselves.
	 */
	private ArrayList<DataItemDetail> mItems = new ArrayList<DataItemDetail>();
	private String mErrorStack = "";
	private String mUniqueKeyName = "";
	/**
	 * Insertion-ordered so bindings are parceled and returned in the order they were made.
	 */
	private LinkedHashMap<Integer, String> mAdapterSetting = new LinkedHashMap<Integer, String>();

	public DataItemResult() {
	}

	public int getDataCount() {
		return mItems.size();
	}

	public boolean isEmpty() {
		return mItems.isEmpty();
	}

	/**
	 * 越界时返回 null
	 */
	public DataItemDetail getItem(int index) {
		if (index < 0 || index >= mItems.size()) {
			return null;
		}
		return mItems.get(index);
	}

	public void addItem(DataItemDetail item) {
		if (item == null) {
			return;
		}
		mItems.add(item);
		fixMaxCount();
	}

	public void addItem(int index, DataItemDetail item) {
		if (item == null) {
			return;
		}
		// Out-of-range indexes are clamped, e.g. -3 inserts at the front and 99 on a 5-item list
		// appends.
		if (index < 0) {
			index = 0;
		} else if (index > mItems.size()) {
			index = mItems.size();
		}
		mItems.add(index, item);
		fixMaxCount();
	}

	public void removeItem(DataItemDetail item) {
		// List.remove uses equals, which DataItemDetail does not override, so only the same
		// instance is removed.
		if (item != null && mItems.remove(item)) {
			decMaxCount();
		}
	}

	public void removeByIndex(int index) {
		if (index >= 0 && index < mItems.size()) {
			mItems.remove(index);
			decMaxCount();
		}
	}

	/**
	 * 删除 key 为真的全部记录
	 */
	public void removeItemsWithTrueValue(String key) {
		// Iterates backwards so removals don't shift indexes still to be visited.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (mItems.get(i).getBoolean(key)) {
				removeByIndex(i);
			}
		}
	}

	private void fixMaxCount() {
		// Only raises: a server total of 100 with 20 items stays 100 after adding one.
		if (maxCount < mItems.size()) {
			maxCount = mItems.size();
		}
	}

	private void decMaxCount() {
		// Lowers the total by one but not below the current item count, e.g. maxCount 100 with 19
		// items left becomes 99, while maxCount 6 with 5 items left becomes 5.
		maxCount = Math.max(maxCount - 1, mItems.size());
	}

	/**
	 * 清空全部记录、详情和状态，返回自身，便于 clear().appendItems(x)
	 */
	public DataItemResult clear() {
		// Adapter bindings and the unique key name are kept.
		mItems.clear();
		detailInfo.clear();
		hasError = false;
		localError = false;
		parseError = false;
		statusCode = 0;
		message = "";
		maxCount = 0;
		mErrorStack = "";
		return this;
	}

	/**
	 * 追加另一结果的全部记录，合并其详情，并采用它的状态和总数（总数不小于记录数）
	 */
	public void appendItems(DataItemResult result) {
		if (result == null || result == this) {
			return;
		}
		// Records are shared with the other result, not copied.
		mItems.addAll(result.mItems);
		detailInfo.append(result.detailInfo);
		// Status fields are replaced by the appended page's, so an error on a later page marks the
		// whole result as failed.
		hasError = result.hasError;
		localError = result.localError;
		parseError = result.parseError;
		statusCode = result.statusCode;
		message = result.message;
		mErrorStack = result.mErrorStack;
		// E.g. 20 existing items plus a page of 20 with a server total of 57 gives maxCount 57;
		// with total 0 it becomes 40.
		maxCount = Math.max(result.maxCount, mItems.size());
	}

	/**
	 * 无错误且有记录
	 */
	public boolean isValidListData() {
		// A failed request that still carries records counts as invalid.
		return !hasError && mItems.size() > 0;
	}

	/**
	 * 无错误且详情不为空
	 */
	public boolean isValidDetailData() {
		return !hasError && detailInfo.getCount() > 0;
	}

	public void setAllItemsToBooleanValue(String key, boolean value) {
		for (DataItemDetail item : mItems) {
			item.setBooleanValue(key, value);
		}
	}

	public void setAllItemsToStringValue(String key, String value) {
		for (DataItemDetail item : mItems) {
			item.setStringValue(key, value);
		}
	}

	public int countItemsWithBooleanValue(String key, boolean value) {
		int count = 0;
		for (DataItemDetail item : mItems) {
			if (item.getBoolean(key) == value) {
				count++;
			}
		}
		return count;
	}

	public int countItemsWithStringValue(String key, String value) {
		int count = 0;
		for (DataItemDetail item : mItems) {
			if (item.getString(key).equals(value)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 设置记录的唯一标识字段名，getItemsIDWithBooleanValue 用它取 ID
	 */
	public void setItemUniqueKeyName(String keyName) {
		mUniqueKeyName = (keyName == null) ? "" : keyName;
	}

	public String getItemsIDWithBooleanValue(String key, boolean value) {
		return getItemsIDWithBooleanValue(key, value, null);
	}

	/**
	 * 取 key 等于 value 的记录的 ID，逗号分隔。ID 取唯一标识字段的值（未设置时用记录序号）；
	 * 给出 extraKey 且其值不为空时写成 "id:extra"。
	 */
	public String getItemsIDWithBooleanValue(String key, boolean value, String extraKey) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < mItems.size(); i++) {
			DataItemDetail item = mItems.get(i);
			// value false also selects records where the key is missing, since a missing key reads
			// as false.
			if (item.getBoolean(key) != value) {
				continue;
			}
			// Without a unique key name the record's position is used as its ID; records whose ID
			// value is empty are skipped.
			String id = mUniqueKeyName.length() > 0 ? item.getString(mUniqueKeyName) : String.valueOf(i);
			if (id.length() < 1) {
				continue;
			}
			if (extraKey != null && extraKey.length() > 0 && item.getString(extraKey).length() > 0) {
				// E.g. key "checked" true, unique key "id", extra "type": records {id 7, type a}
				// and {id 9} give "7:a,9".
				id = id + ":" + item.getString(extraKey);
			}
			if (buffer.length() > 0) {
				buffer.append(',');
			}
			buffer.append(id);
		}
		return buffer.toString();
	}

	/**
	 * 为适配器绑定：视图 id 显示记录中 key 的值
	 */
	public void bindItemKey(int viewId, String key) {
		mAdapterSetting.put(viewId, key);
	}

	public boolean hasAdaperSetting() {
		return !mAdapterSetting.isEmpty();
	}

	public Map<Integer, String> getAdaperSetting() {
		// Returns the live map, so changes made through it alter the bindings.
		return mAdapterSetting;
	}

	public String getErrorStack() {
		return mErrorStack;
	}

	public void setErrorStack(String errorStack) {
		mErrorStack = (errorStack == null) ? "" : errorStack;
	}

	@Override
	public Iterator<DataItemDetail> iterator() {
		return mItems.iterator();
	}

	/**
	 * 序列化为字节（用于数据库缓存），由 fromBytes 还原
	 */
	public byte[] toBytes() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The write order must match fromBytes exactly; the error stack and adapter bindings
			// are not written, so a restored result has them empty.
			out.writeBoolean(hasError);
			out.writeBoolean(localError);
			out.writeBoolean(parseError);
			out.writeInt(statusCode);
			DataItemDetail.writeString(out, message);
			out.writeInt(maxCount);
			DataItemDetail.writeString(out, mUniqueKeyName);
			detailInfo.writeTo(out);
			out.writeInt(mItems.size());
			for (DataItemDetail item : mItems) {
				item.writeTo(out);
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 由 toBytes 的结果还原；数据为空或损坏时返回 null
	 */
	public static DataItemResult fromBytes(byte[] data) {
		if (data == null || data.length < 1) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			DataItemResult result = new DataItemResult();
			result.hasError = in.readBoolean();
			result.localError = in.readBoolean();
			result.parseError = in.readBoolean();
			result.statusCode = in.readInt();
			result.message = DataItemDetail.readString(in);
			int maxCount = in.readInt();
			result.mUniqueKeyName = DataItemDetail.readString(in);
			result.detailInfo = DataItemDetail.readFrom(in);
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				result.mItems.add(DataItemDetail.readFrom(in));
			}
			// The rebuilt total is at least the number of records read.
			result.maxCount = Math.max(maxCount, count);
			return result;
		} catch (Throwable e) {
			// Any truncated or corrupt input becomes null rather than a partial result.
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel layout also carries the error stack and adapter bindings; createFromParcel
		// must read fields in exactly this order.
		dest.writeInt(hasError ? 1 : 0);
		dest.writeInt(localError ? 1 : 0);
		dest.writeInt(parseError ? 1 : 0);
		dest.writeInt(statusCode);
		dest.writeString(message);
		dest.writeInt(maxCount);
		dest.writeString(mErrorStack);
		dest.writeString(mUniqueKeyName);
		detailInfo.writeToParcel(dest, flags);
		dest.writeInt(mItems.size());
		for (DataItemDetail item : mItems) {
			item.writeToParcel(dest, flags);
		}
		dest.writeInt(mAdapterSetting.size());
		for (Map.Entry<Integer, String> entry : mAdapterSetting.entrySet()) {
			dest.writeInt(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	public static final Parcelable.Creator<DataItemResult> CREATOR = new Parcelable.Creator<DataItemResult>() {
		@Override
		public DataItemResult createFromParcel(Parcel source) {
			DataItemResult result = new DataItemResult();
			result.hasError = source.readInt() != 0;
			result.localError = source.readInt() != 0;
			result.parseError = source.readInt() != 0;
			result.statusCode = source.readInt();
			result.message = source.readString();
			int maxCount = source.readInt();
			// These setters turn a null string from the parcel into "".
			result.setErrorStack(source.readString());
			result.setItemUniqueKeyName(source.readString());
			result.detailInfo.readFromParcel(source);
			int count = source.readInt();
			for (int i = 0; i < count; i++) {
				DataItemDetail item = new DataItemDetail();
				item.readFromParcel(source);
				result.mItems.add(item);
			}
			int settings = source.readInt();
			for (int i = 0; i < settings; i++) {
				int viewId = source.readInt();
				result.mAdapterSetting.put(viewId, source.readString());
			}
			result.maxCount = Math.max(maxCount, count);
			// message is assigned directly above, so a null read from the parcel is replaced here.
			if (result.message == null) {
				result.message = "";
			}
			return result;
		}

		@Override
		public DataItemResult[] newArray(int size) {
			return new DataItemResult[size];
		}
	};
}
