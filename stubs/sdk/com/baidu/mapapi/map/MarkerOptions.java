// Stand-in for the Baidu map SDK's MarkerOptions: what a marker added to the map looks like.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
	LatLng mPosition;
	BitmapDescriptor mIcon;
	int mZIndex;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	/** The placeholder map never drags markers; the flag is ignored. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}
}
