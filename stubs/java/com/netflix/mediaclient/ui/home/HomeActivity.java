package com.netflix.mediaclient.ui.home;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;

/** Host stand-in (see README): the host's home screen. */
public class HomeActivity extends NetflixActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout loading = new FrameLayout(this);
        loading.setId(R.id.loading_view);
        loading.setVisibility(android.view.View.GONE);
        root.addView(loading);
        setContentView(root);
    }
}
