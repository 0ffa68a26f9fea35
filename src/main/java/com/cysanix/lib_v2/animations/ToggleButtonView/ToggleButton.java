/*
 * Draws an on/off switch as a pill-shaped track (two end circles joined by a rectangle) with a
 * white knob inset by the border width and a white label. onSizeChanged derives the radius, track
 * rectangle, travel distance and text baseline that onDraw reads, and onMeasure falls back to 50
 * by 30 dp when the size is not exact. A click runs openCheck or closeCheck, which animate the
 * knob offset mCurrentMove and, from the update callback, set isChecked and notify the listener.
 * setChecked and toggle change the state at once, without animation. isAnima blocks a second click
 * animation while one runs, and setChecked clears it.
 */
package com.cysanix.lib_v2.animations.ToggleButtonView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cysanix.lib_v1.misc.TextSizeUtil;
import com.cysanix.lib_v2.R;

public class ToggleButton extends View {
	/**
	 * 开关文字
	 */
	private String mTextOn, mTextOff;
	/**
	 * 圆半径
	 */
	private float mRadius;
	/**
	 * 圆心坐标
	 */
	private float mCentreX, mCentreY;
	/**
	 * 开关按钮圆
	 */
	private Paint mCirclePaint;
	/**
	 * 开关背景
	 */
	private Paint mBgPaint;
	/**
	 * 开关文字
	 */
	private TextPaint mTextViewPaint;
	/**
	 * The middle part of the track: horizontally it spans between the two end-circle centres, and
	 * vertically it covers the full diameter; onSizeChanged sets it.
	 */
	private RectF mRectF = new RectF();
	/**
	 * 点击状态时的颜色
	 */
	private int mClickColor;
	/**
	 * 非点击状态的颜色
	 */
	private int mUnClickColor;
	/**
	 * 边框宽度
	 */
	private float mBorderWidth;
	/**
	 * 执行动画时间
	 */
	private int mAniamtionTime;
	/**
	 * 可移动的总距离
	 */
	private float mMoveDistance;
	/**
	 * 2个选项当前的选中状态
	 */
	private boolean isChecked;
	/**
	 * 是否正在动画中
	 */
	private boolean isAnima;
	/**
	 * 当前移动距离
	 */
	private float mCurrentMove;
	/**
	 * 定义字体的x、y坐标。
	 */
	private float mTextX, mTextY;
	/**
	 * 默认文字缩放范围
	 */
	private static final float TEXT_SCALE_RANGE = 1.20F;
	/**
	 * 文字大小
	 */
	private float mTextSize;
	/**
	 * 动画执行时间
	 */
	private static final int ANIMATION_TIME = 300;
	private float mTextScaleRange;
	/**
	 * Field initialisers run after the View constructor, so getResources() is available here and
	 * init can use res.
	 */
	private Resources res = getResources();
	private OnCheckedChangeListener mListener;
	
	public ToggleButton(Context context, AttributeSet attr) {
		super(context, attr);
		init(attr);
	}
	
	public ToggleButton(Context context) {
		super(context);
		init(null);
	}
	
