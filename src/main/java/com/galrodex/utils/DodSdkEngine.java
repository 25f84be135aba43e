package com.galrodex.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the platform's API work. start() runs it once; until then
 * getDodApiHandler() is null, which PlatformInterface.checkInit reads as "init has not run".
 */
public class DodSdkEngine {

    private static DodSdkEngine sInstance = null;
    private static Handler sApiHandler = null;

    public static DodSdkEngine getInstance() {
        if (sInstance == null) {
            sInstance = new DodSdkEngine();
        }
        return sInstance;
    }

    public synchronized void start() {
        if (sApiHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("DodSdkEngine");
        thread.start();
        sApiHandler = new Handler(thread.getLooper());
    }

    public static Handler getDodApiHandler() {
        return sApiHandler;
    }

    public static void post(Runnable task) {
        sApiHandler.post(task);
    }
}
