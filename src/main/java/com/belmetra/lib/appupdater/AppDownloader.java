/*
 * Downloads an update APK into a temp file with resume, retry and cancel, then checks its MD5 and
 * renames it to the final APK file. download() runs doDownload up to ten times. Each doDownload
 * hands callbacks to MyHttpClient.downloadFile and then blocks on mLock until a success or failure
 * callback clears isDownloading. Progress is saved to DownloadData every megabyte and mStartPos
 * follows it, so a retry, or a later downloader built on the same files, resumes from the last
 * saved point.
 */
package com.belmetra.lib.appupdater;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.belmetra.lib.appupdater.utils.DownloadData;
import com.belmetra.lib.appupdater.utils.Md5;
import com.belmetra.lib.appupdater.utils.MyHttpClient;

import java.io.File;
import java.io.IOException;

public class AppDownloader {
    private static final String TAG = "AppDownloader";

    /**
     * Set before each attempt and cleared under mLock by onSuccess or onFailed; doDownload waits
     * while it is true.
     */
    private boolean isDownloading;
    /**
     * Set only by onSuccess; download() clears it before the retry loop.
     */
    private boolean isSuccess;
    /**
     * Reset on each attempt so that attempt's first onProgress reports the total size and restarts
     * syncPos.
     */
    private boolean isStarted;
    /**
     * volatile because cancel() writes it from outside the downloading thread, while the retry
     * loop and onProgress read it.
     */
    private volatile boolean isCancelled;

    private Object mLock = new Object();

    private DownloadListener mDownloadListener;
    private UpdateVersion mUpdateVersion;
    /**
     * Position the next attempt starts from; the constructor loads it from saved data and each
     * sync advances it.
     */
    private int mStartPos;
    /**
     * Last reported percent, sent again with speed 0 when an attempt fails.
     */
    private int mDownloadProgress;

    private int mTryCount;
    private static final int TRY_COUNT = 10;

    /**
     * 1 MiB: progress is saved each time it moves this far past the last saved position.
     */
    private static final int SYNC_SIZE = 1024 * 1024;

    public AppDownloader(UpdateVersion version, DownloadListener listener) {
        mUpdateVersion = version;
        mDownloadListener = listener;

        File tmpFile = version.getTmpFile();
        DownloadData downloadData = version.getDownloadData();
        // Resumes only if the temp file exists, the saved MD5 equals the wanted one and the file
        // length equals the saved size; otherwise it starts at 0 and stores the new MD5, so later
        // progress belongs to this version.
        if (tmpFile.exists() && version.getMd5().equals(downloadData.getMd5())
                && tmpFile.length() == downloadData.getApkSize()) {
            mStartPos = downloadData.getDownloadPos();
        } else {
            downloadData.setMd5(version.getMd5());
        }
    }

    /** Stops the download at its next block; download() then returns false. */
    public void cancel() {
        isCancelled = true;
    }

    public boolean download() {
        isSuccess = false;
        mTryCount = 0;
        // mTryCount++ < 10 allows at most ten attempts; a cancel is checked here before each
        // attempt and in onProgress during one.
        while (!isCancelled && mTryCount++ < TRY_COUNT) {
            doDownload();
            if (isSuccess) {
                break;
            }

            try {
                // Two-second pause between attempts; it also runs after the last failed one.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (!isSuccess) {
            // No error is reported when the failure came from cancel().
            if (mDownloadListener != null && !isCancelled) {
                mDownloadListener.onDownloadError(DownloadListener.ERR_NETWORK, "download failed");

            }
            return false;
        }

        // On a mismatch verifyFile deletes the temp file, so the next downloader starts from 0.
        if (!verifyFile(mUpdateVersion.getTmpFile(), mUpdateVersion.getMd5())) {
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadError(DownloadListener.ERR_VERIFY, "md5 not match");
            }
            return false;
        }

        mUpdateVersion.getTmpFile().renameTo(mUpdateVersion.getApkFile());

        if (mDownloadListener != null) {
            mDownloadListener.onDownloadCompleted();
        }

        return true;
    }

