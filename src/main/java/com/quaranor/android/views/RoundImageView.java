/*
 * Each draw clips the canvas to a rounded rectangle the size of the view and lets ImageView draw
 * inside it; the radii come from XML attributes or the setters, which trigger a redraw.
 */
package com.quaranor.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quaranor.android.R;

/**
 * An ImageView drawn with rounded corners (corner radii roundWidth x roundHeight, in px).
 */
public class RoundImageView extends ImageView {

	private int mRoundWidth = 5;
	private int mRoundHeight = 5;
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
			// An absent attribute keeps the 5 px default.
			mRoundWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_roundWidth, mRoundWidth);
			mRoundHeight = a.getDimensionPixelSize(R.styleable.RoundImageView_roundHeight, mRoundHeight);
			a.recycle();
		}
	}

	public void setmRoundWidth(int roundWidth) {
		mRoundWidth = roundWidth;
		invalidate();
	}

	public void setmRoundHeight(int roundHeight) {
		mRoundHeight = roundHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		// The path and rect are reused on every draw, so the old outline is cleared first;
		// otherwise outlines from earlier sizes would pile up in the clip.
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRoundWidth, mRoundHeight, Path.Direction.CW);
		// Saving before clipping and restoring afterwards keeps the clip from affecting anything
		// drawn after this view's content.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
