/** Stand-in for the U8 SDK's UToken: the account U8's login verification hands back (not the real SDK). */
package com.u8.sdk.verify;

public class UToken {

    private final int userID;
    private final String sdkUserID;
    private final String username;
    private final String token;

    public UToken(int userID, String sdkUserID, String username, String token) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.token = token;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
