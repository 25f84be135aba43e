/*
 * Reports analytics to the ReYun SDK through static ReYunGame calls. Mission begin, completion and
 * failure become quest status updates, events pass their map straight through, and most other
 * callbacks only log. The setters cache account details in fields instead of sending them.
 * setAccount later sends them in a single registration or login call, so they must be set before
 * setAccount to be included.
 */
package com.galrodex.platform;

import android.app.Activity;

import com.galrodex.utils.DodLog;
import com.reyun.sdk.ReYunGame;

import java.util.Map;

public class ThirdStatisticsReyun implements ThirdStatisticsImpl {

    private String TAG =this.getClass().getSimpleName();
    /**
     * ReYun 参数数据　需要转换定义
     */
    private boolean	mCreateAccount=false;
    private String	mAccountId;
    private String	mName;
    private int 		mAccountType;
    private int			mLevel;
    private String 		mGameServer;
    private int			mGender;
    /**
     * Kept as text because the registration and login calls take the age as a string; it stays
     * null until setAge is called.
     */
    private String		mAge;


    @Override
    public void init(Activity activity, String appkey, String channel){
        DodLog.i(TAG, "init");
        ReYunGame.initWithKeyAndChannelId(activity, appkey, channel);
    }

    @Override
    public void onBegin(String missionId){
        DodLog.i(TAG, "onBegin");
        // QuestStatus.a, c and f are used for begin, complete and fail respectively, each with the
        // fixed quest type "Mission".
        ReYunGame.setQuest(missionId, ReYunGame.QuestStatus.a, "Mission");
    }

    @Override
    public void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType){
        DodLog.i(TAG, "onChargeRequest");
    }

    @Override
    public void onChargeSuccess(String orderId){
        DodLog.i(TAG, "onChargeSuccess");
    }

    @Override
    public void onCompleted(String missionId){
        DodLog.i(TAG, "onCompleted");
        ReYunGame.setQuest(missionId,ReYunGame.QuestStatus.c, "Mission");
    }

    @Override
    public void onEvent(String eventId, Map<String, Object> mapStr){
        DodLog.i(TAG, "onEvent");
        ReYunGame.setEvent(eventId, mapStr);
    }

    @Override
    public void onFailed(String missionId, String cause){
        DodLog.i(TAG, "onFailed");
        ReYunGame.setQuest(missionId,ReYunGame.QuestStatus.f, "Mission");
    }


    @Override
    public void onPause(Activity activity){
        DodLog.i(TAG, "onPause");
    }

    @Override
    public void onPurchase(String item, int amount, double price){
        DodLog.i(TAG, "onPurchase");
    }

    @Override
    public void onResume(Activity activity){
        DodLog.i(TAG, "onResume");
    }

    @Override
    public void onReward(double virtualCurrencyAmount, String reason){
        DodLog.i(TAG, "onReward");
    }

    @Override
    public void onUse(String item, int amount){
        DodLog.i(TAG, "onUse");

    }

    @Override
    public void setAccount(String userId){
        DodLog.i(TAG, "setAccount");

        mAccountId = userId;
        //Unknow
        ReYunGame.Gender r_gender = ReYunGame.Gender.UNKNOWN;
        // The create flag is used once: setCreateAccount sets it, and the next setAccount consumes
        // it and reports a registration. Every other setAccount reports a login with the cached
        // level, server, name and age. Gender is fixed to UNKNOWN in both calls.
        if(mCreateAccount)
        {
            // 统计账号注册
            ReYunGame.setRegisterWithAccountID(mAccountId, "unknown", r_gender,mAge,mGameServer, mName);
            mCreateAccount = false;
        }else {
            // 统计账号登录
            ReYunGame.setLoginWithAccountID(mAccountId,mLevel, mGameServer,mName, r_gender,mAge);
        }
    }

    @Override
    public void setAccountName(String name){
        mName = name;
    }

    @Override
    public void setAccountType(int type){
        mAccountType = type;
    }

    @Override
    public void setAge(int age){
        // Formats the integer as decimal text, so 25 becomes "25".
        mAge =  String.format("%d", age);
    }

    @Override
    public void setCreateAccount(){
        mCreateAccount=true;
    }

    @Override
    public void setGameServer(String server){
        mGameServer = server;
    }

    @Override
    public void setGender(int gender) {

        mGender = gender;
    }

    @Override
    public void setLevel(int level) {
        mLevel = level;
    }
}
