/*
 * Asks for storage permission, lets the user pick a video and plays it with a standard controller;
 * if permission is refused or the pick is cancelled, the screen closes. Start converts the video
 * to a GIF with ToolFFmpegUtils.video2Gif, writing it to a new file in app storage. When that
 * finishes, the file is recorded as a VideoToGif entry, the result screen opens and this one
 * closes. The player's pause, resume and release follow the activity lifecycle.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.Activity.BaseActivity;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class ToolVideoToGifActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    VideoView mVideoPlayer;
    TextView mBtStart;
    /**
     * Set only once a video has been picked; start converts whatever path this holds.
     */
    private String mVideoPath;
    private BasePopupView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_video_to_gif);
        initView();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        YYPerUtils.sdThree(ToolVideoToGifActivity.this, "选择本地Gif图片需要申请存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean result, String msg) {
                if (result) {

                    YYChoseSDK.getInstance(ToolVideoToGifActivity.this).choseVideo(1, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean isOriginalImg) {
                            // Only the first returned item is used.
                            mVideoPath = photos.get(0).path;
                            initViedeoPath(mVideoPath);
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

    /**
     * The controller has to be attached before start() so playback begins with its controls shown.
     */
    private void initViedeoPath(String path) {

        mVideoPlayer.setUrl(path);

        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent(path, false);

        mVideoPlayer.setVideoController(controller);

        mVideoPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to handle back; the activity closes only if the player
        // does not use it.
        if (!mVideoPlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mVideoPlayer = (VideoView) findViewById(R.id.video_player);
        mBtStart = (TextView) findViewById(R.id.bt_start);
        mBtStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_start) {

            mLoading = YYSDK.getInstance().showLoading(ToolVideoToGifActivity.this,"处理中……");
            mLoading.show();
            try {

                // The file name comes from a generated ID, so each conversion writes a new file.
                File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                if (!file.exists()) {
                    new File(file.getParent()).mkdirs();
                    file.createNewFile();
                }

                ToolFFmpegUtils.video2Gif(mVideoPath, file.getAbsolutePath(), new ToolFFmpegUtils.OnFFReulstListener() {
                    @Override
                    public void onFinish() {
                        if (mLoading != null) {
                            mLoading.dismiss();
                            mLoading=null;
                        }

                        // Saves the output path, the tool type, an empty extra field and the
                        // current time, so the conversion appears in the stored GIF list.
                        GifBeanSqlUtil.getInstance().add(new GifBean(null, file.getAbsolutePath(), ToolEnum.VideoToGif.toString() , "" , TimeUtils.getCurrentTime()));
                        // Opens the result screen on the new file before this screen closes.
                        ToolGifResultActivity.jump(ToolVideoToGifActivity.this,file.getAbsolutePath(),true);
                        ToastUtil.success("转换成功！");
                        finish();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        // Progress is only logged; the loading dialog does not show it.
                        Log.d("ToolGifToVideoActivity", "progress:" + progress);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the dialog closes and the user stays on this screen with the
                        // video still loaded, so start can be pressed again.
                        if (mLoading != null) {
                            mLoading.dismiss();
                            mLoading=null;
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // An error is handled like a cancel: the message is not shown, and the
                        // file created above is left in place.
                        if (mLoading != null) {
                            mLoading.dismiss();
                            mLoading=null;
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
