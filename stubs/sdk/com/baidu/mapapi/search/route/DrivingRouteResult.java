// Stand-in for the Baidu map SDK's DrivingRouteResult: the answer of a driving route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {
	private final List<DrivingRouteLine> mRouteLines = new ArrayList<DrivingRouteLine>();

	public DrivingRouteResult(ERRORNO error) {
		super(error);
	}

	public List<DrivingRouteLine> getRouteLines() {
		return mRouteLines;
	}

	/** Only an AMBIGUOUS_ROURE_ADDR answer carries suggestions; the stand-in never gives one. */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}
}
