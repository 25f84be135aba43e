/** Stand-in for the U8 SDK's U8SDK: holds the activity, builds the plug-ins and relays results (not the real SDK). */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class U8SDK {

    private static final String TAG = "U8SDK";
    private static U8SDK instance;

    private Activity context;
    private SDKParams params = new SDKParams(null);
    private IU8SDKListener listener;
    private ActivityCallbackAdapter callback;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.callback = callback;
    }

    /** Keeps the activity, reads the manifest meta-data and builds the user and pay plug-ins. */
    public void init(Activity activity) {
        Log.d(TAG, "init: " + activity.getClass().getName());
        context = activity;
        Bundle metaData = null;
        try {
            metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init: no application info", e);
        }
        params = new SDKParams(metaData);
        U8User.getInstance().init(activity);
        U8Pay.getInstance().init(activity);
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return params;
    }

    public int getCurrChannel() {
        return params.getInt("U8_CHANNEL");
    }

    /** Runs the task at once on the main thread, otherwise posts it to the main looper. */
    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult: code=" + code + ", msg=" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLogout() {
        Log.d(TAG, "onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * Hands the channel's raw login result on, then stands in for U8's verification server: the
     * channel's {"userId","token"} becomes a UToken for onAuthResult.
     */
    public void onLoginResult(String result) {
        Log.d(TAG, "onLoginResult: " + result);
        if (listener == null) {
            return;
        }
        listener.onLoginResult(result);
        UToken token;
        try {
            JSONObject json = new JSONObject(result);
            String sdkUserId = json.getString("userId");
            // The userID is built here instead of coming from U8's verification server: the hash
            // with its sign bit cleared, so it is never negative; for userId "1", "1".hashCode()
            // is 49, giving userID 49 and username "u8_1".
            token = new UToken(sdkUserId.hashCode() & Integer.MAX_VALUE, sdkUserId,
                    "u8_" + sdkUserId, json.getString("token"));
        } catch (JSONException e) {
            // A result that is not JSON, or that lacks userId or token, still reaches
            // onLoginResult but never onAuthResult.
            Log.e(TAG, "onLoginResult: not verified: " + e.getMessage());
            return;
        }
        Log.d(TAG, "onAuthResult: userID=" + token.getUserID() + ", sdkUserID=" + token.getSdkUserID()
                + ", username=" + token.getUsername());
        listener.onAuthResult(token);
    }

    public void onCreate() {
        Log.d(TAG, "onCreate");
        if (callback != null) {
            callback.onCreate();
        }
    }

    public void onStart() {
        Log.d(TAG, "onStart");
        if (callback != null) {
            callback.onStart();
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        if (callback != null) {
            callback.onResume();
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        if (callback != null) {
            callback.onPause();
        }
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        if (callback != null) {
            callback.onStop();
        }
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
        if (callback != null) {
            callback.onRestart();
        }
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (callback != null) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: " + intent);
        if (callback != null) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionResult: requestCode=" + requestCode + ", permissions="
                + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults));
    }

    public void onAppCreate(Application application) {
        Log.d(TAG, "onAppCreate");
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        Log.d(TAG, "onAppAttachBaseContext");
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onAppConfigurationChanged");
    }

    public void onTerminate() {
        Log.d(TAG, "onTerminate");
    }
}
