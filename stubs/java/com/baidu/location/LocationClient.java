/*
 * Stand-in for the Baidu location SDK's LocationClient. Once started it reports one fix to its
 * listeners on the main thread: the first place of the map stand-in's place table (PlaceTable),
 * with its city when the option asks for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        PlaceTable.Place here = PlaceTable.all().get(0);
        final BDLocation location = new BDLocation();
        if (option.isNeedAddress) {
            location.city = here.city;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    /** The one fix is all it reports, so there is nothing more to stop. */
    public void stop() {
    }
}