    /**
     * True only if the file exists and its MD5 matches, ignoring case; a mismatch or read error
     * deletes the file, and a missing file just gives false.
     */
    public static boolean verifyFile(File file, String md5) {
        if (file.exists()) {
            String newMd5 = null;
            try {
                newMd5 = Md5.fileMD5(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "expect md5: " + md5);
            Log.d(TAG, "actual md5: " + newMd5);
            if (TextUtils.isEmpty(newMd5) || !newMd5.equalsIgnoreCase(md5)) {
                // md5 not match, delete the file~
                Log.d(TAG, "md5 not match!");
                file.delete();
            } else {
                return true;
            }
        }
        return false;
    }

    private void doDownload() {
        isDownloading = true;
        isStarted = false;
        Log.d(TAG, "doDownload... start at: " + mStartPos);
        MyHttpClient.downloadFile(mUpdateVersion.getUrl(), mStartPos, mUpdateVersion.getTmpFile().getAbsolutePath(), new MyHttpClient.DownloadListener() {

            // The same DownloadData object the version holds, shared by this attempt's callbacks.
            private DownloadData downloadData = mUpdateVersion.getDownloadData();
            private int syncPos;

            private int lastPos;
            private long lastTime;
            private int speed;

            @Override
            public void onSuccess() {
                Log.i(TAG, "download success");
                isSuccess = true;
                synchronized (mLock) {
                    isDownloading = false;
                    mLock.notifyAll();
                }
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "download failed");
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadProgress(mDownloadProgress, 0);
                }
                synchronized (mLock) {
                    isDownloading = false;
                    mLock.notifyAll();
                }
            }

            @Override
            public boolean onProgress(int progress, int max) {
                // 100L keeps the product in long: 30,000,000 × 100 = 3,000,000,000 would overflow
                // an int.
                long percent = 100L * progress / max;
                Log.d(TAG, "download progress " + progress + "/" + max + " " + percent + "%");
                // On an attempt's first callback: report the total, restart the sync counter at
                // the resume point, and record the size the constructor checks next time.
                if (!isStarted) {
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadStart(max);
                    }
                    isStarted = true;
                    syncPos = mStartPos;

                    downloadData.setApkSize(max);
                }
                if (mDownloadListener != null) {
                    long cur = SystemClock.uptimeMillis();
                    if (cur - lastTime > 1000) {
                        // Progress units per millisecond over the last second or more, with the
                        // previous speed repeated between samples; lastTime starts at 0, so the
                        // first sample spans the uptime since boot.
                        speed = (int) ((progress - lastPos) / (cur - lastTime));
                        lastTime = cur;
                        lastPos = progress;
                    }

                    mDownloadProgress = (int) percent;
                    mDownloadListener.onDownloadProgress(mDownloadProgress, speed);
                }

                // Example: with syncPos 0 and progress reaching 1,048,576, the position is saved
                // and mStartPos moves there, so a failed attempt retries from that point.
                if (progress - syncPos >= SYNC_SIZE) {
                    syncPos = progress;
                    downloadData.setDownloadPos(progress);
                    downloadData.sync();
                    mStartPos = syncPos;
                }
                return isCancelled;
            }
        });

        // Blocks until onSuccess or onFailed clears isDownloading; the flag is set before
        // downloadFile, so a callback that arrives early still ends the wait.
        synchronized (mLock) {
            while (isDownloading) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * errno values for onDownloadError: ERR_NETWORK after every attempt fails and ERR_VERIFY on an
     * MD5 mismatch; ERR_UNKNOWN isn't sent here.
     */
    public interface DownloadListener {
        int ERR_UNKNOWN = -100;
        int ERR_NETWORK = -101;
        int ERR_VERIFY = -102;

        void onDownloadStart(long totalSize);

        void onDownloadProgress(int progress, int speed);

        void onDownloadCompleted();

        void onDownloadError(int errno, String error);
    }
}
