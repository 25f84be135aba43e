/*
 * Handles XG push callbacks. A successful registration stores the bind data and notifies Unity
 * through PushLib. A text message is unpacked and then dropped during the suppression window or
 * when a filter does not match its stored value; otherwise it is posted as a system notification.
 * Tapping that notification starts the app with the packed message in an intent extra, which
 * PushLib.Init reads back. Tag results are only logged, and the unregister, click and show
 * callbacks do nothing.
 */
package com.galrodex.xgame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 继承XGPushBaseReceiver的类用于接收来自信鸽推送SDK的各种回调
 * 注册、反注册、设置／删除标签、消息/通知（被点击或展示）都会有回调
 */
public class PushReceiver extends XGPushBaseReceiver
{
    // 打印日志
    public  static final String LogTag = "Unity";

    @Override
    public void onUnregisterResult(Context context, int code)
    {
    }

    @Override
    public void onSetTagResult(Context context, int code, String tag)
    {
        Log.e(LogTag, "set tag return, tagName:" + tag + ", error: " + code);
    }

    @Override
    public void onDeleteTagResult(Context context, int code, String tag)
    {
        Log.e(LogTag, "delete tag return, tagName:" + tag + ", error: " + code);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message)
    {
        Log.d(LogTag, "OnTextMessage:" + message.getContent());

        String allContent = message.getContent();
        PushMsgData msgData = new PushMsgData();
        msgData.UnPack(allContent);

        // The window is set by PushLib.SetIgnorNotifyEndTime; messages arriving inside it are
        // dropped, not queued.
        if (!PushShareDataUtil.CanNotifyNowTime(context))
        {
            Log.e(LogTag, "activity is running now, no need notify");
            return;
        }

        boolean isIgnor = false;
        // Each filter must equal the value stored for its id: filter "level" with value "5" passes
        // only when "5" is stored, and an id never set reads as "" and fails. A message with no
        // filters is always shown.
        for (int i = 0; i < msgData.mListFilter.size(); i++)
        {
            PushMsgData.PushFilter filter = msgData.mListFilter.get(i);
            String savedVal = PushShareDataUtil.GetFilterValue(context, filter.mFilterId);
            if (!filter.mFilterValue.equals(savedVal))
            {
                Log.e(LogTag, "notify is filter for filterId:" + filter.mFilterId + ", checkVal: " + filter.mFilterValue + ",save val:" + savedVal);
                isIgnor = true;
                break;
            }
        }

        if (isIgnor)
        {
            return;
        }

        ShowNotify(context, msgData);
    }

    protected void ShowNotify(Context context, PushMsgData msg)
    {
        String title = msg.mTitle;
        String content = msg.mContent;

        PackageManager packageMgr = context.getPackageManager();
        String packageName = context.getPackageName();
        ApplicationInfo ai;
        try
        {
            ai = packageMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return;
        }

        Intent launchIntent = packageMgr.getLaunchIntentForPackage(packageName);
        // The packed message travels in the launch intent so that PushLib.Init can rebuild it when
        // the tap opens the app.
        launchIntent.putExtra(PushShareDataUtil.IntentPushData, msg.Pack());

        int notifyId = (int) (Math.random() * 10000) + 1;
        // A separate request code for each notification keeps each PendingIntent's extras
        // separate; with flags 0, a matching existing PendingIntent would keep its older extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, launchIntent, 0);

        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(ai.icon);
        notificationBuilder.setWhen(System.currentTimeMillis());

        Notification notification = notificationBuilder.build();
        notification.defaults = Notification.DEFAULT_ALL;
        // Assigning rather than OR-ing replaces any flags set by the builder; the notification
        // disappears when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.notify(notifyId, notification);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message)
    {
        if (context == null || message == null)
        {
            return;
        }

        Log.e(LogTag, "OnRegist result: " + message.toString());

        // 成功
        if (errorCode == 0)
        {
            // The account is stored as the channel id that PushLib.GetChannelId returns.
            String channelId = message.getAccount();
            String token = message.getToken();
            long accessId = message.getAccessId();

            PushBindData bindData = new PushBindData();
            bindData.mAccessId = accessId;
            bindData.mChannelId = channelId;
            bindData.mToken = token;
            // Saved before Unity is told, so a bind query made from the OnBindSuccess handler
            // finds the data.
            PushShareDataUtil.SetBindData(context, bindData);

            PushLib.getInstance().OnBindSuccess(token);
        }
        else
        {
            // Bind data is left as it was, so IsBindReady stays false after the reset in
            // PushLib.Init.
            Log.e(LogTag, message + "注册失败，错误码：" + errorCode);
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message)
    {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt)
    {
    }
}
