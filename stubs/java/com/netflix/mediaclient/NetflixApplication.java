package com.netflix.mediaclient;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Host stand-in (see README): the host application, put into this process beside the module's
 * HookApp, as the host app's process holds it. It also marks this machine as the device that
 * NetflixAppHook.CheckSystemIsVS() looks for.
 */
public class NetflixApplication extends Application {
    public static final String DEVICE_PATH = "/data/netflix.vs_device";

    private static NetflixApplication sInstance;

    public static NetflixApplication get() {
        return sInstance;
    }

    /** Joins the host application to the process (ActivityThread's applications); returns it. */
    @SuppressWarnings("unchecked")
    public static NetflixApplication install(Context base) throws ReflectiveOperationException, IOException {
        File device = new File(DEVICE_PATH);
        device.getParentFile().mkdirs();
        device.createNewFile();

        NetflixApplication app = new NetflixApplication();
        app.attachBaseContext(base);
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Field current = activityThreadClass.getDeclaredField("sCurrentActivityThread");
        current.setAccessible(true);
        Field all = activityThreadClass.getDeclaredField("mAllApplications");
        all.setAccessible(true);
        Object thread = current.get(null);
        if (thread == null) {
            // as on a device, the process's ActivityThread is in its static field
            thread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            current.set(null, thread);
        }
        List<Application> applications = (List<Application>) all.get(thread);
        applications.removeIf(a -> a instanceof NetflixApplication);
        applications.add(app);
        sInstance = app;
        return app;
    }
}
