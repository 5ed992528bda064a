/*
 * Static logging facade over android.util.Log, in which levels are single chars ('v', 'd', 'i',
 * 'w', 'e'). Every overload formats its tag and message, then calls logWithLevel. That method
 * checks enabled, picks the Log method by comparing the message level with the configured level,
 * and, when writeToFile is set, appends the line to a daily file under external storage. Daily
 * files are named by date prefix plus logFileName. deleteOldLogs removes the one file dated
 * retainDays back. All settings are static, so they apply to every caller in the process.
 */
package com.brinotia.base.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Logger {
	/**
	 * Tag used by the single-argument overloads, and prefixed as "BaseProject:" plus the class
	 * name by the Class overloads.
	 */
	public static String defaultTag = "BaseProject";

	/**
	 * When false, logWithLevel returns at once, so neither Log nor the file gets the message.
	 */
	public static boolean enabled = true;
	/**
	 * When true, each message that passes the enabled check is also appended to the day's log
	 * file.
	 */
	private static Boolean writeToFile = false;
	/**
	 * Configured level that logWithLevel compares each message level against.
	 */
	private static char level = 'v';

	private static String logDir = "";
	private static int retainDays = 30;
	private static String logFileName = "storelog.txt";

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH24:mm:ss");
	static {
		// Resolved once when the class loads, so the external storage path in effect at that
		// moment is used for every later file.
		logDir = Environment.getExternalStorageDirectory().getPath()
				+ "/advertool/log/";
	}

	public static void warn(String obj) {
		// A null message is logged as the text "null" rather than throwing.
		logWithLevel(defaultTag, null != obj ? obj.toString() : "null", 'w');
	}

	public static void warn(String tag, Object obj) {
		logWithLevel(tag, null != obj ? obj.toString() : "null", 'w');
	}

	public static void error(String obj) {
		logWithLevel(defaultTag, null != obj ? obj.toString() : "null", 'e');
	}

	public static void error(String tag, Object obj) {
		logWithLevel(tag, null != obj ? obj.toString() : "null", 'e');
	}

	public static void debug(String obj) {
		logWithLevel(defaultTag, null != obj ? obj.toString() : "null", 'd');
	}

	public static void debug(String tag, Object obj) {
		logWithLevel(tag, null != obj ? obj.toString() : "null", 'd');
	}

	public static void info(String obj) {
		logWithLevel(defaultTag, null != obj ? obj.toString() : "null", 'i');
	}

	public static void info(String tag, Object obj) {
		logWithLevel(tag, null != obj ? obj.toString() : "null", 'i');
	}

	public static void verbose(String obj) {
		logWithLevel(defaultTag, null != obj ? obj.toString() : "null", 'v');
	}

	public static void verbose(String tag, Object obj) {
		logWithLevel(tag, null != obj ? obj.toString() : "null", 'v');
	}

	/**
	 * The message goes to Log at most once, and then to the file if writeToFile is set, whatever
	 * branch was taken.
	 */
	public static void logWithLevel(String tag, String msg, char msglevel) {
		if (!enabled)
			return;

		// A warning is sent to Log.w when the configured level is 'w', 'v', 'd' or 'i'.
		if (('w' == msglevel) && (('w' == level) || ('v' == level)
				|| ('d' == level) || ('i' == level))) {
			Log.w(tag, msg);
		}
		else if (('d' == msglevel) && (('d' == level) || ('v' == level))) {
			Log.d(tag, msg);
		}
		else if (('i' == msglevel)
				&& (('d' == level) || ('v' == level) || ('i' == level))) {
			Log.i(tag, msg);
		}
		else if (('v' == msglevel) && ('v' == level)) {
			Log.v(tag, msg);
		} else {
			// Any combination that matches none of the branches above, which includes every 'e'
			// message, is written with Log.e.
			Log.e(tag, msg);
		}

		// File output uses the message's own level char, not the Log method chosen above.
		if (writeToFile) {
			appendToLogFile(String.valueOf(msglevel), tag, msg);
		}

	}

	/**
	 * Each line has the form "level    tag    msg" with four spaces between fields. A failure to
	 * create or write the file is printed, and the message is dropped from the file.
	 */
	private static void appendToLogFile(String level, String tag, String msg) {
		FileWriter fw = null;
		try {
			StringBuilder sb = new StringBuilder(level).append("    " + tag)
					.append("    " + msg + "\n");
			// The file name is the current date in yyyy-MM-dd form followed by logFileName, so
			// each day gets a new file. createNewFile does not create logDir itself.
			File logFile = new File(logDir, dateFormat.format(new Date())
					+ logFileName);
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			// Opened in append mode so earlier lines of the same day are kept.
			fw = new FileWriter(logFile, true);
			fw.write(sb.toString());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Deletes the date-prefixed log file from retainDays days ago.
	public static void deleteOldLogs() {
		// Only the file for exactly that one day is removed, so files from days that were skipped
		// remain.
		String fileName = dateFormat.format(getCutoffDate()) + logFileName;
		File logFile = new File(logDir, fileName);
		if (logFile.exists()) {
			logFile.delete();
		}
	}

	/**
	 * Calendar rolls an out-of-range day into earlier months: on the 10th, day 10 - 30 = -20
	 * becomes the date 30 days earlier in the previous month.
	 */
	private static Date getCutoffDate() {
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		int day = cal.get(Calendar.DATE);
		cal.set(Calendar.DATE, day - retainDays);

		return cal.getTime();
	}

	public static void info(Class<?> clazz, String msg) {
		// The tag becomes defaultTag, a colon and the fully qualified class name.
		Logger.logWithLevel(defaultTag + ":" + clazz.getName(), msg, 'i');
	}

	public static void debug(Class<?> clazz, String msg) {
		Logger.logWithLevel(defaultTag + ":" + clazz.getName(), msg, 'd');
	}

	public static void error(Class<?> clazz, String msg) {
		Logger.logWithLevel(defaultTag + ":" + clazz.getName(), msg, 'e');
	}

	public static void verbose(Class<?> clazz, String msg) {
		Logger.logWithLevel(defaultTag + ":" + clazz.getName(), msg, 'v');
	}

	public static void warn(Class<?> clazz, String msg) {
		Logger.logWithLevel(defaultTag + ":" + clazz.getName(), msg, 'w');
	}

	/**
	 * Aliases that forward to the tag overloads, so they have the same level, null and file
	 * behavior.
	 */
	public static void debugClass(String tag, String msg) {
		debug(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void showInfo(String msg) {
		info(msg);
	}

	public static void showInfo(String tag, String msg) {
		info(tag, msg);
	}

	public static void showError(String tag, String msg) {
		error(tag, msg);
	}
}
