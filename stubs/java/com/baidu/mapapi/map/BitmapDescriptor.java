/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an image for the map, either a drawable
 * resource or a view drawn into a bitmap (the view is kept too, so its texts can be read).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
    private final int resourceId;
    private final View view;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, View view, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.view = view;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 for one made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    public View getView() {
        return view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
