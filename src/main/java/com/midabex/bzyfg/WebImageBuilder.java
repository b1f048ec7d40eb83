/*
 * Downloads the whole response at a URL into memory and decodes it into a Bitmap; any IOException
 * on the way leaves the result null.
 */
package com.midabex.bzyfg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP and decodes it; null when the fetch fails.
 */
public class WebImageBuilder {

	public Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream imgData = new ByteArrayOutputStream();
			// Reads in chunks of this size until read returns -1, so decoding always sees the
			// complete body.
			byte[] temp = new byte[8098];
			int readLen;
			while ((readLen = is.read(temp)) != -1) {
				imgData.write(temp, 0, readLen);
			}
			is.close();
			byte[] data = imgData.toByteArray();
			// decodeByteArray returns null for bytes it cannot decode, so a non-image body also
			// yields null.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
		}
		return bitmap;
	}
}
