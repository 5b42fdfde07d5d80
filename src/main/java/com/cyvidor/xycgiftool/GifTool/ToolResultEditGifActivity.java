/*
 * Loads the frames of the GIF named by the "path" extra, saves each one as a file in app storage
 * and shows them in a three-column grid. In the grid the frames can be reordered by dragging,
 * deleted, previewed, or added to with picked photos. mStringList holds the grid order and ends
 * with an empty-string entry that the adapter draws as the add tile; adding, deleting and dragging
 * all keep that entry last. Two seek bars set the output width and the per-frame delay. Start
 * turns every non-empty path into a frame, writes a GIF to a temporary file beside the opened one
 * and renames it over the original when that succeeds.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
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

public class ToolResultEditGifActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;
    SeekBar mIdWidthSeekbar;
    TextView mIdPix;
    SeekBar mIdSeekbar;
    TextView mIdDelay;
    TextView mBtStart;
    private BasePopupView mLoading;
    /**
     * Paths in grid order. The last entry is the empty string that stands for the add tile, so a
     * list of size 1 holds no frames.
     */
    private List<String> mStringList = new ArrayList<>();
    /** The frame files this screen wrote; they are deleted when it closes. */
    private List<String> mFramePaths = new ArrayList<>();
    private CommonAdapter<String> mCommonAdapter;
    private String mGifPath;

    /**
     * Per-frame delay in tenths of a second. The label divides it by 10, and building frames
     * multiplies it by 100, so 10 shows as "1.0" and is passed as 1000.
     */
    private int mDelay = 10;
    /**
     * Output width handed to makeGif. It is set from the screen width in onCreate and from the
     * width seek bar afterwards.
     */
    private int mWidth = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before init, because init attaches listeners to the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_result_edit);
        initView();
        init();
        mStringList.clear();
        // These fields are set again because setProgress in init has already fired the seek bar
        // listeners; the labels below are written from the values set here.
        mWidth = getResources().getDisplayMetrics().widthPixels;

        mDelay = 10;

        mIdPix.setText( mWidth + "像素");

        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        // Formats tenths as seconds with one decimal, e.g. 25 becomes "2.5".
        String delay = decimalFormat.format((float)mDelay /10);
        mIdDelay.setText( delay+ "秒");

        mGifPath = getIntent().getStringExtra("path");
        mStringList.clear();
        // Seeds the add tile so each frame inserted below lands in front of it.
        mStringList.add( "");

        List<GifFrameBean> frameBeans = ToolGifUtils.getBitmapArrayByGif(mGifPath);
        for (int i = 0; i < frameBeans.size(); i++) {
            try {
                // The name joins a generated ID with the frame index, so frames from one load get
                // distinct files.
                File frameFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + i + ".sk_png");
                if (!frameFile.exists()) {
                    new File(frameFile.getParent()).mkdirs();
                    frameFile.createNewFile();
                }

                String framePath = ImgUtil.saveBitmpToFile(frameBeans.get(i).getBitmap(),frameFile);
                mFramePaths.add(framePath);
                if (mStringList.size() > 0) {
                    // Inserts just before the add tile, so the list grows as ["", ] → [f0, ""] →
                    // [f0, f1, ""] and keeps the GIF's frame order.
                    mStringList.add(mStringList.size() - 1, framePath);
                } else {
                    mStringList.add(0, framePath);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        initView();
        // Sets up the layout and dragging. The adapter itself is attached in onResume through
        // showListView, which runs after onCreate.
        initRecycle();
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdSwipRecycleview = (SwipeMenuRecyclerView) findViewById(R.id.id_swip_recycleview);
        mIdWidthSeekbar = (SeekBar) findViewById(R.id.id_width_seekbar);
        mIdPix = (TextView) findViewById(R.id.id_pix);
        mIdSeekbar = (SeekBar) findViewById(R.id.id_seekbar);
        mIdDelay = (TextView) findViewById(R.id.id_delay);
        mBtStart = (TextView) findViewById(R.id.bt_start);
        mBtStart.setOnClickListener(this);
    }

    /**
     * Wires the title bar back button to close the screen. Each seek bar copies its progress into
     * mDelay or mWidth and refreshes its label.
     */
    private void init() {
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

        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mDelay = progress;

                DecimalFormat decimalFormat = new DecimalFormat("0.0");

                String delay = decimalFormat.format((float)mDelay /10);
                mIdDelay.setText( delay+ "秒");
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mWidth = progress;
                mIdPix.setText( mWidth + "像素");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // setProgress fires the listeners above, so the fields and labels follow these starting
        // values.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        mIdWidthSeekbar.setProgress(widthPixels);
        mIdSeekbar.setProgress(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the add tile back if the list is empty, so the grid always has a way to add images.
        if (mStringList.size() == 0) {
            mStringList.add("");
        }

        // A new adapter is built on each resume over the same list, so any changes made while
        // paused show up.
        showListView();
    }

    @Override
    protected void onDestroy() {
        // Only frame files extracted in onCreate are deleted. Picked photos and the saved GIF are
        // kept.
        super.onDestroy();
        for (String path : mFramePaths) {
            new File(path).delete();
        }
    }

    private void showListView() {
        // Views are recycled, so each branch sets the visibility of both the top layout and the
        // add icon.
        mCommonAdapter = new CommonAdapter<String>(this, R.layout.gif_item_gif_edit, mStringList) {
            @Override
            protected void convert(final ViewHolder holder, final String path, final int position) {
                final RelativeLayout rl_top_view = holder.getView(R.id.id_top_layout);
                final ImageView iv_add = holder.getView(R.id.id_add);
                final RoundedImageView iv_img_view = holder.getView(R.id.id_img);
                final ImageView iv_view = holder.getView(R.id.img_sort);
                // The last position is the add tile; every other position is a frame tile.
                if (position == mStringList.size() - 1) {
                    rl_top_view.setVisibility(View.GONE);
                    iv_add.setVisibility(View.VISIBLE);
                    iv_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // The picker opens only after storage permission is granted; if it is
                            // refused, nothing happens.
                            YYPerUtils.sdMIThree(ToolResultEditGifActivity.this, "选择本地图片需要申请存储权限哦", new OnPerListener() {
                                @Override
                                public void result(boolean isAllow, String msg) {
                                    if (isAllow) {
                                        YYChoseSDK.getInstance(ToolResultEditGifActivity.this).chosePic(false, 5, new YYChoseSDK.OnSelectListener() {
                                            @Override
                                            public void onResult(ArrayList<Photo> photos, boolean isOriginalImg) {
                                                if (photos!=null&&photos.size()>0) {
                                                    for (Photo photo:photos) {
                                                        String path = photo.path;
                                                        // Each picked path goes in front of the add tile,
                                                        // keeping the order in which the picker returned
                                                        // them.
                                                        mStringList.add(mStringList.size()-1, path);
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
                    rl_top_view.setVisibility(View.VISIBLE);
                    iv_add.setVisibility(View.GONE);
                    // Glide loads the thumbnail from the file path, and tapping it opens a
                    // full-size preview of the same path.
                    Glide.with(ToolResultEditGifActivity.this).load(path).into(iv_img_view);
                    iv_img_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YYSDK.getInstance().showBigImg(ToolResultEditGifActivity.this , iv_img_view,path,false);
                        }
                    });

                    // Only frame tiles have this button, so the add tile is never removed. The
                    // frame's file stays on disk until onDestroy.
                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Items may have been dragged since binding, so use the current position
                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                mStringList.remove(adapterPosition);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    // Long-press dragging is turned off, so a drag starts as soon as the sort
                    // handle is pressed down. Returning false lets the touch carry on as normal.
                    iv_view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
        // Three columns. The decoration pads every side of each tile by 20 px, so neighbouring
        // tiles end up 40 px apart.
        mIdSwipRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        mIdSwipRecycleview.addItemDecoration(new MyItemDecoration(20));
        mIdSwipRecycleview.setItemViewSwipeEnabled(false);
        // 长按拖拽
        mIdSwipRecycleview.setLongPressDragEnabled(false);


        // Each drag step moves the item in the data list as the grid moves it, so the list order
        // matches what the grid shows. The add tile stays last, so nothing is dropped onto it.
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Positions are read during the move, since earlier steps of the same drag may
                // already have shifted them.
                final int fromPosition = srcHolder.getAdapterPosition();
                final int toPosition = targetHolder.getAdapterPosition();
                if (toPosition == mStringList.size() - 1) {
                    return false;
                }
                sortData(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        };

        mIdSwipRecycleview.setOnItemMoveListener(mItemMoveListener);// 监听拖拽，更新UI。
        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a tile is dragged it is half transparent with the red background; going
                // back to idle restores full opacity and the normal background.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setAlpha(1.0f);
                    View mainLayout = viewHolder.itemView.findViewById(R.id.id_main_layout);
                    mainLayout.setBackgroundResource(R.drawable.shape_his_bottom);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setAlpha(0.5f);
                    View mainLayout = viewHolder.itemView.findViewById(R.id.id_main_layout);
                    mainLayout.setBackgroundResource(R.drawable.shape_his_bottom_red);
                }
            }
        });
    }

    /**
     * Moves one entry by removing it and inserting it at the target. For example, moving 0→2 in
     * [a, b, c, ""] gives [b, c, a, ""]. The adapter is then told which item moved so it can
     * animate it. An out-of-range index is caught and logged, and the list is left unchanged.
     */
    public void sortData(int fromPosition, int toPosition) {
        try {
            mStringList.add(toPosition, mStringList.remove(fromPosition));
            mCommonAdapter.notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_start) {

            // A size of 1 or less means only the add tile remains, so there are no frames.
            if (mStringList.size() <= 1) {
                YYSDK.toast(YYSDK.YToastEnum.warn , "请至少选择一张图片");
                return;
            }

            mLoading = YYSDK.getInstance().showLoading(ToolResultEditGifActivity.this,"处理中……");
            mLoading.show();
            try {
                List<GifFrameBean> frameBeans = new ArrayList<>();
                for (String path : mStringList) {
                    // Skips the add tile's empty path. Each remaining file is decoded in grid
                    // order.
                    if (!TextUtils.isEmpty(path)) {
                        frameBeans.add(new GifFrameBean(BitmapFactory.decodeFile(path),mDelay*100));
                    }
                }

                // Replaces the GIF that was opened, at the chosen width. It is written beside it
                // first, so a failed save leaves the opened GIF as it was.
                final File gifFile = new File(mGifPath + ".tmp");
                // The loading dialog is dismissed and the screen closed through runOnUiThread, so
                // the callback does not need to arrive on the UI thread.
                ToolGifUtils.getInstance().makeGif(gifFile, mWidth, frameBeans, new OnBasicListener() {
                    @Override
                    public void result(boolean isSuccess, String msg) {
                        if (isSuccess) {
                            // Renames the finished temporary file over the original path.
                            gifFile.renameTo(new File(mGifPath));

                            YYSDK.toast(YYSDK.YToastEnum.success , "保存成功！");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLoading != null) {
                                        mLoading.dismiss();
                                        mLoading=null;
                                    }
                                    finish();
                                }
                            });

                        } else {
                            // Removes the partial temporary file; the original GIF is not touched.
                            gifFile.delete();
                            YYSDK.toast(YYSDK.YToastEnum.err , msg);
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
                e.printStackTrace();
                mLoading.dismiss();
                YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
            }
        }
    }

    /**
     * Recyclerview分割线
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
