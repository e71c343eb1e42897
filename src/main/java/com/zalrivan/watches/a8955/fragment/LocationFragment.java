/*
 * Fragment that shows a Baidu map with its zoom buttons hidden and frees the MapView when the
 * fragment is destroyed. The map SDK must already be initialized, which the application's onCreate
 * does.
 */
package com.zalrivan.watches.a8955.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.base.BaseFragment;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

public class LocationFragment extends BaseFragment {

    private View view;

    private MapView locationMV = null;
    private BaiduMap bMap;

    /**
     * An instance method, so a caller needs an existing fragment to get a new one.
     */
    public LocationFragment newInstance() {
        return new LocationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and kept; the MapView and map are looked up again on each
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_location, null);
        }
        locationMV = (MapView) view.findViewById(R.id.location_MV);
        bMap = locationMV.getMap();

        //隐藏缩放按钮
        locationMV.showZoomControls(false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is looked up in onCreateView, so it is null if no view was ever made.
        if (locationMV != null) {
            locationMV.onDestroy();
        }
    }


}
