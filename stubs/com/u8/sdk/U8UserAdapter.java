/** Stand-in for the U8 SDK's base class of user plug-ins: logging no-ops (not the real SDK). */
package com.u8.sdk;

import android.util.Log;

public class U8UserAdapter {

    private static final String TAG = "U8UserAdapter";

    public void login() {
        Log.d(TAG, "login");
    }

    public void logout() {
        Log.d(TAG, "logout");
    }

    public void exit() {
        Log.d(TAG, "exit");
    }

    public boolean isSupportMethod(String method) {
        Log.d(TAG, "isSupportMethod: " + method);
        return false;
    }

    public void submitExtraData(UserExtraData extraData) {
        Log.d(TAG, "submitExtraData: " + extraData);
    }
}
