/*
 * Runs the whole update flow on one background thread: read the installed version code, ask the
 * server for a newer one, download and verify the APK, then launch installation. init creates a
 * process-wide singleton and getInstance fetches it; listeners are set before start. The client's
 * OnUpdateListener and OnInstallListener can pause the thread by returning true, continueUpdate
 * resumes it, and hasPendingDownload and hasPendingUpdate tell which pause is active. stop cancels
 * any running download and wakes the thread, so it exits at its next check.
 */
package com.belmetra.lib.appupdater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belmetra.lib.appupdater.ui.DefaultDownloadActivity;
import com.belmetra.lib.appupdater.utils.DownloadData;

import java.io.File;

public class AppUpdater {
    private static final String TAG = "AppUpdater";
    /**
     * volatile so the unlocked checks in init and getInstance see a fully built instance.
     */
    private static volatile AppUpdater sInstance;

    private Context mContext;
    private String mServer, mUUID;
    private String mTargetPackage;
    /**
     * Base name for the temp file, the APK file and the progress file in the caches.
     */
    private String mDownloadFileName = "new_version";

    private OnUpdateListener mOnUpdateListener;
    private AppDownloader.DownloadListener mDownloadListener;
    private OnInstallListener mOnInstallListener;

    private WorkerThread mWorkerThread;

    /**
     * True only while the worker waits before downloading; mPendingUpdate does the same for the
     * wait before installing.
     */
    private volatile boolean mPendingDownload;
    private volatile boolean mPendingUpdate;

    private AppUpdater(Context context, String server, String uuid) {
        mContext = context.getApplicationContext();
        mUUID = uuid;
        mServer = server;
    }

    /**
     * Double-checked creation: later calls return the first instance and ignore their arguments.
     */
    public static AppUpdater init(Context context, String server, String uuid) {
        if (sInstance != null) {
            Log.w(TAG, "AppUpdater already init!");
            return sInstance;
        }
        synchronized (AppUpdater.class) {
            if (sInstance == null) {
                sInstance = new AppUpdater(context, server, uuid);
            }
        }
        return sInstance;
    }

    public static AppUpdater getInstance() {
        if (sInstance == null) {
            // Throws until init has run.
            throw new RuntimeException("AppUpdater MUST init first!");
        }
        return sInstance;
    }

    public AppUpdater setTargetPackage(String pkgName) {
        mTargetPackage = pkgName;
        return this;
    }

