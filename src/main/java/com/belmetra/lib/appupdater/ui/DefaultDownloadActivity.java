/*
 * Started in a new task with the package name and new version code as extras, and shows that code.
 * It registers a download listener on the updater singleton, which moves the progress bar and
 * shows errors on the button. Its button calls continueUpdate, which lets the updater's paused
 * download go on. Listener callbacks are posted to the UI thread because the updater delivers them
 * from its own thread.
 */
package com.belmetra.lib.appupdater.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belmetra.lib.appupdater.AppDownloader;
import com.belmetra.lib.appupdater.AppUpdater;
import com.belmetra.lib.appupdater.R;

/**
 * Shows the new version; its button lets the waiting updater download, and the progress shows.
 */
public class DefaultDownloadActivity extends AppCompatActivity {
    public static final String EXTRA_PACKAGE_NAME = "download.extra.package_name";
    public static final String EXTRA_UPDATE_VERSION = "download.extra.update_version";

    private ProgressBar mProgress;
    private Button mButton;

    /**
     * An empty or null package name falls back to the caller's own; the new-task flag is needed
     * because the caller may be the application rather than an activity.
     */
    public static void startActivity(Context context, String pkgName, int newVersion) {
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = context.getPackageName();
        }
        Intent intent = new Intent(context, DefaultDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkgName);
        intent.putExtra(EXTRA_UPDATE_VERSION, newVersion);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        TextView version = findViewById(R.id.download_version);
        // A missing extra shows version 0.
        version.setText(getString(R.string.download_new_version,
                getIntent().getIntExtra(EXTRA_UPDATE_VERSION, 0)));
        mProgress = findViewById(R.id.download_progress);
        mButton = findViewById(R.id.download_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before continuing, so a second tap cannot call continueUpdate again; it
                // stays disabled afterwards, and on error the button shows the error text instead.
                mButton.setEnabled(false);
                AppUpdater.getInstance().continueUpdate();
            }
        });
        // Set on the process-wide updater, so it replaces any earlier download listener there.
        AppUpdater.getInstance().setDownloadListener(new AppDownloader.DownloadListener() {
            @Override
            public void onDownloadStart(long totalSize) {
            }

            @Override
            public void onDownloadProgress(final int progress, int speed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadCompleted() {
                // Completion is shown as 100 percent through the same path; UpdaterTest checks
                // that the bar reads 100 after install.
                onDownloadProgress(100, 0);
            }

            @Override
            public void onDownloadError(int errno, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mButton.setText(error);
                    }
                });
            }
        });
    }
}
