/*
 * Loads a host class once through a given class loader and answers two yes/no questions by
 * invoking its static no-argument methods reflectively. When the class was not found or a call
 * fails, each answer is false.
 */
package com.abc.netflixhook.hooks;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Asks the host, through its class loader, whether the kids experience and the light theme are on.
 */
public class BrowseExperience {
    private static final String HOST_CLASS = "com.netflix.mediaclient.ui.experience.BrowseExperience";

    /**
     * Null until init has run, and also when the class is missing; ask then returns false.
     */
    private static Class<?> sHostClass;

    public static void init(ClassLoader classLoader) {
        try {
            sHostClass = classLoader.loadClass(HOST_CLASS);
        } catch (ClassNotFoundException e) {
            Log.w("BrowseExperience", "host has no " + HOST_CLASS);
            sHostClass = null;
        }
    }

    public static boolean showKidsExperience() {
        return ask("showKidsExperience");
    }

    public static boolean isLightTheme() {
        return ask("isLightTheme");
    }

    private static boolean ask(String methodName) {
        if (sHostClass == null) {
            return false;
        }
        try {
            // The method is looked up on every call and invoked with a null target, so it must be
            // static and take no arguments.
            Method method = sHostClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (Boolean) method.invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.w("BrowseExperience", methodName + " failed", e);
            return false;
        }
    }
}
