package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.DetailsViews;

/**
 * Host stand-in (see README): a kids episode row; episode_row_view_group holds the pressable view
 * group with the episode's image.
 */
public class BarkerKidsShowDetailsFrag$BarkerKidsEpisodeView extends FrameLayout {
    public BarkerKidsShowDetailsFrag$BarkerKidsEpisodeView(Context context) {
        super(context);
        setFocusable(true);
        RelativeLayout row = new RelativeLayout(context);
        row.setId(R.id.episode_row_view_group);
        row.setFocusable(true);
        row.setForeground(DetailsViews.ripple());
        FrameLayout pressable = new FrameLayout(context);
        pressable.setId(R.id.pressable_view_group);
        pressable.setForeground(DetailsViews.ripple());
        pressable.addView(new ImageView(context));
        row.addView(pressable, new RelativeLayout.LayoutParams(200, 100));
        addView(row);
    }
}
