package com.cyvorix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Plays the phone's hardware for the start and the tests: orientation sensor, Bluetooth radio, clock. */
public class Phone {

    /** Builds the activity on a phone that has an orientation sensor; the caller starts it. */
    public static <T extends Activity> ActivityController<T> build(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity);
        shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        return controller;
    }

    /** An advertisement record: flags, then Apple's iBeacon block with a measured power of -59 dBm. */
    public static byte[] iBeacon(int major, int minor) {
        byte[] record = { 0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
                1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                (byte) (major >> 8), (byte) major, (byte) (minor >> 8), (byte) minor, (byte) -59 };
        return record;
    }

    /** Hands the record to every LE scan callback that the app registered. */
    public static void advertise(Activity activity, int rssi, byte[] record) {
        BluetoothAdapter adapter =
                ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), rssi, record);
        }
    }

    /**
     * Runs 50 ms steps; at each, the orientation sensor reads the heading and the radio hands on the
     * next of the beacons (major/minor/rssi, comma-separated), round robin.
     */
    public static void play(Activity activity, int steps, String beacons, float heading) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        String[] sightings = beacons.split(",");
        for (int step = 0; step < steps; step++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                    .setValues(new float[] { heading, 0, 0 }).build());
            String[] beacon = sightings[step % sightings.length].split("/");
            if (beacon.length == 3) {
                advertise(activity, Integer.parseInt(beacon[2]),
                        iBeacon(Integer.parseInt(beacon[0]), Integer.parseInt(beacon[1])));
            }
            idle(50);
        }
    }

    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
