package com.netflix.mediaclient.ui.player;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.DetailsList;
import com.netflix.mediaclient.ui.details.DetailsViews;
import com.netflix.mediaclient.ui.details.SeasonSpinner;

/**
 * Host stand-in (see README): the player's episodes dialog: a season selector over the episode list.
 * The episodes load a while after the dialog shows: each a row wrapping one EpisodeView.
 */
public class EpisodesFrag extends DialogFragment {
    public static final int LOAD_MILLIS = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new SeasonSpinner(inflater.getContext(), 3));
        DetailsList list = new DetailsList(inflater.getContext());
        content.addView(list);
        // runs once the list is attached, that is once the dialog shows
        list.postDelayed(() -> {
            for (int i = 0; i < 2; i++) {
                FrameLayout row = new FrameLayout(list.getContext());
                row.addView(new EpisodeView(list.getContext()));
                list.addView(row);
            }
        }, LOAD_MILLIS);
        return content;
    }

    /** An episode row of the dialog, with its play and download buttons; play marks it played. */
    public static class EpisodeView extends LinearLayout {
        public boolean played;

        public EpisodeView(Context context) {
            super(context);
            addView(DetailsViews.button(context, R.id.episode_row_play_button));
            addView(DetailsViews.button(context, R.id.episode_row_download_button));
            getChildAt(0).setOnClickListener(v -> played = true);
        }
    }
}
