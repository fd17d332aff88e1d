/*
 * Feeds phone GNSS measurements into a native positioning algorithm through JNI and sends the
 * positions it returns to registered listeners. start() moves the state to STARTED and launches
 * run() on one thread. It then creates a second thread for listener calls, initialises the native
 * instance with position and NMEA callbacks, and builds the measurement listener and the result
 * callback. Measurements are converted to a struct and pushed to native under the shared lock.
 * Native positions go into a five-slot queue that run() drains. NMEA sentences update the
 * satellite list and DOP fields that outgoing results pick up, and stop() shuts down the threads
 * and the native instance.
 */
package com.melvelia.platform.business.algorithm;

import android.location.GnssNavigationMessage;

import com.google.gson.Gson;
import com.melvelia.platform.adapter.GnssMeasurementsContext;
import com.melvelia.platform.api.IGnssPositionListener;
import com.melvelia.platform.api.collection.BoundedLinkedHashMap;
import com.melvelia.platform.api.entity.GnssConfig;
import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.api.entity.GnssSatelliteInformation;
import com.melvelia.platform.api.entity.SatelliteInfo;
import com.melvelia.platform.base.AbstractServer;
import com.melvelia.platform.base.GnssKitRuntimeException;
import com.melvelia.platform.base.NamedThreadFactory;
import com.melvelia.platform.base.NativeHandle;
import com.melvelia.platform.base.ServerState;
import com.melvelia.platform.business.util.GnssAlgorithmDataHelper;
import com.melvelia.platform.jni.GNSSNativeInterface;
import com.melvelia.platform.jni.entity.NmeaCallback;
import com.melvelia.platform.jni.entity.QXWZGnssLocation;
import com.melvelia.platform.jni.entity.QXWZSdkCallbacks;
import com.melvelia.platform.jni.struct.QXWZGnssDataStruct;
import com.melvelia.platform.jni.struct.QXWZIoctlConfigStruct;
import com.melvelia.platform.logger.QXWZLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Core GNSS Algorithm Data Processor
 *
 * This class serves as the main processor for GNSS algorithm data handling,
 * managing the lifecycle of position data processing and providing asynchronous
 * processing capabilities through dedicated single-thread executors.
 *
 * Key Features:
 * - Asynchronous position data processing
 * - Thread-safe listener management
 * - Native algorithm library integration
 * - Lifecycle management (start, stop)
 *
 * Architecture:
 * - Uses single-thread executor for sequential position processing
 * - Thread-safe listener registration/unregistration
 * - Bounded queue passing position results from the native callback to the processing thread
 * - Native JNI integration for GNSS algorithms
 */
public class GnssN2LiteAlgorithmDataProcessor extends AbstractServer implements DataProcessor, Runnable, NativeHandle {

    /**
     * Holds the measurement struct most recently converted in onGnssDataReceived; its address is
     * what gets pushed to native, and subclasses receive it through onPushNavAndSgr.
     */
    protected AlgorithmContext algorithmContext;
    /**
     * Single thread that runs the run() loop draining gnssLocationQueue; created in start() and
     * stopped with shutdownNow() in stop().
     */
    protected ExecutorService callBackExecutorService;
    /**
     * Single thread on which every listener call runs, so listeners are notified one at a time in
     * submission order and a slow listener delays the rest.
     */
    protected ExecutorService listenerExecutor;
    protected GnssDataListener gnssDataListener;
    protected GnssPositionResultCallBack gnssPositionResultCallBack;
    /**
     * Set to a positive millisecond timestamp by newObjectHandle and reset to 0 by destroyHandle;
     * isValidHandle treats any value above 0 as ready, which is what lets run() start polling.
     */
    protected volatile long nativeHandle;
    /**
     * Loop flag for run(); set true in start() before the loop is submitted and set false first
     * thing in stop().
     */
    protected volatile boolean isRunning = false;
    /**
     * Guards the listener map and also serialises each measurement push to native, so registering
     * or unregistering a listener waits while a push is in progress.
     */
    final protected Lock lock = new ReentrantLock();

    /**
     * Replaced as a whole by the NMEA callback after each complete GSV group and read by the
     * result callback on the run() thread; volatile makes each new list visible without locking.
     */
    protected volatile List<SatelliteInfo> satelliteInfoList;
    /**
     * These three values stay NaN until a GGA or GST sentence is parsed, and they are copied onto
     * a result only when the satellite list is non-empty.
     */
    protected volatile double hdop = Double.NaN;
    protected volatile double vdop = Double.NaN;
    protected volatile double pdop = Double.NaN;
    /**
     * GNSS position result listeners - Map storage for thread-safe access
     * Key: Listener name, Value: Listener instance
     * Thread-safe operations for registration/unregistration/notification
     */
    protected final Map<String, IGnssPositionListener> gnssPositionListenerMap = new BoundedLinkedHashMap<>(10);

    /**
     * Algorithm callback helper for data conversion and processing
     * Handles conversion between SDK data models and native algorithm formats
     */
    protected final GnssAlgorithmDataHelper gnssAlgorithmDataHelper = new GnssAlgorithmDataHelper();

