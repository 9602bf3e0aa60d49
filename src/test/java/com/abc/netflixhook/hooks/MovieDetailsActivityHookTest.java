/*
 * Robolectric test of the hooked movie details screen. It checks the toolbar and action row
 * through the DetailsHookRun helpers, checks the widths given to the similar-title rows, and
 * checks how D-pad keys move focus and reset the list's scroll. assertListSetUp runs again on the
 * list of a newly opened similar title, so the same layout rules must hold for each details
 * fragment view, not only the first.
 */
package com.abc.netflixhook.hooks;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static com.abc.netflixhook.hooks.DetailsHookRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.details.MovieDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityHookTest {

    /** The action row keeps only add-to-queue; similar titles (rows 3 on) fill the width, not the heading. */
    private static void assertListSetUp(MovieDetailsActivity activity, ViewGroup list) throws Exception {
        assertTrue(DetailsHookRun.assertActionRowSetUp(list.findViewById(R.id.video_actions)).isFocusable());

        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.content_padding);
        int columns = MovieDetailsActivity.NUM_COLUMNS;
        // Each similar-title cell gets the screen width less padding on both sides of every
        // column, split by the column count. For example, 1920 px, padding 10 and 3 columns give
        // (1920 - 60) / 3 = 620, and integer division drops any remainder.
        int width = (activity.getResources().getDisplayMetrics().widthPixels - padding * columns * 2) / columns;
        // Row 2 keeps a fixed 100 px width, so the computed width is only checked from row 3 on.
        assertEquals(100, ((ViewGroup) list.getChildAt(2)).getChildAt(0).getLayoutParams().width);
        for (int i = 3; i < list.getChildCount(); i++) {
            assertEquals(width, ((ViewGroup) list.getChildAt(i)).getChildAt(0).getLayoutParams().width);
        }
    }

    @Test
    public void headerAndSimilarTitlesAreSetUpAndFollowTheKeys() throws Exception {
        MovieDetailsActivity activity = DetailsHookRun.start(MovieDetailsActivity.class, null).windowFocusChanged(true).get();
        DetailsHookRun.assertToolbarSetUp(activity, activity.getNetflixActionBar().getToolbar());
        ViewGroup list = activity.findViewById(android.R.id.list);
        assertListSetUp(activity, list);

        // focus on the box art or on add-to-queue brings the scrolled list back to the top
        press(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertTrue(activity.findViewById(R.id.video_details_add_to_queue).isFocused());
        // The scroll is set by hand after focus is already placed, so a scroll of 0 afterwards can
        // only come from the focus change that the next press causes.
        list.scrollTo(0, 300);
        press(activity, KEYCODE_DPAD_UP);
        assertTrue(activity.findViewById(R.id.video_img).isFocused());
        assertEquals(0, list.getScrollY());
        list.scrollTo(0, 300);
        // Moving back down from the box art to add-to-queue must reset the scroll as well, so both
        // directions are covered.
        press(activity, KEYCODE_DPAD_DOWN);
        assertEquals(0, list.getScrollY());

        // a similar title's details come in a new fragment view, with its own list
        press(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        ViewGroup next = activity.findViewById(android.R.id.list);
        // The list is looked up by id again, and the lookup must find the new fragment's list
        // rather than the old one, which is still held in list.
        assertNotSame(list, next);
        assertListSetUp(activity, next);
    }
}
