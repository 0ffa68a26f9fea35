package com.quaranor.android.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * An EditText that remembers its TextWatchers, so they can all be removed at once before a new
 * one is bound (list cells rebind the same field).
 */
public class EditTextEx extends EditText {

	private ArrayList<TextWatcher> mWatchers;

	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// May run from the super constructor, before the field is set.
		if (mWatchers == null) {
			mWatchers = new ArrayList<TextWatcher>();
		}
		mWatchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (mWatchers != null) {
			mWatchers.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	public void removeAllTextChangedListeners() {
		if (mWatchers == null) {
			return;
		}
		for (TextWatcher watcher : mWatchers) {
			super.removeTextChangedListener(watcher);
		}
		mWatchers.clear();
	}
}