    /**
     * Algorithm callbacks for native algorithm communication
     * Provides position data and NMEA callbacks
     */
    protected final QXWZSdkCallbacks qxwzSdkCallbacks = new QXWZSdkCallbacks();

    /**
     * GNSS location queue for thread-safe data communication
     * Used to pass location data from callback thread to processing thread
     */
    protected final LinkedBlockingQueue<QXWZGnssLocation> gnssLocationQueue = new LinkedBlockingQueue<>(5);

    /**
     * Supplies the SDK config sent to native, the dump directory, the GGA interval and the
     * position mode stamped on every result.
     */
    protected final GnssConfig gnssConfig;
    protected final AlgoMode algoMode;


    /**
     * Enum to define the operational mode of the algorithm.
     */
    protected enum AlgoMode {
        /**
         * Codes 1 and 2 are written into the ioctl config's algoMode field in newObjectHandle.
         */
        REALTIME(1),
        REPLAY(2);

        private final int code;

        AlgoMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    /**
     * Only stores configuration; no thread or native instance exists until start().
     */
    public GnssN2LiteAlgorithmDataProcessor(String name, GnssConfig gnssConfig, AlgoMode algoMode) {
        this.name = name;
        this.gnssConfig = gnssConfig;
        this.algoMode = algoMode;
        this.algorithmContext = new AlgorithmContext();
    }


    /**
     * Factory method to create a processor for real-time algorithm execution.
     */
    public static GnssN2LiteAlgorithmDataProcessor createRealtimeProcessor(String name, GnssConfig gnssConfig) {
        return new GnssN2LiteAlgorithmDataProcessor(name, gnssConfig, AlgoMode.REALTIME);
    }

    /**
     * Factory method to create a processor for log-replay algorithm execution.
     */
    public static GnssN2LiteAlgorithmDataProcessor createReplayProcessor(String name, GnssConfig gnssConfig) {
        return new GnssN2LiteAlgorithmDataProcessor(name, gnssConfig, AlgoMode.REPLAY);
    }

    // Helper method to dump struct to file and print a hex dump of its bytes
    private void dumpStructToLocalFile(QXWZGnssDataStruct struct) throws Exception {

        // Copies the struct's backing bytes into a buffer of exactly struct.size() bytes and
        // writes them to channel_struct.bin in the SDK config directory, replacing any earlier
        // dump. It then prints a hex listing. Only IOException is caught and logged; other
        // exceptions reach the caller.
        try {

            ByteBuffer buffer = ByteBuffer.allocate(struct.size()); // Predefined struct size
            buffer.order(ByteOrder.nativeOrder()); // Must match C's byte order

            buffer.put(struct.getByteBuffer());

            File outputFile = new File(gnssConfig.getGnssSdkConfig().getSdkConfigDirectory(), "channel_struct.bin");

            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(buffer.array());
            }
            QXWZLogger.i("QXWZSDK", "Dumped to: " + outputFile.getAbsolutePath());

            byte[] nativeArray = buffer.array();
            System.out.println("== Java Struct Hex Dump ==");
            for (int i = 0; i < nativeArray.length; i++) {
                // Starts a new row every 8 bytes, prefixed with the offset, so a 20-byte struct
                // prints rows at 0000, 0008 and 0010.
                if (i % 8 == 0) System.out.printf("\n%04X: ", i);
                System.out.printf("%02X ", nativeArray[i]);
            }
            System.out.println();


        } catch (IOException e) {
            QXWZLogger.e("QXWZSDK", "Failed to dump struct" + e);
        }
    }

