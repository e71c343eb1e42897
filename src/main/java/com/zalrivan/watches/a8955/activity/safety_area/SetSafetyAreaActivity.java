/*
 * Lets the user place a circular fence on a Baidu map, size it with a seek bar and save it to the
 * server for the current device. initMap reads the intent's "tag" to choose between adding a new
 * fence or editing the home, school or custom fence passed as a serializable extra. It then
 * centers the map on that fence or on the device's last reported position. Map movement updates
 * the shared currentPt and redraws the circle, and when movement ends a reverse geocode fills
 * nowAddress, which the save methods send with the seek bar radius. A text search geocodes within
 * the city of the latest location fix and recenters the map the same way.
 */
package com.zalrivan.watches.a8955.activity.safety_area;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.bean.safety_area.GetDeviceFenceBase;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.BaiduMapUtils;
import com.zalrivan.watches.a8955.project_tools.LocationHandle;
import com.zalrivan.watches.a8955.project_tools.StringUtils;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 设置安全区域页面
 */
public class SetSafetyAreaActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    @BindView(id = R.id.safety_area_MV)
    private MapView mMapView;
    @BindView(id = R.id.seekbar_DSB)
    private DiscreteSeekBar seekbarDSB;                             //滚动条
    @BindView(id = R.id.fanwei_TV)
    private TextView fanweiTV;                                      //围栏范围
    @BindView(id = R.id.search_ET)
    private EditText searchET;                                      //搜索编辑器
    private BaiduMap mBaiduMap;                                     //地图对象
    private GeoCoder mSearch = null;                                //查询地址类
    @BindView(click = true, id = R.id.search_ok_TV)
    private TextView searchOkTV;                                       //搜索完成
    /**
     * Fence center in map coordinates, set by initMap, by map movement and by a found search; the
     * seek bar listener and both save methods refuse to proceed while it is null.
     */
    private LatLng currentPt;                                       //定位点
    /**
     * Address text from the latest reverse geocode result; sent to the server as the fence address
     * and shown under the map.
     */
    private String nowAddress = "";                                 //当前地址
    @BindView(id = R.id.title_name)
    private TextView titleName;                                     //标题
    @BindView(id = R.id.search_LL)
    private LinearLayout searchLL;                                  //搜索整合
    @BindView(id = R.id.seek_RL)
    private RelativeLayout seekRL;                                  //滚动条浮层
    private LocationHandle locationHandle;                         //定位工具
    @BindView(id = R.id.area_name_ET)
    private EditText areaNameET;                                    //安全区域名称
    private GetDeviceFenceBase.DataBean.FenceListBean homeFence;    //家围栏
    private GetDeviceFenceBase.DataBean.FenceListBean schoolFence;  //学校围栏
    @BindView(click = true, id  = R.id.area_ok_TV)
    private TextView area_ok_TV;                                      //完成添加或编辑
    /**
     * Copy of the intent's "tag" extra: 添加, 家, 学校, 自定义 or empty. It picks the title, which fence
     * extra is read, whether the name field is editable and which save request runs.
     */
    private String whoAreYou = "";
    /**
     * The custom fence passed in the "fence" extra; its id and status are sent back when it is
     * edited.
     */
    private GetDeviceFenceBase.DataBean.FenceListBean fence;           //自定义持久化
    @BindView(id = R.id.area_address_TV)
    private TextView areaAddressTV;                                //围栏中心地址
    @BindView(click = true, id = R.id.back)
    private RelativeLayout back;                                   //返回
    @BindView(click = true, id = R.id.search_RL)
    private RelativeLayout search_RL;                              //查找
    @BindView(click = true, id = R.id.safety_LL)
    private LinearLayout safety_LL;                                //浮层
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocationClient;
    /**
     * Latest fix from the location client, replaced on every callback; its city scopes the address
     * search.
     */
    private BDLocation nowLocation = new BDLocation();              //当前位置
    @BindView(id = R.id.fence_mulch_IV)
    private ImageView fenceMulchIV;                                //地图遮盖

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_set_safety_area);
    }

    @Override
    public void initWidget() {
        //滚动条监听
        seekbarDSB.setOnProgressChangeListener(opcl);
        //点击遮盖层不做反应
        seekRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initMap();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        Intent intent = getIntent();
        // Without a "tag" extra whoAreYou stays empty, so no fence is read, the map centers on the
        // device and the name field is locked.
        if (intent.hasExtra("tag")) {
            whoAreYou = intent.getStringExtra("tag");
        }
        String name = "";
        String address = "";
        String lat = "";
        String lng = "";
        if (!whoAreYou.equals("")) {
            if (whoAreYou.equals("添加")) {
                titleName.setText("添加安全区域");
            }
            if (whoAreYou.equals("家")) {
                titleName.setText("家");
                homeFence = (GetDeviceFenceBase.DataBean.FenceListBean)
                        intent.getSerializableExtra("home");
                name = "家";
                areaNameET.setText(name);
                address = homeFence.getAddress();
                lat = homeFence.getLat();
                lng = homeFence.getLng();
                // An empty or null radius leaves the seek bar where it was; a radius of "0" is
                // shown as 500, e.g. "0" gives progress 500 and the label "500 m".
                if (!"".equals(homeFence.getRadius()) && homeFence.getRadius() != null) {
                    int fanwei = Integer.valueOf(homeFence.getRadius());
                    if (fanwei == 0) {
                        fanwei = 500;
                    }
                    seekbarDSB.setProgress(fanwei);
                    fanweiTV.setText(String.valueOf(fanwei) + " m");
                }
            }
            if (whoAreYou.equals("学校")) {
                titleName.setText("学校");
                schoolFence = (GetDeviceFenceBase.DataBean.FenceListBean)
                        intent.getSerializableExtra("school");
                name = "学校";
                areaNameET.setText(name);
                address = schoolFence.getAddress();
                lat = schoolFence.getLat();
                lng = schoolFence.getLng();
                if (!"".equals(schoolFence.getRadius()) && schoolFence.getRadius() != null) {
                    int fanwei = Integer.valueOf(schoolFence.getRadius());
                    if (fanwei == 0) {
                        fanwei = 500;
                    }
                    seekbarDSB.setProgress(fanwei);
                    fanweiTV.setText(String.valueOf(fanwei) + " m");
                }
            }
            // The custom case sets no title and, unlike 家 and 学校, takes the name from the fence
            // itself.
            if (whoAreYou.equals("自定义")) {
                fence = (GetDeviceFenceBase.DataBean.FenceListBean)
                        intent.getSerializableExtra("fence");
                name = fence.getName();
                address = fence.getAddress();
                lat = fence.getLat();
                lng = fence.getLng();
                if (!"".equals(fence.getRadius()) && fence.getRadius() != null) {
                    int fanwei = Integer.valueOf(fence.getRadius());
                    if (fanwei == 0) {
                        fanwei = 500;
                    }
                    seekbarDSB.setProgress(fanwei);
                    fanweiTV.setText(String.valueOf(fanwei) + " m");
                }
            }
        }
        // The geocoder reports back to this activity through onGetGeoCodeResult and
        // onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap = mMapView.getMap();
        locationHandle = new LocationHandle(this, mMapView);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17.0f));
        BaiduMapUtils.removeBaiduMapIcon(mMapView);
        // Listeners are attached before the map is moved below, so the animation to the fence
        // center also runs the status-change callbacks.
        initMapListener();
        // A stored address means an existing fence to show; otherwise the page starts from the
        // device's current position.
        if (!"".equals(address) && address != null) {
            areaNameET.setText(name);
            areaAddressTV.setText(address);
            double latD = Double.valueOf(lat);
            double lngD = Double.valueOf(lng);
            LatLng fencePoint = new LatLng(latD, lngD);
            // The reverse geocode runs asynchronously and, when it answers, overwrites the stored
            // address shown just above with a fresh one.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(fencePoint));
            currentPt = fencePoint;
            // The circle is drawn at once with the radius already loaded into the seek bar, before
            // the camera finishes animating.
            circleOver(fencePoint);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(fencePoint);
            mBaiduMap.animateMapStatus(u, 1000);
        } else {
            locationHandle.location(LoongApplication.nowDeviceStatus);
            // a leading "b" marks Baidu coordinates (see LocationHandle.location)
            double latC = Double.valueOf(LoongApplication.nowDeviceStatus.getLat().replace("b", ""));
            double lngC = Double.valueOf(LoongApplication.nowDeviceStatus.getLng().replace("b", ""));
            LatLng cLatLng = new LatLng(latC, lngC);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(cLatLng));
            // This branch draws no circle itself and does not animate the map.
            currentPt = cLatLng;
        }
        // The name can be edited only when adding or on a custom fence. 家, 学校 and a missing tag
        // keep the field fixed.
        if (!whoAreYou.equals("添加")) {
            if (!whoAreYou.equals("自定义")) {
                areaNameET.setFocusable(false);
                areaNameET.setFocusableInTouchMode(false);
            }
        }
        // A separate location client tracks the phone, not the device; it asks for bd09ll
        // coordinates to match the map and for address data so that a city is available to the
        // search.
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");   //设置坐标类型
        option.setAddrType("all");
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initMapListener() {
        //点击地图移动中心点
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
            @Override
            public void onMapClick(LatLng point) {
                // A tap only moves the camera; onMapStatusChange then moves currentPt and the
                // circle to follow the center.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
                mBaiduMap.animateMapStatus(u, 1000);
            }
        });
        //中心点结束变化
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // One reverse geocode per finished movement, not one per frame, using the center
                // last stored by onMapStatusChange.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt));
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // Called repeatedly while the map moves, so the circle stays on the screen center
                // during a drag or animation.
                currentPt = mapStatus.target;
                circleOver(currentPt);
            }
        });
    }

    /**
     * 绘制围栏
     * @param point 点坐标
     */
    private void circleOver(LatLng point) {
        // Clearing removes every overlay, so each call leaves exactly one circle on the map.
        mBaiduMap.clear();
        mBaiduMap.setMyLocationEnabled(true);
        CircleOptions co = new CircleOptions();
        Stroke stroke = new Stroke(2, 0xAAAAAA);
        co.fillColor(0x3300C8FF);
        co.center(point);
        co.stroke(stroke);
        // The seek bar progress is used directly as the radius in meters, e.g. progress 800 draws
        // an 800 m circle.
        co.radius(seekbarDSB.getProgress());
        mBaiduMap.addOverlay(co);
    }

    //滚动条监听
    DiscreteSeekBar.OnProgressChangeListener opcl = new DiscreteSeekBar.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Without a center there is nothing to redraw, so the user is told to pick a point
            // first and the label is not updated.
            if (currentPt == null) {
                showToast("请先点击地图定位设置");
            } else {
                circleOver(currentPt);
                fanweiTV.setText(seekBar.getProgress() + " m");
            }
        }
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            // The label is written again when the drag ends, covering the case where the progress
            // changed with no center set.
            fanweiTV.setText(seekBar.getProgress() + " m");
        }
    };

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_RL:
                // The search bar stays open until a search succeeds; onGetGeoCodeResult hides it
                // again.
                searchLL.setVisibility(View.VISIBLE);
                break;
            case R.id.search_ok_TV://搜索完成
                String searcheStr = searchET.getText().toString();
                if (searcheStr.equals("")) {
                    showToast("搜索内容不能为空");
                } else {
                    // The search is limited to the city of the last location fix; with no city
                    // known, nothing is sent.
                    if (nowLocation != null) {
                        String city = nowLocation.getCity();
                        if (city != null) {
                            mSearch.geocode(new GeoCodeOption().city(city).address(searcheStr));
                        } else {
                            showToast("没有获取到信息！");
                        }
                    }
                }
                break;
            case R.id.area_ok_TV:   //添加或编辑
                // Only a device admin ("1") may save. Add goes to addSafetyArea, while 家, 学校 and
                // 自定义 all go to editorHomeArea; an empty tag saves nothing.
                String admin = LoongApplication.nowDevice.getIs_admin();
                if ("1".equals(admin)) {
                    if (whoAreYou.equals("添加")) {
                        addSafetyArea();
                    }
                    if (whoAreYou.equals("家") || whoAreYou.equals("学校")) {
                        editorHomeArea();
                    }
                    if (whoAreYou.equals("自定义")) {
                        editorHomeArea();
                    }
                } else {
                    showToast("只有管理员可进行此操作");
                }
                break;
        }
    }

    /**
     * 添加安全区域
     */
    private void addSafetyArea() {
        // A new fence needs a name before the center is checked.
        String areaName = areaNameET.getText().toString();
        if (areaName.equals("")) {
            showToast("请编辑围栏名称");
        } else {
            String tokenid = PreferenceHelper.getTokenId(this);
            if (currentPt == null) {
                showToast("请点击地图定位围栏中心");
            } else {
                String lat = String.valueOf(currentPt.latitude);
                String lng = String.valueOf(currentPt.longitude);
                String device_id = LoongApplication.nowDevice.getId();
                // Whatever StringUtils.isEmpty treats as empty is replaced with an empty string
                // before the request is built.
                if (StringUtils.isEmpty(nowAddress)) {
                    nowAddress = "";
                }
                // Radius is sent as a decimal string of the progress, e.g. "500".
                String fanweiStr = String.valueOf(seekbarDSB.getProgress());
                // The callback only handles the reply; the page stays open until
                // OnOkaddDeviceFence finishes it.
                HttpCallBack hcb = new HttpCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        OnOkaddDeviceFence(s);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        showToast("网络异常,请检查网络状况");
                    }
                };
                HttpHandle.addDeviceFence(tokenid, areaName, fanweiStr, nowAddress, lat, lng, device_id, hcb);
            }
        }
    }

    /**
     * 添加安全区域完成
     * @param json 返回信息
     */
    private void OnOkaddDeviceFence(String json) {
        try {
            // A reply with status "1" shows the server's message and keeps the page open; any
            // other status counts as success and closes it. A missing status key or invalid JSON
            // only prints the stack trace, with no toast.
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            String msg= jo.optString("msg");
            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToast("围栏添加成功");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑家、学校和自定义围栏
     */
    private void editorHomeArea() {
        // For 家 and 学校 the tag itself is the name sent, so the text field does not affect it.
        String name = whoAreYou;
        String tokenid = PreferenceHelper.getTokenId(this);
        if (currentPt == null) {
            showToast("请点击地图定位围栏中心");
        } else {
            String lat = String.valueOf(currentPt.latitude);
            String lng = String.valueOf(currentPt.longitude);
            String fanweiStr = String.valueOf(seekbarDSB.getProgress());
            String fence_id = "";
            String status = "";
            // Id and status come from the fence that was passed in, so the server updates that
            // record, and its status is sent back unchanged.
            if (whoAreYou.equals("家")) {
                fence_id = homeFence.getId();
                status = homeFence.getStatus();
            } else if (whoAreYou.equals("学校")) {
                fence_id = schoolFence.getId();
                status = schoolFence.getStatus();
            } else if (whoAreYou.equals("自定义")) {
                fence_id = fence.getId();
                status = fence.getStatus();
                // Only a custom fence takes its name from the field; an empty name stops here
                // before any request.
                String areaName = areaNameET.getText().toString();
                if (areaName.equals("")) {
                    showToast("请编辑围栏名称");
                    return;
                } else {
                    name = areaName;
                }

            }
            // Same normalization as in addSafetyArea, since this request also sends nowAddress.
            if (StringUtils.isEmpty(nowAddress)) {
                nowAddress = "";
            }
            HttpCallBack hcb = new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    OnOkSetDeviceFence(s);
                }
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    showToast("网络异常,请检查网络状况");
                }
            };
            // Editing sends a fence id and status in place of the device id used when adding.
            HttpHandle.setDeviceFence(tokenid, name, fanweiStr, nowAddress, lat, lng, fence_id, status, hcb);
        }
    }

    /**
     * 编辑围栏完成
     * @param json 返回信息
     */
    private void OnOkSetDeviceFence(String json) {
        try {
            // Same reply handling as OnOkaddDeviceFence: status "1" shows the server message, and
            // any other status reports success and closes the page.
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            String msg = jo.optString("msg");
            if (status.equals("1")) {
                showToast(msg);
            } else {
                showToast("围栏修改成功");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result is ignored without any message.
        if (geoCodeResult != null) {
            // Any error (not found, or the search failed) is reported as not found; only a found
            // result goes on to getLocation().
            if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                showToast("没有找到所查街道");

            } else {
                double lat = geoCodeResult.getLocation().latitude;
                double lng = geoCodeResult.getLocation().longitude;
                LatLng geo = new LatLng(lat, lng);
                // A found address takes the same path as a map move: it sets the center, draws the
                // circle and animates there, then reverse geocodes to refresh nowAddress.
                currentPt = geo;
                circleOver(geo);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geo);
                mBaiduMap.animateMapStatus(u, 1000);

                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(geoCodeResult.getLocation()));

                searchLL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Each reverse geocode answer replaces the address that will be saved, so the last answer
        // to arrive wins.
        nowAddress = reverseGeoCodeResult.getAddress();
        areaAddressTV.setText(nowAddress);
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the city of this fix is used, by the address search.
            nowLocation = location;
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * 页面被销毁的时候
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed together with the page, alongside the location client and the
        // geocoder below.
        mMapView.onDestroy();
        // The location client and the search stop with the page.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        mSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
}
