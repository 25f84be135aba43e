/*
 * Reports analytics to the TalkingData game SDK. One TDGAAccount and the id it belongs to are kept
 * in static fields, so every instance shares them. Most reporting methods first make sure that
 * account exists, creating it lazily from the stored id. Profile setters write onto it, and
 * setAccount replaces it with an account for a new id. onPause and onResume only pass the activity
 * to the SDK's session calls. Integer codes for account type and gender are mapped to the SDK's
 * enums, and unlisted codes fall back to a default.
 */
package com.galrodex.platform;

import android.app.Activity;

import com.galrodex.utils.DodLog;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

public class ThirdStatisticsTD implements ThirdStatisticsImpl {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Null until setAccount runs, so an account created lazily before then is created with a null
     * id.
     */
    private static String mAccountID;
    private static TDGAAccount tdgaAccount = null;
    /**
     * Creates the account only when none is held; later calls return the same object even after
     * mAccountID changes. That is why setAccount assigns tdgaAccount directly instead of going
     * through here.
     */
    public TDGAAccount getTDGAAccount()
    {
        if(tdgaAccount == null)
            tdgaAccount =TDGAAccount.setAccount(mAccountID);
        return tdgaAccount;
    }

    @Override
    public void init(Activity activity, String appkey, String channel) {
        DodLog.i(TAG, "init");
        TalkingDataGA.init(activity, appkey, channel);
    }

    @Override
    public void onBegin(String missionId){
        DodLog.i(TAG, "onBegin");
        // Makes sure an account exists before the mission is reported; the returned object itself
        // is not needed.
        if(tdgaAccount == null) getTDGAAccount();
        TDGAMission.onBegin(missionId);
    }

    @Override
    public void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType)
    {
        DodLog.i(TAG, "onChargeRequest");
        if(tdgaAccount == null) getTDGAAccount();
        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType , virtualCurrencyAmount, paymentType);
    }

    @Override
    public void onChargeSuccess(String orderId)
    {
        DodLog.i(TAG, "onChargeSuccess orderID:" +orderId);
        if(tdgaAccount == null) getTDGAAccount();
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    @Override
    public void onCompleted(String missionId)
    {
        DodLog.i(TAG, "onCompleted");
        if(tdgaAccount == null) getTDGAAccount();
        TDGAMission.onCompleted(missionId);
    }

    @Override
    public void onEvent(String eventId, Map<String, Object> mapStr)
    {
        DodLog.i(TAG, "onEvent");
        if(tdgaAccount == null) getTDGAAccount();
        TalkingDataGA.onEvent( eventId, mapStr);
    }

    @Override
    public void onFailed(String missionId, String cause)
    {
        DodLog.i(TAG, "onFailed");
        if(tdgaAccount == null) getTDGAAccount();
        TDGAMission.onFailed(missionId, cause);
    }

    @Override
    public void onPause(Activity activity)
    {
        DodLog.i(TAG, "onPause");
        // Session calls take only the activity, so no account is created here.
        TalkingDataGA.onPause(activity);
    }

    @Override
    public void onPurchase(String item, int amount, double price)
    {
        DodLog.i(TAG, "onPurchase");
        if(tdgaAccount == null) getTDGAAccount();
        TDGAItem.onPurchase(item, amount, price);
    }

    @Override
    public void onResume(Activity activity)
    {
        DodLog.i(TAG, "onResume");
        TalkingDataGA.onResume(activity);
    }

    @Override
    public void onReward(double virtualCurrencyAmount, String reason)
    {
        DodLog.i(TAG, "onReward");
        if(tdgaAccount == null) getTDGAAccount();
        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason );
    }

    @Override
    public void onUse(String item, int amount)
    {
        DodLog.i(TAG, "onUse");
        if(tdgaAccount == null) getTDGAAccount();
        TDGAItem.onUse(item, amount );
    }

    @Override
    public void setAccount(String userId){

        // Both statics are updated together so that the stored id matches the account now held.
        mAccountID = userId;
        // 账号可能已用旧的id创建，这里按新id重新设置
        tdgaAccount = TDGAAccount.setAccount(mAccountID);
    }

    @Override
    public void setAccountName(String name)
    {
        DodLog.i(TAG, "setAccountName");
        getTDGAAccount().setAccountName(name);
    }

    @Override
    public void setAccountType(int type){
        DodLog.i(TAG, "setAccountType");
        TDGAAccount.AccountType cur_type;
        // Codes 0 to 15 map one-to-one onto the listed types in order, and any other value,
        // negatives included, gives TYPE10, the same as 15. For example, 3 gives QQ, 6 gives TYPE1
        // and 42 gives TYPE10.
        switch (type)
        {
            case 0:
                cur_type = TDGAAccount.AccountType.REGISTERED;
                break;
            case 1:
                cur_type = TDGAAccount.AccountType.ANONYMOUS;
                break;
            case 2:
                cur_type = TDGAAccount.AccountType.ND91;
                break;
            case 3:
                cur_type = TDGAAccount.AccountType.QQ;
                break;
            case 4:
                cur_type = TDGAAccount.AccountType.QQ_WEIBO;
                break;
            case 5:
                cur_type = TDGAAccount.AccountType.SINA_WEIBO;
                break;
            case 6:
                cur_type = TDGAAccount.AccountType.TYPE1;
                break;
            case 7:
                cur_type = TDGAAccount.AccountType.TYPE2;
                break;
            case 8:
                cur_type = TDGAAccount.AccountType.TYPE3;
                break;
            case 9:
                cur_type = TDGAAccount.AccountType.TYPE4;
                break;
            case 10:
                cur_type = TDGAAccount.AccountType.TYPE5;
                break;
            case 11:
                cur_type = TDGAAccount.AccountType.TYPE6;
                break;
            case 12:
                cur_type = TDGAAccount.AccountType.TYPE7;
                break;
            case 13:
                cur_type = TDGAAccount.AccountType.TYPE8;
                break;
            case 14:
                cur_type = TDGAAccount.AccountType.TYPE9;
                break;
            case 15:
                cur_type = TDGAAccount.AccountType.TYPE10;
                break;
            default:
                cur_type = TDGAAccount.AccountType.TYPE10;
                break;
        }
        getTDGAAccount().setAccountType(cur_type);
    }

    @Override
    public void setAge(int age){

        DodLog.i(TAG, "setAge");
        getTDGAAccount().setAge(age);
    }

    @Override
    public void setCreateAccount(){

        // Only forces the account to exist and does nothing once one is held. Unlike the ReYun
        // backend, it does not change what setAccount reports.
        getTDGAAccount();
    }

    @Override
    public void setGameServer(String server){

        DodLog.i(TAG, "setGameServer");
        getTDGAAccount().setGameServer(server);
    }

    @Override
    public void setGender(int genderCode){

        DodLog.i(TAG, "setGender");
        TDGAAccount.Gender gender;
        // 1 maps to MALE and 2 to FEMALE; 0 and every other value map to UNKNOW.
        switch (genderCode)
        {
            case 0:
                gender = TDGAAccount.Gender.UNKNOW;
                break;
            case 1:
                gender = TDGAAccount.Gender.MALE;
                break;
            case 2:
                gender = TDGAAccount.Gender.FEMALE;
                break;
            default:
                gender = TDGAAccount.Gender.UNKNOW;
                break;
        }
        getTDGAAccount().setGender(gender);
    }

    @Override
    public void setLevel(int level){

        DodLog.i(TAG, "setLevel");
        getTDGAAccount().setLevel(level);
    }

}
