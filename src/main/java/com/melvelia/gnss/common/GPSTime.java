package com.melvelia.gnss.common;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class to represent GPS time.
 *
 */
public class GPSTime implements Serializable, Comparable<GPSTime> {
	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The week number since January 6th, 1980.
	 */
	public int week;

	/**
	 * Second in the week, ranges from 0, 1, 2, 3, ... to 604800.
	 */
	public double second;

	/**
	 * Default constructor of this GPS time instance.
	 */
	public GPSTime() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param week
	 *            the week number since January 6th, 1980
	 * @param second
	 *            second in the week
	 */
	public GPSTime(int week, double second) {
		super();

		// Folds whole weeks out of the second, e.g. week 10 and second 700000 give week 11 and
		// second 95200. A negative second stays negative because the cast truncates toward zero.
		int wexp = (int) (second / Constants.WEEK_SECONDS);
		this.week = week + wexp;
		this.second = second - wexp * Constants.WEEK_SECONDS;
	}

	/**
	 * Constructor.
	 * 
	 * @param date
	 *            a date
	 */
	public GPSTime(Date date) {
		super();

		// Every field down to milliseconds is set, so the current time held by the new calendar
		// does not leak into the epoch.
		Calendar gpsEpoch = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		gpsEpoch.set(Calendar.YEAR, 1980);
		gpsEpoch.set(Calendar.MONTH, 0);
		gpsEpoch.set(Calendar.DAY_OF_MONTH, 6);
		gpsEpoch.set(Calendar.HOUR_OF_DAY, 0);
		gpsEpoch.set(Calendar.MINUTE, 0);
		gpsEpoch.set(Calendar.SECOND, 0);
		gpsEpoch.set(Calendar.MILLISECOND, 0);

		// Plain elapsed milliseconds between the two instants, turned into seconds; no leap-second
		// offset is added here.
		double seconds = (date.getTime() - gpsEpoch.getTime().getTime()) / 1000.;
		// For example, 1000000 seconds give week 1 and second 395200. Dates before the epoch give
		// a negative week and second.
		week = (int) (seconds / Constants.WEEK_SECONDS);
		second = seconds % Constants.WEEK_SECONDS;
	}

	/**
	 * Subtracts seconds from the given GPS time in place, keeping the second
	 * within the week.
	 *
	 * @param gps
	 *            input GPSTime and output GPSTime
	 * @param delta
	 *            delta in seconds
	 */
	public static void minusSeconds(GPSTime gps, int delta) {
		gps.second = gps.second - delta;
		if (gps.second < 0) {
			// The cast applies before the division, so the fraction is dropped. Second -10 borrows
			// one week and becomes 604790. Exactly -604800 borrows two weeks and lands on 604800,
			// which the next check carries back.
			int wexp = (int) gps.second * -1 / Constants.WEEK_SECONDS + 1;
			gps.week -= wexp;
			gps.second = gps.second + wexp * Constants.WEEK_SECONDS;
		}
		// Also catches a negative delta that pushes the second past a full week.
		if (gps.second >= Constants.WEEK_SECONDS) {
			int wexp2 = (int) gps.second / Constants.WEEK_SECONDS;
			gps.week += wexp2;
			gps.second = gps.second - wexp2 * Constants.WEEK_SECONDS;
		}
	}

	/**
	 * Adds weeks and seconds to this GPS time instance.
	 * 
	 * @param week
	 *            weeks
	 * @param second
	 *            seconds
	 * @return this GPS time instance
	 */
	public GPSTime add(int week, double second) {
		this.week += week;
		this.second += second;
		// Carries whole weeks, e.g. second 604000 plus 1000 gives one more week and second 200. A
		// negative sum is not normalized, since % keeps the sign.
		this.week += (int) this.second / Constants.WEEK_SECONDS;
		this.second = this.second % Constants.WEEK_SECONDS;
		return this;
	}

	@Override
	public int compareTo(GPSTime o) {
		// Sign of the difference in seconds, ties broken on the second as equals does; a null
		// argument compares as smaller.
		if (o == null)
			return Integer.MAX_VALUE;
		double diff = (week - o.week) * (double) Constants.WEEK_SECONDS + second - o.second;
		if (diff != 0)
			return diff > 0 ? 1 : -1;
		return Double.compare(second, o.second);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		GPSTime gpsTime = (GPSTime) obj;
		// Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, consistent
		// with hashCode using doubleToLongBits.
		return week == gpsTime.week && Double.compare(gpsTime.second, second) == 0;
	}

	/**
	 * Returns seconds of this GPS time instance, ranges from 0, 1, 2, 3, ... to
	 * 604800.
	 * 
	 * @return seconds of this GPS time instance
	 */
	public double getSecond() {
		return second;
	}

	/**
	 * Returns weeks of this GPS time instance.
	 * 
	 * @return weeks of this GPS time instance
	 */
	public int getWeek() {
		return week;
	}

	@Override
	public int hashCode() {
		int result = week;
		long temp = Double.doubleToLongBits(second);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Sets seconds of this GPS time instance, ranges from 0, 1, 2, 3, ... to
	 * 604800.
	 * 
	 * @param second
	 *            seconds of this GPS time instance, ranges from 0, 1, 2, 3, ...
	 *            to 604800
	 */
	public void setSecond(double second) {
		this.second = second;
	}

	/**
	 * Sets weeks of this GPS time instance.
	 * 
	 * @param week
	 *            weeks of this GPS time instance
	 */
	public void setWeek(int week) {
		this.week = week;
	}

	@Override
	public String toString() {
		return "{week: " + week + ", second: " + second + "}";
	}
}