    /**
     * Initialize GNSS position result callback for processing location data from native algorithm
     */
    private void initGnssPositionResultCallBack() {
        // Runs on the run() thread for each dequeued native location. It converts the location,
        // attaches satellites and DOP values, stamps the mode, snapshots the listeners and queues
        // one task per listener on listenerExecutor. All those tasks share the same result object.
        gnssPositionResultCallBack = location -> {
            try {
                QXWZLogger.d("QXWZSDK", "GnssN2LiteAlgorithmDataProcessor[" + getName() + "] onQXWZGnssLocation begin");
                final GnssPositionResult gnssPositionResult = gnssAlgorithmDataHelper.getConverter().convert(location);

                // Satellites and the three DOP values are attached together, so a result produced
                // before the first complete GSV group gets no DOP values from this processor, even
                // if GGA or GST was already parsed.
                if (this.satelliteInfoList != null && !this.satelliteInfoList.isEmpty()) {
                    gnssPositionResult.setSatellites(convertToGnssSatelliteInformationList(this.satelliteInfoList));
                    // 添加 hdop  vdop pdop
                    gnssPositionResult.setHdop(hdop);
                    gnssPositionResult.setVdop(vdop);
                    gnssPositionResult.setPdop(pdop);
                }

                popolateGnssPositionResult(gnssPositionResult, gnssConfig);

                final List<IGnssPositionListener> listeners;
                // Copies the listeners under the lock so the dispatch below iterates a snapshot
                // and is not disturbed by concurrent register or unregister calls.
                lock.lock();
                try {
                    listeners = new ArrayList<>(gnssPositionListenerMap.values());
                } finally {
                    lock.unlock();
                }

                QXWZLogger.d("QXWZSDK", "GnssN2LiteAlgorithmDataProcessor[" + getName() + "] GnssPositionResult is:" + new Gson().toJson(gnssPositionResult) + ",listener:" + listeners + ",size:" + listeners.size());

                for (Iterator<IGnssPositionListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    IGnssPositionListener listener = iterator.next();
                    listenerExecutor.execute(() -> {
                        try {
                            long listenerStart = System.currentTimeMillis();  // Before onInitGnssPositionResultCallBack

                            // The hook runs once per listener, not once per result, and on the
                            // listener thread. listenerElapsed below and the completion log
                            // after the listener call both cover the hook and the listener.
                            onInitGnssPositionResultCallBack(gnssPositionResult);

                            QXWZLogger.d("QXWZSDK", "Calling listener: " + listener.getName());
                            listener.onPositionResultUpdate(gnssPositionResult);

                            long listenerElapsed = System.currentTimeMillis() - listenerStart;

                            QXWZLogger.d("QXWZSDK", "Listener " + listener.getName() +
                                    " completed in " + (System.currentTimeMillis() - listenerStart) + "ms");

                            // The two thresholds are independent: a 60 ms call logs only the
                            // warning, while a 250 ms call logs both the warning and the error.
                            if(listenerElapsed > 50) {
                                QXWZLogger.w("QXWZSDK", "⚠️ Slow listener detected: " + listener.getName() +
                                        " took " + listenerElapsed + "ms");
                            }

                            if(listenerElapsed > 200) {
                                QXWZLogger.e("QXWZSDK", "❌ VERY SLOW listener: " + listener.getName() +
                                        " took " + listenerElapsed + "ms - consider optimization!");
                            }

                        } catch (Throwable e) {
                            QXWZLogger.e("QXWZSDK", "Listener " + listener.getName() + " error: " + e.getMessage());
                            // Any Throwable from the hook or the listener is reported to that
                            // listener with code 999 and does not stop the other listener tasks.
                            listener.onError(999, e.getMessage());
                        }
                    });



                }

                QXWZLogger.d("QXWZSDK", "GnssN2LiteAlgorithmDataProcessor all listener notified");
            } catch (final Throwable e) {
                // Catches conversion and dispatch failures so a bad location never escapes into
                // the run() loop.
                QXWZLogger.e("QXWZSDK", "onQXWZGnssLocation error: " + e.getMessage());
            }
        };
    }


