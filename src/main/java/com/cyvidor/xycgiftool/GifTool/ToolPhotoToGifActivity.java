/*
 * Lets the user build an ordered set of photos in a three-column grid, pick a frame delay and an
 * output width with two seek bars, and merge the photos into one GIF file. The static mStringList
 * holds the photo paths followed by one empty entry that is always kept last and drawn as the
 * "add" tile. onResume makes sure that entry exists and showListView binds the list. addPhoto and
 * addPath insert before it, and drags reorder the list through sortData. Pressing start turns each
 * non-empty path into a GifFrameBean, passes them to ToolGifUtils.makeGif, and on success saves a
 * GifBean record, opens the result screen and finishes.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.TimeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ToolPhotoToGifActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Being static, the list belongs to the class rather than to one screen, so photos chosen
     * earlier are still there when the activity is opened again in the same process. The empty
     * last entry is the "add" tile placeholder.
     */
    private static List<String> mStringList = new ArrayList<>();


    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;

    SeekBar mIdWidthSeekbar;
    TextView mIdPix;
    SeekBar mIdSeekbar;
    TextView mIdDelay;
    TextView mBtStart;

    private CommonAdapter<String> mCommonAdapter;

    /**
     * Delay in tenths of a second: the label shows mDelay / 10 and each frame gets mDelay * 100.
     * For example, 10 shows "1.0秒" and passes 1000 to GifFrameBean.
     */
    private int mDelay = 10;
    /**
     * Output width handed to makeGif. The width seek bar writes its progress here directly as
     * pixels.
     */
    private int mWidth = 1000;

    /**
     * Loading dialog shown while the GIF is built. The success path dismisses it and sets it back
     * to null.
     */
    private BasePopupView mLoading;
    /**
     * Target file, created anew on each start press and read again inside the makeGif callback.
     */
    private File mFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_photo_to_gif);
        // initView must run before init, because init attaches listeners to the views that
        // initView looks up.
        initView();
        init();

        initRecycle();
        // mWidth and both labels are set here directly. SeekBar only calls onProgressChanged when
        // the progress actually changes, so the listeners cannot be relied on to have filled these
        // in.
        mWidth = getResources().getDisplayMetrics().widthPixels;

        mDelay = 10;
        mIdPix.setText(mWidth + "像素");
        String format = new DecimalFormat("0.0").format(mDelay / 10f);
        mIdDelay.setText(format + "秒");
    }

    /**
     * 赋予界面上所有交互能力
     */
    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });


        // Delay bar: progress is stored in tenths and shown with one decimal, e.g. progress 25
        // becomes "2.5秒".
        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mDelay = progress;
                String format = new DecimalFormat("0.0").format(mDelay / 10f);
                mIdDelay.setText(format + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Width bar: progress is taken as the pixel width unchanged.
        mIdWidthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mWidth = progress;
                mIdPix.setText(mWidth + "像素");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Seeds the width bar with the screen width and the delay bar with 10, so the default GIF
        // matches the screen width and lasts one second per frame.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        mIdWidthSeekbar.setProgress(widthPixels);
        mIdSeekbar.setProgress(10);

    }


    @Override
    protected void onResume() {
        super.onResume();


        // Adds the placeholder only when the list is empty, so repeated resumes never stack more
        // than one "add" tile.
        if (mStringList.size() == 0) {
            mStringList.add("");
        }


        // Builds a new adapter on every resume, so the grid is redrawn from the shared list each
        // time the screen returns.
        showListView();
    }


    private void showListView() {


        // The adapter wraps mStringList itself rather than a copy, so each change to the list must
        // be followed by a notify call.
        mCommonAdapter = new CommonAdapter<String>(this, R.layout.gif_item_gif_edit, mStringList) {
            @Override
            protected void convert(final ViewHolder holder, final String imgPath, final int position) {


                RelativeLayout mIdTopLayout = holder.getView(R.id.id_top_layout);
                ImageView mIdAdd = holder.getView(R.id.id_add);
                final RoundedImageView mImageView = holder.getView(R.id.id_img);
                ImageView mImgSort = holder.getView(R.id.img_sort);


                // Only the last position draws the "add" tile; every other position draws a photo.
                // For ["a","b",""], positions 0 and 1 show photos and position 2 shows the add
                // button.
                if (position == mStringList.size() - 1) {
                    mIdTopLayout.setVisibility(View.GONE);
                    mIdAdd.setVisibility(View.VISIBLE);

                    mIdAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addPhoto();
                        }
                    });
                } else {


                    mIdTopLayout.setVisibility(View.VISIBLE);
                    mIdAdd.setVisibility(View.GONE);
                    // Loads the image from its file path into the rounded thumbnail.
                    Glide.with(ToolPhotoToGifActivity.this).load(imgPath).into(mImageView);

                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Tapping a thumbnail opens an enlarged view of that same path.
                            YYSDK.getInstance().showBigImg(ToolPhotoToGifActivity.this, mImageView, imgPath, false);
                        }
                    });

                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by the tile's current position, which a drag may have changed
                            // since it was bound. A full refresh follows so every remaining view
                            // rebinds with its new index.
                            int current = holder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION) {
                                mStringList.remove(current);
                                notifyDataSetChanged();
                            }
                        }
                    });


                    // Dragging starts only from the sort handle, because long-press dragging is
                    // turned off in initRecycle. Returning false leaves the touch event for other
                    // handlers.
                    mImgSort.setOnTouchListener(new View.OnTouchListener() {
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


    /**
     * Action of the "add" tile: asks for storage access, then lets the user pick photos.
     */
    protected void addPhoto() {
        // Asks for storage permission first. If the user refuses, nothing happens.
        YYPerUtils.sdMIThree(ToolPhotoToGifActivity.this, "选择本地Gif图片需要申请存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean isAgree, String msg) {
                if (isAgree) {
                    YYChoseSDK.getInstance(ToolPhotoToGifActivity.this).chosePic(false, 5, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> arrayList, boolean isFull) {
                            // Inserts each picked path just before the last entry, in pick order.
                            // For ["a",""], picking p then q gives ["a","p","q",""]. An empty or
                            // null result leaves the list unchanged.
                            if (arrayList != null && arrayList.size() > 0) {


                                for (Photo photo : arrayList) {
                                    String photoPath = photo.path;
                                    mStringList.add(mStringList.size() - 1, photoPath);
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

    /**
     * Adds a photo before the "add" tile and refreshes the list.
     */
    protected void addPath(String path) {
        // Same insertion rule as the picker. It needs the placeholder in place and mCommonAdapter
        // already built by showListView, since it calls notifyDataSetChanged on it.
        mStringList.add(mStringList.size() - 1, path);
        mCommonAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化Recycle
     */
    public void initRecycle() {
        // Three equal columns. The decoration adds a margin of 20 around every tile.
        mIdSwipRecycleview.setLayoutManager(new GridLayoutManager(this, 3));// 布局管理器。
        mIdSwipRecycleview.addItemDecoration(new MyItemDecoration(20));// item分割线。


        // 禁由侧滑删除功能
        mIdSwipRecycleview.setItemViewSwipeEnabled(false);//侧滑
        // 禁由长按拖拽功能
        mIdSwipRecycleview.setLongPressDragEnabled(false);

        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 拖拽切换
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // Positions come from the adapter at move time, so they reflect earlier moves in
                // the same drag. The "add" tile stays last, so nothing is dropped onto it.
                if (toPosition == mStringList.size() - 1) {
                    return false;
                }
                // sortData removes the source entry and reinserts it at the target. Moving 0 to 2
                // in ["a","b","c",""] gives ["b","c",""] and then ["b","c","a",""].
                sortData(fromPosition, toPosition);
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        };
        // 监听拖拽和侧滑删除，更新UI和数据源。
        mIdSwipRecycleview.setOnItemMoveListener(mItemMoveListener);
        // 监听拖拽和侧滑的状态。
        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Dims the dragged tile and gives it the red background; when it becomes idle
                // again, full opacity and the normal background come back.
                if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setAlpha(1.0f);
                    View mainLayout = viewHolder.itemView.findViewById(R.id.id_main_layout);
                    mainLayout.setBackgroundResource(R.drawable.shape_his_bottom);
                } else if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setAlpha(0.5f);
                    View mainLayout = viewHolder.itemView.findViewById(R.id.id_main_layout);
                    mainLayout.setBackgroundResource(R.drawable.shape_his_bottom_red);
                }
            }
        });
    }

    // 拖拽后更新数据。
    public void sortData(int fromPosition, int toPosition) {
        // Move errors, such as an invalid position, are caught and printed so a bad drag does not
        // crash the screen.
        try {
            // 移动数据，与界面的移动一致。
            mStringList.add(toPosition, mStringList.remove(fromPosition));
            // 刷新界面。
            mCommonAdapter.notifyItemMoved(fromPosition, toPosition);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Binds the views and routes the start button to this activity's onClick.
     */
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_start) {


            // A size of one means only the placeholder is present, so there is no photo to merge.
            if (mStringList.size() <= 1) {
                YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一张图片");
                return;
            }

            mLoading = YYSDK.getInstance().showLoading(this, "处理中……");
            mLoading.show();

            try {

                // The file name comes from TimeUtils.createID, inside the app's internal files
                // directory.
                mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");

                // Creates the parent directories first, because createNewFile does not make
                // missing folders.
                if (!mFile.exists()) {
                    new File(mFile.getParent()).mkdirs();
                    mFile.createNewFile();
                }

                List<GifFrameBean> mData = new ArrayList<>();
                for (String path : mStringList) {
                    // Skips the empty placeholder so it never becomes a frame. Every frame gets
                    // the same delay, e.g. mDelay 15 gives 1500.
                    if (TextUtils.isEmpty(path)) continue;
                    GifFrameBean gifFrameBean = new GifFrameBean(BitmapFactory.decodeFile(path), mDelay * 100);
                    mData.add(gifFrameBean);
                }


                // The frames are combined in list order, so the order on screen is the order in
                // the GIF. Dialog, database and navigation work inside the callback is posted with
                // runOnUiThread.
                ToolGifUtils.getInstance().makeGif(mFile, mWidth, mData, new OnBasicListener() {
                    @Override
                    public void result(boolean isOk, String msg) {
                        if (isOk) {
                            YYSDK.toast(YYSDK.YToastEnum.success,"合并成功！");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    if (mLoading != null) {
                                        mLoading.dismiss();
                                        mLoading = null;
                                    }

                                    // Records the new file under the PhotoToGif tool type with the
                                    // current time. The record is saved before the result screen
                                    // opens.
                                    GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.PhotoToGif.toString(), "", TimeUtils.getCurrentTime()));


                                    // Opens the result screen for the saved file and closes this
                                    // one, so Back does not return to the editor.
                                    ToolGifResultActivity.jump(ToolPhotoToGifActivity.this, mFile.getAbsolutePath(), true);
                                    finish();
                                }
                            });

                        } else {
                            // On failure, the message from makeGif is shown, the dialog closes,
                            // and the user stays on the screen with the list unchanged.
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
                // Errors while creating the file or building frames close the loading dialog.
                e.printStackTrace();
                // Covers failures in file creation or frame building before makeGif is reached.
                mLoading.dismiss();
                YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
            }

        }
    }


    /**
     * 列表间距
     */
    public class MyItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Margin in pixels applied to all four sides of each tile, so neighbouring tiles end up 2
         * * space apart, e.g. 40 for a space of 20.
         */
        int space;

        //自定义分割线宽度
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
