package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Contract for a channel SDK adapter. PlatformInterface holds one instance and forwards game calls
 * and Activity lifecycle events to it.
 */
public interface IThirdPlatform {

    void init(Activity activity);

    /**
     * Reached through PlatformInterface.initThirdSdk, separately from init, and only when an
     * adapter exists.
     */
    void initThirdSdk();

    /**
     * @param activity
     * @param savedInstanceState
     */
    void initWithInstance(Activity activity, Bundle savedInstanceState);

    /**
     * 该渠道是否支持切换账号
     */
    boolean supportSwitchAccount();

    /**
     * 调用渠道登录方法
     */
    int login();

    /**
     * 调用渠道快速登录方法
     */
    boolean quickLogin();

    /**
     * 获取该渠道需要显示的充值列表
     */
    String getPayList(boolean isSandbox,String productType);

    /**
     * 符合渠道要求需要反馈订单相关信息告诉渠道
     */
    void payFeedback();

    /**
     * 获取当前渠道名
     */
    String getChannelName();

    /**
     * Name handed to the statistics SDK when nothing is configured.
     */
    String getStatisticsName();

    /**
     * 分享直接调用第三方sdk的api
     @param title : 标题
     @param text : 说明
     @param  urlLink : 可选链接
     @param  imageBase64 : base64格式的图片资源
     无返回值
     */
    void share(String title, String text, String urlLink, String imageBase64);

    /**
     * @param title
     * @param text
     * @param urlLink
     * @param imgAsset
     * @return
     */
    int shareEx(String title, String text, String urlLink, String imgAsset);

    /**
     * 设置角色信息
     @param key:one of PlatformInterface.PlatformDealType
     * @param value:
     */
    void DealMessage(int key, String value);

    /**
     * call third invite method
     */
    void invite();

    void preventIndulge();

    /**
     * @param token
     */
    void onAuthResult(String token);

    /**
     * Return value goes back unchanged through PlatformInterface.ExitGame, which returns 0 when
     * there is no adapter.
     */
    int exitGame();

    void getOrderList(String type, String json);

    /**
     * 内购支付
     * @param productName 商品id
     * @param orderId     订单id
     * @param developerPayload 商户拓展信息
     * @param amount      数量
     * @param price       价格
     * @param currency    货币单位
     */
    void pay(String productName, String orderId, String developerPayload, int amount, float price, String currency);

    /**
     * 用户退出登录
     */
    void GameToPlatformLogout();

    /*abstract life cycle method*/

    void onPause();

    void onStop();

    void onStart();

    void onResume();

    /**
     * Called from PlatformInterface.onRestart; the two names differ, so a rename must update both.
     */
    void onResart();

    void onDestroy();

    void onBackPressed();

    void onSaveInstanceState(Bundle bundle);

    /**
     * The result is returned unchanged by PlatformInterface.dispatchKeyEvent; true is passed on as
     * consumed.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    boolean dispatchTouchEvent(MotionEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
