/*
 * Builds a GIF that plays a picked GIF's frames in reverse, and lets the user edit the frame list
 * first. After storage permission and a GIF pick, the frames are reversed and each is written to
 * its own file in the app's files directory. Their paths fill mStringList, whose last entry is an
 * empty placeholder drawn as the add-picture cell. In the grid the user can add pictures before
 * the placeholder, delete entries and drag them into a new order. Two seek bars set the output
 * width and one delay shared by all frames. The start button decodes each non-empty path in list
 * order, passes the frames to ToolGifUtils.makeGif, records the file in GifBeanSqlUtil and opens
 * the result screen; the frame files are deleted in onDestroy.
 */
package com.cyvidor.xycgiftool.GifTool;

import android.graphics.Bitmap;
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
import java.util.Collections;
import java.util.List;

/**
 * GIF反转帧
 */
public class ToolDesGifActivity extends BaseActivity implements View.OnClickListener {


    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;
    SeekBar mIdWidthSeekbar;
    TextView mIdPix;
    SeekBar mIdSeekbar;
    TextView mIdDelay;
    TextView mBtStart;
    /**
     * Paths shown in the grid, in output order. The adapter, the move listener and the insert
     * positions all treat the last entry as the add-picture placeholder.
     */
    private List<String> mStringList = new ArrayList<>();
    /** The frame files this screen wrote; they are deleted when it closes. */
    private List<String> mFramePaths = new ArrayList<>();
    private CommonAdapter<String> mCommonAdapter;
    /**
     * Delay seek bar progress in tenths of a second: 10 shows as 1.0秒 and becomes 1000 for each
     * frame when the GIF is built.
     */
    private int mDelay = 10;
    /**
     * Output width handed to makeGif. It starts at the screen width and then follows the width
     * seek bar.
     */
    private int mWidth = 1000;
    /**
     * The GIF being built; it is read again in the success callback to store and open its path.
     */
    private File mFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_des_gif);
        initView();
        mStringList.clear();
        // mWidth and both labels are set here directly because SeekBar.setProgress in init only
        // calls the listeners when the value changes.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        mDelay = 10;
        mIdPix.setText(mWidth + "像素");
        mIdDelay.setText(new DecimalFormat("0.0").format((float) mDelay / 10) + "秒");
        // A refusal, or a cancelled pick, closes the screen.
        YYPerUtils.sdThree(this, "选择本地Gif图片需要申请存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                if (isSuccess) {
                    YYChoseSDK.getInstance(ToolDesGifActivity.this).choseGif(1, new YYChoseSDK.OnSelectListener() {

                        @Override
                        public void onResult(ArrayList<Photo> photo, boolean cutPic) {
                            for (Photo p : photo) {
                                // The list is reversed in place, so index i below is the i-th
                                // frame counted from the end of the GIF. The original delays are
                                // dropped, because the output uses one delay for every frame.
                                List<GifFrameBean> bitmaps = ToolGifUtils.getBitmapArrayByGif(p.path);
                                Collections.reverse(bitmaps);
                                for (int i = 0; i < bitmaps.size(); i++) {
                                    try {
                                        // The loop index is appended to the ID, so files written
                                        // in one loop get distinct names.
                                        File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + i + ".sk_png");
                                        if (!file.exists()) {
                                            new File(file.getParent()).mkdirs();
                                            file.createNewFile();
                                        }
                                        String s = ImgUtil.saveBitmpToFile(bitmaps.get(i).getBitmap(), file);
                                        // The path is also kept in mFramePaths, so onDestroy
                                        // deletes the file even if the frame is later removed from
                                        // the grid.
                                        mFramePaths.add(s);
                                        // Each path goes in just before the last entry, which
                                        // keeps the placeholder added in onResume at the end: a
                                        // list holding only the placeholder becomes [f0,
                                        // placeholder] and then [f0, f1, placeholder]. When the
                                        // list is empty, the path goes in at index 0.
                                        if (mStringList.size() > 0) {
                                            mStringList.add(mStringList.size() - 1, s);
                                        } else {
                                            mStringList.add(0, s);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The title bar, seek bar listeners and grid layout are set up
                                // only after the frames are in the list.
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
        mBtStart.setOnClickListener(this);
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
        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is kept as tenths of a second, so 25 shows as 2.5秒.
                mDelay = progress;
                mIdDelay.setText(new DecimalFormat("0.0").format((float) mDelay / 10) + "秒");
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
                // The progress value is used directly as the output width in pixels.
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

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // SeekBar clamps this to its maximum, and the listener copies the resulting progress into
        // mWidth whenever the progress changes.
        mIdWidthSeekbar.setProgress(widthPixels);
        mIdSeekbar.setProgress(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty entry is the add-picture cell. It is added only when the list is empty, so
        // returning from a picker does not add a second one.
        if (mStringList.size() == 0) {
            mStringList.add("");
        }
        // A new adapter is built over the same mStringList on every resume, so the grid shows any
        // changes made while the screen was hidden.
        showListView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (String path : mFramePaths) {
            new File(path).delete();
        }
    }

    private void showListView() {
        // The last position is drawn as the add button, and every other position as a thumbnail
        // with delete and drag controls.
        mCommonAdapter = new CommonAdapter<String>(this, R.layout.gif_item_gif_edit, mStringList) {
            @Override
            protected void convert(ViewHolder holder, final String s, int position) {
                RelativeLayout idTopLayout = holder.getView(R.id.id_top_layout);
                ImageView idAdd = holder.getView(R.id.id_add);
                RoundedImageView idImg = holder.getView(R.id.id_img);
                ImageView imgSort = holder.getView(R.id.img_sort);
                if (position == mStringList.size() - 1) {
                    idTopLayout.setVisibility(View.GONE);
                    idAdd.setVisibility(View.VISIBLE);
                    idAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            YYPerUtils.sdMIThree(ToolDesGifActivity.this, "选择图片需要申请存储权限哦", new OnPerListener() {
                                @Override
                                public void result(boolean isSuccess, String msg) {
                                    if (isSuccess) {
                                        // Pictures picked here go in before the placeholder in the
                                        // order returned, and then the whole grid is refreshed.
                                        YYChoseSDK.getInstance(ToolDesGifActivity.this).chosePic(false, 5, new YYChoseSDK.OnSelectListener() {

                                            @Override
                                            public void onResult(ArrayList<Photo> photo, boolean cutPic) {
                                                if (photo != null && photo.size() > 0) {
                                                    for (Photo p : photo) {
                                                        String path = p.path;
                                                        mStringList.add(mStringList.size() - 1, path);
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
                    idTopLayout.setVisibility(View.VISIBLE);
                    idAdd.setVisibility(View.GONE);
                    // Glide loads the thumbnail straight from the stored path; tapping the
                    // thumbnail opens the full image.
                    Glide.with(ToolDesGifActivity.this).load(s).into(idImg);
                    idImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YYSDK.getInstance().showBigImg(ToolDesGifActivity.this, idImg, s, false);
                        }
                    });
                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A move does not rebind cells, so the cell's current position is
                            // used, not the one captured when it was bound.
                            int current = holder.getAdapterPosition();
                            if (current != RecyclerView.NO_POSITION) {
                                // Only the list entry is removed. A frame file stays in
                                // mFramePaths and is deleted in onDestroy.
                                mStringList.remove(current);
                                notifyDataSetChanged();
                            }

                        }
                    });
                    // Dragging starts when the sort handle is touched down, because long-press
                    // drag is turned off in initRecycle. Returning false leaves the touch
                    // unconsumed.
                    imgSort.setOnTouchListener(new View.OnTouchListener() {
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
        // Sets up the three-column grid with drag reordering only; the move listener keeps
        // mStringList in the displayed order.
        mIdSwipRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        mIdSwipRecycleview.addItemDecoration(new MyItemDecoration(20));
        mIdSwipRecycleview.setItemViewSwipeEnabled(false);
        mIdSwipRecycleview.setLongPressDragEnabled(false);
        OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // A move onto the placeholder cell is refused, so the add button stays at the end.
                if (toPosition == mStringList.size() - 1) {
                    return false;
                }
                // Returning true tells the drag helper the move was applied to the data.
                sortData(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        };
        mIdSwipRecycleview.setOnItemMoveListener(mItemMoveListener);
        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Idle means the drag has ended and the normal look is restored; during a drag the
                // item is dimmed and highlighted red.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    //还原
                    viewHolder.itemView.setAlpha(1.0f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    //变化
                    viewHolder.itemView.setAlpha(0.5f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom_red);
                }
            }
        });
    }

    /**
     * Moves one entry. For [a, b, c, placeholder], moving 0 to 2 removes a to give [b, c,
     * placeholder] and inserts it at 2, giving [b, c, a, placeholder]. An out-of-range position
     * throws inside the try and is only logged.
     */
    public void sortData(int fromPosition, int toPosition) {
        try {
            // The move updates the backing list before the adapter is notified, so the list stays
            // in step with what is displayed.
            mStringList.add(toPosition, mStringList.remove(fromPosition));
            mCommonAdapter.notifyItemMoved(fromPosition, toPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pads each cell by space on all four sides, so neighbouring cells end up twice that far
     * apart. With 20, that is 40 px between cells and 20 px at the grid's edges.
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


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.bt_start) {
            // A size of 1 or less means at most the placeholder is present, so there is nothing to
            // build.
            if (mStringList.size() <= 1) {
                YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一张图片");
                return;
            }

            YYPerUtils.sdMIThree(ToolDesGifActivity.this, "选择图片需要申请存储权限哦", new OnPerListener() {

                // The dialog is a field of this listener, so each tap on start has its own
                // reference.
                private BasePopupView mLoading;

                @Override
                public void result(boolean isSuccess, String msg) {
                    if (isSuccess) {
                        //进度条
                        mLoading = YYSDK.getInstance().showLoading(ToolDesGifActivity.this, "处理中……");
                        mLoading.show();
                        try {
                            // Output goes to a new .gif named by TimeUtils.createID in the app's
                            // files directory; the parent directory is created first if it is
                            // missing.
                            mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                            if (!mFile.exists()) {
                                new File(mFile.getParent()).mkdirs();
                                mFile.createNewFile();
                            }
                            List<GifFrameBean> list = new ArrayList<>();
                            for (String path :
                                    mStringList) {
                                // The empty placeholder is skipped. The other paths are decoded in
                                // list order, so the grid order becomes the frame order of the
                                // output.
                                if (!TextUtils.isEmpty(path)) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    // Every frame gets the same delay, mDelay * 100, so progress
                                    // 10 gives 1000.
                                    list.add(new GifFrameBean(bitmap, mDelay * 100));
                                }
                            }
                            // The width passed is the one chosen on the width seek bar, not the
                            // width of the decoded frames.
                            ToolGifUtils.getInstance().makeGif(mFile, mWidth, list, new OnBasicListener() {
                                @Override
                                public void result(boolean isSuccess, final String msgGif) {
                                    if (isSuccess) {
                                        YYSDK.toast(YYSDK.YToastEnum.success, "合并成功！");
                                        // Dialog, database and navigation work is posted with
                                        // runOnUiThread, so it runs on the main thread whichever
                                        // thread delivers the callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mLoading != null) {
                                                    mLoading.dismiss();
                                                    mLoading = null;
                                                }
                                                // The record holds the file's absolute path, the
                                                // ToolEnum.TurnGif tag and the current time.
                                                GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(), ToolEnum.TurnGif.toString(), "", TimeUtils.getCurrentTime()));
                                                ToolGifResultActivity.jump(ToolDesGifActivity.this, mFile.getAbsolutePath(), true);
                                                finish();
                                            }
                                        });

                                    } else {
                                        YYSDK.toast(YYSDK.YToastEnum.err, msgGif);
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
                            // Reached if creating the file, decoding or starting makeGif throws;
                            // the dialog is closed and a generic failure toast is shown.
                            e.printStackTrace();
                            mLoading.dismiss();
                            YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
                        }
                    }
                }
            });
        }
    }
}
