/*
 * Keeps push state as strings in the default SharedPreferences under fixed keys: packed bind data,
 * a value for each filter, the end of the notification suppression window and tag JSON. An empty
 * string stands for absent, since reads default to "" and ClearBindData writes "". Writes use
 * commit, so the value is stored before the call returns and can be read at once by a receiver.
 * Times are whole UTC seconds.
 */
package com.galrodex.xgame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class PushShareDataUtil
{
    static public final String TagResult = "com.galrodex.xgame.push.TagResult";
    static public final String BindResult = "com.galrodex.xgame.push.BindResult";
    static public final String NotifyResult = "com.galrodex.xgame.push.NotifyResult";
    static public final String IntentPushData = "com.galrodex.xgame.push.PushData";
    /**
     * Prefixed to each filter id to form its preference key.
     */
    static public final String FilterPrefix = "com.galrodex.xgame.push.Filter_";
    static public final String IgnorNotifyEndUtc = "com.galrodex.xgame.push.IgnorNotifyEndUtc";

    /**
     * Compares whole UTC seconds: with end E, a time E minus 200 gives false and E itself gives
     * true. An empty value gives true, and a value that does not parse leaves 0, so it also gives
     * true.
     */
    public static boolean CanNotifyNowTime(Context aContext)
    {
        long curTimeInSeconds = GetCurrentUtcTime();
        String endTime = GetShareData(aContext, IgnorNotifyEndUtc);
        if (endTime.length() <= 0)
        {
            return true;
        }

        long notifyTimeInSeconds = 0;
        try
        {
            notifyTimeInSeconds = Long.parseLong(endTime);
        }
        catch (Exception e)
        {
        }

        if (curTimeInSeconds < notifyTimeInSeconds)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public static void ClearBindData(Context aContext)
    {
        // Writes an empty string instead of removing the key; GetBindData treats empty as unbound.
        SetShareData(aContext, BindResult, "");
    }

    public static PushBindData GetBindData(Context aContext)
    {
        String bindStr = GetShareData(aContext, BindResult);

        if (IsStringEmpty(bindStr))
        {
            return null;
        }
        else
        {
            PushBindData data = new PushBindData();
            data.UnPack(bindStr);
            return data;
        }
    }

    public static void SetBindData(Context aContext, PushBindData aData)
    {
        String val = aData.Pack();
        // An empty packed string is not written, so any earlier bind data stays in place.
        if (IsStringEmpty(val))
        {
            return;
        }
        SetShareData(aContext, BindResult, val);
    }

    public static long GetCurrentUtcTime()
    {
        // 获取当前utc时间戳
        return System.currentTimeMillis() / 1000;
    }

    private static void SetShareData(Context aContext, String aKey, String aValue)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(aContext.getApplicationContext()).edit();
        editor.putString(aKey, aValue);
        // commit writes synchronously; its success flag is ignored.
        editor.commit();
    }

    private static String GetShareData(Context aContext, String aKey)
    {
        @SuppressWarnings("deprecation")
        SharedPreferences instance = PreferenceManager.getDefaultSharedPreferences(aContext.getApplicationContext());
        return instance.getString(aKey, "");
    }

    private static boolean IsStringEmpty(String aStr)
    {
        return aStr == null || aStr.length() <= 0;
    }

    public static void SetFilterValue(Context aContext, String aFilterId, String value)
    {
        // String.valueOf turns a null value into the text "null", which is then stored.
        String valueStr = String.valueOf(value);
        SetShareData(aContext, FilterPrefix + aFilterId, valueStr);
    }

    public static String GetFilterValue(Context aContext, String aFilterId)
    {
        // Keys carry FilterPrefix, so "level" is read from "com.galrodex.xgame.push.Filter_level".
        return GetShareData(aContext, FilterPrefix + aFilterId);
    }

    public static void SetIgnorNotifyEndTime(Context aContext, long endInSeconds)
    {
        // Stored as decimal text and read back by CanNotifyNowTime with Long.parseLong.
        SetShareData(aContext, IgnorNotifyEndUtc, String.valueOf(endInSeconds));
    }

    // 标签
    public static void SetTagJsonData(Context context, String result)
    {
        // 保存标签
        Log.i("Unity", "tag json: " + result);
        SetShareData(context, TagResult, result);
    }

    public static String GetTagJsonData(Context context)
    {
        @SuppressWarnings("deprecation")
        SharedPreferences instance = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Gives "" when no tag JSON has been saved.
        return instance.getString(TagResult, "");
    }

    public static boolean IsTagDataValid(Context context)
    {
        @SuppressWarnings("deprecation")
        SharedPreferences instance = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The null default tells a key never written apart from one holding an empty string, which
        // still counts as valid.
        String result = instance.getString(TagResult, null);
        if (result != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 获取启动app的Activity的Intent
     */
    public static Intent GetLaunchIntent(Context context)
    {
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        return pm.getLaunchIntentForPackage(context.getPackageName());
    }
}
