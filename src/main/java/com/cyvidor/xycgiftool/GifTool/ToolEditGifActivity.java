/*
 * Lets the user pick one GIF, splits it into frames saved as image files, and shows them in a
 * three-column grid. In the grid, frames can be reordered by dragging a handle, deleted, or joined
 * by pictures from the gallery. mStringList is the one ordered list behind the grid, and its last
 * entry is an empty string that renders as the add tile. Pressing start decodes the list in order
 * into frames that share one delay and passes them to ToolGifUtils.makeGif with the chosen width.
 * A success is stored in the database and opens the result screen, and the frame files written
 * here are deleted in onDestroy.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycgiftool.AD.MyApp;
import com.cyvidor.xycgiftool.AD.OnBasicListener;
import com.cyvidor.xycgiftool.Activity.BaseActivity;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.ImgUtil;
import com.cyvidor.xycgiftool.Util.TimeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 更改Gif顺序、播放时间
 * <p>
 * Screen that reorders the frames of one chosen GIF, optionally adds still images, and
 * re-encodes them with one shared delay and output width.
 */
public class ToolEditGifActivity extends BaseActivity implements View.OnClickListener {
    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;
    SeekBar mIdWidthSeekbar;
    TextView mIdPix;
    SeekBar mIdSeekbar;
    TextView mIdDelay;
    TextView mBtStart;
    /**
     * Ordered image paths behind the grid, made of extracted frame files and picked pictures
     * followed by one empty string for the add tile. This order becomes the frame order of the
     * output GIF.
     */
    private List<String> mStringList = new ArrayList<>();
    /** The frame files this screen wrote; they are deleted when it closes. */
    private List<String> mFramePaths = new ArrayList<>();

    private CommonAdapter<String> mCommonAdapter;

