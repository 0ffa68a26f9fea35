/*
 * Renders a vertical picker that lays every adapter item out as rows of height itemHeight shifted
 * by scrollY, and paints them three times with different paints under narrower clips, so the rows
 * near the centre take other colours. Touch moves change scrollY directly. On release, fling
 * starts a chain of handler messages that lowers distanceY at each step and issues short smooth
 * scrolls. When the speed, the remaining distance or the bounds end that chain,
 * scrollToRightPosition snaps to the nearest row. The geometry (textBaseY, contentHeight and the
 * centre rectangles) is recomputed in onMeasure and setAdapter, so drawing depends on a measured
 * view and a set adapter.
 */
package com.cysanix.lib_v2.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

import com.cysanix.lib_v2.R;
import com.cysanix.lib_v2.scroll.ScrollableView;
import com.cysanix.lib_v2.wheel.adapter.WheelAdapter;

/**
 * 滚轮控件，文字分三层绘制：
 * 第一层绘制全部区域，第二层裁剪到中间三行的区域，第三层裁剪到居中的一行，
 * 居中一行的上下各绘制一条分割线。
 */

public class WheelView extends ScrollableView{

	/** 
	 * 最大滚动速度
	 */
	static final public int MAX_SPEED = 10000;
	/** 
	 * 最小滚动速度
	 */
	static final public int MIN_SPEED = 2000;
	/** 
	 * 滚动的基本距离
	 */
	static final public int BASIC_STEP = 10;
	/** 
	 * 滚动的最小距离
	 */
	static final public int MIN_STEP = 1;
	/** 
	 * 停止滚动时的修正值
	 */
	static final public int STEP = 100;
	
	/** 
	 * 第一种颜色的画笔
	 */
	private Paint textPaintFirst;
	/** 
	 * 第二种颜色的派笔
	 */
	private Paint textPaintSecond;
	/** 
	 * 第三种颜色的派笔
	 */
	private Paint textPaintThird;
	
	/**
	 * 上下分割线
	 */
	private Paint linePaint ;
	/**
	 * Extra height added to textSize for each row; it sets the row pitch, not the stroke width of
	 * linePaint.
	 */
	private float lineSplitHeight;
	
	/** 
	 * 上下View滚动距离  
	 */
	private float scrollY;
	/** 
	 * 惯性滚动的剩余距离，每次动画递减
	 */
	private float distanceY;
	/** 
	 * 上一次手势事件的Y值
	 */
	private float lastEventY;
	/** 
	 * 速度的转换器 
	 */
	private VelocityTracker velocityTracker;
	/** 
	 * 脱离窗口时是否有未完成的惯性滚动
	 */
	private boolean flingPending;
	
	/** 
	 * 绘制字体时，字符串上基点距离控件上下部分的距离 
	 */
	private float textBaseY;
	
	/** 
	 * 绘制字体的尺寸 
	 */
	private float textSize;
	/** 
	 * 每一项的高度
	 * <code>ItemHeight</code> = <code>textSize</code> + <code>lineSplitHeight</code> 
	 */
	private float  itemHeight;
	
	/** 
	 * 居中的矩形范围 
	 */
	private float thirdRectTop;
	/**
	 * Bottom edge of the centre row. For itemHeight 40 in a 120 px view, the third rect spans 40
	 * to 80.
	 */
	private float thirdRectBottom;
	/**
	 * The second rect spans the centre row plus one row on each side, so 0 to 120 in the same
	 * example.
	 */
	private float secondRectTop;
	private float secondRectBottom;
	
	/** 
	 * 整个View的内容高度 
	 */
	private float contentHeight;
	/** 
	 * 中间项上下各显示的Item数目
	 * <p>
	 * 显示的Item数目 = offset * 2 + 1
	 */
	private int offset;
	
