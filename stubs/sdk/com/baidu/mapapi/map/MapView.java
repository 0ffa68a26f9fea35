// Stand-in for the Baidu map SDK's MapView: shows a plain placeholder (a solid colour with a short text),
// the markers as icons at their place around the centre, and the info window above its point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private View mInfoView;
	private boolean mShowZoomControls = true;
	private boolean mShowScaleControl = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		setBackgroundColor(0xFFE6E2D6);
		mPaint.setTextSize(14 * mDensity);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mShowZoomControls = show;
		invalidate();
	}

	public void showScaleControl(boolean show) {
		mShowScaleControl = show;
		invalidate();
	}

	/** Nothing renders in the background, so there is nothing to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.destroy();
		showInfoView(null);
	}

	/** Saves the centre and zoom under "mapview_*" keys. */
	public void onSaveInstanceState(Bundle outState) {
		MapStatus status = mMap.getMapStatus();
		outState.putDouble("mapview_lat", status.target.latitude);
		outState.putDouble("mapview_lng", status.target.longitude);
		outState.putFloat("mapview_zoom", status.zoom);
	}

	void showInfoView(View view) {
		if (mInfoView != null) {
			removeView(mInfoView);
		}
		mInfoView = view;
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Screen place of a point: plain scaling around the centre (256 px per 360 degrees at zoom 0). */
	private float[] project(LatLng point) {
		MapStatus status = mMap.getMapStatus();
		double scale = 256 * Math.pow(2, status.zoom) / 360.0 * mDensity / 2;
		return new float[] {
				(float) (getWidth() / 2 + (point.longitude - status.target.longitude) * scale),
				(float) (getHeight() / 2 - (point.latitude - status.target.latitude) * scale) };
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow window = mMap.mInfoWindow;
		if (mInfoView != null && window != null && window.mPosition != null) {
			float[] p = project(window.mPosition);
			int w = mInfoView.getMeasuredWidth();
			int h = mInfoView.getMeasuredHeight();
			int x = (int) p[0] - w / 2;
			int y = (int) p[1] + window.mYOffset - h;
			mInfoView.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MapStatus status = mMap.getMapStatus();
		mPaint.setColor(Color.DKGRAY);
		float line = 18 * mDensity;
		canvas.drawText("地图 " + String.format("%.4f, %.4f", status.target.latitude, status.target.longitude),
				8 * mDensity, line, mPaint);
		// Unlike the Baidu map, which draws zoom buttons and a scale bar, this stub draws only the
		// zoom level as text, shown while either control is on.
		if (mShowScaleControl || mShowZoomControls) {
			canvas.drawText("zoom " + status.zoom, 8 * mDensity, getHeight() - 8 * mDensity, mPaint);
		}
		if (mMap.mCompassPosition != null) {
			canvas.drawText("N", mMap.mCompassPosition.x, mMap.mCompassPosition.y, mPaint);
		}
		for (Marker marker : mMap.mMarkers) {
			float[] p = project(marker.mPosition);
			Drawable icon = marker.mIcon == null ? null : getResources().getDrawable(marker.mIcon.mResId);
			if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
				int w = icon.getIntrinsicWidth();
				int h = icon.getIntrinsicHeight();
				icon.setBounds((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
				icon.draw(canvas);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(p[0], p[1], 6 * mDensity, mPaint);
			}
		}
	}

	/** A tap near a marker goes to the marker click listener. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike the Baidu map, which pans and zooms on drags and pinches, this stub moves nothing
		// on a gesture. Only a finger lift near a marker does anything, and every touch is
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_UP && mMap.mMarkerClickListener != null) {
			float slop = 24 * mDensity;
			for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
				Marker marker = mMap.mMarkers.get(i);
				float[] p = project(marker.mPosition);
				if (Math.abs(event.getX() - p[0]) < slop && event.getY() > p[1] - 2 * slop && event.getY() < p[1] + slop / 2) {
					mMap.mMarkerClickListener.onMarkerClick(marker);
					break;
				}
			}
		}
		return true;
	}
}
