/*
 * Starts an ACTION_VIEW activity with the APK's file URI and the package-archive MIME type, so the
 * system installer opens it; the new-task flag allows a non-activity context.
 */
package com.belmetra.lib.appupdater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer.
 */
public class AppInstaller {
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
