/*
 * Horizontal progress bar drawn as two rounded rectangles. One is a full-width background track;
 * the other is a foreground whose width is mPercent / mMaxPercent of the content width. Colours,
 * corner radius, bar height and the two percent values come from XML attributes with resource
 * defaults, or from the setters. onMeasure fixes the bar's vertical extent in mRectf, centred in
 * the view. onDraw sets only its right edge, twice per frame.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quaranor.android.R;

/**
 * 水平进度条
 * 
 * 
 */
public class CommonProgressBar extends View {

	/** default percent */
	private static final float DEFAULT_PERCENT = 0F;
	/** default max percent */
	private static final float DEFAULT_MAX_PERCENT = 100F;

	/** paint for draw progress bar */
	private Paint mPaint;
	private RectF mRectf;
	/** progress bar percent */
	private float mPercent;
	/** scale */
	private float mMaxPercent;
	/** progress bar color */
	private int mProgressColor;
	/** progress bar background color */
	private int mProgressBgColor;
	/** progress bar corners */
	private float mProgressCorners;
	/** progress bar height */
	private float mHeight;

	public CommonProgressBar(Context context) {
		super(context);
		init(null);
	}

	public CommonProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CommonProgressBar(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		Resources res = getResources();
		// With null attrs, as from the one-argument constructor, every lookup below returns its
		// default. Indices 0 to 5 follow the declared order of the CommonProgressBar styleable.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CommonProgressBar);
		// init from xml
		setPercent(typedArray.getFloat(0,
				DEFAULT_PERCENT));
		setMaxPercent(typedArray.getFloat(
				1,
				DEFAULT_MAX_PERCENT));
		setProgressColor(typedArray.getColor(
				2,
				res.getColor(R.color.red_f89679)));
		setProgressBgColor(typedArray.getColor(
				3,
				res.getColor(R.color.grey_eeeeee)));
		setProgressCorners(typedArray.getDimension(
				4,
				res.getDimension(R.dimen.horizontal_spacing1)));
		setProgressHeight(typedArray.getDimension(
				5,
				res.getDimension(R.dimen.common_height_10)));
		typedArray.recycle();
		// paint
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		// rectf
		mRectf = new RectF();
	}

	public void setPercent(float percent) {
		this.mPercent = percent;
	}

	public float getPercent() {
		return mPercent;
	}

	public void setMaxPercent(float maxPercent) {
		this.mMaxPercent = maxPercent;
	}

	public float getMaxPercent() {
		return mMaxPercent;
	}

	public void setProgressColor(int progressColor) {
		this.mProgressColor = progressColor;
	}

	public void setProgressBgColor(int progressBgColor) {
		this.mProgressBgColor = progressBgColor;
	}

	public void setProgressCorners(float corners) {
		this.mProgressCorners = corners;
	}

	public void setProgressHeight(float height) {
		this.mHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		// A wrap_content dimension gets this default size. When both dimensions are exact, the
		// size from super.onMeasure stands.
		int defSize = (int) getResources().getDimension(R.dimen.common_width_50);
		// set our width and height
		if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
			setMeasuredDimension(defSize, defSize);
		} else if (wMode == MeasureSpec.AT_MOST) { // if only our width is wrap_content
			setMeasuredDimension(defSize, hSize);
		} else if (hMode == MeasureSpec.AT_MOST) { // if only our height is wrap_content
			setMeasuredDimension(wSize, defSize);
		}
		
		
		mRectf.left = getPaddingLeft();
		// Centres a bar mHeight tall. With a measured height of 50 and mHeight 10, top is
		// paddingTop + 20 and bottom is 50 - paddingBottom - 20.
		mRectf.top = getPaddingTop() + (getMeasuredHeight()-mHeight)/2;
		mRectf.bottom = getMeasuredHeight() - getPaddingBottom()
				- (getMeasuredHeight()-mHeight)/2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// draw progress bar background
		mRectf.right = getMeasuredWidth() - getPaddingRight(); // dynamic right
		
		// The track is drawn first, so the progress rectangle, drawn with the same left, top and
		// bottom, covers it.
		mPaint.setColor(mProgressBgColor);
		canvas.drawRoundRect(mRectf, mProgressCorners, mProgressCorners, mPaint);

		// draw progress
		mPaint.setColor(mProgressColor);
		// Progress right edge: with no padding, a width of 200, mPercent 30 and mMaxPercent 100,
		// it is 0 + 0.3 * 200 = 60.
		mRectf.right = mRectf.left
				+ (mPercent / mMaxPercent)
				* (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		canvas.drawRoundRect(mRectf, mProgressCorners, mProgressCorners, mPaint);
	}

}
