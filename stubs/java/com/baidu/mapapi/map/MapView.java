/*
 * Stand-in for the Baidu map SDK's MapView. No map tiles: a plain view that fills itself with one
 * colour and draws its map's markers as dots, its circles, and the info window, placed by a simple
 * Mercator scale around the map centre. A tap reports the tapped point to the map click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;
    private boolean destroyed;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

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
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    // At zoom z one pixel spans 360 / (256 * 2^z) degrees of longitude, and cos(lat) times that of
    // latitude.
    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, map.getMapStatus().zoom));
    }

    private double cosLat() {
        return Math.cos(Math.toRadians(map.getMapStatus().target.latitude));
    }

    private float x(LatLng p) {
        return getWidth() / 2f + (float) ((p.longitude - map.getMapStatus().target.longitude) / degreesPerPixel());
    }

    private float y(LatLng p) {
        return getHeight() / 2f - (float) ((p.latitude - map.getMapStatus().target.latitude) / (degreesPerPixel() * cosLat()));
    }

    private LatLng pointAt(float x, float y) {
        LatLng t = map.getMapStatus().target;
        return new LatLng(t.latitude - (y - getHeight() / 2f) * degreesPerPixel() * cosLat(),
                t.longitude + (x - getWidth() / 2f) * degreesPerPixel());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF4A5D3A : 0xFFF2EFE9);
        float density = getResources().getDisplayMetrics().density;
        double metresPerPixel = 111320 * degreesPerPixel() * cosLat();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).getPosition();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawCircle(x(p), y(p), 8 * density, paint);
            } else if (overlay.getOptions() instanceof CircleOptions) {
                CircleOptions c = (CircleOptions) overlay.getOptions();
                float r = (float) (c.getRadius() / metresPerPixel);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.getFillColor());
                canvas.drawCircle(x(c.getCenter()), y(c.getCenter()), r, paint);
                if (c.getStroke() != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(c.getStroke().strokeWidth);
                    paint.setColor(c.getStroke().color);
                    canvas.drawCircle(x(c.getCenter()), y(c.getCenter()), r, paint);
                }
            }
        }
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.getBitmapDescriptor() != null && window.getBitmapDescriptor().getBitmap() != null) {
            Bitmap b = window.getBitmapDescriptor().getBitmap();
            LatLng p = window.getPosition();
            canvas.drawBitmap(b, x(p) - b.getWidth() / 2f, y(p) + window.getYOffset() - b.getHeight(), null);
        }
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
