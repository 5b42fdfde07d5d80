package com.cyvidor.xycgiftool.GifTool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.cyvidor.xycgiftool.Util.TimeUtils;

import java.io.File;

/**
 * The photos-to-GIF screen whose "add" tile takes a photo with the device's camera app.
 */
public class ToolCameraToGifActivity extends ToolPhotoToGifActivity {
    private static final int REQUEST_CAMERA = 1;

    /**
     * The file the camera app writes the current photo to.
     */
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIdTitleBar.setTitle(ToolEnum.CameraToGif.getName());
    }

    @Override
    protected void addPhoto() {
        // This file is app-private; the camera app reaches it only through the granted content
        // URI.
        mPhotoFile = new File(getFilesDir(), TimeUtils.createID() + ".jpg");
        // The authority and paths must match the FileProvider the manifest declares and cover
        // getFilesDir(), or this throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app fill the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo becomes a frame only if the camera app actually wrote it.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK
                && mPhotoFile != null && mPhotoFile.length() > 0) {
            addPath(mPhotoFile.getAbsolutePath());
        }
    }
}
