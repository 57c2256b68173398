/* Stand-in for the andbase library's AbFileUtil (outside code): the app's image folder, made when missing. */
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {

	public static String getImageDownloadDir(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			return null;
		}
		File dir = new File(base, "image");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}
}
