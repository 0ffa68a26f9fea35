// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to apply to the map status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	private final MapStatus mStatus;
	private final float mZoomBy;

	MapStatusUpdate(MapStatus status, float zoomBy) {
		mStatus = status;
		mZoomBy = zoomBy;
	}

	/** The status after this change, with the zoom kept between min and max. */
	MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
		float zoom = current.zoom + mZoomBy;
		com.baidu.mapapi.model.LatLng target = current.target;
		if (mStatus != null) {
			if (mStatus.target != null) {
				target = mStatus.target;
			}
			if (!Float.isNaN(mStatus.zoom)) {
				zoom = mStatus.zoom;
			}
		}
		return new MapStatus(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
	}
}
