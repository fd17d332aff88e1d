/*
 * Singleton that runs every native SDK call on one background HandlerThread and makes each public
 * call wait for its result. A public method posts a message whose what code selects the native
 * call. NativeHandler runs that call on the looper thread, stores the return code in the matching
 * NativeFlag and notifies it, while sdkSendMessageSync blocks the caller on that same flag for at
 * most 500 ms. sdkInit must run first, because it creates the thread and handler that every other
 * call checks for, and sdkFinal tears them down. TickThread, started by sdkStart or sdktick, posts
 * a tick message every 80 ms until TICKFLAG is cleared.
 */
package com.fenvanex.sdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.fenvanex.sdk.conf.SdkConf;
import com.fenvanex.sdk.utils.LogUtils;

public class FenvanexSDKManagerImp implements IFenvanexSDKManager {
    private static final String TAG = "FenvanexSDKManagerImp";
    /**
     * Message what codes dispatched by NativeHandler.handleMessage; each one is paired below with
     * its own NativeFlag monitor.
     */
    private static final int START_MSG = 1;
    private static final int INIT_MSG = 0;
    private static final int STOP_MSG = 2;
    private static final int GGA_MSG = 5;
    private static final int GEO_MSG = 7;
    private static final int TICK_MSG = 6;
    private static final int GGA_STR_MSG = 4;
    private static final int FINAL_MSG = 3;
    private HandlerThread mHandlerThread;
    private NativeHandler mNativeHandler;
    /**
     * One monitor per message type, so a caller waiting on one call is woken only by the handler
     * case for that call; rescode carries the result back to the waiting thread.
     */
    private final NativeFlag initFlag = new NativeFlag("c");
    private final NativeFlag startFlag = new NativeFlag("b");
    private final NativeFlag stopFlag = new NativeFlag("e");
    private final NativeFlag finalFlag = new NativeFlag("x");
    private final NativeFlag ggaStrFlag = new NativeFlag("r");
    private final NativeFlag ggaFlag = new NativeFlag("f");
    private final NativeFlag tickFlag = new NativeFlag("k");
    private final NativeFlag geoFlag = new NativeFlag("g");
    private TickThread tickThread;
    /**
     * Loop condition that TickThread reads after each sleep; volatile so that clearing it on a
     * caller thread is seen by the tick thread.
     */
    private volatile boolean TICKFLAG = false;

    /**
     * Holder idiom: the JVM initializes this nested class, and with it the single instance, once,
     * on the first getInstance call.
     */
    private static class FenvanexSDKManagerImpHolder {
        private static FenvanexSDKManagerImp INSTANCE = new FenvanexSDKManagerImp();
    }

    private FenvanexSDKManagerImp() {
    }

    public static FenvanexSDKManagerImp getInstance() {
        return FenvanexSDKManagerImpHolder.INSTANCE;
    }

    @Override
    public int sdkInit(SdkConf sdkConf) {
        if (sdkConf == null) {
            throw new RuntimeException("SDK config can not be null!");
        }
        // A second init while the handler exists returns -11 without touching the native side; the
        // other public methods return -12 while the handler is null.
        if (mNativeHandler != null) {
            return -11;
        }
        // The init native call runs here on the caller thread, before the handler thread exists;
        // the INIT_MSG case only notifies, so the code returned below is this call's result.
        initFlag.rescode = JNICall.c(sdkConf);
        mHandlerThread = new HandlerThread("native_handler");
        mHandlerThread.start();
        mNativeHandler = new NativeHandler(mHandlerThread.getLooper());
        Message initMsg = mNativeHandler.obtainMessage(INIT_MSG, initFlag.rescode);
        return sdkSendMessageSync(initMsg, initFlag);
    }

    @Override
    public int sdkStart() {
        if (mNativeHandler == null) {
            return -12;
        }
        // Keeps one tick thread: create it the first time, reuse it while it is still alive, or
        // replace it once it has TERMINATED after an earlier stop or final.
        if (!TICKFLAG) {
            if (tickThread == null) {
                tickThread = new TickThread("tickThread");
                tickThread.start();
                TICKFLAG = true;
            } else if (tickThread.isAlive()) {
                TICKFLAG = true;
            } else if (tickThread.getState() == Thread.State.TERMINATED) {
                tickThread = null;
                tickThread = new TickThread("tickThread");
                tickThread.start();
                TICKFLAG = true;
            }
        }
        Message startMsg = mNativeHandler.obtainMessage(START_MSG);
        return sdkSendMessageSync(startMsg, startFlag);
    }

    @Override
    public int sdkStop() {
        if (mNativeHandler == null) {
            return -12;
        }
        // Clearing the flag lets TickThread leave its loop after the current sleep of up to 80 ms;
        // the thread is not joined, so one more tick may still be posted.
        if (TICKFLAG) {
            TICKFLAG = false;
        }
        Message stopMsg = mNativeHandler.obtainMessage(STOP_MSG);
        return sdkSendMessageSync(stopMsg, stopFlag);
    }

    @Override
    public int sdkFinal() {
        if (mNativeHandler == null) {
            return -12;
        }
        // 确保tickThread处于安全状态
        if (tickThread != null) {
            if (tickThread.isAlive()) {
                if (TICKFLAG){
                    TICKFLAG = false;
                }
                tickThread.interrupt();
            }
            tickThread = null;
        }
        // final sdk service
        Message finalMsg = mNativeHandler.obtainMessage(FINAL_MSG);
        int res = sdkSendMessageSync(finalMsg, finalFlag);
        // Teardown happens only on a zero result; any other code leaves the thread and handler in
        // place, so sdkFinal can be called again.
        if (res == 0) {
            // 移除所有待处理的消息
            mNativeHandler.removeCallbacksAndMessages(null);
            // quit 直接丢弃尚未处理的消息
            mHandlerThread.quit();
            // 将相关引用设为null
            mNativeHandler = null;
            mHandlerThread = null;
        }
        return res;
    }

