/*
 * Drives BarkerKidsDetailsActivity under Robolectric with the hook module installed and checks how
 * its rows were made ready for D-pad use. It checks which views take focus, which get a state-list
 * foreground or background, and where UP, DOWN, LEFT, RIGHT and CENTER move focus. Each test first
 * calls start with a video type, which fills the controller, activity and list fields that the
 * helpers read. Keys go either through the window callback with key or through the view root with
 * press, both from DetailsHookRun.
 */
package com.abc.netflixhook.hooks;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static com.abc.netflixhook.hooks.DetailsHookRun.idle;
import static com.abc.netflixhook.hooks.DetailsHookRun.key;
import static com.abc.netflixhook.hooks.DetailsHookRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.barker_kids.details.BarkerKidsDetailsActivity;
import com.netflix.mediaclient.ui.barker_kids.details.KidsDetailsViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class BarkerKidsDetailsActivityTest {
    private ActivityController<BarkerKidsDetailsActivity> controller;
    private BarkerKidsDetailsActivity activity;
    private ViewGroup list;

    /**
     * The type is passed by its key under EXTRA_VIDEO_TYPE. After setup the main looper runs 100
     * ms of posted work before the list is looked up.
     */
    private void start(BarkerKidsDetailsActivity.VideoType type) throws Exception {
        Intent intent = new Intent().putExtra(BarkerKidsDetailsActivity.EXTRA_VIDEO_TYPE, type.getKey());
        controller = DetailsHookRun.start(BarkerKidsDetailsActivity.class, intent);
        // the opened screen's window has the focus, as on a device
        controller.windowFocusChanged(true);
        activity = controller.get();
        idle(100);
        list = activity.findViewById(android.R.id.list);
    }

    /** The item view of the list's row at the position (row 0 is the space under the action bar). */
    @SuppressWarnings("unchecked")
    private <V extends View> V item(int position) {
        // Each list row is a ViewGroup wrapping the item, so position 1 is the first content item.
        return (V) ((ViewGroup) list.getChildAt(position)).getChildAt(0);
    }

    private View backButton() {
        // The toolbar's first child is taken as the back button.
        return activity.getNetflixActionBar().getToolbar().getChildAt(0);
    }

    @Test
    public void showRowsAreSetUpAndPlayViewAndBackButtonKeyMoves() throws Exception {
        start(BarkerKidsDetailsActivity.VideoType.SHOW);
        // The list container and the sliding panel handle are kept out of focus, so focus lands in
        // the rows.
        assertFalse(activity.findViewById(R.id.listview_frag_container).isFocusable());
        assertFalse(activity.findViewById(R.id.sliding_panel_pull).isFocusable());
        View show = item(1);
        FrameLayout play = show.findViewById(R.id.pressable_view_group);
        assertTrue(play.isFocused());
        assertTrue(play.getForeground() instanceof StateListDrawable);
        assertFalse(show.findViewById(R.id.video_img).isFocusable());
        assertFalse(show.findViewById(R.id.video_img_2).isFocusable());

        View episode = item(2);
        assertFalse(episode.isFocusable());
        // An episode row takes focus only on its pressable group, which has no foreground; its
        // second child copies the group's state instead.
        assertFalse(episode.findViewById(R.id.episode_row_view_group).isFocusable());
        FrameLayout pressable = episode.findViewById(R.id.pressable_view_group);
        assertTrue(pressable.isFocusable());
        assertNull(pressable.getForeground());
        assertEquals(2, pressable.getChildCount());
        assertTrue(pressable.getChildAt(1).isDuplicateParentStateEnabled());

        key(activity, KEYCODE_DPAD_LEFT);
        key(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(play.isFocused());
        key(activity, KEYCODE_DPAD_UP);
        assertTrue(backButton().isFocused());
        // At the back button, UP, LEFT and RIGHT are consumed and focus stays put.
        for (int code : new int[]{KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT}) {
            assertTrue(key(activity, code));
            assertTrue(backButton().isFocused());
        }
        key(activity, KEYCODE_DPAD_DOWN);
        assertTrue(play.isFocused());
        key(activity, KEYCODE_DPAD_DOWN);
        assertTrue(show.findViewById(R.id.season_selector).isFocused());
    }

    @Test
    public void seasonPopupRowsAreRestyled() throws Exception {
        start(BarkerKidsDetailsActivity.VideoType.SHOW);
        Spinner spinner = activity.findViewById(R.id.season_selector);
        assertTrue(spinner.isFocusable());
        assertTrue(spinner.getForeground() instanceof StateListDrawable);
        // DOWN moves focus from the play view to the season spinner and CENTER opens its popup;
        // 600 ms of looper time lets the popup lay out its three rows.
        key(activity, KEYCODE_DPAD_DOWN);
        press(activity, KEYCODE_DPAD_CENTER);
        idle(600);
        ListView rows = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAt(i).getBackground() instanceof StateListDrawable);
        }
    }

    @Test
    public void characterImageTakesFocusOncePlaysAndShowsTheTop() throws Exception {
        start(BarkerKidsDetailsActivity.VideoType.CHARACTERS);
        // CHARACTERS puts a KidsDetailsViewGroup in the first content row, and its pressable group
        // is not focusable.
        KidsDetailsViewGroup character = item(1);
        assertFalse(character.findViewById(R.id.pressable_view_group).isFocusable());
        ViewGroup images = character.findViewById(R.id.img_group);
        // Of the five children of the image group, the fourth holds focus when the screen opens.
        View image = images.getChildAt(3);
        assertTrue(image.isFocused());
        assertEquals(5, images.getChildCount());
        press(activity, KEYCODE_DPAD_CENTER);
        assertTrue(character.played);

        // back from playing: no second image
        controller.pause().resume();
        assertEquals(5, images.getChildCount());

        // down two videos (the list scrolls, the action bar hides); a video under the bar scrolls
        // to just below it; the image scrolls the list to the top and shows the bar
        press(activity, KEYCODE_DPAD_DOWN);
        press(activity, KEYCODE_DPAD_DOWN);
        press(activity, KEYCODE_DPAD_UP);
        View video = item(2);
        assertTrue(video.isFocused());
        int[] location = new int[2];
        video.getLocationInWindow(location);
        // The top of the focused video sits exactly ACTION_BAR_HEIGHT pixels down the window, just
        // below where the bar sits.
        assertEquals(BarkerKidsDetailsActivity.ACTION_BAR_HEIGHT, location[1]);
        assertFalse(activity.getNetflixActionBar().getToolbar().isShown());
        press(activity, KEYCODE_DPAD_UP);
        assertTrue(image.isFocused());
        // UP onto the image resets the list's scroll to 0 and shows the toolbar again.
        assertEquals(0, list.getScrollY());
        assertTrue(activity.getNetflixActionBar().getToolbar().isShown());
    }
}
