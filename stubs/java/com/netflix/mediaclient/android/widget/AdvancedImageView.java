package com.netflix.mediaclient.android.widget;

import android.content.Context;
import android.widget.ImageView;

import com.netflix.mediaclient.R;

/**
 * Host stand-in (see README): the host's image view. Every instance takes its foreground from the
 * static defaultForegroundResId (the host's selectable_item_foreground unless replaced).
 */
public class AdvancedImageView extends ImageView {
    static int defaultForegroundResId = R.drawable.selectable_item_foreground;

    public AdvancedImageView(Context context) {
        super(context);
        setForeground(context.getDrawable(defaultForegroundResId));
    }

    public static int getDefaultForegroundResId() {
        return defaultForegroundResId;
    }
}
