/*
 * Hides the action menu on the profile selection screen: on resume it listens to the action bar
 * and makes invisible any child added later whose class simple name is ActionMenuView.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ProfileSelectionActivityHook extends ActivityHook {

    public ProfileSelectionActivityHook(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup actionBar = findViewById("action_bar");
        actionBar.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Matching is by simple name and runs only for children added after the listener
                // is set, so a menu already in the action bar is left as it is.
                if (child.getClass().getSimpleName().equals("ActionMenuView")) {
                    child.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }
}
