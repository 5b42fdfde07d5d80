package com.cyvidor.xycgiftool.Util;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen navigation helper.
 */
public class ActivityUtil {

    /**
     * Starts the given activity from the given one.
     */
    public static void skipActivity(Activity activity, Class<?> cls) {
        // No extras or flags; the new screen goes onto the caller's task.
        activity.startActivity(new Intent(activity, cls));
    }
}
