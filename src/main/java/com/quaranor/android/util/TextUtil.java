package com.quaranor.android.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quaranor.android.R;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.misc.TextSizeUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Text length helpers for input limits: a Chinese (full-width) character counts as one, two
 * ASCII characters count as one; and watchers that keep number fields valid.
 */
public class TextUtil {

	// 金额输入: 整数最多8位，小数最多2位
	private static final int MAX_INTEGER_LENGTH = 8;
	private static final int MAX_DECIMAL_LENGTH = 2;

	// A field keeps one watcher of each kind however often its cell is rebound.
	private static final Map<EditText, TextWatcher> mNumWatchers = new WeakHashMap<EditText, TextWatcher>();
	private static final Map<EditText, TextWatcher> mAmountWatchers = new WeakHashMap<EditText, TextWatcher>();

	private static int charUnits(char c) {
		return c < 0x80 ? 1 : 2;
	}

	/**
	 * Length in Chinese characters, a half rounded up: "abc" gives 2, "中文a" gives 3.
	 */
	public static int getTextSize(String text) {
		return TextSizeUtil.getTextSize(text);
	}

	/**
	 * The longest start of text that fits in maxUnits half-width units (a Chinese character takes
	 * two).
	 */
	public static String subString(String text, int maxUnits) {
		if (text == null) {
			return "";
		}
		int units = 0;
		for (int i = 0; i < text.length(); i++) {
			units += charUnits(text.charAt(i));
			if (units > maxUnits) {
				return text.substring(0, i);
			}
		}
		return text;
	}

	/**
	 * A whole number field: leading zeros are dropped ("007" becomes "7", "0" stays).
	 */
	public static void limitNum(EditText editText) {
		if (editText == null || mNumWatchers.containsKey(editText)) {
			return;
		}
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int zeros = 0;
				while (zeros < s.length() - 1 && s.charAt(zeros) == '0') {
					zeros++;
				}
				if (zeros > 0) {
					s.delete(0, zeros);
				}
			}
		};
		mNumWatchers.put(editText, watcher);
		editText.addTextChangedListener(watcher);
	}

	/**
	 * An amount field (yuan): at most 8 digits before the point and 2 after it. An input past
	 * the limit is undone and the activity shows the length tip; ".5" becomes "0.5".
	 */
	public static void limitString(EditText editText, final Activity activity) {
		if (editText == null) {
			return;
		}
		if (mAmountWatchers.containsKey(editText)) {
			// a re-bound cell's field: CommonTextWatcher.bind may have removed it (EditTextEx)
			editText.removeTextChangedListener(mAmountWatchers.get(editText));
			editText.addTextChangedListener(mAmountWatchers.get(editText));
			return;
		}
		TextWatcher watcher = new TextWatcher() {
			private String mBefore = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mBefore = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.startsWith(".")) {
					s.insert(0, "0");
					return;
				}
				int point = text.indexOf('.');
				String integer = point < 0 ? text : text.substring(0, point);
				String decimal = point < 0 ? "" : text.substring(point + 1);
				if (integer.length() > MAX_INTEGER_LENGTH || decimal.length() > MAX_DECIMAL_LENGTH) {
					s.replace(0, s.length(), mBefore);
					if (activity != null) {
						TipDialog.showTips(activity, R.string.resume_basicinfo_limit_input);
					}
				}
			}
		};
		mAmountWatchers.put(editText, watcher);
		editText.addTextChangedListener(watcher);
	}
}
