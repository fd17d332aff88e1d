// Stand-in for the China Mobile high-precision positioning SDK (com.cmcc.sy.hap, not served by any
// registry; a native positioning service): where the app registers who receives the correction
// (RTCM) data that the SDK hands to CallBackObj.
package com.cmcc.sy.hap.nav;

public class CallbackHolder {
    public interface RtcmCallback {
        void rtcmConsumer(byte[] data, int len, int state);
    }

    public interface RtcmConsumer {
        void accept(byte[] data, int len, int state);
    }

    private static volatile RtcmCallback callback;
    private static volatile RtcmConsumer consumer;

    public static RtcmCallback getCallback() {
        return callback;
    }

    public static void setCallback(RtcmCallback c) {
        callback = c;
    }

    public static RtcmConsumer getConsumer() {
        return consumer;
    }

    public static void setConsumer(RtcmConsumer c) {
        consumer = c;
    }
}
