package com.weltania.android.platform;

import android.app.Activity;
import android.os.Looper;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The WeltaNia host's part, played by hand: creates yuedongcmChannel, hands it its codes
 * (setSdkCode), attaches it to an activity, makes each host call and prints the results the
 * channel reports (tag "WeltaNia"). Not a test; run it with mvn -q test -Pweltania. onExit
 * leaves the channel's exit dialog open for the player's choice, so it reports nothing here.
 */
@RunWith(com.galrodex.GameTestRunner.class)
public class WeltaNiaHostExample {

    private int seen;

    private void call(String name, Runnable call) {
        System.out.println("== " + name + " ==");
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag("WeltaNia");
        for (ShadowLog.LogItem item : results.subList(seen, results.size())) {
            System.out.println("-> " + item.msg);
        }
        if (seen == results.size()) {
            System.out.println("-> (nothing reported yet)");
        }
        seen = results.size();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        yuedongcmChannel channel = new yuedongcmChannel();
        WeltaNiaState settings = new WeltaNiaState();
        call("setSdkCode", () -> channel.setSdkCode("yuedongcm", "yuedongcm_sdk"));
        call("attach", () -> channel.attach(activity));
        call("onProtocol", channel::onProtocol);
        call("onInit", () -> channel.onInit(settings));
        call("onLogin", () -> channel.onLogin(false));
        call("onUpRole", () -> channel.onUpRole(settings, new WeltaNiaRole("1", "10001", "hero", 1)));
        call("onPayment", () -> channel.onPayment(settings, new WeltaNiaPay("order-1", "gems60", "60 gems", "600", "1", "10001")));
        call("onLogout", () -> channel.onLogout(settings));
        call("onExit", channel::onExit);
    }
}
