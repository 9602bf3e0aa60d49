package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.abc.netflixhook.HookApp;
import com.netflix.mediaclient.NetflixApplication;
import com.netflix.mediaclient.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The start example (see README), not a test: under Robolectric the host stand-in plays the host's
 * part. Its application joins the process beside HookApp, the host's home screen opens, and D-pad
 * keys go through the module's hook, which moves the focus. Prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class StartExample {
    @Test
    public void run() throws Exception {
        HookApp app = (HookApp) RuntimeEnvironment.getApplication();
        NetflixApplication.install(app);
        app.onCreate();
        System.out.println("HookApp started; host application: " + NetflixApplication.get());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_GENRE_ID, "lolomo")).setup().get();
        Window.Callback callback = home.getWindow().getCallback();
        System.out.println("Home screen opened; window callback is the hook's proxy: "
                + java.lang.reflect.Proxy.isProxyClass(callback.getClass()));
        idle();
        System.out.println("focus: " + describe(home.getWindow().getDecorView().findFocus()));
        int[] keys = {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP};
        String[] names = {"DOWN", "RIGHT", "DOWN", "UP"};
        for (int i = 0; i < keys.length; i++) {
            int keyCode = keys[i];
            boolean consumed = callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            idle();
            System.out.println(names[i] + (consumed ? " (handled by the hook)" : "")
                    + " -> focus: " + describe(home.getWindow().getDecorView().findFocus()));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static String describe(View view) {
        if (view == null) {
            return "none";
        }
        int id = view.getId();
        // row items carry ids (row + 1) * 1000 + column; other views resource ids
        String name = (id >>> 24) == 0x7f ? view.getResources().getResourceEntryName(id) : "id " + id;
        return view.getClass().getSimpleName() + " (" + name + ")";
    }
}
