package com.quaranor.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaranor.android.R;

/**
 * Lays out the views of an adapter as tags, row by row: flowing left to right and wrapping, or
 * (padding type 0 / isFixed) in columnSize equal columns.
 */
public class TagCloudLayout extends ViewGroup {

	private static final int DEFAULT_SPACING = 10;

	private int mLineSpacing;
	private int mTagSpacing;
	private boolean mIsFixed;
	private int mColumnSize;
	// 1 (default): tags flow with tagSpacing between them; 0: equal columns
	private int mPaddingType = 1;

	private BaseAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			drawLayout();
		}

		@Override
		public void onInvalidated() {
			drawLayout();
		}
	};

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLayout);
		mLineSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_lineSpacing, DEFAULT_SPACING);
		mTagSpacing = a.getDimensionPixelSize(R.styleable.TagCloudLayout_tagSpacing, DEFAULT_SPACING);
		mIsFixed = a.getBoolean(R.styleable.TagCloudLayout_isFixed, false);
		mColumnSize = a.getInteger(R.styleable.TagCloudLayout_columnSize, 2);
		a.recycle();
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		drawLayout();
	}

	public BaseAdapter getmAdapter() {
		return mAdapter;
	}

	public void setmPaddingType(int paddingType) {
		mPaddingType = paddingType;
		requestLayout();
	}

	private boolean isColumns() {
		return mIsFixed || mPaddingType == 0;
	}

	private void drawLayout() {
		// The adapter's views are reused where it recycles them.
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = mAdapter.getView(i, old, this);
			if (child != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(child, i);
			}
		}
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		requestLayout();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight();
		boolean columns = isColumns() && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int columnWidth = columns ? Math.max(0, (inner - mTagSpacing * (mColumnSize - 1)) / Math.max(1, mColumnSize)) : 0;
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		int maxRight = 0;
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (columns) {
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
				if (index > 0 && index % mColumnSize == 0) {
					height += rowHeight + mLineSpacing;
					rowHeight = 0;
				}
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
				maxRight = inner;
			} else {
				measureChild(child, MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST), heightMeasureSpec);
				int w = child.getMeasuredWidth();
				if (x > 0 && x + w > inner) {
					height += rowHeight + mLineSpacing;
					x = 0;
					rowHeight = 0;
				}
				x += w + mTagSpacing;
				maxRight = Math.max(maxRight, x - mTagSpacing);
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			}
			index++;
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			width = Math.min(width, maxRight + getPaddingLeft() + getPaddingRight());
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				width = maxRight + getPaddingLeft() + getPaddingRight();
			}
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int inner = r - l - getPaddingLeft() - getPaddingRight();
		boolean columns = isColumns();
		int columnWidth = columns ? Math.max(0, (inner - mTagSpacing * (mColumnSize - 1)) / Math.max(1, mColumnSize)) : 0;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			boolean newRow = columns ? (index > 0 && index % mColumnSize == 0)
					: (x > getPaddingLeft() && x + w > getPaddingLeft() + inner);
			if (newRow) {
				y += rowHeight + mLineSpacing;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += (columns ? columnWidth : w) + mTagSpacing;
			rowHeight = Math.max(rowHeight, h);
			index++;
		}
	}
}
