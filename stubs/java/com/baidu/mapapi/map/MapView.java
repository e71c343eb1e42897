/*
 * Stand-in for the Baidu map SDK's MapView. No map tiles: a plain view. A tap reports the tapped
 * point, placed by a simple Mercator scale around the map centre, to the map click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    // At zoom z one pixel spans 360 / (256 * 2^z) degrees of longitude, and cos(lat) times that of
    // latitude.
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, map.getMapStatus().zoom));
    }

    private double cosLat() {
        return Math.cos(Math.toRadians(map.getMapStatus().target.latitude));
    }

    private LatLng pointAt(float x, float y) {
        LatLng t = map.getMapStatus().target;
        return new LatLng(t.latitude - (y - getHeight() / 2f) * degreesPerPixel() * cosLat(),
                t.longitude + (x - getWidth() / 2f) * degreesPerPixel());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(pointAt(event.getX(), event.getY()));
            performClick();
        }
        return true;
    }
}
