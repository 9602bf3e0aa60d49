/*
 * Robolectric test that the hook, on the profile selection screen, hides the action menu view
 * added to the action bar after resume and leaves the other bar children visible. The children are
 * checked by position.
 */
package com.abc.netflixhook.hooks;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.profiles.ProfileSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileSelectionActivityHookTest {
    @Test
    public void actionMenuViewAddedAfterResumeIsHidden() throws Exception {
        ProfileSelectionActivity a = DetailsHookRun.start(ProfileSelectionActivity.class, null).get();
        ViewGroup actionBar = a.findViewById(R.id.action_bar);
        assertEquals(View.VISIBLE, actionBar.getChildAt(0).getVisibility());
        // of the views added after resume, only the menu view is hidden
        assertEquals(View.VISIBLE, actionBar.getChildAt(1).getVisibility());
        View menu = actionBar.getChildAt(2);
        // An exact class match is used, so a subclass of ActionMenuView in that slot would fail
        // the check.
        assertEquals(ActionMenuView.class, menu.getClass());
        // INVISIBLE rather than GONE means the hidden menu still keeps its space in the bar.
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }
}
