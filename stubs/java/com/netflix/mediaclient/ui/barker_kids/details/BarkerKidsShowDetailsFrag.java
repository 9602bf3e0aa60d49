package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.DetailsViews;

/** Host stand-in (see README): the kids show details fragment, here only its row classes. */
public class BarkerKidsShowDetailsFrag {
    /** The details header of a show (with three seasons). */
    public static class BarkerKidsShowDetailsViewGroup extends KidsDetailsViewGroup {
        public BarkerKidsShowDetailsViewGroup(Context context) {
            super(context, 3);
        }
    }

    /**
     * A kids episode row; episode_row_view_group holds the pressable view group with the
     * episode's image.
     */
    public static class BarkerKidsEpisodeView extends FrameLayout {
        public BarkerKidsEpisodeView(Context context) {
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
}
