package com.netflix.mediaclient.ui.details;

import android.content.Context;
import android.widget.FrameLayout;

/** Host stand-in (see README): a video's box art cell (matched by the simple name VideoView). */
public class VideoView extends FrameLayout {
    public VideoView(Context context) {
        super(context);
        setFocusable(true);
    }
}
