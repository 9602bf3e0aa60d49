/*
 * Returns the pixel width from the display metrics of the context's resources.
 */
package com.abc.netflixhook.utils;

import android.content.Context;

public class DeviceUtils {
    public static int getScreenWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
