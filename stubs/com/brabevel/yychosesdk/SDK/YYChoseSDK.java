// Replaces the album picker library with a simple in-code dialog over the shared-storage folders.
package com.brabevel.yychosesdk.SDK;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user tick up to a number of files found under DCIM, Pictures, Movies and Download,
 * newest first. 确定 reports the ticked files, 取消 or back reports a cancel.
 */
public class YYChoseSDK {
    private static final String[] PIC = {".jpg", ".jpeg", ".png", ".webp", ".bmp"};
    private static final String[] GIF = {".gif"};
    private static final String[] VIDEO = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};
    private final Activity mActivity;

    private YYChoseSDK(Activity activity) {
        mActivity = activity;
    }

    public static YYChoseSDK getInstance(Activity activity) {
        return new YYChoseSDK(activity);
    }

    /**
     * Picks still pictures. The first argument is kept for the callers' signature and not used.
     */
    public void chosePic(boolean unused, int max, OnSelectListener listener) {
        show(PIC, max, listener);
    }

    public void choseGif(int max, OnSelectListener listener) {
        show(GIF, max, listener);
    }

    public void choseVideo(int max, OnSelectListener listener) {
        show(VIDEO, max, listener);
    }

    private void show(String[] exts, final int max, final OnSelectListener listener) {
        List<File> files = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), exts, files);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        final ArrayList<Photo> picked = new ArrayList<>();
        LinearLayout list = new LinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final File file : files) {
            final CheckedTextView row = (CheckedTextView) View.inflate(mActivity,
                    android.R.layout.simple_list_item_multiple_choice, null);
            row.setText(file.getName());
            final Photo photo = new Photo(file.getAbsolutePath());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.isChecked()) {
                        picked.remove(photo);
                    } else if (picked.size() >= max) {
                        Toast.makeText(mActivity, "最多选择" + max + "个", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        picked.add(photo);
                    }
                    row.setChecked(!row.isChecked());
                }
            });
            list.addView(row, -1, -2);
        }
        ScrollView scroll = new ScrollView(mActivity);
        scroll.addView(list);

        Button cancel = new Button(mActivity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button sure = new Button(mActivity);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picked.isEmpty()) {
                    Toast.makeText(mActivity, "请先选择文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                listener.onResult(picked, false);
            }
        });
        LinearLayout buttons = new LinearLayout(mActivity);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, -2, 1));

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Adds the files under dir (recursively) whose names end with one of exts.
     */
    private static void collect(File dir, String[] exts, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, exts, out);
                continue;
            }
            String name = child.getName().toLowerCase();
            for (String ext : exts) {
                if (name.endsWith(ext)) {
                    out.add(child);
                    break;
                }
            }
        }
    }

    /**
     * Receives the picked files, or a cancel.
     */
    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }
}
