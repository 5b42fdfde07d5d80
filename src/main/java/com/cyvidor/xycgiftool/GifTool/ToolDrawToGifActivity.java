/*
 * Lets the user draw frames, order them in a three-column grid and encode them into a GIF. Frame
 * file paths live in a static list that ends with an empty placeholder, which the adapter shows as
 * the "add" tile; each finished drawing is saved to a file and its path is inserted just before
 * that placeholder. Two seek bars set the frame delay and output width. The start button hands the
 * decoded frames and these settings to ToolGifUtils.makeGif, then records the GIF and opens the
 * result screen. onCreate must run initView first, because init and initRecycle use the views it
 * finds.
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
import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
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

public class ToolDrawToGifActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    SwipeMenuRecyclerView mIdSwipRecycleview;
    SeekBar mIdSeekbar;
    TextView mIdDelay;
    TextView mIdPix;
    SeekBar mIdWidthSeekbar;
    /**
     * Static, so the list outlives this activity: paths drawn on an earlier visit are still listed
     * when the screen is opened again in the same process, unless they were deleted.
     */
    private static List<String> mStringList = new ArrayList<>();
    private CommonAdapter<String> mCommonAdapter;
    /**
     * Delay in tenths of a second, as shown on the seek bar; onClick multiplies it by 100 for each
     * GifFrameBean, so 10 becomes 1000.
     */
    private int mDelay = 10;
    private int mWidth = 1000;
    private File mFile;
    private BasePopupView mLoading;
    TextView mBtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gtv_gif_draw_to_gif);
        initView();
        init();
        initRecycle();
        // Set after init, so mWidth is the raw screen width even if setProgress clamped the bar to
        // its maximum.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        mDelay = 10;
        mIdPix.setText(mWidth + "像素");
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // Worked example: a delay of 10 gives 10 / 10f = 1.0, shown as "1.0秒"; a delay of 25 shows
        // "2.5秒".
        String format = decimalFormat.format(mDelay / 10f);
        mIdDelay.setText(format + "秒");
    }

    private void init() {
        //标题栏
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View titleClick) {

            }

            @Override
            public void onMenuClick(View menuClick) {

            }

            @Override
            public void onBackClick(View backClick) {
                finish();
            }
        });

        //动图延迟
        mIdSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is stored unchanged, so progress 0 gives a delay of 0 and the
                // label "0.0秒".
                mDelay = progress;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String format = decimalFormat.format(mDelay / 10f);
                mIdDelay.setText(format + "秒");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //动图宽度
        mIdWidthSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No lower bound is applied, so whatever the bar reports, including 0, goes
                // straight to makeGif as the width.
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

        // These setProgress calls come after both listeners are registered, so any change in value
        // runs the listeners and refreshes both labels.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        mIdWidthSeekbar.setProgress(widthPixels);
        mIdSeekbar.setProgress(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the placeholder into an empty list; without it the grid would have no add tile and
        // no way to draw a first frame. A list that already has entries, such as one left from an
        // earlier visit, is left as it is.
        if (mStringList.size() == 0) {
            mStringList.add("");
        }
        // Builds a new adapter on every resume over the same static list, so changes made while
        // the activity was away are shown.
        showListView();
    }

    private void showListView() {
        mCommonAdapter = new CommonAdapter<String>(ToolDrawToGifActivity.this, R.layout.gif_item_gif_edit, mStringList) {
            @Override
            protected void convert(ViewHolder holder, String imgPath, int position) {
                RelativeLayout topLayout = holder.getView(R.id.id_top_layout);
                ImageView addView = holder.getView(R.id.id_add);
                RoundedImageView imageView = holder.getView(R.id.id_img);
                ImageView sortView = holder.getView(R.id.img_sort);

                // The last position is always drawn as the add tile, whatever string it holds;
                // every other position is a frame.
                if (position == mStringList.size() - 1) {
                    topLayout.setVisibility(View.GONE);
                    addView.setVisibility(View.VISIBLE);
                    addView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DrawViewSDK.getInstance().startDraw(ToolDrawToGifActivity.this, new DrawViewSDK.OnBitmapListener() {
                                @Override
                                public void result(boolean state, Bitmap bitmap) {
                                    // A failed or cancelled drawing, where state is false, is
                                    // ignored and the list stays unchanged.
                                    if (state) {
                                        try {
                                            // Each drawing gets its own file in the app's internal
                                            // files directory, named by a generated ID with the
                                            // ".sk_png" extension.
                                            File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".sk_png");
                                            if (!file.exists()) {
                                                new File(file.getParent()).mkdirs();
                                                file.createNewFile();
                                            }
                                            String path = ImgUtil.saveBitmpToFile(bitmap, file);

                                            // Inserting at size - 1 keeps the placeholder last:
                                            // with [a, ""] the new path goes to index 1, giving
                                            // [a, path, ""].
                                            if (mStringList.size() > 0) {
                                                mStringList.add(mStringList.size() - 1, path);
                                            } else {
                                                mStringList.add(0, path);
                                            }
                                            // A full refresh is needed because the add tile moves
                                            // along by one and every later position changes.
                                            mCommonAdapter.notifyDataSetChanged();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                    addView.setVisibility(View.GONE);
                    Glide.with(ToolDrawToGifActivity.this).load(imgPath).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            YYSDK.getInstance().showBigImg(ToolDrawToGifActivity.this, imageView, imgPath, false);
                        }
                    });

                    holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 拖拽排序后绑定时的位置已过期，取当前位置
                            int current = holder.getAdapterPosition();
                            // When the holder has no valid adapter position (a negative value),
                            // the position from bind time is used instead.
                            mStringList.remove(current >= 0 && current < mStringList.size() ? current : position);
                            // Rebinds every item, so each click and drag closure gets the
                            // positions that follow the removal.
                            notifyDataSetChanged();
                        }
                    });

                    // Long-press drag is turned off in initRecycle, so dragging starts only when
                    // the sort handle is touched.
                    sortView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                mIdSwipRecycleview.startDrag(holder);
                            }
                            // Returning false leaves the touch event unconsumed, so other handlers
                            // can still receive it.
                            return false;
                        }
                    });
                }
            }
        };
        mIdSwipRecycleview.setAdapter(mCommonAdapter);
    }

    public void initRecycle() {
        // Three columns; the add tile takes the next free cell after the last frame.
        mIdSwipRecycleview.setLayoutManager(new GridLayoutManager(this, 3));
        //设置item之间的间隔
        mIdSwipRecycleview.addItemDecoration(new MyItemDecoration(20));
        //设置是否可以侧滑
        mIdSwipRecycleview.setItemViewSwipeEnabled(false);
        //设置是否可以拖拽
        mIdSwipRecycleview.setLongPressDragEnabled(false);

        //拖拽监听
        OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Positions are read when the move happens, not taken from bind time, because
                // earlier moves shift the items. The "add" tile stays last, so nothing is dropped
                // onto it.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                if (toPosition == mStringList.size() - 1) {
                    return false;
                }
                // The list is reordered before the adapter is notified, and returning true tells
                // the drag helper the move was accepted.
                sortData(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        };
        mIdSwipRecycleview.setOnItemMoveListener(onItemMoveListener);

        mIdSwipRecycleview.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // When the drag ends the tile returns to full opacity and its normal background;
                // during a drag it is half transparent with the red background.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setAlpha(1f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder.itemView.setAlpha(.5f);
                    viewHolder.itemView.findViewById(R.id.id_main_layout).setBackgroundResource(R.drawable.shape_his_bottom_red);
                }
            }
        });
    }

    //排序数据
    public void sortData(int oldPosition, int newPosition) {
        try {
            mStringList.add(newPosition, mStringList.remove(oldPosition));
            mCommonAdapter.notifyItemMoved(oldPosition, newPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdSwipRecycleview = (SwipeMenuRecyclerView) findViewById(R.id.id_swip_recycleview);
        mIdSeekbar = (SeekBar) findViewById(R.id.id_seekbar);
        mIdDelay = (TextView) findViewById(R.id.id_delay);
        mIdPix = (TextView) findViewById(R.id.id_pix);
        mIdWidthSeekbar = (SeekBar) findViewById(R.id.id_width_seekbar);
        mBtStart = (TextView) findViewById(R.id.bt_start);
        // The activity is itself the click listener, and onClick tells the start button apart by
        // its id.
        mBtStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // A list of size one or less holds no drawn frame besides the placeholder, so no
                // GIF is made.
                if (mStringList.size() <= 1) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一张图片");
                    return;
                }
                // The loading dialog is kept in a field so that the callback can close it later.
                mLoading = YYSDK.getInstance().showLoading(this, "处理中……");
                mLoading.show();
                try {
                    // The output GIF also goes to internal files, named by a newly generated ID,
                    // and mFile is read again in the success callback.
                    mFile = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".gif");
                    if (!mFile.exists()) {
                        new File(mFile.getParent()).mkdirs();
                        mFile.createNewFile();
                    }
                    List<GifFrameBean> list = new ArrayList<>();
                    for (String path : mStringList) {
                        // Skips the empty placeholder; every other path is decoded into a full
                        // bitmap, and each frame gets the same delay, mDelay * 100.
                        if (!TextUtils.isEmpty(path)) {
                            GifFrameBean bean = new GifFrameBean(BitmapFactory.decodeFile(path), mDelay * 100);
                            list.add(bean);
                        }
                    }
                    // The dialog work and navigation are posted with runOnUiThread, so this
                    // callback can arrive on any thread.
                    ToolGifUtils.getInstance().makeGif(mFile, mWidth, list, new OnBasicListener() {
                        @Override
                        public void result(boolean success, String msg) {
                            if (success) {
                                YYSDK.toast(YYSDK.YToastEnum.success, "合并成功！");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLoading != null) {
                                            mLoading.dismiss();
                                            // Clearing the field marks the dialog as closed, so
                                            // the null check above will not dismiss it a second
                                            // time.
                                            mLoading = null;
                                        }
                                        GifBeanSqlUtil.getInstance().add(new GifBean(null, mFile.getAbsolutePath(),
                                                ToolEnum.DrawToGif.toString(), "", TimeUtils.getCurrentTime()));
                                        // After the GIF is saved to the database, the result
                                        // screen opens with its path and this editor closes; the
                                        // static frame list is left as it is.
                                        ToolGifResultActivity.jump(ToolDrawToGifActivity.this, mFile.getAbsolutePath(), true);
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
                    e.printStackTrace();
                    // Errors while creating the file or preparing frames close the dialog and show
                    // a generic failure toast.
                    mLoading.dismiss();
                    YYSDK.toast(YYSDK.YToastEnum.err, "操作失败");
                }
                break;
        }
    }

    /**
     * Adds the same spacing on all four sides of every grid item.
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
