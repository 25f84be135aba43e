/*
 * Application class that only defers creation to JzApplication's onCreate.
 */
package com.u8.sdk;

import com.jiaozi.sdk.union.api.JzApplication;

public class GuangHuiApplication extends JzApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
