/*
 * Holds an offered version: its code and message are fixed at construction, while the download
 * URL, the expected MD5, the final and temporary files and the saved download progress are filled
 * in later through setters. UpdaterTest builds one this way and hands it to the downloader, then
 * checks the MD5 of the final file.
 */
package com.belmetra.lib.appupdater;

import com.belmetra.lib.appupdater.utils.DownloadData;

import java.io.File;

/**
 * A newer version offered by the update server, and where its download goes.
 */
public class UpdateVersion {
    private final int mVersionCode;
    private final String mMessage;
    private String mUrl;
    private String mMd5;
    /**
     * Where the finished APK ends up; the install intent points at this file.
     */
    private File mApkFile;
    private File mTmpFile;
    /**
     * Persisted progress, so a cut download can resume from the saved position.
     */
    private DownloadData mDownloadData;

    public UpdateVersion(int code, String message) {
        mVersionCode = code;
        mMessage = message;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public File getApkFile() {
        return mApkFile;
    }

    public void setApkFile(File apkFile) {
        mApkFile = apkFile;
    }

    public File getTmpFile() {
        return mTmpFile;
    }

    public void setTmpFile(File tmpFile) {
        mTmpFile = tmpFile;
    }

    public DownloadData getDownloadData() {
        return mDownloadData;
    }

    public void setDownloadData(DownloadData downloadData) {
        mDownloadData = downloadData;
    }
}
