/*
 * Lets the user crop one region out of every frame of a GIF. Once storage permission is granted
 * and a GIF is picked, the GIF plays in mGifView and its frames are kept in mBitmapList. The mark
 * view is laid over it at the size of the first frame after ImgUtil.zoomImg, with a starting
 * selection. The title bar's menu button reads the selected rectangle, crops each frame to it at
 * that same zoomed width, and hands the frames to ToolGifUtils.makeGif. On success the new file is
 * recorded in GifBeanSqlUtil and the result screen opens.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.MyMarkView;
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

public class ToolCutGifActivity extends BaseActivity {

    TitleBarView mIdTitleBar;
    GifImageView mGifView;

    private File mFile;
    /**
     * Frames of the picked GIF with their delays; filled in the picker callback and read when the
     * menu button crops them.
     */
    private List<GifFrameBean> mBitmapList;
    /**
     * Width of the first frame after ImgUtil.zoomImg. The mark view is sized to it, and every
     * frame is zoomed to it again before cropping, so the selection rectangle and the frames use
     * the same scale.
     */
    private int mBitmapNewWidth;
    /**
     * Loading dialog shown while the GIF is built; set back to null after a successful run.
     */
    private BasePopupView mLoading;
    MyMarkView mIdMarkview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_git_cut_gif);
        initView();
        init();
        // Nothing else happens until permission is granted. A refusal, or cancelling the picker,
        // closes the screen without loading any frames.
        YYPerUtils.sdThree(this, "选择本地Gif文件需要SD卡权限哦", new OnPerListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                if (isSuccess) {
                    YYChoseSDK.getInstance(ToolCutGifActivity.this).choseGif(1, new YYChoseSDK.OnSelectListener() {

                        @Override
                        public void onResult(ArrayList<Photo> photo, boolean cutPic) {
                            // Each picked path replaces the previous preview, frames and mark view
                            // size, so with several picks the last one wins.
                            for (Photo p : photo) {
                                String path = p.path;
                                try {
                                    GifDrawable gifFromFile = new GifDrawable(path);
                                    mGifView.setImageDrawable(gifFromFile);
                                    // A loop count of 0 makes the preview repeat without end.
                                    gifFromFile.setLoopCount(0);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The frames are read even if the preview failed to load, because
                                // the decode above has its own catch.
                                mBitmapList = ToolGifUtils.getBitmapArrayByGif(path);
                                Bitmap firstFrame = mBitmapList.get(0).getBitmap();
                                Log.d("ToolCutGifActivity", "firstFrame:" + firstFrame.getWidth() + ":" + firstFrame.getHeight());
                                // zoomImg is given MyApp.mWidth, and the width and height of its
                                // result size the mark view, which is centred in its parent.
                                Bitmap bitmap = ImgUtil.zoomImg(firstFrame, MyApp.mWidth);
                                mBitmapNewWidth = bitmap.getWidth();
                                int newHeight = bitmap.getHeight();
                                RelativeLayout.LayoutParams markViewParams = new RelativeLayout.LayoutParams(mBitmapNewWidth, newHeight);
                                markViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                mIdMarkview.setLayoutParams(markViewParams);
                                // The starting selection is the middle half in each direction. For
                                // a zoomed frame of 800 by 600 it is Rect(200, 150, 600, 450).
                                mIdMarkview.setRect(new Rect(mBitmapNewWidth / 4, newHeight / 4, mBitmapNewWidth * 3 / 4, newHeight * 3 / 4));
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
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {
                mIdMarkview.getRect(new MyMarkView.OnRectListener() {
                    @Override
                    public void result(Rect rect) {
                        // A null rect means no selection was made, and it only produces the
                        // warning below.
                        if (rect != null) {
                            int newWidth = 0;
                            List<GifFrameBean> bitmapList = new ArrayList<>();
                            for (GifFrameBean gifFrameBean : mBitmapList) {
                                Bitmap bitmap = gifFrameBean.getBitmap();
                                // Each frame is zoomed to mBitmapNewWidth before cutting, so the
                                // rect, taken from a view of that size, covers the same pixels in
                                // every frame; each frame's original delay is carried over.
                                Bitmap zoomBitmap = ImgUtil.zoomImg(bitmap, mBitmapNewWidth);
                                Bitmap cutRect = ImgUtil.cutRect(zoomBitmap, rect);
                                // newWidth ends as the width of the last cropped frame and becomes
                                // the output width passed to makeGif.
                                newWidth = cutRect.getWidth();
                                bitmapList.add(new GifFrameBean(cutRect, gifFrameBean.getDelay()));
                            }
                            //进度条
                            mLoading = YYSDK.getInstance().showLoading(ToolCutGifActivity.this, "处理中……");
                            mLoading.show();
                            try {
                                // Output goes to a new .gif named by TimeUtils.createID in the
                                // app's files directory; the parent directory is created first if
                                // it is missing.
                                mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                                if (!mFile.exists()) {
                                    new File(mFile.getParent()).mkdirs();
                                    mFile.createNewFile();
                                }
                                ToolGifUtils.getInstance().makeGif(mFile, newWidth, bitmapList, new OnBasicListener() {
                                    @Override
                                    public void result(boolean isSuccess, final String msg) {
                                        if (isSuccess) {
                                            YYSDK.toast(YYSDK.YToastEnum.success, "裁剪成功！");
                                            // Dialog, database and navigation work is posted with
                                            // runOnUiThread, so it runs on the main thread
                                            // whichever thread delivers the callback.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mLoading != null) {
                                                        mLoading.dismiss();
                                                        mLoading = null;
                                                    }
                                                    // The saved record holds the file's absolute path,
                                                    // the ToolEnum.CutGif tag and the current time.
                                                    GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.CutGif.toString(), "", TimeUtils.getCurrentTime()));
                                                    ToolGifResultActivity.jump(ToolCutGifActivity.this, mFile.getAbsolutePath(), true);
                                                    finish();
                                                }
                                            });

                                        } else {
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
                                // Reached if creating the file or starting makeGif throws; the
                                // dialog is closed and a generic failure toast is shown.
                                e.printStackTrace();
                                mLoading.dismiss();
                                YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
                            }

                        } else {
                            ToastUtil.warning("请先拖动选择！");
                        }

                    }
                });
            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mGifView = (GifImageView) findViewById(R.id.gif_view);
        mIdMarkview = (MyMarkView) findViewById(R.id.id_markview);
    }

}
