/*
 * Robolectric tests of the hooked search screen: focus styling on the action bar and the search
 * view, center on the query field opening the keyboard, and submitted results taking focus and
 * scrolling into view. setUp starts the activity through DetailsHookRun. frameworkView finds views
 * by their id names in the android package, which is how the search view's close button and text
 * field are reached, since they are not in the host's R.
 */
package com.abc.netflixhook.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityHookTest {
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = DetailsHookRun.start(SearchActivity.class, null).get();
    }

    private View frameworkView(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", "android"));
    }

    @Test
    public void actionBarAndSearchViewTakeFocusStyles() {
        ViewGroup actionBar = activity.findViewById(R.id.action_bar);
        // The up button's background is a ripple with exactly one layer, and that layer is a state
        // list.
        RippleDrawable up = (RippleDrawable) actionBar.getChildAt(0).getBackground();
        assertEquals(1, up.getNumberOfLayers());
        assertTrue(up.getDrawable(0) instanceof StateListDrawable);
        assertFalse(actionBar.getChildAt(1).isFocusable());
        assertFalse(activity.findViewById(R.id.action_bar_search_view).isFocusable());
        assertFalse(activity.findViewById(R.id.search_results_scrollview).isFocusable());

        View close = frameworkView("search_close_btn");
        View.OnFocusChangeListener l = close.getOnFocusChangeListener();
        // The listener is called directly instead of moving focus. Unfocused, it leaves a
        // non-state-list background, and focused, it sets a StateListDrawable.
        l.onFocusChange(close, false);
        assertFalse(close.getBackground() instanceof StateListDrawable);
        l.onFocusChange(close, true);
        assertTrue(close.getBackground() instanceof StateListDrawable);
    }

    @Test
    public void centerOnQueryFieldOpensKeyboard() {
        View query = frameworkView("search_src_text");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(query.requestFocus());
        // Idling lets any work posted by the focus change run. The keyboard is then hidden by
        // hand, so the checks below start from a hidden keyboard.
        shadowOf(Looper.getMainLooper()).idle();
        imm.hideSoftInputFromWindow(query.getWindowToken(), 0);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // LEFT is not consumed and opens nothing, while CENTER is consumed and shows the keyboard.
        assertFalse(activity.getWindow().getCallback().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertTrue(activity.getWindow().getCallback().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void submittedQueryResultsTakeFocusAndScrollUpIntoView() {
        assertTrue(frameworkView("search_src_text").requestFocus());
        // Full down and up pairs for A and then ENTER type one letter and submit the query.
        for (int keyCode : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_ENTER}) {
            activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.search_results_grid_view_videos);
        // The first result's text is built from the typed query.
        assertEquals("a 1", ((TextView) grid.getChildAt(0)).getText().toString());
        ScrollView scroll = activity.findViewById(R.id.search_results_scrollview2);
        assertFalse(grid.isFocusable());
        assertFalse(scroll.isFocusable());
        View second = grid.getChildAt(1);
        // Grid items carry a foreground so they show focus themselves while the grid and scroll
        // view stay unfocusable.
        assertNotNull(second.getForeground());

        // the item's top is above the pane and its bottom below, so only the hook brings it in
        scroll.scrollTo(0, second.getTop() + 100);
        assertTrue(second.requestFocus());
        // 500 ms lets the posted scroll run, and it must end with the item's top at the top of the
        // pane.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(second.getTop(), scroll.getScrollY());
    }
}
