package unnamed;

import android.bluetooth.BluetoothAdapter;

/** The device's Bluetooth adapter state. */
public final class BluetoothHelper {

    /** False when the device has no Bluetooth adapter. */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
