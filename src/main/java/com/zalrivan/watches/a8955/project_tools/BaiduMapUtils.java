/*
 * Converts a GPS (WGS-84) position to Baidu's BD-09 frame, and hides the logo images a Baidu
 * MapView lays over its map. gpsToBaiduCoordinate adds the GCJ-02 offset only when outOfChina puts
 * the point inside its box. It takes raw offsets from transformLat and transformLng and scales
 * them into degrees with the ellipsoid constants. It then always applies the BD-09 polar shift.
 */
package com.zalrivan.watches.a8955.project_tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * Coordinate conversion for the Baidu map, and hiding its logo.
 */
public class BaiduMapUtils {
    private static final double A = 6378245.0;                 // Krasovsky 1940 semi-major axis
    private static final double EE = 0.00669342162296594323;   // its eccentricity squared
    /**
     * Angular frequency used by the small BD-09 wobble terms below.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GPS (WGS-84) to Baidu (BD-09): first to GCJ-02 (the offset applies inside China only), then the
     * BD-09 shift.
     */
    public static LatLng gpsToBaiduCoordinate(LatLng gps) {
        double lat = gps.latitude;
        double lng = gps.longitude;
        if (!outOfChina(lat, lng)) {
            // Both polynomials are evaluated relative to longitude 105, latitude 35, so x and y
            // stay small across the box.
            double dLat = transformLat(lng - 105.0, lat - 35.0);
            double dLng = transformLng(lng - 105.0, lat - 35.0);
            double radLat = lat / 180.0 * Math.PI;
            double magic = Math.sin(radLat);
            magic = 1 - EE * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // Divides by the meridian radius of curvature, A(1-EE)/(1-EE·sin²φ)^1.5, times π/180,
            // turning the offset into degrees of latitude.
            dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
            // Same for longitude, using the radius of the parallel at this latitude,
            // A/sqrt(magic)·cos φ.
            dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
            lat += dLat;
            lng += dLng;
        }
        // BD-09 treats (lng, lat) as a polar vector and nudges its length and angle slightly. It
        // then adds 0.0065 to longitude and 0.006 to latitude; LatLng takes latitude first.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static boolean outOfChina(double lat, double lng) {
        // A rectangle, not the border, so some points outside China also get the offset.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** Hides the logo image the map view lays over its map (every ImageView child after the map itself). */
    public static void removeBaiduMapIcon(MapView mapView) {
        View view = mapView;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Starting at 1 skips child 0, so the map surface itself stays visible.
            for (int i = 1; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ImageView) {
                    group.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }
}
