/*
 * Turns a broadcast week number that wraps every cycleWeekNum weeks into a full week count, and
 * back again with cutdown. A reference timestamp, stored as half cycles since weekStartTimestamp,
 * decides which cycle rollup(week) lands in. It starts at the static INIT_START_TIME and can be
 * moved with initTimestamp, which changes it for every caller of that shared INSTANCE.
 */
package com.melvelia.gnss.common.week;

import com.melvelia.gnss.common.util.GNSSTimeUtil;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RollWeek {
    private static Logger logger = LoggerFactory.getLogger(RollWeek.class);

    public static final int WEEK1024 = 1024;
    private static final long GPSTIME_START = 315964800000L;
    private static final long WEEK_MILLSECONDS = 604800000L;
    private static long INIT_START_TIME;

    static {
        Calendar cal = Calendar.getInstance(GNSSTimeUtil.GMT_TIME_ZONE);
        // The calendar starts at the current time; setting millis to 0 also clears hour, minute
        // and second, which set(year, month, date) would keep.
        cal.setTimeInMillis(0);// 毫秒值置零，注意，不能写成cal.set(Calendar.MILLISECOND, 0)
        cal.set(2019, 0, 0);
        INIT_START_TIME = cal.getTimeInMillis();
    }

    private final int weekOffset;
    private final long weekStartTimestamp;
    private final int cycleWeekNum;
    private final long halfCycleMillseconds;
    /**
     * 半周计数
     */
    private int initHalfCyclePoint;


    protected RollWeek(int weekOffset, int cycles) {
        this(weekOffset, cycles, INIT_START_TIME);
    }

    protected RollWeek(int weekOffset, int cycles, long initStartTime) {
        this.weekOffset = weekOffset;
        this.weekStartTimestamp = weekOffset * WEEK_MILLSECONDS + GPSTIME_START;
        this.cycleWeekNum = cycles * WEEK1024;
        // Half a cycle in milliseconds, e.g. 512 weeks for a 1024-week cycle; halfCycleCounts
        // divides by it.
        this.halfCycleMillseconds = (cycleWeekNum * WEEK_MILLSECONDS) / 2;
        this.initHalfCyclePoint = halfCycleCounts(initStartTime);
        logger.info("default cycle point: {} of: {}", this.initHalfCyclePoint / 2.0, this.getClass().getSimpleName());
    }

    /**
     * 获取从OFFSET开始到给定时间戳的半周周期点
     *
     * @return 半周周期点
     */
    private int halfCycleCounts(long timestamp) {
        return (int) ((timestamp - weekStartTimestamp) / halfCycleMillseconds);
    }

    private int innerRollupWeek(int week, int halfCycleCounts) {
        if (week < 0 || week >= this.cycleWeekNum) {
            throw new IllegalArgumentException("week: " + week + " must be in cycleWeekNum: "
                    + this.cycleWeekNum + " of: " + this.getClass().getSimpleName());
        } else {
            int resultWeek = week;
            // Adds whole cycles until the week passes the threshold, so the result lies in
            // (threshold, threshold + cycleWeekNum]; for GPS with threshold 1536, week 100 goes to
            // 1124 and then to 2148.
            while (resultWeek <= halfCycleCounts) {
                resultWeek += this.cycleWeekNum;
            }
            return this.weekOffset + resultWeek;
        }
    }

    public int cutdown(int gpsWeek) {
        if (gpsWeek < this.weekOffset) {
            throw new IllegalArgumentException("gpsWeek: " + gpsWeek + " must be "
                    + "greater than weekOffset: " + this.weekOffset + " of: " + this.getClass().getSimpleName());
        }
        // Inverse of rollup: GPS week 2148 gives 2148 % 1024 = 100.
        return (gpsWeek - this.weekOffset) % this.cycleWeekNum;
    }

    /**
     * 初始化周点
     */
    public void initTimestamp(long timestamp) {
        this.initHalfCyclePoint = halfCycleCounts(timestamp);
        logger.info("init cycle point: {} of: {}", this.initHalfCyclePoint / 2.0, this.getClass().getSimpleName());
    }

    /**
     * 卫星周计数计算，可计算真实的周计数
     *
     * @param week 需要这个值，这个值是从广播星历的消息中解析出来的
     * @return 周计数
     */
    public int rollup(int week) {
        // Converts half cycles to weeks: a point of 3 on a 1024-week cycle gives 1536.
        int halfCycleCounts = initHalfCyclePoint * cycleWeekNum / 2;
        return innerRollupWeek(week, halfCycleCounts);
    }

    public int rollup(int week, long timestamp) {
        int halfCycleCounts = halfCycleCounts(timestamp) * cycleWeekNum / 2;
        return innerRollupWeek(week, halfCycleCounts);
    }
}
