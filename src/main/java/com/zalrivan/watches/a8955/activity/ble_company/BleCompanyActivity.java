/*
 * Runs the watch "follow" session: it registers the session with the server, finds the paired
 * watch over Bluetooth LE, connects to it and authenticates with the login phone number. Control
 * goes from initWidget to followMe, then OnOkFollowMe, scanLeDevice, the scan callback, and after
 * ten seconds a bind to BleService. From there, broadcasts from the service drive
 * displayGattServices and displayData. A GATT disconnect, or leaving the session, calls followMe
 * again with bleTag "0", which tells the server the session ended before the activity finishes.
 * The server response, the scan and the service all share mac, macList and bleTag.
 */
package com.zalrivan.watches.a8955.activity.ble_company;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;
import com.zalrivan.watches.a8955.base.BaseActivity;
import com.zalrivan.watches.a8955.http_handle.HttpHandle;
import com.zalrivan.watches.a8955.project_tools.StringUtils;
import com.zalrivan.watches.a8955.service.BleService;
import com.zalrivan.watches.a8955.storage.PreferenceHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * Screen that shows the baby's avatar with loading indicators for the phone and watch links, and a
 * single button whose text decides whether it retries the search or exits the session.
 */
public class BleCompanyActivity extends BaseActivity {

    //取消界面
    @BindView(id = R.id.back, click = true)
    private RelativeLayout back;
    @BindView(id = R.id.baby_herder_CIV)
    private SimpleDraweeView babyHerderCIV;

    /**
     * True from the start of a scan until the ten-second stop runnable runs; onDestroy reads it to
     * decide whether a pending stop and a live scan still need cancelling.
     */
    private boolean mScanning;
    private boolean mConnected = false;
    private Handler mHandler;
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter;
    @BindView(id = R.id.stop_ble_TV, click = true)
    private TextView stopBleTV;
    @BindView(id = R.id.my_bulutooth_AVLIV)
    private AVLoadingIndicatorView myBulutoothAVLIV;
    @BindView(id = R.id.baby_bulutooth_AVLIV)
    private AVLoadingIndicatorView babyBulutoothAVLIV;
    /**
     * Sent to the server by followMe: "1" starts following and leads to a scan, "0" ends it and
     * leads to RESULT_OK plus finish.
     */
    private String bleTag = "0";
    /**
     * First set from the server's "mac" field, then overwritten by the address of each matching
     * scanned device; the value left here is what the service connects to.
     */
    private String mac;
    private ParcelUuid mUuid;
    /**
     * Gets an entry per matching advertisement, so the same watch can appear many times until the
     * stop runnable removes duplicates.
     */
    private List<BluetoothDevice> macList = new ArrayList<>();

    /**
     * Checks for Bluetooth LE before inflating the layout, so an unsupported phone finishes
     * without ever showing the screen.
     */
    @Override
    public void setRootView() {
        super.setRootView();
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast("您的手机不支持这个功能!");
            finish();
        } else {
            setContentView(R.layout.activity_ble_company);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        String baby_img = LoongApplication.nowDevice.getBaby_img();
        if (!StringUtils.isEmpty(baby_img)) {
            babyHerderCIV.setImageURI(baby_img);
        }
        myBulutoothAVLIV.setVisibility(View.VISIBLE);

        //检查蓝牙状态
        mHandler = new Handler();
        // The adapter is only fetched on Lollipop and above; on older systems it stays null, and
        // the check below then finishes the activity.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            showToast("您的手机不支持此功能!");
            finish();
        }

