package com.cyvidor.xycgiftool.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time strings and file-name IDs.
 */
public class TimeUtils {
    private static int mCounter;

    /**
     * A file-name-safe ID unique per call: the time to the millisecond plus a 4-digit counter.
     */
    public static synchronized String createID() {
        // Wraps from 9999 back to 0. IDs stay distinct only while fewer than 10000 calls land in
        // the same millisecond.
        mCounter = (mCounter + 1) % 10000;
        // Gives 17 time digits plus 4 counter digits, 21 characters in all. The first call after
        // class load ends in "0001".
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", mCounter);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
