// Stand-in for the Baidu map SDK's Marker: a point drawn on the placeholder map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	final LatLng mPosition;
	final BitmapDescriptor mIcon;
	final int mZIndex;

	Marker(MarkerOptions options) {
		mPosition = options.mPosition;
		mIcon = options.mIcon;
		mZIndex = options.mZIndex;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
