/*
 * Bridges the game's platform calls to the U8 SDK singletons. init must run first: it registers a
 * listener, then initializes the SDK, and the listener turns SDK results into PlatformInterface
 * calls. Activity lifecycle callbacks are passed straight to U8SDK. Login, logout and exit
 * requests go to U8User, and pay builds PayParams for U8Pay. DealMessage reports role creation,
 * game entry and level changes as UserExtraData filled from PlatformInterface getters.
 */
package com.galrodex.thirdPlatform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformInterface;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the IThirdPlatform calls to the U8 SDK. Auth results, logout, and the pay and
 * login-failure results of onResult are forwarded back to the game.
 */
public class ThirdPlatform implements IThirdPlatform {

    /**
     * This field is static, so the last activity passed to init is shared by all instances.
     */
    static Activity mContext = null;
    String m_userName;
    String m_channelName = "";
    /**
     * Holds the fallback role creation time in epoch seconds. Zero means it is not yet set; once
     * set, every later message reuses it.
     */
    int m_createTime;
    boolean m_clickLogin= false;

    /**
     * Returns false when there is no role ID, and DealMessage then submits nothing. Blank fields
     * get defaults: the name falls back to m_userName, the level to "1", the server ID to 1, the
     * server name to "1区" and the money to 1. The area ID and RMB value go through
     * Integer.parseInt, so they must be decimal integer strings. For example, "12" gives server ID
     * 12, while "12a" throws NumberFormatException.
     */
    private  boolean SetExtData(UserExtraData data){
        String id = PlatformInterface.getRoleID();
        if (TextUtils.isEmpty(id))
            return false;

        data.setRoleID(id);

        String name = PlatformInterface.getRoleName();
        if (TextUtils.isEmpty(name))
            name = m_userName;
        data.setRoleName(name);

        String level = PlatformInterface.getLevel();
        if (TextUtils.isEmpty(level))
            level = "1";
        data.setRoleLevel(level);

        String areaID = PlatformInterface.getAreaID();
        if (TextUtils.isEmpty(areaID))
            areaID = "1";
        data.setServerID(Integer.parseInt(areaID));

        String areaName = PlatformInterface.getAreaName();
        if (TextUtils.isEmpty(areaName))
            areaName = "1区";
        data.setServerName(areaName);

        String rmb = PlatformInterface.getRMBVal();
        if (TextUtils.isEmpty(rmb))
            rmb = "1";
        data.setMoneyNum(Integer.parseInt(rmb));

        return true;
    }

