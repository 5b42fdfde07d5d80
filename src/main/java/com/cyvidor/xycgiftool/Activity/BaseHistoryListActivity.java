/*
 * Shows saved GIF history from GifBeanSqlUtil in a grid, with an empty-state view and a title-bar
 * menu that clears everything after confirmation. onCreate inflates the layout, looks up the views
 * and wires the title bar. onResume reloads the list on every return to the screen, so entries
 * saved elsewhere show up. Confirming the clear calls delAll and then reruns showListView, which
 * switches the screen to its empty state. Tapping a tile opens ToolGifResultActivity with that
 * tile's file path.
 */
package com.cyvidor.xycgiftool.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycgiftool.Bean.SQL.GifBean;
import com.cyvidor.xycgiftool.Bean.SQL.GifBeanSqlUtil;
import com.cyvidor.xycgiftool.GifTool.ToolGifResultActivity;
import com.cyvidor.xycgiftool.R;
import com.cyvidor.xycgiftool.Util.LayoutDialogUtil;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaseHistoryListActivity extends BaseActivity {


    TitleBarView mIdTitleBar;
    LinearLayout mIdEmpty;
    GridView mIdGridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_gif_history_list);
        initView();
        setTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requerying here rather than in onCreate keeps the grid current after returning from
        // other screens.
        showListView();
    }

    private void showListView() {
        List<GifBean> list = GifBeanSqlUtil.getInstance().searchAll();
        // searchAll's result is used without a null check. A non-empty list hides the empty view
        // and shows the clear menu, while an empty one shows the empty view, hides the menu and
        // detaches the adapter so no stale tiles remain.
        if (list.size() > 0) {
            mIdEmpty.setVisibility(View.GONE);
            mIdTitleBar.showTvMenu(true);
            mIdGridview.setAdapter(new MyAdapter(list));
        } else {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdTitleBar.showTvMenu(false);
            mIdGridview.setAdapter(null);
        }
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdEmpty = (LinearLayout) findViewById(R.id.id_empty);
        mIdGridview = (GridView) findViewById(R.id.id_gridview);
    }

    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View view) {
                showDialogConfirm();
            }

            private void showDialogConfirm() {
                // The callback gets true only when the confirm button is pressed; cancelling
                // leaves the history untouched.
                LayoutDialogUtil.showSureDialog(BaseHistoryListActivity.this, "温馨提示", "您是否要清空所有历史？\n清空后，本地文件也会一同删除哦", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            //数据库删除并且视图删除
                            GifBeanSqlUtil.getInstance().delAll();
                            // The list is queried again so the grid and menu reflect the deletion
                            // at once.
                            showListView();
                        }
                    }
                });
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }
        });

    }

    private class MyAdapter extends BaseAdapter {


        /**
         * The list loaded at the time the adapter is built; later database changes appear only
         * after showListView builds a new adapter.
         */
        private List<GifBean> mList;

        public MyAdapter(List<GifBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = View.inflate(BaseHistoryListActivity.this,R.layout.gif_item_gif_history, null);
            GifImageView gif_view = (GifImageView) view.findViewById(R.id.gif_view);
            // Final so the click handler below captures this row's path.
            final String gifPath = mList.get(position).getGifPath();
            try {
                // If the file cannot be read, the IOException is only logged; the tile stays blank
                // but still clickable.
                GifDrawable gifDrawable = new GifDrawable(gifPath);
                gif_view.setImageDrawable(gifDrawable);
                // A loop count of 0 makes the GIF repeat indefinitely.
                gifDrawable.setLoopCount(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolGifResultActivity.jump(BaseHistoryListActivity.this, gifPath,false);
                }
            });
            return view;
        }
    }
}
