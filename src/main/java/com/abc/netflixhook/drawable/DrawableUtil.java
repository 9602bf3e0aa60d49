/*
 * Builds or patches view backgrounds so that focused and pressed views show red or grey
 * highlights. setButtonRedBg replaces the background with a state list of RoundDrawable shapes.
 * The other three methods change the background the view already has, and the two that add layers
 * mutate it first.
 */
package com.abc.netflixhook.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.abc.netflixhook.hooks.ActivityHook;

public class DrawableUtil {
    private static final int COLOR_GREY = 0x50FFFFFF;
    private static final int COLOR_RED = 0xB0E50914;

    public static void setRippleButtonRed(View v) {
        if (v == null) return;

        Drawable background = v.getBackground();

        if (background instanceof RippleDrawable) {
            RippleDrawable rb = (RippleDrawable) background.mutate();

            int radius = rb.getRadius();

            RoundDrawable roundRectDrawable = new RoundDrawable(DrawableUtil.COLOR_RED, radius);

            StateListDrawable stateListDrawable = new StateListDrawable();
            // A StateListDrawable with no matching state draws nothing, so this layer shows the
            // red rounded shape only while the view is focused, using the ripple's own radius.
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, roundRectDrawable);

            rb.addLayer(stateListDrawable);

        }
    }

    public static void setRippleSpinnerRed(View v) {
        if (v == null) return;

        Drawable background = v.getBackground();

        if (background instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) background.mutate();

            // Layer 0 is replaced by an empty ColorDrawable, whose default color is transparent,
            // and the host's selectable_item_foreground drawable goes on top as the last layer.
            layers.setDrawable(0, new ColorDrawable());

            Resources res = v.getResources();

            // If the name is not found, getIdentifier returns 0 and the getDrawable call below
            // throws Resources.NotFoundException.
            int id = res.getIdentifier("selectable_item_foreground", "drawable",
                    ActivityHook.NETFLIX_PACKAGE_NAME);

            Drawable foreground = res.getDrawable(id, res.newTheme());

            layers.addLayer(foreground);
        }
    }

    public static void setButtonRedBg(View v) {
        if (v == null) return;


        final int minSide = Math.min(v.getWidth(), v.getHeight());
        // Half the shorter side, for example 24 for a 120x48 view; it is 0 if the view has not
        // been laid out yet.
        final int radius = minSide / 2;

        RoundDrawable redDrawable = new RoundDrawable(COLOR_RED, radius);
        RoundDrawable greyDrawable = new RoundDrawable(COLOR_GREY, radius);

        StateListDrawable dw = new StateListDrawable();
        // States are checked in the order they were added: a view that is pressed and focused gets
        // grey, and the empty set matches every state, so it must stay last.
        dw.addState(new int[]{android.R.attr.state_pressed}, greyDrawable);
        dw.addState(new int[]{android.R.attr.state_focused}, redDrawable);
        dw.addState(new int[]{}, new ColorDrawable());

        v.setBackground(dw);
    }

    private static final int[][] stateList = {
            {android.R.attr.state_pressed},
            {android.R.attr.state_focused},
            {}
    };

    /**
     * Paired by index with stateList: pressed gives grey, focused gives red at full alpha
     * (COLOR_RED's RGB with alpha 0xFF), and anything else gives transparent.
     */
    private static final int[] stateColorList = {
            DrawableUtil.COLOR_GREY,
            0xFFE50914,
            Color.TRANSPARENT
    };

    public static void setViewRippleBg(View v) {

        ColorStateList colorStateList = new ColorStateList(stateList, stateColorList);

        Drawable background = v.getBackground();
        RippleDrawable rippleDrawable = (RippleDrawable) background;
        rippleDrawable.setColor(colorStateList);
    }
}
