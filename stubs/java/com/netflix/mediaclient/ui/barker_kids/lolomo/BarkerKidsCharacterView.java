package com.netflix.mediaclient.ui.barker_kids.lolomo;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Host stand-in (see README): a kids character on the home screen: its image and its name. */
public class BarkerKidsCharacterView extends FrameLayout {
    public BarkerKidsCharacterView(Context context, String name) {
        super(context);
        setFocusable(true);
        addView(new ImageView(context));
        TextView label = new TextView(context);
        label.setText(name);
        addView(label);
    }
}
