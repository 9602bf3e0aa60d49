/*
 * Uses reflection to point the host's image widget class at a different default foreground
 * drawable, looked up by name in the host package.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class AdvancedImageView {
    public static void replaceDefaultForeground(Activity activity, String drawableName) {
        Resources resources = activity.getResources();

        int resId = resources.getIdentifier(drawableName, "drawable", ActivityHook.NETFLIX_PACKAGE_NAME);

        try {
            ClassLoader cl = activity.getClass().getClassLoader();
            Class aivCls = cl.loadClass("com.netflix.mediaclient.android.widget.AdvancedImageView");
            Field field = aivCls.getDeclaredField("defaultForegroundResId");
            field.setAccessible(true);

            // Passing null works only because the field is static, so this affects every instance
            // of the class. A missing name gives resId 0, which is still written, and reflection
            // failures are only printed.
            field.set(null, resId);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
