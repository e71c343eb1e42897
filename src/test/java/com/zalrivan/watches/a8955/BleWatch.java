package com.zalrivan.watches.a8955;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * A watch in Bluetooth range, played with Robolectric's Bluetooth: it advertises its name and, in its
 * manufacturer data, its MAC; once the app connects it offers its auth characteristic and answers the
 * auth request with a code. Also the phone's own radio (BLE feature, on or off).
 */
public class BleWatch {
    /** The watch's auth characteristic: the app writes the request and gets the reply on it. */
    static final UUID AUTH = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    final BluetoothDevice device;
    BluetoothGatt gatt;

    static BluetoothAdapter adapter() {
        Context app = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A phone with BLE, its Bluetooth switched on or off. */
    static void phone(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(on);
    }

    BleWatch(String name, String mac) {
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(2);
        ad.write(0x01); // flags
        ad.write(0x06);
        ad.write(name.length() + 1);
        ad.write(0x09); // complete local name
        ad.write(name.getBytes(), 0, name.length());
        ad.write(9);
        ad.write(0xff); // manufacturer data: company id, then the MAC
        ad.write(0x59);
        ad.write(0x00);
        for (String b : mac.split(":")) {
            ad.write(Integer.parseInt(b, 16));
        }
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, ad.toByteArray()));
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -60, 0));
    }

    /** Accepts the app's connection: the auth service, then the link comes up. */
    void connect() {
        if (shadowOf(device).getBluetoothGatts().isEmpty()) {
            throw new AssertionError("the app has not connected to the watch");
        }
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic auth = new BluetoothGattCharacteristic(AUTH,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        auth.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(auth);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(auth);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** What the app last wrote to the watch. */
    byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /** The watch notifies its auth reply. */
    void reply(int code) {
        BluetoothGattCharacteristic auth = gatt.getServices().get(0).getCharacteristic(AUTH);
        auth.setValue(new byte[]{0x00, 0x00, 0x0c, (byte) code});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, auth);
    }

    /** The watch goes out of range. */
    void leave() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }
}
