// Stand-in for AndBase's AbStrUtil: null or blank string test.
package com.ab.util;

public class AbStrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
