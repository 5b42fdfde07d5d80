/*
 * Static helpers that report the app's version name and facts about the device. The device ID is
 * the system's ANDROID_ID when that is not empty, else a random UUID stored once in app-private
 * preferences and reused.
 */
package com.cyvidor.xycgiftool.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvidor.xycgiftool.AD.MyApp;

import java.util.UUID;

/**
 * App version and device information.
 */
public class PhoneUtil {

    /**
     * The app's versionName, or "" if it cannot be read.
     */
    public static String getVersion() {
        Context context = MyApp.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string rather than null, so callers such as the about screen can
            // concatenate it directly.
            return "";
        }
    }

    /**
     * A stable device ID: ANDROID_ID, else a random UUID kept in SharedPreferences.
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("PhoneUtil", Context.MODE_PRIVATE);
        // Reads back the UUID made on an earlier call; null means none has been stored yet.
        id = sp.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes to disk asynchronously, but the in-memory preferences already hold
            // the value, so a later call in this process returns the same ID.
            sp.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
