package com.cyvidor.xycgiftool.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug build check.
 */
public class DebugUtli {

    /**
     * True only when the app is built debuggable.
     */
    public static boolean isDebugVersion(Context context) {
        // Reads the installed app's debuggable flag at run time.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
