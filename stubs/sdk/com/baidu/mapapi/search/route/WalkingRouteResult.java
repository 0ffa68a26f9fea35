// Stand-in for the Baidu map SDK's WalkingRouteResult: the answer of a walking route search (the stand-in never searches these).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
