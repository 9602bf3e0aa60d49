package com.abc.netflixhook.hooks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.abc.netflixhook.HookApp;
import com.netflix.mediaclient.NetflixApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Runs a host screen as the module does: HookApp joined to the host, hooks from the Factory. */
final class DetailsHookRun {
    private DetailsHookRun() {
    }

    static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) throws Exception {
        HookApp app = (HookApp) RuntimeEnvironment.getApplication();
        NetflixApplication.install(app);
        app.onCreate();
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle(0);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A key press (down only) through the window callback, where the hook's proxy sits. */
    static boolean key(Activity activity, int keyCode) {
        return activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Adds a row to the list as the host's adapter does, then lays the screen out. */
    static <V extends android.view.View> V addRow(ViewGroup list, V row) {
        list.addView(row);
        idle(100);
        return row;
    }
}
