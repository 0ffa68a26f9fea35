/*
 * A multi-line TextView that rewraps its text to fit the measured width minus horizontal padding,
 * inserting "\r\n" between words that would overflow a line. setText drops the cached split result
 * whenever new text differs from it. onMeasure then re-splits once, while enabled and sized, and
 * feeds the result back through setText. Because that result equals the cache, the cache survives,
 * so each text change is split only once.
 */
package com.cysanix.lib_v2.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 根据TextView的长度和它的Padding对设定的文本进行分割
 */
public class AutoSplitTextView extends TextView {
	/** 控制自动分割的开关 */
	private boolean mEnabled = true;

	/** 已经分割后的文本 */
	private String mSplitText;

	/** 设置文本分割符 */
	private String mSeparator = " ";

	/** 设置用什么替代分隔符 */
	private String mSeparatorReplacement = null;

	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		/*
		 * 设置TextView为多行显示
		 */
		setSingleLine(false);
	}

	public AutoSplitTextView(Context context) {
		this(context, null);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 控制自动分割的开关
	 */
	public void setAutoSplitEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/**
	 * 重写设置文本的方法.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		/* 如果分割文本和设置文本不同时, 则清空已经分割的文本 */
		if (text == null || !text.equals(mSplitText)) {
			// Clearing the cache makes the next onMeasure split again; setText(newText) from
			// onMeasure passes the equals check, so it keeps the cache.
			mSplitText = null;
		}

		super.setText(text, type);
	}

	/**
	 * 重写测量尺寸的方法
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 获取控件的尺寸
		if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0 && mEnabled) {
			if (mSplitText == null) {
				String newText = autoSplitText();
				if (TextUtils.isEmpty(newText) == false) {
					// An empty result is not set, so an empty text is left as is.
					setText(newText);
				}
			}
		}
	}

	/**
	 * 对当前文本设置的文本进行分割
	 */
	private String autoSplitText() {
		// 获取原文
		final String rawText = getText().toString();

		// 获取TextView的画笔对象
		final Paint tvPaint = getPaint();

		final float tvWidth;
		final float spaceWidth;

		// 获取空格的长度
		spaceWidth = tvPaint.measureText(" ");

		// 需要绘制的宽度
		tvWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		// 存储分割后的文本
		final StringBuilder sbNewText = new StringBuilder();

		final String[] rawTextLines;

		// The replacement is fixed to the separator on the first split; a later setSeparator does
		// not change it.
		if (mSeparatorReplacement == null) {
			mSeparatorReplacement = mSeparator;
		}

		// Existing line breaks are removed so earlier breaks are recomputed. String.split treats
		// mSeparator as a regular expression.
		rawTextLines = rawText.replaceAll("\r", "").replaceAll("\n", "").split(mSeparator);

		int tmpSpaceCount = 0;

		StringBuilder sbTmpText = new StringBuilder();
		for (final String rawTextLine : rawTextLines) {
			/* 当前剩余长度的文本画出来超过容器的长度(还要加上几个空格的长度) */
			if (tvPaint.measureText(rawTextLine) + tvPaint.measureText(sbTmpText.toString()) > tvWidth + (tmpSpaceCount * spaceWidth)) {
				// The new line already holds one word, but its count restarts at zero.
				tmpSpaceCount = 0;
				sbNewText.append(sbTmpText);
				sbNewText.append("\r\n");
				sbTmpText = new StringBuilder();
				sbTmpText.append(rawTextLine);
			} else {
				sbTmpText.append(mSeparatorReplacement);
				sbTmpText.append(rawTextLine);
				tmpSpaceCount++;
			}
		}

		// 添加剩下的文本
		if (sbTmpText.length() > 0) {
			sbNewText.append(sbTmpText);
		}

		// The first word always gets a leading replacement, since it is appended to an empty line.
		if (sbNewText.toString().startsWith(mSeparatorReplacement)) {
			sbNewText.delete(0, mSeparatorReplacement.length());
		}

		// trim() removes the leading "\r\n" left when the first word alone overflows the width.
		mSplitText = sbNewText.toString().trim();

		return mSplitText;
	}

	public void setSeparator(String separator) {
		mSeparator = separator;
	}

	public void setReplacement(String replacement) {
		mSeparatorReplacement = replacement;
	}
}
