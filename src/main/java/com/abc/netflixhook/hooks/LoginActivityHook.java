/*
 * Changes the login screen for key navigation on each resume. It hides the forgot-password link
 * and the action bar's second child, and makes BACK close the activity from the email, password
 * and login button views.
 */
package com.abc.netflixhook.hooks;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.abc.netflixhook.Log;

public class LoginActivityHook extends ActivityHook {

    public LoginActivityHook(Activity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        View loginActionForgotPass = this.findViewById("login_action_forgot_pass") ;

        loginActionForgotPass.setVisibility(View.GONE);

        ViewGroup actionBar = this.findViewById("action_bar");
        actionBar.getChildAt(1).setVisibility(View.GONE);

        // One listener is shared by all three views. It logs each key through the module's Log
        // class and finishes the activity on BACK key-down, but it returns false, so each view
        // still handles every key itself.
        View.OnKeyListener onKeyListener = (v, keyCode, event) -> {
            Log.d("LoginActivityHook", "onKey() View=" +  v);
            Log.d("LoginActivityHook", "onKey() KeyCode=" +  keyCode );
            Log.d("LoginActivityHook", "onKey() KeyEvent=" +  event);

            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    this.getActivity().finish();
                }
            }

            return false;
        };

        findViewById("login_email").setOnKeyListener(onKeyListener);
        findViewById("login_password").setOnKeyListener(onKeyListener);

        View loginActionBtn = this.findViewById("login_action_btn");
        loginActionBtn.setOnKeyListener(onKeyListener);
        // Made focusable so the D-pad can reach the login button after the password field.
        loginActionBtn.setFocusable(true);
    }
}
