package com.netflix.mediaclient.ui.player;

import android.content.Context;
import android.widget.LinearLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.DetailsViews;

/**
 * Host stand-in (see README): an episode row of the episodes dialog (simple name
 * EpisodesFrag$EpisodeView), with its play and download buttons; play marks it played.
 */
public class EpisodesFrag$EpisodeView extends LinearLayout {
    public boolean played;

    public EpisodesFrag$EpisodeView(Context context) {
        super(context);
        addView(DetailsViews.button(context, R.id.episode_row_play_button));
        addView(DetailsViews.button(context, R.id.episode_row_download_button));
        getChildAt(0).setOnClickListener(v -> played = true);
    }
}
