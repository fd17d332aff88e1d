/*
 * Converts one Android GNSS measurement snapshot and its satellite status into a native data
 * struct that the caller supplies and that is filled in place. onConvert builds a lookup from
 * constellation and svid to status index, then fills the clock struct from the event clock. It
 * groups the measurements of supported constellations by satellite and writes one satellite entry
 * per group, up to the struct's capacity, each with up to six per-signal channel entries.
 * GNSSSatelliteData derives pseudorange, carrier phase and Doppler for each channel from the raw
 * measurement and the event clock. The status map and the clock are built once per call and shared
 * by every satellite entry.
 */
package com.melvelia.platform.converter;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.os.Trace;

import com.melvelia.platform.adapter.GnssMeasurementsContext;
import com.melvelia.platform.base.AbstractNativeStructConverter;
import com.melvelia.platform.jni.struct.QXWZGnssChannelMeasStruct;
import com.melvelia.platform.jni.struct.QXWZGnssClockStruct;
import com.melvelia.platform.jni.struct.QXWZGnssDataStruct;
import com.melvelia.platform.jni.struct.QXWZGnssMeasurementStruct;
import com.melvelia.platform.logger.QXWZLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onConvert returns false without writing anything when the context, its status, its measurement
 * event or the target is null.
 */
public class GnssMeasurementsContext2QXWZGnssDataStructConverter extends AbstractNativeStructConverter<GnssMeasurementsContext, QXWZGnssDataStruct> {
    /**
     * Seconds in one week (7 × 86400); used with DAY_SEC to strip whole weeks or days from
     * receiver time.
     */
    private static final double WEEK_SEC = 604800.0;
    private static final double SPEED_OF_LIGHT = 299792458.0;
    private static final double DAY_SEC = 86400.0;

