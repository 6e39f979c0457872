package com.tencent.a.a;

import java.io.File;

/**
 * Small working replacement for the settings of the Tencent SDK's internal logger (that library
 * can't be had), as the given Logger uses them: which levels are written (a mask of the level
 * values 1 verbose, 2 debug, 4 info, 8 warn, 16 error) and where to (a file, or logcat when null).
 */
public class LogConfig {

	public int levels = 1 | 2 | 4 | 8 | 16;

	public File file = null;
}
