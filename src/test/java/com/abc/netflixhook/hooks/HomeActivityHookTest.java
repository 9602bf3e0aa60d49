package com.abc.netflixhook.hooks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.RippleDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.experience.BrowseExperience;
import com.netflix.mediaclient.ui.home.HomeActivity;
import com.netflix.mediaclient.android.widget.AdvancedImageView;
import com.netflix.mediaclient.ui.lolomo.BaseLoLoMoAdapter;
import com.netflix.mediaclient.ui.lolomo.LoLoMoFrag;
import com.netflix.mediaclient.ui.login.LogoutActivity;
import com.netflix.mediaclient.ui.lomo.LoMoViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** HomeActivityHook's jobs, run through HookApp and ActivityHook.Factory against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class HomeActivityHookTest {
    private HomeActivity home;
    private boolean loadFails;

    @After
    public void tearDown() {
        BrowseExperience.kids = false;
    }

    private void open(String genreId) throws Exception {
        Intent intent = new Intent().putExtra(HomeActivity.EXTRA_GENRE_ID, genreId)
                .putExtra(HomeActivity.EXTRA_LOAD_FAILS, loadFails);
        home = DetailsHookRun.start(HomeActivity.class, intent).windowFocusChanged(true).get();
        idle();
    }

    private static void idle() {
        // also lets the hook's 300 ms key filter pass the next key
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Key down and up through the window callback (the hook's proxy); returns whether down was consumed. */
    private boolean press(int keyCode) {
        boolean consumed = home.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        home.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
        return consumed;
    }

    /** Keys into the focused window: the hook's proxy first, then the platform's focus move. */
    private void move(int... keyCodes) {
        for (int keyCode : keyCodes) {
            DetailsHookRun.press(home, keyCode);
            idle();
        }
    }

    private int focusId() {
        View focus = home.getWindow().getDecorView().findFocus();
        return focus == null ? View.NO_ID : focus.getId();
    }

    private LoLoMoFrag rows() {
        return (LoLoMoFrag) home.getPrimaryFrag();
    }

    @Test
    public void rowsAndBillboardFocus() throws Exception {
        open("lolomo");
        View menuButton = home.getNetflixActionBar().getToolbar().getChildAt(1);
        assertEquals(R.id.billboard_cta1_button, focusId());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(R.id.billboard_add_to_queue, focusId());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(R.id.billboard_cta1_button, focusId());

        // down from the billboard: the continue-watching row (row 1), the item below the button
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(2001, focusId());
        assertEquals(1, rows().getFocusHandler().getRow());
        // right past the first page pages the pager
        for (int i = 1; i < LoLoMoFrag.VIDEOS_PER_PAGE; i++) {
            assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(2004, focusId());
        LoMoViewPager pager = (LoMoViewPager) home.findViewById(2004).getParent().getParent();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, rows().getFocusHandler().getCol());

        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(3000, focusId());
        assertEquals(2, rows().getFocusHandler().getRow());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2004, focusId());
        // up from row 1 goes back to the billboard, up again to the action bar's menu button
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(R.id.billboard_cta1_button, focusId());
        assertEquals(0, rows().getFocusHandler().getRow());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(menuButton.isFocused());
    }

    @Test
    public void genreRowsPage() throws Exception {
        // a genre's rows page: focus moves before the rows are there, and row 0 leads up by column
        open("83");
        ViewGroup toolbar = home.getNetflixActionBar().getToolbar();
        assertEquals(1000, focusId());
        move(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1001, focusId());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(toolbar.getChildAt(1).isFocused());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1001, focusId());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(toolbar.findViewById(R.id.ab_menu_search_item).isFocused());
    }

    @Test
    public void optionMenuAndActionBarKeys() throws Exception {
        open("lolomo");
        ViewGroup toolbar = home.getNetflixActionBar().getToolbar();
        View menuButton = toolbar.getChildAt(1);
        View search = toolbar.findViewById(R.id.ab_menu_search_item);
        // both buttons' ripples got the red focus layer
        int plain = ((RippleDrawable) new ImageButton(home).getBackground()).getNumberOfLayers();
        assertEquals(plain + 1, ((RippleDrawable) menuButton.getBackground()).getNumberOfLayers());
        assertEquals(plain + 1, ((RippleDrawable) search.getBackground()).getNumberOfLayers());
        // up from the billboard to the menu button; up again stays
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(menuButton.isFocused());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(search.isFocused());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(search.isFocused());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(menuButton.isFocused());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(R.id.billboard_cta1_button, focusId());

        // MENU opens the menu with focus on the profiles; MENU again is swallowed
        View menu = home.findViewById(R.id.layout_content);
        View profiles = home.findViewById(R.id.sliding_menu_profiles_group);
        ListView genres = home.findViewById(R.id.sliding_menu_genres_list_view);
        ListView apps = home.findViewById(R.id.sliding_menu_app_list_view);
        assertTrue(press(KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isShown());
        assertTrue(profiles.isFocused());
        assertFalse(home.findViewById(R.id.header_notifications).isShown());
        assertTrue(press(KeyEvent.KEYCODE_MENU));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(menu.isShown());
        assertTrue(profiles.isFocused());

        // profiles -> first genre (position 0 is the list's header) -> ... -> last genre -> apps, and back up
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(genres.hasFocus());
        assertEquals(1, genres.getSelectedItemPosition());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(profiles.isFocused());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        for (int i = 1; i < genres.getCount(); i++) {
            assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        }
        assertTrue(apps.hasFocus());
        assertEquals(0, apps.getSelectedItemPosition());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, apps.getSelectedItemPosition());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(genres.hasFocus());

        // BACK closes the menu (the host's onBackPressed); the activity stays
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());
        assertFalse(home.isFinishing());

        // an app's page is of neither kind the hook wraps; BACK still closes the menu over it
        press(KeyEvent.KEYCODE_MENU);
        for (int i = 0; i < genres.getCount(); i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(home.getPrimaryFrag() instanceof View);
        assertTrue(press(KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isShown());
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());
        assertFalse(home.isFinishing());
    }

    @Test
    public void errorViewRetriesTwiceThenLogsOut() throws Exception {
        // a failed load: CENTER on Retry reloads twice, then logs out
        loadFails = true;
        open("lolomo");
        View retry = home.findViewById(R.id.error_view_retry_button);
        for (int i = 0; i < 3; i++) {
            assertTrue(retry.isShown() && retry.isFocused() && !home.isFinishing());
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals(Math.min(i + 1, 2), rows().getRefreshCount());
        }
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    private void broadcast(String action) {
        home.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void refreshBroadcasts() throws Exception {
        open("lolomo");
        HomeActivity.Browse browse = home.getServiceManager().getBrowse();
        BaseLoLoMoAdapter adapter = rows().getAdapter();
        // IQ refresh with a "My List" row under 2 videos: caches flushed, rows reloaded
        broadcast(ActivityHook.BROWSE_AGENT_IQ_REFRESH);
        assertEquals(1, browse.getFlushCount());
        assertEquals(1, adapter.getRefreshCount());
        broadcast(ActivityHook.BROWSE_AGENT_IQ_REFRESH);
        assertEquals(1, browse.getFlushCount());
        assertEquals(1, adapter.getRefreshCount());

        // CW refresh while a continue-watching item has focus: the reloaded row takes focus at column 0
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        View before = home.findViewById(2002);
        assertTrue(before.isFocused());
        broadcast(ActivityHook.BROWSE_AGENT_CW_REFRESH);
        assertEquals(2000, focusId());
        assertFalse(before.isAttachedToWindow());
        assertEquals(0, rows().getFocusHandler().getCol());

        broadcast(ActivityHook.BROWSE_AGENT_POPULAR_TITLES_REFRESH);
        assertEquals(2000, focusId());
        assertEquals(1, browse.getFlushCount());
        assertEquals(0, browse.getRefreshIqCount());
        assertEquals(0, rows().getRefreshCount());
    }

    @Test
    public void kidsCharacters() throws Exception {
        BrowseExperience.kids = true;
        open("lolomo");
        assertEquals(home.getResources().getIdentifier("selectable_item_foreground_light", "drawable",
                ActivityHook.NETFLIX_PACKAGE_NAME), AdvancedImageView.getDefaultForegroundResId());
        ViewGroup toolbar = home.getNetflixActionBar().getToolbar();
        // the first character has focus and got the selector overlay
        assertEquals(1000, focusId());
        assertEquals(3, ((ViewGroup) home.findViewById(1000)).getChildCount());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(1000, focusId());
        for (int i = 1; i < LoLoMoFrag.CHARACTERS_PER_PAGE; i++) {
            assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(1005, focusId());
        // right from the last slot pages forward to slot 0, left from slot 0 pages back to slot 5
        LoMoViewPager pager = (LoMoViewPager) home.findViewById(1000).getParent().getParent();
        assertTrue(press(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1006, focusId());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1005, focusId());
        // up: slots 4 and 5 go to search, 0 to 3 to the menu; down from the bar returns to the character
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(toolbar.findViewById(R.id.ab_menu_search_item).isFocused());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1005, focusId());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(press(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(1003, focusId());
        assertTrue(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(toolbar.getChildAt(1).isFocused());
    }

    @Test
    public void galleryGenresPage() throws Exception {
        // a genre picked in the menu opens its gallery
        open("lolomo");
        press(KeyEvent.KEYCODE_MENU);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        ViewGroup grid = home.findViewById(android.R.id.list);
        View toolbar = home.getNetflixActionBar().getToolbar();
        // 4 items to a row, 16 px apart
        for (int i = 1; i < grid.getChildCount(); i++) {
            assertEquals((grid.getWidth() - 3 * 16) / 4, grid.getChildAt(i).getWidth());
        }
        // down the rows: a video past the second row hides the action bar; DOWN on the last row is
        // kept, on a middle row it moves on
        move(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(item(grid, 10).isFocused());
        assertFalse(toolbar.isShown());
        move(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(item(grid, 6).isFocused());
        move(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(item(grid, 10).isFocused());
        // a video of the first row scrolls to the top and shows the bar; the row's edges keep LEFT / RIGHT
        move(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(item(grid, 1).isFocused());
        assertTrue(toolbar.isShown());
        assertEquals(0, grid.getScrollY());
        move(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(item(grid, 4).isFocused());
    }

    private static View item(ViewGroup grid, int position) {
        return ((ViewGroup) grid.getChildAt(position)).getChildAt(0);
    }
}
