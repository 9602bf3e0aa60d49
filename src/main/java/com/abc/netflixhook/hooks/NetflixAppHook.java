/*
 * Finds another Application in the same process and sets a debug flag inside it, both by
 * reflection. getNetflixApp reads the current ActivityThread and its list of all applications
 * once, keeps them in static fields, and walks that list while skipping the caller's own
 * application. The first other application is returned only when CheckSystemIsVS finds at least
 * one path from a fixed list. Otherwise the result is null. setDebug loads a logging class through
 * the given application's class loader and writes its static debug field.
 */
package com.abc.netflixhook.hooks;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class NetflixAppHook {

    /**
     * Filled on the first call and reused by later calls, so the lookup of ActivityThread fields
     * happens only once per process.
     */
    private static Object sActivityThread;
    private static List<Application> sApplications;

    public static Application getNetflixApp(Context context)
            throws ReflectiveOperationException {

        Application curApp = (Application) context.getApplicationContext();

        if(sActivityThread == null){
            Class activityThreadClass = Class.forName("android.app.ActivityThread");

            Field activityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            activityThreadField.setAccessible(true);
            // sCurrentActivityThread is static, so the object passed to get is ignored.
            sActivityThread = activityThreadField.get(activityThreadClass);

            Field applicationsField = activityThreadClass.getDeclaredField("mAllApplications");
            applicationsField.setAccessible(true);
            sApplications = (List<Application>)applicationsField.get(sActivityThread);
        }

        for (Application application : sApplications) {

            Log.i("NetflixAppHook", "getNetflixApp() get an application:");
            Log.i("NetflixAppHook",application.getPackageName());

            // Compared by identity, so only the exact application object of the caller is skipped.
            if (application == curApp)
                continue;

            // The decision is made on the first application that is not the caller's, and no later
            // entry in the list is examined.
            if(CheckSystemIsVS()) {
                return application;
            } else {
                return null;
            }
        }

        Log.i("NetflixAppHook", "getNetflixApp() not get netflix app, error.");
        return null;
    }

    public static void setDebug(Application app, boolean debug)  throws ReflectiveOperationException {
        com.abc.netflixhook.Log.d("NetflixAppHook", "setDebug() debug="+debug);
        // Loading through the target application's class loader gives that application's own copy
        // of the class.
        Class logClass = app.getClassLoader().loadClass("com.netflix.mediaclient.Log");
        Field debugField = logClass.getDeclaredField("debug");
        debugField.setAccessible(true);
        // The field is static, so the receiver argument is ignored and the flag changes for every
        // user of that class in the loader.
        debugField.setBoolean(logClass, debug);
    }

    public static boolean CheckSystemIsVS() {
        boolean bRet = false;

        final String[] vs_filter = new String[]{
                "/sys/devices/aml_pm/led_test",
                "/sys/devices/platform/aml_pm_m8/led_test",
                "/sys/module/gxbb_pm/parameters/wifi_type",
                "/sys/class/ledpwm",
                "/sys/class/ledind",
                "/data/netflix.vs_device",
                "/sys/class/vscustom/name"
        };

        // Stops at the first path that exists; one match is enough to return true.
        for (int i = 0; i < vs_filter.length; i++) {
            if (CheckSystemFileExist(vs_filter[i])) {
                bRet = true;
                break;
            }
        }

        com.abc.netflixhook.Log.d("NetflixAppHook", "CheckSystemIsVS() result="+bRet);

        return bRet;
    }

    public static boolean CheckSystemFileExist(String path){
        boolean bRet = false;
        File file = new File(path);
        if(file.exists()){
            com.abc.netflixhook.Log.d("NetflixAppHook", "CheckSystemFileExist() path is exist, path="+path);
            bRet = true;
        }
        return  bRet;
    }
}
