/*
 * Serves a list of strings as wheel items; a null list acts as empty, and an index outside the
 * list gives an empty string instead of throwing.
 */
package com.cysanix.lib_v2.wheel.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items from a list of texts.
 */
public class ArrayWheelAdapter extends WheelAdapter {

	private final List<String> mItems;

	public ArrayWheelAdapter(List<String> items) {
		mItems = items == null ? new ArrayList<String>() : items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < mItems.size() ? mItems.get(index) : "";
	}
}
