/*
 * Declares the calls a statistics back end must accept: setup with an activity, app key and
 * channel, and pause and resume with the activity. It also covers account and player details, the
 * mission begin, complete and fail steps keyed by mission id, and a charge request with its later
 * success keyed by order id. The remaining calls report virtual currency rewards, item purchase
 * and use, and named events with a map of values.
 */
package com.galrodex.platform;

import android.app.Activity;

import java.util.Map;

/**
 * One statistics SDK behind ThirdStatistics: TalkingData or ReYun.
 */
public interface ThirdStatisticsImpl {

    void init(Activity activity, String appkey, String channel);

    void onBegin(String missionId);

    void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType);

    void onChargeSuccess(String orderId);

    void onCompleted(String missionId);

    void onEvent(String eventId, Map<String, Object> mapStr);

    void onFailed(String missionId, String cause);

    void onPause(Activity activity);

    void onPurchase(String item, int amount, double price);

    void onResume(Activity activity);

    void onReward(double virtualCurrencyAmount, String reason);

    void onUse(String item, int amount);

    void setAccount(String userId);

    void setAccountName(String name);

    void setAccountType(int type);

    void setAge(int age);

    void setCreateAccount();

    void setGameServer(String server);

    void setGender(int gender);

    void setLevel(int level);
}
