package de.prinomex.picturechooser.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Wrapper class to use Context.getExternalFilesDir which is only available since API level 8
 * 
 * 封装Context.getExternalFilesDir 该方法在API 8以上才有
 * 
 */
@TargetApi(8)
public class ExternalDirWrapper {

	/**
	 * Returns the app's own Pictures directory on external storage. This can be null when that
	 * storage is not available.
	 */
	public static File getExternalFilesDir(Context c) {
		return c.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

}
