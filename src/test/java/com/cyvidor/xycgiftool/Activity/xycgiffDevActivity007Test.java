/*
 * Robolectric test that builds the screen, reads every row from its list adapter and then taps the
 * back image.
 */
package com.cyvidor.xycgiftool.Activity;

import static org.junit.Assert.*;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.cyvidor.xycgiftool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class xycgiffDevActivity007Test {

    // The list shows 84 numbered rows, each with an image; back closes the screen
    @Test
    public void listsNumberedImagesAndBackFinishes() {
        xycgiffDevActivity007 a = Robolectric.buildActivity(xycgiffDevActivity007.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        assertEquals(84, adapter.getCount());
        // getView with a null convertView inflates each row on its own, so all 84 rows are
        // checked, not only those on screen. Labels count from 1, so row 0 reads 第1个.
        for (int i = 0; i < 84; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals("第" + (i + 1) + "个", ((TextView) row.findViewById(R.id.id_name)).getText());
            assertNotNull(((ImageView) row.findViewById(R.id.id_img)).getDrawable());
        }
        a.findViewById(R.id.back_image_view).performClick();
        assertTrue(a.isFinishing());
    }
}
