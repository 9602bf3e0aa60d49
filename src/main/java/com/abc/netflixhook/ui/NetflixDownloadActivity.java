/*
 * Starts the inherited download screen for a given package and target version, and ends the whole
 * process when back is pressed.
 */
package com.abc.netflixhook.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belmetra.lib.appupdater.ui.DefaultDownloadActivity;

public class NetflixDownloadActivity extends DefaultDownloadActivity {
    public static void startActivity(Context context, String pkgName, int newVersion) {
        // A null or empty package name falls back to the caller's own package.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = context.getPackageName();
        }
        Intent intent = new Intent(context, NetflixDownloadActivity.class);
        // NEW_TASK lets this start from a non-activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkgName);
        intent.putExtra(EXTRA_UPDATE_VERSION, newVersion);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Terminates the process rather than just finishing this activity.
        System.exit(0);
    }
}
