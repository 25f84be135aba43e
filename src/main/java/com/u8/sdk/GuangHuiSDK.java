/*
 * Bridges U8SDK to JzUnionSDK through one lazily created singleton that GuangHuiUser and
 * GuangHuiPay share. initSDK registers the trumpet switch listener and routes the host activity's
 * lifecycle callbacks into the union SDK; until it runs, no lifecycle event is relayed. login,
 * pay, logout and exit call the union SDK with the activity U8SDK holds at that moment. Each
 * listener turns the union SDK's Bundle or message into a U8SDK result code, a login JSON or a
 * logout event. submitExtraData translates U8 role event types into union SDK report types.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnExitListener;
import com.jiaozi.sdk.union.api.OnLoginListener;
import com.jiaozi.sdk.union.api.OnLogoutListener;
import com.jiaozi.sdk.union.api.OnPayListener;
import com.jiaozi.sdk.union.api.OnTrumpetSwitchListener;
import com.jiaozi.sdk.union.api.PayInfo;
import com.jiaozi.sdk.union.api.RoleInfo;

import org.json.JSONObject;

public class GuangHuiSDK {

    /**
     * Created on the first getInstance call and then held in this static field for the rest of the
     * process.
     */
    private static GuangHuiSDK instance;
    private final static String TAG = "U8SDK_GuangHui";

    public static GuangHuiSDK getInstance() {
        if (instance == null) {
            instance = new GuangHuiSDK();
        }
        return instance;
    }
    public void initSDK(SDKParams params, final Activity activity){
        // Privacy consent is given in code first, and code 1 is reported right away without
        // waiting for any union SDK callback.
        JzUnionSDK.agreePrivacy();
        U8SDK.getInstance().onResult(1, "init success");
        // Reads the Bundle with the same keys as onLoginSuccess and reports it to U8SDK exactly
        // like a normal login: the JSON first, then code 4.
        JzUnionSDK.setOnTrumpetSwitchListener(new OnTrumpetSwitchListener() {
            @Override
            public void onTrumpetSwitch(Bundle bundle) {
                Log.d(TAG, "onTrumpetSwitch: ");
                String userId = bundle.getString("key_user_id");
                String token = bundle.getString("key_token");
                Log.d(TAG, "登录成功. userId->" + userId);
                try {
                    // Builds a JSON object with token and userId; an exception here is only
                    // printed, which skips whichever U8SDK calls had not yet run.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", token);
                    jsonObject.put("userId", userId);
                    U8SDK.getInstance().onLoginResult(jsonObject.toString());
                    U8SDK.getInstance().onResult(4, "login success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each lifecycle event is relayed to JzUnionSDK with the current activity after the
        // adapter's default handling.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                super.onCreate();
                Log.i(TAG, "onCreate");
                JzUnionSDK.onCreate(getContext());
            }

            @Override
            public void onStart() {
                super.onStart();
                JzUnionSDK.onStart(getContext());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                JzUnionSDK.onActivityResult(getContext(), requestCode, resultCode, data);
            }

            @Override
            public void onResume() {
                super.onResume();
                JzUnionSDK.onResume(getContext());
            }

            @Override
            public void onRestart() {
                super.onRestart();
                JzUnionSDK.onRestart(getContext());
            }

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                JzUnionSDK.onBackPressed(getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                JzUnionSDK.onNewIntent(getContext(), intent);
            }

            @Override
            public void onPause() {
                super.onPause();
                JzUnionSDK.onPause(getContext());
            }

            @Override
            public void onStop() {
                super.onStop();
                JzUnionSDK.onStop(getContext());

            }

            @Override
            public void onDestroy() {
                // onDestroy is the one callback that notifies the union SDK before the adapter's
                // own handling.
                JzUnionSDK.onDestroy(getContext());
                super.onDestroy();

            }

        });
    }
    public void login(){
        Log.d(TAG,"login: start");
        // The result arrives later through the listener: success sends the token and userId JSON
        // then code 4, and failure sends code 5 with the union SDK's message.
        JzUnionSDK.login(getContext(), new OnLoginListener() {
            @Override
            public void onLoginSuccess(Bundle bundle) {
                String userId = bundle.getString("key_user_id");
                String token = bundle.getString("key_token");
                Log.d(TAG, "登录成功. userId->" + userId);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", token);
                    jsonObject.put("userId", userId);
                    U8SDK.getInstance().onLoginResult(jsonObject.toString());
                    U8SDK.getInstance().onResult(4, "login success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String message) {
                Log.d(TAG, "登录失败. message=" + message);
                U8SDK.getInstance().onResult(5, message);
            }
        });
    }
    public void pay(PayParams payParams){
        // Without a network the order never reaches the union SDK; code 0 is reported and the
        // method returns.
        if (!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        try{
            PayInfo payInfo = new PayInfo();
            payInfo.setPrice(payParams.getPrice());
            payInfo.setOrderId(payParams.getOrderID());
            payInfo.setServerId(payParams.getServerId());
            payInfo.setServerName(payParams.getServerName());
            payInfo.setRoleId(payParams.getRoleId());
            payInfo.setRoleName(payParams.getRoleName());
            // The role level is turned into a string by concatenation, so level 30 becomes "30".
            payInfo.setRoleLevel(payParams.getRoleLevel()+"");
            // The ext field carries the order ID again, the same value passed to setOrderId.
            payInfo.setExt(payParams.getOrderID());

            // Success sends code 10; failure and cancel both send code 11 with the same message,
            // so U8SDK cannot tell them apart.
            JzUnionSDK.pay(getContext(), payInfo, new OnPayListener() {
                @Override
                public void onPaySuccess(Bundle bundle) {
                    String orderId = bundle.getString("key_order_id");
                    Log.d(TAG, "支付成功，orderId->" + orderId);
                    U8SDK.getInstance().onResult(10, "支付成功");

                }

                @Override
                public void onPayFailed(String message) {
                    Log.d(TAG, "支付失败，message->" + message);
                    U8SDK.getInstance().onResult(11, "支付失败");

                }

                @Override
                public void onPayCancel() {
                    Log.d(TAG, "支付取消");
                    U8SDK.getInstance().onResult(11, "支付失败");

                }
            });
        }catch (Exception e){
            // Only covers exceptions thrown while building PayInfo or starting the payment; it
            // also reports code 11, with the exception message added.
            U8SDK.getInstance().onResult(11, "pay failed. exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void logout(){
        // The listener is registered on every call before logout starts, so the forward to
        // U8SDK.onLogout is in place when the union SDK answers.
        JzUnionSDK.setOnSdkLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout(Bundle bundle) {
                Log.d(TAG,"onLogout: ");
                U8SDK.getInstance().onLogout();
            }
        });
        JzUnionSDK.logout(getContext());
    }
    public void exit(){
        // null goes in as the second argument; once the union SDK confirms exit, the current
        // activity is finished and System.exit(0) ends the whole process.
        JzUnionSDK.exitSdk(getContext(), null, new OnExitListener() {
            @Override
            public void onSdkExit() {
                getContext().finish();
                System.exit(0);
            }
        });
    }
    /**
     * Maps U8 data types to union SDK report types: 2 to 1, 3 to 2, 4 to 3, 5 to 5, and any other
     * type reports nothing. For example, data type 4 yields a RoleInfo with type 3.
     */
    public void submitExtraData(UserExtraData userExtraData){
        switch (userExtraData.getDataType()){
            case 2:
                submit(userExtraData,1);
                break;
            case 3:
                submit(userExtraData,2);
                break;
            case 4:
                submit(userExtraData,3);
                break;
            case 5:
                submit(userExtraData,5);

                break;
        }

    }

    /**
     * The server ID is made a string by concatenation, so 1001 becomes "1001"; the report is sent
     * with no listener, so no result comes back.
     */
    private void submit(UserExtraData userExtraData,int type){
        Log.d(TAG,"submit: "+type);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(userExtraData.getRoleID());
        roleInfo.setRoleName(userExtraData.getRoleName());
        roleInfo.setRoleLevel(userExtraData.getRoleLevel());
        roleInfo.setServerId(userExtraData.getServerID()+"");
        roleInfo.setServerName(userExtraData.getServerName());
        roleInfo.setRolePower(userExtraData.getRolePower());
        roleInfo.setType(type);
        JzUnionSDK.reportRoleInfo(roleInfo);
    }

    /**
     * Reads U8SDK's activity at each call rather than keeping one here, so every union SDK call
     * gets the activity current at that moment.
     */
    private Activity getContext() {
        return U8SDK.getInstance().getContext();
    }

}
