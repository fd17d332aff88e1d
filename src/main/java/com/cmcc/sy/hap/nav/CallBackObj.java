/*
 * Receives RTCM packets and log text, logs and forwards each packet, and writes queued log lines
 * to a dated file in a directory. Log text enters through offerLog into the shared static queue.
 * startLogWriter starts one background thread that prunes old log files, opens today's file for
 * appending and then drains the queue forever. Each RTCM packet goes through rtcm, which bumps a
 * static counter, logs the status, the length and a hex dump, and hands the packet to the callback
 * or consumer held by CallbackHolder. resetCount sets that counter back to zero.
 */
package com.cmcc.sy.hap.nav;

import com.cmcc.sy.hap.inner.SdkLog;
import com.cmcc.sy.hap.puzzle.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class CallBackObj {

    private static final String logTag = CallBackObj.class.getName();
    private static AtomicLong rtcmCount = new AtomicLong(0);
    private static AtomicLong streamReceiveCount = new AtomicLong(0);
    private static AtomicLong rtcmSendCount = new AtomicLong(0);
    private static AtomicBoolean writerStarted = new AtomicBoolean();
    static Queue<String> logQueue = new LinkedBlockingQueue<>();

    private static String hexDigits = "0123456789ABCDEF";

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, followed by a space: 0x3C
     * gives "3C " and -1 gives "FF ". Null or empty input gives an empty string.
     */
    static String toHex(byte[] bytes) {
        String result = "";
        if (bytes != null && bytes.length != 0) {
            for(int i = 0; i < bytes.length; ++i) {
                String hex = String.valueOf(hexDigits.charAt((bytes[i] & 240) >> 4)) + String.valueOf(hexDigits.charAt(bytes[i] & 15));
                result = result + hex + " ";
            }
        }

        return result;
    }

    public static void resetCount() {
        rtcmCount.set(0);
    }

    private static void writeLogsToDir(String logDir) {
        FileOutputStream out = null;
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            // The Calendar created below uses GMT+8.
            final TimeZone logZone = TimeZone.getTimeZone("GMT+8");
            //日历,用来获取系当前日期
            final Calendar calendar = Calendar.getInstance(logZone);
            //毫秒数
            calendar.setTimeInMillis(System.currentTimeMillis());
            final java.util.Date currentCalendarDate = calendar.getTime();

            File dir = new File(logDir);
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        final String fileName = file.getName();
                        if (!StringHelper.startsWith(fileName, "cmccAndroidSdkLog_")) {
                            continue;
                        }

                        // Strips the prefix and the .txt suffix, so
                        // cmccAndroidSdkLog_yyyy-MM-dd.txt leaves just yyyy-MM-dd for parsing.
                        String logDate = StringHelper.replace(fileName, "cmccAndroidSdkLog_", "");

                        logDate = StringHelper.replace(logDate, ".txt", "");
                        try {
                            //在日历中去掉分、秒、毫秒
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            final java.util.Date date1 = calendar.getTime();
                            final java.util.Date fileDate = fmt.parse(logDate);
                            // diff runs from midnight of the file's date to now, with minutes,
                            // seconds and milliseconds zeroed. 604800000 ms is 7 × 24 h, so files
                            // seven or more days old are deleted. A name whose date fails to parse
                            // throws and is skipped.
                            final long diff = date1.getTime() - fileDate.getTime();
                            if (diff >= 604800000L) {
                                //保留一周日志
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
            // The name comes from the GMT+8 date taken once above, so every line this thread
            // writes goes to that day's file, even after midnight passes.
            final String currentCalendar = cmccAndroidSdkLog_ + fmt.format(currentCalendarDate) + ".txt";
            File file = new File(logDir + currentCalendar);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file, true);
        } catch (Exception e) {
            e.getMessage();
        }

        try {
            // Runs for the life of the thread, sleeping a second at a time while the queue is
            // empty. If setup failed, out is null and each line is polled and dropped, so the
            // queue still drains.
            for (; ; ) {
                while (logQueue.isEmpty()) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                String lineToAppend = logQueue.poll();

                if (out != null) {
                    try {
                        out.write(lineToAppend.getBytes());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    static final String cmccAndroidSdkLog_ = "cmccAndroidSdkLog_";

    static void startLogWriter(String logDir) {
        if (StringHelper.isEmpty((CharSequence) logDir)) {
            return;
        }
        // Once a writer has started, later calls return here, even with a different directory.
        if (writerStarted.get()) {
            return;
        }
        writerStarted.set(true);
        final String finalLogDir = logDir + "/";
        Executors.newSingleThreadExecutor().execute(() -> writeLogsToDir(finalLogDir));
    }

    public static native void printLog();

    public void offerLog(byte[] dataArr, int dataLen) {
        if (dataArr != null && dataArr.length > 0) {
            final String e = new String(dataArr,Charset.forName("UTF-8"));
            logQueue.add(e);
        }
    }

    public void rtcm(byte[] rtcmArr, int len, int state) {
        rtcmCount.incrementAndGet();
        // With any state other than 2001 the payload is decoded as text and logged as a warning. A
        // null array throws inside the try and is logged as an error. With 2001, a packet shorter
        // than 50 bytes is logged as a login success.
        if(state != 2001){
            try {
                String fbError = new String(rtcmArr);
                SdkLog.warn(logTag,fbError);
            }catch (Exception e){
                SdkLog.error(logTag,e.getMessage());
            }
        }else{
            if(len < 50){
                SdkLog.info(logTag,"Login Success!");
            }
        }
        SdkLog.debug("rtcmReceiveTimes:" + rtcmCount.get() + ", rtcm len:" + len + ", status:" + state);
        String hexText = toHex(rtcmArr);
        SdkLog.debug("rtcmData_hex:" + hexText);
        // The callback takes precedence and the consumer is used only when no callback is set.
        // With neither, the packet is dropped after logging.
        if (CallbackHolder.getCallback() != null) {
            CallbackHolder.getCallback().rtcmConsumer(rtcmArr, len, state);
        } else {
            if (CallbackHolder.getConsumer() != null) {
                CallbackHolder.getConsumer().accept(rtcmArr, len, state);
            }
        }
    }
}
