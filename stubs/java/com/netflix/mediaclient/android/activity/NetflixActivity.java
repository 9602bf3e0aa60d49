package com.netflix.mediaclient.android.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.netflix.mediaclient.NetflixApplication;
import com.netflix.mediaclient.R;

import java.lang.reflect.Field;

/**
 * Host stand-in (see README): base of the host's activities. They belong to the host
 * application, so its lifecycle callbacks (where HookApp hooks in) see them.
 */
public class NetflixActivity extends Activity {
    public int actionBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Field application = Activity.class.getDeclaredField("mApplication");
            application.setAccessible(true);
            application.set(this, NetflixApplication.get());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate(savedInstanceState);
    }

    /** The sliding panel's pull handle, focusable, that every host screen carries. */
    protected View newSlidingPanelPull() {
        View pull = new View(this);
        pull.setId(R.id.sliding_panel_pull);
        pull.setFocusable(true);
        return pull;
    }

    /** The screen's action bar (action_bar): a row of the given number of image buttons. */
    protected LinearLayout newActionBar(int buttons) {
        LinearLayout actionBar = new LinearLayout(this);
        actionBar.setId(R.id.action_bar);
        for (int i = 0; i < buttons; i++) {
            actionBar.addView(new ImageButton(this));
        }
        return actionBar;
    }

    /** A vertical content root holding the host's loading view, hidden. */
    protected LinearLayout newContentRoot() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout loading = new FrameLayout(this);
        loading.setId(R.id.loading_view);
        loading.setVisibility(View.GONE);
        root.addView(loading);
        return root;
    }
}