    /**
     * Validate NMEA sentence checksum
     * @param nmea The NMEA sentence to validate
     * @return true if checksum is valid, false otherwise
     */
    private boolean isNmeaValid(String nmea) {
        // Sentences not starting with $ are rejected; a sentence with no * is accepted without any
        // check.
        if (nmea == null || !nmea.startsWith("$")) {
            return false;
        }

        int checksumIndex = nmea.lastIndexOf('*');
        if (checksumIndex == -1) {
            // No checksum present, consider it valid for processing
            return true;
        }

        String sentence = nmea.substring(0, checksumIndex);
        String checksumStr = nmea.substring(checksumIndex + 1);

        // Only the first two characters after * are read as hex, so trailing characters such as a
        // line ending do not matter; fewer than two characters means invalid.
        if (checksumStr.length() < 2) {
            return false;
        }

        try {
            int expectedChecksum = Integer.parseInt(checksumStr.substring(0, 2), 16);
            int actualChecksum = 0;

            // Calculate checksum: XOR all characters between $ and *
            for (int i = 1; i < sentence.length(); i++) {
                // For $AB*03, 'A' 0x41 XOR 'B' 0x42 gives 0x03, which equals the hex 03 after the
                // star, so the sentence passes.
                actualChecksum ^= (byte) sentence.charAt(i);
            }

            return actualChecksum == expectedChecksum;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Handle service start - Initialize all components
     * Called during service initialization to set up data processing
     */
    private void onStart() {
        // run() checks the callback for null because start() calls newObjectHandle before this
        // method, so native callbacks can queue locations before the callback exists.
        initGnssPositionResultCallBack();
        initGnssDataListener();
        // These two init hooks, like the other empty protected methods below, do nothing here and
        // are left for subclasses to override.
        initNavDataProcessor();
        initSgrDataProcessor();
    }

    /**
     * Returns 0 for null, empty or unparsable text, so a GSV satellite with a blank elevation,
     * azimuth or SNR gets 0 rather than being skipped.
     */
    private double parseDouble(String value) {
        if (value == null || value.isEmpty()) return 0;
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gives the same results as parseDouble, but catches only NumberFormatException; the GGA and
     * GST parsers use it.
     */
    private double parseDoubleValue(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Accepts GGA sentences from the GPS, GLONASS, BeiDou and Galileo talkers. The checksum is cut
     * off before splitting on commas, so parts[8] is the ninth field counted from the sentence id.
     */
    private void parseGGA(String sentence) {
        if (sentence == null || !sentence.startsWith("$GPGGA") && !sentence.startsWith("$GLGGA") &&
                !sentence.startsWith("$BDGGA") && !sentence.startsWith("$GAGGA")) {
            return;
        }

        String[] parts = sentence.split("\\*")[0].split(",");
        if (parts.length < 9) {
            return;
        }

        try {
            // 字段 8: 水平精度因子 (HDOP)
            double parsedHdop = parseDoubleValue(parts[8]);

            // A blank HDOP field parses as 0 and overwrites the previous hdop; only the literal
            // text NaN leaves it unchanged.
            if (!Double.isNaN(parsedHdop)) {
                hdop = parsedHdop;
            }

            QXWZLogger.d("QXWZSDK", "Parsed GGA - HDOP: " + hdop);

        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "Error parsing GGA sentence: " + e.getMessage());
        }
    }

    private void parseGST(String sentence) {
        if (sentence == null || !sentence.startsWith("$GPGST") && !sentence.startsWith("$GLGST") &&
                !sentence.startsWith("$BDGST") && !sentence.startsWith("$GAGST")) {
            return;
        }

        String[] parts = sentence.split("\\*")[0].split(",");
        if (parts.length < 9) {
            return;
        }

        try {
            // 字段 6: 纬度标准差 (SDLat)
            double sdLat = parseDoubleValue(parts[6]);
            // 字段 7: 经度标准差 (SDLong)
            double sdLong = parseDoubleValue(parts[7]);
            // 字段 8: 高程标准差 (SDAlt)
            double sdAlt = parseDoubleValue(parts[8]);

            if (!Double.isNaN(sdLat) && !Double.isNaN(sdLong)) {
                // Combines the latitude and longitude standard deviations, so 0.3 and 0.4 give
                // 0.5, and stores the result in hdop; the altitude deviation goes to vdop
                // unchanged.
                hdop = Math.sqrt(sdLat * sdLat + sdLong * sdLong);
            }

            if (!Double.isNaN(sdAlt)) {
                vdop = sdAlt;
            }

            if (!Double.isNaN(hdop) && !Double.isNaN(vdop)) {
                // With hdop 0.5 and vdop 1.2, pdop becomes sqrt(0.25 + 1.44) = 1.3. GGA and GST
                // both write hdop, so whichever sentence arrived last wins.
                pdop = Math.sqrt(hdop * hdop + vdop * vdop);
            }

            QXWZLogger.d("QXWZSDK", "Parsed GST - HDOP: " + hdop + ", VDOP: " + vdop + ", PDOP: " + pdop);

        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "Error parsing GST sentence: " + e.getMessage());
        }
    }

    private void popolateGnssPositionResult(GnssPositionResult gnssPositionResult, GnssConfig gnssConfig) {
        // Copies the configured position mode onto the result; a null result or null config leaves
        // the result untouched.
        if (null == gnssPositionResult || null == gnssConfig) {
            return;
        }
        gnssPositionResult.setMode(gnssConfig.getPositionMode());
    }

    /**
     * Builds a new list with one entry per input. The system name is matched case-insensitively:
     * GPS 1, GLONASS 3, QZSS 4, BDS 5, GALILEO 6 (so parseGSV's Galileo matches), anything else 0.
     * A null input returns null.
     */
    protected List<GnssSatelliteInformation> convertToGnssSatelliteInformationList(List<SatelliteInfo> infoList) {
        if (infoList == null) return null;

        List<GnssSatelliteInformation> gnssList = new ArrayList<>();

        for (SatelliteInfo info : infoList) {
            GnssSatelliteInformation gnssSat = new GnssSatelliteInformation();

            gnssSat.setPrn(info.getPrn());
            gnssSat.setEle(info.getElevation());      // elevation → setEle
            gnssSat.setAzi(info.getAzimuth());        // azimuth   → setAzi
            gnssSat.setSnr(info.getSnr());            // snr       → setSnr
            String systemId = info.getSystemId(); // string, e.g. "GLONASS", "GPS", "QZSS"
            int systemIdInt;

            if ("GPS".equalsIgnoreCase(systemId)) {
                systemIdInt = 1;
            } else if ("GLONASS".equalsIgnoreCase(systemId)) {
                systemIdInt = 3;
            } else if ("BDS".equalsIgnoreCase(systemId)) {
                systemIdInt = 5;
            } else if ("GALILEO".equalsIgnoreCase(systemId)) {
                systemIdInt = 6;
            } else if ("QZSS".equalsIgnoreCase(systemId)) {
                systemIdInt = 4;
            } else {
                // Default to unknown (0)
                systemIdInt = 0;
            }

            gnssSat.setSystemId(systemIdInt);

            gnssList.add(gnssSat);
        }
        QXWZLogger.d("QXWZSDK", "Converted " + gnssList.size() + " satellite infos to GnssSatelliteInformation format");

        return gnssList;
    }

    @Override
    public void destroyHandle() {
        // Destroys the native instance and clears the handle, so isValidHandle reports false and
        // run() goes back to its 10 ms sleeps.
        GNSSNativeInterface.gnss_algorithm_destroy_instance();
        nativeHandle = 0;
    }

    @Override
    public GnssDataListener getGnssDataListener() {
        return gnssDataListener;
    }

    /**
     * Initialize GNSS data listener for receiving and processing GNSS measurements
     * Sets up the callback to handle incoming GNSS measurement events from the phone
     */
    protected void initGnssDataListener() {

        setGnssDataListener(new GnssDataListener() {

            // Navigation messages are ignored here; only measurement events reach native.
            @Override
            public void onEphemerisDataReceived(GnssNavigationMessage navigationMessage) {
            }

            @Override
            public void onGnssDataReceived(GnssMeasurementsContext gnssMeasurementsContext) {
                try {
                    // The lock is held for conversion and the native push, so pushes never overlap
                    // and algorithmContext holds the struct being pushed for the whole call.
                    lock.lock();

                    // 耗时时间
                    final long startTime = System.currentTimeMillis();

                    QXWZLogger.d("QXWZSDK", "observe data has been received from phone");

                    QXWZGnssDataStruct qxwzGnssDataStruct = new QXWZGnssDataStruct();
                    // A false conversion result skips the push entirely, so nothing reaches native
                    // for this event.
                    if (gnssAlgorithmDataHelper.getMeasurementsEvent2QXWZGnssDataStructConverter().convert(gnssMeasurementsContext, qxwzGnssDataStruct)) {
                        QXWZLogger.d("QXWZSDK", "observe data has been converted to struct");
                        algorithmContext.pushGnssMeasurementStruct(qxwzGnssDataStruct);

                        // Replay mode pushes navigation and SGR data before the observations
                        if (!isRealTimeAlgoMode()) {
                            onPushNavAndSgr(algorithmContext);
                        }

                        long tempTime = System.currentTimeMillis();
                        QXWZLogger.d("QXWZSDK", "obs data has been pushed to algorithm address:" + algorithmContext.getQxwzGnssDataStruct().address());
                        // Passes the native memory address of the struct stored in
                        // algorithmContext by the push above, not a Java object.
                        GNSSNativeInterface.gnss_algorithm_push_obs(algorithmContext.getQxwzGnssDataStruct().address());
                        QXWZLogger.d("QXWZSDK", "obs data has been pushed to algorithm," + "onGnssDataReceived cost:" + (System.currentTimeMillis() - tempTime) + " ms");
                        QXWZLogger.d("QXWZSDK", "onGnssDataReceived cost:" + (System.currentTimeMillis() - startTime) + " ms");
                    }

                } catch (Exception e) {
                    QXWZLogger.e("QXWZSDK", "onGnssDataReceived error" + e);
                } finally {
                    lock.unlock();
                }
            }

        });
    }

    protected void initNavDataProcessor() {

    }

    protected void initSgrDataProcessor() {
    }

    protected void onInitGnssPositionResultCallBack(GnssPositionResult gnssPositionResult) {

    }

    protected void onPushNavAndSgr(AlgorithmContext algorithmContext) {

    }

    protected boolean isRealTimeAlgoMode() {
        // Any mode other than REALTIME, which here means REPLAY, takes the onPushNavAndSgr path in
        // onGnssDataReceived.
        return AlgoMode.REALTIME.equals(algoMode);
    }


    protected void onStop() throws Exception {
    }

    @Override
    public boolean isValidHandle() {
        // True only after newObjectHandle has set a timestamp and before destroyHandle resets it.
        return nativeHandle > 0;
    }

    /**
     * This method will only parse the GSV-like lines.
     *
     * @param nmeaLine NMEA语句
     * @return the list of SatelliteInfo objects
     */
    public List<SatelliteInfo> parseGSV(String nmeaLine) {
        List<SatelliteInfo> satellites = new ArrayList<>();

        // Returns an empty list, never null, for null input, a line without $, or fewer than four
        // fields.
        if (nmeaLine == null || !nmeaLine.startsWith("$")) return satellites;

        String systemId;
        if (nmeaLine.startsWith("$GPGSV")) {
            systemId = "GPS";
        } else if (nmeaLine.startsWith("$BDGSV")) {
            systemId = "BDS";
        } else if (nmeaLine.startsWith("$GLGSV")) {
            systemId = "GLONASS";
        } else if (nmeaLine.startsWith("$GAGSV")) {
            systemId = "Galileo";
        } else if (nmeaLine.startsWith("$QZGSV")) {
            systemId = "QZSS";
        } else {
            // Other talkers reach convertToGnssSatelliteInformationList as UNKNOWN and map to 0.
            systemId = "UNKNOWN";
        }

        String[] parts = nmeaLine.split("\\*")[0].split(",");
        if (parts.length < 4) return satellites;

        try {
            // Satellite blocks start at field 4 and are four fields wide: PRN, elevation, azimuth
            // and SNR. $GPGSV,3,1,11,03,03,111,00,04,15,270,00 yields PRNs 3 and 4, and a trailing
            // block with fewer than four fields is dropped.
            for (int i = 4; i < parts.length; i += 4) {
                if (i + 3 >= parts.length) break;

                String prnStr = parts[i];
                String elevStr = parts[i + 1];
                String azimStr = parts[i + 2];
                String snrStr = parts[i + 3];

                // A blank PRN skips the block. A non-numeric PRN throws and ends parsing of the
                // sentence, keeping the satellites already added.
                if (prnStr.isEmpty()) continue;

                int prn = Integer.parseInt(prnStr);
                double elevation = parseDouble(elevStr);
                double azimuth = parseDouble(azimStr);
                double snr = parseDouble(snrStr);

                satellites.add(new SatelliteInfo(prn, elevation, azimuth, snr, systemId, false));
            }

        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "Error parsing GSV sentence: " + e.getMessage());
        }

        return satellites;
    }

    @Override
    public void registerGnssPositionListener(IGnssPositionListener listener) {
        try {
            lock.lock();
            // Keyed by listener name, so a second listener with the same name replaces the first.
            gnssPositionListenerMap.put(listener.getName(), listener);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void run() {
        // Exits when isRunning turns false or the thread is interrupted; the 100 ms poll bounds
        // how long it takes to notice the flag.
        while (isRunning && !Thread.currentThread().isInterrupted()) {
            try {
                if (!isValidHandle()) {
                    // Waits in 10 ms steps until newObjectHandle has produced a positive handle,
                    // and again after destroyHandle.
                    TimeUnit.MILLISECONDS.sleep(10);
                    continue;
                }
                final QXWZGnssLocation gnssLocation = gnssLocationQueue.poll(100, TimeUnit.MILLISECONDS);
                if (null != gnssLocation) {
                    if (gnssPositionResultCallBack != null) {
                        QXWZLogger.d("QXWZPROCESSOR", "processor running onQXWZGnssLocation begin");
                        gnssPositionResultCallBack.onQXWZGnssLocation(gnssLocation);
                    }
                }
            } catch (InterruptedException e) {
                // shutdownNow in stop() interrupts this thread; the interrupt flag is restored and
                // the loop ends.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                // Other exceptions are logged and the loop continues with the next location.
                QXWZLogger.e("QXWZSDK", "onQXWZGnssLocation error" + e);
            }
        }
    }

    @Override
    public long newObjectHandle() {
        // Builds the config struct that is handed to native together with the callbacks and the
        // ioctl struct below.
        javolution.io.Struct qxwzSdkConfigStruct = gnssAlgorithmDataHelper.convert2QXWZSdkConfigStruct(gnssConfig);

        // Called for each position the native algorithm reports. It uses only non-blocking queue
        // calls, so the calling thread is never held up by a slow run() loop.
        qxwzSdkCallbacks.setPositionCallback(gnssLocation -> {
            long startTime = System.currentTimeMillis();
            QXWZLogger.d("QXWZSDK", "AlgCallback start, timestamp=" + gnssLocation.getTimestamp());


            // 鲁棒性处理
            // 首选：尝试非阻塞插入，避免阻塞 C 线程
            boolean offered = false;

            try {
                // When the queue is at its capacity of 5, the oldest location is removed and the
                // new one is offered once more. If the slot is taken again in between, the new
                // location is dropped.
                offered = gnssLocationQueue.offer(gnssLocation);
                if (!offered) {
                    // 丢弃旧数据，确保新数据优先
                    QXWZLogger.w("QXWZSDK", "❌ Queue full! Dropped location at " + gnssLocation.getTimestamp());
                    gnssLocationQueue.poll();// 丢弃最旧的数据
                    QXWZLogger.w("QXWZSDK", "gnssLocationQueue offer failed once, retrying...");
                    offered = gnssLocationQueue.offer(gnssLocation);
                }

                QXWZLogger.d("QXWZSDK", "AlgCallback end, offered=" + offered + ", queueSize=" + gnssLocationQueue.size() + ", cost=" + (System.currentTimeMillis() - startTime) + "ms");
            } catch (Exception e) {
                // 极端情况：处理其他异常
                QXWZLogger.e("QXWZSDK", "gnssLocationQueue GnssN2LiteAlgorithmDataProcessor[" +
                        getName() + "] offer location failed:" + e);
                offered = false;
            }

            if (!offered) {
                // 可以选择在这里记录错误，但依然不要阻塞
                QXWZLogger.w("QXWZSDK", "gnssLocationQueue offer failed after retry");
            }

            QXWZLogger.d("QXWZSDK", "AlgCallback end, cost=" + (System.currentTimeMillis() - startTime) + "ms");

        });

        // NMEA 回调: 处理 GSV / GST / GGA 语句，更新卫星信息和精度因子
        qxwzSdkCallbacks.setNmeaCallback(new NmeaCallback() {
            // Holds the GSV sentences received so far for each talker and group size, under keys
            // such as $GPGSV_total_3.
            private final Map<String, List<String>> gsvMessageCache = new ConcurrentHashMap<>();

            private void processNmeaData(String qxwzNmeaData, long utcTime) {
                if (null == qxwzNmeaData) {
                    return;
                }

                // Sentences failing the checksum are logged and dropped before any parsing;
                // sentence types other than GSV, GST and GGA pass through with no effect.
                if (!isNmeaValid(qxwzNmeaData)) {
                    QXWZLogger.w("QXWZSDK", "Invalid NMEA sentence: " + qxwzNmeaData);
                    return;
                }

                if (qxwzNmeaData.startsWith("$GPGSV") ||
                        qxwzNmeaData.startsWith("$BDGSV") ||
                        qxwzNmeaData.startsWith("$GAGSV") ||
                        qxwzNmeaData.startsWith("$GLGSV") ||
                        qxwzNmeaData.startsWith("$QZGSV")) {

                    processGSVSentence(qxwzNmeaData);

                } else if (qxwzNmeaData.startsWith("$GPGST") ||
                        qxwzNmeaData.startsWith("$GLGST") ||
                        qxwzNmeaData.startsWith("$BDGST") ||
                        qxwzNmeaData.startsWith("$GAGST")) {

                    parseGST(qxwzNmeaData);

                } else if (qxwzNmeaData.startsWith("$GPGGA") ||
                        qxwzNmeaData.startsWith("$GLGGA") ||
                        qxwzNmeaData.startsWith("$BDGGA") ||
                        qxwzNmeaData.startsWith("$GAGGA")) {

                    parseGGA(qxwzNmeaData);
                }
            }

            private void processGSVSentence(String gsvData) {
                // 移除校验和
                String cleanedData = gsvData.split("\\*")[0];

                // 按逗号分割
                String[] parts = cleanedData.split(",");

                // GSV 语句至少包含 4 个字段
                if (parts.length < 4) {
                    return;
                }

                try {
                    // 解析字段
                    int totalMessages = Integer.parseInt(parts[1]);  // 总消息数
                    int messageNumber = Integer.parseInt(parts[2]);  // 当前消息序号
                    String systemId = parts[0];                      // 语句标识 (如 $GPGSV)

                    // 构造缓存键
                    String cacheKey = systemId + "_total_" + totalMessages;

                    // 添加到缓存
                    gsvMessageCache.computeIfAbsent(cacheKey, k -> new ArrayList<>())
                            .add(gsvData);

                    // 获取当前缓存大小
                    List<String> messages = gsvMessageCache.get(cacheKey);

                    // 如果收集到所有消息，开始解析卫星信息
                    if (messages.size() >= totalMessages) {
                        List<SatelliteInfo> satellites = new ArrayList<>();

                        // 解析所有消息
                        for (String message : messages) {
                            List<SatelliteInfo> partSatellites = parseGSV(message);
                            satellites.addAll(partSatellites);
                        }

                        // 更新卫星信息列表
                        satelliteInfoList = mergeSatelliteInfoLists(withoutSystemsOf(satelliteInfoList, satellites),satellites);
                        // 清理缓存
                        gsvMessageCache.remove(cacheKey);
                    }
                } catch (Exception e) {
                    QXWZLogger.e("QXWZSDK", "Error processing GSV sentence: " + e.getMessage());
                    // 出错时也清理缓存
                    String[] parts2 = cleanedData.split(",");
                    // On a parse failure the entry for this talker and total is removed,
                    // discarding the partial group; if the total itself is not numeric there is no
                    // key to remove.
                    if (parts2.length >= 2) {
                        try {
                            int totalMessages = Integer.parseInt(parts2[1]);
                            String cacheKey = parts2[0] + "_total_" + totalMessages;
                            gsvMessageCache.remove(cacheKey);
                        } catch (Exception ignored) {
                            // 忽略清理错误
                        }
                    }
                }
            }

            @Override
            public void onNmea(long timestamp, String nmea, int position) {
                // Exceptions from processing are caught here, so none propagate out of onNmea.
                try {
                    QXWZLogger.d("QXWZSDK", "Received AlgorithmNMEA: " + nmea);
                    processNmeaData(nmea, timestamp);

                } catch (Exception e) {
                    QXWZLogger.d("QXWZSDK", "NMEA is Error: " + nmea);
                }
            }
        });
        QXWZIoctlConfigStruct ioctlConfigStruct = new QXWZIoctlConfigStruct();
        // Tells native the mode code: 1 for REALTIME and 2 for REPLAY.
        ioctlConfigStruct.algoMode.set(isRealTimeAlgoMode() ? AlgoMode.REALTIME.getCode() : AlgoMode.REPLAY.getCode());
        // Uses the configured GGA interval when the config, the SDK config and the value are all
        // non-null, otherwise 60.
        ioctlConfigStruct.ggaInterval.set(
                gnssConfig != null
                        && gnssConfig.getGnssSdkConfig() != null
                        && gnssConfig.getGnssSdkConfig().getGgaIntervalMills() != null
                        ? gnssConfig.getGnssSdkConfig().getGgaIntervalMills()
                        : 60 // default 60 if not specified
        );


        GNSSNativeInterface.gnss_algorithm_init_instance(qxwzSdkCallbacks, qxwzSdkConfigStruct.address(), ioctlConfigStruct.address());
        QXWZLogger.d("QXWZSDK", "GnssN2LiteAlgorithmDataProcessor[" + getName() + "] init success.");

        // The handle is the current time in ms rather than a value returned by native; it only
        // needs to be positive for isValidHandle.
        nativeHandle = System.currentTimeMillis();
        return nativeHandle;
    }

    private List<SatelliteInfo> withoutSystemsOf(List<SatelliteInfo> oldList, List<SatelliteInfo> newList) {
        // Returns the old list unchanged when either list is null or the new one is empty.
        // Otherwise it returns a new list of the old entries whose system appears in no new entry;
        // old entries with a null system are always kept.
        if (oldList == null || newList == null || newList.isEmpty()) {
            return oldList;
        }
        List<SatelliteInfo> kept = new ArrayList<>();
        for (SatelliteInfo old : oldList) {
            boolean replaced = false;
            for (SatelliteInfo sat : newList) {
                if (old.getSystemId() != null && old.getSystemId().equals(sat.getSystemId())) {
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                kept.add(old);
            }
        }
        return kept;
    }

    protected List<SatelliteInfo> mergeSatelliteInfoLists(List<SatelliteInfo> list1, List<SatelliteInfo> list2) {
        // An empty or null side returns the other list itself rather than a copy.
        if (list1 == null || list1.isEmpty()) {
            return list2;
        }
        if (list2 == null || list2.isEmpty()) {
            return list1;
        }

        // 合并两个list，如果有重复的卫星，使用新解析的值覆盖旧的值
        Map<String, SatelliteInfo> satelliteMap = new ConcurrentHashMap<>();

        // 添加旧值 (key: systemId + prn)
        for (SatelliteInfo satellite : list1) {
            // Keys combine system and PRN, such as GPS_4, so a new entry overrides an old one for
            // the same satellite. The returned list follows the map's order, not the order of the
            // inputs.
            String key = satellite.getSystemId() + "_" + satellite.getPrn();
            satelliteMap.put(key, satellite);
        }

        // 添加新值，如果有重复则覆盖旧值
        for (SatelliteInfo satellite : list2) {
            String key = satellite.getSystemId() + "_" + satellite.getPrn();
            satelliteMap.put(key, satellite);
        }

        // 将Map转换回List
        return new ArrayList<>(satelliteMap.values());
    }

    @Override
    public void setGnssDataListener(GnssDataListener gnssDataListener) {
        this.gnssDataListener = gnssDataListener;
    }


    @Override
    public void start() throws Exception {

        // Allows a start from LATENT or after a stop; a second start while already STARTED throws.
        if (!this.state.compareAndSet(ServerState.LATENT, ServerState.STARTED) && !this.state.compareAndSet(ServerState.STOPPED, ServerState.STARTED)) {
            throw new GnssKitRuntimeException("The task processor[" + this.name + "] has been started, cannot start again, please stop it first.");
        }

        // create the thread pool
        this.callBackExecutorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("ALGORITHM-SDK-" + getName()));
        isRunning = true;
        // The loop is submitted before the native instance exists and waits on isValidHandle until
        // newObjectHandle returns.
        this.callBackExecutorService.submit(this);
        // create the thread pool for call the listener
        listenerExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ALGORITHM-Listener-" + getName()));
        // create the native algorithm
        nativeHandle = this.newObjectHandle();
        // Callbacks and the measurement listener are built last, after native initialisation.
        onStart();
        new StringBuilder().append("GnssAlgorithmDataProcessor[").append(getName()).append("], mode:")
                .append(gnssConfig.getPositionMode()).append(" start success.");
    }


    @Override
    public String status() {
        return "";
    }

    @Override
    public void stop() throws Exception {
        // Clearing the flag first lets run() exit at its next loop check even if the interrupt is
        // missed.
        isRunning = false;
        try {

            if (null != this.callBackExecutorService) {
                try {
                    // shutdownNow interrupts the run() thread, which is given only 20 ms to
                    // finish.
                    this.callBackExecutorService.shutdownNow();
                    this.callBackExecutorService.awaitTermination(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    QXWZLogger.e("QXWZSDK", "shutdown processor executor service interrupted after waited 20ms." + e);
                }
            }
            if (null != listenerExecutor) {
                // shutdown lets already queued listener tasks run; stop() waits up to 100 ms
                // before moving on.
                listenerExecutor.shutdown();
                listenerExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
            }
            onStop();
            this.destroyHandle();
            QXWZLogger.i("QXWZSDK", "GnssAlgorithmDataProcesso stop success.");
        } catch (Exception e) {
            QXWZLogger.e("QXWZSDK", "GnssAlgorithmDataProcessor stop error" + e);
        } finally {
            // Runs even when a step above failed, so start() can be called again; only STARTED is
            // moved to STOPPED.
            this.state.compareAndSet(ServerState.STARTED, ServerState.STOPPED);
        }
    }

    @Override
    public void unregisterGnssPositionListener(String listenerName) {
        try {
            lock.lock();
            // Removing an unknown name leaves the map unchanged; a dispatch already in progress
            // still uses its snapshot.
            gnssPositionListenerMap.remove(listenerName);
        } finally {
            lock.unlock();
        }
    }
}
