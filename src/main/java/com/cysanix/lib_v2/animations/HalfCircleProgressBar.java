/*
 * Draws a half-dial gauge with a background bitmap, a stroked arc, a pointer line and a filled hub
 * circle, all centred on the bottom middle of the view. init passes XML attributes, or resource
 * defaults, through the setters. onMeasure fixes the bitmap and arc rectangles, and onDraw turns
 * mCurrentProgress into both the arc sweep and the pointer angle. Progress uses a 0 to 100 scale,
 * but the arc and pointer stay at the start until startLoadAnimation raises mCurrentProgress from
 * 0 to mProgress / 100, redrawing and reporting the animated fraction on each frame.
 */
package com.cysanix.lib_v2.animations;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cysanix.lib_v2.R;

public class HalfCircleProgressBar extends View {
	/**
	 * 进度条宽度
	 */
	private float mProgressWidth;
	/**
	 * 背景位图
	 */
	private Bitmap mBgBitmap;
	/**
	 * 画笔
	 */
	private Paint mPaint;
	/**
	 * 圆弧矩形
	 */
	private RectF mProgressRectf;
	/**
	 * 图片框
	 */
	private Rect mBitmapRect;
	/**
	 * 指针长度
	 */
	private float mPointerLength;
	/**
	 * 指针宽度
	 */
	private float mPointerWidth;
	/**
	 * 中心圆半径
	 */
	private float mCenterCircleRadius;
	/**
	 * 进度条颜色
	 */
	private int mProgressColor;
	/**
	 * 指针颜色
	 */
	private int mPointerColor;
	/**
	 * 中心圆颜色
	 */
	private int mCenterCircleColor;
	/**
	 * 动画加载时间
	 */
	private int mAnimationTime;
	/**
	 * 进度
	 */
	private float mProgress;
	/**
	 * 当前进度
	 */
	private float mCurrentProgress;
	/**
	 * 指针x和y坐标
	 */
	private float mPointerX, mPointerY;
	/**
	 * 圆弧距控件边缘的距离
	 */
	private float mProgressExtra;
	/**
	 * 起始角度
	 */
	private static final int ANGLE_START_OFFSET = 15;
	/**
	 * The pointer angle in degrees is 150 * mCurrentProgress - 180 + 15, which runs from -165 at
	 * zero to -15 at full progress. These match the arc's start of 195 and end of 195 + 150 = 345,
	 * so the pointer tip follows the end of the arc.
	 */
	private static final int ANGLE_180 = 180;
	private static final int DEFAULT_ANIMATION_TIME = 1000;
	/**
	 * 进度监听接口
	 */
	private HalfCircleProgressLinstener mLinstener;
	/**
	 * 当前加载动画
	 */
	private ValueAnimator mAnimator;

	public HalfCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public HalfCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		Resources res = getResources();
		// All reads happen before recycle() below; a missing attribute falls back to the given
		// dimension or colour resource, and a missing animation time falls back to
		// DEFAULT_ANIMATION_TIME.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HalfCircleProgressBar);
		setProgress(typedArray.getFloat(R.styleable.HalfCircleProgressBar_halfCircleProgress, 0.0F));
		setProgressWidth(typedArray.getDimension(R.styleable.HalfCircleProgressBar_progressWidth, 
				res.getDimension(R.dimen.common_width_10)));
		setPointerWidth(typedArray.getDimension(R.styleable.HalfCircleProgressBar_pointerWidth, 
				res.getDimension(R.dimen.common_width_8)));
		setPointerLength(typedArray.getDimension(R.styleable.HalfCircleProgressBar_pointerLength, 
				res.getDimension(R.dimen.common_width_64)));
		setCenterCircleRadius(typedArray.getDimension(R.styleable.HalfCircleProgressBar_centerCircleReaius,
				res.getDimension(R.dimen.common_width_24)));
		setProgressColor(typedArray.getColor(R.styleable.HalfCircleProgressBar_halfProgressColor,
				res.getColor(R.color.orange_ffa514)));
		setPointerColor(typedArray.getColor(R.styleable.HalfCircleProgressBar_halfPointerColor,
				res.getColor(R.color.red_eb4949)));
		setCenterCircleColor(typedArray.getColor(R.styleable.HalfCircleProgressBar_halfCenterCircleColor,
				res.getColor(R.color.gray_444444)));
		setAnimationTime(typedArray.getInteger(R.styleable.HalfCircleProgressBar_halfAnimationTime, DEFAULT_ANIMATION_TIME));
		typedArray.recycle();
		
