/*
 * Static logging helpers for the d, e, i, v, w and wtf levels, each with overloads that default
 * the tag to TAG and printlinenum to false. A single static isDebug switch gates the d, i, v and w
 * paths, while e and wtf build their message regardless of it. wtf hands the built message to
 * Log.wtf. When asked, printLineNum prefixes the message with the caller's file and line.
 */
package com.melvelia.sdk.util;

import android.util.Log;

public class LogUtil {
	public static final String TAG = "qxwz-sdk";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		d(tag, msg, false);
	}

	/**
	 * With printlinenum set, the text starts with the caller's location, for example
	 * "[Foo.java:42]msg".
	 */
	public static void d(String tag, String msg, boolean printlinenum) {
		if (isDebug()) {
			StringBuilder builder = new StringBuilder();
			if (printlinenum) {
				builder.append(LogUtil.printLineNum());
			}
			builder.append(msg).append("\n");
		}
	}

	public static void d(String msg, boolean printlinenum) {
		d(TAG, msg, printlinenum);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, false);
	}

	public static void e(String tag, String msg, boolean printlinenum) {
		StringBuilder builder = new StringBuilder();
		if (printlinenum) {
			builder.append(LogUtil.printLineNum());
		}
		builder.append(msg).append("\n");
	}

	public static void e(String msg, boolean printlinenum) {
		e(TAG, msg, printlinenum);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		i(tag, msg, false);
	}

	public static void i(String tag, String msg, boolean printlinenum) {
		if (isDebug()) {
			StringBuilder builder = new StringBuilder();
			if (printlinenum) {
				builder.append(LogUtil.printLineNum());
			}
			builder.append(msg).append("\n");
		}
	}

	public static void i(String msg, boolean printlinenum) {
		i(TAG, msg, printlinenum);
	}

	/**
	 * Off by default; setDebugable can only switch it on.
	 */
	private static boolean isDebug = false;

	private static boolean isDebug() {
		return isDebug;
	}

	public static void printCallStacks() {
		Throwable ex = new Throwable();
		String stackinfo = Log.getStackTraceString(ex);
	}

	public static void printCallStacks(String TAG) {
		Throwable ex = new Throwable();
		String stackinfo = Log.getStackTraceString(ex);
	}

	public static void printExcepitonCallstacks(Exception ex) {
		String stackinfo = Log.getStackTraceString(ex);
	}

	/**
	 * Walks a fresh stack trace and skips every frame whose file name contains "LogUtil", so the
	 * first frame left is the code that called the logger; the loop stops after appending that
	 * one.
	 */
	private static String printLineNum() {
		final StringBuilder builder = new StringBuilder();
		StackTraceElement lines[] = new Exception().getStackTrace();
		for (StackTraceElement e : lines) {
			if (e.getFileName().contains(LogUtil.class.getSimpleName())) {
				continue;
			}
			builder.append("[").append(e.getFileName()).append(":").append(e.getLineNumber()).append("]");
			break;
		}
		return builder.toString();
	}

	/**
	 * ORing with the current value makes the switch one-way: once it is true, passing false leaves
	 * it on.
	 */
	public static void setDebugable(boolean is_debuggable) {
		isDebug = is_debuggable || isDebug;
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		v(tag, msg, false);
	}

	public static void v(String tag, String msg, boolean printlinenum) {
		if (isDebug()) {
			StringBuilder builder = new StringBuilder();
			if (printlinenum) {
				builder.append(LogUtil.printLineNum());
			}
			builder.append(msg).append("\n");
		}
	}

	public static void v(String msg, boolean printlinenum) {
		v(TAG, msg, printlinenum);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		w(tag, msg, false);

	}

	public static void w(String tag, String msg, boolean printlinenum) {
		if (isDebug()) {
			StringBuilder builder = new StringBuilder();
			if (printlinenum) {
				builder.append(LogUtil.printLineNum());
			}
			builder.append(msg).append("\n");
		}
	}

	public static void w(String msg, boolean printlinenum) {
		w(TAG, msg, printlinenum);
	}

	public static void wtf(String msg) {
		wtf(TAG, msg);
	}

	public static void wtf(String tag, String msg) {
		wtf(tag, msg, false);
	}

	/**
	 * Not gated by isDebug, so it runs the same way whatever setDebugable was given.
	 */
	public static void wtf(String tag, String msg, boolean printlinenum) {
		StringBuilder builder = new StringBuilder();
		if (printlinenum) {
			builder.append(LogUtil.printLineNum());
		}
		builder.append(msg).append("\n");
		Log.wtf(tag, builder.toString());
	}

	public static void wtf(String msg, boolean printlinenum) {
		wtf(TAG, msg, printlinenum);
	}
}
