package com.galrodex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way a player does and prints what is on screen; the "app" profile sends every
 * line the app and the stand-ins log (ShadowLog) to stdout. Run it with mvn -q test -Papp; it is
 * not part of the test run.
 */
@RunWith(GameTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        CrashReport.setServerUrl("http://127.0.0.1:9/");

        Activity activity = GameTestBase.launch(null).get();

        System.out.println("== on screen ==");
        System.out.println("activity: " + activity.getClass().getName());
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("content view: " + (content == null ? "none" : content.getClass().getName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            for (String id : new String[]{"tv_title", "tv_1", "tv_cancel", "tv_agree"}) {
                System.out.println("dialog " + id + ": " + ((TextView) GameTestBase.dialogView(id)).getText());
            }
        } else {
            System.out.println("no dialog");
        }
    }
}
