package com.netflix.mediaclient.ui.login;

import com.netflix.mediaclient.android.activity.NetflixActivity;

/** Host stand-in (see README): the host's logout screen, started by name after retries fail. */
public class LogoutActivity extends NetflixActivity {
}
