package com.netflix.mediaclient.android.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.netflix.mediaclient.R;

/**
 * Host stand-in (see README): the host's action bar. Its toolbar holds the back button (child 0),
 * the menu button (child 1) and the search item.
 */
public class NetflixActionBar {
    private final ViewGroup toolbar;

    public NetflixActionBar(Activity activity) {
        toolbar = new LinearLayout(activity);
        toolbar.addView(new ImageButton(activity));
        toolbar.addView(new ImageButton(activity));
        ImageButton search = new ImageButton(activity);
        search.setId(R.id.ab_menu_search_item);
        toolbar.addView(search);
    }

    public ViewGroup getToolbar() {
        return toolbar;
    }

    public void show(boolean animate) {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate) {
        toolbar.setVisibility(View.GONE);
    }
}
