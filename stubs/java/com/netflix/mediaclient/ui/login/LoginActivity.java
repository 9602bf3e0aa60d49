package com.netflix.mediaclient.ui.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.activity.NetflixActivity;

/** Host stand-in (see README): the login screen, an action bar (up, help) over email, password and buttons. */
public class LoginActivity extends NetflixActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = newContentRoot();

        root.addView(newActionBar(2));

        EditText email = new EditText(this);
        email.setId(R.id.login_email);
        root.addView(email);
        EditText password = new EditText(this);
        password.setId(R.id.login_password);
        root.addView(password);
        // A touch screen's button: not focusable.
        Button login = new Button(this);
        login.setId(R.id.login_action_btn);
        login.setFocusable(false);
        root.addView(login);
        TextView forgot = new TextView(this);
        forgot.setId(R.id.login_action_forgot_pass);
        forgot.setFocusable(true);
        root.addView(forgot);
        setContentView(root);
    }
}
