/*
 * Shared setup for app-level tests under GameTestRunner. launch resolves the package's launcher
 * intent, drives that activity through Robolectric's full setup and drains the main looper. start
 * keeps the resulting controller and activity in the test's fields, and startAgreed also presses
 * the privacy dialog's agree button. dialogView and click find views in the latest dialog by
 * resource name. sent and logged read ShadowLog entries, which is how tests observe what the app
 * told the game and the SDK classes. After each test the PrivacyImpl statics are set back so the
 * next launch starts from the same state.
 */
package com.galrodex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrodex.privacy.impl.PrivacyImpl;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the manifest's launcher activity) and reads what the game and
 * the stand-ins are told through the log.
 */
@RunWith(GameTestRunner.class)
public abstract class GameTestBase {

    /**
     * Only start sets these fields. A test that calls launch directly gets its own controller and
     * leaves these fields unchanged.
     */
    protected ActivityController<? extends Activity> controller;
    protected Activity activity;

    @Before
    public void pointBuglyHome() {
        // Runs before each test, so the crash reporter already has a loopback server URL when the
        // app starts.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
    }

    @After
    public void resetPrivacyConfig() {
        // PrivacyImpl keeps these values in static fields that outlive the activity. Clearing them
        // stops one test's values from reaching the next.
        ReflectionHelpers.setStaticField(PrivacyImpl.class, "HiddenPrivacy", null);
        ReflectionHelpers.setStaticField(PrivacyImpl.class, "NeedPermission", null);
        ReflectionHelpers.setStaticField(PrivacyImpl.class, "isShowSplash", false);
    }

    /** The manifest's MAIN/LAUNCHER activity, through create, start and resume. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch(Intent extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest, so no test names the activity
        // class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Loads the launcher's class by its name so buildActivity creates exactly that class.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs the tasks the launch posted to the main looper, so their effects can be seen when
        // launch returns.
        idle();
        return controller;
    }

    protected Activity start() throws Exception {
        controller = launch(null);
        activity = controller.get();
        return activity;
    }

    /** Starts the app and agrees in the privacy dialog. */
    protected Activity startAgreed() throws Exception {
        start();
        // tv_agree is the resource name of the dialog's agree button.
        click("tv_agree");
        return activity;
    }

    public static View dialogView(String name) {
        // Reads the most recently created dialog, so it must be called only after that dialog
        // exists.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context app = RuntimeEnvironment.getApplication();
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    protected static void click(String name) {
        dialogView(name).performClick();
        // Idles after the click so that work the click posted has run before the test asserts.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages the game object SDK_Object received for one method. */
    protected static List<String> sent(String method) {
        // Each game message is logged as "UnitySendMessage SDK_Object <method> <payload>", and
        // only the payloads are returned. For example, a LoginCancel line yields {"type":5}.
        return logged("UnityPlayer", "UnitySendMessage SDK_Object " + method + " ");
    }

    /** What a tag logged, from the given prefix on, with the prefix cut off. */
    public static List<String> logged(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only lines that start with the prefix count. An empty prefix takes every line of
            // that tag unchanged.
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg.substring(prefix.length()));
            }
        }
        return lines;
    }
}