    // 优化：预构建GnssStatus索引映射表
    private Map<String, Integer> buildGnssStatusIndexMap(GnssStatus status) {
        // Keys take the form "constellation_svid", e.g. constellation 1 with svid 5 gives "1_5".
        // If the status lists the same satellite twice, for example on two signals, the later
        // index overwrites the earlier one, so lookups return the last entry.
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            String key = status.getConstellationType(i) + "_" + status.getSvid(i);
            map.put(key, i);
        }
        return map;
    }

    /**
     * Time of week in seconds: receiver GNSS time is timeNanos minus full bias minus bias,
     * converted to seconds, minus whole weeks. For example, dtmp = 1,210,000.5 s contains 2 weeks
     * (1,209,600 s), which leaves 400.5. Unlike getTRxGnssNanos, this does not add a measurement
     * time offset.
     */
    private double calcTow(GnssClock clock){
        // 接收机时间（从GPS起始算起，秒）
        double dtmp = (clock.getTimeNanos() - clock.getFullBiasNanos() - clock.getBiasNanos()) / 1e9;
        QXWZLogger.d("QXWZSDK", "calcTow dtmp:"+dtmp+",clock time nanos:"+clock.getTimeNanos()+", fullBias_nanos:"+clock.getFullBiasNanos()+", bias_nanos:"+clock.getBiasNanos());
        return dtmp - (int)(dtmp/WEEK_SEC)*WEEK_SEC;
    }

    // 优化：使用预构建的映射表快速查找
    private int findMatchingGnssStatusIndexFast(Map<String, Integer> statusIndexMap, GnssMeasurement m) {
        // The key must use the same "_" format as buildGnssStatusIndexMap. A satellite absent from
        // the status gives -1, which callers treat as "no status".
        String key = m.getConstellationType() + "_" + m.getSvid();
        return statusIndexMap.getOrDefault(key, -1);
    }

    /**
     * Bit i is set when the i-th optional clock field is reported, from bit 0 for leap second to
     * bit 6 for drift uncertainty. For example, a clock reporting only full bias and bias gives
     * 0b1100 = 12.
     */
    private int getClockFlags(GnssClock gnssClock) {
        int clockFlags = 0;

        if (gnssClock.hasLeapSecond())
            clockFlags |= (short) (1 << 0);
        if (gnssClock.hasTimeUncertaintyNanos())
            clockFlags |= (short) (1 << 1);
        if (gnssClock.hasFullBiasNanos())
            clockFlags |= (short) (1 << 2);
        if (gnssClock.hasBiasNanos())
            clockFlags |= (short) (1 << 3);
        if (gnssClock.hasBiasUncertaintyNanos())
            clockFlags |= (short) (1 << 4);
        if (gnssClock.hasDriftNanosPerSecond())
            clockFlags |= (short) (1 << 5);
        if (gnssClock.hasDriftUncertaintyNanosPerSecond())
            clockFlags |= (short) (1 << 6);

        return clockFlags;
    }

    /**
     * A satellite matched in the status sets bits 0–4, plus bit 17 when it is used in the fix; an
     * unmatched one sets only bit 0. Bits 5, 9, 11 and 15 are always added, so a matched satellite
     * used in the fix yields 0x28A3F = 166463.
     */
    private long getMeasurementFlags(GnssMeasurement measurement, int gnssStatusIndex,GnssStatus gnssStatus) {
        long measFlags = 0L;
        if (gnssStatusIndex != -1){
            if (gnssStatus.usedInFix(gnssStatusIndex)){
                measFlags = 1 << 0 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4 | 1 << 17;
            } else {
                measFlags = 1 << 0 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 4;
            }
        } else {
            measFlags = 1 << 0;
        }
        measFlags |= (1 << 5 | 1 << 9 | 1 << 11 | 1 << 15);
        return measFlags;
    }

    @Override
    protected boolean onConvert(GnssMeasurementsContext origin, QXWZGnssDataStruct target) throws Exception {
        // The finally block ends this section on every path, including the early false return and
        // thrown exceptions, so begin and end stay paired.
        Trace.beginSection("GnssMeasurementsContext2QXWZGnssDataStructConverter:onConvert");
        try{
            if (origin == null || origin.getGnssStatus() == null || origin.getGnssMeasurementsEvent() == null || target == null) {
                return false;
            }
            long start = System.currentTimeMillis();

            GnssMeasurementsEvent gnssMeasurementsEvent = origin.getGnssMeasurementsEvent();
            GnssStatus gnssStatus = origin.getGnssStatus();

            Map<String, Integer> statusIndexMap = buildGnssStatusIndexMap(gnssStatus);

            target.size.set(target.size());
            // The count is zeroed before any filling, so if an exception escapes partway the
            // struct reports no measurements instead of a count from earlier use.
            target.measurement_count.set(0);
            GnssClock gnssClock = gnssMeasurementsEvent.getClock();
            QXWZGnssClockStruct targetClock = target.clock;
            targetClock.size.set(targetClock.size());
            targetClock.flags.set(getClockFlags(gnssClock));
            targetClock.leap_second.set((short) gnssClock.getLeapSecond());
            targetClock.time_ns.set(gnssClock.getTimeNanos());
            targetClock.time_uncertainty_ns.set(gnssClock.getTimeUncertaintyNanos());
            targetClock.full_bias_ns.set(gnssClock.getFullBiasNanos());
            targetClock.bias_ns.set(gnssClock.getBiasNanos());
            targetClock.bias_uncertainty_ns.set(gnssClock.getBiasUncertaintyNanos());
            targetClock.drift_nsps.set(gnssClock.getDriftNanosPerSecond());
            targetClock.drift_uncertainty_nsps.set(gnssClock.getDriftUncertaintyNanosPerSecond());
            targetClock.hw_clock_discontinuity_count.set(gnssClock.getHardwareClockDiscontinuityCount());
            // This is the wall-clock time of the conversion, not a time taken from the GNSS event.
            targetClock.time_stamp.set(System.currentTimeMillis());
            // Grouping by "constellation:svid" puts every signal of one satellite (for example two
            // carrier frequencies) into one list, in event order. Measurements whose constellation
            // is not a key of the support map are dropped. HashMap iteration order is unspecified,
            // so which satellites are kept when capacity runs out is not fixed.
            Map<String, List<GnssMeasurement>> constellationMeasurementGroup = new HashMap<>();
            for (GnssMeasurement measurement : gnssMeasurementsEvent.getMeasurements()){
                if (!origin.getSupportSystemsMap().containsKey(measurement.getConstellationType())){
                    continue;
                }
                String key = measurement.getConstellationType() + ":" + measurement.getSvid();
                List<GnssMeasurement> group = constellationMeasurementGroup.computeIfAbsent(key, k -> new ArrayList<>());
                group.add(measurement);
            }
            int meaIndex = 0;
            for (List<GnssMeasurement> group : constellationMeasurementGroup.values()){
                // Once every satellite slot is used, the remaining groups are skipped, and
                // measurement_count later reports only the entries written.
                if (meaIndex >= target.measurements.length){
                    break;
                }
                Trace.beginSection("GnssMeasurementsContext2QXWZGnssDataStructConverter:single measurement");
                QXWZGnssMeasurementStruct targetMea = target.measurements[meaIndex];
                targetMea.size.set(targetMea.size());
                // The first measurement of the group supplies the satellite-level fields (svid,
                // constellation, status lookup, flags); the other measurements contribute channel
                // entries only.
                GnssMeasurement measurement = group.get(0);
                targetMea.svid.set((short) measurement.getSvid());
                // The byte cast keeps the low 8 bits, sign-extended into the short.
                targetMea.constellation.set((short) (byte) measurement.getConstellationType());
                targetMea.gnss_frequency_mask.set((short) 0);
                // 使用优化的查找方法
                int gnssStatusIndex = findMatchingGnssStatusIndexFast(statusIndexMap, measurement);
                if (gnssStatusIndex >= 0){
                    // If reading the status throws, the error is logged and any of these fields
                    // not yet written are left as they were; the entry is still filled and
                    // counted.
                    try{
                        targetMea.azimuth_deg.set(gnssStatus.getAzimuthDegrees(gnssStatusIndex));
                        targetMea.azimuth_uncertainty_deg.set(0.0);
                        targetMea.elevation_deg.set(gnssStatus.getElevationDegrees(gnssStatusIndex));
                        targetMea.elevation_uncertainty_deg.set(0.0);
                        targetMea.used_in_fix.set(gnssStatus.usedInFix(gnssStatusIndex));
                    } catch (Exception e){
                        QXWZLogger.e("QXWZSDK", "Error accessing GnssStatus data for index: " + gnssStatusIndex + ": " + e);
                    }
                } else {
                    // Without a status match, geometry is zeroed and used_in_fix is false, so an
                    // entry never carries values from a previous conversion.
                    targetMea.azimuth_deg.set(0.0);
                    targetMea.azimuth_uncertainty_deg.set(0.0);
                    targetMea.elevation_deg.set(0.0);
                    targetMea.elevation_uncertainty_deg.set(0.0);
                    targetMea.used_in_fix.set(false);
                    QXWZLogger.w("QXWZSDK", "No matching GnssStatus found for measurement: " + measurement.getConstellationType() + ":" + measurement.getSvid());
                }
                targetMea.flags.set(getMeasurementFlags(measurement, gnssStatusIndex, gnssStatus));
                // At most six signals per satellite are written, and further entries in the group
                // are ignored. This relies on channel_meas having at least six slots.
                for (int i = 0; i < Math.min(6, group.size()); i++){
                    GnssMeasurement singleFreqMeasurement = group.get(i);
                    // Each signal gets its own derived values, computed against the one event
                    // clock shared by every channel.
                    GNSSSatelliteData gnssSatelliteData = new GNSSSatelliteData(singleFreqMeasurement, gnssClock);
                    gnssSatelliteData.calcPseudorangeAndCarrierPhase();
                    QXWZGnssChannelMeasStruct targetChannelMea = targetMea.channel_meas[i];
                    targetChannelMea.time_offset_ns.set(singleFreqMeasurement.getTimeOffsetNanos());
                    targetChannelMea.state.set(singleFreqMeasurement.getState());
                    targetChannelMea.received_sv_time_in_ns.set(singleFreqMeasurement.getReceivedSvTimeNanos());
                    targetChannelMea.received_sv_time_uncertainty_in_ns.set(singleFreqMeasurement.getReceivedSvTimeUncertaintyNanos());
                    targetChannelMea.c_n0_dbhz.set(singleFreqMeasurement.getCn0DbHz());
                    // Receives -1 when the derived pseudorange lies outside 1e6 to 1e8 m (see
                    // getPseudorange).
                    targetChannelMea.pseudorange_m.set(gnssSatelliteData.getPseudorange());
                    targetChannelMea.pseudorange_uncertainty_m.set(gnssSatelliteData.getPseudorangeUncertaintyM());
                    targetChannelMea.pseudorange_rate_mps.set(singleFreqMeasurement.getPseudorangeRateMetersPerSecond());
                    targetChannelMea.pseudorange_rate_uncertainty_mps.set(singleFreqMeasurement.getPseudorangeRateUncertaintyMetersPerSecond());
                    targetChannelMea.accumulated_delta_range_state.set(singleFreqMeasurement.getAccumulatedDeltaRangeState());
                    targetChannelMea.accumulated_delta_range_m.set(singleFreqMeasurement.getAccumulatedDeltaRangeMeters());
                    targetChannelMea.accumulated_delta_range_uncertainty_m.set(singleFreqMeasurement.getAccumulatedDeltaRangeUncertaintyMeters());
                    targetChannelMea.carrier_frequency_hz.set(singleFreqMeasurement.getCarrierFrequencyHz());
                    // Carrier cycles, both uncertainties and LLI are written as fixed zeros rather
                    // than taken from the measurement.
                    targetChannelMea.carrier_cycles.set(0L);
                    targetChannelMea.carrier_phase.set(gnssSatelliteData.getCarrierPhase());
                    targetChannelMea.carrier_phase_uncertainty.set(0.0);
                    targetChannelMea.doppler_shift_hz.set(gnssSatelliteData.getDopperShitHz());
                    targetChannelMea.doppler_shift_uncertainty_hz.set(0.0);
                    targetChannelMea.multipath_indicator.set((short) (byte) singleFreqMeasurement.getMultipathIndicator());
                    targetChannelMea.snr_db.set(singleFreqMeasurement.getSnrInDb());
                    targetChannelMea.LLI.set(0);
                }
                meaIndex++;
                Trace.endSection();
            }
            // Counts satellite entries written, not raw measurements; for example, ten
            // measurements from four satellites give 4.
            target.measurement_count.set(meaIndex);
            long time = System.currentTimeMillis() - start;
            QXWZLogger.d("QXWZSDK", "GnssMeasurementsContext2QXWZGnssDataStructConverter cost:" + time+" ms,thread name:"+Thread.currentThread().getName()+",size:"+origin.getGnssMeasurementsEvent().getMeasurements().size()+",priority:"+Thread.currentThread().getPriority());
            return true;
        } finally {
            Trace.endSection();
        }
    }


    /**
     * Holds derived values for a single measurement. calcPseudorangeAndCarrierPhase must run
     * before the getters, otherwise they return zero, or -1 for getPseudorange.
     */
    public static class GNSSSatelliteData {
        /*
         * 利用GnssMeasurement等原始数据计算出的伪距和相位数据
         */

        private double Pseudorange;// 伪距
        private double PseudorangeUncertaintyM;// 伪距不确定性
        private int SVType;// 卫星系统
        private int PRN;// 卫星ID
        private double carrierPhase;// 载波相位
        private double carrierPhaseU;// 相位不确定性
        private double dopperShitHz;// 多普勒
        private double dopperShitHzU;// 多普勒不确定性
        private double snrInDb;// 信躁噪比
        private int lli;// 周跳

        private final GnssMeasurement gnssMeasurement;
        private final GnssClock gnssClock;

        public GNSSSatelliteData(GnssMeasurement gnssMeasurement, GnssClock gnssClock) {
            this.gnssMeasurement = gnssMeasurement;
            this.gnssClock = gnssClock;
        }

        public void calcPseudorangeAndCarrierPhase() {
            SVType = gnssMeasurement.getConstellationType();
            PRN = gnssMeasurement.getSvid();
            // Receiver time in nanoseconds since the GPS start, including this measurement's time
            // offset (see getTRxGnssNanos).
            double gnssReceiverTimeNanos = getTRxGnssNanos();  // ns
            double receivedSvTime = (double) gnssMeasurement.getReceivedSvTimeNanos();
            double fullBiasNanos = gnssClock.getFullBiasNanos();
            double leapSecond = gnssClock.hasLeapSecond() ? (double) (gnssClock.getLeapSecond()) : 0.0;

            // Whole weeks and days since the GPS start, from the negated full bias. For example, a
            // full bias of -1.3e18 ns is 1.3e9 s, which gives nWeek = 2149 and nDay = 15046.
            double nWeek = Math.floor((-fullBiasNanos / 1e9) / WEEK_SEC);
            double nDay = Math.floor((-fullBiasNanos / 1e9) / DAY_SEC);

            double approximateSvTimeNanos = -1;

            // GPS, QZSS and Galileo reduce receiver time to time of week, and BeiDou additionally
            // subtracts 14 s. GLONASS reduces it to time of day, adds 3 h (10800 s) and subtracts
            // the leap seconds. IRNSS, SBAS and any other type leave approximateSvTimeNanos at -1.
            switch (SVType) {
                case GnssStatus.CONSTELLATION_GPS: /* GPS */
                    approximateSvTimeNanos = gnssReceiverTimeNanos - nWeek * WEEK_SEC * 1e9;
                    break;
                case GnssStatus.CONSTELLATION_GLONASS: /* GLONASS */
                    approximateSvTimeNanos = gnssReceiverTimeNanos - nDay * DAY_SEC * 1e9 + (10800.0d - leapSecond) * 1e9;
                    break;
                case GnssStatus.CONSTELLATION_QZSS: /* QZSS */
                    approximateSvTimeNanos = gnssReceiverTimeNanos - nWeek * WEEK_SEC * 1e9;
                    break;
                case GnssStatus.CONSTELLATION_BEIDOU: /* Beidou */
                    // 14 s offset between BeiDou time and GPS time
                    approximateSvTimeNanos = gnssReceiverTimeNanos - nWeek * WEEK_SEC * 1e9 - 14e9;
                    break;
                case GnssStatus.CONSTELLATION_GALILEO: /* Galileo */
                    approximateSvTimeNanos = gnssReceiverTimeNanos - nWeek * WEEK_SEC * 1e9;
                    break;
                case GnssStatus.CONSTELLATION_IRNSS: /* IRNSS */
                case GnssStatus.CONSTELLATION_SBAS: /* SBAS */
                default:
                    break;
            }

            // Signal travel time in seconds: the receiver's reduced time minus the satellite's
            // transmit time, normally a small fraction of a second.
            double tTxSeconds = (approximateSvTimeNanos - receivedSvTime) * 1e-9;

            // A value over half a week is treated as a week rollover, and the nearest whole number
            // of weeks is removed. For example, 604800.07 s gives k = 1 and 0.07 s. If more than
            // 10 s remain, the value is forced to 0.
            if (tTxSeconds > WEEK_SEC / 2) {
                double k = Math.round(tTxSeconds / WEEK_SEC);
                tTxSeconds -= k * WEEK_SEC;
                if (tTxSeconds > 10) {
                    tTxSeconds = 0;
                }
            }

            if (SVType != GnssStatus.CONSTELLATION_GLONASS && tTxSeconds > WEEK_SEC) {
                tTxSeconds = tTxSeconds % (WEEK_SEC);
            } else if (SVType == GnssStatus.CONSTELLATION_GLONASS && tTxSeconds > DAY_SEC) {
                tTxSeconds = tTxSeconds % DAY_SEC;
            }

            // Only the fractional second is kept. A fraction above 0.5 or below 0 becomes 0, so x
            // = 0.075 gives 299792458 × 0.075 ≈ 22,484,434 m.
            double x = tTxSeconds % 1;
            if ((x > 0.5) || (x < 0)) {
                x = 0;
            }
            this.Pseudorange = SPEED_OF_LIGHT * ((x));
            // Time uncertainty converted to metres; for example, 20 ns gives about 5.996 m.
            this.PseudorangeUncertaintyM = gnssMeasurement.getReceivedSvTimeUncertaintyNanos() * 1e-9
                    * SPEED_OF_LIGHT;

            // The carrier frequency is rounded to the nearest kHz, for example 1575420030 Hz to
            // 1575420000 Hz, with a wavelength of about 0.1903 m. Frequencies of 1 MHz or less,
            // including an unreported 0, take the zero branch. Phase is in cycles (ADR / λ).
            // Doppler is the negated rate over λ, so an approaching satellite with a negative rate
            // gives a positive shift.
            double carrierFreq = Math.round(gnssMeasurement.getCarrierFrequencyHz() / 1000.0) * 1000L;
            if (carrierFreq > 1e6) {
                double waveLength = SPEED_OF_LIGHT / carrierFreq;
                this.carrierPhase = gnssMeasurement.getAccumulatedDeltaRangeMeters() / waveLength;
                this.dopperShitHz = -gnssMeasurement.getPseudorangeRateMetersPerSecond()
                        / waveLength;
            } else {
                this.carrierPhase = 0.0;
                this.carrierPhaseU = 0.0;
                this.dopperShitHz = 0.0;
                this.dopperShitHzU = 0.0;
            }
            this.lli = 0;
        }

        public double getCarrierPhase() {
            return carrierPhase;
        }

        public double getCarrierPhaseU() {
            return carrierPhaseU;
        }

        public double getDopperShitHz() {
            return dopperShitHz;
        }

        public double getDopperShitHzU() {
            return dopperShitHzU;
        }

        public int getLli() {
            return lli;
        }

        /**
         * Only values strictly between 1e6 and 1e8 m are returned, and anything else becomes -1.
         * For example, 0 from a zeroed fraction gives -1, while 22,484,434 m is returned as is.
         */
        public double getPseudorange() {
            if (Pseudorange < 1e8 && Pseudorange > 1e6) {
                return Pseudorange;
            } else {
                return -1;
            }
        }

        public double getPseudorangeUncertaintyM() {
            return PseudorangeUncertaintyM;
        }

        public double getSnrInDb() {
            return snrInDb;
        }

        /**
         * The local variable accumulates nanoseconds despite its name. Bias and full bias are each
         * subtracted only when reported, giving timeNanos + timeOffset − (bias + fullBias).
         */
        public double getTRxGnssNanos() {// 接收机时间
            double tRxSeconds = 0.0;

            if (gnssClock.hasBiasNanos()) {
                tRxSeconds = tRxSeconds + gnssClock.getBiasNanos();
            }
            if (gnssClock.hasFullBiasNanos()) {
                tRxSeconds = tRxSeconds + gnssClock.getFullBiasNanos();
            }
            return (gnssClock.getTimeNanos() + gnssMeasurement.getTimeOffsetNanos()) - tRxSeconds;

        }
    }
}
