package com.renvarex.hooxin.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.renvarex.hxsdk.config.FileConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 视频截图
 */
public class CropMoviePicUtil {

    /**
     * @param kind MediaStore.Images.Thumbnails 的 MINI_KIND(1) 或 FULL_SCREEN_KIND(2)
     */
    public static Bitmap getVideoThumb2(String videoPath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }

    /** 把图片存为 JPEG，返回文件路径，失败时返回 "" */
    public static String bitmap2File(Bitmap bitmap, String name) {
        File file = new File(FileConfig.getPicDownLoadPath(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
