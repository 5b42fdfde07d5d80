/*
 * Lets the user pick a local GIF after a storage permission check, shows it at its own pixel size,
 * and shrinks it by a percentage chosen on a seek bar. Picking decodes every frame into
 * mBitmapArrayByGifList and records the first frame's width and height. The seek bar recomputes
 * mPercent, mNewWidth and the preview size from those values. The title bar's menu button resizes
 * each frame, encodes them into a new file in the app's files directory, records that file in the
 * GIF history table and opens the result screen. Refusing the permission or cancelling the pick
 * closes the screen.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyseekbarlib.SDK.YYSeekBarView;
import com.brabevel.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.AD.OnBasicListener;
import com.cyvidor.xycgiftool.Activity.BaseActivity;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.ImgUtil;
import com.cyvidor.xycgiftool.Util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ToolGifPressActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    GifImageView mGifView;
    TextView mTvSize;
    YYSeekBarView mIdYySeekbbview01;
    /**
     * Decoded frames with their delays. This is null until a GIF has been picked, is empty when
     * decoding yields no frames, and is replaced by each later pick.
     */
    private List<GifFrameBean> mBitmapArrayByGifList;
    private int mWidthBitmap;
    private int mHeightBitmap;
    private int mPercent;//压缩的百分比
    /**
     * Target width passed to the encoder: the source width times mPercent over 100. Integer
     * division truncates, so 333 at 50 gives 166.
     */
    private int mNewWidth;
    /**
     * Output file of the current compression. It is read again inside the encoder callback to
     * store the record and open the result.
     */
    private File mFile;
    /**
     * Loading dialog shown while the frames are encoded. It is set back to null after being
     * dismissed on success.
     */
    private BasePopupView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_git_press);

        initView();
        init();

        // Storage permission is requested first. The picker opens only when permission is granted,
        // and refusing it closes the activity.
        YYPerUtils.sdThree(this, "选择本地Gif图片需要申请存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean result, String msg) {
                if (result) {
                    YYChoseSDK.getInstance(ToolGifPressActivity.this).choseGif(1, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> arrayList, boolean original) {
                            // Each picked entry is handled in turn and overwrites the preview, the
                            // frame list and the size fields.
                            for (Photo data : arrayList) {
                                String path = data.path;
                                try {
                                    GifDrawable gifFromFile = new GifDrawable(path);
                                    mGifView.setImageDrawable(gifFromFile);
                                    // A loop count of 0 keeps the preview animating without end.
                                    gifFromFile.setLoopCount(0);

                                    // Frames that decode to null are dropped, and a decode error
                                    // returns whatever was collected. An empty list makes get(0)
                                    // below throw, which is caught like a file that is not a GIF.
                                    mBitmapArrayByGifList = ToolGifUtils.getBitmapArrayByGif(path);

                                    Bitmap bitmap = mBitmapArrayByGifList.get(0).getBitmap();
                                    mWidthBitmap = bitmap.getWidth();
                                    mHeightBitmap = bitmap.getHeight();
                                    // Width for the current percentage; for example, 400 px at 100
                                    // stays 400.
                                    mNewWidth = mWidthBitmap * mPercent / 100;
                                    mTvSize.setText("尺寸：" + mWidthBitmap + "x" + mHeightBitmap);

                                    // The preview is sized to the GIF's own pixel dimensions and
                                    // centred. These are the dimensions the seek bar later scales
                                    // from.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidthBitmap, mHeightBitmap);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    mGifView.setLayoutParams(layoutParams);
                                } catch (IOException | IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    YYSDK.toast(YYSDK.YToastEnum.err, "Gif图片读取失败");
                                }
                            }
                        }


                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });


        // Starts at 100 percent, which is the original size, and the seek bar is set to match.
        mPercent = 100;
        mIdYySeekbbview01.setProgress(mPercent);
        mIdYySeekbbview01.setOnProgressListener(new YYSeekBarView.OnProgressListener() {
            @Override
            public void progress(int position) {
                Log.d("MainActivity001", "position:" + position);
                // The position is used directly as a percentage, so a 400x300 GIF at 50 shows as
                // 200x150. Both sizes are 0 until a GIF is loaded.
                mPercent = position;

                mNewWidth = mWidthBitmap * mPercent / 100;
                int heightBitmap = mHeightBitmap * mPercent / 100;
                mTvSize.setText("尺寸：" + mNewWidth + "x" + heightBitmap);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mNewWidth, heightBitmap);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                mGifView.setLayoutParams(layoutParams);
            }
        });
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {
                // Everything must happen after a GIF is loaded, so without frames it only warns.
                if (mBitmapArrayByGifList == null || mBitmapArrayByGifList.isEmpty()) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择Gif图片");
                    return;
                }
                mLoading = YYSDK.getInstance().showLoading(ToolGifPressActivity.this, "处理中……");
                mLoading.show();
                // Each frame goes through ImgUtil.pressBtimap with mPercent and keeps its original
                // delay. makeGif then resizes each one again to mNewWidth.
                List<GifFrameBean> compressList = new ArrayList<>();
                for (GifFrameBean bean : mBitmapArrayByGifList) {
                    Bitmap bitmap = ImgUtil.pressBtimap(bean.getBitmap(), mPercent);
                    compressList.add(new GifFrameBean(bitmap, bean.getDelay()));
                }
                try {
                    // The file name comes from TimeUtils.createID() and sits in the app's private
                    // files directory. The parent directory is created if missing before the empty
                    // file is made.
                    mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                    if (!mFile.exists()) {
                        new File(mFile.getParent()).mkdirs();
                        mFile.createNewFile();
                    }
                    // The callback runs on a background thread. The toasts may be shown from it; the
                    // loading dialog and the rest of the UI work are posted to the main thread.
                    ToolGifUtils.getInstance().makeGif(mFile, mNewWidth, compressList, new OnBasicListener() {
                        @Override
                        public void result(boolean success, String msg) {
                            if (success) {
                                YYSDK.toast(YYSDK.YToastEnum.success, "压缩成功！");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoading != null) {
                                            mLoading.dismiss();
                                            mLoading = null;
                                        }

                                        // Stores the output path with the PressGif tool type and
                                        // the current time. ToolGifResultActivity later looks this
                                        // record up by the same path.
                                        GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.PressGif.toString(), "", TimeUtils.getCurrentTime()));

                                        // Passing true makes the result screen register the file
                                        // with the media store and the media scanner.
                                        ToolGifResultActivity.jump(ToolGifPressActivity.this, mFile.getAbsolutePath(), true);
                                        finish();
                                    }
                                });
                            } else {
                                // On failure msg is the encoder's error text, shown as-is. The
                                // screen stays open so the user can try again.
                                YYSDK.toast(YYSDK.YToastEnum.err, msg);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoading.dismiss();
                                    }
                                });
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when creating the output file throws; encoding has not started at
                    // that point.
                    e.printStackTrace();
                    mLoading.dismiss();
                    YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
                }
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    /**
     * Binds the view fields. It must run before init() and before the listeners in onCreate,
     * because they use these fields.
     */
    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mGifView = (GifImageView) findViewById(R.id.gif_view);
        mTvSize = (TextView) findViewById(R.id.tv_size);
        mIdYySeekbbview01 = (YYSeekBarView) findViewById(R.id.id_yy_seekbbview01);
    }
}
