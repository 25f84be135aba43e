/*
 * Drives the platform layer end to end from the launcher activity. The flows covered are the
 * privacy agree that starts U8 and the channel SDK, lifecycle and input forwarding, login, pay,
 * role data, logout, exit and config queries. Results are read from ShadowLog lines of the SDK, U8
 * and the player, from the messages sent to the game object and from PlatformInterface's getters.
 * DealMessage codes set role fields, and some of them also submit role data. Removing the network
 * makes the next login or pay fail.
 */
package com.galrodex.platform;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galrodex.GameTestBase;
import com.galrodex.thirdPlatform.ThirdPlatform;
import com.jiaozi.sdk.union.api.JzUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlatformTest extends GameTestBase {

    /**
     * PlatformConfig and PlatformInterface keep the channel name and the init flag in statics.
     * Resetting them keeps one test's values out of the next.
     */
    @After
    public void resetConfig() {
        ReflectionHelpers.setStaticField(PlatformConfig.class, "mChannelName", "");
        ReflectionHelpers.setStaticField(PlatformInterface.class, "m_haveInitCfg", false);
    }

    /**
     * Returns the live metadata bundle of the app's package info, which a test can change before
     * launch.
     */
    private static Bundle metaData() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private void noNetwork() {
        // Removes the active network; the login and pay tests use this to make the next request
        // fail.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Sets code 1 to area id "7", code 2 to server name "S7", code 3 to role id, code 4 to role
     * name, code 15 to create time and code 5 to level "12". The getters and PayInfo asserted
     * below confirm each mapping.
     */
    private static void setRole() {
        PlatformInterface.DealMessage(1, "7");
        PlatformInterface.DealMessage(2, "S7");
        PlatformInterface.DealMessage(3, "r1");
        PlatformInterface.DealMessage(4, "Hero");
        PlatformInterface.DealMessage(15, "1700000000");
        PlatformInterface.DealMessage(5, "12");
    }

    @Test
    public void agreeStartsPlatformThroughU8ToUnionSdk() throws Exception {
        start();
        assertTrue(logged("JzUnionSDK", "agreePrivacy").isEmpty());
        click("tv_agree");

        // After agree: one crash reporter id line, one init of each U8 plug-in (user and pay), one
        // agreePrivacy and one onCreate on the SDK, and one statistics init with channel u8sdk.
        // READ_PHONE_STATE is also among the requested permissions.
        assertFalse(logged("Unity", "BuglyAppID: ").isEmpty());
        assertEquals(Collections.singletonList("plug-in com.u8.sdk.GuangHuiUser"), logged("U8User", "init: "));
        assertEquals(Collections.singletonList("plug-in com.u8.sdk.GuangHuiPay"), logged("U8Pay", "init: "));
        assertEquals(1, logged("JzUnionSDK", "agreePrivacy").size());
        assertEquals(1, logged("JzUnionSDK", "onCreate").size());
        assertEquals(1, logged("TalkingData", "TalkingDataGA.init(td-placeholder-app-id, u8sdk)").size());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void activityCallbacksReachUnionSdk() throws Exception {
        startAgreed();
        // Drops the launch logs so that only the callbacks below are counted.
        ShadowLog.clear();
        // restart reaches the SDK as onRestart followed by onStart. New intents and activity
        // results are also passed on, in call order.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, -1, null);
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        // Rotation keeps the same activity object, so the activity handles the configuration
        // change itself instead of being recreated.
        assertSame(activity, controller.get());
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        controller.pause().stop().destroy();

        List<String> union = logged("JzUnionSDK", "");
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"), union);
        assertEquals(1, logged("U8SDK", "onConfigurationChanged").size());
        // The change goes to U8 and to the player; orientation 2 is ORIENTATION_LANDSCAPE.
        assertEquals(Collections.singletonList("orientation=2"), logged("UnityPlayer", "configurationChanged "));
        assertEquals(1, logged("U8SDK", "onRequestPermissionResult: requestCode=3").size());
        assertEquals(1, logged("UnityPlayer", "destroy").size());
    }

    @Test
    public void keysTouchesAndLowMemoryReachTheGame() throws Exception {
        startAgreed();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume keys change the music stream volume, and dispatchKeyEvent returns true. They
        // are never injected into the player.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int music = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(music + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < music + 1);
        assertTrue(logged("UnityPlayer", "injectEvent").isEmpty());

        // Any other key, and any touch, is injected into the player in arrival order.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        List<String> injected = logged("UnityPlayer", "injectEvent ");
        assertEquals(2, injected.size());
        assertTrue(injected.get(0), injected.get(0).startsWith("KeyEvent"));
        assertTrue(injected.get(1), injected.get(1).startsWith("MotionEvent"));

        activity.onLowMemory();
        // Low memory sends OnLowMemoryWarning with an empty payload.
        assertEquals(Collections.singletonList(""), sent("OnLowMemoryWarning"));
    }

    @Test
    public void loginSendsUnionUserToGameAndFailureIsReported() throws Exception {
        startAgreed();
        // doSdkLogin returns 1 at once. The result reaches the game only after idling.
        assertEquals(1, PlatformInterface.doSdkLogin());
        idle();

        JSONObject channel = new JSONObject(logged("U8SDK", "onLoginResult: ").get(0));
        JSONObject login = new JSONObject(sent("LoginSuccess").get(0));
        // The game gets the channel's userId as channelUserId and its token unchanged,
        // channelLabel 1, and a non-empty userID and username.
        assertEquals(channel.getString("userId"), login.getString("channelUserId"));
        assertEquals(channel.getString("token"), login.getString("token"));
        assertEquals(1, login.getInt("channelLabel"));
        assertFalse(login.getString("userID").isEmpty());
        assertFalse(login.getString("username").isEmpty());

        // Offline, the second login makes U8 report code 5. The game gets LoginCancel with type 5
        // and no second LoginSuccess.
        noNetwork();
        PlatformInterface.doSdkLogin();
        idle();
        assertEquals(1, sent("LoginSuccess").size());
        assertEquals(1, logged("U8SDK", "onResult: code=5").size());
        assertEquals(Collections.singletonList("{\"type\":5}"), sent("LoginCancel"));
    }

    @Test
    public void payBuildsOrderFromRoleDataAndIsUnpaid() throws Exception {
        startAgreed();
        setRole();
        PlatformInterface.doSdkPay("order-1", "item-6", "Gems", 1, 6.0f, "CNY");
        idle();
        // The order id appears twice, as orderId and as ext. The price 6.0f prints as 6, and the
        // server and role fields come from setRole.
        assertEquals(Collections.singletonList("PayInfo{orderId=order-1, price=6, serverId=7, serverName=S7, roleId=r1, "
                + "roleName=Hero, roleLevel=12, ext=order-1}"), logged("JzUnionSDK", "pay: "));
        // With the default channel answer the order is unpaid: U8 reports code 11 and the game
        // gets onPayCancel with type 11.
        assertEquals(Collections.singletonList(", msg=支付失败"), logged("U8SDK", "onResult: code=11"));
        assertEquals(Collections.singletonList("{\"type\":11}"), sent("onPayCancel"));

        // Offline, the SDK's pay is not called again, since there is still only one pay line. U8
        // reports code 0 and the game receives type 0 as a second onPayCancel.
        noNetwork();
        PlatformInterface.doSdkPay("order-2", "item-6", "Gems", 1, 6.0f, "CNY");
        idle();
        assertEquals(1, logged("JzUnionSDK", "pay: ").size());
        assertEquals(1, logged("U8SDK", "onResult: code=0").size());
        assertEquals(Arrays.asList("{\"type\":11}", "{\"type\":0}"), sent("onPayCancel"));
    }

    @Test
    public void roleDataIsStoredAndSubmittedByType() throws Exception {
        startAgreed();
        PlatformInterface.DealMessage(3, "r1");
        PlatformInterface.DealMessage(4, "Hero");
        // Code 11's payload plays no part in the values checked here.
        PlatformInterface.DealMessage(11, "ignored");
        PlatformInterface.DealMessage(12, "");
        PlatformInterface.DealMessage(5, "1");
        long now = System.currentTimeMillis() / 1000;
        // The first U8 submission carries a roleCreateTime within 5 seconds of the current time in
        // seconds, even though the game sent none. The next two submissions reuse that same value.
        List<String> submitted = logged("U8User", "submitExtraData: ");
        String created = submitted.get(0).replaceAll(".*roleCreateTime=(\\d+).*", "$1");
        assertTrue(Math.abs(Long.parseLong(created) - now) <= 5);
        assertTrue(submitted.get(1).contains("roleCreateTime=" + created + ","));
        assertTrue(submitted.get(2).contains("roleCreateTime=" + created + ","));

        setRole();
        PlatformInterface.DealMessage(7, "500");
        PlatformInterface.DealMessage(13, "user-center");
        PlatformInterface.DealMessage(12, "");
        // The getters return the stored strings. Code 7 set the gold balance, and the vip level,
        // never sent, stays "".
        assertEquals("r1", PlatformInterface.getRoleID());
        assertEquals("Hero", PlatformInterface.getRoleName());
        assertEquals("12", PlatformInterface.getLevel());
        assertEquals("7", PlatformInterface.getAreaID());
        assertEquals("500", PlatformInterface.getGameGoldBalance());
        assertEquals("1700000000", PlatformInterface.getRoleCreateTime());
        assertEquals("", PlatformInterface.getVipLv());

        List<String> reports = logged("JzUnionSDK", "reportRoleInfo: ");
        // Five role reports reach the SDK in this test. The first is type 1 with level 1 and
        // server 1. The last two carry setRole's values, as type 3 and then type 2.
        assertEquals(5, reports.size());
        assertTrue(reports.get(0).startsWith("RoleInfo{type=1, roleId=r1, roleName=Hero, roleLevel=1, serverId=1,"));
        assertTrue(reports.get(3).startsWith("RoleInfo{type=3, roleId=r1, roleName=Hero, roleLevel=12, serverId=7, serverName=S7"));
        assertTrue(reports.get(4).startsWith("RoleInfo{type=2, roleId=r1, roleName=Hero, roleLevel=12, serverId=7, serverName=S7"));
    }

    @Test
    public void logoutClearsRoleDataAndTellsGame() throws Exception {
        startAgreed();
        PlatformInterface.doSdkLogin();
        idle();
        PlatformInterface.DealMessage(3, "r1");
        // A logout started by the game calls the SDK's logout and sends PlatformToGameLogout with
        // the fixed payload {"test":"test"}. It also clears the role id to "".
        PlatformInterface.GameToPlatformLogout();
        idle();
        assertEquals(1, logged("JzUnionSDK", "logout: userId=").size());
        assertEquals(Collections.singletonList("{\"test\":\"test\"}"), sent("PlatformToGameLogout"));
        assertEquals("", PlatformInterface.getRoleID());

        // A logout started by the SDK itself also reaches the game, bringing the count to two.
        JzUnionSDK.logout(activity);
        assertEquals(2, sent("PlatformToGameLogout").size());
    }

    @Test
    public void exitShowsChannelConfirmation() throws Exception {
        start();
        // Before the player agrees, ExitGame returns 0.
        assertEquals(0, PlatformInterface.ExitGame());
        click("tv_agree");
        // the game calls from its own thread
        assertEquals(1, (int) CompletableFuture.supplyAsync(PlatformInterface::ExitGame).get(5, TimeUnit.SECONDS));
        // After agreeing, the call from another thread returns 1 within 5 seconds. Idling lets the
        // main thread show the confirmation dialog with the expected title, and the game has not
        // yet been sent OnPlatformExit.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertTrue(sent("OnPlatformExit").isEmpty());
    }

    @Test
    public void queriesAnswerFromConfigAndAdapter() throws Exception {
        startAgreed();
        // The channel name comes from the config key DodChannelName, and an unknown key gives "".
        // The statistics name is u8sdk. The adapter gives no platform name, a null pay list, no
        // account switching and no quick login. shareEx returns 0, and invite reaches
        // ThirdPlatform.
        assertEquals("guanghui", PlatformInterface.getChannelName());
        assertEquals("guanghui", PlatformInterface.GetDodSdkCfg("DodChannelName"));
        assertEquals("", PlatformInterface.GetDodSdkCfg("NoSuchKey"));
        assertEquals("u8sdk", PlatformInterface.getStatisticsName());
        assertEquals("Galrodex", PlatformInterface.getAppName());
        assertEquals("", PlatformInterface.getPlatformName());
        assertNull(PlatformInterface.getPayList(false, "gem"));
        assertFalse(PlatformInterface.supportSwitchAccount());
        assertFalse(PlatformInterface.quickLogin());
        assertEquals(0, PlatformInterface.shareEx("t", "m", "u", "i"));
        PlatformInterface.invite();
        assertEquals(1, logged("ThirdPlatform", "invite").size());
    }

    @Test
    public void namesFallBackFromMetaDataAndConfigToAdapter() throws Exception {
        // Metadata set before launch overrides the default channel and statistics names.
        metaData().putString("DOD_CHANNEL_NAME", "meta-channel");
        metaData().putString("DOD_STATISTICSC_NAME", "meta-stats");
        startAgreed();
        assertEquals("meta-channel", PlatformInterface.getChannelName());
        assertEquals("meta-stats", PlatformInterface.getStatisticsName());

        // A DodStaticsName in the SDK config JSON overrides the metadata value. Because it is set
        // after launch, the getter must read the config on every call.
        ReflectionHelpers.setStaticField(PlatformInterface.class, "mSdkCfgJson", new JSONObject("{\"DodStaticsName\":\"cfg-stats\"}"));
        assertEquals("cfg-stats", PlatformInterface.getStatisticsName());
        // A new adapter still answers u8sdk, so the overrides do not change the adapter's own
        // value.
        assertEquals("u8sdk", new ThirdPlatform().getChannelName());
    }
}
