package com.netflix.mediaclient.ui.barker_kids.details;

import android.app.Activity;

import com.netflix.mediaclient.android.widget.NetflixActionBar;

/** Host stand-in (see README): the kids action bar, a NetflixActionBar. */
public class BarkerKidsActionBar extends NetflixActionBar {
    public BarkerKidsActionBar(Activity activity) {
        super(activity);
    }
}
