/*
 * Checks the three background setters of DrawableUtil on Robolectric views. Each test reads what a
 * state list shows in a given state by drawing its current drawable into a canvas. That canvas
 * records the last round rectangle's paint colour and x radius, so colours and corner radii are
 * compared as plain numbers rather than read from drawable internals.
 */
package com.abc.netflixhook.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableUtilTest {
    /**
     * Attribute ids used as entries of a drawable state array.
     */
    private static final int PRESSED = android.R.attr.state_pressed, FOCUSED = android.R.attr.state_focused;

    /** Draws what the list shows in the given state; returns {colour, corner radius} of the round fill. */
    private static int[] drawn(Drawable d, int... state) {
        d.setState(state);
        // The defaults, colour 0 and radius -1, stay when there is no current drawable or it draws
        // no round rectangle.
        int[] out = {0, -1};
        Canvas probe = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                out[0] = paint.getColor();
                // Only the x radius is kept, truncated to an int; ry is never checked.
                out[1] = (int) rx;
            }
        };
        // getCurrent is null when no item of the list matches the state, which the ripple test
        // expects for pressed.
        Drawable current = d.getCurrent();
        if (current != null) current.draw(probe);
        return out;
    }

    @Test
    public void buttonRedBgPressedGreyBeatsFocusedRedRoundedByHalfShorterSide() {
        View v = new View(RuntimeEnvironment.getApplication());
        // The frame is 200 by 60, so the shorter side is 60 and the expected corner radius is 60 /
        // 2 = 30.
        v.layout(0, 0, 200, 60);
        DrawableUtil.setButtonRedBg(v);
        Drawable bg = v.getBackground();
        assertTrue(bg instanceof StateListDrawable);
        // With both pressed and focused set, the grey pressed fill is drawn, so the pressed item
        // must be matched before the focused one.
        int[] pressed = drawn(bg, PRESSED, FOCUSED);
        assertEquals(0x50FFFFFF, pressed[0]);
        assertEquals(30, pressed[1]);
        assertEquals(0xB0E50914, drawn(bg, FOCUSED)[0]);
        assertTrue(bg.getCurrent() instanceof RoundDrawable);
        // An empty state falls through to the list's default item, a plain colour.
        drawn(bg);
        assertTrue(bg.getCurrent() instanceof ColorDrawable);
    }

    @Test
    public void rippleButtonRedAddsFocusOnlyLayerWithRipplesRadius() {
        View v = new View(RuntimeEnvironment.getApplication());
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(Color.WHITE), null, null);
        ripple.setRadius(12);
        v.setBackground(ripple);
        DrawableUtil.setRippleButtonRed(v);
        Drawable layer = ((RippleDrawable) v.getBackground()).getDrawable(0);
        assertEquals(1, ((RippleDrawable) v.getBackground()).getNumberOfLayers());
        int[] focused = drawn(layer, FOCUSED);
        assertEquals(0xB0E50914, focused[0]);
        assertEquals(12, focused[1]);
        drawn(layer, PRESSED);
        assertNull(layer.getCurrent());
    }

    @Test
    public void rippleSpinnerRedEmptiesFirstLayerAndAddsHostForeground() {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE)}));
        DrawableUtil.setRippleSpinnerRed(v);
        LayerDrawable bg = (LayerDrawable) v.getBackground();
        assertEquals(3, bg.getNumberOfLayers());
        assertEquals(0, ((ColorDrawable) bg.getDrawable(0)).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) bg.getDrawable(1)).getColor());
        int id = v.getResources().getIdentifier("selectable_item_foreground", "drawable", "com.netflix.mediaclient");
        assertEquals(v.getResources().getDrawable(id, null).getClass(), bg.getDrawable(2).getClass());
    }
}
