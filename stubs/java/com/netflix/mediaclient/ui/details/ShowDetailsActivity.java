package com.netflix.mediaclient.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;
import com.netflix.mediaclient.android.widget.NetflixActionBar;
import com.netflix.mediaclient.ui.player.PlayerActivity;

/**
 * Host stand-in (see README): a show's details. The action bar (with an AppCompat up button) lies
 * over the screen, actionBarHeight high. Below it on the left the primary fragment's action
 * buttons under action_anchor; on the right, from the top, the secondary fragment's episode list.
 * Once the screen is up the details load: the toolbar's menu (share, search) and title, the
 * season selector over EXTRA_SEASONS seasons and EPISODES episode rows, whose play button starts the player.
 */
public class ShowDetailsActivity extends NetflixActivity {
    public static final String EXTRA_SEASONS = "seasons";
    private static final int EPISODES = 3;
    private static final int ROW_HEIGHT = 60;

    private NetflixActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        actionBarHeight = 100;
        super.onCreate(savedInstanceState);
        actionBar = DetailsViews.actionBar(this);

        FrameLayout root = new FrameLayout(this);
        LinearLayout content = new LinearLayout(this);
        FrameLayout primary = new FrameLayout(this);
        primary.setId(R.id.primary_fragment);
        primary.setPadding(0, actionBarHeight, 0, 0);
        primary.addView(DetailsViews.actionRow(this, R.id.action_anchor));
        content.addView(primary, new LinearLayout.LayoutParams(0, -1, 1));
        FrameLayout secondary = new FrameLayout(this);
        secondary.setId(R.id.secondary_fragment);
        DetailsList list = new DetailsList(this);
        secondary.addView(list);
        content.addView(secondary, new LinearLayout.LayoutParams(0, -1, 1));
        root.addView(content);
        root.addView(actionBar.getToolbar(), -1, actionBarHeight);
        root.addView(newSlidingPanelPull(), new FrameLayout.LayoutParams(-1, 10, Gravity.BOTTOM));
        setContentView(root);
        new Handler(Looper.getMainLooper()).post(() -> load(list));
    }

    /** The loaded details: the toolbar's menu items, then the list's rows. */
    private void load(DetailsList list) {
        LinearLayout menu = new LinearLayout(this);
        actionBar.getToolbar().addView(menu);
        menu.addView(DetailsViews.button(this, R.id.social_share_sheet_item));
        menu.addView(DetailsViews.button(this, R.id.ab_menu_search_item));
        actionBar.getToolbar().addView(new TextView(this)); // the title

        list.addView(new SeasonSpinner(this, getIntent().getIntExtra(EXTRA_SEASONS, 1)), -1, ROW_HEIGHT);
        for (int i = 0; i < EPISODES; i++) {
            LinearLayout row = new LinearLayout(this);
            View play = DetailsViews.button(this, R.id.episode_row_play_button);
            play.setOnClickListener(v -> startActivity(new Intent(this, PlayerActivity.class)));
            row.addView(play);
            row.addView(DetailsViews.button(this, R.id.episode_row_download_button));
            list.addView(row, -1, ROW_HEIGHT);
        }
    }

    public NetflixActionBar getNetflixActionBar() {
        return actionBar;
    }
}
