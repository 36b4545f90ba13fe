package com.example.bluetooth.le;

import android.bluetooth.BluetoothDevice;

/**
 * Reads an iBeacon out of an LE advertisement: Apple's manufacturer data 0x4C 0x00, then 0x02
 * 0x15, a 16-byte UUID, 2-byte major, 2-byte minor and the signed power measured at 1 m.
 */
public class iBeaconClass {

    public static class iBeacon {
        public int major;
        public int minor;
        public int rssi;
        /** Estimated distance in metres; 0 when the record is no iBeacon. */
        public double accuracy;
    }

    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        iBeacon ibeacon = new iBeacon();
        ibeacon.rssi = rssi;
        for (int i = 0; i + 24 < scanData.length; i++) {
            if (scanData[i] == 0x4C && scanData[i + 1] == 0x00
                    && scanData[i + 2] == 0x02 && scanData[i + 3] == 0x15) {
                ibeacon.major = (scanData[i + 20] & 0xff) << 8 | (scanData[i + 21] & 0xff);
                ibeacon.minor = (scanData[i + 22] & 0xff) << 8 | (scanData[i + 23] & 0xff);
                int txPower = scanData[i + 24];
                // Free-space path loss: the signal falls 20 dB for each tenfold distance.
                ibeacon.accuracy = Math.pow(10, (txPower - rssi) / 20.0);
                break;
            }
        }
        return ibeacon;
    }
}
