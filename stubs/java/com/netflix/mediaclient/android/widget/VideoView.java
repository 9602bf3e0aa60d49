package com.netflix.mediaclient.android.widget;

import android.content.Context;

/** Host stand-in (see README): a video box of a row or of the gallery; it takes focus. */
public class VideoView extends AdvancedImageView {
    public VideoView(Context context) {
        super(context);
        setFocusable(true);
    }
}