    //播放延时
    private int mDelay = 10;
    //图片宽度
    private int mWidth = 1000;
    /**
     * Output GIF file, kept in a field so the completion callback can store and open it.
     */
    private File mFile;
    /**
     * Loading dialog shown while the GIF is built; set back to null after a successful dismissal.
     */
    private BasePopupView mLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_edit_gif);
        initView();
        mStringList.clear();
        // The default output width is the screen width in pixels, for example 1080 on a
        // 1080-pixel-wide screen.
        mWidth = this.getResources().getDisplayMetrics().widthPixels;
        mDelay = 10;
        mIdPix.setText(mWidth + "像素");
        DecimalFormat df1 = new DecimalFormat("0.0");
        // mDelay counts tenths of a second, so the default 10 formats as "1.0" and shows as one
        // second.
        String delay = df1.format((float) mDelay / 10);
        mIdDelay.setText(delay + "秒");
        //选择Gif
        YYPerUtils.sdThree(this, "选择本地Gif图片需要申请存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean b, String s) {
                // Without storage permission there is nothing to edit, so the screen closes, as it
                // also does when the pick is cancelled.
                if (b) {
                    YYChoseSDK.getInstance(ToolEditGifActivity.this)
                            .choseGif(1, new YYChoseSDK.OnSelectListener() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean b) {
                                    for (Photo photo : photos) {
                                        String url = photo.path;
                                        // Decodes the GIF into per-frame bitmaps, and each one is
                                        // written to its own file in the app's files directory so
                                        // the grid and the later encoding can work from paths.
                                        List<GifFrameBean> bitmapList = ToolGifUtils.getBitmapArrayByGif(url);
                                        Log.d("EditGifActivity00", "bitmapList.size():" + bitmapList.size());
                                        for (int i = 0; i < bitmapList.size(); i++) {
                                            try {
                                                // The name joins a generated ID with the frame index
                                                // so that frames of one GIF get distinct files.
                                                File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + i +
                                                        ".sk_png");
                                                if (!file.exists()) {
                                                    new File(file.getParent()).mkdirs();
                                                    file.createNewFile();
                                                }
                                                String saveBitmapPath = ImgUtil.saveBitmpToFile(bitmapList.get(i).getBitmap(), file);
                                                mFramePaths.add(saveBitmapPath);
                                                // Frames are inserted in front of the last entry so
                                                // the add-tile placeholder, which onResume puts in
                                                // an empty list, stays at the end.
                                                if (mStringList.size() > 0) {
                                                    mStringList.add(mStringList.size() - 1, saveBitmapPath);
                                                } else {
                                                    mStringList.add(0, saveBitmapPath);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The title bar, the seekbar listeners and the grid's
                                        // layout manager, spacing and drag handling are set up
                                        // only after frames have been loaded.
                                        init();
                                        initRecycle();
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

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdSwipRecycleview = (SwipeMenuRecyclerView) findViewById(R.id.id_swip_recycleview);
        mIdWidthSeekbar = (SeekBar) findViewById(R.id.id_width_seekbar);
        mIdPix = (TextView) findViewById(R.id.id_pix);
        mIdSeekbar = (SeekBar) findViewById(R.id.id_seekbar);
        mIdDelay = (TextView) findViewById(R.id.id_delay);
        mBtStart = (TextView) findViewById(R.id.bt_start);
        // Only the start button is wired here; the seekbars and title bar get their listeners in
        // init().
        mBtStart.setOnClickListener(this);
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });
        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The progress is the delay in tenths of a second: progress 5 shows "0.5秒" and
                // later gives each frame 500 ms.
                mDelay = i;
                DecimalFormat df1 = new DecimalFormat("0.0");
                String delay = df1.format((float) mDelay / 10);
                mIdDelay.setText(delay + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mIdWidthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The width seekbar value is used directly as the output width in pixels.
                mWidth = i;
                mIdPix.setText(mWidth + "像素");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Setting the starting values fires the listeners above when they differ from the current
        // progress, which refreshes mWidth, mDelay and the labels; a SeekBar clamps the width to
        // its max.
        int max = this.getResources().getDisplayMetrics().widthPixels;
        mIdWidthSeekbar.setProgress(max);
        mIdSeekbar.setProgress(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty list gets the placeholder entry that becomes the add tile.
        if (mStringList.size() == 0) {
            mStringList.add("");
        }
        // A new adapter over the same list is built on each resume, so the grid shows the list's
        // current contents.
        showListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the extracted frame files are deleted; the saved GIF and the picked pictures stay.
        for (String path : mFramePaths) {
            new File(path).delete();
        }
    }

    //图片列表
    private void showListView() {
        // Binds each path to a tile: the last position is always the add tile, and every other
        // position is an image with preview, delete and drag controls.
        mCommonAdapter = new CommonAdapter<String>(this, R.layout.gif_item_gif_edit, mStringList) {
            @Override
            protected void convert(ViewHolder holder, String imgPath, int position) {
                RelativeLayout mLayout = holder.getView(R.id.id_top_layout);
                ImageView mId_add = holder.getView(R.id.id_add);
                RoundedImageView mIdImg = holder.getView(R.id.id_img);
                ImageView mImgSort = holder.getView(R.id.img_sort);
                // The last entry is the placeholder, so its tile hides the image layout and shows
                // only the add button.
                if (position == mStringList.size() - 1) {
                    mLayout.setVisibility(View.GONE);
                    mId_add.setVisibility(View.VISIBLE);
                    mId_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //选择图片
                            YYPerUtils.sdMIThree(ToolEditGifActivity.this, "选择本地图片需要申请存储权限哦", new OnPerListener() {
                                @Override
                                public void result(boolean b, String s) {
                                    if (b) {
                                        YYChoseSDK.getInstance(ToolEditGifActivity.this)
                                                .chosePic(false, 5, new YYChoseSDK.OnSelectListener() {
                                                    @Override
                                                    public void onResult(ArrayList<Photo> photos, boolean b) {
                                                        // An empty or null result leaves the list unchanged.
                                                        if (photos != null && photos.size() > 0) {
                                                            for (Photo photo : photos) {
                                                                String url = photo.path;
                                                                // Each picked picture goes in front of the
                                                                // placeholder, which keeps the add tile last.
                                                                mStringList.add(mStringList.size() - 1, url);
                                                            }
                                                            mCommonAdapter.notifyDataSetChanged();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                    }
                                }
                            });

                        }
                    });
                } else {
                    mLayout.setVisibility(View.VISIBLE);
                    mId_add.setVisibility(View.GONE);
                    Glide.with(ToolEditGifActivity.this).load(imgPath).into(mIdImg);
                    mIdImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            YYSDK.getInstance().showBigImg(ToolEditGifActivity.this, mIdImg, imgPath, false);
                        }
                    });
                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A drag moves tiles without rebinding them, so the tile's current
                            // position is used, not the one it was bound at.
                            int current = holder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION) {
                                mStringList.remove(current);
                                // A full refresh rebinds every tile, so the positions the tiles
                                // were bound with match the list again after the removal.
                                notifyDataSetChanged();
                            }
                        }
                    });
                    //拖动
                    mImgSort.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Dragging starts only from this handle because long-press dragging is
                            // turned off in initRecycle; returning false lets the touch continue
                            // to other handlers.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                //告诉它我要拖动了,可以帮助我拖动
                                mIdSwipRecycleview.startDrag(holder);
                            }
                            return false;
                        }
                    });
                }
            }
        };
        mIdSwipRecycleview.setAdapter(mCommonAdapter);
    }

    public void initRecycle() {
        GridLayoutManager lm = new GridLayoutManager(this, 3);
        mIdSwipRecycleview.setLayoutManager(lm);
        // Every side of each tile gets 20 pixels, so neighbouring tiles in the three-column grid
        // sit 40 pixels apart.
        mIdSwipRecycleview.addItemDecoration(new MyItemDecoration(20));

        mIdSwipRecycleview.setItemViewSwipeEnabled(false);//屏蔽滑动删除
        mIdSwipRecycleview.setLongPressDragEnabled(false);//关闭长按拖拽，只通过排序按钮拖动

        OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {// 当Item被拖拽的时候。
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // The item moves to the target slot and the ones between shift, as the grid shows.
                // The "add" tile stays last, so nothing is dropped onto it.
                if (toPosition == mStringList.size() - 1) {
                    // Returning false rejects the move, so the tile stays where it was.
                    return false;
                }
                // Applies the same move to the list so that the data matches the grid while the
                // drag goes on.
                sortData(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {// 当Item被滑动删除掉的时候，在这里是无效的，因为这里没有启用这个功能。
            }
        };

        mIdSwipRecycleview.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。

        // 让拖拽的时候，看起来是一个卡片。
        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder srcHolder, int actionstate) {
                if (actionstate == ItemTouchHelper.ACTION_STATE_IDLE) {// 拖拽结束，恢复原样。
                    srcHolder.itemView.setAlpha(1f);
                    View view = srcHolder.itemView.findViewById(R.id.id_main_layout);
                    view.setBackgroundResource(R.drawable.shape_his_bottom);
                } else if (actionstate == ItemTouchHelper.ACTION_STATE_DRAG) {// 拖拽选中项正在拖拽中。
                    srcHolder.itemView.setAlpha(.5f);
                    View view = srcHolder.itemView.findViewById(R.id.id_main_layout);
                    view.setBackgroundResource(R.drawable.shape_his_bottom_red);
                }
            }
        });
    }


    /**
     * Item数据移动
     *
     * @param fromPosition 起始位置.
     * @param toPosition   终点位置.
     */
    public void sortData(int fromPosition, int toPosition) {
        try {
            // Removing first and then inserting at the target shifts the items in between: with
            // [A, B, C, ""], moving 0 to 2 gives [B, C, A, ""].
            mStringList.add(toPosition, mStringList.remove(fromPosition));
            mCommonAdapter.notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_start) {
            // A size of 1 means only the add-tile placeholder is present, so there are no frames
            // to encode.
            if (mStringList.size() <= 1) {
                YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一张图片");
                return;
            }
            mLoading = YYSDK.getInstance().showLoading(this, "处理中……");
            mLoading.show();
            try {
                mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                if (!mFile.exists()) {
                    new File(mFile.getParent()).mkdirs();
                    mFile.createNewFile();
                }
                List<GifFrameBean> imgList = new ArrayList<>();
                // Iterating in list order fixes the frame order, and the empty placeholder entry
                // is skipped.
                for (String path : mStringList) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // The delay in tenths of a second becomes milliseconds: the default 10 becomes
                    // 1000 ms. A seekbar value of 0 gives a zero-delay frame.
                    // decodeFile can return null for an unreadable path. That null is passed on
                    // unchanged.
                    imgList.add(new GifFrameBean(BitmapFactory.decodeFile(path), mDelay * 100));
                }
                // The dialog, database and navigation work inside the callback runs through
                // runOnUiThread, so it is handled on the UI thread whichever thread calls result.
                ToolGifUtils.getInstance()
                        .makeGif(mFile, mWidth, imgList, new OnBasicListener() {
                            @Override
                            public void result(boolean b, String s) {
                                if (b) {
                                    YYSDK.toast(YYSDK.YToastEnum.success, "合并成功！");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mLoading != null) {
                                                mLoading.dismiss();
                                                mLoading = null;
                                            }
                                            //保存到数据库
                                            GifBeanSqlUtil.getInstance()
                                                    .add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.EditGif.toString(), "", TimeUtils.getCurrentTime()));
                                            // The database row stores the output path tagged with
                                            // the text "EditGif", which is the constant name that
                                            // ToolEnum's default toString returns.
                                            ToolGifResultActivity.jump(ToolEditGifActivity.this, mFile.getAbsolutePath(), true);
                                            finish();
                                        }
                                    });
                                } else {
                                    // On failure the message from makeGif is shown and the screen
                                    // stays open, so the settings can be changed and the build
                                    // tried again.
                                    YYSDK.toast(YYSDK.YToastEnum.err, s);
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
                // An exception thrown while creating the file, decoding frames or starting makeGif
                // closes the dialog and shows a generic error.
                e.printStackTrace();
                mLoading.dismiss();
                YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
            }
        }
    }

    /**
     * Gives every grid tile the same margin on all four sides.
     */
    public class MyItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        public MyItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

}
