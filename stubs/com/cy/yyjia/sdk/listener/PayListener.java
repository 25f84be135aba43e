/** Stand-in for the yyjia SDK's PayListener: told the result of SdkManager.pay (not the real SDK). */
package com.cy.yyjia.sdk.listener;

public interface PayListener {
    void onSuccess(String s, String s1);

    void onError();

    void onCancel();
}