    /**
     * Each case builds a fresh UserExtraData and submits it only when SetExtData found a role ID.
     * Message types other than these three do nothing.
     */
    @Override
    public void DealMessage(int msgType, String msgValue) {
        switch (msgType)
        {
            // Create role, enter game and role level submit data types 2, 3 and 4 respectively.
            case PlatformInterface.PlatformDealType.PDTCreateRole:
            {
                UserExtraData data = new UserExtraData();
                if(SetExtData(data))
                {
                    String rolecreate_time = PlatformInterface.getRoleCreateTime();
                    if(rolecreate_time.isEmpty())
                    {
                        // The fallback is the current time in seconds since the epoch, cached for
                        // later messages.
                        if (m_createTime == 0)
                            m_createTime = (int) (System.currentTimeMillis() / 1000);
                        rolecreate_time = String.valueOf(m_createTime);
                    }

                    data.setDataType(2);
                    // Creation time and level-up time both get the same value. With the fallback,
                    // 1234567 ms since the epoch is cached as 1234.
                    data.setRoleCreateTime(Integer.parseInt(rolecreate_time));
                    data.setRoleLevelUpTime(Integer.parseInt(rolecreate_time));
                    U8User.getInstance().submitExtraData(data);
                }
            }
            break;
            case PlatformInterface.PlatformDealType.PDTEnterGame:
            {
                UserExtraData data = new UserExtraData();
                if(SetExtData(data))
                {
                    data.setDataType(3);
                    {
                        // An empty create time takes the create-role fallback.
                        String rolecreate_time = PlatformInterface.getRoleCreateTime();
                        if(rolecreate_time.isEmpty())
                        {
                            if (m_createTime == 0)
                                m_createTime = (int) (System.currentTimeMillis() / 1000);
                            rolecreate_time = String.valueOf(m_createTime);
                        }
                        data.setRoleCreateTime(Integer.parseInt(rolecreate_time));
                        data.setRoleLevelUpTime(Integer.parseInt(rolecreate_time));
                        U8User.getInstance().submitExtraData(data);
                    }
                }
            }
            break;
            case PlatformInterface.PlatformDealType.PDTSetRoleLevel:
            {
                UserExtraData data = new UserExtraData();
                if(SetExtData(data))
                {
                    data.setDataType(4);
                    {
                        String rolecreate_time = PlatformInterface.getRoleCreateTime();
                        if(rolecreate_time.isEmpty())
                        {
                            if (m_createTime == 0)
                                m_createTime = (int) (System.currentTimeMillis() / 1000);
                            rolecreate_time = String.valueOf(m_createTime);
                        }
                        data.setRoleCreateTime(Integer.parseInt(rolecreate_time));
                        data.setRoleLevelUpTime(Integer.parseInt(rolecreate_time));
                        U8User.getInstance().submitExtraData(data);
                    }
                }

            }
            break;
        }

    }

