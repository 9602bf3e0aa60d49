package com.netflix.mediaclient.ui.experience;

/** Host stand-in (see README): what the host's browse experience is (kids, light theme). */
public class BrowseExperience {
    public static boolean kids;
    public static boolean lightTheme;

    static boolean showKidsExperience() {
        return kids;
    }

    static boolean isLightTheme() {
        return lightTheme;
    }
}
