package com.netflix.mediaclient.ui.player;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;

/** Host stand-in (see README): the player screen, whose primary fragment is the PlayerFragment. */
public class PlayerActivity extends NetflixActivity {
    private final PlayerFragment primaryFrag = new PlayerFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout primary = new FrameLayout(this);
        primary.setId(R.id.primary_fragment);
        setContentView(primary);
        getFragmentManager().beginTransaction().add(R.id.primary_fragment, primaryFrag).commitNow();
    }

    public PlayerFragment getPrimaryFrag() {
        return primaryFrag;
    }
}
