/*
 * Single facade, called from the game side, over the XG push SDK configuration and registration,
 * the stored push state in PushShareDataUtil, and local notifications. Init must run first. It
 * stores the application context that every other method passes on, clears stored bind data, and
 * unpacks any push payload carried by the launching intent. Registration finishes later:
 * PushReceiver.onRegisterResult saves the bind data and calls OnBindSuccess, which forwards the
 * token to Unity.
 */
package com.galrodex.xgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

public class PushLib
{
    private static PushLib _instance = null;
    /**
     * The application context, which outlives the activity passed to Init.
     */
    private        Context mContext  = null;

    final String LogTag = "Unity";
    private String       mTitle;
    /**
     * Payload of the notification tap that launched the app, or null after a normal launch.
     */
    private PushMsgData mLatestMsgData = null;

    public PushLib()
    {
    }

    public static PushLib getInstance()
    {
        if (_instance == null) _instance = new PushLib();
        return _instance;
    }

    public boolean Init(Activity aActivity, String notifyTitle)
    {
        mContext = aActivity.getApplicationContext();
        mTitle = notifyTitle;

        // Because of this reset, IsBindReady and GetChannelId report a binding only after a
        // registration in this process succeeds.
        PushShareDataUtil.ClearBindData(mContext);

        final Intent intent = aActivity.getIntent();
        if (intent != null)
        {
            // 点击消息会直接启动主界面，这里从intent中获取消息主内容
            String pushInfo = intent.getStringExtra(PushShareDataUtil.IntentPushData);
            // Absent after a normal launch; present when ShowNotify's intent started the activity.
            if (pushInfo != null)
            {
                mLatestMsgData = new PushMsgData();
                mLatestMsgData.UnPack(pushInfo);
            }
        }

        return true;
    }

    /**
     * Stored in the SDK configuration for this context; the access id is logged and the key is
     * not.
     */
    public void SetApiConfig(long aAccessId, String aAccessKey)
    {
        XGPushConfig.setAccessId(mContext, aAccessId);
        XGPushConfig.setAccessKey(mContext, aAccessKey);

        Log.d(LogTag, "set api config, accessId: " + aAccessId);
    }

    public void SetDebugMode(boolean aDebugMode)
    {
        XGPushConfig.enableDebug(mContext, aDebugMode);
        Log.d(LogTag, "set push debug mode:  " + aDebugMode);
    }

    public void SetChannel(String aChannel)
    {
        XGPushConfig.setInstallChannel(mContext, aChannel);
    }

    public void SetGameWorld(String aGameWorld)
    {
        XGPushConfig.setGameServer(mContext, aGameWorld);
    }

    public String GetChannelId()
    {
        // An empty string means not bound, as it does before registration or after
        // StopPushService.
        PushBindData data = PushShareDataUtil.GetBindData(mContext);
        if (data != null)
        {
            return data.mChannelId;
        }
        else
        {
            return "";
        }
    }

    public void StartPushService(String account)
    {
        // Returns before registration finishes; success or failure arrives in
        // PushReceiver.onRegisterResult.
        XGPushManager.registerPush(mContext, account);
    }

    /**
     * 反注册推送并清除绑定数据
     */
    public void StopPushService()
    {
        // 已绑定时才需要解绑
        if (IsBindReady())
        {
            Log.e(LogTag, "stop push service");
            // Stored bind data is cleared right away rather than in onUnregisterResult, which does
            // nothing.
            XGPushManager.unregisterPush(mContext);
            PushShareDataUtil.ClearBindData(mContext);
        }
    }

    /**
     * 设置推送相关标签
     */
    public void SetTag(String tagId)
    {
        XGPushManager.setTag(mContext, tagId);
    }

    /**
     * 删除已经设置的标签
     */
    public void DeleteTag(String tagName)
    {
        XGPushManager.deleteTag(mContext, tagName);
    }

    public boolean IsBindReady()
    {
        // 是否已经绑定
        PushBindData data = PushShareDataUtil.GetBindData(mContext);
        // Bound exactly when PushShareDataUtil holds a non-empty bind string.
        if (data != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public PushBindData GetBindData()
    {
        return PushShareDataUtil.GetBindData(mContext);
    }

    public void SetFilterValue(String aKey, String aVal)
    {
        PushShareDataUtil.SetFilterValue(mContext, aKey, aVal);
    }

    public String GetFilterValue(String aKey)
    {
        return PushShareDataUtil.GetFilterValue(mContext, aKey);
    }

    public PushMsgData GetPushMsg()
    {
        // Set only in Init and never cleared, so every call returns the same launch payload.
        return mLatestMsgData;
    }

    public void SetIgnorNotifyEndTime(int aDelayInSeconds)
    {
        // Whole UTC seconds: with the current time T and a delay of 300, notifications from push
        // and local alarms are dropped until T plus 300.
        long curTime = PushShareDataUtil.GetCurrentUtcTime();
        PushShareDataUtil.SetIgnorNotifyEndTime(mContext, curTime + aDelayInSeconds);
    }

    public void ClearLocalNotification()
    {
        LocalNotificationReceiver.clearAllNotification(mContext);
    }

    public void AddLocalNotification(int aNotifyId, String aContent, int aDelayInSeconds, boolean aRepeat)
    {
        // Every local notification uses the title given to Init; the id is offset into the
        // receiver's request-code range.
        LocalNotificationReceiver.pushNotification(mContext, aNotifyId, mTitle, aContent, aDelayInSeconds, aRepeat);
    }

    public void OnBindSuccess(String token)
    {
        // Sends the token as a string argument to method OnBindSuccess on the Unity GameObject
        // named SDK_Object.
        UnityPlayer.UnitySendMessage("SDK_Object", "OnBindSuccess", token);
    }
}
