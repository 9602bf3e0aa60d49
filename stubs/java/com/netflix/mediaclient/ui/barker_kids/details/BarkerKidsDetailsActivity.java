package com.netflix.mediaclient.ui.barker_kids.details;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;
import com.netflix.mediaclient.ui.details.DetailsList;

/**
 * Host stand-in (see README): the kids details screen for the video type given in the intent
 * extra EXTRA_VIDEO_TYPE (a VideoType key). Its list's rows are added as they load.
 */
public class BarkerKidsDetailsActivity extends NetflixActivity {
    public static final String EXTRA_VIDEO_TYPE = "video_type";
    public static final int ACTION_BAR_HEIGHT = 120;

    private VideoType videoType;
    private BarkerKidsActionBar actionBar;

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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(actionBar.getToolbar(), -1, ACTION_BAR_HEIGHT);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.listview_frag_container);
        container.setFocusable(true);
        container.addView(new DetailsList(this));
        root.addView(container, -1, 2000);
        root.addView(newSlidingPanelPull());
        setContentView(root);
    }

    public BarkerKidsActionBar getNetflixActionBar() {
        return actionBar;
    }
}
