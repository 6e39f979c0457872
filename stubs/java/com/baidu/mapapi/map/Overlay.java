package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (the real SDK can't be had): something BaiduMap keeps
 * and MapView draws.
 */
public abstract class Overlay {
}
