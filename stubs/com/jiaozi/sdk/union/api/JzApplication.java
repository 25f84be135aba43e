/** Stand-in for the jiaozi union SDK's Application base class: logs its hooks (not the real SDK). */
package com.jiaozi.sdk.union.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class JzApplication extends Application {

    private static final String TAG = "JzApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(TAG, "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "onTerminate");
    }
}
