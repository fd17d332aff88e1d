/*
 * Writes GNSS raw measurements and location fixes as comma-separated "Raw" and "Fix" lines into a
 * log file named with a timestamp, under two "# " header lines that name the columns. startLogging
 * opens the file and writes the headers. The two async methods queue each event on one background
 * thread, where a synchronized method formats the lines and flushes them. stopLogging flushes and
 * closes the writer and shuts that thread down. The writer is shared between the caller
 * (start/stop) and the background thread, and both write methods skip their work while it is null.
 * When isLogging is false, startLogging and both async methods do nothing.
 */
package com.melvelia.platform.adapter;

import android.content.Context;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QXGnssLogger {
    private static final String TAG = "QXGnssLogger";

    // 配置项
    private final boolean isLogging;
    /**
     * Null until startLogging opens the file, and null again after stopLogging; both write methods
     * treat null as "not logging".
     */
    private FileWriter writer;
    /**
     * Gives a 14-digit stamp from year down to second, so the file name changes each second; two
     * starts in the same second get the same name.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    /**
     * A single thread runs the queued writes one at a time, in the order they were submitted.
     */
    private final ExecutorService fileWriteExecutor;
    private final Context context;

    public QXGnssLogger(Context context, boolean isLogging) {
        this.context = context;
        this.isLogging = isLogging;
        this.fileWriteExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 写入文件头 - GNSS专用
     */
    private void writeHeader() throws IOException {
        // The writer is only assigned in startLogging, just before this call, so this guard only
        // matters for calls made from anywhere else.
        if (writer == null) return;

        // GNSS Raw measurement header
        writer.write("# Raw," +
                "utcTimeMillis," +
                "TimeNanos," +
                "LeapSecond," +
                "TimeUncertaintyNanos," +
                "FullBiasNanos," +
                "BiasNanos," +
                "BiasUncertaintyNanos," +
                "DriftNanosPerSecond," +
                "DriftUncertaintyNanosPerSecond," +
                "HardwareClockDiscontinuityCount," +
                "Svid," +
                "TimeOffsetNanos," +
                "State," +
                "ReceivedSvTimeNanos," +
                "ReceivedSvTimeUncertaintyNanos," +
                "Cn0DbHz," +
                "PseudorangeRateMetersPerSecond," +
                "PseudorangeRateUncertaintyMetersPerSecond," +
                "AccumulatedDeltaRangeState," +
                "AccumulatedDeltaRangeMeters," +
                "AccumulatedDeltaRangeUncertaintyMeters," +
                "CarrierFrequencyHz," +
                "CarrierCycles," +
                "CarrierPhase," +
                "CarrierPhaseUncertainty," +
                "MultipathIndicator," +
                "SnrInDb," +
                "ConstellationType," +
                "AgcDb," +
                "BasebandCn0DbHz," +
                "FullInterSignalBiasNanos," +
                "FullInterSignalBiasUncertaintyNanos," +
                "SatelliteInterSignalBiasNanos," +
                "SatelliteInterSignalBiasUncertaintyNanos," +
                "CodeType," +
                "ChipsetElapsedRealtimeNanos\n");

        // Location header
        writer.write("# Fix," +
                "Provider," +
                "LatitudeDegrees," +
                "LongitudeDegrees," +
                "AltitudeMeters," +
                "SpeedMps," +
                "AccuracyMeters," +
                "BearingDegrees," +
                "UnixTimeMillis," +
                "SpeedAccuracyMps," +
                "BearingAccuracyDegrees," +
                "elapsedRealtimeNanos," +
                "VerticalAccuracyMeters\n");
    }

    /**
     * 启动GNSS日志记录
     */
    public void startLogging() {
        // Logging disabled: no directory or file is created, and the writer stays null.
        if (!isLogging) return;

        // This returns null when external storage is unavailable; the internal files directory
        // is used then.
        File logDir = context.getExternalFilesDir("qx_config/app_log");
        // Falls back to the app's internal files directory, under the same relative path.
        if (logDir == null) {
            logDir = new File(context.getFilesDir(), "qx_config/app_log");
        }
        if (!logDir.exists()) {
            // The result of mkdirs is not checked; if the directory is still missing, the
            // FileWriter below throws and the writer stays null.
            logDir.mkdirs();
        }
        String timestamp = dateFormat.format(new Date());
        File logFile = new File(logDir, "qxwz_app_gnsslogger_" + timestamp + ".txt");
        try {
            // Append mode: if a file from the same second already exists, the headers and records
            // are added after its contents. If writeHeader then throws, the writer stays open and
            // later records are still written, without the headers.
            writer = new FileWriter(logFile, true);
            writeHeader();
        } catch (IOException | SecurityException e) {
            // 启动失败时不做处理
        }
    }

    /**
     * 停止GNSS日志记录
     */
    public void stopLogging() {
        try {
            if (writer != null) {
                writer.flush();
                writer.close();
                // Tasks still queued run after this point, find the writer null, and return
                // without writing.
                writer = null;
            }
            if (fileWriteExecutor != null && !fileWriteExecutor.isShutdown()) {
                // Shutdown is final for this instance: later async calls see isShutdown() and drop
                // their records, even if startLogging is called again.
                fileWriteExecutor.shutdown();
            }
        } catch (IOException | SecurityException e) {
            // 停止失败时不做处理
        }
    }

    /**
     * 异步写入Location数据到文件 - GNSS专用
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void writeGnssLocationToFileAsync(Location location) {
        if (location == null || fileWriteExecutor == null) {
            return;
        }

        // Records submitted before startLogging are still queued, but the writer is null then, so
        // nothing is written.
        if (isLogging && !fileWriteExecutor.isShutdown()) {
            fileWriteExecutor.execute(() -> {
                try {
                    // Any exception, runtime ones included, is swallowed here so it cannot escape
                    // on the executor thread.
                    doWriteLocationToFile(location);
                } catch (Exception e) {
                    // 写入失败时忽略
                }
            });
        }
    }

    /**
     * 同步写入Location数据
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private synchronized void doWriteLocationToFile(Location location) {
        // Holds the instance lock, which doWriteGnssMeasurementToFile also takes, so Fix and Raw
        // lines never interleave.
        if (writer == null) return;

        try {
            StringBuilder locationBuilder = new StringBuilder();
            // Column order must match the "# Fix" header: provider, lat, lon, alt, speed,
            // accuracy, bearing, time, speed accuracy, bearing accuracy, elapsed realtime,
            // vertical accuracy.
            locationBuilder.append("Fix,");
            locationBuilder.append(location.getProvider()).append(",");
            locationBuilder.append(location.getLatitude()).append(",");
            locationBuilder.append(location.getLongitude()).append(",");
            // A missing optional value is written as the literal "NaN"; for example, a fix without
            // altitude gives "...,<lon>,NaN,<speed>,...". Raw lines use empty fields instead.
            locationBuilder.append(location.hasAltitude() ? location.getAltitude() : "NaN").append(",");
            locationBuilder.append(location.hasSpeed() ? location.getSpeed() : "NaN").append(",");
            locationBuilder.append(location.hasAccuracy() ? location.getAccuracy() : "NaN").append(",");
            locationBuilder.append(location.hasBearing() ? location.getBearing() : "NaN").append(",");
            // UTC milliseconds of the fix; fills the UnixTimeMillis column.
            locationBuilder.append(location.getTime()).append(",");

            // The speed and bearing accuracy getters need API 26, which is why this method
            // requires O.
            locationBuilder.append(location.hasSpeedAccuracy() ? location.getSpeedAccuracyMetersPerSecond() : "NaN").append(",");
            locationBuilder.append(location.hasBearingAccuracy() ? location.getBearingAccuracyDegrees() : "NaN").append(",");
            locationBuilder.append(location.getElapsedRealtimeNanos()).append(",");
            locationBuilder.append(location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : "NaN").append("\n");

            writer.write(locationBuilder.toString());
            // Flushing after every line keeps the file current even if stopLogging is never
            // called.
            writer.flush();
        } catch (IOException e) {
            // 写入失败时忽略
        }
    }

    /**
     * 异步写入GNSS原始观测数据到文件
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void writeGnssMeasurementToFileAsync(GnssMeasurementsEvent ev) {
        if (ev == null || fileWriteExecutor == null) {
            return;
        }

        if (isLogging && !fileWriteExecutor.isShutdown()) {
            fileWriteExecutor.execute(() -> {
                try {
                    doWriteGnssMeasurementToFile(ev);
                } catch (Exception e) {
                    // 写入失败时忽略
                }
            });
        }
    }

    /**
     * 同步写入GNSS原始数据
     * ChipsetElapsedRealtimeNanos字段总是写入（不可用时为空）
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private synchronized void doWriteGnssMeasurementToFile(GnssMeasurementsEvent ev) {
        if (writer == null) return;

        // The clock is read once per event; every Raw line of this event repeats the same clock
        // columns.
        long timeNanos = ev.getClock().getTimeNanos();
        // Wall-clock time when the background thread writes, not when the event arrived. It lags
        // the event by however long the task waited in the queue.
        long utcTimeMillis = System.currentTimeMillis();

        // 提取时钟信息
        Integer leapSecond = ev.getClock().hasLeapSecond() ? ev.getClock().getLeapSecond() : null;
        // These clock fields are written as returned, without checking their has* flags; only the
        // leap second is checked, and it is left empty when absent.
        double timeUncertaintyNanos = ev.getClock().getTimeUncertaintyNanos();
        long fullBiasNanos = ev.getClock().getFullBiasNanos();
        double biasNanos = ev.getClock().getBiasNanos();
        double biasUncertaintyNanos = ev.getClock().getBiasUncertaintyNanos();
        double driftNanosPerSecond = ev.getClock().getDriftNanosPerSecond();
        double driftUncertaintyNanosPerSecond = ev.getClock().getDriftUncertaintyNanosPerSecond();
        int hardwareClockDiscontinuityCount = ev.getClock().getHardwareClockDiscontinuityCount();

        try {
            // One Raw line per measurement. An event with no measurements writes nothing except
            // the flush.
            for (GnssMeasurement measurement : ev.getMeasurements()) {
                StringBuilder builder = new StringBuilder();
                // Column order must match the "# Raw" header: 36 values after the tag, the last
                // being ChipsetElapsedRealtimeNanos.
                builder.append("Raw,");
                builder.append(utcTimeMillis).append(",");
                builder.append(timeNanos).append(",");

                // 时钟字段
                builder.append(leapSecond != null ? leapSecond : "").append(",");
                builder.append(timeUncertaintyNanos).append(",");
                builder.append(fullBiasNanos).append(",");
                builder.append(biasNanos).append(",");
                builder.append(biasUncertaintyNanos).append(",");
                builder.append(driftNanosPerSecond).append(",");
                builder.append(driftUncertaintyNanosPerSecond).append(",");
                builder.append(hardwareClockDiscontinuityCount).append(",");

                // 测量字段
                builder.append(measurement.getSvid()).append(",");
                builder.append(measurement.getTimeOffsetNanos()).append(",");
                builder.append(measurement.getState()).append(",");
                builder.append(measurement.getReceivedSvTimeNanos()).append(",");
                builder.append(measurement.getReceivedSvTimeUncertaintyNanos()).append(",");
                builder.append(measurement.getCn0DbHz()).append(",");
                builder.append(measurement.getPseudorangeRateMetersPerSecond()).append(",");
                builder.append(measurement.getPseudorangeRateUncertaintyMetersPerSecond()).append(",");
                builder.append(measurement.getAccumulatedDeltaRangeState()).append(",");
                builder.append(measurement.getAccumulatedDeltaRangeMeters()).append(",");
                builder.append(measurement.getAccumulatedDeltaRangeUncertaintyMeters()).append(",");
                // NaN means the value is not available, so it is written as an empty field. The
                // same rule is used for the other double fields below.
                builder.append(Double.isNaN(measurement.getCarrierFrequencyHz()) ? "" : measurement.getCarrierFrequencyHz()).append(",");

                // Long.MIN_VALUE is treated as "no value" and written as an empty field.
                builder.append(measurement.getCarrierCycles() != Long.MIN_VALUE ? measurement.getCarrierCycles() : "").append(",");
                builder.append(Double.isNaN(measurement.getCarrierPhase()) ? "" : measurement.getCarrierPhase()).append(",");
                builder.append(Double.isNaN(measurement.getCarrierPhaseUncertainty()) ? "" : measurement.getCarrierPhaseUncertainty()).append(",");
                builder.append(measurement.getMultipathIndicator()).append(",");

                // The value is cast to float only for the NaN test; a NaN stays NaN after the
                // cast, and the double itself is what gets appended.
                builder.append(Float.isNaN((float) measurement.getSnrInDb()) ? "" : measurement.getSnrInDb()).append(",");
                builder.append(measurement.getConstellationType()).append(",");
                builder.append(Double.isNaN(measurement.getAutomaticGainControlLevelDb()) ? "" : measurement.getAutomaticGainControlLevelDb()).append(",");
                builder.append(Double.isNaN(measurement.getBasebandCn0DbHz()) ? "" : measurement.getBasebandCn0DbHz()).append(",");
                builder.append(Double.isNaN(measurement.getFullInterSignalBiasNanos()) ? "" : measurement.getFullInterSignalBiasNanos()).append(",");
                builder.append(Double.isNaN(measurement.getFullInterSignalBiasUncertaintyNanos()) ? "" : measurement.getFullInterSignalBiasUncertaintyNanos()).append(",");
                builder.append(Double.isNaN(measurement.getSatelliteInterSignalBiasNanos()) ? "" : measurement.getSatelliteInterSignalBiasNanos()).append(",");
                builder.append(Double.isNaN(measurement.getSatelliteInterSignalBiasUncertaintyNanos()) ? "" : measurement.getSatelliteInterSignalBiasUncertaintyNanos()).append(",");

                // getCodeType is one of the getters that need API R, which is why this method
                // requires R.
                builder.append(measurement.getCodeType()).append(",");

                // ChipsetElapsedRealtimeNanos 字段总是写入（不可用时为空）
                String chipsetElapsedRealtimeNanos = getChipsetElapsedRealtimeSafe(measurement);
                // Always appended, even when empty, so every Raw line keeps the same column count.
                builder.append(chipsetElapsedRealtimeNanos);
                builder.append("\n");

                writer.write(builder.toString());
            }
            // Flushed once per event, after all of its measurement lines have been written.
            writer.flush();
        } catch (IOException e) {
            // 写入失败时忽略
        }
    }

    /**
     * 安全获取chipsetElapsedRealtimeNanos字段
     * 有则写数值，无则写空字符串
     */
    private String getChipsetElapsedRealtimeSafe(GnssMeasurement measurement) {
        try {
            // The method is looked up by name on the runtime class, so this compiles and runs
            // whether or not that class declares it.
            Method method = measurement.getClass().getMethod("getChipsetElapsedRealtimeNanos");
            // A primitive return value comes back boxed; toString gives its decimal digits, and
            // null becomes an empty field.
            Object value = method.invoke(measurement);
            return value != null ? value.toString() : "";
        } catch (NoSuchMethodException e) {
            return ""; // 字段不存在时写空字符串
        } catch (Exception e) {
            // Any other failure, such as an access or invocation error, also yields an empty
            // field, so writing the line continues.
            return "";
        }
    }
}
