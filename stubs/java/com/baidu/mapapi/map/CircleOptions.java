/*
 * Stand-in for the Baidu map SDK's CircleOptions: centre and radius in metres.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Fill colour and stroke are dropped here, whereas Baidu's CircleOptions keeps both.
     */
    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }
}
