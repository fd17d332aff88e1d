/*
 * Converts between UTC millisecond timestamps, GPS week and second-of-week, and the BeiDou,
 * Galileo and GLONASS time forms. The leap-second count comes from a caller-supplied vararg, or
 * else from the LeapSecond singleton. Methods that need "now" get it from getCalendar, which
 * prefers a per-thread Calendar, then a global one, then the system clock, and always returns a
 * fresh copy that callers may mutate. The second-of-week resolvers use that reference to choose
 * the week, so their input must lie within about a day of it. The two shared formatters are fixed
 * to GMT and locked while formatting.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.GPSTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * GPS时间工具类
 */
public class GNSSTimeUtil {

    /**
     * CMR epoch times are positions inside a repeating window of this many milliseconds (four
     * minutes).
     */
    private static final long CMR_EPOCHTIME_GAP = 240000;

    /**
     * getRollOverGPSWeek adds two rollovers to weeks at or below this value and one rollover to
     * weeks above it.
     */
    public static final int GPSWEEK_RESET_VALVE = 816;
    public static final int GPS_ONEROLLOVER_WEEKS = 1024;
    public static final int GPS_ROLLOVER_WEEKS = 2048;

    public static final int SECONDS_OF_ONE_DAY = 86400;
    public static final int MILLSECONDS_OF_ONE_DAY = 86400000;
    public static final long MILLSECONDS_OF_ONE_WEEK = 604800000L;

    public static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");
    public static final TimeZone GLONASS_TIME_ZONE = TimeZone.getTimeZone("GMT+3");
    private static final TimeZone GALILEO_TIME_ZONE = GMT_TIME_ZONE;

    private static final long GPS_TIME_START = 315964800000L; // 1980-1-6
    private static final long GALILEO_TIME_START = 935280000000L; // 1999-8-22
    private static final long MILLISECOND_OF_ONE_SECOND = TimeUnit.SECONDS.toMillis(1);

    /**
     * Shared SimpleDateFormat instances hold mutable parsing state, so gpst2utc and gpst2utcStr
     * lock each one around format.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private static final SimpleDateFormat SIMPLE_DATE_FORMAT1 = new SimpleDateFormat("yyyyMMddHHmmss");

    static {
        // Both formatters give UTC fields, whatever the JVM's zone.
        SIMPLE_DATE_FORMAT.setTimeZone(GMT_TIME_ZONE);
        SIMPLE_DATE_FORMAT1.setTimeZone(GMT_TIME_ZONE);
    }

    /**
     * Global fallback reference time used by getCalendar when the current thread has none; it is
     * set by setCurCalendar and is read by every thread.
     */
    private static Calendar curCalendar = null;

    //当要使用上个采样和修改当前时间的时候，在业务入口更新当前时间到线程
    private static ThreadLocal<Calendar> threadLocalCurCalendar = new ThreadLocal<>();

    /**
     * Places a CMR in-window offset in the four-minute window nearest to now, measured on the GPS
     * scale (system time plus leap seconds). It reads the system clock directly, so the
     * thread-local and global calendars do not apply here. For example, with now at 1000000 ms and
     * cmrEpochTime 230000: the floor to a window boundary gives 960000, adding the offset gives
     * 1190000, and that is 190000 ahead, so one gap is subtracted to reach 950000.
     */
    public static long cmrEpochTimeToLocalTime(long cmrEpochTime) {
        //当前时间加闰秒, 取最近的CMR周期对齐
        long currentTimestamp = Calendar.getInstance().getTime().getTime() + getLeapSecond() * 1000;
        long localEpochTime = ((currentTimestamp / CMR_EPOCHTIME_GAP) * CMR_EPOCHTIME_GAP) + cmrEpochTime;
        // Steps by whole windows until the result is within half a window (120000 ms) of now; a
        // result in range is returned unchanged.
        while (Math.abs(localEpochTime - currentTimestamp) > (CMR_EPOCHTIME_GAP / 2)) {
            if (localEpochTime > currentTimestamp) {
                localEpochTime -= CMR_EPOCHTIME_GAP;
            } else {
                localEpochTime += CMR_EPOCHTIME_GAP;
            }
        }
        return localEpochTime;
    }

