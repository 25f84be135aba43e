/*
 * Wraps the system DownloadManager to track a single download at a time. The download id and its
 * source URL are stored in the default SharedPreferences, under the key passed in and that key
 * plus "_url", so the tracked download survives restarts. StartDownload stops any earlier
 * download, deletes an old target file, enqueues the request and then stores the new id. The query
 * methods read the stored id and turn the matching DownloadManager row into a DownloadStateData.
 * An id of 0 means nothing is tracked.
 */
package com.galrodex.cdn;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class Downloader {

    Context mContext;
    String mProgDownIdKey = null;
    String mProgDownUrlKey = null;

    public Downloader(Context context, String progDownIdKey) {
        Init(context, progDownIdKey);
    }

    /**
     * A finished download is left in place so its file survives; any other download is removed,
     * which per DownloadManager cancels it and deletes a partial file.
     */
    private void DoStopDownload(long downId) {
        DownloadStateData stateData = GetDownStateData(downId);
        if (stateData != null && stateData.status == DownloadManager.STATUS_SUCCESSFUL) {
            Log.e("galrodex", "file is downloaded success, dont remove: " + (stateData.localFilePath != null ? stateData.localFilePath : "null"));
            return;
        }

        DownloadManager downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(downId);
    }

    /**
     * Returns null when the query yields no row. The do/while(false) lets break skip the column
     * reads, and finally closes the cursor on every path. DownloadManager reports a total size of
     * -1 until it is known.
     */
    private DownloadStateData GetDownStateData(long downId) {
        DownloadManager downloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);

        Cursor cursor = null;
        DownloadStateData stateData = null;
        boolean doFinal = false;
        try {
            do {
                cursor = downloadManager.query(query);
                if (cursor == null || !cursor.moveToFirst()) {
                    doFinal = true;
                    break;
                }

                stateData = new DownloadStateData();

                int downloadedBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                int err = 0;
                // A reason is read only for failed or paused downloads; otherwise it stays 0.
                if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED) {
                    err = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
                else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Uri fileUri = downloadManager.getUriForDownloadedFile(downId);
                    // A success with no file URI is reported as status 0. That matches no
                    // DownloadManager status, so it counts as neither downloading nor successful.
                    if (fileUri == null) {
                        status = 0;
                    }
                    else {
                        stateData.localFilePath = fileUri.getPath();
                    }

                }

                stateData.downloadedSize = downloadedBytes;
                stateData.totalSize = totalBytes;
                stateData.status = status;
                stateData.reason = err;
            } while(false);

        } finally {
            if (cursor != null)
                cursor.close();
        }

        if (doFinal)
            return null;

        return stateData;
    }

    private void Init(Context context, String progDownIdKey) {
        mContext = context;
        mProgDownIdKey = progDownIdKey;
        mProgDownUrlKey = mProgDownIdKey + "_url";
    }

    /**
     * Paused counts as downloading, so callers do not restart a paused download.
     */
    private boolean IsDownloadingStatus(int status) {
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED
                || status == DownloadManager.STATUS_PENDING) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 0 and "" mark the slot as empty, since GetExistDownId results of 0 or less are treated as no
     * download.
     */
    private void ResetDownId() {
        SetDownId(0, "");
    }

    /**
     * commit writes synchronously, so the id is saved before StartDownload returns.
     */
    private void SetDownId(long downId, String url) {
        if (mProgDownIdKey == null)
            return;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (sharedPref == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(mProgDownIdKey, downId);
        editor.putString(mProgDownUrlKey, url);
        editor.commit();
    }

    /**
     * Returns null when no id is stored or the system no longer has that record.
     */
    public DownloadStateData GetCurrStateData() {
        long downId = GetExistDownId();
        if (downId > 0)
            return GetDownStateData(downId);
        return null;
    }

    public long GetExistDownId() {
        if (mProgDownIdKey == null)
            return 0;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (sharedPref == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return 0;
        }
        return sharedPref.getLong(mProgDownIdKey, 0);
    }

    public String GetExistDownUri() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (sharedPref == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return null;
        }
        return sharedPref.getString(mProgDownUrlKey, null);
    }

    public boolean IsDownloading() {
        DownloadStateData stateData = GetCurrStateData();
        if (stateData != null)
            return IsDownloadingStatus(stateData.status);
        else
            return false;
    }

    /**
     * Returns true only when the stored URL equals destUrl, so a different task's URL leads to a
     * new download.
     */
    public boolean IsDownloading(String destUrl) {
        long downId = GetExistDownId();
        if (downId > 0) {
            DownloadStateData stateData = GetDownStateData(downId);
            if (stateData != null && GetExistDownUri().equals(destUrl)) {
                return IsDownloadingStatus(stateData.status);
            }
        }
        return false;
    }

    /**
     * Steps run in order: drop the previous download, remove any file already at the target,
     * enqueue, then save the id. The saved id is only written after a successful enqueue.
     */
    public boolean StartDownload(String title, String urlPath, String destPath) {
        StopDownload();

        String filePath = CdnDownUtil.GetUrlFileName(urlPath);
        String fullPath = CdnDownUtil.GetCdnDownFullFilePath(mContext, destPath + "/" + filePath);
        if (fullPath == null)
            return false;
        File fileCheck = new File(fullPath);
        if (fileCheck.exists()) {
            fileCheck.delete();
            Log.e("galrodex", "delete last down file: " +fullPath);
        }
        else {
            Log.e("galrodex", "file not downloaded, reload all: " + fullPath);
        }

        Uri uri = Uri.parse(urlPath);
        if (uri == null) {
            Log.e("galrodex", "invalid download uri:" + urlPath);
            return false;
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may run over both Wi-Fi and mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // The target is relative to the external files directory, matching the path
        // CdnDownUtil.GetCdnDownFullFilePath builds for the size check.
        request.setDestinationInExternalFilesDir(mContext, destPath, filePath);
        request.setTitle(title);

        DownloadManager mgr = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long downId = mgr.enqueue(request);
        if (downId <= 0) {
            Log.e("galrodex", "DownloadManager enqueue failed: " + urlPath);
            return false;
        }

        SetDownId(downId, urlPath);

        return true;
    }

    /**
     * The stored id is cleared even when DoStopDownload keeps a finished download.
     */
    public void StopDownload() {
        long downId = GetExistDownId();
        if (downId > 0) {
            DoStopDownload(downId);
            ResetDownId();
        }
    }
}
