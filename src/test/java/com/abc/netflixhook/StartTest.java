/*
 * Starts the hook app over a stub host application under Robolectric, opens the host's home
 * activity twice, and checks that its window callback was replaced by a proxy. It then checks that
 * key handling depends on whether the page is still loading.
 */
package com.abc.netflixhook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.netflix.mediaclient.NetflixApplication;
import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Sends a full key press, then runs pending main-looper tasks so any work the press posted has
     * happened before the test asserts.
     */
    private static void press(Window.Callback callback, int keyCode) {
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static HomeActivity openHome(HookApp app) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_GENRE_ID, "lolomo")).setup().get();
    }

    @Test
    public void hookAppHooksHostActivityAndGatesKeysWhileLoading() throws Exception {
        HookApp app = (HookApp) RuntimeEnvironment.getApplication();
        NetflixApplication.install(app);
        app.onCreate();
        // The test build is not debuggable, so the host's debug flag must stay false.
        assertFalse(com.netflix.mediaclient.Log.isDebug());

        HomeActivity home = openHome(app);
        Window.Callback callback = home.getWindow().getCallback();
        // The hook has wrapped the window callback in a dynamic proxy.
        assertTrue(java.lang.reflect.Proxy.isProxyClass(callback.getClass()));
        // key gate: while the page loads (loading_view shows), only BACK passes (to the host, which finishes)
        assertTrue(home.findViewById(R.id.loading_view).isShown());
        // While loading, MENU is consumed yet the menu layout stays hidden.
        assertTrue(callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(home.findViewById(R.id.layout_content).isShown());
        press(callback, KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());

        // loaded: keys reach the hook: MENU opens the option menu, BACK closes it
        home = openHome(app);
        callback = home.getWindow().getCallback();
        View menu = home.findViewById(R.id.layout_content);
        // Advancing the main looper by 100 ms lets the page finish loading, after which keys reach
        // the hook.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        press(callback, KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isShown());
        press(callback, KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShown());
        // BACK closed the menu instead of finishing the activity.
        assertFalse(home.isFinishing());
    }
}
