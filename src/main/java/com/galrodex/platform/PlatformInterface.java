/*
 * Static bridge between the Unity game and one channel SDK implementation of IThirdPlatform. init
 * loads manifest meta-data and the SdkCfg.bytes asset, clears cached role data, then asks
 * ThirdPlatformFactory for the implementation held in sPlatform. Game-side calls are forwarded to
 * sPlatform, and when it is null they return "", 0 or false and do nothing else. Role and area
 * values passed through DealMessage are cached in sStatisticsData for the getters. Results go back
 * to Unity as JSON text sent to the "SDK_Object" game object.
 */
package com.galrodex.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galrodex.thirdPlatform.ThirdPlatformFactory;
import com.galrodex.utils.DodLog;
import com.galrodex.utils.DodSdkEngine;
import com.galrodex.utils.XXPermissionHelper;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterface {

    /**
     * Cached role and area strings: written by DealMessage, read by the getters below, and reset
     * by ClearData during init and PlatformToGameLogout.
     */
    private static PlatformStatisticsData sStatisticsData = new PlatformStatisticsData();
    /**
     * Parsed contents of SdkCfg.bytes; stays null when the asset is missing or is not valid JSON,
     * and GetDodSdkCfg then returns "" for every key.
     */
    private static JSONObject mSdkCfgJson;
    private static Activity   mActivity;
    /**
     * Package-private so classes in the same package can reach the active implementation; null
     * before init, and stays null if the factory returns null.
     */
    static       IThirdPlatform sPlatform;

    /**
     * Set before the read is attempted, so a failed read is never retried and later calls keep
     * whatever mSdkCfgJson holds.
     */
    private static boolean    m_haveInitCfg = false;

    /**
     * The order matters: PlatformConfig.Init must run before getStatisticsName reads meta-data,
     * and the SDK config must load before the factory and the statistics name use it. If the
     * factory returns null, init stops early and neither the permission request nor statistics
     * setup happens.
     */
    public static void init(Activity activity, String userId, Bundle data) {

        mActivity = activity;

        DodSdkEngine.getInstance().start();

        PlatformConfig.Init(mActivity);

        ClearData();

        InitSdkCfg(mActivity);

        sPlatform = ThirdPlatformFactory.create();
        if (sPlatform == null) return;

        sPlatform.init(mActivity);

        // Exceptions from initWithInstance are swallowed so init still reaches the permission
        // request and statistics setup.
        try {
            sPlatform.initWithInstance(mActivity, data);
        } catch (Exception e) {
            // come to here, not define the protocol
        }

        XXPermissionHelper.RequestPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
        // The statistics name is resolved here, after config, meta-data and sPlatform are all set,
        // so all three sources below are available.
        ThirdStatistics.init(mActivity, PlatformConfig.GetTDID(),getStatisticsName());

    }

    public static String getPlatformName() {
        return PlatformConfig.GetPlatformName();
    }

    public static void initThirdSdk() {
        DodLog.Log("on init thrid sdk");

        if (sPlatform != null) {
            sPlatform.initThirdSdk();
        }
    }

    public static String getPayList(boolean isSandbox, String productType) {
        if (sPlatform != null) {
            return sPlatform.getPayList(isSandbox, productType);
        }
        return "";
    }

    /**
     * A non-empty DOD_CHANNEL_NAME in the manifest overrides the implementation: with meta-data
     * "cn01" this returns "cn01" without asking sPlatform.
     */
    public static String getChannelName() {
        String channelName = PlatformConfig.GetChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        if (sPlatform != null) {
            return sPlatform.getChannelName();
        }
        return "";
    }

    /**
     * Returns "" when the config was not loaded, the key is absent, or getString throws, so
     * callers test length rather than null.
     */
    public static String GetDodSdkCfg(String key) {
        if ((mSdkCfgJson != null) && (mSdkCfgJson.has(key))) {
            try {
                return mSdkCfgJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Three sources in order: SdkCfg key DodStaticsName, manifest DOD_STATISTICSC_NAME, then the
     * implementation. An empty string at any level falls through: DodStaticsName "" with meta-data
     * "stats" yields "stats".
     */
    public static String getStatisticsName() {

        // from config file, highest priority
        String strName = GetDodSdkCfg("DodStaticsName");
        if (strName.length() > 0) {
            return strName;
        }

        // from meta-data, second priority
        Bundle metaData = PlatformConfig.GetMetaData();
        if ((metaData != null) && (metaData.containsKey("DOD_STATISTICSC_NAME"))) {
            strName = metaData.getString("DOD_STATISTICSC_NAME", "");
            if (strName.length() > 0) {
                return strName;
            }
        }

        if (sPlatform != null)  {
            return sPlatform.getStatisticsName();
        }
        return "";
    }

    /**
     * Keys for DealMessage. Values 1 to 10, 14, 15 and 19 are cached in sStatisticsData; the rest
     * are only forwarded to the implementation.
     */
    public class PlatformDealType {
        public final static int PDTSetAreaID         = 1 ;  //服务器id
        public final static int PDTSetAreaName       = 2 ; //服务器名字
        public final static int PDTSetRoleID         = 3 ; //角色id
        public final static int PDTSetRoleName       = 4 ;
        public final static int PDTSetRoleLevel      = 5 ;
        public final static int PDTSetRoleJob        = 6 ;
        public final static int PDTSetGold           = 7 ;   //当前游戏内金币
        public final static int PDTSetYuan           = 8 ;   //当前角色累计充值人名币
        public final static int PDTSetCorpName       = 9 ;   //帮派
        public final static int PDTSetFightVal       = 10;   //当前角色战力
        public final static int PDTCreateRole        = 11;   //创建角色
        public final static int PDTEnterGame         = 12;
        public final static int PDTUserCenter        = 13;
        public final static int PDTSetVipLevel       = 14;
        public final static int PDTSetRoleCreateTime = 15;
        public final static int PDTExitGame          = 16;
        public final static int PDTSetPayUrl         = 17;
        public final static int PDTChargeSuccess     = 18;
        public final static int PDTSetGender         = 19; // set user gender
    }

    /**
     * Caches the value for the recognised keys, then forwards every key, recognised or not, to
     * sPlatform. For example, DealMessage(3, "1001") sets m_roleID so getRoleID returns "1001",
     * and the implementation also receives (3, "1001").
     */
    public static void DealMessage(int type, String mess) {
        DodLog.Log("type is " + type + " mess is " + mess);

        switch (type) {
            case PlatformDealType.PDTSetAreaID:
                sStatisticsData.m_areaID = mess;
                break;
            case PlatformDealType.PDTSetAreaName:
                sStatisticsData.m_areaName = mess;
                break;
            case PlatformDealType.PDTSetRoleID:
                sStatisticsData.m_roleID = mess;
                break;
            case PlatformDealType.PDTSetRoleName:
                sStatisticsData.m_roleName = mess;
                break;
            case PlatformDealType.PDTSetRoleLevel:
                sStatisticsData.m_roleLevel = mess;
                break;
            case PlatformDealType.PDTSetRoleJob:
                sStatisticsData.m_roleJob = mess;
                break;
            case PlatformDealType.PDTSetGold:
                sStatisticsData.m_gameGoldBalance = mess;
                break;
            case PlatformDealType.PDTSetYuan:
                sStatisticsData.m_rmbVal = mess;
                break;
            case PlatformDealType.PDTSetCorpName:
                sStatisticsData.m_gameUnionName = mess;
                break;
            case PlatformDealType.PDTSetFightVal:
                sStatisticsData.m_fightVal = mess;
                break;
            case PlatformDealType.PDTSetVipLevel:
                sStatisticsData.m_vipLv = mess;
                break;
            case PlatformDealType.PDTSetRoleCreateTime:
                sStatisticsData.m_roleCreateTime = mess;
                break;
            case PlatformDealType.PDTSetGender:
                sStatisticsData.m_gender = mess;
                break;
        }

        if (sPlatform != null) {
            sPlatform.DealMessage(type, mess);
        }
    }

    public static JSONObject GetDodSdkCfgJson() {
        return mSdkCfgJson;
    }

    /**
     * Runs at most once per process because of m_haveInitCfg. The asset is copied byte by byte
     * into memory, and ByteArrayOutputStream.toString() decodes it with the platform default
     * charset before parsing as a JSON object.
     */
    public static void InitSdkCfg(Context context) {

        if (m_haveInitCfg) { return; }

        m_haveInitCfg = true;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            //读取在assets目录下的SdkCfg.bytes配置
            InputStream in = assetManager.open("SdkCfg.bytes");
            // 逐字节读入
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len = in.read();
            while (len != -1) {
                outputStream.write(len);
                len = in.read();
            }
            in.close();
            String jsonText = outputStream.toString();

            // A parse failure throws before this assignment, so mSdkCfgJson keeps its earlier
            // value, which is null on the first and only attempt.
            mSdkCfgJson = new JSONObject(jsonText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ClearData() {
        DodLog.Log("on clear data");
        // Resets every cached role field together, so getters return the cleared values until
        // DealMessage sets them again.
        sStatisticsData.ClearData();
    }

    static void checkInit() {

        // Throws IllegalStateException when the engine's API handler is null, letting callers fail
        // fast instead of forwarding into an unstarted engine.
        if (DodSdkEngine.getDodApiHandler() == null) {
            throw new IllegalStateException(
                    "please invoke PlatformInterface.init() first");
        }
    }

    /*  ******
                    lifecycle calls from root app
     **********************
     **********************
    *****/

    public static void onPause() {
        // Each lifecycle forwarder is a no-op for the platform when sPlatform is null; the host
        // activity is expected to call these from its matching callbacks.
        if (sPlatform != null) {
            sPlatform.onPause();
        }

        // Statistics pause and resume run even without a channel implementation, using the
        // activity saved by init.
        ThirdStatistics.onPause(mActivity);
    }

    public static void onStop() {
        if (sPlatform != null) {
            sPlatform.onStop();
        }
    }

    public static void onStart() {
        if (sPlatform != null) {
            sPlatform.onStart();
        }
    }

    public static void onResume() {
        if (sPlatform != null) {
            sPlatform.onResume();
        }

        ThirdStatistics.onResume(mActivity);
    }

    public static void onRestart() {
        if (sPlatform != null) {
            // The interface method is spelled onResart, so this call goes to that name.
            sPlatform.onResart();
        }
    }

    public static void onDestroy() {
        if (sPlatform != null) {
            sPlatform.onDestroy();
        }
    }

    public static void onBackPressed() {
        if (sPlatform != null) {
            sPlatform.onBackPressed();
        }
    }

    public static void onSaveInstanceState(Bundle bundle) {
        if (sPlatform != null) {
            sPlatform.onSaveInstanceState(bundle);
        }
    }

    public static boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false when no implementation exists, which reports the event as not consumed, so
        // the activity can handle it normally.
        return (sPlatform != null) && sPlatform.dispatchKeyEvent(event);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (sPlatform != null) {
            sPlatform.onConfigurationChanged(newConfig);
        }
    }

    public static void onNewIntent(Intent intent) {
        if (sPlatform != null) {
            sPlatform.onNewIntent(intent);
        }
    }

    public static boolean dispatchTouchEvent(MotionEvent event) {
        return (sPlatform != null) && sPlatform.dispatchTouchEvent(event);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sPlatform != null) {
            sPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sPlatform != null) {
            sPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*  ******
                    up, data calls from root app
     **********************
     **********************
     *****/

    public static String getRoleID() {
        // These getters return the last values cached by DealMessage, or the cleared values after
        // init and PlatformToGameLogout.
        return sStatisticsData.m_roleID;
    }

    public static String getAreaID() {
        return sStatisticsData.m_areaID;
    }

    public static String getAreaName() {
        return sStatisticsData.m_areaName;
    }

    public static String getRoleName() {
        return sStatisticsData.m_roleName;
    }

    public static String getLevel() {
        return sStatisticsData.m_roleLevel;
    }

    public static String getGender() {
        return  sStatisticsData.m_gender;
    }

    public static String getRoleJob() {
        return sStatisticsData.m_roleJob;
    }

    public static String getGameGoldBalance() {
        return sStatisticsData.m_gameGoldBalance;
    }

    public static String getRMBVal() {
        return sStatisticsData.m_rmbVal;
    }

    public static String getGameUnionName() {
        return sStatisticsData.m_gameUnionName;
    }

    public static String getFightVal() {
        return sStatisticsData.m_fightVal;
    }

    public static String getVipLv() {
        return sStatisticsData.m_vipLv;
    }

    public static String getRoleCreateTime() {
        return sStatisticsData.m_roleCreateTime;
    }

    public static String getAppName() {
        if (mActivity != null) {
            // Looks up the string resource named app_name in the activity's package at run time;
            // getIdentifier returns 0 when no such resource exists, and getString then throws.
            return mActivity.getString(mActivity.getResources().getIdentifier("app_name", "string", mActivity.getPackageName()));
        }
        return "";
    }

    // tdgame support
    public static void tdgaSetAccount(String account) {
        // The tdga wrappers pass straight through to ThirdStatistics and do not depend on
        // sPlatform being set.
        ThirdStatistics.tdgaSetAccount(account);
    }

    public static void tdgaSetGender(int gender) {
        ThirdStatistics.tdgaSetGender(gender);
    }

    public static void tdgaSetLevel( int level) {
        ThirdStatistics.tdgaSetLevel(level);
    }

    public static void tdgaSetAge(int age) {
        ThirdStatistics.tdgaSetAge(age);
    }

    public static void tdgaSetAccountType(int accType) {
        ThirdStatistics.tdgaSetAccountType(accType);
    }

    public static void tdgaSetAccountName(String accName) {
        ThirdStatistics.tdgaSetAccountName(accName);
    }

    public static void tdgaSetGameServer(String server) {
        ThirdStatistics.tdgaSetGameServer(server);
    }

    public static void tdgaSetCreateAccount() {
        ThirdStatistics.tdgaSetCreateAccount();
    }

    public static void tdgaOnPurchase(String irem, int iCount, double iPrice) {
        ThirdStatistics.tdgaOnPurchase(irem, iCount, iPrice);
    }

    public static void tdgaOnUse(String irem, int iCount) {
        ThirdStatistics.tdgaOnUse(irem, iCount);
    }

    public static void tdgaOnReward(double virCoin, String rewardType) {
        ThirdStatistics.tdgaOnReward(virCoin, rewardType);
    }

    public static void tdgaOnBegin(String missionID) {
        ThirdStatistics.tdgaOnBegin(missionID);
    }

    public static void tdgaOnCompleted(String missionID) {
        ThirdStatistics.tdgaOnCompleted(missionID);
    }

    public static void tdgaOnFailed(String missionID, String cause) {
        ThirdStatistics.tdgaOnFailed(missionID, cause);
    }

    public static void tdgaOnChargeRequest(String orderID, String iItem, double currencyAmount, String currencyType, double virCoinAmount, String paymentType) {
        ThirdStatistics.tdgaOnChargeRequest(orderID, iItem, currencyAmount, currencyType, virCoinAmount, paymentType);
    }

    public static void tdgaOnChargeSuccess(String orderID) {
        ThirdStatistics.tdgaOnChargeSuccess(orderID);
    }

    public static void tdgaOnEvent(String eventID, String eventLabel) {
        ThirdStatistics.tdgaOnEvent(eventID, eventLabel);
    }


    public static void GameToPlatformLogout() {
        // Only forwards the logout to the channel SDK; cached role data is cleared in
        // PlatformToGameLogout, not here.
        DodLog.i(DodLog.TAG, "GameToPlatformLogout");

        if(sPlatform != null) {
            sPlatform.GameToPlatformLogout();
        }
    }
    /*  ******
                    down calls from root app
     **********************
     **********************
     *****/
    public static void sendU3dMessage(String method, JSONObject data) {

        // Unity dispatches by game object and method name, so method must match a receiver on
        // "SDK_Object". A null payload is sent as "", not as the text "null".
        if (data != null) {
            UnityPlayer.UnitySendMessage("SDK_Object", method, data.toString());
        } else {
            UnityPlayer.UnitySendMessage("SDK_Object", method, "");
        }
    }

    public static void OnPlatformExit(boolean showGameExit) {
        try {
            JSONObject data = new JSONObject();
            // The flag is sent as the strings "1" or "0" rather than a JSON boolean, so the Unity
            // side must compare strings.
            data.put("showGameExit", showGameExit ? "1" : "0");

            sendU3dMessage("OnPlatformExit", data);

        } catch (Throwable t) {
            // Throwable is caught so a failed JSON build or send cannot propagate back into the
            // SDK callback that called this.
            t.printStackTrace();
        }
    }

    public static void PlatformToGameLogout() {

        DodLog.i(DodLog.TAG, "PlatformToGameLogout");
        // Cached role data is cleared before Unity is notified, so the game sees empty values as
        // soon as it handles the logout.
        ClearData();
        try {
            JSONObject data = new JSONObject();
            // A fixed one-field object is sent so the message text is non-empty JSON rather than
            // "".
            data.put("test", "test");

            sendU3dMessage("PlatformToGameLogout", data);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    public static void onLoginSuccess(JSONObject jsonObject) {
        sendU3dMessage("LoginSuccess", jsonObject);
    }

    public static void onLoginCancel(int cur_index) {

        try {
            JSONObject msg = new JSONObject();
            // The cancel code is sent as a number: onLoginCancel(2) sends {"type":2}.
            msg.put("type", cur_index);

            sendU3dMessage("LoginCancel", msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public static void onPaySuccess(JSONObject jsonObject) {
        // The Unity method names differ in case between messages (LoginSuccess vs onPaySuccess),
        // and each must match its receiver exactly.
        sendU3dMessage("onPaySuccess", jsonObject);
    }

    public static void onPayCancel(int cur_index) {

        try {
            JSONObject msg = new JSONObject();
            msg.put("type", cur_index);

            sendU3dMessage("onPayCancel", msg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void share(String title, String text, String url, String image_base64) {
        if (sPlatform != null) {
            sPlatform.share(title, text, url, image_base64);
        }
    }

    public static int shareEx(String title, String text, String url, String image_base64) {
        if (null != sPlatform) {
            return sPlatform.shareEx(title, text, url, image_base64);
        }
        // 0 is returned when no implementation is set; with one, the result is whatever its
        // shareEx returns.
        return 0;
    }

    public static void payFeedback() {
        if (sPlatform != null) {
            sPlatform.payFeedback();
        }
    }

    public static void invite() {
        if (sPlatform != null) {
            sPlatform.invite();
        }
    }

    public static boolean supportSwitchAccount() {

        if (sPlatform != null) {
            return sPlatform.supportSwitchAccount();
        }
        return false;
    }

    /**
     * Returns 0 and logs when no implementation is set; otherwise it passes on the
     * implementation's own result code.
     */
    public static int doSdkLogin() {
        DodLog.Log("on call sdk login");
        if (sPlatform != null) {
            return sPlatform.login();
        } else {
            DodLog.Log("splatform is null");
        }

        return 0;
    }

    public static boolean quickLogin() {
        if (sPlatform != null) {
            return sPlatform.quickLogin();
        }
        return false;
    }

    /**
     * The arguments map positionally onto IThirdPlatform.pay: p_id to productName, extra1 to
     * orderId, extra2 to developerPayload, num to amount, and rmbType to currency.
     */
    public static void doSdkPay(String p_id, String extra1, String extra2, int num, float price, String rmbType) {

        if (sPlatform != null) {
            sPlatform.pay(p_id, extra1, extra2, num, price, rmbType);
        }
    }

    public static void OnAuthResult(String token) {
        if (sPlatform != null) {
            sPlatform.onAuthResult(token);
        }
    }

    public static int ExitGame() {

        if (sPlatform != null) {
            // Returns 0 without a platform, so the game gets the same result as an implementation
            // returning 0.
            return sPlatform.exitGame();
        }
        return 0;
    }

    public static void PreventIndulge() {

        if (sPlatform != null) {
           sPlatform.preventIndulge();
        }
    }

    public static void getOrderList(String type, String json) {

        // The type and JSON text reach the implementation unchanged, and nothing is returned; any
        // result must come back through a callback.
        if (sPlatform != null) {
            sPlatform.getOrderList(type, json);
        }
    }
}
