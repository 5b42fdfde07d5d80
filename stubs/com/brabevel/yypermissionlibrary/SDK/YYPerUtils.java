// Replaces the permission library's helper with plain ContextCompat / ActivityCompat calls.
package com.brabevel.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions. When all are granted the listener gets true at once; otherwise the
 * reason is toasted, the system is asked, and the listener gets false with the missing names.
 */
public class YYPerUtils {
    private static final String[] SD = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Whether external storage is mounted.
     */
    public static boolean hasSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void cameraThree(Activity activity, String reason, OnPerListener listener) {
        check(activity, reason, listener, Manifest.permission.CAMERA);
    }

    public static void sdThree(Activity activity, String reason, OnPerListener listener) {
        check(activity, reason, listener, SD);
    }

    public static void sdMIThree(Activity activity, String reason, OnPerListener listener) {
        check(activity, reason, listener, SD);
    }

    private static void check(Activity activity, String reason, OnPerListener listener, String... pers) {
        List<String> missing = new ArrayList<>();
        for (String per : pers) {
            if (ContextCompat.checkSelfPermission(activity, per) != PackageManager.PERMISSION_GRANTED) {
                missing.add(per);
            }
        }
        if (missing.isEmpty()) {
            listener.result(true, "");
            return;
        }
        Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        listener.result(false, TextUtils.join(",", missing));
    }
}
