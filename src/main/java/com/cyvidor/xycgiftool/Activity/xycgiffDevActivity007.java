/*
 * Shows a scrolling list of 84 bundled drawable images, each row labelled with its 1-based
 * position, plus a back image that closes the screen. onCreate inflates the layout and binds the
 * views. Each onResume rebuilds the list of resource IDs and attaches a new adapter. The adapter
 * reads the list through the mImgList field, so the list must be filled before the adapter is set.
 * The activity is its own click listener and handles only the back image.
 */
package com.cyvidor.xycgiftool.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.xycgiftool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表展示
 */
public class xycgiffDevActivity007 extends BaseActivity implements View.OnClickListener {
    /**
     * Tapping this image finishes the activity; it is the only view given a click listener.
     */
    private ImageView mBackImageView;
    private LinearLayout mTopBar;
    private ListView mListView;

    /**
     * Drawable resource IDs in display order. showListView rebuilds it, and the adapter reads it
     * directly for both the row count and each row's image.
     */
    private List<Integer> mImgList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xycgiff_dev_007);

        // This has to run here, because onResume, which Android calls after onCreate, dereferences
        // mListView in showListView.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running this in onResume rather than onCreate rebuilds the list and replaces the adapter
        // every time the screen returns to the foreground.
        showListView();
    }

    /**
     * Fills a fresh list with the 84 IDs, then sets the adapter last, so that the first getCount
     * call already sees all 84 entries.
     */
    private void showListView() {
        mImgList = new ArrayList<>();
        mImgList.add(R.drawable.xycgiff201);
        mImgList.add(R.drawable.xycgiff202);
        mImgList.add(R.drawable.xycgiff203);
        mImgList.add(R.drawable.xycgiff204);
        mImgList.add(R.drawable.xycgiff205);
        mImgList.add(R.drawable.xycgiff206);
        mImgList.add(R.drawable.xycgiff207);
        mImgList.add(R.drawable.xycgiff217);
        mImgList.add(R.drawable.xycgiff218);
        mImgList.add(R.drawable.xycgiff219);
        mImgList.add(R.drawable.xycgiff220);
        mImgList.add(R.drawable.xycgiff221);
        mImgList.add(R.drawable.xycgiff222);
        mImgList.add(R.drawable.xycgiff223);
        mImgList.add(R.drawable.xycgiff224);
        mImgList.add(R.drawable.xycgiff225);
        mImgList.add(R.drawable.xycgiff226);
        mImgList.add(R.drawable.xycgiff227);
        mImgList.add(R.drawable.xycgiff228);
        mImgList.add(R.drawable.xycgiff229);
        mImgList.add(R.drawable.xycgiff230);
        mImgList.add(R.drawable.xycgiff231);
        mImgList.add(R.drawable.xycgiff232);
        mImgList.add(R.drawable.xycgiff240);
        mImgList.add(R.drawable.xycgiff241);
        mImgList.add(R.drawable.xycgiff242);
        mImgList.add(R.drawable.xycgiff243);
        mImgList.add(R.drawable.xycgiff244);
        mImgList.add(R.drawable.xycgiff245);
        mImgList.add(R.drawable.xycgiff246);
        mImgList.add(R.drawable.xycgiff247);
        mImgList.add(R.drawable.xycgiff248);
        mImgList.add(R.drawable.xycgiff249);
        mImgList.add(R.drawable.xycgiff250);
        mImgList.add(R.drawable.xycgiff251);
        mImgList.add(R.drawable.xycgiff252);
        mImgList.add(R.drawable.xycgiff253);
        mImgList.add(R.drawable.xycgiff254);
        mImgList.add(R.drawable.xycgiff255);
        mImgList.add(R.drawable.xycgiff256);
        mImgList.add(R.drawable.xycgiff257);
        mImgList.add(R.drawable.xycgiff258);
        mImgList.add(R.drawable.xycgiff259);
        mImgList.add(R.drawable.xycgiff260);
        mImgList.add(R.drawable.xycgiff261);
        mImgList.add(R.drawable.xycgiff262);
        mImgList.add(R.drawable.xycgiff263);
        mImgList.add(R.drawable.xycgiff264);
        mImgList.add(R.drawable.xycgiff265);
        mImgList.add(R.drawable.xycgiff266);
        mImgList.add(R.drawable.xycgiff267);
        mImgList.add(R.drawable.xycgiff268);
        mImgList.add(R.drawable.xycgiff269);
        mImgList.add(R.drawable.xycgiff270);
        mImgList.add(R.drawable.xycgiff271);
        mImgList.add(R.drawable.xycgiff272);
        mImgList.add(R.drawable.xycgiff273);
        mImgList.add(R.drawable.xycgiff274);
        mImgList.add(R.drawable.xycgiff275);
        mImgList.add(R.drawable.xycgiff276);
        mImgList.add(R.drawable.xycgiff277);
        mImgList.add(R.drawable.xycgiff278);
        mImgList.add(R.drawable.xycgiff279);
        mImgList.add(R.drawable.xycgiff280);
        mImgList.add(R.drawable.xycgiff281);
        mImgList.add(R.drawable.xycgiff282);
        mImgList.add(R.drawable.xycgiff283);
        mImgList.add(R.drawable.xycgiff284);
        mImgList.add(R.drawable.xycgiff285);
        mImgList.add(R.drawable.xycgiff286);
        mImgList.add(R.drawable.xycgiff287);
        mImgList.add(R.drawable.xycgiff288);
        mImgList.add(R.drawable.xycgiff289);
        mImgList.add(R.drawable.xycgiff290);
        mImgList.add(R.drawable.xycgiff291);
        mImgList.add(R.drawable.xycgiff292);
        mImgList.add(R.drawable.xycgiff293);
        mImgList.add(R.drawable.xycgiff294);
        mImgList.add(R.drawable.xycgiff295);
        mImgList.add(R.drawable.xycgiff296);
        mImgList.add(R.drawable.xycgiff297);
        mImgList.add(R.drawable.xycgiff298);
        mImgList.add(R.drawable.xycgiff299);
        mImgList.add(R.drawable.xycgiff300);
        // Setting a new adapter replaces any earlier one; since getCount and getView read mImgList
        // at call time, the rows always follow the list currently held in the field.
        mListView.setAdapter(new xycgiffAdapter());
    }

    /**
     * Finds the back image, top bar and list view in the layout inflated in onCreate, and wires
     * only the back image to onClick.
     */
    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mTopBar = (LinearLayout) findViewById(R.id.top_bar);
        mListView = (ListView) findViewById(R.id.list_view);

        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID: the back image finishes the activity and any other ID is ignored.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back_image_view:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inner class with access to the activity's mImgList; the row count is the list's size, 84
     * after showListView.
     */
    private class xycgiffAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImgList.size();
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
            // A new row is inflated on every call with a null parent, whatever convertView holds,
            // so each row gets its own views.
            convertView = View.inflate(xycgiffDevActivity007.this, R.layout.item_xycgiff007, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.id_name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.id_img);

            // ListView passes positions from 0 to getCount() - 1, so get(position) stays within
            // the list; position 0 is the first drawable.
            int imgRes = mImgList.get(position);
            imageView.setImageResource(imgRes);
            // Labels are 1-based: position 0 shows as item 1, the last of 84 entries as item 84.
            tvName.setText("第" + (position + 1) + "个");

            return convertView;
        }

    }
}
