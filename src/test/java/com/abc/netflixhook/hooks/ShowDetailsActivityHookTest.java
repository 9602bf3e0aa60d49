/*
 * Robolectric tests of the hooked show details screen, started with a season count passed in the
 * intent. start builds the activity through DetailsHookRun with window focus and keeps both the
 * activity and its list. With one season, the test checks the toolbar, the action row holding
 * focus, and a season selector that cannot take focus. With three seasons, it checks the
 * selector's styling, the episode rows taking focus, where a focused row sits, the scroll reset,
 * and center on a row starting the player.
 */
package com.abc.netflixhook.hooks;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static com.abc.netflixhook.hooks.DetailsHookRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.ShowDetailsActivity;
import com.netflix.mediaclient.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowDetailsActivityHookTest {
    private ShowDetailsActivity activity;
    private ViewGroup list;

    private void start(int seasons) throws Exception {
        Intent intent = new Intent().putExtra(ShowDetailsActivity.EXTRA_SEASONS, seasons);
        activity = DetailsHookRun.start(ShowDetailsActivity.class, intent).windowFocusChanged(true).get();
        list = activity.findViewById(android.R.id.list);
    }

    @Test
    public void toolbarActionsAndASingleSeasonAreSetUp() throws Exception {
        start(1);
        DetailsHookRun.assertToolbarSetUp(activity, activity.getNetflixActionBar().getToolbar());
        assertTrue(DetailsHookRun.assertActionRowSetUp(activity.findViewById(R.id.action_anchor)).isFocused());
        // With a single season the selector cannot take focus, while with three seasons UP reaches
        // it, as the next test shows.
        assertFalse(activity.findViewById(R.id.season_selector).isFocusable());
    }

    @Test
    public void episodeRowsComeOutFromUnderTheActionBarAndPlay() throws Exception {
        start(3);
        View spinner = activity.findViewById(R.id.season_selector);
        assertEquals(2, ((LayerDrawable) spinner.getBackground()).getNumberOfLayers());
        View row = list.getChildAt(1);
        // The row takes focus rather than its play button.
        assertFalse(row.findViewById(R.id.episode_row_play_button).isFocusable());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.episode_row_download_button).getVisibility());

        press(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(row.isFocused());
        int[] location = new int[2];
        row.getLocationInWindow(location);
        // The focused row's top in the window equals the toolbar height, so it sits just below the
        // action bar instead of beneath it.
        assertEquals(activity.getNetflixActionBar().getToolbar().getHeight(), location[1]);
        press(activity, KEYCODE_DPAD_UP);
        assertTrue(spinner.isFocused());
        // Focus moving up to the selector brings the list back to its top.
        assertEquals(0, list.getScrollY());
        press(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // Robolectric records the started intent rather than launching the activity, so the check
        // reads the component class from that intent.
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
