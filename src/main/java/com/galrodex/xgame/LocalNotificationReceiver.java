/*
 * Schedules local notifications with AlarmManager and shows them when the alarm broadcast comes
 * back to this receiver. pushNotification puts the title and content into a broadcast intent. Its
 * request code, NOTIFY_START_ID plus the caller's id, marks the slot, so scheduling the same id
 * again replaces the earlier alarm. clearAllNotification cancels every slot and removes
 * notifications already shown. onReceive respects the suppression window kept by PushShareDataUtil
 * and then posts a notification that opens the app's launcher activity.
 */
package com.galrodex.xgame;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver
{
    private final static String LogTag = "Unity";

    /**
     * Together with MAX_NOTIFY_CNT this gives request codes 1000 to 1049.
     */
    private static int NOTIFY_START_ID = 1000;
    private static int MAX_NOTIFY_CNT = 50;

    public static void clearAllNotification(Context context)
    {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, LocalNotificationReceiver.class);

        // Intent matching compares the component and the request code but not extras, so a bare
        // intent cancels each of the 50 slots whatever it was scheduled with.
        for (int i = 0; i < MAX_NOTIFY_CNT; i++)
        {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (NOTIFY_START_ID + i), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (pendingIntent != null)
            {
                alarmMgr.cancel(pendingIntent);
            }
        }

        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancelAll();
    }

    public static void pushNotification(Context context, int notifyId, String title, String content, int delaySeconds, boolean repeat)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);

        // Ids from MAX_NOTIFY_CNT up are rejected with a log line and nothing is scheduled.
        notifyId += NOTIFY_START_ID;
        // For example, id 3 becomes request code 1003 and is accepted, while id 50 becomes 1050
        // and is rejected.
        if ((notifyId >= NOTIFY_START_ID + MAX_NOTIFY_CNT))
        {
            Log.e(LogTag, "inviald notify id");
            return;
        }

        // ELAPSED_REALTIME counts from boot, so wall-clock changes do not move the alarm, and the
        // alarm does not wake a sleeping device; the 1000L keeps the multiplication in long.
        long triggerTime = SystemClock.elapsedRealtime() + delaySeconds * 1000L;
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent in this slot takes the new title and
        // content extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (repeat)
        {
            // The alarm fires first at triggerTime and then every day after that.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTime, AlarmManager.INTERVAL_DAY, pIntent);
        }
        else
        {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerTime, pIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e(LogTag, "Receve local notification");
        if (!PushShareDataUtil.CanNotifyNowTime(context))
        {
            Log.e(LogTag, "activity is running now, no need notify local notification");
            return;
        }

        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle bundle = intent.getExtras();

        PackageManager packageMgr = context.getPackageManager();
        String packageName = context.getPackageName();
        ApplicationInfo ai;
        try
        {
            // Needed for ai.icon, which becomes the notification's small icon.
            ai = packageMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return;
        }

        // Gives a value from 1 to 10000 (Math.random 0.4203 gives 4202); it is both the
        // notification id and the request code, so a repeated value replaces an earlier
        // notification.
        int notifyId = (int) (Math.random() * 10000) + 1;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, packageMgr.getLaunchIntentForPackage(packageName), 0);

        String title = (String) bundle.get("title");
        String content = (String) bundle.get("content");

        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(ai.icon);
        notificationBuilder.setWhen(System.currentTimeMillis());

        Notification notification = notificationBuilder.build();

        // Uses the system's default sound, vibration and lights.
        notification.defaults = Notification.DEFAULT_ALL;
        notificationMgr.notify(notifyId, notification);
    }
}
