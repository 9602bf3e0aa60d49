package com.netflix.mediaclient.ui.details;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;
import com.netflix.mediaclient.android.widget.NetflixActionBar;

/**
 * Host stand-in (see README): a movie's details. The primary fragment's list starts with the box
 * art row (video_img) and the action row (video_actions); the grid of similar titles is added to it
 * as it loads, NUM_COLUMNS cells wide.
 */
public class MovieDetailsActivity extends NetflixActivity {
    public static final int NUM_COLUMNS = 3;

    private NetflixActionBar actionBar;
    private final MovieDetailsFrag primaryFrag = new MovieDetailsFrag(NUM_COLUMNS);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = DetailsViews.actionBar(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(actionBar.getToolbar());
        FrameLayout primary = new FrameLayout(this);
        primary.setId(R.id.primary_fragment);
        DetailsList list = new DetailsList(this);
        FrameLayout header = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setId(R.id.video_img);
        image.setFocusable(true);
        header.addView(image, 200, 100);
        list.addView(header);
        list.addView(DetailsViews.actionRow(this, R.id.video_actions));
        primary.addView(list);
        root.addView(primary);
        root.addView(newSlidingPanelPull());
        setContentView(root);
    }

    public MovieDetailsFrag getPrimaryFrag() {
        return primaryFrag;
    }

    public NetflixActionBar getNetflixActionBar() {
        return actionBar;
    }
}
