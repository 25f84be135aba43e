/*
 * Application class that passes the app's create, attach, configuration and terminate events to
 * U8SDK after JzApplication has handled them.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.jiaozi.sdk.union.api.JzApplication;

public class U8Application extends JzApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        U8SDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The log is set up before U8SDK receives the base context, and in onTerminate it is
        // destroyed only after U8SDK has terminated.
        com.u8.sdk.log.Log.init(base);
        U8SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        U8SDK.getInstance().onTerminate();
        com.u8.sdk.log.Log.destory();
    }
}
