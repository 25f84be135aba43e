/** Stand-in for XG (Tencent) push's XGPushBaseReceiver: turns the stand-in's broadcasts into callbacks (not the real SDK). */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER = "com.tencent.android.tpush.action.REGISTER_RESULT";
    public static final String ACTION_UNREGISTER = "com.tencent.android.tpush.action.UNREGISTER_RESULT";
    public static final String ACTION_SET_TAG = "com.tencent.android.tpush.action.SET_TAG_RESULT";
    public static final String ACTION_DELETE_TAG = "com.tencent.android.tpush.action.DELETE_TAG_RESULT";
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";

    public static final String EXTRA_ERROR_CODE = "com.tencent.android.tpush.extra.ERROR_CODE";
    public static final String EXTRA_ACCOUNT = "com.tencent.android.tpush.extra.ACCOUNT";
    public static final String EXTRA_TOKEN = "com.tencent.android.tpush.extra.TOKEN";
    public static final String EXTRA_ACCESS_ID = "com.tencent.android.tpush.extra.ACCESS_ID";
    public static final String EXTRA_TAG = "com.tencent.android.tpush.extra.TAG";
    public static final String EXTRA_CONTENT = "com.tencent.android.tpush.extra.CONTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        switch (action) {
            case ACTION_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_ACCOUNT),
                        intent.getStringExtra(EXTRA_TOKEN), intent.getLongExtra(EXTRA_ACCESS_ID, 0L)));
                break;
            case ACTION_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case ACTION_SET_TAG:
                onSetTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                break;
            case ACTION_DELETE_TAG:
                onDeleteTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                break;
            case ACTION_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT)));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    /**
     * This stub's onReceive never calls this method or onNotifactionShowedResult, because nothing
     * here posts a notification. The real XG push receiver reports taps on its notifications
     * through this method.
     */
    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
