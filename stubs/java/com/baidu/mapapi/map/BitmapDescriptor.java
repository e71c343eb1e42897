/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an image for the map, either a drawable
 * resource or a view (the view is kept, so its texts can be read).
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
