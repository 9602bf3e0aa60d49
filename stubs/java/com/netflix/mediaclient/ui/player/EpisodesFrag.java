package com.netflix.mediaclient.ui.player;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netflix.mediaclient.ui.details.DetailsList;
import com.netflix.mediaclient.ui.details.SeasonSpinner;

/** Host stand-in (see README): the player's episodes dialog: a season selector over the episode list. */
public class EpisodesFrag extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new SeasonSpinner(inflater.getContext(), 3));
        content.addView(new DetailsList(inflater.getContext()));
        return content;
    }
}
