/*
 * Draws a bitmap into a new square ARGB bitmap as a circle, using a BitmapShader scaled so the
 * shorter side fills the circle.
 */
package com.renvarex.hxsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtils {

	/** 新建一张边长 size 像素的圆形图，原图按短边居中裁剪；不改动也不返回原图；无原图时返回 null */
	public static Bitmap toRoundBitmap2(Bitmap bitmap, float sizePx) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.round(sizePx);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// For example, a 200×100 source at size 50 gives scale 0.5, which makes the image 100×50.
		// It is then shifted by (-25, 0), so the middle of the image is kept.
		float scale = (float) size / Math.min(w, h);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((size - w * scale) / 2f, (size - h * scale) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// The circle fills the square exactly; the corners stay transparent because a new
		// ARGB_8888 bitmap starts cleared.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
