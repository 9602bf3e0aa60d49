package com.netflix.mediaclient.android.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netflix.mediaclient.NetflixApplication;

import java.lang.reflect.Field;

/**
 * Host stand-in (see README): base of the host's activities. They belong to the host
 * application, so its lifecycle callbacks (where HookApp hooks in) see them.
 */
public class NetflixActivity extends Activity {
    public int actionBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Field application = Activity.class.getDeclaredField("mApplication");
            application.setAccessible(true);
            application.set(this, NetflixApplication.get());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate(savedInstanceState);
    }
}
