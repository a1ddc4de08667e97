/*
 * Builds directory paths under external storage in a HuXin folder, creating missing folders on
 * demand. It also builds file-download URLs from AppServiceUrl_SDK.FILE_URL and ACTIONURL. The
 * per-type download-path getters call checkHuxinPath first, because File.mkdir creates only the
 * last directory level.
 */
package com.renvarex.hxsdk.config;

import android.content.Context;
import android.os.Environment;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

import java.io.File;

public class FileConfig {

	public final static String HuxinPath = "/HuXin/";
	public final static String FilePaths = "/HuXin/App/";
	public final static String VideoPaths = "/HuXin/Video/";
	public final static String PicPaths = "/HuXin/Pic/";
	/**
	 * This is evaluated once at class initialisation and is never created on disk here.
	 */
	public final static String VIDEOXIUPATHS = Environment.getExternalStorageDirectory().getAbsolutePath() + VideoPaths + "xiu/";
	
	/**
	 * SD卡是否可用
	 * @return
	 */
	public static boolean isCanUseSD(){
		boolean canUse = false;
        try {
			canUse = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		} 
        return canUse;
    }
	
	/**
	 * 确保呼信根目录存在并返回其路径
	 */
	public static String checkHuxinPath() {
		// The result of mkdir is ignored, so the returned path, which ends in "/", may still not
		// exist.
		String Huxin = Environment.getExternalStorageDirectory() + "/HuXin/";
		if (!new File(Huxin).exists()) {
			new File(Huxin).mkdir();
		}
		return Huxin;
	}

	public static String getFileDownLoadPath() {
		// This must run first: mkdir on ".../HuXin/App/" fails when ".../HuXin/" is absent.
		checkHuxinPath();
		String downPath = Environment.getExternalStorageDirectory() + "/HuXin/App/";
		if (!new File(downPath).exists()) {
			new File(downPath).mkdir();
		}
		return downPath;
	}
	public static String getVideoDownLoadPath() {
		checkHuxinPath();
		String downPath = Environment.getExternalStorageDirectory() + "/HuXin/Video/";
		if (!new File(downPath).exists()) {
			new File(downPath).mkdir();
		}
		return downPath;
	}
	public static String getPicDownLoadPath() {
		checkHuxinPath();
		String downPath = Environment.getExternalStorageDirectory() + "/HuXin/Pic/";
		if (!new File(downPath).exists()) {
			new File(downPath).mkdir();
		}
		return downPath;
	}

	/**
	 * Returns the HuXin path + name only when storage is mounted and that file already exists.
	 * Otherwise it returns name unchanged; for example, a missing "a.jpg" yields "a.jpg". The
	 * checkHuxinPath call may create the root folder as a side effect.
	 */
	public static String getCachePath(String name) {
		String tempPath = name;
		if(isCanUseSD()){
			tempPath = checkHuxinPath() + name;
			File f = new File(tempPath);
			if(!f.exists()){
				tempPath = name;
			}
		}
		return tempPath;
	}

	/**
	 * 获取图片的宽
	 * @return
     */
	public static int getWidthConfig(Context context) {
		// Width and height both use the same 150 dp figure, so image boxes come out square.
		return DynamicLayoutUtil.dip2px(context, 150.0F);
	}

	/**
	 * 获取图片的高
	 * @return
     */
	public static int getHeigthConfig(Context context) {
		return DynamicLayoutUtil.dip2px(context, 150.0F);
	}

	/**
	 * 有头像的小图 action ---  download/user/pt
	 */
	public static  String getImageHeaderUrl(String phoneNum, int pt_fid) {

		StringBuffer buffer = new StringBuffer(AppServiceUrl_SDK.FILE_URL);
		// For phone "138" and pt_fid 5 this yields FILE_URL +
		// "download/user/pt?msisdn=138&pt_fid=5". Values are appended without URL encoding.
		buffer.append(AppServiceUrl_SDK.downloadHeader).append("?msisdn=").append(phoneNum).append("&pt_fid=").append(pt_fid);

		return buffer.toString();
	}

	/*获取业务名片上头像的url */
	public static  String getBizImageHeaderUrl(String phoneNum, int small) {

		StringBuffer buffer = new StringBuffer(AppServiceUrl_SDK.FILE_URL);
		buffer.append(AppServiceUrl_SDK.downloadHeader).append("?msisdn=").append(phoneNum).append("&small=").append(small);

		return buffer.toString();
	}

	/**
	 * 聊天图片的下载地址，small 为空时取原图
	 *
	 * @return
	 */
	public static  String getChatYuanTuImgUrl(String hisPhone, String fileid, String small) {

		StringBuffer buffer = new StringBuffer(AppServiceUrl_SDK.ACTIONURL);
		// A null small omits the small parameter, which requests the original image. Any non-null
		// value, even "", is appended.
		if( small == null ){
			buffer.append("?uphone=").append(hisPhone).append("&fid=").append(fileid);
		}else{
			buffer.append("?uphone=").append(hisPhone).append("&fid=").append(fileid).append("&small=").append(small);
		}

		return buffer.toString();
	}
}
