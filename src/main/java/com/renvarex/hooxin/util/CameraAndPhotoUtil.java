/*
 * Starts the camera or the gallery picker for the calling Activity, and turns the Uri that comes
 * back into a file path. getPath handles three shapes of Uri. A file Uri returns its own path. A
 * media-documents Uri is rebuilt as a MediaStore image Uri from its numeric id. Any other Uri is
 * queried as is. Both query cases go through queryData, which reads the DATA column of the first
 * row.
 */
package com.renvarex.hooxin.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选取照片。拍照结果回到请求码 3023（照片写入给定文件），相册结果回到 3021（data.getData()）。
 */
public class CameraAndPhotoUtil {

    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;

    /**
     * @param out 拍照保存的文件；为 null 时从相册选取
     */
    public static void doPickPhotoAction(Context context, File out) {
        Intent intent;
        int requestCode;
        if (out != null) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            requestCode = CAMERA_WITH_DATA;
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            requestCode = PHOTO_PICKED_WITH_DATA;
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** 由 Uri 得到文件路径，找不到时返回 null */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 形如 "image:12"
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return queryData(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)));
        }
        return queryData(context, uri);
    }

    private static String queryData(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's DATA value is returned; no row or any exception gives null,
                // and the cursor is closed in every case.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
