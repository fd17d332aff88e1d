// Stand-in for FastBle (com.clj.fastble, not served by any registry; a Bluetooth LE link): the app only
// asks it to drop a device's connection. There is no Bluetooth stack behind it, so no link is open and
// there is nothing to close.
package com.clj.fastble;

import com.clj.fastble.data.BleDevice;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void disconnect(BleDevice device) {
    }
}
