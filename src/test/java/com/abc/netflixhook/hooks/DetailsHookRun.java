package com.abc.netflixhook.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;

import com.abc.netflixhook.HookApp;
import com.netflix.mediaclient.NetflixApplication;
import com.netflix.mediaclient.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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

    /** Key presses (down, up) into the focused window: the hook's proxy first, then focus moves. */
    static void press(Activity activity, int... keyCodes) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        for (int keyCode : keyCodes) {
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            idle(0);
        }
    }

    /**
     * The details toolbar: the AppCompat up button present at resume (after the action bar's own
     * three children) and the search item of the menu loaded later get a focus layer on their
     * ripple; the share item is hidden.
     */
    static void assertToolbarSetUp(Activity activity, ViewGroup toolbar) {
        View up = toolbar.getChildAt(3);
        assertTrue(((RippleDrawable) up.getBackground()).getDrawable(0) instanceof StateListDrawable);
        View share = toolbar.findViewById(R.id.social_share_sheet_item);
        assertEquals(View.GONE, share.getVisibility());
        View search = ((ViewGroup) share.getParent()).getChildAt(1);
        assertEquals(1, ((RippleDrawable) search.getBackground()).getNumberOfLayers());
        assertFalse(activity.findViewById(R.id.sliding_panel_pull).isFocusable());
    }

    /** The details action row keeps only add-to-queue, red when focused; returns add-to-queue. */
    static View assertActionRowSetUp(ViewGroup actions) throws ReflectiveOperationException {
        View addToQueue = actions.getChildAt(0);
        assertEquals(0xFFE50914, rippleColor(addToQueue, android.R.attr.state_focused));
        assertEquals(View.INVISIBLE, actions.getChildAt(1).getVisibility());
        assertEquals(View.GONE, actions.getChildAt(2).getVisibility());
        return addToQueue;
    }

    /** The ripple colour a view's RippleDrawable background has in the given state. */
    static int rippleColor(View view, int state) throws ReflectiveOperationException {
        Field stateField = RippleDrawable.class.getDeclaredField("mState");
        stateField.setAccessible(true);
        Object rippleState = stateField.get(view.getBackground());
        Field colorField = rippleState.getClass().getDeclaredField("mColor");
        colorField.setAccessible(true);
        return ((ColorStateList) colorField.get(rippleState)).getColorForState(new int[]{state}, 0);
    }
}
