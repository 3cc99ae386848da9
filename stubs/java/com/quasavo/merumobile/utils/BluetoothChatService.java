// Stand-in for the app's Bluetooth link to the taximeter (a device): no Bluetooth stack, it keeps
// and logs what the app writes so that the code that sends to the meter runs.
package com.quasavo.merumobile.utils;

import java.io.ByteArrayOutputStream;

public class BluetoothChatService {
    private static final String TAG = "BluetoothChatService";
    private static BluetoothChatService instance;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    public static synchronized BluetoothChatService getInstance() {
        if (instance == null) {
            instance = new BluetoothChatService();
        }
        return instance;
    }

    public synchronized void write(byte[] out) {
        written.write(out, 0, out.length);
        LogUtils.error(TAG, "write " + new String(out));
    }

    /**
     * Everything written to the meter so far.
     */
    public synchronized byte[] getWritten() {
        return written.toByteArray();
    }
}
