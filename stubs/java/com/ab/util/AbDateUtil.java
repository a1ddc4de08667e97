// Stand-in for AndBase's AbDateUtil: the number of local calendar days from date2 to date1.
package com.ab.util;

import java.util.TimeZone;

public class AbDateUtil {

    private static final double DAY_MILLIS = 24 * 60 * 60 * 1000d;

    /** Positive when date1 falls on a later day than date2 (both in milliseconds, local time zone). */
    public static int getOffectDay(long date1, long date2) {
        return (int) (localDay(date1) - localDay(date2));
    }

    private static long localDay(long millis) {
        return (long) Math.floor((millis + TimeZone.getDefault().getOffset(millis)) / DAY_MILLIS);
    }
}
