/*
 * Forwards debug messages to Android's Log.d under the caller's tag.
 */
package com.cyvidor.xycgiftool.Util;

import android.util.Log;

/**
 * Logging helper.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
