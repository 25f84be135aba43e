/*
 * Tests PushLib under Robolectric in three areas. The first is its settings, binding, tags and
 * unregistration as logged under "XGPush". The second is pass-through text messages turned into
 * notifications, gated by the filter values saved on the device and by an ignore window. The third
 * is local notifications scheduled as alarms. pushText plays the push server: it clears shown
 * notifications, broadcasts the message to the app's package, idles and returns what was posted.
 */
package com.galrodex.xgame;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.galrodex.GameTestBase;
import com.galrodex.unity.unityplayer.DodUnityPlayerAcitity_2018;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends GameTestBase {

    /**
     * One filter, level = 10: the message passes only when the app's saved value for level is
     * "10".
     */
    private static final String MSG = "{\"title\":\"活动开启\",\"content\":\"双倍经验\",\"filter\":[{\"id\":\"level\",\"value\":\"10\"}]}";

    private PushLib push() throws Exception {
        start();
        return ((DodUnityPlayerAcitity_2018) activity).GetDodLib().GetPushLib();
    }

    private NotificationManager notificationMgr() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** What the push server sends: a pass-through text message to the app. */
    private List<Notification> pushText(String content) {
        // Cleared first so the returned list holds only what this message posted.
        notificationMgr().cancelAll();
        // setPackage limits the broadcast to the app's own receiver for the text-message action.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(activity.getPackageName());
        activity.sendBroadcast(intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content));
        idle();
        return shadowOf(notificationMgr()).getAllNotifications();
    }

    @Test
    public void settingsRegisterTagsFiltersAndUnregister() throws Exception {
        PushLib push = push();
        push.SetApiConfig(2100012345L, "AKEY");
        push.SetDebugMode(true);
        push.SetChannel("u8_1");
        push.SetGameWorld("s7");
        assertEquals(List.of("AKEY"), logged("XGPush", "setAccessKey "));
        assertEquals(List.of("true"), logged("XGPush", "enableDebug "));
        assertEquals(List.of("u8_1"), logged("XGPush", "setInstallChannel "));
        assertEquals(List.of("s7"), logged("XGPush", "setGameServer "));
        assertFalse(push.IsBindReady());

        push.StartPushService("acc01");
        idle();
        assertTrue(push.IsBindReady());
        // After binding, the channel id is the account passed to StartPushService, and the token
        // is sent to the game exactly once under OnBindSuccess.
        assertEquals("acc01", push.GetChannelId());
        String token = push.GetBindData().mToken;
        assertFalse(token.isEmpty());
        assertEquals(2100012345L, push.GetBindData().mAccessId);
        assertEquals(List.of(token), sent("OnBindSuccess"));

        push.SetTag("vip");
        push.DeleteTag("vip");
        idle();
        // Tag results arrive asynchronously, so each shows up only after idle, once, with error 0.
        assertEquals(1, logged("Unity", "set tag return, tagName:vip, error: 0").size());
        assertEquals(1, logged("Unity", "delete tag return, tagName:vip, error: 0").size());

        push.SetFilterValue("level", "10");
        assertEquals("10", push.GetFilterValue("level"));

        push.StopPushService();
        // Unregistering reports code 0 and clears both the bind state and the channel id, which
        // becomes empty.
        assertEquals(List.of("code=0"), logged("XGPush", "unregisterPush "));
        assertFalse(push.IsBindReady());
        assertEquals("", push.GetChannelId());
    }

    @Test
    public void pushedMessageShowsNotificationWhoseLaunchGivesMessageBack() throws Exception {
        push().SetFilterValue("level", "10");
        List<Notification> shown = pushText(MSG);
        assertEquals(1, shown.size());
        assertEquals("活动开启", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("双倍经验", shadowOf(shown.get(0)).getContentText().toString());

        // The notification's tap opens the game activity; launching it with that intent makes the
        // parsed message, filters included, available from GetPushMsg.
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(activity.getComponentName(), tapped.getComponent());
        launch(tapped);
        PushMsgData msg = PushLib.getInstance().GetPushMsg();
        assertEquals("活动开启", msg.mTitle);
        assertEquals("双倍经验", msg.mContent);
        assertEquals(1, msg.mListFilter.size());
        assertEquals("level", msg.mListFilter.get(0).mFilterId);
        assertEquals("10", msg.mListFilter.get(0).mFilterValue);
    }

    @Test
    public void pushedMessageDroppedOnFilterMismatchOrInsideIgnoreWindow() throws Exception {
        PushLib push = push();
        // Dropped cases in order: no level saved, level 9 instead of 10, and an ignore window of
        // 300 still open; -1 ends the window and the message shows again.
        assertEquals("filter never saved", 0, pushText(MSG).size());
        push.SetFilterValue("level", "9");
        assertEquals("filter differs", 0, pushText(MSG).size());
        push.SetFilterValue("level", "10");
        push.SetIgnorNotifyEndTime(300);
        assertEquals("inside ignore window", 0, pushText(MSG).size());
        push.SetIgnorNotifyEndTime(-1);
        assertEquals(1, pushText(MSG).size());
        // A message with no filter key is shown as well.
        assertEquals(1, pushText("{\"title\":\"t\",\"content\":\"no filter\"}").size());
    }

    @Test
    public void localNotificationScheduledPostedAndCleared() throws Exception {
        PushLib push = push();
        push.AddLocalNotification(3, "体力已满", 60, false);
        push.AddLocalNotification(4, "每日签到", 3600, true);
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The order of scheduled alarms is not relied on; the one-shot alarm is told apart by its
        // interval of 0.
        ScheduledAlarm once = scheduled.get(0).interval == 0 ? scheduled.get(0) : scheduled.get(1);
        ScheduledAlarm daily = scheduled.get(0) == once ? scheduled.get(1) : scheduled.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME, once.type);
        // Delays are seconds turned into milliseconds on the elapsed-realtime clock: 60 s becomes
        // now + 60 000 ms, checked within 1 s.
        assertEquals(SystemClock.elapsedRealtime() + 60_000, once.triggerAtTime, 1000);
        assertEquals(SystemClock.elapsedRealtime() + 3_600_000, daily.triggerAtTime, 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        // Firing the alarm's PendingIntent posts a notification titled "Galrodex" carrying the
        // text given for id 3.
        once.operation.send();
        idle();
        List<Notification> posted = shadowOf(notificationMgr()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Galrodex", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("体力已满", shadowOf(posted.get(0)).getContentText().toString());

        push.ClearLocalNotification();
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, shadowOf(notificationMgr()).size());
    }

    @Test
    public void localNotificationLongDelayAndIdLimit() throws Exception {
        PushLib push = push();
        push.AddLocalNotification(49, "回归奖励", 30 * 24 * 3600, false);
        push.AddLocalNotification(50, "refused", 60, false);
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Id 50 is refused while 49 is scheduled, so only one alarm exists.
        assertEquals(1, scheduled.size());
        // 30 days is 2 592 000 s, or 2 592 000 000 ms, above the int maximum of 2 147 483 647, so
        // this checks the delay is scheduled without overflowing.
        assertEquals(SystemClock.elapsedRealtime() + 30L * 24 * 3600 * 1000, scheduled.get(0).triggerAtTime, 1000);
        assertEquals("回归奖励", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("content"));
    }
}
