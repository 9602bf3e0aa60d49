package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;

/** Host stand-in (see README): the kids movie details fragment, here only its header class. */
public class BarkerKidsMovieDetailsFrag {
    /** The details header of a movie. */
    public static class BarkerKidsMovieDetailsViewGroup extends KidsDetailsViewGroup {
        public BarkerKidsMovieDetailsViewGroup(Context context) {
            super(context, 0);
        }
    }
}
