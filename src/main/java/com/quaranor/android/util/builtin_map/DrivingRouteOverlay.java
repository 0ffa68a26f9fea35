/*
 * Places markers on a BaiduMap at the start and end nodes of a driving route: build it with the
 * map, hand the route to setData, then call addToMap.
 */
package com.quaranor.android.util.builtin_map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线覆盖物: 在地图上标出一条驾车路线的起点和终点
 */
public class DrivingRouteOverlay {
	private BaiduMap mBaiduMap;
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		this.mRouteLine = routeLine;
	}

	/**
	 * 添加到地图
	 */
	public void addToMap() {
		if (mBaiduMap == null || mRouteLine == null) {
			return;
		}
		addNode(mRouteLine.getStarting());
		addNode(mRouteLine.getTerminal());
	}

	private void addNode(RouteNode node) {
		// A node without a location is skipped, so a route may end up with one marker or none.
		if (node != null && node.getLocation() != null) {
			mBaiduMap.addOverlay(new MarkerOptions().position(node.getLocation()).zIndex(10));
		}
	}
}
