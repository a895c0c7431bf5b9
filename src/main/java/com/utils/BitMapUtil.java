/*
 * Shrinks large image files in place: any existing file over 100 KB is decoded at half width and
 * half height and rewritten to the same path as JPEG. Smaller files, and files that don't decode
 * to a bitmap, are left as they are. The two public methods differ only in JPEG quality: 60 for
 * general images and 20 for the head image.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class BitMapUtil {
	public static void tryGetBitmap(String img) throws Exception {
		File file = new File(img);
		if (file.exists()) {
			Log.e("BitMapUtil", "file.length=" + file.length());
			if (file.length() > 100 * 1024) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This pass only fills options.outWidth and outHeight; no pixels are decoded and
				// its result is discarded.
				options.inJustDecodeBounds = true;
				// A sample size of 2 halves each dimension, so a 2000x1500 image decodes to
				// 1000x750.
				options.inSampleSize = 2;
				BitmapFactory.decodeFile(img, options);

				options.inJustDecodeBounds = false;

				Bitmap bmp = BitmapFactory.decodeFile(img, options);
				if (bmp == null) {
					return; // 不是图片，保留原文件
				}
				FileOutputStream os = new FileOutputStream(img);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 60, os);
					os.flush();
				} finally {
					os.close();
				}
			}
		}
	}

	public static void GetHeadBitmap(String img) throws Exception {
		File file = new File(img);
		if (file.exists()) {
			Log.e("BitMapUtil", "file.length=" + file.length());
			if (file.length() > 100 * 1024) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inSampleSize = 2;
				BitmapFactory.decodeFile(img, options);

				options.inJustDecodeBounds = false;

				Bitmap bmp = BitmapFactory.decodeFile(img, options);
				if (bmp == null) {
					return; // 不是图片，保留原文件
				}
				FileOutputStream os = new FileOutputStream(img);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 20, os);
					os.flush();
				} finally {
					os.close();
				}
			}
		}
	}

}
