/*
 * Writes a Bitmap to the given file as a JPEG at quality 100 and returns that same File. On
 * IOException the error is logged through Log2 and the File is still returned.
 */
package com.seldatix.busdock2c.net;

import android.graphics.Bitmap;

import com.seldatix.busdock2c.util.Log2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片写入文件
 */
public class ImageUtil {

	public static File bitmap2File(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Log2.err(ImageUtil.class, e);
		}
		return file;
	}
}
