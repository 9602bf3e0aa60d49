/*
 * Keeps a download's MD5, total size and written position and persists them as a properties file.
 * The constructor loads the file if it exists. Setters change only memory, and sync rewrites the
 * whole file, so a restart resumes from the last synced position.
 */
package com.belmetra.lib.appupdater.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * What a download has reached (MD5 of the file, its size, the position written), kept in a file
 * so that the download resumes after a restart.
 */
public class DownloadData {
    private static final String TAG = "DownloadData";

    private final File mFile;
    private String mMd5;
    private long mApkSize;
    private int mDownloadPos;

    public DownloadData(File file) {
        mFile = file;
        // Without a file the fields keep their defaults: null MD5, size 0, position 0.
        if (!file.exists()) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
            mMd5 = props.getProperty("md5");
            // Missing keys read as 0; a parse error stops loading at that field, so for instance a
            // bad apkSize leaves size and position both at 0 while the MD5 is already set.
            mApkSize = Long.parseLong(props.getProperty("apkSize", "0"));
            mDownloadPos = Integer.parseInt(props.getProperty("downloadPos", "0"));
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "bad download data " + file, e);
        }
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public long getApkSize() {
        return mApkSize;
    }

    public void setApkSize(long apkSize) {
        mApkSize = apkSize;
    }

    public int getDownloadPos() {
        return mDownloadPos;
    }

    public void setDownloadPos(int downloadPos) {
        mDownloadPos = downloadPos;
    }

    public void sync() {
        Properties props = new Properties();
        // Properties rejects null values, so the MD5 key is written only once one is known.
        if (mMd5 != null) {
            props.setProperty("md5", mMd5);
        }
        props.setProperty("apkSize", String.valueOf(mApkSize));
        props.setProperty("downloadPos", String.valueOf(mDownloadPos));
        // Write failures are only logged; the caller cannot tell whether progress was saved.
        try (OutputStream out = new FileOutputStream(mFile)) {
            props.store(out, null);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + mFile, e);
        }
    }
}
