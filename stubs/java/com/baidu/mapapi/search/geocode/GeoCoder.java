/*
 * Stand-in for the Baidu search SDK's GeoCoder. It answers from the stand-in's place table
 * (PlaceTable): geocode finds a place in the asked city by name or address, else "not found";
 * reverseGeoCode gives the nearest place's address. Results reach the listener on the main thread,
 * after the call returns.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void geocode(GeoCodeOption option) {
        PlaceTable.Place place = PlaceTable.find(option.city, option.address);
        final GeoCodeResult result;
        if (place == null) {
            result = new GeoCodeResult(null, option.address);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result = new GeoCodeResult(place.location, place.address);
        }
        final OnGetGeoCoderResultListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onGetGeoCodeResult(result);
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        PlaceTable.Place place = PlaceTable.nearest(option.location);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, place.address);
        final OnGetGeoCoderResultListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