		mProgressExtra = res.getDimension(R.dimen.common_width_34);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The same paint draws both the arc and the pointer, so both get round ends.
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.salary_dial_bg);
		mBitmapRect = new Rect();
		mProgressRectf = new RectF();
	}
	
	/**
	 * 设置当前进度
	 * @param progress
	 */
	public void setProgress(float progress) {
		this.mProgress = progress;
	}
	
	/**
	 * 获取当前进度
	 * @return
	 */
	public float getProgress() {
		return mProgress;
	}
	
	/**
	 * 设置进度条宽度
	 * @param progressWidth
	 */
	public void setProgressWidth(float progressWidth) {
		this.mProgressWidth = progressWidth;
	}
	
	/**
	 * 设置指针宽度
	 * @param pointerWidth
	 */
	public void setPointerWidth(float pointerWidth) {
		this.mPointerWidth = pointerWidth;
	}
	
	/**
	 * 设置指针长度
	 * @param pointerLength
	 */
	public void setPointerLength(float pointerLength){ 
		this.mPointerLength = pointerLength;
	}
	
	/**
	 * 设置中心圆半径
	 * @param centerCircleRadius
	 */
	public void setCenterCircleRadius(float centerCircleRadius) {
		this.mCenterCircleRadius = centerCircleRadius;
	}
	
	/**
	 * 设置进度条颜色
	 * @param progressColor
	 */
	public void setProgressColor(int progressColor) {
		this.mProgressColor = progressColor;
	}
	
	/**
	 * 设置指针颜色
	 * @param pointerColor
	 */
	public void setPointerColor(int pointerColor) {
		this.mPointerColor = pointerColor;
	}
	
	/**
	 * 设置中心圆颜色
	 * @param centerCircleColor
	 */
	public void setCenterCircleColor(int centerCircleColor) {
		this.mCenterCircleColor = centerCircleColor;
	}
	
	/**
	 * 添加进度条加载进度接口
	 * @param linstener
	 */
	public void setProgressAnimationListener(HalfCircleProgressLinstener linstener) {
		this.mLinstener = linstener;
	}
	
	/**
	 * 设置动画时间
	 * @param animationTime
	 */
	public void setAnimationTime(int animationTime) {
		this.mAnimationTime = animationTime;
	}
	
	/**
	 * 开始加载动画
	 */
	public void startLoadAnimation() {
		// Cancelling the earlier run keeps two animators from writing mCurrentProgress at once.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
		mAnimator = animator;
		// Duration scales with the target, so the pointer moves at the same rate for any progress:
		// 1000 ms at progress 60 gives 600 ms, and progress 0 gives 0 ms.
		animator.setDuration((int)(mAnimationTime * mProgress / 100));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animatedProgress = (float) animation.getAnimatedValue();
				// The fraction runs from 0 to 1, so with mProgress 60 the value ends at 0.6; the
				// listener gets the raw fraction, not this scaled value.
				mCurrentProgress = mProgress * animatedProgress / 100;
				if (mLinstener != null) {
					mLinstener.animationProgress(animatedProgress);
				}
				invalidate();
			}
		});
		animator.start();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mBitmapRect.left = getPaddingLeft();
		mBitmapRect.top = getPaddingTop();
		mBitmapRect.right = getMeasuredWidth() - getPaddingRight();
		mBitmapRect.bottom = getMeasuredHeight();
		
		// Vertically the oval runs from mProgressExtra to 2 * height - mProgressExtra, which puts
		// its centre on the bottom edge at mid-width, the same point the pointer and hub use. For
		// example, height 200 and inset 34 give top 34, bottom 366 and centre 200, and the arc
		// from 195 to 345 degrees lies in its upper half.
		mProgressRectf.left = mProgressExtra;
		mProgressRectf.top = mProgressExtra;
		mProgressRectf.right = getMeasuredWidth() - mProgressExtra;
		mProgressRectf.bottom = getMeasuredHeight() + (getMeasuredHeight() - mProgressExtra);
	}
	
	/**
	 * One paint is reconfigured in a fixed order: the arc sets STROKE, the pointer keeps that
	 * style and changes only colour and width, and the hub switches to FILL. The bitmap uses
	 * mBitmapRect as both source and destination, so it is drawn unscaled.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画背景图片
		canvas.drawBitmap(mBgBitmap, mBitmapRect, mBitmapRect, mPaint);
		//画进度条
		mPaint.setColor(mProgressColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mProgressWidth);
		if (mProgress <= 0) {
			// With no progress, a 0.1 degree sweep is drawn so the round cap still leaves a dot at
			// the start of the arc.
			canvas.drawArc(mProgressRectf, 195, 0.1F, false, mPaint);
		} else {
			// A full sweep is 150 degrees; a progress of 0.6 gives 90 degrees, from 195 to 285.
			canvas.drawArc(mProgressRectf, 195, 150 * mCurrentProgress, false, mPaint);
		}
		//画指针
		mPaint.setColor(mPointerColor);
		mPaint.setStrokeWidth(mPointerWidth);
		// At progress 0.6 the angle is -75 degrees, which puts the tip about 0.26 pointer lengths
		// right of centre and 0.97 above the bottom edge.
		mPointerX = getWidth() / 2 + mPointerLength * (float) Math.cos((150 * mCurrentProgress - ANGLE_180 + ANGLE_START_OFFSET) * Math.PI / ANGLE_180);
		mPointerY = getHeight() + mPointerLength * (float) Math.sin((150 * mCurrentProgress - ANGLE_180 + ANGLE_START_OFFSET) * Math.PI / ANGLE_180);
		canvas.drawLine(getMeasuredWidth() / 2, getMeasuredHeight(), mPointerX, mPointerY, mPaint);
		//画中心圆
		mPaint.setColor(mCenterCircleColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight(), 
				mCenterCircleRadius, mPaint);
	}
	
	/**
	 * 进度条动画回调接口
	 */
	public interface HalfCircleProgressLinstener {
		/**
		 * Called on every animation frame with the animated fraction, from 0 to 1.
		 */
		public void animationProgress(float animProgress);
	}
}
