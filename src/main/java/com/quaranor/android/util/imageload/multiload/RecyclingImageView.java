package com.quaranor.android.util.imageload.multiload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a RecyclingBitmapDrawable when it shows it and when it lets go of it
 * (new drawable, detached from the window).
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Lets go of a recycling bitmap; other drawables stay for a later re-attach.
		if (getDrawable() instanceof RecyclingBitmapDrawable) {
			setImageDrawable(null);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		final Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}

	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
		} else if (drawable instanceof LayerDrawable) {
			// The fade-in TransitionDrawable holds the new drawable as a layer.
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
				notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
			}
		}
	}
}
