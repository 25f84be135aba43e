/** Stand-in for XG (Tencent) push's XGPushRegisterResult: the answer to registerPush (not the real SDK). */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String account;
    private final String token;
    private final long accessId;

    XGPushRegisterResult(String account, String token, long accessId) {
        this.account = account;
        this.token = token;
        this.accessId = accessId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public long getAccessId() {
        return accessId;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult[account=" + account + ", token=" + token + ", accessId=" + accessId + "]";
    }
}
