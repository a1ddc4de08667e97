/*
 * Deletes cached data from three sources: directories named by FileConfig, Picasso's disk and
 * memory cache, and two cache tables reached through DAOs. The clear methods that return a boolean
 * give true only when U.deleteFile reports success. Any exception is printed and gives false.
 */
package com.renvarex.hxsdk.manager;

import android.content.Context;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.CachePhoneNoDao;
import com.renvarex.hxsdk.dbhelper.CachePublicNoDao;
import com.renvarex.hxsdk.utils.U;

import java.io.File;

public class SdkCacheManager {

	/**
	 * Picasso and the user tables are cleared before the root directory. The result reflects only
	 * the directory deletion, so false can come back after the other two have already run. An
	 * exception in clearGlideCache skips both later steps.
	 */
	public static boolean clearAllChache(Context context) {
		try {
			File dir = new File(FileConfig.checkHuxinPath());

			clearGlideCache(context);

            clearUserCache(context);

			if (U.deleteFile(dir)) {
				LogUtils.i("SdkCacheManager", "文件删除成功");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean clearImageChache() {
		try {
			File dir = new File(FileConfig.getPicDownLoadPath());
			if (U.deleteFile(dir)) {
				LogUtils.i("SdkCacheManager", "文件删除成功");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean clearApkChache() {
		try {
			File dir = new File(FileConfig.getFileDownLoadPath());
			if (U.deleteFile(dir)) {
				LogUtils.i("SdkCacheManager", "文件删除成功");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean clearVideoCache() {
		try {
			File dir = new File(FileConfig.getVideoDownLoadPath());
			if (U.deleteFile(dir)) {
				LogUtils.i("SdkCacheManager", "文件删除成功");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the direct children of picasso-cache are deleted; a missing folder makes listFiles
	 * return null and is skipped. After the files, the in-memory cache is cleared through
	 * PicassoTools.
	 */
	public static void clearGlideCache(Context context) {
		String rootPath = context.getCacheDir() + "/picasso-cache";
		File file = new File(rootPath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File tmp : files) {
				tmp.delete();
			}
		}
		PicassoTools.clearCache(Picasso.with(context));
	}

	/**
	 * Each table has its own try block, so a failure on the phone table still lets the public
	 * table be cleared.
	 */
	public static void clearUserCache(Context context) {
		Log.v("SDKService", "清除缓存个人用户信息");
		try {
			CachePhoneNoDao PhoneNoDao = new CachePhoneNoDao(context);
			PhoneNoDao.startWritableDatabase(false);
			PhoneNoDao.deleteAll();
			PhoneNoDao.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("SDKService", "清除缓存公众号信息");
		try {
			CachePublicNoDao publicNoDao = new CachePublicNoDao(context);
			publicNoDao.startWritableDatabase(false);
			publicNoDao.deleteAll();
			publicNoDao.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
