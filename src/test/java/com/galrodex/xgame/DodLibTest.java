/*
 * Exercises DodLib, reached through the launched DodUnityPlayerAcitity_2018, against Robolectric
 * shadows. The tests cover device, memory, storage and battery info, asset loading, runtime
 * permissions with refusal toasts, Bugly setup, restart and teardown, and media scanning. They
 * also cover location updates, the older Init entry, a config that fails, and a root.bytes on
 * external storage. Manifest meta-data is edited through the shadow package manager before start,
 * so the activity reads it at launch. Static state that outlives an activity, the platform name
 * and the DodLbsMgr singleton, is reset after each test.
 */
package com.galrodex.xgame;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.galrodex.GameTestBase;
import com.galrodex.lbs.DodLbsMgr;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.unity.unityplayer.DodUnityPlayerAcitity_2018;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DodLibTest extends GameTestBase {

    /** A device reports the process's memory (2 GiB in kB here); the host reports none. */
    @Implements(ActivityManager.class)
    public static class ShadowPss extends ShadowActivityManager {
        /**
         * Returns one entry whatever pids asks for; 2097152 kB of dalvikPss is 2147483648 bytes,
         * the value the device test expects.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 2097152;
            return new Debug.MemoryInfo[]{info};
        }
    }

    /** The platform's media provider: a connection's scan calls it (Robolectric records static scans only). */
    public static class MediaProvider extends SearchRecentSuggestionsProvider {
        /**
         * Static so the test can wait on it; a CompletableFuture keeps only its first value, so
         * later scans in the same JVM are not recorded.
         */
        static final CompletableFuture<String> scanned = new CompletableFuture<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name and argument are joined, so a scan shows as "scan_file" followed by
            // the path.
            scanned.complete(method + " " + arg);
            return new Bundle();
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Bundle meta() {
        // The live meta-data Bundle of the app's package info; keys put here before start() are
        // seen when the activity reads them.
        return shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
    }

    private DodLib lib() {
        return ((DodUnityPlayerAcitity_2018) activity).GetDodLib();
    }

    /**
     * Sends a sticky battery broadcast, lets the receiver run on the main looper, then reads the
     * level DodLib stored.
     */
    private int battery(Intent changed) {
        activity.sendStickyBroadcast(changed.setAction(Intent.ACTION_BATTERY_CHANGED));
        idle();
        return ReflectionHelpers.<Integer>getField(lib(), "mBatteryLevel");
    }

    /**
     * Counts registered receivers whose filter takes ACTION_BATTERY_CHANGED, to check both
     * registration and release.
     */
    private static long batteryReceivers() {
        return shadowOf(app()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)).count();
    }

    @After
    public void resetStatics() {
        // Reset so a platform name or a location manager from one test does not leak into the
        // next.
        ReflectionHelpers.setStaticField(PlatformConfig.class, "mPlatformName", "");
        ReflectionHelpers.setStaticField(DodLbsMgr.class, "sInstance", null);
    }

    @Test
    @Config(shadows = ShadowPss.class)
    public void deviceAndAppInfoComeFromTheHost() throws Exception {
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSimOperatorName("Carrier");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        start();
        DodLib lib = lib();
        var dm = activity.getResources().getDisplayMetrics();
        var pkg = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        String[] asked = pkg.requestedPermissions;
        // With no permissions requested in the manifest, device id and operator name both fall
        // back to "unknown"; restoring the list brings the real values back.
        pkg.requestedPermissions = new String[0];
        assertEquals("unknown", lib.GetDeviceID());
        assertEquals("unknown", lib.GetOperatorName());
        pkg.requestedPermissions = asked;
        assertEquals("356938035643809", lib.GetDeviceID());
        assertEquals("Carrier", lib.GetOperatorName());
        assertEquals(Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL, lib.GetDeviceType());
        assertEquals("02:1a:2b:3c:4d:5e", lib.GetMac());
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, lib.GetPhoneResolution());
        assertEquals("Android " + Build.VERSION.RELEASE, lib.GetOS());
        assertEquals(Locale.getDefault().getCountry(), lib.GetDefaultRegion());
        assertEquals(Locale.getDefault().getLanguage(), lib.GetDefaultLanguage());
        JSONObject memory = new JSONObject(lib.GetMemoryInfo());
        // 2097152 kB times 1024 gives 2147483648, so pss is reported in bytes.
        assertEquals(2147483648L, memory.getLong("pss"));
        assertTrue(memory.has("total") && memory.has("free") && memory.has("threshold"));
        // registerStats takes total, free and available block counts; the size checked is the
        // 250000 available blocks times BLOCK_SIZE.
        ShadowStatFs.registerStats(lib.GetDataDir(), 500000, 260000, 250000);
        assertEquals(250000L * ShadowStatFs.BLOCK_SIZE, lib.GetStorageFreeSpaceSize());
        assertFalse(lib.HasNotchInScreen());
        assertFalse(lib.IsDeviceRooted());
        // The level is scaled to a percentage of scale: 45 of 50 gives 90, and without a level
        // extra the stored value is -1.
        assertEquals(90, battery(new Intent().putExtra("level", 45).putExtra("scale", 50)));
        assertEquals(-1, battery(new Intent().putExtra("scale", 50)));
        // With none of the meta-data keys set, the defaults are 0, "", false and "", unlike the
        // values read in the legacy Init test.
        assertEquals(0, lib.GetPackageID());
        assertEquals("", lib.GetReyunAdKey());
        assertFalse(lib.isSDKVersion());
        assertEquals("", lib.GetYunValID());
    }

    @Test
    public void loadStreamAssetFileGivesTheAssetBytes() throws Exception {
        start();
        byte[] root = "{\"ver\":\"1.0\"}".getBytes();
        assertArrayEquals(root, lib().LoadStreamAssetFile("ab/root.bytes"));
        assertArrayEquals(root, DodLibUtil.LoadStreamAssetFile(activity, "ab/root.bytes"));
        // A missing asset yields an empty array from both paths, so the summed length is 0 and
        // nothing throws.
        assertEquals(0, lib().LoadStreamAssetFile("ab/none").length + DodLibUtil.LoadStreamAssetFile(activity, "ab/none").length);
    }

    @Test
    public void permissionChecksRequestAndToastOnRefusal() throws Exception {
        startAgreed();
        DodLib lib = lib();
        assertFalse(lib.CheckMicroPhone());
        // The first refusal requests RECORD_AUDIO with request code 0; after the grant the same
        // call returns true.
        assertEquals(RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(RECORD_AUDIO);
        assertTrue(lib.CheckMicroPhone());

        assertTrue(lib.checkPermission("com.galrodex.permission.OWN", "own"));
        assertFalse(lib.checkPermission(CAMERA, "camera refused"));
        var asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        // Denying the request makes DodLib show the message given with it as a toast.
        activity.onRequestPermissionsResult(asked.requestCode, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals("camera refused", ShadowToast.getTextOfLatestToast());

        // When a rationale should be shown, the message is toasted at once and no new request is
        // made, so the last request is still the CAMERA one.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, true);
        assertFalse(lib.checkPermission(READ_CONTACTS, "contacts refused"));
        assertEquals("contacts refused", ShadowToast.getTextOfLatestToast());
        assertSame(asked.requestedPermissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // below Android 6 the install granted them
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is patched to 22 and restored in finally, so other tests keep the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertTrue(lib.checkPermission(CAMERA, "camera refused"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void buglyStartsOnAgreeAndTakesTheUserId() throws Exception {
        start();
        // Before agreement no Bugly app id is logged, so crash reporting has not started.
        assertTrue(logged("Unity", "BuglyAppID: ").isEmpty());
        click("tv_agree");
        assertEquals("bugly-placeholder-id", logged("Unity", "BuglyAppID: ").get(0));
        lib().SetUserID("player-42");
        // The user id is both logged and passed on to CrashReport.
        assertEquals("player-42", logged("Unity", "-------------------DodLib.SetUserID:").get(0));
        assertEquals("player-42", CrashReport.getUserId());
    }

    @Test
    public void restartThenDestroySetsAlarmAndReleasesEverything() throws Exception {
        startAgreed();
        assertEquals(1, batteryReceivers());
        lib().RestartApp();
        // Taken just after RestartApp; the alarm is expected about 1000 ms after this, within 500
        // ms either way.
        long now = System.currentTimeMillis();
        controller.pause().stop().destroy();

        // The alarm shows up only once the activity has been paused, stopped and destroyed.
        var alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 1000) < 500);
        // The pending intent relaunches the same activity class.
        assertEquals(DodUnityPlayerAcitity_2018.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Teardown unregisters the battery receiver and calls native DestroyNative exactly once.
        assertEquals(0, batteryReceivers());
        assertEquals(1, logged("galrodex-native", "DestroyNative").size());
    }

    @Test
    public void addMediaAsksTheMediaScannerToScanTheFile() throws Exception {
        // Registered under authority "media" so the scanner connection's call lands on
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        start();
        File shot = new File(activity.getExternalFilesDir(null), "shot.png");
        Files.write(shot.toPath(), new byte[]{1});
        lib().addMedia(shot.getPath(), "image/png");
        // The scan reports the canonical path, so the expected text resolves it too; the wait is
        // capped at 5 seconds.
        assertEquals("scan_file " + shot.getCanonicalPath(), MediaProvider.scanned.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void locationStartsOnResultAndStopsOnDestroy() throws Exception {
        // HaveLbs put in meta-data before start turns on location support.
        meta().putBoolean("HaveLbs", true);
        start();
        LocationManager lm = app().getSystemService(LocationManager.class);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
        // Listening starts only after the permission is granted and an activity result with
        // request code 1 arrives.
        shadowOf(activity).callOnActivityResult(1, 0, null);
        assertEquals(DodLbsMgr.getInstance(), shadowOf(lm).getLocationUpdateListeners().get(0));
        // Before any fix the location is an empty string, not JSON.
        assertEquals("", lib().GetLbsLib().GetLocation());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf(lm).simulateLocation(fix);
        idle();
        // The fix comes back as JSON with latitude and longitude unchanged.
        JSONObject at = new JSONObject(lib().GetLbsLib().GetLocation());
        assertEquals(31.5, at.getDouble("latitude"), 0);
        assertEquals(121.25, at.getDouble("longitude"), 0);
        controller.pause().stop().destroy();
        // Destroy removes the location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void legacyInitReadsMetaDataSetsUpNativeAndStartsBugly() throws Exception {
        meta().putInt("YvImSdkAppId", 1234);
        meta().putInt("PackageID", 7);
        meta().putString("ReyunAdKey", "ad-key");
        meta().putBoolean("isSDKVersion", true);
        start();
        // A separate DodLib whose Init reads the meta-data set above, apart from the one the
        // activity holds.
        DodLib lib = new DodLib();
        String dir = activity.getExternalFilesDir(null).getAbsolutePath();
        assertTrue(lib.Init(activity, dir, "title"));
        // Native Setup gets the ab folder under the passed dir, then a value, then fromSdcard=0.
        assertEquals(dir + "/StreamingAssets/ab/ 20261216000000 fromSdcard=0", logged("galrodex-native", "Setup ").get(0));
        // The int 1234 from meta-data comes back as a string.
        assertEquals("1234", lib.GetYunValID());
        assertEquals(7, lib.GetPackageID());
        assertEquals("ad-key", lib.GetReyunAdKey());
        assertTrue(lib.isSDKVersion());
        assertEquals("bugly-placeholder-id", logged("Unity", "BuglyAppID: ").get(0));
        lib.Destroy();
    }

    @Test
    public void brokenConfigFailsInitBeforeTheUnityView() throws Exception {
        meta().putString("DOD_PLATFORM_NAME", "broken"); // Config_broken.bytes lacks "channel"
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Created only, without the later lifecycle steps, so the activity stops at the failed
        // config read.
        controller = Robolectric.buildActivity(DodUnityPlayerAcitity_2018.class, intent).create();
        activity = controller.get();
        // No Unity view is added when ReadBaseInfo fails.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(1, logged("Unity", "ReadBaseInfo failed").size());
        // The failure message names the missing "channel" key.
        assertTrue(logged("Unity", "read asset failed: ").get(0).contains("channel"));
        // a finishing activity goes straight to destroy, as on a device
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroy still releases the battery receiver after the failed init.
        assertEquals(0, batteryReceivers());
    }

    @Test
    public void sdCardRootNewerThanAppIsReportedAndReadsMonoFromSdCard() throws Exception {
        // A root.bytes on external storage, written before start, competes with the packaged one
        // whose ver is 1.0.
        File root = new File(app().getExternalFilesDir(null), "StreamingAssets/ab/root.bytes");
        root.getParentFile().mkdirs();
        Files.writeString(root.toPath(), "{\"ver\":\"1.2\"}");
        // The first start sees 1.2; the second start, after the file is rewritten to 0.9, sees an
        // older root.
        start();
        Files.writeString(root.toPath(), "{\"ver\":\"0.9\"}");
        start();
        // The first version line logged joins the app version with the sdcard root version 1.2.
        assertTrue(logged("Unity", "read appver: ").get(0).startsWith("1.0.0.1.2,"));
        // Index 0 is the first start, read from the sdcard; index 1 is the second start, which
        // reads from the packaged assets.
        assertTrue(logged("galrodex-native", "SetupNative ").get(0).endsWith("fromSdcard=1"));
        assertTrue(logged("galrodex-native", "SetupNative ").get(1).endsWith("fromSdcard=0"));
    }
}
