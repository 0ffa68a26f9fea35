// Stand-in for the Baidu map SDK's IndoorRouteResult: the answer of a indoor route search (the stand-in never searches these).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
