/** Stand-in for TalkingData's TDGAAccount: the game account that events apply to (not the real SDK). */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public enum AccountType {
        REGISTERED, ANONYMOUS, ND91, QQ, QQ_WEIBO, SINA_WEIBO,
        TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
    }

    public enum Gender {
        UNKNOW, MALE, FEMALE
    }

    private static TDGAAccount current;

    private final String id;

    private TDGAAccount(String id) {
        this.id = id;
    }

    /** Returns an account for the id and makes it the current one. */
    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        log("TDGAAccount.setAccount(" + accountId + ")", accountId);
        return current;
    }

    public void setAccountName(String name) {
        log("TDGAAccount.setAccountName(" + name + ")", id);
    }

    public void setAccountType(AccountType type) {
        log("TDGAAccount.setAccountType(" + type + ")", id);
    }

    public void setAge(int age) {
        log("TDGAAccount.setAge(" + age + ")", id);
    }

    public void setGameServer(String server) {
        log("TDGAAccount.setGameServer(" + server + ")", id);
    }

    public void setGender(Gender gender) {
        log("TDGAAccount.setGender(" + gender + ")", id);
    }

    public void setLevel(int level) {
        log("TDGAAccount.setLevel(" + level + ")", id);
    }

    /** Logs a call made for the current account. */
    static void logForCurrent(String call) {
        log(call, current == null ? null : current.id);
    }

    private static void log(String call, String accountId) {
        Log.i("TalkingData", call + " account=" + accountId);
    }
}
