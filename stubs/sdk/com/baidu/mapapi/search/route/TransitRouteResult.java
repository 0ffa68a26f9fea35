// Stand-in for the Baidu map SDK's TransitRouteResult: the answer of a transit route search (the stand-in never searches these).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
