/*
 * Keeps the GPS–UTC leap-second offset for one shared instance, using a built-in table filled once
 * at class load and a user table that loadLeapSecondTable validates against it before handing it
 * to init. init installs the user tables, works out currentLeapSecond from the system clock and
 * schedules one UpdateLeapSecondTask on a daemon Timer. Each task sleeps across the change, sets
 * the new offset and then schedules the next task. Every table is held twice, keyed by UTC
 * milliseconds and by GPS absolute seconds, so lookups work from either time scale; static helpers
 * convert between GPSTime, GPS absolute seconds and UTC milliseconds.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.GPSTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.commons.lang.time.FastDateFormat;

public class LeapSecond {
	public static final int MAX_MILLISECOND = 999;

	/**
	 * 604,800 seconds, typed long so that week * SECONDS_OF_WEEK is computed in long arithmetic.
	 */
	private static final long SECONDS_OF_WEEK = 7 * 24 * 60 * 60;

	/**
	 * The second argument makes the timer thread a daemon, so a pending task does not keep the JVM
	 * alive; the single timer thread runs its tasks one after another.
	 */
	private static final Timer UPDATE_LEAP_SECOND_TIMER = new Timer("Update-LeapSecond-Timer", true);

	/**
	 * FastDateFormat is thread-safe, so the timer thread and callers can share it for log
	 * timestamps; it formats in the JVM default time zone.
	 */
	private static final FastDateFormat FAST_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * 降序比较器
	 */
	public static Comparator<Long> descComparator = new Comparator<Long>() {

		@Override
		public int compare(Long first, Long second) {
			// Reverses the natural order, so in these maps firstEntry is the latest time and
			// iteration runs from newest to oldest; the lookups below depend on that.
			return second.compareTo(first);
		}
	};

	/**
	 * 内置UTC闰秒表（key为UTC时间，value为此时间之后使用的闰秒）
	 */
	private static TreeMap<Long, Integer> defUTCTime2LeapSecondDescTable = new TreeMap<Long, Integer>(descComparator);

	/**
	 * 内置GPS时间闰秒表（key为GPS时间,value为此时间之后使用的闰秒）
	 */
	private static TreeMap<Long, Integer> defGPSTime2LeapSecondDescTable = new TreeMap<Long, Integer>(descComparator);

	/**
	 * GPS BeginTime
	 */
	private static final long INITIAL_GPSTIME_FOR_UTC_IN_MILLIS;

	/**
	 * 单例
	 */
	public static final LeapSecond INSTANCE;

	static {
		{
			// GPS time zero, 1980-01-06 00:00:00.000 UTC, in epoch milliseconds; every UTC/GPS
			// conversion here is measured from it.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(1980, 0, 6, 0, 0, 0);
			// Calendar.getInstance carries the current millisecond, and set(y, m, d, h, m, s) does
			// not touch that field, so it has to be zeroed separately.
			calendar.set(Calendar.MILLISECOND, 0);
			INITIAL_GPSTIME_FOR_UTC_IN_MILLIS = calendar.getTimeInMillis();
		}
		// 填充闰秒时间表
		{
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			// The millisecond is set once and survives each later set(y, m, d, h, m, s), so every
			// built-in key lands at 00:00:00.999 of its day, for example 2017-01-01 00:00:00.999
			// UTC; ignoreMilliSecond gives user keys the same form.
			calendar.set(Calendar.MILLISECOND, MAX_MILLISECOND);

			// 2017-01-01
			calendar.set(2017, 0, 1, 0, 0, 0);
			// Each value is the offset in force after its key; times before the last entry below
			// (1981-07-01, offset 1) get 0 from the lookups.
			addDefLeapSecond(calendar.getTimeInMillis(), 18);

			// 2015-07-01
			calendar.set(2015, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 17);

			// 2012-07-01
			calendar.set(2012, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 16);

			// 2009-01-01
			calendar.set(2009, 0, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 15);

			// 2006-01-01
			calendar.set(2006, 0, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 14);

			// 1999-01-01
			calendar.set(1999, 0, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 13);

			// 1997-07-01
			calendar.set(1997, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 12);

			// 1996-01-01
			calendar.set(1996, 0, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 11);

			// 1994-07-01
			calendar.set(1994, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 10);

			// 1993-07-01
			calendar.set(1993, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 9);

			// 1992-07-01
			calendar.set(1992, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 8);

			// 1991-01-01
			calendar.set(1991, 0, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 7);

			// 1990-01-01
			calendar.set(1990, 0, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 6);

			// 1988-01-01
			calendar.set(1988, 0, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 5);

			// 1985-07-01
			calendar.set(1985, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 4);

			// 1983-07-01
			calendar.set(1983, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 3);

			// 1982-07-01
			calendar.set(1982, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 2);

			// 1981-07-01
			calendar.set(1981, 6, 1, 0, 0, 0);
			addDefLeapSecond(calendar.getTimeInMillis(), 1);
		}
		// Assigned only after the tables are filled, because the constructor's init reads them to
		// compute the current offset; the comparator and table fields are declared above this
		// block, so they are initialized first.
		INSTANCE = new LeapSecond();
	}

	/**
	 * 添加UTC时间/GPS时间对应的闰秒值，批量添加时请关注时间大小顺序。
	 *
	 * @param utcTime
	 * @param leapSecond
	 */
	private static void addDefLeapSecond(long utcTime, int leapSecond) {
		defUTCTime2LeapSecondDescTable.put(utcTime, leapSecond);
		// The GPS key is the whole seconds since GPS zero plus this entry's own offset, so the
		// 2017 entry with 18 lands 18 seconds past the plain elapsed count; the division drops the
		// .999 ms.
		defGPSTime2LeapSecondDescTable.put(utc2GPSTimeInSeconds(utcTime, leapSecond), leapSecond);
	}

	/**
	 * 校验闰秒表。<br>
	 * 新增时使用此闰秒表的UTC时间应该大于内置闰秒表中前一个时间，且闰秒值应该比此闰秒值大<br>
	 * 更新时使用此闰秒表的UTC时间在内置闰秒表中存在，且闰秒值一致<br>
	 *
	 * @param table
	 * @return 是否新增/修改，false则不能新增/修改
	 */
	private boolean checkLeapSecondTable(TreeMap<Long, Integer> table) {
		// Checks against the built-in UTC table only; with the descending comparator, firstEntry
		// holds the newest built-in time and offset, and lastKey is the oldest time.
		TreeMap<Long, Integer> defTable = defUTCTime2LeapSecondDescTable;

		long maxDefTime = 0L;
		int maxDefLeapSecond = 0;
		long minDefTime = 0L;
		if (!defTable.isEmpty()) {
			maxDefTime = defTable.firstEntry().getKey();
			maxDefLeapSecond = defTable.firstEntry().getValue();
			minDefTime = defTable.lastKey();
		}

		// The only caller passes a naturally ordered TreeMap, so entries arrive oldest first. With
		// newest built-in 2017-01-01 → 18, {2017-01-01 → 18, later → 19} passes, {later → 18}
		// fails, and any key before 1981-07-01 fails; an empty table passes.
		for (Map.Entry<Long, Integer> entry : table.entrySet()) {
			// Normalized to .999 ms so that the key can match a built-in key exactly.
			long key = ignoreMilliSecond(entry.getKey());
			if (key < minDefTime) {
				// 输入表中的时间比内置表中最小时间还小，不能修改
				return false;
			}
			if (key > maxDefTime) {
				// 大于时，闰秒应该比上一个闰秒大
				if (entry.getValue() <= maxDefLeapSecond) {
					return false;
				}
				// A later entry that raises the offset becomes the new maximum, so each further
				// entry must raise it again.
				maxDefTime = key;
				maxDefLeapSecond = entry.getValue();
				continue;
			}

			// 小于或等于时，内置闰秒表中须存在此闰秒
			Integer value = defTable.get(key);
			// An entry at or before the newest built-in time must repeat an existing built-in
			// entry with the same offset; a time that falls between two built-in entries is not
			// found and fails.
			if (null == value || value != entry.getValue()) {
				return false;
			}
		}

		return true;
	}

	public static LeapSecond getInstance() {
		return INSTANCE;
	}

	/**
	 * GPS时转UTC时（单位为毫秒）
	 *
	 * @param gpsTime
	 *            GPS时
	 * @param leapSecond
	 *            闰秒
	 * @return UTC时
	 */
	public static long gpsTime2UTCTime(GPSTime gpsTime, int leapSecond) {
		// Takes the offset away from GPS absolute seconds and adds GPS zero; with offset 18, the
		// UTC result is 18 seconds earlier than the plain elapsed time.
		return INITIAL_GPSTIME_FOR_UTC_IN_MILLIS + (gpsTimeInSeconds(gpsTime) - leapSecond) * 1000;
	}

	/**
	 * GPS时转GPS绝对秒
	 */
	public static long gpsTimeInSeconds(GPSTime gpsTime) {
		// Whole weeks times 604,800 plus the second of week cast to int; week 2000, second 100
		// gives 1,209,600,100.
		return gpsTime.getWeek() * SECONDS_OF_WEEK + (int) gpsTime.getSecond();
	}

	/**
	 * 忽略毫秒计算
	 *
	 * @param value
	 * @return
	 */
	private static long ignoreMilliSecond(long value) {
		// The default-zone calendar is used only to replace the millisecond field with 999 and
		// keep the rest of the instant, so 12:00:05.123 becomes 12:00:05.999.
		Calendar gpsCalendar = Calendar.getInstance();
		gpsCalendar.setTimeInMillis(value);
		gpsCalendar.set(Calendar.MILLISECOND, MAX_MILLISECOND);
		return gpsCalendar.getTimeInMillis();
	}

	/**
	 * 加载
	 */
	private synchronized void init(Map<Long, Integer> table) {
		// The new maps are built separately and only then assigned, so a map that readers iterate
		// is never changed in place; each GPS key uses its own entry's offset.
		TreeMap<Long, Integer> userUTCTimeTable = new TreeMap<Long, Integer>(descComparator);
		TreeMap<Long, Integer> userGPSTimeTable = new TreeMap<Long, Integer>(descComparator);

		if (null != table) {
			for (Map.Entry<Long, Integer> entry : table.entrySet()) {
				long key = ignoreMilliSecond(entry.getKey());
				userUTCTimeTable.put(key, entry.getValue());
				userGPSTimeTable.put(utc2GPSTimeInSeconds(key, entry.getValue()), entry.getValue());
			}
		}

		// The pending task is dropped because its target came from the old tables; a replacement
		// is scheduled at the end of init.
		if (null != updateLeapSecondTask) {
			updateLeapSecondTask.cancel();
			updateLeapSecondTask = null;
		}
		userUTCTime2LeapSecondDescTable = userUTCTimeTable;
		userGPSTime2LeapSecondDescTable = userGPSTimeTable;
		log("init defUTCTime2LeapSecondDescTable = ", defUTCTime2LeapSecondDescTable);
		log("init defGPSTime2LeapSecondDescTable = ", defGPSTime2LeapSecondDescTable);
		log("init userUTCTime2LeapSecondDescTable = ", userUTCTimeTable);
		log("init userGPSTime2LeapSecondDescTable = ", userGPSTimeTable);

		// The user tables must already be assigned here, because getLeapSecond(long) iterates them
		// and they are null before the first init.
		long current = System.currentTimeMillis();
		// 获取当前闰秒
		currentLeapSecond = getLeapSecond(current);

		log("init currentLeapSecond = ", currentLeapSecond);

		// Schedules the first change after now, using the tables just installed.
		updateLeapSecondTask(current);
	}

	/**
	 * 打印日志
	 *
	 * @param objects
	 */
	private void log(Object... objects) {
		// Writes one line to standard output: timestamp, INFO, thread name and class, then every
		// argument appended with no separators.
		StringBuilder sb = new StringBuilder();
		sb.append(FAST_DATE_FORMAT.format(new Date()));
		sb.append(" INFO");
		sb.append(" [");
		sb.append(Thread.currentThread().getName());
		sb.append("] ");
		sb.append(LeapSecond.class);
		sb.append(" - ");
		for (Object object : objects) {
			sb.append(object);
		}
		System.out.println(sb.toString());
	}

	/**
	 * 测试
	 *
	 * @param args
	 * @throws InterruptedException
	 * @throws ParseException
	 */
	public static void main(String[] args) throws InterruptedException, ParseException {
		 // Calendar months are zero-based, so January prints as 0.
		 Calendar calendar = Calendar.getInstance();
		 int year = calendar.get(Calendar.YEAR);
		 int month = calendar.get(Calendar.MONTH);
		 int day = calendar.get(Calendar.DAY_OF_MONTH);
		 int hour = calendar.get(Calendar.HOUR_OF_DAY);
		 int minute = calendar.get(Calendar.MINUTE);
		 int second = calendar.get(Calendar.SECOND);
		 int millisecond = calendar.get(Calendar.MILLISECOND);
		 System.out.println(
		 year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + "." +
		 millisecond);
		 // The returned value is discarded; the init log lines already appeared when the class was
		 // initialized, before main began.
		 getInstance().getLeapSecond();
	}

	/**
	 * 绝对秒转GPS时
	 *
	 * @param seconds
	 * @return
	 */
	public static GPSTime seconds2GPSTime(long seconds) {
		// Reverse of gpsTimeInSeconds: 1,209,600,100 gives week 2000, second 100; the week is
		// narrowed to int.
		return new GPSTime((int) (seconds / SECONDS_OF_WEEK), seconds % SECONDS_OF_WEEK);
	}

	/**
	 * 为指定UTC时间之后的下一个闰秒添加更新任务
	 *
	 * @param utcTime
	 */
	private synchronized void updateLeapSecondTask(long utcTime) {
		Map.Entry<Long, Integer> next = getNextRecord(utcTime);
		// A null result means no later entry is known, so no task is scheduled and
		// currentLeapSecond stays as it is.
		if (null == next) {
			log("not next update timer task");
			return;
		}
		long nextUTCTime = next.getKey();
		int nextLeapSecond = next.getValue();
		// 提前执行，任务中再等待闰秒差值对应的时间
		long scheduleTime = nextUTCTime - 1000L - MAX_MILLISECOND;
		// The task sleeps (next − current + 1) seconds after it fires; going from 18 to 19 gives
		// 2,000 ms, so the switch lands at 00:00:01.000, right after the .999 key, which matches
		// getLeapSecond(long).
		long interval = (nextLeapSecond - currentLeapSecond + 1) * 1000;
		log("add update leap second task. scheduleTime = ", scheduleTime, "(" + FAST_DATE_FORMAT.format(scheduleTime),
				")", ", nextUTCTime = ", nextUTCTime, "(", FAST_DATE_FORMAT.format(nextUTCTime), ")",
				", nextLeapSecond = ", nextLeapSecond, ", interval = ", interval);
		updateLeapSecondTask = new UpdateLeapSecondTask(nextUTCTime, nextLeapSecond, interval);
		// If scheduleTime has already passed, Timer runs the task at once.
		UPDATE_LEAP_SECOND_TIMER.schedule(updateLeapSecondTask, new Date(scheduleTime));
	}

	/**
	 * 当前闰秒
	 */
	private volatile int currentLeapSecond;
	/**
	 * 用户设置UTC时间闰秒表（降序）
	 */
	private volatile TreeMap<Long, Integer> userUTCTime2LeapSecondDescTable;
	/**
	 * 用户设置GPS时间闰秒表（降序）
	 */
	private volatile TreeMap<Long, Integer> userGPSTime2LeapSecondDescTable;
	/**
	 * 更新闰秒的定时器
	 */
	private volatile UpdateLeapSecondTask updateLeapSecondTask;

	/**
	 * init(null) starts the instance with empty user tables.
	 */
	private LeapSecond() {
		init(null);
	}

	/**
	 * 更新闰秒任务
	 *
	 */
	class UpdateLeapSecondTask extends TimerTask {
		/**
		 * utcTime is the table key of the change, leapSecond the offset after it, and interval the
		 * sleep in milliseconds between firing and applying it.
		 */
		private long utcTime;
		private int leapSecond;
		private long interval;

		public UpdateLeapSecondTask(long utcTime, int leapSecond, long interval) {
			this.utcTime = utcTime;
			this.leapSecond = leapSecond;
			this.interval = interval;
		}

		public long getInterval() {
			return interval;
		}

		public int getLeapSecond() {
			return leapSecond;
		}

		public long getUtcTime() {
			return utcTime;
		}

		@Override
		public void run() {
			try {
				// The sleep holds the single timer thread, so no other task on that timer runs
				// during the interval.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				log("update leap second task interrupted. currentLeapSecond = ", currentLeapSecond, ", utcTime = ",
						utcTime, "(" + FAST_DATE_FORMAT.format(utcTime), ")", ", leapSecond = ", leapSecond,
						", interval = ", interval);
				// When interrupted, the offset stays unchanged and no follow-up task is scheduled,
				// so the chain stops.
				return;
			}
			log("updated leap second. leapSecond = " + LeapSecond.this.currentLeapSecond + " -> " + leapSecond
					+ ", interval = " + interval);
			// The field is volatile, so getLeapSecond() readers see the new value; the next task
			// is then searched from this change's key, so the chain moves forward one entry at a
			// time.
			LeapSecond.this.currentLeapSecond = leapSecond;
			// 生成下一个任务
			updateLeapSecondTask(utcTime);
		}

		@Override
		public String toString() {
			return "UpdateLeapSecondTask [utcTime = " + utcTime + ", leapSecond = " + leapSecond + ", interval = "
					+ interval + "]";
		}
	}

	/**
	 * 添加或更新闰秒表
	 *
	 * @param utcTime
	 *            UTC时间
	 * @param leapSecond
	 *            闰秒
	 * @return
	 */
	public boolean addOrUpdateLeapSecond(long utcTime, int leapSecond) {

		// Works on a copy, which keeps the descending order, so a rejected entry leaves the live
		// table untouched; the whole table is validated again and reloaded.
		TreeMap<Long, Integer> table = getUserUTCTime2LeapSecondTable();

		// An existing key is overwritten, and this is how an offset gets updated.
		table.put(ignoreMilliSecond(utcTime), leapSecond);

		// Entries at or before the newest built-in time must match the built-in table, and
		// loadLeapSecondTable then drops them, so only later entries are stored.
		return loadLeapSecondTable(table);
	}

	/**
	 * 添加或更新闰秒表
	 *
	 * @param gpsTime
	 * @param leapSecond
	 * @return
	 */
	public boolean addOrUpdateLeapSecond(GPSTime gpsTime, int leapSecond) {
		// The same offset converts the GPS time into UTC, so the UTC key depends on the value
		// being added.
		return addOrUpdateLeapSecond(gpsTime2UTCTime(gpsTime, leapSecond), leapSecond);
	}

	/**
	 * 清空用户设置的闰秒表
	 */
	public boolean cleanUserLeapSecondTable() {
		// An empty table always passes validation, so this returns true, empties the user tables
		// and reschedules the task from the built-in table.
		return loadLeapSecondTable(null);
	}

	/**
	 * 获取内置闰秒表（UTC时间-闰秒，降序）
	 *
	 * @return 内置闰秒表
	 */
	public TreeMap<Long, Integer> getDefUTC2LeapSecondTable() {
		// The copy constructor keeps the descending comparator, and callers cannot change the
		// built-in table through the copy.
		return new TreeMap<Long, Integer>(defUTCTime2LeapSecondDescTable);
	}

	/**
	 * 获取当前闰秒
	 *
	 * @return 当前闰秒
	 */
	public int getLeapSecond() {
		return currentLeapSecond;
	}

	/**
	 * 获取UTC时对应的闰秒
	 *
	 * @param utcTime
	 *            UTC时
	 * @return 闰秒， 未找到返回0
	 */
	public int getLeapSecond(long utcTime) {
		// Walks from newest to oldest and takes the first key strictly before utcTime; user
		// entries come after all built-in ones, so they are checked first. 2016-06-01 returns 17
		// from the 2015-07-01 entry, and exactly 2017-01-01 00:00:00.999 still returns 17.
		for (Map.Entry<Long, Integer> entry : userUTCTime2LeapSecondDescTable.entrySet()) {
			if (utcTime > entry.getKey()) {
				return entry.getValue();
			}
		}
		for (Map.Entry<Long, Integer> entry : defUTCTime2LeapSecondDescTable.entrySet()) {
			if (utcTime > entry.getKey()) {
				return entry.getValue();
			}
		}
		return 0;
	}

	/**
	 * 获取GPS时对应的闰秒
	 *
	 * @param gpsTime
	 *            GPS时
	 * @return 闰秒，未找到返回0
	 */
	public int getLeapSecond(GPSTime gpsTime) {
		long value = gpsTimeInSeconds(gpsTime);
		for (Map.Entry<Long, Integer> entry : userGPSTime2LeapSecondDescTable.entrySet()) {
			// The test is inclusive, unlike the strict test on UTC keys, so a GPS time equal to a
			// key already gets that key's offset.
			if (value >= entry.getKey()) {
				return entry.getValue();
			}
		}
		for (Map.Entry<Long, Integer> entry : defGPSTime2LeapSecondDescTable.entrySet()) {
			if (value >= entry.getKey()) {
				return entry.getValue();
			}
		}
		return 0;
	}

	/**
	 * 获取指定时间的下一个闰秒值
	 *
	 * @param value
	 * @return
	 */
	public Map.Entry<Long, Integer> getNextRecord(long value) {
		Map.Entry<Long, Integer> result = null;

		// Iteration runs from newest to oldest and every qualifying key overwrites result, so the
		// last overwrite is the earliest key after value.
		for (Map.Entry<Long, Integer> entry : userUTCTime2LeapSecondDescTable.entrySet()) {
			if (entry.getKey() > value) {
				result = entry;
			}
		}

		// This pass runs second, so a qualifying built-in key replaces a user match; it is the
		// earlier one, since user keys lie after the built-in ones.
		for (Map.Entry<Long, Integer> entry : defUTCTime2LeapSecondDescTable.entrySet()) {
			if (entry.getKey() > value) {
				result = entry;
			}
		}

		// An immutable Record copy is returned rather than the map's own entry.
		return (null == result ? null : new Record<Long, Integer>(result));
	}

	/**
	 * 获取指定GPS时的下一个闰秒表
	 *
	 * @param gpsTime
	 * @return
	 */
	public Map.Entry<GPSTime, Integer> getNextRecord(GPSTime gpsTime) {
		Map.Entry<Long, Integer> result = null;
		long seconds = gpsTimeInSeconds(gpsTime);
		for (Map.Entry<Long, Integer> entry : userGPSTime2LeapSecondDescTable.entrySet()) {
			if (entry.getKey() > seconds) {
				result = entry;
			}
		}
		for (Map.Entry<Long, Integer> entry : defGPSTime2LeapSecondDescTable.entrySet()) {
			if (entry.getKey() > seconds) {
				result = entry;
			}
		}
		// The GPS key is turned back into week and second through seconds2GPSTime.
		return (null == result ? null : new Record<GPSTime, Integer>(seconds2GPSTime(result.getKey()), result.getValue()));
	}

	/**
	 * 获取闰秒表（降序）
	 *
	 * @return
	 */
	public TreeMap<Long, Integer> getUTCTime2LeapSecondTable() {
		TreeMap<Long, Integer> result = new TreeMap<Long, Integer>(defUTCTime2LeapSecondDescTable);
		// User entries go on top of the built-in copy, so a user value would win on an equal key,
		// though loadLeapSecondTable keeps only later keys.
		result.putAll(userUTCTime2LeapSecondDescTable);
		return result;
	}

	/**
	 * 当前用户设置的表（此用户表并非设置的所有）
	 *
	 * @return 当前用户设置的表
	 */
	public TreeMap<Long, Integer> getUserUTCTime2LeapSecondTable() {
		// The copy keeps the descending comparator and holds only the entries loadLeapSecondTable
		// kept, which are those after the newest built-in time.
		TreeMap<Long, Integer> result = new TreeMap<Long, Integer>(userUTCTime2LeapSecondDescTable);
		return result;
	}

	/**
	 * 使用当前提供的闰秒表
	 *
	 * @param table
	 *            提供的闰秒表
	 * @return 使用结果（false则未使用）
	 */
	public boolean loadLeapSecondTable(Map<Long, Integer> table) {
		// 设置的闰秒为空则按空处理
		if (null == table) {
			// An empty table clears every user entry on reload.
			table = Collections.emptyMap();
		}

		// 校验新闰秒表
		TreeMap<Long, Integer> tempTable = new TreeMap<Long, Integer>(table);
		// Validation sees the whole input; if it fails, nothing changes.
		if (!checkLeapSecondTable(tempTable)) {
			return false;
		}

		// 去除在内置表之前的闰秒，校验完成后会进行排序
		long minTime = defUTCTime2LeapSecondDescTable.isEmpty() ? 0L
				: defUTCTime2LeapSecondDescTable.firstEntry().getKey();
		// minTime is the newest built-in time; entries at or before it were just checked to equal
		// built-in ones and are removed here. Keys compared here are not yet normalized, and init
		// adds the .999 ms.
		Iterator<Map.Entry<Long, Integer>> iterator = tempTable.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, Integer> entry = iterator.next();
			if (entry.getKey() <= minTime) {
				iterator.remove();
			}
		}

		// 重新加载
		init(tempTable);
		return true;
	}

	/**
	 * Immutable key and value pair that getNextRecord returns, so callers never hold a live map
	 * entry; setValue always throws.
	 */
	static class Record<K, V> implements Map.Entry<K, V> {
		private K key;
		private V value;

		public Record(K key, V value) {
			this.key = key;
			this.value = value;
		}

		public Record(Map.Entry<K, V> entry) {
			this.key = entry.getKey();
			this.value = entry.getValue();
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public V setValue(V value) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * UTC时转GPS时（单位为秒）
	 *
	 * @param utcTime
	 * @param leapSecond
	 * @return
	 */
	public static long utc2GPSTimeInSeconds(long utcTime, int leapSecond) {
		// Whole seconds elapsed since GPS zero plus the offset; integer division drops the
		// milliseconds, so a .999 key loses its 999 ms.
		return (utcTime - INITIAL_GPSTIME_FOR_UTC_IN_MILLIS) / 1000 + leapSecond;
	}
}
