package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;

/** Host stand-in (see README): the details header of a movie. */
public class BarkerKidsMovieDetailsFrag$BarkerKidsMovieDetailsViewGroup extends KidsDetailsViewGroup {
    public BarkerKidsMovieDetailsFrag$BarkerKidsMovieDetailsViewGroup(Context context) {
        super(context, 0);
    }
}
