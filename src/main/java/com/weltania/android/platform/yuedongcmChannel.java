/*
 * Adapts the WeltaNiaChannel contract to the channel SDK reached through SdkManager. onInit
 * registers SDK listeners for init, login, payment, logout, exit and password change, then starts
 * the SDK. Those listeners turn SDK callbacks into the base class's success and failure reports,
 * with each failure carried as a JSON object holding code and msg: -2 for user cancels, otherwise
 * -1 or the server's status. Login takes two steps: after the SDK reports success, the uid,
 * session id and game id are posted to a server check, and only status 1 there completes the
 * login. onLogin, onPayment, onLogout and onExit only start an SDK action whose outcome comes back
 * through those listeners, so results are reported only once onInit has run.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悦动游戏适配器
 */
public class yuedongcmChannel extends WeltaNiaChannel implements BRLifecycleListener {
    /**
     * FLAG is the channel code handed to setSdkCode and sent as platformName in the login check.
     */
    final static String FLAG = "yuedongcm";
    final static String TAG = "悦动游戏";

    /**
     * Server endpoint that confirms an SDK login; the login is reported as successful only when
     * its JSON reply carries status 1.
     */
    final static String loginCheckApiUrl = "https://api.example/user/yuedong/check";

    /**
     * Registers this instance as a lifecycle listener on itself, which is the route by which the
     * onActivity* methods below are reached.
     */
    public yuedongcmChannel() {
        this.addOnLifecycleListener(this);

        BRLogger.d("WELTANIA." + "CHANNEL" + ": %s", TAG);
    }

