package com.netflix.mediaclient.ui.profiles;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;

/** Host stand-in (see README): the profile gate; its action bar gets its title and menu view after resume. */
public class ProfileSelectionActivity extends NetflixActivity {
    private boolean menuAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = newContentRoot();
        root.addView(newActionBar(1));
        setContentView(root);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!menuAdded) {
            menuAdded = true;
            ViewGroup actionBar = findViewById(R.id.action_bar);
            TextView title = new TextView(this);
            title.setText("Who's watching?");
            actionBar.addView(title);
            actionBar.addView(new ActionMenuView(this));
        }
    }
}
