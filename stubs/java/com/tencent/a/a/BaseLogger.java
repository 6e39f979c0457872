package com.tencent.a.a;

/**
 * Small working replacement for the base of the Tencent SDK's internal logger (that library can't
 * be had), which the given Logger extends: it hands each line whose level the config lets through
 * to the writer; after close() nothing more is written.
 */
public class BaseLogger {

	protected LogConfig config = new LogConfig();

	protected LogWriter writer;

	public void log(int level, String tag, String msg, Throwable t) {
		LogWriter w = writer;
		if (w != null && (config.levels & level) != 0) {
			w.write(level, tag, msg, t);
		}
	}

	public void close() {
		if (writer != null) {
			writer.flush();
			writer.close();
			writer = null;
		}
	}
}
