package com.netflix.mediaclient.ui.details;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.netflix.mediaclient.android.widget.NetflixActionBar;

/**
 * Host stand-in (see README): builds the views the host's details, player and kids layouts
 * inflate (buttons with ripple backgrounds, as the host's theme gives them).
 */
public final class DetailsViews {
    private DetailsViews() {
    }

    public static RippleDrawable ripple() {
        return new RippleDrawable(ColorStateList.valueOf(Color.GRAY), null, null);
    }

    public static ImageButton button(Context context, int id) {
        ImageButton button = new ImageButton(context);
        button.setId(id);
        button.setBackground(ripple());
        return button;
    }

    /** The details screens' action bar: the host's, with an AppCompat up button at its end. */
    public static NetflixActionBar actionBar(Activity activity) {
        NetflixActionBar actionBar = new NetflixActionBar(activity);
        AppCompatImageButton up = new AppCompatImageButton(activity);
        up.setBackground(ripple());
        actionBar.getToolbar().addView(up);
        return actionBar;
    }

    /** The action row: add-to-queue, then two more buttons (rate, download). */
    public static LinearLayout actionRow(Context context, int id) {
        LinearLayout row = new LinearLayout(context);
        row.setId(id);
        row.addView(button(context, com.netflix.mediaclient.R.id.video_details_add_to_queue));
        row.addView(button(context, View.NO_ID));
        row.addView(button(context, View.NO_ID));
        return row;
    }
}
