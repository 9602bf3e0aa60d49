/*
 * Robolectric tests of the hooked player screen under remote-control keys. They cover keeping the
 * screen on, holding back keys until the controls are found, a button that catches focus when the
 * overlay times out, left and right seeking committed by center, BACK during a seek restoring the
 * start, focus moves between the toolbar and the play button, and the episodes dialog. setUp
 * starts the activity through DetailsHookRun and keeps the activity, its primary fragment and the
 * timeline for every test. The fragment's overlayShown, position and getState().interactions are
 * read around key presses to see what each key did.
 */
package com.abc.netflixhook.hooks;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static com.abc.netflixhook.hooks.DetailsHookRun.idle;
import static com.abc.netflixhook.hooks.DetailsHookRun.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.player.EpisodesFrag;
import com.netflix.mediaclient.ui.player.PlayerActivity;
import com.netflix.mediaclient.ui.player.PlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityHookTest {
    /**
     * The controller is kept so a test can drive further lifecycle steps, such as pause, resume
     * and window focus changes, on the same activity.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private PlayerFragment fragment;
    private SeekBar timeline;

    @Before
    public void setUp() throws Exception {
        controller = DetailsHookRun.start(PlayerActivity.class, null);
        activity = controller.get();
        fragment = activity.getPrimaryFrag();
        timeline = activity.findViewById(R.id.timeline);
    }

    /** The host's Activity.onKeyDown starts tracking a BACK press that reaches it. */
    private static boolean backReachesHost(Activity activity) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK);
        activity.getWindow().getCallback().dispatchKeyEvent(back);
        // Activity.onKeyDown calls startTracking for BACK, which sets FLAG_START_TRACKING. If a
        // hook consumes the event first, the flag stays clear, so true means the press went on to
        // the host.
        return (back.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The control overlay times out: the focused play button hides. */
    private Button overlayTimesOut() {
        fragment.hideControlScreenOverlay();
        ViewGroup container = (ViewGroup) view(R.id.primary_fragment);
        // The last child of primary_fragment is taken to be the focus-catching button, and the
        // cast fails if another view is last.
        return (Button) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void keepsScreenOnAndHoldsKeysUntilControlsAreFound() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(view(R.id.player).isFocused());
        assertEquals(View.GONE, view(R.id.zoom).getVisibility());
        assertEquals(View.GONE, view(R.id.skip_back).getVisibility());

        // before the posted lookups run, only BACK passes
        PlayerActivity early = Robolectric.buildActivity(PlayerActivity.class).create().start().resume().get();
        // key reports DPAD_DOWN as taken while the controls are still unknown.
        assertTrue(key(early, KEYCODE_DPAD_DOWN));
        assertTrue(backReachesHost(early));
    }

    @Test
    public void dummyButtonTakesFocusAndCenterShowsOverlay() {
        Button dummy = overlayTimesOut();
        assertTrue(dummy.isFocused());
        // The baseline lets the test require exactly one more overlay showing per center press.
        int shown = fragment.overlayShown;
        key(activity, KEYCODE_DPAD_CENTER);
        assertEquals(shown + 1, fragment.overlayShown);
        assertTrue(view(R.id.player).isFocused());
        // A fresh fixture starts at 0 interactions, so the single center press makes 1.
        assertEquals(1, fragment.getState().interactions);
    }

    @Test
    public void leftRightSeekAndCenterCommits() {
        overlayTimesOut();
        key(activity, KEYCODE_DPAD_RIGHT);
        // The seek mask is the first child of the frame that holds playoutPlay.
        View mask = ((FrameLayout) view(R.id.playoutPlay).getParent()).getChildAt(0);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.GONE, view(R.id.player).getVisibility());
        // While seeking, the bottom panel moves 100 px in and the seek handle moves 100 px up.
        // Both return to 0 once center commits.
        assertEquals(100, ((RelativeLayout.LayoutParams) view(R.id.bottom_panel).getLayoutParams()).leftMargin);
        assertEquals(100, ((RelativeLayout.LayoutParams) view(R.id.extra_seekbar_handler).getLayoutParams()).bottomMargin);
        key(activity, KEYCODE_DPAD_RIGHT);
        key(activity, KEYCODE_DPAD_LEFT);
        key(activity, KEYCODE_DPAD_RIGHT);
        // Counting the RIGHT above, the keys make three rights and one left, a net two steps. From
        // a timeline starting at 0, that is 25000 per step. The position stays -1 until the seek
        // is committed.
        assertEquals(50000, timeline.getProgress());
        assertEquals(-1, fragment.position);

        key(activity, KEYCODE_DPAD_CENTER);
        assertEquals(50000, fragment.position);
        assertEquals(View.INVISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.player).getVisibility());
        assertEquals(0, ((RelativeLayout.LayoutParams) view(R.id.bottom_panel).getLayoutParams()).leftMargin);
        assertEquals(0, ((RelativeLayout.LayoutParams) view(R.id.extra_seekbar_handler).getLayoutParams()).bottomMargin);
    }

    @Test
    public void backWhileSeekingReturnsToStart() {
        // The seek starts from 5000, and one LEFT brings progress down to 0, not below.
        timeline.setProgress(5000);
        overlayTimesOut();
        key(activity, KEYCODE_DPAD_LEFT);
        assertEquals(0, timeline.getProgress());
        // BACK during a seek is consumed. It sets position to the 5000 the seek started from and
        // shows the player again.
        assertFalse(backReachesHost(activity));
        assertEquals(5000, fragment.position);
        assertEquals(View.VISIBLE, view(R.id.player).getVisibility());
        // not seeking: BACK goes on to the host
        assertTrue(backReachesHost(activity));
    }

    @Test
    public void backMenuAndPlayButtonsMoveFocus() {
        ViewGroup toolbar = (ViewGroup) view(R.id.top_panel_toolbar);
        ViewGroup menu = (ViewGroup) toolbar.getChildAt(1);
        View back = toolbar.getChildAt(2);
        View play = view(R.id.player);

        // Trace: UP from play reaches back. RIGHT goes to menu item 0, then item 1, and a further
        // RIGHT stays on item 1. Two LEFTs return to back, and DOWN lands on play. UP, RIGHT, DOWN
        // from menu item 0 also lands on play.
        key(activity, KEYCODE_DPAD_UP);
        assertTrue(back.isFocused());
        key(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(menu.getChildAt(0).isFocused());
        key(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(menu.getChildAt(1).isFocused());
        key(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(menu.getChildAt(1).isFocused());
        key(activity, KEYCODE_DPAD_LEFT);
        key(activity, KEYCODE_DPAD_LEFT);
        assertTrue(back.isFocused());
        key(activity, KEYCODE_DPAD_DOWN);
        assertTrue(play.isFocused());
        key(activity, KEYCODE_DPAD_UP);
        key(activity, KEYCODE_DPAD_RIGHT);
        key(activity, KEYCODE_DPAD_DOWN);
        assertTrue(play.isFocused());

        // BACK on a control stays in the player and brings the overlay back
        int shown = fragment.overlayShown;
        assertFalse(backReachesHost(activity));
        assertEquals(shown + 1, fragment.overlayShown);
        // Ten D-pad keys plus the BACK make 11, so a key counts even when focus cannot move, as
        // with the third RIGHT.
        assertEquals(11, fragment.getState().interactions);
    }

    /** Down and up (a click; a dialog's BACK). */
    private static void press(Window window, int keyCode) {
        // Both halves are sent because a click fires on key-up and a dialog handles BACK on
        // key-up.
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void episodesDialogRowsTakeFocusAndPlayThenFocusReturnsToMenu() {
        // resumed a second time: the focus is moved back once
        controller.pause().resume();
        // idle(0) runs the work already posted without moving the clock forward.
        idle(0);
        key(activity, KEYCODE_DPAD_UP);
        key(activity, KEYCODE_DPAD_RIGHT);
        // By the trace in the menu test, UP then RIGHT puts focus on menu item 0, which is kept
        // here as the button that opens the dialog.
        View episodes = activity.getWindow().getDecorView().findFocus();
        press(activity.getWindow(), KEYCODE_DPAD_CENTER);
        // Robolectric won't move window focus to the dialog
        controller.windowFocusChanged(false);
        View content = fragment.getEpisodesFrag().getView();
        // The hook gives the dialog's season selector a background with two layers.
        assertEquals(2, ((LayerDrawable) content.findViewById(R.id.season_selector).getBackground()).getNumberOfLayers());

        // Time moves on by the fragment's load delay so that the episode rows exist.
        idle(EpisodesFrag.LOAD_MILLIS);
        ViewGroup list = content.findViewById(android.R.id.list);
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        View second = list.getChildAt(1);
        assertTrue(first.isFocused());
        assertTrue(second.isFocusable());
        // The download button is INVISIBLE rather than GONE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.episode_row_download_button).getVisibility());
        Window window = fragment.getEpisodesFrag().getDialog().getWindow();
        press(window, KEYCODE_DPAD_CENTER);
        // Center is sent to the dialog's own window, and it plays the focused first row's episode
        // view.
        assertTrue(((EpisodesFrag.EpisodeView) first.getChildAt(0)).played);

        press(window, KEYCODE_BACK);
        // Window focus is given back by hand after BACK closes the dialog, and idle(100) runs the
        // posted restore that refocuses the button that opened it.
        controller.windowFocusChanged(true);
        idle(100);
        assertTrue(episodes.isFocused());
    }
}
