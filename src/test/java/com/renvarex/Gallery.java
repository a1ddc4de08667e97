package com.renvarex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The phone's gallery (the media store, as the system's provider) with one photo in DCIM/Camera. */
public final class Gallery extends ContentProvider {
    static File photo;

    /** A photo of this size on the phone; returns its file. */
    static File install(int width, int height) throws Exception {
        photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return photo;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        c.addRow(new Object[]{photo.getAbsolutePath()});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