    /**
     * Both arguments are ignored: the codes are always built from FLAG, giving "yuedongcm" and
     * "yuedongcm_sdk".
     */
    protected void setSdkCode(String channel, String payment) {
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    /**
     * No protocol step is shown for this channel; it is reported as finished with true at once.
     */
    @Override
    public void onProtocol() {
        super.onProtocolEnd(true);
    }

    /**
     * 渠道的初始化
     *
     * @param settings 基本设置
     */
    public void onInit(final WeltaNiaState settings) {
        BRLogger.d("onInit...start...");

        // An exception thrown while wiring listeners or starting the SDK is only printed, so in
        // that case neither onInitSuccess nor onInitFailure is called from this method.
        try {

            // Listeners are set before init() below so that callbacks fired during initialization
            // already have a receiver.
            SdkManager.getInstance().setInitListener(new InitListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "InitListener-onSuccess: ok");
                    yuedongcmChannel.this.onInitSuccess();
                }

                @Override
                public void onError(String msg) {
                    Log.d(TAG, "InitListener-onError: " + msg);
                    // Init failures are reported with code -1 and the SDK's message.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -1);
                        jsonObject.put("msg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    yuedongcmChannel.this.onInitFailure(jsonObject);
                }
            });
            SdkManager.getInstance().setLoginListener(new LoginListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "LoginListener-onSuccess: ok");
                    // The SDK login alone does not finish the login: its uid, session id and game
                    // id are sent to loginCheckApiUrl, and that reply decides between
                    // onLoginSuccess and onLoginFailure.
                    String uid = SdkManager.getInstance().getUid();
                    String sessionId = SdkManager.getInstance().getSessionId();
                    int gameId = SdkManager.getInstance().getGameId();

                    HttpRequest requestModel = new HttpRequest();
                    requestModel.put("platformRom", "1");
                    requestModel.put("platformName", FLAG);
                    // gameId is an int; appending "" turns it into a string, e.g. 1024 becomes
                    // "1024".
                    requestModel.put("gameId", gameId + "");
                    requestModel.put("uid", uid);
                    requestModel.put("sessionId", sessionId);

                    // brAppId is added only when weltania_config.json parses and holds AppId.
                    // Otherwise the check is still sent, just without it.
                    String weltania_config = BRUtils.readAssetsString("weltania_config.json");
                    try {
                        String brAppId = new JSONObject(weltania_config).getString("AppId");
                        requestModel.put("brAppId", brAppId);
                    } catch (JSONException e) {
                    }

                    // the session id is left out of the log
                    Log.d(TAG, "params: uid=" + uid + ", gameId=" + gameId);
                    // The reply arrives asynchronously on the listener below; setResponse parses
                    // the body and dispatches to this listener's own onSuccess or onError.
                    HttpClient.getInstance().post(loginCheckApiUrl, requestModel.getParams(), new HttpResultListener() {
                        @Override
                        public void setResponse(Context context, String response) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                // getInt and getString throw when status or msg is missing, which
                                // lands in the catch and fails the login with code -1. Example:
                                // {"status":0,"msg":"expired"} fails with code 0 and msg
                                // "expired", while {"status":1,"msg":"ok"} succeeds.
                                int status = responseObject.getInt("status");
                                String msg = responseObject.getString("msg");
                                if (status == 1) {
                                    onSuccess(null);
                                } else {
                                    // The unqualified onError here resolves to this
                                    // HttpResultListener's onError(int, String, Exception), not to
                                    // the enclosing LoginListener's onError(String).
                                    onError(status, msg, new Exception());
                                }
                            } catch (JSONException e) {
                                onError(-1, e.getLocalizedMessage(), e);
                            }
                        }

                        @Override
                        public void onSuccess(Object t) {
                            // On a confirmed login the float view is shown, and the uid is read
                            // again from SdkManager and passed to the base class.
                            SdkManager.getInstance().showFloatView(getActivity());
                            yuedongcmChannel.this.onLoginSuccess(SdkManager.getInstance().getUid());
                        }

                        @Override
                        public void onError(int statusCode, String msg, Exception exception) {
                            // The failure code is the server's status, or -1 when the reply could
                            // not be parsed.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code", statusCode);
                                jsonObject.put("msg", msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            yuedongcmChannel.this.onLoginFailure(jsonObject);
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    // SDK-side login errors fail with code -1 before any server check is made.
                    Log.d(TAG, "LoginListener-onError: " + msg);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -1);
                        jsonObject.put("msg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    yuedongcmChannel.this.onLoginFailure(jsonObject);
                }

                @Override
                public void onCancel() {
                    // A cancelled login is reported as a failure with code -2.
                    Log.d(TAG, "LoginListener-onCancel: ok");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -2);
                        jsonObject.put("msg", "取消登录");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    yuedongcmChannel.this.onLoginFailure(jsonObject);
                }
            });
            // On success both strings from the SDK are ignored; an error maps to code -1 and a
            // cancel to code -2, and both go through onPaymentFailure.
            SdkManager.getInstance().setPayListener(new PayListener() {
                @Override
                public void onSuccess(String s, String s1) {
                    yuedongcmChannel.this.onPaymentSuccess();
                }

                @Override
                public void onError() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -1);
                        jsonObject.put("msg", "取消失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    yuedongcmChannel.this.onPaymentFailure(jsonObject);
                }

                @Override
                public void onCancel() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -2);
                        jsonObject.put("msg", "取消支付");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    yuedongcmChannel.this.onPaymentFailure(jsonObject);
                }
            });

            // A logout error and a logout cancel both end in onLogoutFailure; only onSuccess
            // reports a logout.
            SdkManager.getInstance().setLogoutListener(new LogoutListener() {
                @Override
                public void onSuccess() {
                    yuedongcmChannel.this.onLogoutSuccess();
                }

                @Override
                public void onError() {
                    yuedongcmChannel.this.onLogoutFailure();
                }

                @Override
                public void onCancel() {
                    yuedongcmChannel.this.onLogoutFailure();
                }
            });

            // onExit only starts the SDK exit flow; its outcome comes back here as onExitSuccess
            // or onExitCancel.
            SdkManager.getInstance().setExitGameListener(new ExitGameListener() {
                @Override
                public void onCancel() {
                    yuedongcmChannel.this.onExitCancel();

                }

                @Override
                public void onSuccess() {
                    yuedongcmChannel.this.onExitSuccess();

                }
            });

            // Password-change results are received but not passed on to the base class.
            SdkManager.getInstance().setChangePasswordListener(new ChangePasswordListener() {
                @Override
                public void onError() {
                }

                @Override
                public void onSuccess() {
                }
            });

            // Debug mode is switched off before init, then init and onCreate run on the channel's
            // current activity.
            SdkManager.getInstance().setDebug(false);
            SdkManager.getInstance().init(getActivity());
            SdkManager.getInstance().onCreate(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BRLogger.d("onInit....end....");
    }

    /**
     * autoLogin is only logged; each call starts the SDK login, whose result comes through the
     * LoginListener set in onInit.
     */
    public void onLogin(boolean autoLogin) {
        BRLogger.d("onLogin...start...%s", String.valueOf(autoLogin));
        SdkManager.getInstance().login();
        BRLogger.d("onLogin....end....");
    }

    public void onUpRole(WeltaNiaState settings, WeltaNiaRole role) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));
        try {
            // The role level is turned into a string by concatenation, e.g. level 35 becomes "35".
            SdkManager.getInstance().uploadRole(role.getRoleId(), role.getRoleName(), "" + role.getRoleLevel(), role.getServerId());
            // Success is reported as soon as uploadRole returns without throwing; any exception
            // becomes onUpRoleFailure with code -1 and its message.
            onUpRoleSuccess();
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", -1);
                jsonObject.put("msg", e.getLocalizedMessage());
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            onUpRoleFailure(jsonObject);
        }
        BRLogger.d("onUpRole....end....");
    }

    public void onPayment(WeltaNiaState settings, final WeltaNiaPay pay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));
        // A non-numeric price makes Double.valueOf throw NumberFormatException, which the catch
        // below turns into onPaymentFailure with code -1.
        try {
            Log.d(TAG, "onPayment: " + pay.getProductPrice());
            // 此处价格单位为分
            double productPrice = Double.valueOf(pay.getProductPrice()) / 100;
            // Two decimals are kept, e.g. productPrice "1999" gives 19.99 and is sent as "19.99",
            // and "100" is sent as "1.00".
            String price = String.format("%.2f", productPrice);
            // The order number fills both of the last two arguments; the payment result arrives
            // through the PayListener set in onInit, not here.
            SdkManager.getInstance().pay(
                    pay.getServerId(),
                    pay.getRoleId(),
                    pay.getProductId(),
                    pay.getProductName(),
                    price,
                    pay.getOrderNum(),
                    pay.getOrderNum()
            );
        } catch (Exception e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", -1);
                jsonObject.put("msg", e.getLocalizedMessage());
            } catch (JSONException ee) {
                ee.printStackTrace();
            }
            onPaymentFailure(jsonObject);
        }
        BRLogger.d("onPayment....end....");
    }

    public void onLogout(WeltaNiaState settings) {
        BRLogger.d("onLogout...start...");
        SdkManager.getInstance().logout();
        // 这里无法确定 logout 的结果，所以不做回调，交由 logoutListener 回调。
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // No exit result is reported here; it comes back through the ExitGameListener.
        SdkManager.getInstance().exitGame(getActivity());
        BRLogger.d("onExit....end....");
    }

    /**
     * open is only logged; each call asks the SDK to show the float view.
     */
    public void onFloating(boolean open){
        BRLogger.d("onFloating...start...%s",String.valueOf(open));
        SdkManager.getInstance().showFloatView(getActivity());
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
        // Events are forwarded to the SDK only for the channel's own activity and only when
        // BRUtils.isNotEmpty accepts it; events for other activities are logged and ignored. The
        // same check guards resume, pause and destroy.
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            SdkManager.getInstance().onCreate(activity);
        }
    }

    /**
     * For start and stop nothing is forwarded to the SDK, and the result of the check is not used.
     */
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            SdkManager.getInstance().onResume(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            SdkManager.getInstance().onPause(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
        if (activity == this.activity) {
            BRUtils.isNotEmpty(activity);
        }
    }

    /**
     * Saved state is only logged; the SDK is not told about it.
     */
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);

    }

    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {
            SdkManager.getInstance().onDestroy(activity);
        }
    }

    /**
     * Unlike the activity callbacks, permission results are forwarded without checking which
     * activity they belong to.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }

    /**
     * Activity results are only logged; the SDK does not receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    /**
     * Configuration changes are only logged and not passed to the SDK.
     */
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }

}
