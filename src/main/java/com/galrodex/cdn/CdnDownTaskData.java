package com.galrodex.cdn;

/**
 * One file for CdnDownMgr: where it comes from, where it goes and how big it is when done.
 */
public class CdnDownTaskData {
    public String urlPath;
    public String destDir;
    public int fileSize;
    public boolean isDone = false;

    public CdnDownTaskData(String urlPath, String destDir, int fileSize) {
        this.urlPath = urlPath;
        this.destDir = destDir;
        this.fileSize = fileSize;
    }
}
