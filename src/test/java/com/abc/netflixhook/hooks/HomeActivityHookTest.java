package com.abc.netflixhook.hooks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.abc.netflixhook.HookApp;
import com.netflix.mediaclient.NetflixApplication;
import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.experience.BrowseExperience;
import com.netflix.mediaclient.ui.home.HomeActivity;
import com.netflix.mediaclient.ui.lolomo.LoLoMoFrag;
import com.netflix.mediaclient.ui.lomo.LoMoViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** HomeActivityHook's jobs, run through HookApp and ActivityHook.Factory against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class HomeActivityHookTest {
    private HomeActivity home;

    @After
    public void tearDown() {
        BrowseExperience.kids = false;
    }

    private HomeActivity open(String genreId) throws Exception {
        HookApp app = (HookApp) RuntimeEnvironment.getApplication();
        NetflixApplication.install(app);
        app.onCreate();
        Intent intent = new Intent(app, HomeActivity.class).putExtra(HomeActivity.EXTRA_GENRE_ID, genreId);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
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

        // down from the billboard: the continue-watching row (row 1), column 0
        assertTrue(press(KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(2000, focusId());
        assertEquals(1, rows().getFocusHandler().getRow());
        // right past the first page pages the pager
        for (int i = 0; i < LoLoMoFrag.VIDEOS_PER_PAGE; i++) {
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
}