	/**
	 * Supplies the count, strings, values and maximum width. Drawing and geometry updates are
	 * skipped while it is null or empty.
	 */
	private WheelAdapter adapter;
	/** 
	 * 绘制的位置
	 */
	private int textGravity;
	
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(attrs);
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.wheel);
	    int textColorFirst = ta.getColor(R.styleable.wheel_textColorFirst,
	    		getResources().getColor(R.color.light_s_gray));
	    int textColorSecond = ta.getColor(R.styleable.wheel_textColorSecond,
	    		getResources().getColor(R.color.light_gray));
	    int textColorThird = ta.getColor(R.styleable.wheel_textColorThird,
	    		getResources().getColor(R.color.deep_gray));
	    this.textSize = ta.getDimension(R.styleable.wheel_textSize,
	    		getResources().getDimensionPixelSize(R.dimen.common_title_size18));
	    
	    int lineColor = ta.getColor(R.styleable.wheel_splitLineColor,
	    		getResources().getColor(R.color.split_line_gray));
	    this.lineSplitHeight = ta.getDimension(R.styleable.wheel_lineSplitHeight,
	    		getResources().getDimensionPixelSize(R.dimen.wheel_line_split_height));
	    
	    // Row pitch is derived once here. For example, a text size of 36 plus a split of 4 gives
	    // 40.
	    this.itemHeight = textSize + lineSplitHeight;
	    // 0 centres each string; any other value right-aligns the strings within a centred block
	    // as wide as the widest item (see computeTextX).
	    this.textGravity = ta.getInt(R.styleable.wheel_textGravity, 0);
	    // The default of 1 gives 1 × 2 + 1 = 3 visible rows.
	    this.offset = ta.getInt(R.styleable.wheel_offset, 1);
	    ta.recycle();
	    
	    textPaintFirst = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	    textPaintFirst.setTextSize(textSize);
	    textPaintFirst.setColor(textColorFirst);
	    
	    // Copies the first paint so that size and anti-aliasing are shared; only the colour
	    // differs between the three text paints.
	    textPaintSecond = new TextPaint(textPaintFirst);
	    textPaintSecond.setColor(textColorSecond);
	    
	    textPaintThird= new TextPaint(textPaintFirst);
	    textPaintThird.setColor(textColorThird);
	    
	    linePaint = new Paint();
	    linePaint.setColor(lineColor);
	}
	
	/**
	 * 设置中间项上下各显示的Item数目
	 * @param offset
	 */
	public void setOffset(int offset) {
		// Read only through getItemCount during onMeasure.
		this.offset = offset;
	}

	@Override
	protected void onInit(Context context) {
		super.onInit(context);
		setInterpolator(new DecelerateInterpolator());
		// The tracker is released on detach and obtained again on attach, so this instance lives
		// only until the first detach.
		velocityTracker = VelocityTracker.obtain();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Resumes a fling step that was queued when the view left the window.
		if (flingPending) {
			flingPending = false;
			animationHandler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Records whether a step was queued before removing it, so the handler does not keep
		// scrolling a detached view.
		flingPending = animationHandler.hasMessages(0);
		animationHandler.removeMessages(0);
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		super.onDetachedFromWindow();
	}
	
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		render();
		this.adapter.setWheelView(this);
		// Geometry uses the current measured height, which is 0 before the first measure;
		// onMeasure recomputes it later.
		computeTextBaseY();
		computeCenterRect();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter != null && adapter.getCount() > 0) {
			drawSplitLine(canvas);
			
			//渲染第一行
			canvas.save();
	        // The unclipped pass paints every row; the two clipped passes then overpaint only the
	        // rows inside secondRect and thirdRect.
	        drawText(canvas, textPaintFirst);
	        canvas.restore();
	        
	        //渲染第二行
	        canvas.save();
	        // The clip is set before drawText translates the canvas, so it stays fixed in view
	        // coordinates while the rows move.
	        Rect secondRect = new Rect(0, (int)secondRectTop, getMeasuredWidth(), (int)secondRectBottom);
	        canvas.clipRect(secondRect);
	        drawText(canvas, textPaintSecond);
	        canvas.restore();
	        
	        //渲染第三行
	        canvas.save();
	        Rect thirdRect = new Rect(0, (int)thirdRectTop, getMeasuredWidth(), (int)thirdRectBottom);
	        canvas.clipRect(thirdRect);
	        drawText(canvas, textPaintThird);
	        canvas.restore();
		}
	}
	
	private void drawSplitLine(Canvas canvas){
		// Draws the two split lines exactly on the top and bottom edges of the centre row.
		canvas.drawLine(0, thirdRectTop, getMeasuredWidth(), thirdRectTop, linePaint);
		canvas.drawLine(0, thirdRectBottom, getMeasuredWidth(), thirdRectBottom, linePaint);
	}
	
	private float getStringCenterPos(Paint paint, String text) {
		//获取字符串的声明矩形
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		int height = bounds.bottom - bounds.top;
		
		//获取字符串font的高度
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fontHeight = fm.bottom - fm.top;
		
		// Offset added to each string's baseline in drawText, computed from the string's own
		// bounds height and the paint's full font height (bottom minus top).
		return height/2 - (fm.bottom - (fontHeight - height)/2);
	}
	
	private void drawText(Canvas canvas, Paint paint) {
		float maxWidth = adapter.getMaxWidth(paint);

		int size = adapter.getCount();
		int width = getMeasuredWidth();
		// Every item is drawn, not just the visible ones. The cumulative translate puts item i at
		// textBaseY + scrollY + i × itemHeight, and the save/restore in onDraw undoes it.
		for (int i=0;i<size;i++) {
			String itemText = adapter.getItem(i);
			float textWidth = paint.measureText(itemText);
			
			float textX = computeTextX(maxWidth, width, textWidth);
			//getStringCenterPos确定文字在itemHeight的位置
			float textY = textBaseY + scrollY + getStringCenterPos(paint, itemText);
			
			canvas.drawText(itemText, textX, textY, paint);
			canvas.translate(0, itemHeight);
		}
	}
	
	/**
	 * 计算文字绘制的横向位置
	 * @param maxMaxWidth 文字最大的宽度
	 * @param width 绘制控件的宽度
	 * @param textWidth 文字的宽度
	 * @return
	 */
	private float computeTextX(float maxMaxWidth, int width, float textWidth) {
		// For a width of 200, a max width of 80, a text width of 50 and no padding: gravity 0
		// gives 75; otherwise 100 − 40 + 80 − 50 = 90.
		return textGravity == 0 ?
				width/2 - textWidth/2 + getPaddingLeft() - getPaddingRight() :
				width/2 - maxMaxWidth/2 + maxMaxWidth- textWidth + getPaddingLeft() - getPaddingRight();
	}
	
	/**
	 * 求出textBaseY的距离
	 */
	public void computeTextBaseY() {
		if (adapter != null && adapter.getCount() > 0) {
			int size = adapter.getCount();
			// For example, 10 items × 40 = 400. This value is the lower scroll limit in
			// makeSureScrollVisible and the upper bound on currY in fling.
			contentHeight = size * itemHeight;
			// With scrollY at 0, item 0 sits on the vertical centre line.
			textBaseY = getMeasuredHeight() / 2;
		}
	}
	
	/**
	 * 计算出居中矩形的范围
	 */
	private void computeCenterRect() {
		if (adapter != null && adapter.getCount() > 0) {
			// For a height of 120 and itemHeight 40, the top is 60 − 20 = 40.
			thirdRectTop = getMeasuredHeight()/2 - itemHeight/2;
			thirdRectBottom = thirdRectTop + itemHeight;
			
			secondRectTop = thirdRectTop - itemHeight;
			secondRectBottom = thirdRectBottom + itemHeight;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height comes from the row count alone and ignores the height spec; for example, 3 rows ×
		// 40 gives 120.
		int height = (int)(itemHeight * getItemCount());
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, height);
		
		computeTextBaseY();
		computeCenterRect();
	}
	
	private int getItemCount() {
		return offset * 2 + 1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		// Every event, including DOWN, is fed to the tracker so that the velocity read at release
		// covers the whole gesture.
		velocityTracker.addMovement(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			stopScroll();//停止自动滚动
			break;
		//Screen lost focus
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			//初始化速度的幅度
			distanceY = MAX_SPEED/STEP;
			fling();
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta against the previous event. lastEventY is updated after the switch for every
			// action, so DOWN seeds it.
			int dy = (int)(event.getY() - lastEventY);
			scrollY += dy;
			makeSureScrollVisible();
			render();
			break;
		}
		lastEventY = event.getY();
		// Always consumes the event, so the gesture stays with this view.
		return true;
	}
	
	//获取上下滚动的距离
	private int getCurrentY() {
		// Positive when the content has moved up, that is, when scrollY is negative.
		return (int)-scrollY;
	}
	
	//滚动文字的递减
	private Handler animationHandler = new Handler() {

		// Each message subtracts one step from distanceY and re-enters fling, which queues the
		// next message only while the scroll continues.
		@Override
		public void handleMessage(Message msg) {
			//设置递减的步长
			distanceY -= getStepDistance();
			fling();
		}
		
	};
	
	//手指离开后，滚动处理函数
	private void fling() {
		// Stops and snaps when |velocity| < 2000, distanceY has gone negative, currY ≤ −itemHeight
		// or currY ≥ contentHeight; otherwise it scrolls by distanceY in the direction opposite to
		// the sign of the y velocity.
		int currY = getCurrentY();
		//计算滚动的方向,向上滚动为负值
		int direction = getVelocityYProportion() > 0 ? -1: 1;
		
		//1.滑动速度太慢
		//2.超过的上下限
		if ((Math.abs(getVelocityY()) < MIN_SPEED) ||
				(distanceY < 0) ||
				(currY <= -itemHeight) ||
				(currY >= (contentHeight))) {
			//请停止滑动，向最近的位置滚动
			scrollToRightPosition();
		} else {
			//开始滚动
			smoothScrollBy(0, currY, 0, (int)(direction * distanceY), 50);
			// Queues the next step, which animationHandler turns into a smaller distance and
			// another fling call.
			animationHandler.sendEmptyMessage(0);
		}
	}
	
	//细节速度，返回竖直滚动的速度
	private float getVelocityY() {
		//像素-1s
		velocityTracker.computeCurrentVelocity(1000, MAX_SPEED);
		// Pixels per second, since the units are 1000, and capped at MAX_SPEED in magnitude.
		return velocityTracker.getYVelocity();
	}
	
	//细节速度，返回竖直的滚动速度比例
	private float getVelocityYProportion() {
		// Small speeds are raised to MIN_SPEED with their sign kept, so the ratio is at least 0.2
		// in magnitude. For example, 500 becomes 2000, giving 0.2, and −8000 gives −0.8.
		float velocityY = getVelocityY();
		if (Math.abs(velocityY) < MIN_SPEED) {
			velocityY = velocityY / Math.abs(velocityY) * MIN_SPEED;
		}
		return velocityY / MAX_SPEED;
	}
	
	//获取每次递减的距离
	private int getStepDistance() {
		// Faster flings shrink more slowly: a ratio of 0.5 gives ceil(5) = 5, and a ratio of 1
		// gives 0, which is raised to MIN_STEP.
		int distance = (int)Math.ceil(BASIC_STEP * (1 - Math.abs(getVelocityYProportion())));
		return distance < MIN_STEP ? MIN_STEP : distance;
	}
	
	//滚动到恰当的位置
	private void scrollToRightPosition() {
		//获取当前正在占用的index
		int currItemIndex = getCurrentItemIndex();
		//求出当前index距离视图顶部的距离
		int target = (int)getItemPosition(currItemIndex);
		
		// Animates over 250 from the current position to the snapped row's offset.
		smoothScrollTo(0, -(int)scrollY, 0, target, 250);
	}
	
	@Override
	public void doScrollTo(int x, int y) {
		// Stores the position it receives as scrollY and clamps it, as touch moves do.
		scrollY = y;
		makeSureScrollVisible();
	}
	
	private void makeSureScrollVisible() {
		// Keeps scrollY within [−contentHeight, itemHeight].
		if (scrollY > itemHeight) {//超过顶部
			scrollY = itemHeight;
		} else if (scrollY < -contentHeight) { //超过底部
			scrollY = -contentHeight;
		}
	}
	
	/**
	 * 获取当前Item 的Index
	 * @return
	 */
	public int getCurrentItemIndex() {
		// For scrollY −65 and itemHeight 40: 65 / 40 gives 1, and the remainder 25 is more than
		// 20, so the index is 2.
		if (scrollY > 0) return 0;
		int index = (int)(Math.abs(scrollY) / itemHeight);
		
		//求出被旋转的多余的部分一半则向上一个取值
		int remindY = (int)(Math.abs(scrollY) % itemHeight);
		if (remindY > itemHeight / 2) index++;
		
		// Clamped to the last item, because scrollY may reach −contentHeight, which is one row
		// past the end.
		if (index > adapter.getCount() -1) {
			index = adapter.getCount() - 1;
		}
		return index;
	}
	
	/**
	 * 获取当前占用的Item
	 * @return
	 */
	public String getCurrentItemString() {
		return adapter.getItem(getCurrentItemIndex());
	}
	
	public int getCurrentValue() {
		return adapter.getValue(getCurrentItemIndex());
	}
	
	//求出每一item距离View顶部的距离
	private float getItemPosition(int index) {
		// For example, index 3 at 40 per row gives 120.
		return index * itemHeight;
	}
	
	//将index选择到指定的选择框中
	public void select(int index) {
		// The negative offset brings the item onto the centre line; for example, index 3 gives
		// scrollY −120.
		scrollY = -getItemPosition(index);
		render();
	}
	
	//自己确定应该选中的项
	public void setCurrentValue(int value) {
		// The adapter maps the value to its row index.
		int index = adapter.getValueIndex(value);
		select(index);
	}
	
	public void setStartValue(int start) {
		// The adapter is notified after its start value changes.
		adapter.setStartValue(start);
		adapter.notifyChanged();
	}
}
