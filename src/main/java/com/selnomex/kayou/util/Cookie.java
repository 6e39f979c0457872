/*
 * Each getter asks getDir for its own subfolder; getDir picks the root on every call, creates the
 * folder if it is missing, and returns a path ready for a file name to be appended.
 */
package com.selnomex.kayou.util;

import android.content.Context;

import com.selnomex.kayou.ManagerApplication;

import java.io.File;

/**
 * The app's own directories, under its external files dir when there is one, else under its
 * internal files dir. Each is created on demand and returned with a trailing "/".
 */
public class Cookie {

	public static String getCachedir() {
		return getDir("cache");
	}

	public static String getRecordAudioDir() {
		return getDir("audio");
	}

	public static String getTakePicDir() {
		return getDir("pic");
	}

	private static String getDir(String name) {
		Context context = ManagerApplication.getInstance();
		File root = context.getExternalFilesDir(null);
		// Null when external storage is not available.
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
