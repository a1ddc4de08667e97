// Plays the phone's own data for tests: its call log, its address book and its gallery, served as content providers.
package com.renvarex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rows are kept as given; a query gets the asked columns of every row of its table (newest call first). */
final class PhoneData extends ContentProvider {
    private final List<Map<String, Object>> calls = new ArrayList<>(), phones = new ArrayList<>(), photos = new ArrayList<>();

    /** The phone's call log and address book, empty, as the system's providers. */
    static PhoneData install() {
        PhoneData data = new PhoneData();
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, data);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, data);
        return data;
    }

    /** A call with this number (and the name the phone knows it by, or null), minutesAgo before now. */
    PhoneData call(String number, String name, int minutesAgo) {
        Map<String, Object> row = new HashMap<>();
        row.put(CallLog.Calls._ID, calls.size() + 1);
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.CACHED_NAME, name);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        row.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60_000L);
        calls.add(row);
        calls.sort((a, b) -> Long.compare((Long) b.get(CallLog.Calls.DATE), (Long) a.get(CallLog.Calls.DATE)));
        return this;
    }

    /** An address book entry: a name and one of its numbers. */
    PhoneData contact(String name, String number) {
        Map<String, Object> row = new HashMap<>();
        row.put(Phone.CONTACT_ID, phones.size() + 1);
        row.put(Phone.DISPLAY_NAME, name);
        row.put(Phone.NUMBER, number);
        phones.add(row);
        return this;
    }

    /** A photo of this size in the phone's gallery (DCIM/Camera), listed by the media store. */
    PhoneData photo(int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream os = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        photos.add(row);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, this);
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String authority = uri.getAuthority();
        List<Map<String, Object>> rows = CallLog.AUTHORITY.equals(authority) ? calls : MediaStore.AUTHORITY.equals(authority) ? photos : phones;
        MatrixCursor c = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            c.addRow(values);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
