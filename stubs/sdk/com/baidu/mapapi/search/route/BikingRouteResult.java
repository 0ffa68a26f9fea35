// Stand-in for the Baidu map SDK's BikingRouteResult: the answer of a biking route search (the stand-in never searches these).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
