/** Stand-in for XG (Tencent) push's XGPushConfig: keeps the app's push settings in its prefs (not the real SDK). */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class XGPushConfig {
    static final String PREFS = "xg_push_config";
    static final String TAG = "XGPush";

    private static final String KEY_ACCESS_ID = "access_id";
    private static final String KEY_ACCESS_KEY = "access_key";
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_CHANNEL = "install_channel";
    private static final String KEY_GAME_SERVER = "game_server";
    private static final String KEY_TOKEN = "token";

    private XGPushConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAccessId(Context context, long accessId) {
        Log.i(TAG, "setAccessId " + accessId);
        prefs(context).edit().putLong(KEY_ACCESS_ID, accessId).apply();
    }

    public static void setAccessKey(Context context, String accessKey) {
        Log.i(TAG, "setAccessKey " + accessKey);
        prefs(context).edit().putString(KEY_ACCESS_KEY, accessKey).apply();
    }

    public static void enableDebug(Context context, boolean debug) {
        Log.i(TAG, "enableDebug " + debug);
        prefs(context).edit().putBoolean(KEY_DEBUG, debug).apply();
    }

    public static void setInstallChannel(Context context, String channel) {
        Log.i(TAG, "setInstallChannel " + channel);
        prefs(context).edit().putString(KEY_CHANNEL, channel).apply();
    }

    public static void setGameServer(Context context, String server) {
        Log.i(TAG, "setGameServer " + server);
        prefs(context).edit().putString(KEY_GAME_SERVER, server).apply();
    }

    /** 0 when none was set. */
    static long getAccessId(Context context) {
        return prefs(context).getLong(KEY_ACCESS_ID, 0L);
    }

    /** null when none was set. */
    static String getAccessKey(Context context) {
        return prefs(context).getString(KEY_ACCESS_KEY, null);
    }

    /** The token of this install, made once and then kept. */
    static String getToken(Context context) {
        // Unlike the real XG push SDK, where the device token is issued by Tencent's push service
        // when the device registers, this stub makes the token on the device the first time it is
        // asked for one.
        SharedPreferences p = prefs(context);
        String token = p.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
