/** Stand-in for XG (Tencent) push's XGPushManager: answers like the push server, by a broadcast to the app (not the real SDK). */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class XGPushManager {
    /** Answer when no access id or no access key has been set. */
    private static final int ERROR_NOT_CONFIGURED = -1;

    private XGPushManager() {
    }

    public static void registerPush(Context context, String account) {
        int code = checkConfig(context);
        long accessId = XGPushConfig.getAccessId(context);
        Intent intent = answer(context, XGPushBaseReceiver.ACTION_REGISTER, code);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCESS_ID, accessId);
        // An app that has not been configured gets its error code and no token. A configured app
        // gets the locally kept token, not one fetched from the push service as in the real SDK.
        if (code == 0) {
            intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, XGPushConfig.getToken(context));
        }
        Log.i(XGPushConfig.TAG, "registerPush " + account + " accessId=" + accessId + " code=" + code);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        int code = checkConfig(context);
        Log.i(XGPushConfig.TAG, "unregisterPush code=" + code);
        context.sendBroadcast(answer(context, XGPushBaseReceiver.ACTION_UNREGISTER, code));
    }

    public static void setTag(Context context, String tag) {
        int code = checkConfig(context);
        Log.i(XGPushConfig.TAG, "setTag " + tag + " code=" + code);
        Intent intent = answer(context, XGPushBaseReceiver.ACTION_SET_TAG, code);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, tag);
        context.sendBroadcast(intent);
    }

    public static void deleteTag(Context context, String tag) {
        int code = checkConfig(context);
        Log.i(XGPushConfig.TAG, "deleteTag " + tag + " code=" + code);
        Intent intent = answer(context, XGPushBaseReceiver.ACTION_DELETE_TAG, code);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, tag);
        context.sendBroadcast(intent);
    }

    private static int checkConfig(Context context) {
        String key = XGPushConfig.getAccessKey(context);
        if (XGPushConfig.getAccessId(context) <= 0 || key == null || key.isEmpty()) {
            return ERROR_NOT_CONFIGURED;
        }
        return 0;
    }

    private static Intent answer(Context context, String action, int code) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, code);
        return intent;
    }
}
