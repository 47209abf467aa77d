package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for Baidu route search's indoor result: a type only, the stand-in search never gives one. */
public class IndoorRouteResult extends SearchResult {
}
