/*
 * Stand-in for the Baidu map SDK's Overlay: one thing drawn on a BaiduMap, with the options it was
 * added with.
 */
package com.baidu.mapapi.map;

public class Overlay {
    private final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }
}
