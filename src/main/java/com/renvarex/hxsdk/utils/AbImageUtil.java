/*
 * Scales bitmaps and saves them as JPEG, adding to the AndBase AbImageUtil it extends. Each method
 * returns null for a null input bitmap.
 */
package com.renvarex.hxsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缩放和保存，drawableToBitmap 由 AndBase 的 AbImageUtil 提供
 */
public class AbImageUtil extends com.ab.util.AbImageUtil {

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// The same factor on both axes keeps the aspect ratio; for example, 0.5 turns 200×100 into
		// 100×50.
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 缩放到给定宽高 */
	public static Bitmap getScaleBitmap(Bitmap bitmap, int desiredWidth, int desiredHeight) {
		if (bitmap == null) {
			return null;
		}
		// Aspect ratio is not kept, because width and height are set independently.
		return Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
	}

	/** 以 JPEG 存为 dirPath/fileName.jpg，返回完整路径，失败时为 null */
	public static String saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(dirPath);
		dir.mkdirs();
		// An existing file with the same name is overwritten.
		File file = new File(dir, fileName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 100 is the highest JPEG quality. If compress returns false, the method returns null.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path once it has been opened.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
