package com.galrodex.xgame;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the install when the downloader's own update download completes; other downloads are
 * ignored.
 */
public class DodDownCompleteReciver extends BroadcastReceiver
{
    private DodDownloader mDownloader;

    public DodDownCompleteReciver(DodDownloader downloader)
    {
        mDownloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downId == mDownloader.GetExistDownID())
        {
            mDownloader.InstallApk();
        }
    }
}
