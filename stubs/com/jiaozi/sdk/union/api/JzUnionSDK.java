/** Stand-in for the jiaozi union SDK's JzUnionSDK: local sign-in, no billing, exit dialog (not the real SDK). */
package com.jiaozi.sdk.union.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class JzUnionSDK {

    private static final String TAG = "JzUnionSDK";
    private static final String PREFS = "jz_union";
    private static final String PREF_USER_ID = "user_id";

    private static Bundle user;
    private static OnLogoutListener logoutListener;
    private static OnTrumpetSwitchListener trumpetSwitchListener;

    public static void agreePrivacy() {
        Log.d(TAG, "agreePrivacy");
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    /**
     * Signs in when the network is connected: the user id is made once per install and kept in
     * the "jz_union" preferences, the token is new for each login.
     */
    public static void login(Activity activity, OnLoginListener listener) {
        Log.d(TAG, "login");
        if (!isConnected(activity)) {
            Log.d(TAG, "login failed: network unavailable");
            listener.onLoginFailed("network unavailable");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(PREF_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_USER_ID, userId).apply();
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_user_id", userId);
        bundle.putString("key_token", UUID.randomUUID().toString());
        user = bundle;
        Log.d(TAG, "login success: userId=" + userId);
        listener.onLoginSuccess(new Bundle(bundle));
    }

    /** Logs the order and answers unpaid: there is no billing behind this stand-in. */
    public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        Log.d(TAG, "pay: " + payInfo);
        Log.d(TAG, "pay failed: billing unavailable");
        listener.onPayFailed("billing unavailable");
    }

    public static void setOnSdkLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    /** Forgets the signed-in user and hands its bundle (empty when none) to the logout listener. */
    public static void logout(Activity activity) {
        Bundle bundle = user == null ? new Bundle() : user;
        user = null;
        Log.d(TAG, "logout: userId=" + bundle.getString("key_user_id"));
        if (logoutListener != null) {
            logoutListener.onLogout(bundle);
        }
    }

    /**
     * Shows the exit confirmation on the activity's UI thread, whatever thread calls; "确定" calls
     * onSdkExit, "取消" only closes the dialog.
     */
    public static void exitSdk(final Activity activity, Bundle extras, final OnExitListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExitDialog(activity, listener);
            }
        });
    }

    private static void showExitDialog(Activity activity, final OnExitListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "exitSdk: confirmed");
                        listener.onSdkExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "exitSdk: cancelled");
                        dialog.dismiss();
                    }
                })
                .show();
        Log.d(TAG, "exitSdk: dialog shown");
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        Log.d(TAG, "reportRoleInfo: " + roleInfo);
    }

    public static void setOnTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        trumpetSwitchListener = listener;
    }

    private static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
