package com.tencent.a.a;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small working replacement for the writer of the Tencent SDK's internal logger (that library
 * can't be had): with a file in the config it appends one line per entry to it
 * ("time level/tag: message", then the stack trace), else it writes to logcat.
 */
public class LogWriter {

	private LogConfig mConfig;

	private PrintWriter mOut;

	public LogWriter(LogConfig config) {
		mConfig = config;
	}

	public synchronized void write(int level, String tag, String msg, Throwable t) {
		if (mConfig.file == null) {
			Log.println(priority(level), tag, msg + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
			return;
		}
		try {
			if (mOut == null) {
				mConfig.file.getParentFile().mkdirs();
				mOut = new PrintWriter(new FileWriter(mConfig.file, true));
			}
		} catch (IOException e) {
			Log.e("LogWriter", "cannot open " + mConfig.file, e);
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		mOut.println(time + " " + letter(level) + "/" + tag + ": " + msg);
		if (t != null) {
			t.printStackTrace(mOut);
		}
	}

	public synchronized void flush() {
		if (mOut != null) {
			mOut.flush();
		}
	}

	public synchronized void close() {
		if (mOut != null) {
			mOut.close();
			mOut = null;
		}
	}

	private static int priority(int level) {
		switch (level) {
		case 1:
			return Log.VERBOSE;
		case 2:
			return Log.DEBUG;
		case 4:
			return Log.INFO;
		case 8:
			return Log.WARN;
		default:
			return Log.ERROR;
		}
	}

	private static String letter(int level) {
		switch (level) {
		case 1:
			return "V";
		case 2:
			return "D";
		case 4:
			return "I";
		case 8:
			return "W";
		default:
			return "E";
		}
	}
}
