package com.netflix.mediaclient.ui.barker_kids.details;

import android.content.Context;

import com.netflix.mediaclient.ui.details.SeasonSpinner;

/** Host stand-in (see README): the kids season selector; android.widget.Spinner is two classes up. */
public class KidsSeasonSpinner extends SeasonSpinner {
    public KidsSeasonSpinner(Context context, int seasons) {
        super(context, seasons);
    }
}
