package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's result base (the real SDK can't be had): the error state of
 * a search answered by the GeoCoder stand-in.
 */
public class SearchResult {

	/**
	 * Only three of the SDK's ERRORNO values exist here.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
