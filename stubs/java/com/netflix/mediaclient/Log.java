package com.netflix.mediaclient;

/** Host stand-in (see README): the host's log switch that NetflixAppHook.setDebug sets. */
public class Log {
    static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }
}
