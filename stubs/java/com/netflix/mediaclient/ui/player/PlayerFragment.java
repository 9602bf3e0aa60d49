package com.netflix.mediaclient.ui.player;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.DetailsViews;

/**
 * Host stand-in (see README): the player fragment. Its control overlay (top toolbar, bottom panel
 * with the play button and the timeline) shows on showControlScreenOverlay and hides on the host's
 * own timeout; seeking commits the timeline position when tracking stops. Once its view is up it
 * sets up the toolbar: the navigation (back) button, then the menu items (episodes, audio).
 */
public class PlayerFragment extends Fragment {
    public static final int DURATION = 100000;

    private final EpisodesFrag mEpisodesFrag = new EpisodesFrag();
    private final PlayerWorkflowState mState = new PlayerWorkflowState();
    private ViewGroup topPanel;
    private ViewGroup bottomPanel;
    /** Position the playback was last moved to, -1 before any seek. */
    public int position = -1;
    public int overlayShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        FrameLayout surface = new FrameLayout(context);
        View playout = new View(context);
        playout.setId(R.id.playoutPlay);
        surface.addView(playout);
        root.addView(surface);

        RelativeLayout controls = new RelativeLayout(context);
        topPanel = new LinearLayout(context);
        topPanel.setId(R.id.top_panel_toolbar);
        topPanel.addView(new TextView(context));
        topPanel.addView(new LinearLayout(context));
        controls.addView(topPanel, new RelativeLayout.LayoutParams(-1, 100));

        bottomPanel = new RelativeLayout(context);
        bottomPanel.setId(R.id.bottom_panel);
        bottomPanel.addView(DetailsViews.button(context, R.id.player), new RelativeLayout.LayoutParams(60, 60));
        bottomPanel.addView(DetailsViews.button(context, R.id.zoom));
        bottomPanel.addView(DetailsViews.button(context, R.id.skip_back));
        SeekBar timeline = new SeekBar(context);
        timeline.setId(R.id.timeline);
        timeline.setMax(DURATION);
        timeline.setProgress(30000);
        timeline.setFocusable(false);
        bottomPanel.addView(timeline, new RelativeLayout.LayoutParams(-1, 40));
        View handler = new View(context);
        handler.setId(R.id.extra_seekbar_handler);
        bottomPanel.addView(handler, new RelativeLayout.LayoutParams(20, 20));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, 200);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        controls.addView(bottomPanel, params);
        root.addView(controls);
        hideControlScreenOverlay();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.post(this::setUpToolbar);
    }

    /**
     * The navigation button, an anonymous ImageButton, is appended after the title and the menu;
     * the menu's first item opens the episodes dialog.
     */
    private void setUpToolbar() {
        Context context = getActivity();
        ImageButton back = new ImageButton(context) {
        };
        back.setBackground(DetailsViews.ripple());
        topPanel.addView(back);
        ViewGroup menu = (ViewGroup) topPanel.getChildAt(1);
        View episodes = DetailsViews.button(context, View.NO_ID);
        episodes.setOnClickListener(v -> showEpisodes());
        menu.addView(episodes);
        menu.addView(DetailsViews.button(context, View.NO_ID));
    }

    public void showControlScreenOverlay(boolean animate) {
        overlayShown++;
        topPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
    }

    /** The host hides the overlay itself a while after the last user action. */
    public void hideControlScreenOverlay() {
        topPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
    }

    /** The episodes button of the toolbar's menu opens the episodes dialog. */
    private void showEpisodes() {
        mEpisodesFrag.show(getFragmentManager(), "episodes");
        getFragmentManager().executePendingTransactions();
    }

    public EpisodesFrag getEpisodesFrag() {
        return mEpisodesFrag;
    }

    public PlayerWorkflowState getState() {
        return mState;
    }

    /** The timeline's listener: previews the position while tracking, seeks there when it stops. */
    public static class VideoPositionListener {
        private final PlayerFragment fragment;

        public VideoPositionListener(PlayerFragment fragment) {
            this.fragment = fragment;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                seekBar.setProgress(progress);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            fragment.position = seekBar.getProgress();
        }
    }
}
