/*
 * Serves as the application class: its onCreate checks the licence on a background thread and
 * opens the refusal screen unless the state is valid. It then starts the updater, whose
 * new-version listener opens the download screen, and finally reaches the host application and
 * registers lifecycle callbacks on it. The callbacks build one hook per created host activity and
 * keep it in a map keyed by the activity. They forward start, resume, pause and stop to that hook
 * and drop it on destroy. The static instance is set first in onCreate, so getApp returns null
 * only before that point.
 */
package com.abc.netflixhook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.abc.netflixhook.hooks.ActivityHook;
import com.abc.netflixhook.hooks.NetflixAppHook;
import com.abc.netflixhook.ui.InvalidActivity;
import com.abc.netflixhook.ui.NetflixDownloadActivity;
import com.abc.netflixhook.utils.QstarAuth;
import com.belmetra.lib.appupdater.AppUpdater;
import com.belmetra.lib.appupdater.UpdateVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * The module's start: joins the host application in this process, runs the licence check,
 * starts the updater and drives a hook for each host activity.
 */
public class HookApp extends Application {
    private static final String TAG = "HookApp";
    /**
     * Assigned at the start of onCreate; null until then.
     */
    private static HookApp sApp;

    /**
     * Holds one hook for each host activity, from its creation to its destruction; only the
     * lifecycle callbacks read or write it. Activities for which the factory gave no hook are
     * never put in.
     */
    private final Map<Activity, ActivityHook> mHooks = new HashMap<>();

    public static HookApp getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;

        // The licence query runs off the main thread so any network wait does not block start-up;
        // starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state = QstarAuth.getAuthState();
                Log.d(TAG, "auth state=" + state);
                if (state != QstarAuth.STATE_VALID) {
                    Intent intent = new Intent(HookApp.this, InvalidActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }).start();

        // A set system property "appupdater.server" replaces the server from resources;
        // UpdaterTest points it at its local stub this way.
        String server = System.getProperty("appupdater.server", getString(R.string.update_server));
        AppUpdater.init(this, server, getString(R.string.update_uuid))
                .setOnUpdateListener(new AppUpdater.OnUpdateListener() {
                    @Override
                    public boolean onNewVersion(UpdateVersion newVersion) {
                        // A null version opens no screen; true is returned either way.
                        if (newVersion != null) {
                            NetflixDownloadActivity.startActivity(HookApp.this, getPackageName(),
                                    newVersion.getVersionCode());
                        }
                        return true;
                    }
                })
                .start();

        // If the host application is missing or reflection fails, onCreate returns here: the
        // licence check and updater are already running, but no activity is ever hooked.
        Application netflixApp;
        try {
            netflixApp = NetflixAppHook.getNetflixApp(this);
            if (netflixApp == null) {
                Log.d(TAG, "no host application");
                return;
            }
            // The host's debug flag follows whether this package is debuggable; StartTest expects
            // false for its build.
            NetflixAppHook.setDebug(netflixApp,
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w(TAG, "cannot reach the host application", e);
            return;
        }
        // Registered on the host's application, not on this one, so the callbacks see the host's
        // activities.
        netflixApp.registerActivityLifecycleCallbacks(new HookCallbacks());
    }

    private class HookCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The factory may give null for activities it does not handle; those never enter the
            // map, so every later callback finds nothing and does nothing.
            ActivityHook hook = new ActivityHook.Factory(activity).create();
            if (hook != null) {
                mHooks.put(activity, hook);
                hook.onCreate();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityHook hook = mHooks.get(activity);
            if (hook != null) {
                hook.onStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityHook hook = mHooks.get(activity);
            if (hook != null) {
                hook.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ActivityHook hook = mHooks.get(activity);
            if (hook != null) {
                hook.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityHook hook = mHooks.get(activity);
            if (hook != null) {
                hook.onStop();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing rather than reading keeps the map from holding destroyed activities.
            ActivityHook hook = mHooks.remove(activity);
            if (hook != null) {
                hook.onDestroy();
            }
        }
    }
}
