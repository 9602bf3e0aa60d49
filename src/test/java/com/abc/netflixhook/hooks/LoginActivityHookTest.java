/*
 * Robolectric tests of how the hooks change the host login screen for key-driven use: which views
 * are hidden, which stay focusable, and which key presses close the screen. Before each test,
 * setUp joins the host application to the process and then runs the module application's onCreate,
 * so every activity built later passes through the hooks. focusAndPress builds a fresh activity on
 * each call, focuses one view and sends one key-down through the window callback, so each check
 * starts from its own screen.
 */
package com.abc.netflixhook.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.abc.netflixhook.HookApp;
import com.netflix.mediaclient.NetflixApplication;
import com.netflix.mediaclient.R;
import com.netflix.mediaclient.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityHookTest {
    @Before
    public void setUp() throws Exception {
        // install must come before any activity is built, because the host activity base sets its
        // application from NetflixApplication.get(), which stays null until install has run.
        HookApp app = (HookApp) RuntimeEnvironment.getApplication();
        NetflixApplication.install(app);
        app.onCreate();
    }

    private LoginActivity focusAndPress(int id, int keyCode) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(a.findViewById(id).requestFocus());
        // Only ACTION_DOWN is sent, so a finish has to come from the key-down itself, not from a
        // full press.
        a.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return a;
    }

    @Test
    public void forgotPasswordAndHelpHiddenLoginButtonFocusable() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.login_action_forgot_pass).getVisibility());
        // Child 1 of the action bar is found by position only, so this check depends on the bar's
        // child order.
        assertEquals(View.GONE, ((ViewGroup) a.findViewById(R.id.action_bar)).getChildAt(1).getVisibility());
        assertTrue(a.findViewById(R.id.login_action_btn).isFocusable());
    }

    @Test
    public void backOnEmailPasswordOrLoginButtonFinishes() {
        assertTrue(focusAndPress(R.id.login_email, KeyEvent.KEYCODE_BACK).isFinishing());
        assertTrue(focusAndPress(R.id.login_password, KeyEvent.KEYCODE_BACK).isFinishing());
        assertTrue(focusAndPress(R.id.login_action_btn, KeyEvent.KEYCODE_BACK).isFinishing());
        // other keys there, or BACK's key down elsewhere, leave the screen up
        assertFalse(focusAndPress(R.id.login_email, KeyEvent.KEYCODE_DPAD_DOWN).isFinishing());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Child 0 of the action bar lies outside the email, password and login button, so it
        // serves as the elsewhere case where a BACK key-down must not finish.
        assertTrue(((ViewGroup) a.findViewById(R.id.action_bar)).getChildAt(0).requestFocus());
        a.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
    }
}
