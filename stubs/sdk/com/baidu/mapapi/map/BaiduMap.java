// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, markers and info window of a placeholder MapView
// and reports status changes, load and marker clicks to the app's listeners on the main looper.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MAX_ZOOM = 21;
	private static final float MIN_ZOOM = 3;

	private final MapView mView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	final List<Marker> mMarkers = new ArrayList<Marker>();
	InfoWindow mInfoWindow;
	Point mCompassPosition;
	OnMarkerClickListener mMarkerClickListener;
	private OnMapStatusChangeListener mStatusListener;

	BaiduMap(MapView view) {
		mView = view;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** The placeholder has no location layer: the flag is ignored. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The placeholder has no traffic layer: the flag is ignored. */
	public void setTrafficEnabled(boolean enabled) {
	}

	public void setCompassPosition(Point position) {
		mCompassPosition = position;
		mView.invalidate();
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		int i = 0;
		while (i < mMarkers.size() && mMarkers.get(i).mZIndex <= marker.mZIndex) {
			i++;
		}
		mMarkers.add(i, marker);
		mView.invalidate();
		return marker;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
		mView.showInfoView(infoWindow.mView);
	}

	public void hideInfoWindow() {
		mInfoWindow = null;
		mView.showInfoView(null);
	}

	/** The placeholder is ready at once: the callback comes on the next turn of the main looper. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** Applies the change at once; the listener hears start, change and finish afterwards. */
	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.applyTo(mStatus, MIN_ZOOM, MAX_ZOOM);
		mView.invalidate();
		mView.requestLayout();
		final MapStatus status = mStatus;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusListener != null) {
					mStatusListener.onMapStatusChangeStart(status);
					mStatusListener.onMapStatusChange(status);
					mStatusListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mStatusListener = null;
		mMarkerClickListener = null;
		mMarkers.clear();
		mInfoWindow = null;
	}
}
