/*
 * Stand-in for the Baidu map SDK's OverlayOptions: what the app asks BaiduMap.addOverlay to draw.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
