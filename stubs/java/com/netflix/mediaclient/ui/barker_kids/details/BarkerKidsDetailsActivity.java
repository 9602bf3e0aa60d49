package com.netflix.mediaclient.ui.barker_kids.details;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;
import com.netflix.mediaclient.ui.details.DetailsList;
import com.netflix.mediaclient.ui.details.VideoView;

/**
 * Host stand-in (see README): the kids details screen for the video type given in the intent
 * extra EXTRA_VIDEO_TYPE (a VideoType key). The action bar lies over the top of the list; the
 * list's rows are added once the screen is up: a space under the action bar, then the header of the
 * video type, then a show's episodes or a character's videos.
 */
public class BarkerKidsDetailsActivity extends NetflixActivity {
    public static final String EXTRA_VIDEO_TYPE = "video_type";
    public static final int ACTION_BAR_HEIGHT = 120;
    private static final int EPISODES = 3;
    private static final int CHARACTER_VIDEOS = 2;

    private VideoType videoType;
    private BarkerKidsActionBar actionBar;
    private DetailsList list;

    public enum VideoType {
        MOVIE(0), SHOW(1), CHARACTERS(4);

        private final int key;

        VideoType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int key = getIntent().getIntExtra(EXTRA_VIDEO_TYPE, VideoType.SHOW.getKey());
        for (VideoType type : VideoType.values()) {
            if (type.getKey() == key) {
                videoType = type;
            }
        }
        super.onCreate(savedInstanceState);
        actionBar = new BarkerKidsActionBar(this);
        FrameLayout root = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.listview_frag_container);
        container.setFocusable(true);
        list = new KidsDetailsList(this);
        // the action bar hides once the list scrolls down
        list.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (y > 0) {
                actionBar.hide(true);
            }
        });
        container.addView(list);
        root.addView(container);
        root.addView(actionBar.getToolbar(), -1, ACTION_BAR_HEIGHT);
        root.addView(newSlidingPanelPull(), new FrameLayout.LayoutParams(20, 20, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the details load once, after the screen is up
        if (list.getChildCount() == 0) {
            list.post(this::addRows);
        }
    }

    private void addRows() {
        addRow(new View(this), ACTION_BAR_HEIGHT);
        switch (videoType) {
            case MOVIE:
                addRow(new BarkerKidsMovieDetailsFrag.BarkerKidsMovieDetailsViewGroup(this), -2);
                break;
            case SHOW:
                addRow(new BarkerKidsShowDetailsFrag.BarkerKidsShowDetailsViewGroup(this), -2);
                for (int i = 0; i < EPISODES; i++) {
                    addRow(new BarkerKidsShowDetailsFrag.BarkerKidsEpisodeView(this), -2);
                }
                break;
            case CHARACTERS:
                addRow(new BarkerKidsCharacterDetailsFrag.KubrickKidsCharacterDetailsViewGroup(this), -2);
                for (int i = 0; i < CHARACTER_VIDEOS; i++) {
                    addRow(new VideoView(this), 200);
                }
                break;
        }
    }

    /** A list row holding the item view, as the host's adapter adds it. */
    private void addRow(View item, int height) {
        FrameLayout row = new FrameLayout(this);
        row.addView(item, -1, height);
        list.addView(row);
    }

    public BarkerKidsActionBar getNetflixActionBar() {
        return actionBar;
    }
}
