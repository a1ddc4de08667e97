/*
 * Encodes text into a QR bit matrix and paints it into a bitmap. The encoding uses UTF-8, error
 * correction level H and a one-module margin. Set modules become opaque black pixels and all other
 * pixels opaque white. An optional logo is drawn scaled into a centered square one fifth of the
 * width. Returns null when encoding throws.
 */
package com.renvarex.Zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRImageUtil {

    /**
     * @param logo 画在中间的小图（约宽的 1/5），可为 null
     * @return 失败时返回 null
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 高容错，中间盖上 logo 仍能识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // One int per pixel in row-major order: pixel (x, y) is at index y*widthPix+x.
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logo != null) {
            // Example with 500x500: size 100, left 200, top 200, so the logo fills 200..300 on
            // both axes. A null source rect scales the whole logo into that square, whatever its
            // aspect ratio.
            int size = widthPix / 5;
            int left = (widthPix - size) / 2;
            int top = (heightPix - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }
}
