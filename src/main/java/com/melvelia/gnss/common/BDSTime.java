package com.melvelia.gnss.common;

import java.io.Serializable;

/**
 * Class to represent BDS time.
 *
 */
public class BDSTime implements Serializable, Comparable<BDSTime> {
	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The week number.
	 */
	public int week;

	/**
	 * Second in the week, ranges from 0, 1, 2, 3, ... to 604800.
	 */
	public double second;

	/**
	 * Default constructor of this BDS time instance.
	 */
	public BDSTime() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param week
	 *            the week number
	 * @param second
	 *            second in the week
	 */
	public BDSTime(int week, double second) {
		super();

		// Folds whole weeks out of the second, e.g. week 10 and second 700000 give week 11 and
		// second 95200. A negative second stays negative because the cast truncates toward zero.
		int wexp = (int) (second / Constants.WEEK_SECONDS);
		this.week = week + wexp;
		this.second = second - wexp * Constants.WEEK_SECONDS;
	}

	/**
	 * Subtracts seconds from the given BDS time in place, keeping the second
	 * within the week.
	 *
	 * @param gps
	 *            input and output BDS time
	 * @param delta
	 *            delta in seconds
	 */
	public static void minusSeconds(BDSTime gps, int delta) {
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
	 * Adds weeks and seconds to this BDS time instance.
	 * 
	 * @param week
	 *            weeks
	 * @param second
	 *            seconds
	 * @return this BDS time instance
	 */
	public BDSTime add(int week, double second) {
		this.week += week;
		this.second += second;
		// Carries whole weeks, e.g. second 604000 plus 1000 gives one more week and second 200. A
		// negative sum is not normalized, since % keeps the sign.
		this.week += (int) this.second / Constants.WEEK_SECONDS;
		this.second = this.second % Constants.WEEK_SECONDS;
		return this;
	}

	@Override
	public int compareTo(BDSTime o) {
		// Sign of the difference in seconds; a null argument compares as smaller.
		return o == null ? Integer.MAX_VALUE
				: (int) Math.signum((week - o.week) * Constants.WEEK_SECONDS + second - o.second);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		BDSTime bdsTime = (BDSTime) obj;
		// Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, consistent
		// with hashCode using doubleToLongBits.
		return week == bdsTime.week && Double.compare(bdsTime.second, second) == 0;
	}

	/**
	 * Returns seconds of this BDS time instance, ranges from 0, 1, 2, 3, ... to
	 * 604800.
	 * 
	 * @return seconds of this BDS time instance
	 */
	public double getSecond() {
		return second;
	}

	/**
	 * Returns weeks of this BDS time instance.
	 * 
	 * @return weeks of this BDS time instance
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
	 * Sets seconds of this BDS time instance, ranges from 0, 1, 2, 3, ... to
	 * 604800.
	 * 
	 * @param second
	 *            seconds of this BDS time instance, ranges from 0, 1, 2, 3, ...
	 *            to 604800
	 */
	public void setSecond(double second) {
		this.second = second;
	}

	/**
	 * Sets weeks of this BDS time instance.
	 * 
	 * @param week
	 *            weeks of this BDS time instance
	 */
	public void setWeek(int week) {
		this.week = week;
	}

	@Override
	public String toString() {
		return "{week: " + week + ", second: " + second + "}";
	}
}
