/** Stand-in for ReYun's ReYunGame analytics client: each call is logged (not the real SDK). */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ReYunGame {
    /** a = begun, c = completed, f = failed. */
    public enum QuestStatus {
        a, c, f
    }

    public enum Gender {
        UNKNOWN, M, F
    }

    private ReYunGame() {
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        log("initWithKeyAndChannelId(" + appKey + ", " + channelId + ")");
    }

    public static void setQuest(String questId, QuestStatus status, String questType) {
        log("setQuest(" + questId + ", " + status + ", " + questType + ")");
    }

    public static void setEvent(String eventName, Map<String, Object> values) {
        log("setEvent(" + eventName + ", " + values + ")");
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age,
            String serverId, String accountName) {
        log("setRegisterWithAccountID(" + accountId + ", " + accountType + ", " + gender + ", " + age + ", "
                + serverId + ", " + accountName + ")");
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String accountName,
            Gender gender, String age) {
        log("setLoginWithAccountID(" + accountId + ", " + level + ", " + serverId + ", " + accountName + ", "
                + gender + ", " + age + ")");
    }

    private static void log(String call) {
        Log.i("ReYun", call);
    }
}
