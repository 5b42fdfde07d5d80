package com.cyvidor.xycgiftool.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabevel.yyhttplibrary.Bean.AppInfoBean;

/**
 * Small persisted flags and shared in-memory data.
 */
public class DataUtil {
    /**
     * The file name and key stay as spelled; renaming them would show the tip again to users who
     * already agreed.
     */
    private static final String PREFS = "DataUtil";
    private static final String KEY_FIRST_TIP = "FisrtTip";

    /**
     * The app info last fetched by ADSDK.
     */
    public static AppInfoBean nowNoicBean;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether the first-start agreement tip must still be shown; true until set false.
     */
    public static boolean getFisrtTip(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_TIP, true);
    }

    public static void setFisrtTip(Context context, boolean show) {
        // apply() writes in the background; reads through the same preferences see the value at
        // once.
        prefs(context).edit().putBoolean(KEY_FIRST_TIP, show).apply();
    }
}