    @Override
    public void GameToPlatformLogout() {
        // When U8 supports logout, the logout runs on the SDK main thread and the game hears of it
        // later through the listener's onLogout. Otherwise the game is told at once.
        if(U8User.getInstance().isSupport("logout"))
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    U8User.getInstance().logout();
                }
            });
        else
            PlatformInterface.PlatformToGameLogout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public int exitGame() {
        // Exit follows the same pattern: either the SDK's own exit flow, or an immediate
        // OnPlatformExit(true). The method returns 1 in both cases.
        if(U8User.getInstance().isSupport("exit"))
            U8User.getInstance().exit();
        else
            PlatformInterface.OnPlatformExit(true);

        return 1;
    }

    @Override
    public String getChannelName() {
        // The DodChannelName config is read only while the cached name is empty. A missing or
        // empty value falls back to "u8sdk", so after the first call the name is never looked up
        // again.
        if(m_channelName.isEmpty())
        {
            m_channelName = PlatformInterface.GetDodSdkCfg("DodChannelName");
            if (m_channelName == null || m_channelName.isEmpty()) {
                m_channelName = "u8sdk";
            }
        }

        return m_channelName;
    }

    @Override
    public void getOrderList(String cporderid, String uid) {

    }

    @Override
    public String getPayList(boolean gamePay, String strExtra) {
        Log.e("ThirdPlatform", "on getPayList");
        return null;
    }

    @Override
    public String getStatisticsName() {
        return "u8sdk";
    }

    @Override
    public void init(Activity activity) {
        mContext = activity;
        // The listener is registered before U8SDK.init, so results the SDK reports during or after
        // initialization reach it.
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onAuthResult(UToken uToken) {
                JSONObject jsonObject = new JSONObject();
                // A JSONException is only printed, and the object holding whatever fields were
                // already put is still passed to onLoginSuccess.
                try
                {
                    jsonObject.put("username" , uToken.getUsername());
                    jsonObject.put("userID" , uToken.getUserID());
                    jsonObject.put("token" , uToken.getToken());
                    jsonObject.put("channelUserId" , uToken.getSdkUserID());
                    jsonObject.put("channelLabel" , U8SDK.getInstance().getCurrChannel());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                PlatformInterface.onLoginSuccess(jsonObject);
            }

            @Override
            public void onInitResult(InitResult initResult) {
            }

            @Override
            public void onLoginResult(String s) {

            }

            @Override
            public void onLogout() {
                Log.i("ThirdPlatform", "onLogout");
                PlatformInterface.PlatformToGameLogout();
            }

            @Override
            public void onPayResult(PayResult payResult) {

            }

            // Codes other than 10, 11, 0 and 5 are ignored. Only a success wraps code and msg in
            // JSON; pay cancel and login failure pass the bare code.
            @Override
            public void onResult(int code, String msg) {
                // 10 paid, 11 pay failed or cancelled, 0 no network at pay, 5 login failed.
                switch (code)
                {
                    case 10:
                    {
                        JSONObject jsonObject = new JSONObject();
                        try
                        {
                            jsonObject.put("code" , code);
                            jsonObject.put("msg" , msg);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        PlatformInterface.onPaySuccess(jsonObject);
                    }
                    break;
                    case 11:
                    case 0:
                        PlatformInterface.onPayCancel(code);
                        break;
                    case 5:
                        PlatformInterface.onLoginCancel(code);
                        break;
                }
            }



            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onSwitchAccount(String s) {

            }
        });

        // The SDK is initialized and then given onCreate, in that order, after the listener is in
        // place.
        U8SDK.getInstance().init(mContext);
        U8SDK.getInstance().onCreate();
    }

    @Override
    public void initThirdSdk() {
        Log.e("ThirdPlatform", "on init third sdk");
    }

    @Override
    public void initWithInstance(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void invite() {
        Log.e("ThirdPlatform", "invite");
    }

    @Override
    public int login() {
        // Returns 1 at once. The outcome arrives asynchronously, through onAuthResult on success
        // or onResult code 5 on failure.
        m_clickLogin = true;
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().login();
            }
        });
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the lifecycle methods below pass their arguments unchanged to the U8SDK
        // singleton. onResart maps to onRestart, and the permission result maps to
        // onRequestPermissionResult.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthResult(String result) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        U8SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        U8SDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        U8SDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResart() {
        U8SDK.getInstance().onRestart();

    }

    @Override
    public void onResume() {
        U8SDK.getInstance().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
        U8SDK.getInstance().onStart();
    }

    @Override
    public void onStop() {
        U8SDK.getInstance().onStop();
    }

    @Override
    public void pay(String itemName, String itemCode, String subject,
                    int num,
                    float price, String cpData
    ) {
        // The price is cast to int, so a fractional part is dropped: 6.99 becomes 6. The level
        // string must parse as an integer. The coin count is fixed at 0, and subject serves as
        // both the product name and the description.
        PayParams payParams = new PayParams();
        payParams.setBuyNum(num);
        payParams.setCoinNum(0);
        payParams.setPrice((int) price);
        payParams.setProductId(itemCode);
        payParams.setProductName(subject);
        payParams.setProductDesc(subject);
        payParams.setRoleId(PlatformInterface.getRoleID());
        payParams.setRoleLevel(Integer.parseInt(PlatformInterface.getLevel()));
        payParams.setRoleName(PlatformInterface.getRoleName());
        payParams.setServerId(PlatformInterface.getAreaID());
        payParams.setServerName(PlatformInterface.getAreaName());
        payParams.setVip(PlatformInterface.getVipLv());
        // 透传参数
        payParams.setExtension(cpData);
        /**
         * 订单号，如果是平台下单则传平台传过来的订单号,如果是游戏下单则填写游戏自己内部的订单号
         */
        payParams.setOrderID(itemName);
        U8Pay.getInstance().pay(payParams);
    }

    @Override
    public void payFeedback() {

    }

    @Override
    public void preventIndulge() {
    }

    /**
     * Quick login and account switching both report false here, share does nothing, and shareEx
     * returns 0.
     */
    @Override
    public boolean quickLogin() {
        return false;

    }

    @Override
    public void share(String title, String message, String imagePath, String url) {

    }

    @Override
    public int shareEx(String title, String message, String imagePath, String url) {
        return 0;
    }

    @Override
    public boolean supportSwitchAccount() {
        return false;

    }

}
