package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netflix.mediaclient.R;

/**
 * Host stand-in (see README): the header of a kids details list. The pressable view group (a click
 * plays) holds img_group: the two box art images, the title and the play icon; a show's header also
 * has the season selector.
 */
public class KidsDetailsViewGroup extends LinearLayout {
    public boolean played;

    public KidsDetailsViewGroup(Context context, int seasons) {
        super(context);
        setOrientation(VERTICAL);
        FrameLayout pressable = new FrameLayout(context);
        pressable.setId(R.id.pressable_view_group);
        pressable.setOnClickListener(v -> played = true);
        RelativeLayout images = new RelativeLayout(context);
        images.setId(R.id.img_group);
        ImageView image = new ImageView(context);
        image.setId(R.id.video_img);
        image.setFocusable(true);
        images.addView(image, new RelativeLayout.LayoutParams(200, 100));
        ImageView image2 = new ImageView(context);
        image2.setId(R.id.video_img_2);
        image2.setFocusable(true);
        images.addView(image2, new RelativeLayout.LayoutParams(200, 100));
        images.addView(new TextView(context));
        images.addView(new ImageView(context));
        pressable.addView(images);
        addView(pressable, -1, 200);
        if (seasons > 0) {
            addView(new KidsSeasonSpinner(context, seasons), -1, 80);
        }
    }
}
