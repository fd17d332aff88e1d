/*
 * Converts between GPS time and GLONASS time labels: tb is the 15-minute slot of the day, mnt the
 * 1-based day in a four-year cycle, and mn4 the cycle number counted from GLO_START_YEAR.
 * transFromGpsTime reads a Unix timestamp as calendar fields in the GLONASS zone. The
 * transToGPSTime overloads rebuild a calendar from the labels, anchored on a given date or the
 * system clock for missing fields, and convert it back with the leap seconds for that instant.
 */
package com.melvelia.gnss.common.week;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1020;
import com.melvelia.gnss.common.util.GNSSTimeUtil;
import com.melvelia.gnss.common.util.LeapSecond;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GLOTime {
    private static final long HALF_DAY_MILLSEC = 43200000L;
    private static final long ONE_DAY_MILLSEC = 86400000L;
    private static final int SECONDS_DAY = 86400;
    private static final int SECONDS_3HOURS = 10800;
    private static final int SECONDS_WEEK = 604800;
    private static final int GLO_START_YEAR = 1996;

    public static GLOTime INSTANCE = new GLOTime();

    private GLOTime() {
    }

    /**
     * 卫星消息帧的时刻T k计算公式如下：<br/>
     * <p>
     * T k = T b + 86 400 · N T - 10 800 <br/>
     * 结果小于0时加上一周的秒数。
     * </p>
     */
    public int calculateMessageFrameTime(int bToe, int nt) {
        int toe = bToe + SECONDS_DAY * nt - SECONDS_3HOURS;
        // Only one week is added, so bToe 3600 with nt 0 gives 3600 - 10800 = -7200, then 597600.
        if (toe < 0) {
            toe = toe + SECONDS_WEEK;
        }
        return toe;
    }

    public GLOTimeUnit transFromGpsTime(GPSTime gpsTime) {
        long timestamp = GNSSTimeUtil.gpsToTimestamp(gpsTime, LeapSecond.getInstance().getLeapSecond(gpsTime));
        TimeZone timeZone = GNSSTimeUtil.GLONASS_TIME_ZONE;
        Calendar timezoneCalendar = Calendar.getInstance(timeZone);
        timezoneCalendar.setTimeInMillis(timestamp);

        int nday = timezoneCalendar.get(Calendar.DAY_OF_WEEK) - 1;// 星期天为1
        // Four-year block number from GLO_START_YEAR, counted from 1: the first four years give 1
        // and the next four give 2.
        int mn4 = (timezoneCalendar.get(Calendar.YEAR) - GLO_START_YEAR) / 4 + 1;
        // 15-minute slot of the day: 13:47 gives 13 * 4 + 47 / 15 = 52 + 3 = 55.
        int tb = timezoneCalendar.get(Calendar.HOUR_OF_DAY) * 4 + timezoneCalendar.get(Calendar.MINUTE) / 15;

        // 计算当前四年的1月1日的0时0分0秒
        Calendar zeroCal = Calendar.getInstance(timeZone);
        // Starting from timestamp 0 rather than now keeps the current minutes, seconds and
        // milliseconds out of the cycle start; the hour is cleared below.
        zeroCal.setTimeInMillis(0);
        zeroCal.set(Calendar.YEAR, GLO_START_YEAR + (mn4 - 1) * 4);
        zeroCal.set(Calendar.DAY_OF_YEAR, 1);
        zeroCal.set(Calendar.HOUR_OF_DAY, 0);

        // Whole days since the cycle start, plus one so the first day is 1: 36 hours in gives 1 +
        // 1 = 2.
        int mnt = (int) ((timestamp - zeroCal.getTimeInMillis()) / ONE_DAY_MILLSEC) + 1;
        GLOTimeUnit timeUnit = new GLOTimeUnit(tb, mnt, mn4);
        timeUnit.setNday(nday);
        return timeUnit;
    }


    public GPSTime transToGPSTime(int tb, int nmt, int mn4) {
        return transToGPSTime(tb, nmt, mn4, null);
    }

    public GPSTime transToGPSTime(int tb, int nmt, int mn4, Date currentDate) {
        TimeZone timeZone = GNSSTimeUtil.GLONASS_TIME_ZONE;
        Calendar standardGLOTimeCal = Calendar.getInstance(timeZone);
        // The half-day check below compares against currentDate, or the system clock without one.
        Date standardGLODate = currentDate != null ? currentDate : standardGLOTimeCal.getTime();
        if (currentDate != null) {
            standardGLOTimeCal.setTime(currentDate);// 使用指定时间
        }
        // Without this the reference's milliseconds would carry into the result, because only
        // hour, minute and second are cleared below.
        standardGLOTimeCal.set(Calendar.MILLISECOND,0);// 毫秒值重置为0

        if (mn4 != 0 && nmt != 0) {
            int currentMn4Year = GLO_START_YEAR + (mn4 - 1) * 4;
            standardGLOTimeCal.set(Calendar.YEAR, currentMn4Year);
            // Day 0 rolls back to the last day of the previous year, so adding nmt makes nmt 1
            // land on 1 January of the cycle's first year.
            standardGLOTimeCal.set(Calendar.DAY_OF_YEAR, 0);
            standardGLOTimeCal.add(Calendar.DAY_OF_YEAR, nmt);// nmt当前日期
        } else if (mn4 == 0 && nmt != 0) {
            // 未指定mn4时，将当前年份向下取整到4的倍数作为四年周期的起始年
            int year = standardGLOTimeCal.get(Calendar.YEAR) / 4 * 4;
            standardGLOTimeCal.set(Calendar.YEAR, year);
            standardGLOTimeCal.set(Calendar.DAY_OF_YEAR, 0);
            standardGLOTimeCal.add(Calendar.DAY_OF_YEAR, nmt);// 这一个天数
        }
        standardGLOTimeCal.set(Calendar.HOUR_OF_DAY, 0);
        standardGLOTimeCal.set(Calendar.MINUTE, 0);
        standardGLOTimeCal.set(Calendar.SECOND, 0);// 获取当前glonass时间到当前天的0时分秒

        // tb 55 adds 825 minutes, giving 13:45 on the chosen day; with nmt 0 that day is the
        // reference day.
        standardGLOTimeCal.add(Calendar.MINUTE, tb * 15);
        Date glonassDate = standardGLOTimeCal.getTime();
        // 未指定天数时，若glo时刻比当前时刻晚超过半天，则视为前一天的时刻
        if (nmt == 0) {
            // Only a label later than the reference is moved: reference 00:30 with tb 94 gives
            // 23:30 the same day, 23 hours ahead, so it becomes 23:30 the day before.
            if (glonassDate.getTime() - standardGLODate.getTime() > HALF_DAY_MILLSEC) {
                Date fixDate = new Date(glonassDate.getTime() - ONE_DAY_MILLSEC);
                glonassDate = fixDate;
            }
        }
        return GNSSTimeUtil.dateToGps(glonassDate, LeapSecond.getInstance().getLeapSecond(glonassDate.getTime()));
    }

    public GPSTime transToGPSTime(RTCM1020 rtcm1020) {
        return transToGPSTime(rtcm1020, null);
    }

    public GPSTime transToGPSTime(RTCM1020 rtcm1020, Date currentDate) {
        return transToGPSTime(rtcm1020.getTb(), rtcm1020.getMnt(), rtcm1020.getMn4(), currentDate);
    }

    /**
     * No reference date is passed, so any missing fields resolve against the system clock; nday is
     * not used.
     */
    public GPSTime transToGPSTime(GLOTimeUnit timeUnit) {
        return transToGPSTime(timeUnit.getTb(), timeUnit.getMnt(), timeUnit.getMn4());
    }

    /**
     * Time unit for GLONASS, unit of the time that GLONASS calculated.
     */
    public static class GLOTimeUnit {

        /**
         * GLONASS卫星钟的当前时刻，一天的时间标签（步长为15分钟）tb∈[0,95]，多值码
         */
        private int tb;

        /**
         * 从ʊR历法的每四年1月1日所记载的当前日期，mnt∈[0,1461]，多值码
         */
        private int mnt;

        /**
         * ʊR历法的当前四年序号，4年为一个周期，mn4∈[0,31]，无效值为0
         */
        private int mn4;

        /**
         * 星期几，星期天为0
         */
        private int nday;

        /**
         * nday is left at 0, which reads as Sunday, until setNday is called.
         */
        public GLOTimeUnit(int tb, int mnt, int mn4) {
            this.tb = tb;
            this.mnt = mnt;
            this.mn4 = mn4;
        }

        public int getMn4() {
            return mn4;
        }

        public int getMnt() {
            return mnt;
        }

        public int getNday() {
            return nday;
        }

        public int getTb() {
            return tb;
        }

        public void setMn4(int mn4) {
            this.mn4 = mn4;
        }

        public void setMnt(int mnt) {
            this.mnt = mnt;
        }

        public void setNday(int nday) {
            this.nday = nday;
        }

        public void setTb(int tb) {
            this.tb = tb;
        }
    }


}
