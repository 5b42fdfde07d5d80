/*
 * Robolectric tests that render YYSeekBarView's inner seek bar into bitmaps with native graphics.
 * They compare each bitmap pixel for pixel against an IndicatorSeekBar set up by hand, so every
 * XML attribute is checked by how it draws rather than by getters. A second test covers the
 * constructors used from code and the forwarding of progress.
 */
package com.brabevel.yyseekbarlib.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brabevel.yyseekbarlib.Core.IndicatorSeekBar;
import com.cyvidor.xycgiftool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YYSeekBarViewTest {
    private static final int BLUE = 0xFF0000FF;

    /**
     * Measures with EXACTLY specs and lays out at 300 by 60, so both bars draw at the same fixed
     * size; without layout the view would be 0 by 0 and nothing could be compared.
     */
    private static Bitmap draw(View bar) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 60);
        Bitmap bitmap = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test // ysbv_style 0: percent indicator, 1: value indicator, 2: value and tick marks in ysbv_part_num parts
    public void stylesFromAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap[] drawn = new Bitmap[3];
        for (int style = 0; style < 3; style++) {
            YYSeekBarView view = new YYSeekBarView(context, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.ysbv_style, "" + style).addAttribute(R.attr.ysbv_tint_color, "#FF0000FF")
                    .addAttribute(R.attr.ysbv_max, "200").addAttribute(R.attr.ysbv_progress, "100")
                    .addAttribute(R.attr.ysbv_part_num, "4").build());
            // Builds the reference bar. Style 0 maps to indicator type 1, and styles 1 and 2 map
            // to type 2. Styles 0 and 1 show tick text, while style 2 shows type-1 tick marks in 4
            // parts, tinted the same blue.
            IndicatorSeekBar expected = new IndicatorSeekBar(context);
            expected.setIndicatorColor(BLUE);
            expected.setMax(200);
            expected.setProgress(100);
            expected.setShowIndicatorType(style == 0 ? 1 : 2);
            if (style < 2) {
                expected.setShowTickText(true);
            } else {
                expected.setShowTickMarksType(1);
                expected.setTickCount(4);
                expected.setMarksColor(BLUE);
            }
            drawn[style] = draw(view.findViewById(R.id.id_yy_seekbbview));
            assertTrue("style " + style, drawn[style].sameAs(draw(expected)));
        }
        // Guards against a view that ignores ysbv_style. Neighbouring styles must draw
        // differently; otherwise all three comparisons could pass with a single rendering.
        assertFalse(drawn[0].sameAs(drawn[1]) || drawn[1].sameAs(drawn[2]));
    }

    @Test // a view made in code has its seek bar too, and setProgress moves it
    public void madeInCode() {
        Context context = RuntimeEnvironment.getApplication();
        // Covers the one-argument constructor and the three-argument one with null attributes.
        for (YYSeekBarView view : new YYSeekBarView[]{new YYSeekBarView(context), new YYSeekBarView(context, null, 0)}) {
            view.setProgress(30);
            assertEquals(30, ((IndicatorSeekBar) view.findViewById(R.id.id_yy_seekbbview)).getProgress());
        }
    }
}
