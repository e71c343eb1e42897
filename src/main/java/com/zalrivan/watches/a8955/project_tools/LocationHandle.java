/*
 * Places a watch's reported position on a Baidu map with a marker and a popup that shows address,
 * time, battery, charging, power and positioning mode. The constructor inflates the popup layout
 * once and keeps its views, and registers this object as the GeoCoder's listener. location() sets
 * desLatLng, starts a reverse geocode, redraws the marker and fills the popup. The address comes
 * back later in onGetReverseGeoCodeResult, which uses the same desLatLng and then shows the popup
 * as an InfoWindow. desLatLng and desAddress carry state from the location call to that callback.
 */
package com.zalrivan.watches.a8955.project_tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.bean.main.GetDeviceStatus;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationHandle implements OnGetGeoCoderResultListener{
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private GeoCoder mSearch = null;

    private BitmapDescriptor baiduBitmapDescriptor=null;
    private LocationClient mLocClient;
    private String desAddress="";

    private Context context;

    private View popInflater;
    private TextView locpopAddressTV;
    private TextView onlineTV;
    private TextView locPopTimeTV;
    private ImageView electricityIV;
    private ImageView chargingIV;
    private ImageView locPopMonitorIV;
    private LatLng desLatLng;
    private Marker desMarker;
    private InfoWindow desInfoWindow;

    private InfoWindow.OnInfoWindowClickListener infoWindowListener=new InfoWindow.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick() {

        }
    };

    public LocationHandle(Context context,MapView mapView){
        this.context=context;
        this.mapView=mapView;

        // One popup view is reused for every location; each InfoWindow is made from a bitmap of
        // it, so text changes appear only when a new InfoWindow is built.
        popInflater= LayoutInflater.from(context).inflate(R.layout.markerpop,null);
        locpopAddressTV= (TextView) popInflater.findViewById(R.id.loc_pop_address_TV);
        locPopTimeTV= (TextView) popInflater.findViewById(R.id.loc_pop_time_TV);
        electricityIV= (ImageView) popInflater.findViewById(R.id.electricity_IV);
        chargingIV= (ImageView) popInflater.findViewById(R.id.charging_IV);
        onlineTV= (TextView) popInflater.findViewById(R.id.online_TV);
        locPopMonitorIV= (ImageView) popInflater.findViewById(R.id.loc_pop_monitor_IV);

        mLocClient = new LocationClient(context.getApplicationContext());

        mBaiduMap = mapView.getMap();

        //初始化地理编码信息
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        baiduBitmapDescriptor= BitmapDescriptorFactory.fromResource(R.drawable.ic_maps_indicator_search_position);

    }


    public void location(GetDeviceStatus.DataBean.DeviceInfosBean deviceInfo){
        String latStr = deviceInfo.getLat();
        String lngStr = deviceInfo.getLng();
        double latDouble,lngDouble;
        // Only the latitude string is checked; an empty or null latitude shows an error toast and
        // leaves the map unchanged.
        if (null != latStr && !"".equals(latStr)) {
            // If the latitude contains a "b", the first character of both strings is dropped and
            // the numbers are used as they are; otherwise they pass through
            // BaiduMapUtils.gpsToBaiduCoordinate.
            if (latStr.indexOf("b") != -1) {
                latStr = latStr.substring(1);
                lngStr = lngStr.substring(1);
                latDouble = Double.valueOf(latStr);
                lngDouble = Double.valueOf(lngStr);
                desLatLng = new LatLng(latDouble, lngDouble);
            } else {
                latDouble = Double.valueOf(latStr);
                lngDouble = Double.valueOf(lngStr);
                desLatLng = new LatLng(latDouble, lngDouble);
                desLatLng = BaiduMapUtils.gpsToBaiduCoordinate(desLatLng);
            }

            // Asynchronous: the address arrives in onGetReverseGeoCodeResult, which reads the
            // desLatLng set above.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));

            // Clearing first removes the earlier marker, so at most one device marker is added
            // here.
            mBaiduMap.clear();
            OverlayOptions oOptions = new MarkerOptions().position(desLatLng).icon(baiduBitmapDescriptor);
            desMarker = (Marker) mBaiduMap.addOverlay(oOptions);
            updatePop(deviceInfo);

            // The map animates to centre on the point, then its zoom is set to 17.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(desLatLng), 1);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17f));
        }else{
            ToastUtils.showToast(context,"坐标有误,无法定位!",Toast.LENGTH_SHORT);
        }
    }

    private void updatePop(GetDeviceStatus.DataBean.DeviceInfosBean deviceInfo){
        // Model "0" gets the gps icon, "1" the lbs icon, and any other value the wifi icon.
        switch (deviceInfo.getModel()){
            case "0":
                locPopMonitorIV.setBackgroundResource(R.drawable.loc_pop_gps);
                break;
            case "1":
                locPopMonitorIV.setBackgroundResource(R.drawable.loc_pop_lbs);
                break;
            default:
                locPopMonitorIV.setBackgroundResource(R.drawable.loc_pop_wifi);
                break;
        }


        // Online values "1" and "2" give one power label; anything else gives the other.
        if(deviceInfo.getOnline().equals("1")||deviceInfo.getOnline().equals("2"))
            onlineTV.setText("开机");
        else
            onlineTV.setText("关机");

        // This is still the address from the previous reverse geocode, or empty the first time;
        // the callback replaces it.
        locpopAddressTV.setText(desAddress);
        locPopTimeTV.setText(deviceInfo.getLoc_time());

        String vtg = deviceInfo.getVtg();
        // A null or non-numeric voltage throws here, out of location().
        float vtgF = Float.valueOf(vtg);
        String hundredPercent = "4.30", zeroPercent = "3.44";
        float value1 = Float.valueOf(hundredPercent), value2 = Float.valueOf(zeroPercent);

        // Maps 3.44V to 0 and 4.30V to 1; for example, 3.87V gives 0.43 / 0.86 = 0.5.
        double valueResult = (vtgF - 3.44) / (value1 - value2);

        // A point, whatever the phone's language, so that Double.valueOf reads it back.
        DecimalFormat df = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
        String resultStr = df.format(valueResult);
        Double resultD = Double.valueOf(resultStr);
        // For 0.5 the text is ".50", read back as 0.5, and floor(50.0) gives 50.
        int percentNum = (int) (Math.floor(resultD * 100));

        // Bands end at 3.44 and 3.55, then run in 0.15V steps up to 4.15, with the full icon above 4.15.
        if (vtgF <= 3.44) {
            electricityIV.setBackgroundResource(R.drawable.electricity_0);
        } else if (vtgF <= 3.55) {
            electricityIV.setBackgroundResource(R.drawable.electricity_1);
        } else if (vtgF <= 3.70) {
            electricityIV.setBackgroundResource(R.drawable.electricity_2);
        } else if (vtgF <= 3.85) {
            electricityIV.setBackgroundResource(R.drawable.electricity_3);
        } else if (vtgF <= 4.00) {
            electricityIV.setBackgroundResource(R.drawable.electricity_4);
        } else if (vtgF <= 4.15) {
            electricityIV.setBackgroundResource(R.drawable.electricity_5);
        } else {
            electricityIV.setBackgroundResource(R.drawable.electricity_6);
        }


        // Only the value "1" shows the charging icon; it is hidden otherwise.
        if(deviceInfo.getCharging().equals("1"))
            chargingIV.setVisibility(View.VISIBLE);
        else
            chargingIV.setVisibility(View.GONE);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Writes the address into the popup before the bitmap is taken, so the new InfoWindow
        // shows it, placed at desLatLng with a vertical offset of -100.
        desAddress=reverseGeoCodeResult.getAddress();
        locpopAddressTV.setText(desAddress);
        //实例化InfoWindow对象
        desInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popInflater), desLatLng, -100, infoWindowListener);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(desInfoWindow);

    }
}
