package com.netflix.mediaclient.ui.home;

import android.app.Activity;

import com.netflix.mediaclient.android.widget.NetflixActionBar;

/** Host stand-in (see README): the kids action bar; toolbar, show and hide are its superclass's. */
public class BarkerKidsActionBar extends NetflixActionBar {
    public BarkerKidsActionBar(Activity activity) {
        super(activity);
    }
}
