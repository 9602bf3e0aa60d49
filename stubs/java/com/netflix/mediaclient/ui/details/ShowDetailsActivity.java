package com.netflix.mediaclient.ui.details;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;


import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;
import com.netflix.mediaclient.android.widget.NetflixActionBar;

/**
 * Host stand-in (see README): a show's details. The action bar (with an AppCompat up button), the
 * primary fragment's action buttons under action_anchor, and the secondary fragment's episode list,
 * whose rows the host adds as they load.
 */
public class ShowDetailsActivity extends NetflixActivity {
    public static final int ACTION_BAR_HEIGHT = 100;

    private NetflixActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarHeight = ACTION_BAR_HEIGHT;
        super.onCreate(savedInstanceState);
        actionBar = DetailsViews.actionBar(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(actionBar.getToolbar());
        FrameLayout primary = new FrameLayout(this);
        primary.setId(R.id.primary_fragment);
        primary.addView(DetailsViews.actionRow(this, R.id.action_anchor));
        root.addView(primary);
        FrameLayout secondary = new FrameLayout(this);
        secondary.setId(R.id.secondary_fragment);
        secondary.addView(new DetailsList(this));
        root.addView(secondary);
        root.addView(newSlidingPanelPull());
        setContentView(root);
    }

    public NetflixActionBar getNetflixActionBar() {
        return actionBar;
    }
}
