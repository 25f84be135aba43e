/** Stand-in for the U8 SDK's U8User: hands user calls to the user plug-in named in the manifest (not the real SDK). */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UserAdapter;
import com.u8.sdk.UserExtraData;

public class U8User {

    private static final String TAG = "U8User";
    private static U8User instance;

    private U8UserAdapter plugin;

    public static U8User getInstance() {
        if (instance == null) {
            instance = new U8User();
        }
        return instance;
    }

    /** Builds the class named by the U8_USER_PLUGIN meta-data through its (Activity) constructor. */
    public void init(Activity activity) {
        plugin = (U8UserAdapter) newPlugin(TAG, "U8_USER_PLUGIN", activity);
    }

    /** The plug-in class named by the meta-data key, built with the activity; null when there is none. */
    static Object newPlugin(String tag, String key, Activity activity) {
        String name = U8SDK.getInstance().getSDKParams().getString(key);
        if (name == null) {
            Log.w(tag, "init: no " + key + " meta-data");
            return null;
        }
        try {
            Object plugin = Class.forName(name).getConstructor(Activity.class).newInstance(activity);
            Log.d(tag, "init: plug-in " + name);
            return plugin;
        } catch (Exception e) {
            Log.e(tag, "init: cannot build plug-in " + name, e);
            return null;
        }
    }

    public void login() {
        if (plugin == null) {
            Log.w(TAG, "login: no user plug-in");
            return;
        }
        Log.d(TAG, "login");
        plugin.login();
    }

    public void logout() {
        if (plugin == null) {
            Log.w(TAG, "logout: no user plug-in");
            return;
        }
        Log.d(TAG, "logout");
        plugin.logout();
    }

    public void exit() {
        if (plugin == null) {
            Log.w(TAG, "exit: no user plug-in");
            return;
        }
        Log.d(TAG, "exit");
        plugin.exit();
    }

    public void submitExtraData(UserExtraData extraData) {
        if (plugin == null) {
            Log.w(TAG, "submitExtraData: no user plug-in");
            return;
        }
        Log.d(TAG, "submitExtraData: " + extraData);
        plugin.submitExtraData(extraData);
    }

    public boolean isSupport(String method) {
        boolean supported = plugin != null && plugin.isSupportMethod(method);
        Log.d(TAG, "isSupport: " + method + " -> " + supported);
        return supported;
    }
}
