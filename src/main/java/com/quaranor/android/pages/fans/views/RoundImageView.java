package com.quaranor.android.pages.fans.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The community pages' round-cornered image (same as views.RoundImageView, under the name their
 * layouts use).
 */
public class RoundImageView extends com.quaranor.android.views.RoundImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
