/*
 * Bound service that holds one Bluetooth LE GATT connection and reports every event through
 * broadcasts. A client calls initialize, then connect with a MAC address. The callback broadcasts
 * the connected state, starts service discovery and broadcasts again when discovery succeeds.
 * After that the client can read getSupportedGattServices, turn on notifications and write
 * characteristics. Each notification's bytes go out as hex text in EXTRA_DATA, and unbinding
 * closes the connection.
 */
package com.zalrivan.watches.a8955.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙随行的 GATT 连接服务，由 BleCompanyActivity 绑定。
 * 连接状态、服务发现和收到的数据都以 com.choicemmed.bledemo.* 广播告诉界面；
 * 数据在 EXTRA_DATA 里，是空格分隔的两位大写十六进制字节，如 "00 00 0C 00"。
 */
public class BleService extends Service {
    /**
     * Broadcast actions and the extra key; a receiver has to register for these same strings to
     * get the events.
     */
    public final static String ACTION_GATT_CONNECTED = "com.choicemmed.bledemo.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.choicemmed.bledemo.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.choicemmed.bledemo.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.choicemmed.bledemo.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.choicemmed.bledemo.EXTRA_DATA";

    /**
     * 手表的鉴权特征值 (写入鉴权请求，并在它上面接收通知)，大写，界面用 contains 比对
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "0000FFE1-0000-1000-8000-00805F9B34FB";
    // 标准的客户端特征配置描述符，打开通知时写它
    private final static UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The only open connection; connect replaces it, and close releases it and sets it to null.
     */
    private BluetoothGatt mBluetoothGatt;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery starts only once connected, so the services broadcast comes after the
                // connected one.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The GATT object is not closed here; it stays until the next connect or an
                // unbind.
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications from any characteristic go out under the same action, without saying
            // which characteristic sent them.
            broadcastData(characteristic.getValue());
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastData(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // A space goes before every byte but the first, so {0x00, 0x0C, 0xFF} becomes "00 0C
            // FF" and an empty value gives an empty string. %02X prints a negative byte as its two
            // unsigned digits.
            if (hex.length() > 0) {
                hex.append(' ');
            }
            hex.append(String.format("%02X", b));
        }
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_DATA, hex.toString());
        sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public BleService getService() {
            // Hands out the service object itself, which works only for a client in the same
            // process.
            return BleService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the connection when the client unbinds.
        close();
        return super.onUnbind(intent);
    }

    /**
     * 取得蓝牙适配器，没有时返回 false
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * 按 MAC 地址连接设备，结果由广播告知
     */
    public boolean connect(String mac) {
        if (mBluetoothAdapter == null || mac == null) {
            return false;
        }
        // Any earlier connection is closed first, so the service holds at most one.
        close();
        // autoConnect false asks for a direct connection now. Returning true only means the
        // attempt started; the outcome arrives as a broadcast.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(mac).connectGatt(this, false, mGattCallback);
        return true;
    }

    private void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    /**
     * 打开或关闭特征值的通知，同时写它的客户端特征配置描述符
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // This local switch only routes notifications to the callback. The device starts sending
        // them once the descriptor write reaches it; without that descriptor, only the local
        // switch changes.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    // 名字的拼写与调用处一致
    public boolean wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The value must already be set on the characteristic; the result only says whether the
        // write was started.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }
}
