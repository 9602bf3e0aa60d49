package com.netflix.mediaclient.ui.details;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;
import com.netflix.mediaclient.android.widget.NetflixActionBar;

/**
 * Host stand-in (see README): a movie's details. The primary fragment's list starts with the box
 * art row (video_img) and the action row (video_actions). Once the screen is up the toolbar's menu
 * (share, search) and title and the similar titles load: a heading row, then SIMILAR grid cells,
 * NUM_COLUMNS wide. Clicking a similar title shows its details in a new fragment view, whose rows
 * all load after it is in place.
 */
public class MovieDetailsActivity extends NetflixActivity {
    public static final int NUM_COLUMNS = 3;
    private static final int SIMILAR = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetflixActionBar actionBar;
    private final MovieDetailsFrag primaryFrag = new MovieDetailsFrag(NUM_COLUMNS);
    private FrameLayout primary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = DetailsViews.actionBar(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(actionBar.getToolbar());
        primary = new FrameLayout(this);
        primary.setId(R.id.primary_fragment);
        DetailsList list = new DetailsList(this);
        addHeader(list);
        primary.addView(list);
        root.addView(primary);
        root.addView(newSlidingPanelPull());
        setContentView(root);
        handler.post(() -> {
            LinearLayout menu = new LinearLayout(this);
            actionBar.getToolbar().addView(menu);
            menu.addView(DetailsViews.button(this, R.id.social_share_sheet_item));
            menu.addView(DetailsViews.button(this, R.id.ab_menu_search_item));
            actionBar.getToolbar().addView(new TextView(this)); // the title
            addSimilar(list);
        });
    }

    private void addHeader(DetailsList list) {
        FrameLayout header = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setId(R.id.video_img);
        image.setFocusable(true);
        header.addView(image, 200, 100);
        list.addView(header);
        list.addView(DetailsViews.actionRow(this, R.id.video_actions));
    }

    private void addSimilar(DetailsList list) {
        FrameLayout heading = new FrameLayout(this);
        heading.addView(new TextView(this), 100, 20);
        list.addView(heading);
        for (int i = 0; i < SIMILAR; i++) {
            FrameLayout cell = new FrameLayout(this);
            VideoView video = new VideoView(this);
            video.setOnClickListener(v -> showSimilar());
            cell.addView(video, 100, 60);
            list.addView(cell);
        }
    }

    /** The chosen title's details replace the fragment view; its rows load once it is in place. */
    private void showSimilar() {
        DetailsList list = new DetailsList(this);
        primary.removeAllViews();
        primary.addView(list);
        handler.post(() -> {
            addHeader(list);
            addSimilar(list);
        });
    }

    public MovieDetailsFrag getPrimaryFrag() {
        return primaryFrag;
    }

    public NetflixActionBar getNetflixActionBar() {
        return actionBar;
    }
}