    /**
     * Any leap-second argument is passed straight through; without one, the cached count is used.
     */
    public static GPSTime dateToGps(Date date, int... leapSecond) {
        return timestampToGps(date.getTime(), leapSecond);
    }

    /**
     * Returns a minus b. The week part is exact in milliseconds, and the second part is truncated
     * toward zero to whole milliseconds. TimeUnit.convert then truncates again for coarser units.
     * For example, a at week 2000 second 10.5 and b at week 1999 second 604799 give 604800000 -
     * 604788500 = 11500 ms, which is 11 in SECONDS.
     */
    public static long diff(GPSTime a, GPSTime b, TimeUnit unit) {
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }

        // Nanosecond results are not supported.
        if (unit == TimeUnit.NANOSECONDS) {
            throw new IllegalArgumentException("Time unit of nano second is not support");
        }

        long week = (a.getWeek() - b.getWeek()) * MILLSECONDS_OF_ONE_WEEK;
        // longValue on the Double drops any fraction below a millisecond, truncating toward zero.
        long second = Double.valueOf((a.getSecond() - b.getSecond()) * MILLISECOND_OF_ONE_SECOND).longValue();

        return unit.convert(week + second, TimeUnit.MILLISECONDS);
    }

    /**
     * The result is cast to int, so only differences within about ±24.8 days (2^31 ms) are
     * represented.
     */
    private static int diffMillSeconds(final GPSTime gt1, final GPSTime gt2) {
        return (int) (gt1.week * MILLSECONDS_OF_ONE_WEEK - gt2.week * MILLSECONDS_OF_ONE_WEEK + gt1.second * 1000.0 - gt2.second * 1000.0);
    }

    /**
     * 返回分钟差值
     * 整除（非四舍五入）含义
     *
     * @return gt1 - gt2
     */
    @Deprecated
    public static int diffMinutes(final GPSTime gt1, final GPSTime gt2) {
        // Integer division truncates toward zero, so -90 seconds gives -1 minute.
        return diffSeconds(gt1, gt2) / 60;
    }

    /**
     * 返回秒差值
     *
     * @return gt1 - gt2
     */
    private static int diffSeconds(final GPSTime gt1, final GPSTime gt2) {
        return diffMillSeconds(gt1, gt2) / 1000;
    }

    /**
     * The millisecond time of week becomes seconds and then a UTC timestamp from the Galileo
     * epoch, which is converted back to GPS. Both steps use the same cached leap-second count, so
     * the two adjustments cancel.
     */
    public static GPSTime galileoTimeToGPSTime(final int GST_Week, final int GST_ms) {
        double GST_s = GST_ms / 1000.0;
        return timestampToGps(galileoToTimestamp(GST_Week, GST_s));
    }

    /**
     * GalileyTimetoTimeStamp
     *
     * @param week_number 自1999年8月22日00:00开始的周
     * @param time_of_week 自每周周日到0点至本时刻经过的秒
     * @param leapSecond 秒
     * @return 时间戳
     */
    public static long galileoToTimestamp(final int week_number, final double time_of_week, final int... leapSecond) {
        // The time-of-week part, after the leap seconds are removed, is truncated to whole
        // milliseconds and must fit in an int.
        return (week_number * 604800000L + GALILEO_TIME_START + ((int) ((time_of_week - ((leapSecond.length > 0) ? leapSecond[0] : getLeapSecond())) * 1000.0)));
    }

    /**
     * Subtracts 14 seconds from the GPS second of week and wraps below zero into the previous
     * week. For example, second 5 gives 604791. Only the second is returned; the week is not
     * adjusted.
     */
    public static double getBeiDouSOWFromGPSTime(GPSTime time) {
        if (time.getSecond() < 14) {
            return time.second - 14 + 604800.0;
        } else {
            return time.second - 14;
        }
    }

    /**
     * Callers set and add fields on the returned Calendar. Returning a copy keeps those changes
     * off the stored thread-local or global instance.
     */
    private static Calendar getCalendar() {
        //1.线程变量
        Calendar value = threadLocalCurCalendar.get();
        if (value != null) {
            //替换为副本
            Calendar target = Calendar.getInstance();
            target.setTimeZone(value.getTimeZone());
            target.setTimeInMillis(value.getTimeInMillis());
            return target;
        }

        //2.全局变量
        Calendar global = curCalendar;
        if (global == null) {
            return Calendar.getInstance();
        } else {
            //替换为副本
            Calendar target = Calendar.getInstance();
            target.setTimeZone(global.getTimeZone());
            target.setTimeInMillis(global.getTimeInMillis());
            return target;
        }
    }

    /**
     * @param beidou_sow
     * @return 结果正确的前提:
     * 1.某个设备在24小时内上报的beidou数据
     * 2.系统当前时间不能和设备当前时间相差24小时(没有时区影响)
     */
    public static GPSTime getCurrentTimeOfBeiDouSOW(double beidou_sow) {
        // Takes the week from the reference time, then replaces the second with the given BeiDou
        // second of week moved to the GPS scale.
        GPSTime curGPSTime = GNSSTimeUtil.timestampToGps(getCalendar().getTimeInMillis());

        // A gap of more than a day means a week boundary lies between the reference and the data.
        // If the reference is late in its week and the data early, the data is in the next week;
        // otherwise it is in the previous one.
        if (Math.abs(curGPSTime.getSecond() - beidou_sow) > 24 * 3600) {
            curGPSTime.setWeek(curGPSTime.second > beidou_sow ? curGPSTime.week + 1 : curGPSTime.week - 1);
        }

        // Adds 14 seconds to move the BeiDou second of week onto the GPS scale. For example, week
        // 2000 with BeiDou second 604790 becomes 604804, which carries over to week 2001, second
        // 4.
        beidou_sow += 14;

        if (beidou_sow >= 604800) {
            curGPSTime.setSecond(beidou_sow - 604800);
            curGPSTime.setWeek(curGPSTime.week + 1);
        } else {
            curGPSTime.setSecond(beidou_sow);
        }
        return curGPSTime;
    }

    /**
     * Same resolution as the single-argument form, but the reference is the caller's UTC timestamp
     * instead of getCalendar.
     */
    public static GPSTime getCurrentTimeOfBeiDouSOW(double bd_seconds_of_week, long failLbsTi) {
        GPSTime curGPSTime = GNSSTimeUtil.timestampToGps(failLbsTi);

        if (Math.abs(curGPSTime.getSecond() - bd_seconds_of_week) > 24 * 3600) {
            curGPSTime.setWeek(curGPSTime.second > bd_seconds_of_week ? curGPSTime.week + 1 : curGPSTime.week - 1);
        }

        bd_seconds_of_week += 14;

        if (bd_seconds_of_week >= 604800) {
            curGPSTime.setSecond(bd_seconds_of_week - 604800);
            curGPSTime.setWeek(curGPSTime.week + 1);
        } else {
            curGPSTime.setSecond(bd_seconds_of_week);
        }
        return curGPSTime;
    }

    /**
     * Same week resolution as the BeiDou form, without the 14-second shift, so the given second of
     * week is stored as is and never carries into another week.
     */
    public static GPSTime getCurrentTimeOfGPSSOW(double gps_seconds_of_week) {
        GPSTime curGPSTime = GNSSTimeUtil.timestampToGps(getCalendar().getTime().getTime());

        if (Math.abs(curGPSTime.getSecond() - gps_seconds_of_week) > 24 * 3600) {
            curGPSTime.setWeek(curGPSTime.second > gps_seconds_of_week ? curGPSTime.week + 1 : curGPSTime.week - 1);
        }

        curGPSTime.setSecond(gps_seconds_of_week);
        return curGPSTime;
    }

    /**
     * GPS second-of-week resolution against a caller-supplied UTC timestamp instead of
     * getCalendar.
     */
    public static GPSTime getCurrentTimeOfGPSSOW(double gps_seconds_of_week, long failLbsTi) {
        GPSTime curGPSTime = GNSSTimeUtil.timestampToGps(failLbsTi);

        if (Math.abs(curGPSTime.getSecond() - gps_seconds_of_week) > 24 * 3600) {
            curGPSTime.setWeek(curGPSTime.second > gps_seconds_of_week ? curGPSTime.week + 1 : curGPSTime.week - 1);
        }

        curGPSTime.setSecond(gps_seconds_of_week);
        return curGPSTime;
    }

    /**
     * The reference comes from timestampToGpsFromGal, whose week is raised by 1024 and lands on
     * the GPS week count. The given second of week is then stored directly.
     */
    public static GPSTime getCurrentTimeOfGalSOW(double gal_seconds_of_week) {
        GPSTime curGPSTime = GNSSTimeUtil.timestampToGpsFromGal(getCalendar().getTime().getTime());

        if (Math.abs(curGPSTime.getSecond() - gal_seconds_of_week) > 24 * 3600) {
            curGPSTime.setWeek(curGPSTime.second > gal_seconds_of_week ? curGPSTime.week + 1 : curGPSTime.week - 1);
        }

        curGPSTime.setSecond(gal_seconds_of_week);
        return curGPSTime;
    }

    /**
     * Converts a date to a decimal year: the year plus the elapsed days and the day fraction,
     * divided by the days in that year. For example, 2021-07-02 12:00 UTC is day 182.5 of 365,
     * giving about 2021.5.
     */
    public static double getEpoch(Date epoch_date) {
        Calendar calendar = Calendar.getInstance(GMT_TIME_ZONE);
        calendar.setTime(epoch_date);

        int y = calendar.get(Calendar.YEAR);
        int d = calendar.get(Calendar.DAY_OF_YEAR) - 1; //Jan 1 is 00 in rinex
        int hh = calendar.get(Calendar.HOUR_OF_DAY);
        int mm = calendar.get(Calendar.MINUTE);

        double ss = calendar.get(Calendar.SECOND)
                + calendar.get(Calendar.MILLISECOND) / 1000.0; //add millisec as decimals

        //adding minutes, hour of day, seconds and milliseconds for total immediate second measurement
        double totalSeconds = ss + mm * 60 + hh * 3600;

        //epoch is expressed in 24 hours
        double dayFraction = totalSeconds / (24 * 3600 * 1d);

        //final number is the year plus the elapsed fraction of the year
        return y + (d + dayFraction) / (((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 366 : 365);
    }

    /**
     * Reverses getEpoch. It starts at midnight UTC on January 1 of the whole year and adds the
     * fraction times that year's seconds, rounded to whole seconds. For example, 2021.5 adds
     * 15768000 seconds, giving July 2 12:00 UTC.
     */
    public static Date getEpochDate(double epoch) {
        int year = (int) epoch;
        int yearDays = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 366 : 365;
        Calendar calendar = Calendar.getInstance(GMT_TIME_ZONE);
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.YEAR, year);
        calendar.add(Calendar.SECOND, (int) ((epoch - year) * 1.0 * yearDays * 86400 + 0.5d));
        return calendar.getTime();
    }

    /**
     * @param GLOTk UTC(SU)时间记录，为当天0点到当前的毫秒数(GLONASS时, RINEX支持)
     */
    public static GPSTime getGPSTimeFromGlonassTk(int GLOTk) {
        // The reference day is taken from getCalendar, so Tk must belong to that UTC+3 day.
        Calendar calendar = getCalendar();
        // The fields are recomputed in UTC+3 before they are zeroed so the result is UTC+3 midnight
        // of the reference day; setTimeZone alone keeps the fields of the old zone.
        calendar.setTimeZone(GLONASS_TIME_ZONE);
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Tk counts from midnight UTC+3, which is the midnight taken above.
        long time = calendar.getTime().getTime() + GLOTk;

        // The sum is a UTC instant; the current leap-second count turns it into GPS time.
        return dateToGps(new Date(time), getLeapSecond());
    }

    /**
     * 自每周周日到0点至本时刻经过的天数
     *
     * @param timeToConvert GPS时
     * @return 自每周周日到0点至本时刻经过的天数
     */
    public static int getGalileoDOWFromGPSTime(final GPSTime timeToConvert) {
        // The timestamp is set before the zone is switched, so the instant is kept and the fields
        // are read in GMT. DAY_OF_WEEK is 1 for Sunday, so the result runs from 0 for Sunday to 6
        // for Saturday.
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(gpsToTimestamp(timeToConvert));
        calendar.setTimeZone(GALILEO_TIME_ZONE);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * @param GPSTime
     * @return 当天内经过的秒数
     */
    public static double getGalileoMODFromGPSTime(final GPSTime GPSTime) {
        // Seconds since UTC midnight, with milliseconds kept as the fraction.
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(gpsToTimestamp(GPSTime));
        calendar.setTimeZone(GALILEO_TIME_ZONE);

        return calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND)
                + calendar.get(Calendar.MILLISECOND) / 1000.0;
    }

    /**
     * Day of week as in the Galileo form, but counted in UTC+3, so it can be one day ahead of the
     * UTC day.
     */
    public static int getGlonassDOWFromGPSTime(GPSTime time) {
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(gpsToTimestamp(time));
        calendar.setTimeZone(GLONASS_TIME_ZONE);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * @param GPSTime
     * @return (hh:mm:ss + 3hr) %  (24hr) -> Second
     */
    public static double getGlonassMODFromGPSTime(final GPSTime GPSTime) {
        // For example, 22:30 UTC reads as 01:30 in UTC+3 and gives 5400.0.
        Calendar calendar = getCalendar();
        calendar.setTimeInMillis(gpsToTimestamp(GPSTime));
        calendar.setTimeZone(GLONASS_TIME_ZONE);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND)
                + calendar.get(Calendar.MILLISECOND) / 1000.0;
    }

    @Deprecated
    public static int getGlonassObservTk(GPSTime gpsTime) {
        // Milliseconds since the reference day's UTC+3 midnight, as getGPSTimeFromGlonassTk takes.
        long timestamp = gpsToTimestamp(gpsTime, getLeapSecond());
        Calendar calendar = getCalendar();
        calendar.setTimeZone(GLONASS_TIME_ZONE);
        calendar.setTimeInMillis(calendar.getTimeInMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A gpsTime outside the reference day gives a value below zero or above one day's
        // milliseconds.
        return (int) (timestamp - calendar.getTime().getTime());
    }

    /**
     * Current count held by the LeapSecond singleton; every method here uses it when no
     * leap-second argument is passed.
     */
    public static int getLeapSecond() {
        return LeapSecond.INSTANCE.getLeapSecond();
    }

    /**
     * Expands a week number that has rolled over. For example, 500 becomes 2548 and 900 becomes
     * 1924.
     */
    public static int getRollOverGPSWeek(int fullWeek) {
        if (fullWeek <= GPSWEEK_RESET_VALVE) {
            return fullWeek + GPS_ROLLOVER_WEEKS;
        }
        return fullWeek + GPS_ONEROLLOVER_WEEKS;
    }

    /**
     * Builds a GPS time from a GLONASS day of week and milliseconds since UTC+3 midnight. The
     * optional timestamp, or else getCalendar, supplies the reference date. A dayOfWeek of 0 or 7
     * means the day is inferred from the reference.
     */
    public static GPSTime glonassTimeToGPSTime(int dayOfWeek, int divMillis, long... gpsMsTimestamps) {
        Calendar calendar = getCalendar();
        if (gpsMsTimestamps.length > 0) {
            calendar.setTimeInMillis(gpsMsTimestamps[0]);
        }
        calendar.setTimeZone(GLONASS_TIME_ZONE);
        // today is 1-based (Sunday is 1), while the resolved dayOfWeek is 0-based (Sunday is 0).
        int today = calendar.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek == 0 || dayOfWeek == 7) {
            int divTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                    + calendar.get(Calendar.MINUTE) * 60 * 1000
                    + calendar.get(Calendar.SECOND) * 1000;
            // Within half a day of the reference time of day, the data is taken as the same day.
            // If the reference is later by more, the data belongs to the next day, with Saturday
            // wrapping to Sunday. Otherwise it belongs to the previous day, with Sunday wrapping
            // back to Saturday (6).
            if (Math.abs(divTime - divMillis) < SECONDS_OF_ONE_DAY * 1000 / 2) {
                dayOfWeek = today - 1;
            } else if (divTime > divMillis) {
                dayOfWeek = today % 7;
            } else {
                dayOfWeek = today - 2;
                if (dayOfWeek < 0) {
                    dayOfWeek = 6;
                }
            }
        }
        // A target far from today in index terms crosses the Saturday-Sunday boundary. For
        // example, reference Sunday (today 1) and target Saturday (6) shifts back a week before
        // the weekday is set.
        if (dayOfWeek + 1 != today && Math.abs(dayOfWeek - today) >= 3) {
            calendar.add(Calendar.WEEK_OF_MONTH, dayOfWeek > today ? -1 : 1);
        }
        //重置为0点
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // DAY_OF_WEEK is 1-based, so the 0-based day is raised by one.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
        calendar.add(Calendar.MILLISECOND, divMillis);
        return GNSSTimeUtil.timestampToGps(calendar.getTimeInMillis());
    }

    /**
     * Day of week 0 asks glonassTimeToGPSTime to infer the day from the getCalendar reference.
     */
    public static GPSTime glonassTkToGpsTime(int tk) {
        return glonassTimeToGPSTime(0, tk);
    }

    /**
     * With zero leap seconds, the timestamp stays on the GPS scale that cmrEpochTimeToLocalTime
     * uses, and the remainder is the position inside the four-minute window.
     */
    public static long gpsTimeTocmrEpochTime(GPSTime gpsTime) {
        return gpsToTimestamp(gpsTime, 0) % CMR_EPOCHTIME_GAP;
    }

    /**
     * @param gpsMsTimestamps GPS时间转为GPSTime
     */
    public static GPSTime gpsTimestampToGpsTime(final long gpsMsTimestamps) {
        // With zero leap seconds, only the GPS epoch offset is removed; the input is taken as
        // milliseconds on the GPS scale.
        return GNSSTimeUtil.timestampToGps(gpsMsTimestamps, 0);
    }

    public static long gpsTimeToGPSTimestamp(GPSTime gpsTime) {
        return gpsToTimestamp(gpsTime.getWeek(), gpsTime.getSecond(), 0);
    }

    /**
     * Uses the leap-second count valid at that GPS time instead of the current cached count.
     */
    public static long gpsTimeToUTCTimestamp(GPSTime gpsTime) {
        return gpsToTimestamp(gpsTime.getWeek(), gpsTime.getSecond(), LeapSecond.INSTANCE.getLeapSecond(gpsTime));
    }

    /**
     * GPS周秒转换为标准时间
     *
     * @param gps_week 全ID周
     * @param gps_sow  周内秒
     * @return 标准时间
     */
    public static Date gpsToDate(int gps_week, double gps_sow, final int... leapSecond) {
        // Starts at the GPS epoch and adds whole weeks, then whole seconds minus leap seconds,
        // then the millisecond part. For example, a second of week of 10.25 adds 10 - leap seconds
        // and then 250 ms.
        Calendar c = getCalendar();
        c.setTimeZone(GMT_TIME_ZONE);
        c.setTimeInMillis(GPS_TIME_START);
        c.add(Calendar.WEEK_OF_MONTH, gps_week);
        c.add(Calendar.SECOND, ((int) gps_sow) - ((leapSecond.length > 0) ? leapSecond[0] : getLeapSecond()));
        // Keeps only the sub-second milliseconds; the whole seconds were added on the line above.
        c.add(Calendar.MILLISECOND, ((int) (gps_sow * 1000)) % 1000);
        c.setTimeZone(GMT_TIME_ZONE);
        return c.getTime();
    }

    /**
     * 返回GPS时间对应的UTC时间
     *
     * @param gpsTime GPS时
     * @param leapSecond 可选闰秒
     */
    public static Date gpsToDate(GPSTime gpsTime, final int... leapSecond) {
        return gpsToDate(gpsTime.getWeek(), gpsTime.getSecond(), leapSecond);
    }

    /**
     * 以临时闰秒值
     *
     * @param gpsTime GPS时间
     * @param leapSecond 可选闰秒,默认会优先本类的缓存的闰秒值
     * @return 毫秒级别的时间戳
     */
    public static long gpsToTimestamp(GPSTime gpsTime, final int... leapSecond) {
        return gpsToTimestamp(gpsTime.getWeek(), gpsTime.getSecond(), leapSecond);
    }

    public static long gpsToTimestamp(int gps_week, double gps_sow, final int... leapSecond) {
        // Example: week 0, second 20 and leap 18 give 315964800000 + 2000 = 315964802000. The part
        // after the leap seconds are removed is truncated to whole milliseconds and must fit in an
        // int.
        return gps_week * 604800000L + GPS_TIME_START + ((int) ((gps_sow - ((leapSecond.length > 0) ? leapSecond[0] : getLeapSecond())) * 1000.0));
    }

    /**
     * 使用GPS跳秒转utc时间
     *
     * @param gps_week GPS_week
     * @param gps_sow GPS_sow
     * @return utc时间各字段字符串
     */
    public static String[] gpst2utc(int gps_week, double gps_sow) {
        // Fields come out as year, month, day, hour, minute and second in UTC.
        synchronized (SIMPLE_DATE_FORMAT) {
            // Splitting on '-' gives six strings: year, month, day, hour, minute and second.
            return SIMPLE_DATE_FORMAT.format(GNSSTimeUtil.gpsToDate(gps_week, gps_sow)).split("-");
        }
    }

    /**
     * Same UTC conversion as gpst2utc, returned as one compact digit string.
     */
    public static String gpst2utcStr(int gps_week, double gps_sow) {
        synchronized (SIMPLE_DATE_FORMAT1) {
            return SIMPLE_DATE_FORMAT1.format(GNSSTimeUtil.gpsToDate(gps_week, gps_sow));
        }
    }

    /**
     * Prints how Calendar fields behave when the zone changes, then converts GLONASS
     * millisecond-of-day values across a GPS week boundary with a reference timestamp.
     */
    public static void main(String[] args) {
        Calendar calendar = getCalendar();
        calendar.set(2017, 6, 26, 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        System.out.println(calendar.get(Calendar.HOUR_OF_DAY));

        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        System.out.println(calendar.get(Calendar.HOUR_OF_DAY));

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        System.out.println(calendar.get(Calendar.HOUR_OF_DAY));
        System.out.println(calendar.getTime().getTime());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        System.out.println(calendar.getTime().getTime());

        calendar.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        System.out.println(calendar.getTime().getTime());

        Date date = gpsToDate(1874, 438168);
        System.out.println(date);
        for (int i = 0; i < 2000; i++) {
            int gpsweek = 1873;
            int gpssec = 603800 + i;
            if (gpssec >= 604800) {
                gpssec %= 604800;
                gpsweek = 1874;
            }
            int utc_stamp = 10783000 + (gpssec * 1000) % MILLSECONDS_OF_ONE_DAY; // gps时间换成对应的GLONASS日内毫秒数
            System.out.format("%d, %d -> %s\n", gpsweek, gpssec, glonassTimeToGPSTime(0, utc_stamp % MILLSECONDS_OF_ONE_DAY, GNSSTimeUtil.gpsToTimestamp(gpsweek, gpssec)).toString());
        }
    }

    /**
     * remove线程变量，防止内存泄露
     */
    public static void removeThreadLocalCurCalendar() {
        // Call at the end of the work that set the thread's calendar; pooled threads would
        // otherwise keep it for later tasks.
        threadLocalCurCalendar.remove();
    }

    /**
     * 修改GNSSTimeUtil中使用的当前时间Calendar, 未设置时使用Calendar.getInstance()
     * 同样如果想使用UTC / use GMT 使用: Calendar.setTimeZone(TimeZone.getTimeZone("GMT")) / Calendar.setTimeZone(TimeZone.getTimeZone("UTC"))
     */
    public static void setCurCalendar(Calendar curCalendar) {
        // The reference is stored, not copied, so later changes to this Calendar are seen by every
        // thread that reads the global value.
        GNSSTimeUtil.curCalendar = curCalendar;
    }

    /**
     * 解决全局变量的多线程安全问题, 如果使用setCurCalendar()修改Calendar那么全局调用的TimeZone，TimeInMillis都会一同改变, 有多线程同步问题
     * 这里使用线程变量解决, 主要是GNSSTimeUtil方法在一个线程中，应该会有多次调用, 所以使用一个线程变量，而不是方法内变量
     */
    public static void setThreadLocalCurCalendar(Calendar curCalendar) {
        // Only the calling thread sees this calendar, and it takes priority over the global one;
        // getCalendar copies it on each read.
        threadLocalCurCalendar.set(curCalendar);
    }

    /**
     * @param timestamp UTC时间戳
     */
    public static GPSTime timestampToGps(long timestamp, final int... leapSecond) {
        // Moves to the GPS epoch and adds leap seconds. For example, 315964802000 with leap 18
        // gives 20000 ms, which is week 0, second 20.0. The second of week keeps whole
        // milliseconds.
        timestamp = timestamp - (GPS_TIME_START)
                + ((leapSecond.length > 0) ? leapSecond[0] : getLeapSecond()) * 1000;
        int gps_week = (int) (timestamp / (7 * 24 * 3600 * 1000));
        int gps_sow = (int) (timestamp % (7 * 24 * 3600 * 1000));
        return new GPSTime(gps_week, gps_sow / 1000.0);
    }

    public static GPSTime timestampToGpsFromGal(long timestamp, final int... leapSecond) {
        // The Galileo epoch is exactly 1024 weeks after the GPS epoch ((935280000000 -
        // 315964800000) / 604800000 = 1024). Adding 1024 to the week therefore gives a GPS week
        // number.
        timestamp = timestamp - (GALILEO_TIME_START)
                + ((leapSecond.length > 0) ? leapSecond[0] : getLeapSecond()) * 1000;
        int gps_week = (int) (timestamp / (7 * 24 * 3600 * 1000));
        int gps_sow = (int) (timestamp % (7 * 24 * 3600 * 1000));
        GPSTime gpsTime = new GPSTime(gps_week, gps_sow / 1000.0);

        GPSTime t1 = new GPSTime();
        t1.setWeek(gpsTime.week + 1024);
        t1.setSecond(gpsTime.getSecond());
        return t1;
    }

    /**
     * UTC时间戳转GPS时, 使用该时间戳对应的闰秒
     */
    public static GPSTime utcTimestampToGpsTime(final long timestamp) {
        // Uses the leap-second count valid at that timestamp instead of the current cached count.
        return timestampToGps(timestamp, LeapSecond.getInstance().getLeapSecond(timestamp));
    }
}
