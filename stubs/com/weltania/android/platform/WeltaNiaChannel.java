/**
 * Stand-in for the WeltaNia framework's WeltaNiaChannel: the base of a channel plug-in, which
 * the host attaches to its activity and drives (not the real framework). The results a channel
 * reports are logged under the tag "WeltaNia" as the host would hand them to the game.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class WeltaNiaChannel {
    private static final String TAG = "WeltaNia";
    private static Activity attachedActivity;

    protected Activity activity;
    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();
    private Application lifecycleApplication;

    /** The activity most recently given to attach, or null. */
    public static Activity getAttachedActivity() {
        return attachedActivity;
    }

    /** The host gives the channel its activity; lifecycle events of it reach the listeners. */
    public void attach(Activity activity) {
        Log.d(TAG, "attach " + activity.getClass().getSimpleName());
        this.activity = activity;
        attachedActivity = activity;
        if (lifecycleApplication != null) {
            lifecycleApplication.unregisterActivityLifecycleCallbacks(callbacks);
        }
        lifecycleApplication = activity.getApplication();
        lifecycleApplication.registerActivityLifecycleCallbacks(callbacks);
    }

    public Activity getActivity() {
        return activity;
    }

    public void addOnLifecycleListener(BRLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    protected void setSdkCode(String channel, String payment) {
        Log.d(TAG, "setSdkCode " + channel + " " + payment);
    }

    // Calls the host makes on a channel; a channel overrides those it handles.

    public void onProtocol() {
    }

    public void onInit(WeltaNiaState settings) {
    }

    public void onLogin(boolean autoLogin) {
    }

    public void onUpRole(WeltaNiaState settings, WeltaNiaRole role) {
    }

    public void onPayment(WeltaNiaState settings, WeltaNiaPay pay) {
    }

    public void onLogout(WeltaNiaState settings) {
    }

    public void onExit() {
    }

    public void onFloating(boolean open) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfiguration(Configuration newConfig) {
    }

    // Results a channel reports, handed to the game.

    protected void onProtocolEnd(boolean agreed) {
        Log.d(TAG, "onProtocolEnd " + agreed);
    }

    protected void onInitSuccess() {
        Log.d(TAG, "onInitSuccess");
    }

    protected void onInitFailure(JSONObject result) {
        Log.d(TAG, "onInitFailure " + result);
    }

    protected void onLoginSuccess(String uid) {
        Log.d(TAG, "onLoginSuccess " + uid);
    }

    protected void onLoginFailure(JSONObject result) {
        Log.d(TAG, "onLoginFailure " + result);
    }

    protected void onUpRoleSuccess() {
        Log.d(TAG, "onUpRoleSuccess");
    }

    protected void onUpRoleFailure(JSONObject result) {
        Log.d(TAG, "onUpRoleFailure " + result);
    }

    protected void onPaymentSuccess() {
        Log.d(TAG, "onPaymentSuccess");
    }

    protected void onPaymentFailure(JSONObject result) {
        Log.d(TAG, "onPaymentFailure " + result);
    }

    protected void onLogoutSuccess() {
        Log.d(TAG, "onLogoutSuccess");
    }

    protected void onLogoutFailure() {
        Log.d(TAG, "onLogoutFailure");
    }

    protected void onExitSuccess() {
        Log.d(TAG, "onExitSuccess");
    }

    protected void onExitCancel() {
        Log.d(TAG, "onExitCancel");
    }

    private final Application.ActivityLifecycleCallbacks callbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    for (BRLifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                        l.onActivityCreated(activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    for (BRLifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                        l.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    for (BRLifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                        l.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for (BRLifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                        l.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    for (BRLifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                        l.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    for (BRLifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                        l.onActivitySaveInstanceState(activity, outState);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    for (BRLifecycleListener l : new ArrayList<>(lifecycleListeners)) {
                        l.onActivityDestroyed(activity);
                    }
                }
            };
}