	/**
	 * With the one-argument constructor attr is null, so every value below comes from its resource
	 * or constant default. The click listener set at the end drives the animation; a later outside
	 * call to setOnClickListener replaces it, and the switch then no longer reacts to clicks.
	 */
	private void init(AttributeSet attr) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.ToggleButton);
		setClickColor(typedArray.getColor(R.styleable.ToggleButton_toggle_click_color, 
				res.getColor(R.color.orange_ffa514)));
		setUnClickColor(typedArray.getColor(R.styleable.ToggleButton_toggle_unclick_color, 
				res.getColor(R.color.gray_c5c6ca)));
		setBorderWidth(typedArray.getDimension(R.styleable.ToggleButton_toggle_circle_border_width, 
				res.getDimension(R.dimen.common_width_2)));
		setAnimationTime(typedArray.getInteger(R.styleable.ToggleButton_toggle_animation_time, ANIMATION_TIME));
		setToggleTextSize(typedArray.getDimension(R.styleable.ToggleButton_toggle_text_size,
				res.getDimension(R.dimen.common_title_size12)));
		setTextScaleRange(typedArray.getFloat(R.styleable.ToggleButton_toggle_text_scale_range, TEXT_SCALE_RANGE));
		String textOn = typedArray.getString(R.styleable.ToggleButton_toggle_text_on);
		String textOff = typedArray.getString(R.styleable.ToggleButton_toggle_text_off);
		typedArray.recycle();
		setButtonText(textOn, textOff);
		mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBgPaint.setColor(mUnClickColor);
		mBgPaint.setStyle(Paint.Style.FILL);
		
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(res.getColor(R.color.white));
		mCirclePaint.setStyle(Paint.Style.FILL);
		
		mTextViewPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextViewPaint.setColor(res.getColor(R.color.white));
		mTextViewPaint.setTextSize(mTextSize);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//开启动画
				if (isChecked) {
					closeCheck();
				} else {
					openCheck();
				}
			}
		});
		
	}
	
	/**
	 * A missing or empty attribute falls back to the string resource for that state.
	 */
	private void setButtonText(String textOn, String textOff) {
		if (textOn == null || textOn.equals("")) {
			setTextOn(res.getString(R.string.toggle_button_on));
		} else {
			setTextOn(textOn);
		}
		if (textOff == null || textOff.equals("")) {
			setTextOff(res.getString(R.string.toggle_button_off));
		} else {
			setTextOff(textOff);
		}
	}
	
	/**
	 * 切换状态
	 */
	public void toggle() {
		// Passes false for the callback, so toggling never notifies the listener, unlike
		// setChecked(boolean).
		setChecked(!isChecked, false);
	}
	
	/**
	 * 设置开关状态
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		setChecked(checked, true);
	}
	
	/**
	 * 设置开关状态
	 * @param checked
	 * @param isCallback 是否回调
	 */
	public void setChecked(boolean checked, boolean isCallback) {
		// Only a real change does anything; setting the current state again neither calls back nor
		// redraws. Either change also clears isAnima, so a click is accepted again afterwards.
		if (isChecked && !checked) {
			isAnima = false;
			isChecked = false;
			if (isCallback && mListener != null) {
				mListener.onCheckChanged(this, false);
			}
			invalidate();
		} else if (!isChecked && checked) {
			isAnima = false;
			isChecked = true;
			if (isCallback && mListener != null) {
				mListener.onCheckChanged(this, true);
			}
			invalidate();
		}
	}
	
	/**
	 * 状态改变回调
	 * @param checkedListener
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener checkedListener) {
		this.mListener = checkedListener;
	}
	
	/**
	 * 获取开关的状态
	 * @return 
	 */
	public boolean getChecked() {
		return isChecked;
	}
	
	/**
	 * 设置开关打开时文字
	 * @param textOn
	 */
	public void setTextOn(String textOn) {
		mTextOn = textOn;
	}
	
	/**
	 * 设置开关关闭时文字
	 * @param textOff
	 */
	public void setTextOff(String textOff) {
		mTextOff = textOff;
	}
	
	/**
	 * 设置开关文字大小
	 * @param textSize
	 */
	public void setToggleTextSize(float textSize) {
		mTextSize = textSize;
	}
	
	/**
	 * 设置打开开关时颜色
	 * @param clickColor
	 */
	public void setClickColor(int clickColor) {
		this.mClickColor = clickColor;
	}
	
	/**
	 * 关闭开关时颜色
	 * @param unClickColor
	 */
	public void setUnClickColor(int unClickColor) {
		this.mUnClickColor = unClickColor;
	}
	
	/**
	 * 设置白色圆与背景之间的边框宽度
	 * @param borderWidth
	 */
	public void setBorderWidth(float borderWidth) {
		this.mBorderWidth = borderWidth;
	}
	
	/**
	 * 设置动画时间
	 * @param animationTime
	 */
	public void setAnimationTime(int animationTime) {
		this.mAniamtionTime = animationTime;
	}
	
	/**
	 * 设置文字缩放范围
	 * @param textScaleRange
	 */
	public void setTextScaleRange(float textScaleRange) {
		this.mTextScaleRange = textScaleRange;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		Resources r = Resources.getSystem();
		// UNSPECIFIED and AT_MOST become an exact 50 dp width and 30 dp height at the system
		// display density (100 by 60 px at density 2); an EXACTLY spec passes through unchanged.
		super.onMeasure((widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) ? 
				MeasureSpec.makeMeasureSpec((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics()), MeasureSpec.EXACTLY) : widthMeasureSpec, 
				(heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) ? 
						MeasureSpec.makeMeasureSpec((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics()), MeasureSpec.EXACTLY) : heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: h 90 with no padding gives radius 45 and centre y 45. Note that the halving is
		// integer division.
		mRadius = (h - getPaddingTop() - getPaddingBottom()) / 2;
		mCentreY = getPaddingTop() + mRadius;
		mRectF.set(getPaddingLeft() + mRadius, getPaddingTop(), 
				w - getPaddingRight() - mRadius, getPaddingTop() + mRadius * 2);
		// Travel equals the distance between the two end-circle centres: width 100, height 60 and
		// no padding give radius 30, a track rectangle from 30 to 70 and a travel of 40.
		mMoveDistance = (w - getPaddingLeft()) - mRadius * 2 - getPaddingRight();
		
		// The text paint already has mTextSize from init, so these metrics match the drawn label;
		// subtracting the mean of ascent, which is negative, and descent from half the height
		// centres the text vertically.
		Paint.FontMetrics fontMetrics = mTextViewPaint.getFontMetrics();
		//计算baseLine
		mTextY = getHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
	}
	
	/**
	 * The track colour is picked from isChecked on every draw, and the knob offset is measured
	 * from the side of the current state: from the right centre when checked and from the left
	 * centre when not, so an mCurrentMove of 0 puts the knob fully on that side.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制开关状态
		if (getChecked()) {
			//画点击时状态
			mBgPaint.setColor(mClickColor);
			mCentreX = getPaddingLeft() + mRadius;
			canvas.drawCircle(mCentreX, mCentreY, mRadius, mBgPaint);
			mCentreX = (getWidth() - getPaddingRight()) - mRadius;
			canvas.drawCircle(mCentreX, mCentreY, mRadius, mBgPaint);
			canvas.drawRect(mRectF, mBgPaint);
			
			mCentreX = getWidth() - getPaddingRight() - mRadius;
			canvas.drawCircle(mCentreX - mCurrentMove, mCentreY, mRadius - mBorderWidth, mCirclePaint);
			// The on label sits on the left, opposite the knob. When TextSizeUtil.getTextSize
			// returns 1 it starts at the left circle's centre; otherwise it starts half a radius
			// from the left edge.
			if(TextSizeUtil.getTextSize(mTextOn) == 1){
				mTextX = getPaddingLeft() + mRadius;
			}else{
				mTextX = getPaddingLeft() + mRadius / 2;
			}
			canvas.drawText(mTextOn, mTextX, mTextY, mTextViewPaint);
		} else {
			//画未点击状态
			mBgPaint.setColor(mUnClickColor);
			mCentreX = getPaddingLeft() + mRadius;
			canvas.drawCircle(mCentreX, mCentreY, mRadius, mBgPaint);
			mCentreX = (getWidth() - getPaddingRight()) - mRadius;
			canvas.drawCircle(mCentreX, mCentreY, mRadius, mBgPaint);
			canvas.drawRect(mRectF, mBgPaint);
			
			//中间白色圆位置
			mCentreX = getPaddingLeft() + mRadius;
			canvas.drawCircle(mCentreX + mCurrentMove, mCentreY, mRadius - mBorderWidth, mCirclePaint);
			// The off label sits right of the knob. When TextSizeUtil.getTextSize returns 1 it
			// starts one text size plus one radius in from the right edge; otherwise it starts one
			// diameter from the left.
			if(TextSizeUtil.getTextSize(mTextOff) == 1){
				mTextX = getWidth() - getPaddingRight() - mTextViewPaint.getTextSize() - mRadius;
			}else{
				mTextX = getPaddingLeft() + mRadius * 2;
			}
			//绘制文字
			canvas.drawText(mTextOff, mTextX, mTextY, mTextViewPaint);
		}
	}
	
	/**
	 * 打开开关动画
	 */
	private void openCheck() {
		if (!isAnima) {
			isAnima = true;
			mBgPaint.setColor(mClickColor);
			// The value falls from 1 to 0, so mCurrentMove shrinks from the full travel to
			// nothing. isChecked and the callback change only on an update whose value is at least
			// 1, which in this range is the starting value. With isChecked true, onDraw measures
			// the offset back from the right, so the knob starts at the left end and finishes at
			// the right end.
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(mAniamtionTime);
			valueAnimator.start();
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					mCurrentMove = mMoveDistance * value;
					if (value >= 1.0F) {
						isAnima = false;
						isChecked = true;
						if (mListener != null) {
							mListener.onCheckChanged(ToggleButton.this, true);
						}
					}
					invalidate();
				}
			});
		}
	}
	
	/**
	 * 关闭开关动画
	 */
	private void closeCheck() {
		if (!isAnima) {
			isAnima = true;
			mBgPaint.setColor(mUnClickColor);
			// Mirrors openCheck: once isChecked turns false, the offset is measured from the left,
			// so the knob moves from the right end to the left end as the value falls to 0.
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0).setDuration(mAniamtionTime);
			valueAnimator.start();
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					mCurrentMove = mMoveDistance * value;
					if (value >= 1.0F) {
						isAnima = false;
						isChecked = false;
						if (mListener != null) {
							mListener.onCheckChanged(ToggleButton.this, false);
						}
					}
					invalidate();
				}
			});
		}
	}
	/**
	 * 开关状态改变监听接口
	 *
	 */
	public interface OnCheckedChangeListener {
		/**
		 * Receives this view and the new state, from setChecked(boolean) and from the click
		 * animations but never from toggle.
		 */
		public void onCheckChanged(View view, boolean isChecked);
	}
	
}
