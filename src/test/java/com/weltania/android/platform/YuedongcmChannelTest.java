package com.weltania.android.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cy.yyjia.sdk.center.SdkManager;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.galrodex.GameTestBase.idle;
import static com.galrodex.GameTestBase.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** yuedongcmChannel driven as its WeltaNia host drives it, with the yyjia SDK stand-in behind it. */
@RunWith(com.galrodex.GameTestRunner.class)
public class YuedongcmChannelTest {

    /**
     * Kept so a test can pause and resume the very activity the channel is attached to.
     */
    private ActivityController<Activity> controller;
    private yuedongcmChannel channel;

    /** The host's start: an activity, the channel attached to it, protocol and init. */
    private void attachAndInit() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        channel = new yuedongcmChannel();
        channel.attach(controller.get());
        channel.onProtocol();
        channel.onInit(new WeltaNiaState());
        // Callbacks posted to the main looper reach the log only after idle.
        idle();
    }

    /**
     * The empty prefix returns whole lines, so this is the newest message; with no lines it throws
     * instead of returning null.
     */
    private static String lastResult() {
        List<String> lines = logged("WeltaNia", "");
        return lines.get(lines.size() - 1);
    }

    /**
     * Checks that the line is the named call followed by a space, then parses the rest; a line
     * made of the call name, a space and a JSON object gives that object.
     */
    private static JSONObject failure(String call) throws Exception {
        String line = lastResult();
        assertTrue(line, line.startsWith(call + " "));
        return new JSONObject(line.substring(call.length() + 1));
    }

    @Test
    public void hostDrivesProtocolInitLoginRoleLogoutAndExit() throws Exception {
        attachAndInit();
        assertEquals(List.of("attach Activity", "onProtocolEnd true", "onInitSuccess"), logged("WeltaNia", ""));

        channel.onLogin(false);
        idle();
        String uid = SdkManager.getInstance().getUid();
        assertEquals("onLoginSuccess " + uid, lastResult());
        String post = logged("HttpClient", "post ").get(0);
        // The login is checked by a post carrying the SDK's uid and session id; success is
        // reported only after that check, and then the float view appears.
        assertTrue(post, post.startsWith("https://api.example/user/yuedong/check "));
        for (String param : new String[]{"platformName=yuedongcm", "gameId=1001", "uid=" + uid,
                "sessionId=" + SdkManager.getInstance().getSessionId(), "brAppId=weltania-placeholder-app"}) {
            assertTrue(post, post.contains(param));
        }
        assertEquals(List.of("Activity"), logged("SdkManager", "showFloatView "));

        channel.onUpRole(new WeltaNiaState(), new WeltaNiaRole("s1", "r1", "hero", 12));
        // The role's fields reach the SDK by position: the first becomes serverId, the second
        // roleId and the last roleLevel.
        assertEquals(List.of("roleId=r1 roleName=hero roleLevel=12 serverId=s1"), logged("SdkManager", "uploadRole "));
        assertEquals("onUpRoleSuccess", lastResult());

        channel.onLogout(new WeltaNiaState());
        assertEquals(List.of("uid=" + uid), logged("SdkManager", "logout "));
        assertEquals("onLogoutSuccess", lastResult());

        channel.onExit();
        idle();
        // Each exit shows a dialog that closes on a button press, so onExit is called twice:
        // cancel reports onExitCancel and confirm reports onExitSuccess.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("onExitCancel", lastResult());
        channel.onExit();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("onExitSuccess", lastResult());
    }

    @Test
    public void loginCheckAnswerOtherThanStatusOneIsLoginFailureWithItsStatusAndMessage() throws Exception {
        attachAndInit();
        // a second login replaces the session while the first one's check is on its way
        channel.onLogin(false);
        channel.onLogin(false);
        idle();
        // The first login's check, sent with the session the second login replaced, is answered
        // with status 0. Its failure carries that status as code along with the server message,
        // and only the second login succeeds and shows the float view.
        assertEquals(List.of("{\"status\":0,\"msg\":\"invalid session\"}", "{\"status\":1,\"msg\":\"ok\"}"),
                logged("HttpClient", "response "));
        List<String> failures = logged("WeltaNia", "onLoginFailure ");
        assertEquals(1, failures.size());
        JSONObject result = new JSONObject(failures.get(0));
        assertEquals(0, result.getInt("code"));
        assertEquals("invalid session", result.getString("msg"));
        assertEquals("onLoginSuccess " + SdkManager.getInstance().getUid(), lastResult());
        assertEquals(1, logged("SdkManager", "showFloatView ").size());
    }

    @Test
    public void paymentPriceInFenIsPaidInYuanAndBadPriceFails() throws Exception {
        attachAndInit();
        channel.onPayment(new WeltaNiaState(), new WeltaNiaPay("o1", "p1", "gems", "600", "s1", "r1"));
        assertEquals(List.of("orderNum=o1 productId=p1 productName=gems price=6.00 serverId=s1 roleId=r1 ext=o1 -> unpaid"),
                logged("SdkManager", "pay "));
        assertEquals(-1, failure("onPaymentFailure").getInt("code"));

        channel.onPayment(new WeltaNiaState(), new WeltaNiaPay("o2", "p2", "gems", "599", "s1", "r1"));
        assertTrue(logged("SdkManager", "pay ").get(1).contains(" price=5.99 "));

        channel.onPayment(new WeltaNiaState(), new WeltaNiaPay("o3", "p3", "gems", "6yuan", "s1", "r1"));
        // A price that is not a number never reaches pay: the count stays 2 and the failure
        // message names the bad value.
        assertEquals(2, logged("SdkManager", "pay ").size());
        JSONObject result = failure("onPaymentFailure");
        assertEquals(-1, result.getInt("code"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("6yuan"));
    }

    @Test
    public void floatViewLifecycleOfAttachedActivityAndPermissionResultsReachSdk() throws Exception {
        attachAndInit();
        channel.onFloating(true);
        assertEquals(List.of("Activity"), logged("SdkManager", "showFloatView "));

        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        other.pause();
        controller.pause();
        controller.resume();
        other.resume();
        // The other activity's pause and resume produce no SDK call; only the attached activity's
        // are passed on.
        assertEquals(List.of("Activity"), logged("SdkManager", "onPause "));
        assertEquals(List.of("Activity"), logged("SdkManager", "onResume "));

        channel.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // Permission results are forwarded unchanged.
        assertEquals(List.of("7 [android.permission.CAMERA] [0]"), logged("SdkManager", "requestPermission "));
    }
}
