/*
 * Scans one file in three steps. scan() connects, the connected callback asks for a scan of the
 * stored path and MIME type, and the completion callback disconnects. Each wrapper is set up for
 * one path.
 */
package com.galrodex.xgame;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the media scanner to scan one file, then disconnects.
 */
public class MediaScannerWrapper implements MediaScannerConnection.MediaScannerConnectionClient
{
    private MediaScannerConnection mConnection;
    private String mPath;
    private String mMimeType;

    public MediaScannerWrapper(Context context, String path, String mimeType)
    {
        mPath = path;
        mMimeType = mimeType;
        mConnection = new MediaScannerConnection(context, this);
    }

    public void scan()
    {
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected()
    {
        mConnection.scanFile(mPath, mMimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        // Disconnects on the first completed scan, whatever path is reported.
        mConnection.disconnect();
    }
}
