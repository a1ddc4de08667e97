// Stand-in for AndBase's AbSharedUtil: strings saved in the "app_share" SharedPreferences file.
package com.ab.util;

import android.content.Context;

public class AbSharedUtil {

    private static final String SHARED_PATH = "app_share";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE).getString(key, null);
    }
}
