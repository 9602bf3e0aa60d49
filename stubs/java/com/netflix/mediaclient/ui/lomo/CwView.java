package com.netflix.mediaclient.ui.lomo;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Host stand-in (see README): a continue-watching box; six parts (image, title, progress, ...). */
public class CwView extends FrameLayout {
    public CwView(Context context) {
        super(context);
        setFocusable(true);
        for (int i = 0; i < 6; i++) {
            addView(new View(context));
        }
    }
}
