/** Stand-in for the U8 SDK's listener of SDK results, as ThirdPlatform implements it (not the real SDK). */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {

    void onAuthResult(UToken uToken);

    void onInitResult(InitResult initResult);

    void onLoginResult(String result);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onResult(int code, String msg);

    void onSwitchAccount();

    void onSwitchAccount(String result);
}