    @Override
    public int sdkSendGGA(double lat, double lon, double h) {
        if (mNativeHandler == null) {
            return -12;
        }
        // The array order lat, lon, h must match indexes 0, 1 and 2 as read in the GGA_MSG case.
        Message ggaMsg = mNativeHandler.obtainMessage(GGA_MSG, new double[]{lat, lon, h});
        return sdkSendMessageSync(ggaMsg, ggaFlag);
    }

    @Override
    public int sdkSendGGAStr(String gga) {
        if (mNativeHandler == null) {
            return -12;
        }
        Message ggaStrMsg = mNativeHandler.obtainMessage(GGA_STR_MSG, gga);
        return sdkSendMessageSync(ggaStrMsg, ggaStrFlag);
    }

    /**
     * Sending while holding the flag's monitor means the handler's synchronized block cannot reach
     * notify until wait releases the monitor, so the wake-up cannot be missed. After 500 ms
     * without a notify, the call returns whatever rescode already holds, which may be an earlier
     * call's result.
     */
    private int sdkSendMessageSync(Message msg, NativeFlag nativeFlag) {
        synchronized (nativeFlag) {
            mNativeHandler.sendMessage(msg);
            try {
                nativeFlag.wait(500);
            } catch (InterruptedException e) {
                LogUtils.e("Error on wait init :" + e);
            }
            return nativeFlag.rescode;
        }
    }

    @Override
    public int sdkSendGeo(double lat, double lon, int altitude) {
        if (mNativeHandler == null) {
            return -12;
        }
        // Latitude and longitude travel in obj and the integer altitude in arg1; the GEO_MSG case
        // unpacks them in that same layout.
        double[] latlon = {lat, lon};
        Message msg = mNativeHandler.obtainMessage(GEO_MSG);
        msg.arg1 = altitude;
        msg.obj = latlon;
        return sdkSendMessageSync(msg, geoFlag);
    }

    private class NativeHandler extends Handler {
        public NativeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_MSG:
                    // 构造消息时的创建阻塞共享资源
                    synchronized (initFlag) {
                        // 唤醒其他阻塞线程
                        initFlag.notify();
                    }
                    break;
                case START_MSG:
                    synchronized (startFlag) {
                        startFlag.rescode = JNICall.b();
                        startFlag.notify();
                    }
                    break;
                case STOP_MSG:
                    synchronized (stopFlag) {
                        stopFlag.rescode = JNICall.e();
                        stopFlag.notify();
                    }
                    break;
                case FINAL_MSG:
                    synchronized (finalFlag) {
                        finalFlag.rescode = JNICall.x();
                        finalFlag.notify();
                    }
                    break;
                case GGA_STR_MSG:
                    String gga = (String) msg.obj;
                    synchronized (ggaStrFlag) {
                        ggaStrFlag.rescode = JNICall.r(gga);
                        ggaStrFlag.notify();
                    }
                    break;
                case GGA_MSG:
                    double[] latlonheight = (double[]) msg.obj;
                    synchronized (ggaFlag) {
                        ggaFlag.rescode = JNICall.f(latlonheight[0], latlonheight[1], latlonheight[2]);
                        ggaFlag.notify();
                    }
                    break;
                // Reached both from sdktick, which waits on tickFlag, and from TickThread, which
                // posts without waiting; a notify with no thread waiting has no effect.
                case TICK_MSG:
                    synchronized (tickFlag) {
                        JNICall.k();
                        tickFlag.notify();
                    }
                    break;
                case GEO_MSG:
                    int altitude = msg.arg1;
                    double[] latlon = (double[]) msg.obj;
                    synchronized (geoFlag) {
                        geoFlag.rescode = JNICall.g(latlon[0], latlon[1], altitude);
                        geoFlag.notify();
                    }
                    break;
            }
        }
    }

    public int sdktick() {
        if (mNativeHandler == null) {
            return -12;
        }
        // Starts a tick thread if none is running, then also sends one tick through the handler
        // and waits for it.
        if (TICKFLAG == false) {
            if (tickThread == null || !tickThread.isAlive()) {
                tickThread = new TickThread("tickThread");
                tickThread.start();
            }
            TICKFLAG = true;
        }
        Message tickMsg = mNativeHandler.obtainMessage(TICK_MSG);
        return sdkSendMessageSync(tickMsg, tickFlag);
    }

    public class TickThread extends Thread {
        TickThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Each pass posts at most one tick and then sleeps 80 ms; the flag is checked only
            // after the sleep. The null check skips the post once sdkFinal has cleared the
            // handler.
            while (true) {
                try {
                    if (mNativeHandler != null) {
                        Message tickMsg = mNativeHandler.obtainMessage(TICK_MSG);
                        mNativeHandler.sendMessage(tickMsg);
                    }
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    LogUtils.ii(TAG, "tickThread is interrupt");
                }
                if (!TICKFLAG) {
                    break;
                }
            }
        }
    }

    @Override
    public String sdkGetVer() {
        // The version is a constant in this class, not a value read from the native side.
        return "1.1.3";
    }

}
