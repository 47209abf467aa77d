package com.baidu.mapapi.search.core;

/** Stand-in for Baidu search's result base: its error code. */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
