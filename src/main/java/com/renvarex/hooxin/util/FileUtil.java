/*
 * Builds URL and path strings for avatars, downloads and the update package, mostly by delegating
 * to FileConfig and reading preferences. The Context parameters of getFileDownLoadPath and
 * getPhotosSavePath are not used.
 */
package com.renvarex.hooxin.util;

import android.content.Context;

import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

/**
 * 文件地址与本地路径。下载文件存放于 getFileDownLoadPath(ctx) + getFileNameFromUrl(url)，
 * 与 AbHttpUtil 保存下载的位置一致。
 */
public class FileUtil {

    /** 有头像的小图 action --- download/user/pt */
    public static String getImageHeaderUrl(String phone, int pt_fid) {
        return FileConfig.getImageHeaderUrl(phone, pt_fid);
    }

    /** 当前用户自己的头像地址 */
    public static String getImageHeaderUrl(Context context) {
        return getImageHeaderUrl(SdkSharedPreferenceGetData.getMyPhone(context), SdkSharedPreferenceGetData.getPtFid(context));
    }

    /** 图片在 AbImageLoader 内存缓存中的键：即图片地址 */
    public static String getImageHeaderKeyFromCache(String url) {
        return url;
    }

    /** 下载目录（以 "/" 结尾）：外部存储 /HuXin/App/ */
    public static String getFileDownLoadPath(Context context) {
        return FileConfig.getFileDownLoadPath();
    }

    /** 地址最后一个 "/" 起的部分（带前导 "/"），如 ".../get/a.apk" 得 "/a.apk" */
    public static String getFileNameFromUrl(String url) {
        // The url must contain a '/': with none, lastIndexOf gives -1 and substring throws.
        return url.substring(url.lastIndexOf('/'));
    }

    /** 最新版本安装包地址：file/download/app/get/{文件名} */
    public static String getAppDownloadUrl() {
        // The file name is read from the update preferences on each call, so the URL follows
        // whatever the last update check stored.
        return AppServiceUrl.FILE_URL + AppServiceUrl_SDK.downloadAppGet + "/" + MySharedPreferenceGetData.getVersionUpdateFileName();
    }

    /** 裁剪后图片的保存目录 */
    public static String getPhotosSavePath(Context context) {
        return FileConfig.getPicDownLoadPath();
    }
}
