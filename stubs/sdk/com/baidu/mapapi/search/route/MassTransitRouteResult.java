// Stand-in for the Baidu map SDK's MassTransitRouteResult: the answer of a mass-transit route search (the stand-in never searches these).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
