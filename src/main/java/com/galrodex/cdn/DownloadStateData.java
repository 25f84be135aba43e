package com.galrodex.cdn;

/**
 * A download's state as DownloadManager reports it.
 */
public class DownloadStateData {
    public int status;
    public int reason;
    public int downloadedSize;
    public int totalSize;
    public String localFilePath;
}
