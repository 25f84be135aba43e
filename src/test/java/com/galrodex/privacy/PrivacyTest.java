/*
 * Drives the privacy consent flow of the launched activity. The first start shows the Unity view
 * under a consent dialog and holds back platform init. Agreeing stores "yes" under isAgreement in
 * the isPrivacy preferences and starts the platform, while disagreeing stores "no" and exits.
 * Other tests switch PrivacyImpl statics to add a permission dialog after agreeing or to skip the
 * dialog without storing consent. One test checks that the dialog text holds two links, each
 * opening its own URL.
 */
package com.galrodex.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodex.GameTestBase;
import com.galrodex.privacy.impl.PrivacyImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyTest extends GameTestBase {

    private String consent() {
        return activity.getSharedPreferences("isPrivacy", Context.MODE_PRIVATE).getString("isAgreement", null);
    }

    /**
     * Platform start is detected by a U8SDK log line starting "init: ".
     */
    private boolean platformStarted() {
        return !logged("U8SDK", "init: ").isEmpty();
    }

    @Test
    public void startShowsUnityViewWithPrivacyDialog() throws Exception {
        start();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // The dialog is up and the platform has not started yet, since init waits for consent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户协议与隐私政策", ((TextView) dialogView("tv_title")).getText().toString());
        assertFalse(platformStarted());
    }

    @Test
    public void agreeSavesConsentAndLaterLaunchSkipsDialog() throws Exception {
        startAgreed();
        assertEquals("yes", consent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(platformStarted());

        // Cleared so the check below sees only dialogs raised by the second launch.
        ShadowDialog.reset();
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeExits() throws Exception {
        start();
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns System.exit into an exception, so the exit status can
        // be checked without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialogView("tv_cancel").performClick();
            fail("disagree must end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap even if the assertions
            // fail.
            System.setSecurityManager(before);
        }
        assertEquals("no", consent());
        assertFalse(platformStarted());
    }

    @Test
    public void havePermissionShowsPermissionDialogAfterAgree() throws Exception {
        // Set before start() so the flow reads it; NeedPermission "1" puts a permission dialog
        // between agreement and platform start.
        ReflectionHelpers.setStaticField(PrivacyImpl.class, "NeedPermission", "1");
        start();
        // This first agree only swaps to the permission dialog; consent and platform start wait
        // for the second.
        click("tv_agree");
        assertFalse(platformStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("允许", ((TextView) dialogView("tv_agree")).getText().toString());
        assertEquals("权限申请", ((TextView) dialogView("tv_title")).getText().toString());
        assertTrue(((TextView) dialogView("tv_1")).getText().toString().startsWith("为了游戏正常运行"));

        click("tv_agree");
        assertEquals("yes", consent());
        assertTrue(platformStarted());
    }

    @Test
    public void hiddenPrivacySkipsDialogWithoutSavingConsent() throws Exception {
        // Skips the dialog entirely: the platform starts, yet no consent value is written.
        PrivacyImpl.HiddenPrivacy = "1";
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(platformStarted());
        assertNull(consent());
    }

    @Test
    public void eachLinkOpensItsUrl() throws Exception {
        start();
        Spanned text = (Spanned) ((TextView) dialogView("tv_1")).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[0].onClick(dialogView("tv_1"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/service", opened.getDataString());
        links[1].onClick(dialogView("tv_1"));
        assertEquals("https://example.com/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        // Following the links is not agreement; the stored value is "no", not "yes".
        assertEquals("no", consent());
    }
}
