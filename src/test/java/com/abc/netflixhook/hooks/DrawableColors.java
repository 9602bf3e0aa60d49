package com.abc.netflixhook.hooks;

import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import java.lang.reflect.Field;

final class DrawableColors {
    private DrawableColors() {
    }

    /** The ripple colour a view's RippleDrawable background has in the given state. */
    static int rippleColor(View view, int state) {
        try {
            Field stateField = RippleDrawable.class.getDeclaredField("mState");
            stateField.setAccessible(true);
            Object rippleState = stateField.get(view.getBackground());
            Field colorField = rippleState.getClass().getDeclaredField("mColor");
            colorField.setAccessible(true);
            return ((ColorStateList) colorField.get(rippleState)).getColorForState(new int[]{state}, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
