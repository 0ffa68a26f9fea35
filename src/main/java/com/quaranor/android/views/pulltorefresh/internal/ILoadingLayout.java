/*
 * Declares the setters a loading indicator offers for its pull, release, refreshing and
 * last-updated labels, its loading image and its text typeface.
 */
package com.quaranor.android.views.pulltorefresh.internal;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

  public void setLastUpdatedLabel(CharSequence label);

  public void setLoadingDrawable(Drawable imageDrawable);

  public void setPullLabel(CharSequence label);

  public void setRefreshingLabel(CharSequence label);

  public void setReleaseLabel(CharSequence label);

  public void setTextTypeface(Typeface tf);

}
