/*
 * File helpers for naming cached server files and recordings, and for saving bitmaps to disk.
 */
package com.selnomex.kayou.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

	/**
	 * A server path as one flat file name: every character that cannot stand in a file name
	 * becomes "_", so "/upload/a/b.png" gives "_upload_a_b.png".
	 */
	public static String modifiedFileName(String serverPath) {
		// The class covers / \ : * ? " < > |, and every other character passes through unchanged.
		return serverPath.replaceAll("[/\\\\:*?\"<>|]", "_");
	}

	/**
	 * A recording file name from the current time, e.g. "20150301120000.amr".
	 */
	public static String getAudioFileNameByDate() {
		// Uses the default time zone; the names sort in time order.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".amr";
	}

	/**
	 * Writes the bitmap as a JPEG to the absolute path, creating its directory if needed. A write
	 * error is only printed.
	 */
	public static void saveAbslutely(Bitmap bitmap, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100, the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the stream is released even when the write fails; an error on
			// close is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
