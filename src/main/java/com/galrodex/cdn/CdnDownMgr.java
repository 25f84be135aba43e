/*
 * Keeps an ordered list of download tasks and runs them one at a time through a single Downloader,
 * moving to the next task when the current one finishes. A task counts as done once a file of
 * exactly its expected size sits at its target path under the external files directory.
 * StartDonwload starts the first unfinished task. GetDownloadState is polled for overall progress;
 * when it sees the active download succeed, it marks that task done, starts the next one and
 * recomputes. OnCreate must run before any other method, since it sets the context and the
 * downloader they use.
 */
package com.galrodex.cdn;

import android.app.DownloadManager;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CdnDownMgr {

    /**
     * Created lazily by Instance without synchronization, so all callers share one task list.
     */
    static private CdnDownMgr s_instance = null;
    private String mTitle = null;
    private List<CdnDownTaskData> mTaskList = new ArrayList<>();
    private Context mContext;
    private Downloader mDownloader;

    /**
     * Once isDone is true it is cached and the file is not checked again. The path is built the
     * same way Downloader.StartDownload builds its target, so a 1000-byte task whose file holds
     * 999 bytes stays unfinished.
     */
    private boolean CheckTaskDone(CdnDownTaskData taskData) {
        if (taskData.isDone) {
            return true;
        }
        String urlFileName = CdnDownUtil.GetUrlFileName(taskData.urlPath);
        String filePath = CdnDownUtil.GetCdnDownFullFilePath(mContext, taskData.destDir + "/" + urlFileName);
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            taskData.isDone = file.length() == taskData.fileSize ? true : false;
            return taskData.isDone;
        }
        else
            return false;
    }

    /**
     * Starts the first unfinished task in list order, unless the downloader already reports that
     * URL as in progress; the break ensures later tasks wait.
     */
    private void CheckNextDownTask() {
        for (int i = 0; i < mTaskList.size(); ++i) {
            CdnDownTaskData taskData = mTaskList.get(i);
            boolean isTaskDone = CheckTaskDone(taskData);
            if (isTaskDone)
                continue;

            if (!mDownloader.IsDownloading(taskData.urlPath))
                mDownloader.StartDownload(mTitle, taskData.urlPath, taskData.destDir);
            break;
        }
    }

    static public CdnDownMgr Instance()
    {
        if (s_instance == null)
            s_instance = new CdnDownMgr();
        return s_instance;
    }

    public void OnCreate(Context context) {
        mContext = context.getApplicationContext();
        mDownloader = new Downloader(context, "com.dod.cdn.down");
    }

    public void EnqueueDownTask(String urlPath, String destDir, int fileSize) {
        mTaskList.add(new CdnDownTaskData(urlPath, destDir, fileSize));
    }

    /**
     * Example: tasks of 100 and 200 bytes, the first done and the second running with 50 bytes
     * received, give totalSize 300, downloadedSize 150 and status RUNNING.
     */
    public DownloadStateData GetDownloadState() {
        DownloadStateData dataRet = new DownloadStateData();
        int totalSize = 0;
        for (int i = 0; i < mTaskList.size(); ++i) {
            totalSize += mTaskList.get(i).fileSize;
        }
        
        // Stays SUCCESSFUL only when every task is already marked done.
        dataRet.status = DownloadManager.STATUS_SUCCESSFUL;
        int downloadedSize = 0;
        for (int i = 0; i < mTaskList.size(); ++i) {
            CdnDownTaskData taskData = mTaskList.get(i);
            if (taskData.isDone) {
                downloadedSize += taskData.fileSize;
                continue;
            }
            // The downloader tracks one download, so its state is credited to the first unfinished
            // task without comparing URLs.
            DownloadStateData stateData = mDownloader.GetCurrStateData();
            if (stateData == null) {
                dataRet.status = DownloadManager.STATUS_FAILED;
                dataRet.reason = -1;
                break;
            }

            dataRet.status = stateData.status;
            dataRet.reason = stateData.reason;
            downloadedSize += stateData.downloadedSize;

            // Each recursive call marks one more task done, so the depth is bounded by the number
            // of tasks.
            if (dataRet.status == DownloadManager.STATUS_SUCCESSFUL) {
                taskData.isDone = true;
                CheckNextDownTask();
                return GetDownloadState();
            }
            break;
        }

        dataRet.totalSize = totalSize;
        dataRet.downloadedSize = downloadedSize;

        return dataRet;
    }

    /**
     * The title is kept so that tasks started later by CheckNextDownTask reuse it.
     */
    public void StartDonwload(String title) {
        mTitle = title;
        for (int i = 0; i < mTaskList.size(); i++ ) {
            CdnDownTaskData taskData = mTaskList.get(i);
            boolean isTaskDone = CheckTaskDone(taskData);
            if (isTaskDone)
                continue;

            if (!mDownloader.IsDownloading(taskData.urlPath))
                mDownloader.StartDownload(mTitle, taskData.urlPath, taskData.destDir);

            break;
        }
    }

    /**
     * Only removes a download that is pending, running or paused.
     */
    public void StopDownload() {
        if (mDownloader.IsDownloading())
            mDownloader.StopDownload();
    }

}
