/*
 * Turns a video file into a thumbnail Bitmap, and saves a Bitmap into the picture directory from
 * FileConfig; both methods pass their arguments straight through.
 */
package com.renvarex.hooxin.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.AbImageUtil;

/**
 * 视频截图
 */
public class CropMoviePicUtil {

    /**
     * @param kind MediaStore.Images.Thumbnails 的 MINI_KIND(1) 或 FULL_SCREEN_KIND(2)
     */
    public static Bitmap getVideoThumb2(String videoPath, int kind) {
        // createVideoThumbnail returns null when no frame can be read, so callers must check the
        // result.
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }

    /** 把图片存为 JPEG（图片目录下 name.jpg），返回文件路径，失败时返回 null */
    public static String bitmap2File(Bitmap bitmap, String name) {
        return AbImageUtil.saveBitmap(FileConfig.getPicDownLoadPath(), name, bitmap);
    }
}
