/*
 * Manages one APK download through the system DownloadManager and later launches the package
 * installer for it. StartDownload enqueues a Wi-Fi-only download into the app's external "prog"
 * directory and stores the download id and source URL in the default SharedPreferences. That lets
 * GetDownloadStateData and InstallApk find the download again after a restart.
 * GetDownloadStateData reports progress as a JSON string, InstallApk opens the installer and then
 * clears the stored id and URL, and Destroy unregisters the completion receiver that StartDownload
 * registers. Init must be called first, since every method uses mContext.
 */
package com.galrodex.xgame;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class DodDownloader {
    public Context mContext;
    String mTitle = null;
    /**
     * Preference keys for the stored download id and source URL; StartDownload writes both and
     * RmvExistDownID removes both together.
     */
    static String mProgDownID = "com.galrodex.xgame.down_prog_id";
    static String mProgDownUri = "com.galrodex.xgame.down_prog_uri";

    public boolean Init(Context context, String title) {
        mContext = context;
        mTitle = title;

        return true;
    }

    private String GetAPkFileName(String downUrl) {
        int index = downUrl.lastIndexOf('/');
        if (index <= 0)
            return null;

        String apkName = downUrl.substring(index+1);
        if(!apkName.endsWith(".apk"))
            return null;

        return apkName;
    }

    /**
     * Turns a paused or failed reason code into a user-facing message; any other status yields an
     * empty string.
     */
    protected String ConvStatusReason(int iStatus, int iReason) {
        String sReason = "";

        switch (iStatus) {
            case DownloadManager.STATUS_PAUSED:
                switch (iReason) {
                    case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                        sReason = "请在WIFI环境下下载更新";
                        break;
                    case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                        sReason = "网络无法连接";
                        break;
                    case DownloadManager.PAUSED_WAITING_TO_RETRY:
                        sReason = "等待重新下载";
                        break;
                    default:
                        sReason = "未知原因";
                }
                break;
            case DownloadManager.STATUS_FAILED:
                switch (iReason) {
                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                        sReason = "网络下载失败，请稍后重试";
                        break;
                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        sReason = "找不到存储卡";
                        break;
                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        sReason = "文件已经下载成功";
                        break;
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    case DownloadManager.ERROR_FILE_ERROR:
                        sReason = "存储空间不够";
                        break;
                    default:
                        sReason = "未知错误";
                }

                break;
        }

        return sReason;
    }

    /**
     * Builds the JSON state for one download id, or returns null when the DownloadManager has no
     * row for it; the cursor is closed in every case.
     */
    private String getBytesAndStatus(DownloadManager downloadManager, long downLoadId) {
        //使用ContentProvider通过downLoadId查询下载的文件信息(大小, 状态等)
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                //下载文件的大小
                int downloadedBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                //下载文件的总大小
                int totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                //下载状态码
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String sReason = "";

                // Only paused and failed rows carry a reason worth reporting, so other statuses
                // keep an empty StatusReason.
                if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED) {
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    sReason = ConvStatusReason(status, reason);
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String sPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri downUri = Uri.parse(sPath);
                    String sPathName = downUri.getPath();
                    // A download that DownloadManager marks successful, but whose file has since
                    // been deleted, is reported with status 0, which matches none of the
                    // DownloadManager status values.
                    if (!IsApkFileValid(sPathName)) {
                        // downloaded file is missing, report an unknown status
                        status = 0;
                    }
                }

                // For example, 1024 of 4096 bytes while paused gives
                // {"DownloadedSize":1024,"TotalSize":4096,"Status":...,"StatusReason":"..."}, with
                // the paused status code and the paused message filled in.
                String sDownInfo = "{\"DownloadedSize\":%d,\"TotalSize\":%d,\"Status\":%d,\"StatusReason\":\"%s\"}";
                //将下载状态封装成JSON串
                sDownInfo = String.format(sDownInfo, downloadedBytes, totalBytes, status, sReason);

                return sDownInfo;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Parses the argument as a Uri, so it accepts a file uri or a plain path; only existence is
     * checked, not the file's contents.
     */
    public boolean IsApkFileValid(String strUri) {
        Uri apkUri = Uri.parse(strUri);
        String filePath = apkUri.getPath();
        File file = new File(filePath);

        return file.exists();
    }

    /**
     * Returns false when there is no stored download, DownloadManager has no local uri for it, or
     * the file is gone; the stored id is kept in those cases.
     */
    public boolean InstallApk() {
        final long downId = GetExistDownID();
        if(downId <= 0)
            return false;

        String sPath = getDownloadPath(mContext, downId);
        Uri apkUri = sPath == null ? null : Uri.parse(sPath);
        if (apkUri == null)
            return false;

        if(!IsApkFileValid(apkUri.getPath()))
            return false;

        // From Android 7 on, the installer is handed the download's content uri, as a file uri
        // can't leave the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            apkUri = ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downId);

        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets the installer start from a non-activity context, and the
        // read grant lets it open the content uri used from Android 7 on.
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(promptInstall);

        // Clearing the stored id and URL means later state queries return null and a second
        // InstallApk call returns false.
        RmvExistDownID();

        return true;
    }

    /**
     * Completion receiver, registered at most once per instance by StartDownload and released by
     * Destroy.
     */
    BroadcastReceiver mReceiver = null;

    public void Destroy() {
        if(mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * A stored URL that differs from the requested one gives null, so callers only see state for
     * their own download; with no stored URL, the check is skipped and the stored id decides.
     */
    public String GetDownloadStateData(String strUri) {
        String sUri = GetExistDownUri();
        if(sUri != null && sUri.compareTo(strUri) != 0)
            return null;

        DownloadManager dlManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        long downId = GetExistDownID();
        if(downId <= 0)
            return null;

        return getBytesAndStatus(dlManager, downId);
    }

    /**
     * commit writes synchronously, so the keys are gone before InstallApk returns.
     */
    private void RmvExistDownID() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        pref.edit().remove(mProgDownID).remove(mProgDownUri).commit();
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW, such as a browser, instead of using
     * DownloadManager.
     */
    public boolean ManualDownload(String strUri) {
        Uri uri = Uri.parse(strUri);

        Intent intent= new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);

        return true;
    }

    public boolean StartDownload(String struri) {
        DownloadManager dlManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dlManager == null) {
            Log.e("galrodex", "getSystemService(DOWNLOAD_SERVICE) failed");
            return false;
        }

        Log.e("galrodex", "downloadUrl:" + struri);

        // The previously tracked download is removed before the new URL is validated, so a call
        // with an invalid URL still drops the old download; with nothing stored, id 0 is passed.
        dlManager.remove(GetExistDownID());

        Uri uri = Uri.parse(struri);
        if (uri == null) {
            Log.e("galrodex", "invalid download uri:" + struri);
            return false;
        }

        String apkName = GetAPkFileName(struri);
        if(apkName == null) {
            Log.e("galrodex", "invalid apk download url: " + struri);
            return false;
        }

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Restricting to Wi-Fi means that on other networks the download stays paused as queued
        // for Wi-Fi, which ConvStatusReason reports.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);

        String type = "application/vnd.android.package-archive";
        request.setMimeType(type);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // The file lands in the app's external files directory under "prog", named after the URL's
        // last path segment.
        request.setDestinationInExternalFilesDir(mContext, "prog", apkName);
        request.setTitle(mTitle);

        long downId = dlManager.enqueue(request);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if(pref == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return false;
        }

        // The id and URL are saved only after enqueue succeeds; if the preferences are
        // unavailable, the download still runs but is not tracked.
        SharedPreferences.Editor prefEdit = pref.edit();
        prefEdit.putLong(mProgDownID, downId);
        prefEdit.putString(mProgDownUri, struri);
        prefEdit.commit();

        // The null check stops a second StartDownload from registering a duplicate receiver.
        if(mReceiver == null) {
            mReceiver = new DodDownCompleteReciver(this);
            mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        return true;
    }

    public String GetExistDownUri() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if(pref == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return null;
        }

        return pref.getString(mProgDownUri, null);
    }

    /**
     * Returns 0 when nothing is stored; callers treat any value of 0 or less as no download.
     */
    public long GetExistDownID() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if(pref == null) {
            Log.e("galrodex", "getDefaultSharedPreferences failed");
            return 0;
        }

        return pref.getLong(mProgDownID,0);
    }

    /**
     * Returns the local uri string of the download's file, or null when no row matches the id.
     */
    private String getDownloadPath(Context context, long downId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
        DownloadManager dlManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dlManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
