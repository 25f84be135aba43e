/*
 * Drives the game's update-APK download and its CDN resource queue through Android's
 * DownloadManager under Robolectric. Each test starts the activity and lets the app enqueue
 * requests. It then moves a request along by setting its status and byte count on the shadow, and
 * checks what the app reports: a JSON state string from DodLib or a DownloadStateData from
 * CdnDownMgr. The @Before and @After hooks keep download ids starting at 1 and the CdnDownMgr
 * queue empty for each test.
 */
package com.galrodex.xgame;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import com.galrodex.GameTestBase;
import com.galrodex.cdn.CdnDownMgr;
import com.galrodex.cdn.DownloadStateData;
import com.galrodex.unity.unityplayer.DodUnityPlayerAcitity_2018;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = DownloadTest.ShadowDownloads.class)
public class DownloadTest extends GameTestBase {

    private static final String APK = "http://127.0.0.1/game/update_1.2.apk";
    private static final String CDN = "http://127.0.0.1/cdn/";

    /** Robolectric's DownloadManager, with the reason and byte columns a device's cursor has. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        /**
         * Static because Robolectric creates the shadow itself; a test sets it before the app
         * queries a paused download, and resetSingletons puts it back to 0.
         */
        static int reason;

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    // The column is found by the same getColumnIndex lookup the app makes, so
                    // every read of the reason column answers the static reason set by the test.
                    if (column == getColumnIndex(DownloadManager.COLUMN_REASON)) {
                        return reason;
                    }
                    // Status is read as stored; other int columns go through getLong and are
                    // narrowed, so bytes set with setBytesSoFar(400) reach the app's getInt as
                    // 400.
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    /** Ids from 1 as on a device (row ids); the app reads 0 as "no download". */
    @Before
    public void downloadIdsFromOne() {
        // The counter is static and outlives a test; resetting it to 0 makes the next enqueue
        // return 1, which every request(1) below relies on.
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L);
    }

    @After
    public void resetSingletons() {
        // The next test's CdnDownMgr.Instance() then builds a new manager, so tasks queued here
        // are not still pending there.
        ReflectionHelpers.setStaticField(CdnDownMgr.class, "s_instance", null);
        ShadowDownloads.reason = 0;
    }

    private DodLib dodLib() throws Exception {
        start();
        return ((DodUnityPlayerAcitity_2018) activity).GetDodLib();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        return shadowOf(downloads().getRequest(id));
    }

    @Test
    public void updateDownloadReportedInstalledOnCompleteAndOpenedManually() throws Exception {
        DodLib dod = dodLib();
        assertTrue(dod.StartDownloadProg(APK));
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest req = request(1);
        assertEquals(Uri.parse(APK), req.getUri());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, req.getAllowedNetworkTypes());
        File apk = new File(activity.getExternalFilesDir("prog"), "update_1.2.apk");
        assertEquals(apk.getPath(), req.getDestination().getPath());

        // Status in the JSON is the raw DownloadManager code, here STATUS_RUNNING = 2, alongside
        // the 400 bytes set above.
        req.setStatus(DownloadManager.STATUS_RUNNING);
        req.setBytesSoFar(400);
        JSONObject state = new JSONObject(dod.GetDownloadStateData(APK));
        assertEquals(2, state.getInt("Status"));
        assertEquals(400, state.getInt("DownloadedSize"));
        req.setStatus(DownloadManager.STATUS_PAUSED);
        ShadowDownloads.reason = DownloadManager.PAUSED_QUEUED_FOR_WIFI;
        assertEquals("请在WIFI环境下下载更新", new JSONObject(dod.GetDownloadStateData(APK)).getString("StatusReason"));
        assertNull(dod.GetDownloadStateData("http://127.0.0.1/game/other.apk"));

        Files.write(apk.toPath(), new byte[1000]);
        req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Id 2 was never enqueued by the app, so its completion starts nothing; putExtra below
        // then overwrites the id with 1, the app's own download.
        activity.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 2L));
        idle();
        assertNull("another download's completion", shadowOf(activity).getNextStartedActivity());
        activity.sendBroadcast(complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        idle();
        // The install intent opens the download's content URI with read permission and the APK
        // MIME type, not a file path.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://downloads/all_downloads/1", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once completion is handled the download is no longer tracked: its state is null and
        // InstallApk refuses its file name.
        assertNull(dod.GetDownloadStateData(APK));
        assertFalse(dod.InstallApk("update_1.2.apk"));

        assertTrue(dod.ManualDownload(APK));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(APK, opened.getDataString());
    }

    @Test
    public void nonApkUpdateUrlAndRemovedDownloadRefused() throws Exception {
        DodLib dod = dodLib();
        // A .zip update URL is refused before any request reaches the service.
        assertFalse(dod.StartDownloadProg("http://127.0.0.1/game/update_1.2.zip"));
        assertEquals(0, downloads().getRequestCount());

        assertTrue(dod.StartDownloadProg(APK));
        activity.getSystemService(DownloadManager.class).remove(1);
        assertFalse(dod.InstallApk("update_1.2.apk"));
    }

    @Test
    public void cdnDownloadEnqueuedReportedAndStopped() throws Exception {
        start();
        CdnDownMgr cdn = CdnDownMgr.Instance();
        cdn.EnqueueDownTask(CDN + "a.bin", "cdn", 100);
        cdn.EnqueueDownTask(CDN + "b.bin", "cdn", 200);
        // Only the first pending task is enqueued; the next one waits for it to succeed.
        cdn.StartDonwload("资源下载");
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest req = request(1);
        assertEquals(CDN + "a.bin", req.getUri().toString());
        assertEquals(new File(activity.getExternalFilesDir("cdn"), "a.bin").getPath(), req.getDestination().getPath());

        req.setStatus(DownloadManager.STATUS_RUNNING);
        req.setBytesSoFar(40);
        DownloadStateData state = cdn.GetDownloadState();
        assertEquals(DownloadManager.STATUS_RUNNING, state.status);
        assertEquals(40, state.downloadedSize);
        // totalSize sums the sizes given at enqueue, 100 + 200 = 300, regardless of what has been
        // downloaded so far.
        assertEquals(300, state.totalSize);

        // Stopping removes the request from the service and leaves a STATUS_FAILED state with
        // reason -1.
        cdn.StopDownload();
        assertEquals(0, downloads().getRequestCount());
        state = cdn.GetDownloadState();
        assertEquals(DownloadManager.STATUS_FAILED, state.status);
        assertEquals(-1, state.reason);
    }

    @Test
    public void cdnTaskDoneByFileSizeAndNextStartsWhenCurrentSucceeds() throws Exception {
        start();
        // a.bin already has its declared 100 bytes and counts as done; b.bin has only 150 of 200,
        // so it is deleted and fetched again from the start.
        Files.write(new File(activity.getExternalFilesDir("cdn"), "a.bin").toPath(), new byte[100]);
        File partial = new File(activity.getExternalFilesDir("cdn"), "b.bin");
        Files.write(partial.toPath(), new byte[150]);
        CdnDownMgr cdn = CdnDownMgr.Instance();
        cdn.EnqueueDownTask(CDN + "a.bin", "cdn", 100);
        cdn.EnqueueDownTask(CDN + "b.bin", "cdn", 200);
        cdn.EnqueueDownTask(CDN + "c.bin", "cdn", 300);
        cdn.StartDonwload("资源下载");
        assertEquals(1, downloads().getRequestCount());
        assertEquals(CDN + "b.bin", request(1).getUri().toString());
        assertFalse("a partial file is fetched again", partial.exists());

        // No completion broadcast is sent: the GetDownloadState call sees b.bin succeed and
        // enqueues c.bin as request 2, so downloadedSize is 100 + 200 = 300 and totalSize is 100 +
        // 200 + 300 = 600.
        request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request(1).setBytesSoFar(200);
        DownloadStateData state = cdn.GetDownloadState();
        assertEquals(2, downloads().getRequestCount());
        assertEquals(CDN + "c.bin", request(2).getUri().toString());
        assertEquals(300, state.downloadedSize);
        assertEquals(600, state.totalSize);
    }
}
