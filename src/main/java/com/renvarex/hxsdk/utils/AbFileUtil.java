/*
 * Caches downloads in a directory under names derived from the URL. Because of this, hasFilePath
 * finds a file that downloadFile stored for the same URL without any index. downloadFile writes to
 * a ".tmp" sibling and renames it only after the copy finishes.
 */
package com.renvarex.hxsdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 按 url 把文件缓存到目录里，文件名由 url 算出（url 的 md5 加上扩展名）
 */
public class AbFileUtil {

	/** 已下载的本地文件路径，没有时为 null */
	public static String hasFilePath(String url, String dirPath) {
		File file = new File(dirPath, getFileName(url));
		// An empty file counts as missing.
		return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
	}

	/** 下载 url 到 dirPath（阻塞），返回本地路径，失败时为 null */
	public static String downloadFile(String url, String dirPath) {
		File dir = new File(dirPath);
		// The mkdirs result is not checked; a directory that cannot be made fails when the temp
		// file is opened, and the method returns null.
		dir.mkdirs();
		File file = new File(dir, getFileName(url));
		File tmp = new File(dir, file.getName() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns null with nothing written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// 写完再改名，未下完的文件不会被 hasFilePath 当作已有
			return tmp.renameTo(file) ? file.getAbsolutePath() : null;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial temp file after a failed copy.
			tmp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String getFileName(String url) {
		// Takes the text after the last '/' and keeps its extension only if it is at most 5
		// characters including the dot. For example, "photo.jpeg" keeps ".jpeg", while
		// "file.backup" keeps nothing.
		String last = url.substring(url.lastIndexOf('/') + 1);
		int dot = last.lastIndexOf('.');
		String ext = dot >= 0 && last.length() - dot <= 5 ? last.substring(dot) : "";
		try {
			// The 16 MD5 bytes become 32 lowercase hex characters, so the same URL always maps to
			// the same file name.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb + ext;
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so this path is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
