/*
 * Encodes a string as a 300×300 QR code with ZXing and renders it into the public bitmap field,
 * which callers read after createQRImage returns. Null or empty content returns at once, and an
 * encoding error is only logged; in both cases bitmap keeps its previous value, null on a new
 * instance.
 */
package com.seldatix.busdock2c.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成车票二维码
 */
public class CreateQRImageTest {

	private static final int QR_WIDTH = 300, QR_HEIGHT = 300;
	public Bitmap bitmap;

	public void createQRImage(String content) {
		if (content == null || content.length() < 1) {
			return;
		}
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Pixels are row-major, so module (x, y) goes to index y*300+x; for example,
					// (5, 2) lands at 605. Set modules become opaque black and the rest opaque
					// white.
					pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		} catch (WriterException e) {
			Log2.err(CreateQRImageTest.class, e);
		}
	}
}
