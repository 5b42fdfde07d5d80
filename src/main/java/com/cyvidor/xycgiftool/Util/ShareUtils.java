/*
 * Shares a file on disk with other apps through one shared instance: the path becomes a content
 * URI from the app's FileProvider, which goes to the system chooser with a read grant.
 */
package com.cyvidor.xycgiftool.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.cyvidor.xycgiftool.R;

import java.io.File;

/**
 * Shares files with other apps.
 */
public class ShareUtils {
    private static final ShareUtils mInstance = new ShareUtils();

    public static ShareUtils getInstance() {
        return mInstance;
    }

    private ShareUtils() {
    }

    /**
     * Sends the GIF at path through the system chooser, as a FileProvider content URI.
     */
    public void shareFile(Context context, String path) {
        // The authority is the package name plus ".fileprovider" and must match a provider the
        // manifest declares; getUriForFile throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_to));
        context.startActivity(chooser);
    }
}