        try {
            // Registered before any scan or bind so that no connection broadcast is missed; any
            // failure here is only printed.
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast("您的手机不支持此功能!");
            finish();
        }
        // A missing or switched-off adapter ends the screen here, so followMe only runs when
        // Bluetooth is ready.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            showToast("此功能需安卓4.3以上的系统!");
            finish();
        } else {
            bleTag = "1";
            followMe();
        }
    }

    /**
     * Posts the token, the current device id and bleTag to the server; a network failure shows a
     * toast and closes the screen, and success passes the body to OnOkFollowMe.
     */
    private void followMe() {
        String tokenid = PreferenceHelper.getTokenId(this);
        String device_id = LoongApplication.nowDevice.getId();
        HttpCallBack hcb = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                OnOkFollowMe(json);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                showToast("网络异常,请检查网络状况");
                finish();
            }
        };
        HttpHandle.FollowMe(tokenid, device_id, bleTag, hcb);
    }

    /**
     * Status "1" means the server refused, so its msg is shown and the screen closes. Any other
     * status continues according to bleTag. A malformed body is only printed, which leaves the
     * screen open with nothing in progress.
     */
    private void OnOkFollowMe(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String status = jo.getString("status");
            if ("1".equals(status)) {
                showToast(jo.getString("msg"));
                finish();
            } else {
                if ("1".equals(bleTag)) {
                    // Upper-cased so it matches the form Android uses for device addresses.
                    mac = jo.getString("mac").toUpperCase();
                    scanLeDevice(true);
                } else {
                    // Reached after an end-of-session call, for example after a GATT disconnect,
                    // so the caller learns the session closed normally.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //扫描
    private void scanLeDevice(final boolean enable) {
        // Without coarse location the request below is made and the scan is retried from
        // onRequestPermissionsResult with code 34. With the permission granted, a ten-second stop
        // is scheduled first, then the scan starts.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showToastLong("Android6.0需要您的授权才可以使用此功能!");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 34);
        } else {
            if (enable) {
//检测10秒后停止扫描
                mHandler.postDelayed(new Runnable() {
                    // Runs on the UI thread through mHandler, the same thread that fills macList,
                    // so the list is not read while the callback changes it.
                    @Override
                    public void run() {
                        mScanning = false;
                        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                        scanner.stopScan(scanCallback);
                        // The set drops repeated reports of the same device, since BluetoothDevice
                        // equality compares addresses; for example, three batches from one watch
                        // leave one entry.
                        macList = new ArrayList<>(new HashSet<>(macList));
                        // Exactly one match is connected to automatically, and its address
                        // replaces mac. Zero matches turn the button into a retry.
                        if (macList.size() == 1) {
                            mac = macList.get(0).getAddress();
                            //开启Ble连接服务
                            Intent gattServiceIntent = new Intent(BleCompanyActivity.this, BleService.class);
                            // The connection itself starts in onServiceConnected once the bind
                            // completes.
                            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
                        } else if (macList.size() == 0) {
                            stopBleTV.setVisibility(View.VISIBLE);
                            stopBleTV.setText("继续搜索");
                            showToast("没有发现设备!");
                        }
                    }
                }, 10000);
                // Cleared before starting so that matches from an earlier search don't count
                // toward this one.
                macList.clear();
                mScanning = true;
                BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                // A report delay of 1000 ms makes the scanner deliver results in batches through
                // onBatchScanResults instead of one by one.
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .setReportDelay(1000)
                        .setUseHardwareBatchingIfSupported(false)
                        .build();
                List<ScanFilter> filters = new ArrayList<>();
                filters.add(new ScanFilter.Builder().setServiceUuid(mUuid).build());

                scanner.startScan(filters, settings, scanCallback);
            } else {
                showToast("没有发现设备!");
                mScanning = false;
                BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                scanner.stopScan(scanCallback);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.stop_ble_TV:
                // Any text other than the exit label, such as the retry label set after an empty
                // scan, restarts the session with bleTag "1".
                if (!stopBleTV.getText().equals("退出随行")) {
                    bleTag = "1";
                    stopBleTV.setVisibility(View.GONE);
                    //请求mac, 连接蓝牙
                    followMe();
                } else {
                    finish();
                }
                break;
        }
    }

    // 扫描回调
    ScanCallback scanCallback = new ScanCallback() {
        // Keeps a result only if its device name contains the fixed marker and the hex form of its
        // advertising record contains the current device's MAC with the colons removed. For
        // example, "AA:BB:CC:DD:EE:FF" is searched as "AABBCCDDEEFF".
        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < results.size(); i++) {
                        ScanResult sr = results.get(i);
                        BluetoothDevice device = sr.getDevice();
                        byte[] scanRecord = sr.getScanRecord().getBytes().clone();
                        String name = device.getName();
                        String defaultMAC = LoongApplication.nowDevice.getMac().replace(":","");
                        if (name != null && name.contains("AirBird")) {
                            String recordStr = StringUtils.byteArrayToHexString(scanRecord);
                            if (recordStr.contains(defaultMAC)) {
                                macList.add(device);
                                mac = device.getAddress();
                            }
                        }
                    }
                }
            });
            // Passes the batch to the base callback after queuing the UI-thread work; the results
            // list is read later by that runnable.
            super.onBatchScanResults(results);
        }
    };
    //蓝牙连接服务
    private BleService mBluetoothLeService;
    /**
     * If initialize fails, finish is called, but connect still runs with the mac chosen by the
     * stop runnable.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BleService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
            // Connects to the watch found by the scan.
            mBluetoothLeService.connect(mac);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };
    //蓝牙连接回调
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Handles the BleService broadcasts for connect, disconnect, service discovery and
        // incoming data.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.choicemmed.bledemo.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
            } else if ("com.choicemmed.bledemo.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
                // Switching to "0" before followMe means the server reply takes the RESULT_OK and
                // finish path instead of scanning again.
                bleTag = "0";
                followMe();

            } else if ("com.choicemmed.bledemo.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Turns on notification of the watch's characteristic and writes the authentication request to it.
                displayGattServices(mBluetoothLeService.getSupportedGattServices());
            } else if ("com.choicemmed.bledemo.ACTION_DATA_AVAILABLE".equals(action)) {
                displayData(intent.getStringExtra("com.choicemmed.bledemo.EXTRA_DATA"));
            }
        }
    };

    /**
     * Checks every characteristic of every service and acts on each one whose upper-cased UUID
     * contains BleService.CLIENT_CHARACTERISTIC_CONFIG; a null list does nothing.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString().toUpperCase();
                if (uuid.contains(BleService.CLIENT_CHARACTERISTIC_CONFIG)) {
                    mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
                    try {
                        // Blocks the calling thread for 50 ms between enabling notification and
                        // the write.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 写入带登录手机号的鉴权请求
                    String phone = PreferenceHelper.getLoginPhone(this);
                    // The request is this four-byte header followed by the phone number in the
                    // platform default charset; for phone "12345" it is 4 + 5 = 9 bytes.
                    byte[] authHeader = new byte[]{0x00, 0x00, 0x0C, 0x00};
                    byte[] phoneB = phone.getBytes();
                    byte[] authRequest = StringUtils.byteMerger(authHeader, phoneB);
                    gattCharacteristic.setValue(authRequest);
                    mBluetoothLeService.wirteCharacteristic(gattCharacteristic);
                }
            }
        }

    }

    /**
     * Expects space-separated hex bytes and only reacts when the first token is "00"; the result
     * code is the fourth token, so such a reply needs at least four tokens.
     */
    private void displayData(String data) {

        final String[] stringChar = data.split(" ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("00".equals(stringChar[0])) {
                    // "00" marks success and changes the button into the exit control. Codes "01"
                    // to "03" and unknown codes switch the Bluetooth adapter off. "04" only shows
                    // a toast.
                    switch (stringChar[3]) {
                        case "00":
                            Toast.makeText(BleCompanyActivity.this, "蓝牙连接成功", Toast.LENGTH_LONG).show();
                            babyBulutoothAVLIV.setVisibility(View.VISIBLE);
                            stopBleTV.setVisibility(View.VISIBLE);
                            stopBleTV.setText("退出随行");
                            break;
                        case "01":
                            Toast.makeText(BleCompanyActivity.this, "鉴权请求类型错误", Toast.LENGTH_LONG).show();
                            mBluetoothAdapter.disable();
                            break;
                        case "02":
                            Toast.makeText(BleCompanyActivity.this, "APP账户非法", Toast.LENGTH_LONG).show();
                            mBluetoothAdapter.disable();
                            break;
                        case "03":
                            Toast.makeText(BleCompanyActivity.this, "当前不允许鉴权", Toast.LENGTH_LONG).show();
                            mBluetoothAdapter.disable();
                            break;
                        case "04":
                            Toast.makeText(BleCompanyActivity.this, "尚未鉴权", Toast.LENGTH_LONG).show();
                            break;

                        default:
                            Toast.makeText(BleCompanyActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                            mBluetoothAdapter.disable();
                    }
                }

            }
        });
    }

    /**
     * Lists the four service actions handled in onReceive, plus the data extra key, which
     * onReceive never matches.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.choicemmed.bledemo.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.choicemmed.bledemo.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.choicemmed.bledemo.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.choicemmed.bledemo.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.choicemmed.bledemo.EXTRA_DATA");
        return intentFilter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 34:
                // Only the first result is checked, because scanLeDevice asks for that single
                // permission.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToastLong("Android6.0需要您的授权才可以使用此功能!");
                    finish();
                } else {
                    scanLeDevice(true);
                }
                break;

        }
    }

    /**
     * unbindService throws when no bind happened, such as when the scan found no device, so the
     * exception is caught. A pending stop runnable and a running scan are cancelled so neither
     * fires after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServiceConnection != null) {
            try {
                unbindService(mServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unregisterReceiver(mGattUpdateReceiver);
        mBluetoothLeService = null;
        if (mScanning) {
            mHandler.removeCallbacksAndMessages(null);
            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
        }
    }

}
