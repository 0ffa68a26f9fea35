// Stand-in for the Baidu map SDK's DrivingRouteLine: a driving route from a start node to an end node.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine {
	private final RouteNode mStarting;
	private final RouteNode mTerminal;

	public DrivingRouteLine(RouteNode starting, RouteNode terminal) {
		mStarting = starting;
		mTerminal = terminal;
	}

	public RouteNode getStarting() {
		return mStarting;
	}

	public RouteNode getTerminal() {
		return mTerminal;
	}
}
