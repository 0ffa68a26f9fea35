/*
 * Builds a title bar in code from three TextViews: a left and a right action that fill the bar's
 * height at its edges, and a title centred over it. The constructor first applies built-in
 * defaults for text size, colour, padding and background. It then lets the commonTopView
 * attributes override texts, colours, sizes, paddings and drawables, and the setters change the
 * actions and the title afterwards.
 */
package com.cysanix.lib_v2.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysanix.lib_v2.R;

/**
 * Title bar of the fragment pages: a left action (back arrow by default), a centred title and a
 * right action (text and/or image). Texts, colours, sizes and images can come from the
 * commonTopView attributes.
 */
public class CommonTopView extends RelativeLayout {

	private TextView mLeftView;
	private TextView mTitleView;
	private TextView mRightView;

	public CommonTopView(Context context) {
		this(context, null);
	}

	public CommonTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10dp in pixels, used as the actions' left and right padding until an attribute margin
		// replaces it; at density 2 it is 20px.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		mLeftView = addAction(context, R.id.topview_left_view, ALIGN_PARENT_LEFT, margin);
		mRightView = addAction(context, R.id.topview_right_view, ALIGN_PARENT_RIGHT, margin);
		mTitleView = new TextView(context);
		mTitleView.setSingleLine(true);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setTextColor(getResources().getColor(R.color.white));
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(mTitleView, titleParams);
		// The super constructor has already applied any background from XML, so the default colour
		// only fills in when none was given.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.orange_ff7214));
		}

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.commonTopView);
		Drawable left = a.getDrawable(R.styleable.commonTopView_leftDrawable);
		// Without a leftDrawable attribute, the left action shows common_title_fanhui_selector.
		setDrawable(mLeftView, left != null ? left : getResources().getDrawable(R.drawable.common_title_fanhui_selector));
		setDrawable(mRightView, a.getDrawable(R.styleable.commonTopView_rightDrawable));
		styleText(mLeftView, a, R.styleable.commonTopView_leftText, R.styleable.commonTopView_leftTextColor,
				R.styleable.commonTopView_leftTextSize, R.styleable.commonTopView_leftTextMargin);
		styleText(mRightView, a, R.styleable.commonTopView_rightText, R.styleable.commonTopView_rightTextColor,
				R.styleable.commonTopView_rightTextSize, R.styleable.commonTopView_rightTextMargin);
		// The title passes -1 as its margin index, so its padding never comes from attributes.
		styleText(mTitleView, a, R.styleable.commonTopView_topTitle, R.styleable.commonTopView_titleColor,
				R.styleable.commonTopView_titleTextSize, -1);
		// Every attribute is read before this point; the TypedArray must not be used after
		// recycling.
		a.recycle();
	}

	private TextView addAction(Context context, int id, int align, int margin) {
		TextView view = new TextView(context);
		view.setId(id);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(getResources().getColor(R.color.white));
		view.setPadding(margin, 0, margin, 0);
		// A MATCH_PARENT height makes the action as tall as the bar, and the centred gravity keeps
		// its content in the middle.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(align);
		params.addRule(CENTER_VERTICAL);
		addView(view, params);
		return view;
	}

	private static void styleText(TextView view, TypedArray a, int textIndex, int colorIndex, int sizeIndex, int marginIndex) {
		CharSequence text = a.getText(textIndex);
		if (text != null) {
			view.setText(text);
		}
		ColorStateList color = a.getColorStateList(colorIndex);
		if (color != null) {
			view.setTextColor(color);
		}
		if (a.hasValue(sizeIndex)) {
			// Sizes are read as pixel dimensions, so they are set in COMPLEX_UNIT_PX to avoid
			// scaling them a second time.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(sizeIndex, 0));
		}
		if (marginIndex >= 0 && a.hasValue(marginIndex)) {
			int margin = a.getDimensionPixelSize(marginIndex, 0);
			// An attribute margin becomes horizontal padding and replaces the 10dp default;
			// vertical padding is reset to 0.
			view.setPadding(margin, 0, margin, 0);
		}
	}

	private static void setDrawable(TextView view, Drawable drawable) {
		// The drawable goes on the left of the text at its intrinsic size; null removes any
		// drawable.
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setLeftAction(View.OnClickListener listener) {
		mLeftView.setOnClickListener(listener);
	}

	public void setRightAction(View.OnClickListener listener) {
		mRightView.setOnClickListener(listener);
	}

	public void setRightDrawable(int resId) {
		// Resource id 0 clears the right image.
		setDrawable(mRightView, resId == 0 ? null : getResources().getDrawable(resId));
	}

	/**
	 * A disabled right action is dimmed and takes no clicks.
	 */
	public void setRightEnabled(boolean enabled) {
		mRightView.setEnabled(enabled);
		mRightView.setAlpha(enabled ? 1f : 0.4f);
	}

	public void setAppTitle(String title) {
		mTitleView.setText(title);
	}

	public void setAppTitle(int resId) {
		mTitleView.setText(resId);
	}
}
