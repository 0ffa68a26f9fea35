// Stand-in for the Baidu map SDK's SuggestAddrInfo: address suggestions of an ambiguous route search (none offline).
package com.baidu.mapapi.search.route;

public class SuggestAddrInfo {
}