    public AppUpdater setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
        return this;
    }

    public AppUpdater setDownloadListener(AppDownloader.DownloadListener listener) {
        mDownloadListener = listener;
        return this;
    }

    public AppUpdater setOnInstallListener(OnInstallListener listener) {
        mOnInstallListener = listener;
        return this;
    }

    public void setDownloadFileName(String fileName) {
        this.mDownloadFileName = fileName;
    }

    /**
     * Starts a new worker only if none is alive, so repeated calls never run two flows at once; a
     * finished thread is replaced and the check runs again.
     */
    public synchronized void start() {
        if (mWorkerThread == null || !mWorkerThread.isAlive()) {
            mWorkerThread = new WorkerThread();
            mWorkerThread.start();
        }
    }

    public synchronized void stop() {
        Log.d(TAG, "Stop update.");
        if (mWorkerThread != null) {
            // With the field null, continueUpdate no longer reaches this thread, and a later start
            // creates a fresh one.
            mWorkerThread.quit();
            mWorkerThread = null;
        }
    }

    public void continueUpdate() {
        Log.d(TAG, "Continue update~~");
        // Does nothing unless the worker is alive; a resume sent while it isn't paused is kept and
        // used by its next pause.
        if (mWorkerThread != null && mWorkerThread.isAlive()) {
            mWorkerThread.resumeRunning();
        }
    }

    public boolean hasPendingDownload() {
        return mPendingDownload;
    }

    public boolean hasPendingUpdate() {
        return mPendingUpdate;
    }

    private class WorkerThread extends Thread {
        /**
         * Read by the worker between steps; quit also wakes a pause so the flag is seen at once.
         */
        private volatile boolean quitFlag = false;
        private boolean resumeFlag = false;
        /**
         * volatile so quit on another thread sees the downloader the worker created.
         */
        private volatile AppDownloader downloader;

        public void quit() {
            quitFlag = true;
            // quit sets quitFlag before reading downloader, and run assigns downloader before
            // reading quitFlag, so at least one side sees the other and the download is cancelled
            // or never started.
            if (downloader != null) {
                downloader.cancel();
            }
            synchronized (this) {
                notifyAll();
            }
        }

        public void resumeRunning() {
            synchronized (this) {
                resumeFlag = true;
                notifyAll();
            }
        }

        private void pauseRunning() {
            synchronized (this) {
                try {
                    // A resume that came before the wait is not lost.
                    while (!resumeFlag && !quitFlag) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Clearing the flag after the wait makes each resume release only one pause.
                resumeFlag = false;
            }
        }

        @Override
        public void run() {
            // -1 when the package is missing, which queryNewVersion treats as no update.
            int current = getCurrentVersion();
            UpdateVersion newVersion = AppVersionChecker.queryNewVersion(mServer, mUUID, current);
            if (quitFlag) {
                return;
            }

            // No update: the listener gets null, and leftover temp and APK files from an earlier
            // run are removed.
            if (newVersion == null) {
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.onNewVersion(null);
                }
                getDownloadTmpFile().delete();
                getNewApkFile().delete();
                return;
            }

            Log.d(TAG, "Got new version " + newVersion.getVersionCode());
            // notify update~~
            boolean pendingDownload = false;
            // true from the listener means waiting for continueUpdate before downloading.
            if (mOnUpdateListener != null && mOnUpdateListener.onNewVersion(newVersion)) {
                Log.d(TAG, "Waiting for download...");
                pendingDownload = true;
            }
            if (pendingDownload) {
                mPendingDownload = true;
                pauseRunning();
                mPendingDownload = false;
            }
            if (quitFlag) {
                return;
            }

            File apkFile = getNewApkFile();
            newVersion.setApkFile(apkFile);
            // A finished APK that still matches the MD5 is reused; a mismatch deletes it and
            // downloads again.
            if (!AppDownloader.verifyFile(apkFile, newVersion.getMd5())) {
                Log.d(TAG, "Start download apk...");
                newVersion.setTmpFile(getDownloadTmpFile());
                newVersion.setDownloadData(getDownloadData());
                downloader = new AppDownloader(newVersion, mDownloadListener);
                // false from download means failure or cancel, and the flow ends without
                // installing.
                if (quitFlag || !downloader.download()) {
                    return;
                }
                // A quit during a successful download still stops before install.
                if (quitFlag) {
                    return;
                }
            } else {
                Log.d(TAG, "Got new apk in storage, skip download");
                // 有可能下载已经完成, 通知客户端下载完成~~
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadCompleted();
                }
            }

            pendingDownload = false;
            // Same pattern before installing: true waits for continueUpdate.
            if (mOnInstallListener != null && mOnInstallListener.onInstall()) {
                Log.d(TAG, "Waiting for installation...");
                pendingDownload = true;
            }

            if (pendingDownload) {
                mPendingUpdate = true;
                pauseRunning();
                mPendingUpdate = false;
            }

            if (quitFlag) {
                return;
            }

            // Readable by every user, not only the owner, because the second argument is false.
            newVersion.getApkFile().setReadable(true, false);

            Log.d(TAG, "Start install...");
            // Installs, then waits; each continueUpdate starts the installer again, and only stop
            // ends the loop.
            while (!quitFlag) {
                AppInstaller.installApk(mContext, newVersion.getApkFile());
                pauseRunning();
            }
        }
    }

    /**
     * Version code of the target package, or of this app when none is set; -1 if it isn't
     * installed.
     */
    private int getCurrentVersion() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mTargetPackage != null ? mTargetPackage : mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private File getDownloadTmpFile() {
        return new File(mContext.getExternalCacheDir(), mDownloadFileName + ".tmp");
    }

    private File getNewApkFile() {
        return new File(mContext.getExternalCacheDir(), mDownloadFileName + "new_version.apk");
    }

    private DownloadData getDownloadData() {
        // Progress data lives in the internal cache, while the temp and APK files live in the
        // external one.
        File dataFile = new File(mContext.getCacheDir(), mDownloadFileName + "_download.dat");
        return new DownloadData(dataFile);
    }

    /**
     * 处理收到新版本时的行为<br>
     * 返回true的话, 等待 continueUpdate 后再开始下载<br>
     */
    public interface OnUpdateListener {
        boolean onNewVersion(UpdateVersion newVersion);
    }

    /**
     * 由客户端决策何时安装app<br>
     * 返回true的话, 等待 continueUpdate 后再开始安装<br>
     */
    public interface OnInstallListener {
        boolean onInstall();
    }

    /**
     * 有新版本则弹框显示更新版本信息的监听器<br>
     * 打开{@link DefaultDownloadActivity}即可
     */
    public static class DefaultUpdateListener implements OnUpdateListener {
        private Context context;

        public DefaultUpdateListener(Context context) {
            this.context = context;
        }

        @Override
        public boolean onNewVersion(UpdateVersion newVersion) {
            if (newVersion != null) {
                // 弹框显示新版本信息, 等待用户同意下载
                DefaultDownloadActivity.startActivity(context, context.getPackageName(), newVersion.getVersionCode());
            }
            return true;
        }
    }
}
