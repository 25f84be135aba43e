/**
 * Stand-in for the yyjia SDK's SdkManager: sign-in and billing for the yuedongcm channel
 * (not the real SDK). Works offline, logs every call under "SdkManager", never answers paid.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final String PREFS = "yyjia_sdk";
    private static final String NO_NETWORK = "no network";
    private static SdkManager instance;

    private InitListener initListener;
    private LoginListener loginListener;
    private PayListener payListener;
    private LogoutListener logoutListener;
    private ExitGameListener exitGameListener;
    private ChangePasswordListener changePasswordListener;
    private Activity activity;
    private String uid;
    private String sessionId;
    private int gameId;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void setInitListener(InitListener listener) {
        Log.d(TAG, "setInitListener");
        initListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        Log.d(TAG, "setLoginListener");
        loginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        Log.d(TAG, "setPayListener");
        payListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        Log.d(TAG, "setLogoutListener");
        logoutListener = listener;
    }

    public void setExitGameListener(ExitGameListener listener) {
        Log.d(TAG, "setExitGameListener");
        exitGameListener = listener;
    }

    public void setChangePasswordListener(ChangePasswordListener listener) {
        Log.d(TAG, "setChangePasswordListener");
        changePasswordListener = listener;
    }

    public void setDebug(boolean debug) {
        Log.d(TAG, "setDebug " + debug);
    }

    /** The activity given to init, or null; the stand-in HttpClient hands it to its listener. */
    public Activity getActivity() {
        return activity;
    }

    public void init(Activity activity) {
        this.activity = activity;
        String error = activity == null ? "no activity" : (isOnline() ? null : NO_NETWORK);
        Log.d(TAG, "init " + name(activity) + " " + (error == null ? "ok" : "error: " + error));
        if (initListener == null) {
            return;
        }
        if (error == null) {
            initListener.onSuccess();
        } else {
            initListener.onError(error);
        }
    }

    public void login() {
        String error = activity == null ? "not initialized" : (isOnline() ? null : NO_NETWORK);
        if (error != null) {
            Log.d(TAG, "login error: " + error);
            if (loginListener != null) {
                loginListener.onError(error);
            }
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        sessionId = UUID.randomUUID().toString();
        gameId = readGameId();
        Log.d(TAG, "login uid=" + uid + " sessionId=" + sessionId + " gameId=" + gameId);
        if (loginListener != null) {
            loginListener.onSuccess();
        }
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getGameId() {
        return gameId;
    }

    public void uploadRole(String roleId, String roleName, String roleLevel, String serverId) {
        Log.d(TAG, "uploadRole roleId=" + roleId + " roleName=" + roleName
                + " roleLevel=" + roleLevel + " serverId=" + serverId);
    }

    public void showFloatView(Activity activity) {
        Log.d(TAG, "showFloatView " + name(activity));
    }

    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "requestPermission " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + name(activity));
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + name(activity));
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + name(activity));
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + name(activity));
    }

    /** Logs the order and answers unpaid: this stand-in never takes money. */
    public void pay(String serverId, String roleId, String productId, String productName,
            String price, String orderNum, String ext) {
        Log.d(TAG, "pay orderNum=" + orderNum + " productId=" + productId + " productName="
                + productName + " price=" + price + " serverId=" + serverId + " roleId=" + roleId
                + " ext=" + ext + " -> unpaid");
        if (payListener != null) {
            payListener.onError();
        }
    }

    public void logout() {
        Log.d(TAG, "logout uid=" + uid);
        uid = null;
        sessionId = null;
        gameId = 0;
        if (logoutListener != null) {
            logoutListener.onSuccess();
        }
    }

    public void exitGame(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "exitGame confirmed");
                        if (exitGameListener != null) {
                            exitGameListener.onSuccess();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "exitGame cancelled");
                        if (exitGameListener != null) {
                            exitGameListener.onCancel();
                        }
                    }
                })
                .setCancelable(false)
                .show();
        Log.d(TAG, "exitGame dialog shown " + name(activity));
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private int readGameId() {
        try (InputStream in = activity.getAssets().open("weltania_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).optInt("GameId", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
