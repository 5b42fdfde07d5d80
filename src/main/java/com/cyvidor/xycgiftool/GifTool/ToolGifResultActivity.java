/*
 * Shows one finished GIF by its path and offers share, edit, details and delete actions on it.
 * jump stores the path in a static field, starts the activity and can register the file with the
 * gallery. onCreate then looks up the matching history record by that path. onResume reloads the
 * GIF from the record's path and closes the screen when no record was found. formatFileSize turns
 * a byte count into a two-decimal B, KB or MB string for the details dialog.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.brabevel.yyviewsdklibrary.View.MyImgTextView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.Activity.BaseActivity;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.LayoutDialogUtil;
import com.cyvidor.xycgiftool.Util.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ToolGifResultActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    GifImageView mGifView;
    MyImgTextView mBtShare;
    MyImgTextView mBtEdit;
    MyImgTextView mBtDel;
    MyImgTextView mBtDetail;
    private GifBean mGifBean;
    /**
     * The path is shared through a static field, so jump must set it before the activity is
     * created. A later jump also replaces it for any instance that is already open.
     */
    private static String mGifPath;

    public static void jump(Context context, String gifPath, boolean isNoticSystem) {
        mGifPath = gifPath;
        Intent intent = new Intent(context, ToolGifResultActivity.class);
        context.startActivity(intent);

        if (isNoticSystem) {
            // Media registration runs on the caller's thread, after startActivity has returned.
            noticSystem(gifPath);
        }
    }

    public static void noticSystem(String path) {
        try {
            File file = new File(path);
            try {
                // Adds the file to the media store's images. A failure here is only logged and
                // does not stop the scan broadcast below.
                MediaStore.Images.Media.insertImage(MyApp.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri pathUri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                pathUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(path));
            }
            //刷新图库广播
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pathUri);
            MyApp.getContext().sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_git_result);

        initView();
        init();

        // This can be null when no record has this path; onResume then closes the screen.
        mGifBean = GifBeanSqlUtil.getInstance().searchByID(mGifPath);

        mBtShare.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.getInstance().shareFile(ToolGifResultActivity.this, mGifPath);
            }
        });

        mBtEdit.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ToolGifResultActivity.this, ToolResultEditGifActivity.class);
                // The editor receives the record's stored path under the extra key "path".
                intent.putExtra("path", mGifBean.getGifPath());
                startActivity(intent);
            }
        });

        mBtDetail.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer stringBuffer = new StringBuffer();
                // The size is read from disk when the button is clicked; for example, 1536 bytes
                // shows as 1.50KB.
                stringBuffer.append("大小：" + formatFileSize(new File(mGifPath).length())).append("\n");
                stringBuffer.append("修改：" + mGifBean.getTime()).append("\n");
                stringBuffer.append("路径：" + mGifPath).append("\n");

                // The dialog only displays information, and its result is ignored.
                LayoutDialogUtil.showSureDialog(ToolGifResultActivity.this, "详情", stringBuffer.toString(), true, false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {

                    }
                });


            }
        });

        mBtDel.setOnItemClickListener(new MyImgTextView.onItemClickListener() {
            @Override
            public void onClick(View view) {
                LayoutDialogUtil.showSureDialog(ToolGifResultActivity.this, "温馨提示", "您是否要删除该历史？\n删除后，本地文件也会一同删除哦", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            // Removes the record keyed by its path, then closes the screen.
                            GifBeanSqlUtil.getInstance().delByID(mGifBean.getGifPath());
                            finish();
                        }
                    }
                });

            }
        });
    }


    /**
     * The thresholds are 1024 and 1048576 (1024*1024) bytes. The value is converted to float and
     * formatted with two decimals, so 500 gives 500.00B and 3145728 gives 3.00MB.
     */
    public static String formatFileSize(long length) {
        String result = null;
        DecimalFormat format = new DecimalFormat("0.00");
        if (length < 1024) {
            result = format.format((float) length) + "B";
        } else if (length < 1048576) {
            result = format.format((float) length / 1024) + "KB";
        } else {
            result = format.format((float) length / (1024 * 1024)) + "MB";
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GIF is reloaded on every resume, so returning from another screen shows the file as
        // it is on disk now. Without a record the screen closes.
        if (mGifBean != null) {
            // The title shows the record's stored time.
            mIdTitleBar.setTitle(mGifBean.getTime());
            try {
                GifDrawable gifFromFile = new GifDrawable(mGifBean.getGifPath());
                // The drawable of the previous resume is freed as it is replaced.
                if (mGifView.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) mGifView.getDrawable()).recycle();
                }
                mGifView.setImageDrawable(gifFromFile);
                gifFromFile.setLoopCount(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mGifView = (GifImageView) findViewById(R.id.gif_view);
        mBtShare = (MyImgTextView) findViewById(R.id.bt_share);
        mBtEdit = (MyImgTextView) findViewById(R.id.bt_edit);
        mBtDel = (MyImgTextView) findViewById(R.id.bt_del);
        mBtDetail = (MyImgTextView) findViewById(R.id.bt_detail);
    }
}
