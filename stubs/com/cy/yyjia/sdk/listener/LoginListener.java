/** Stand-in for the yyjia SDK's LoginListener: told the result of SdkManager.login (not the real SDK). */
package com.cy.yyjia.sdk.listener;

public interface LoginListener {
    void onSuccess();

    void onError(String message);

    void onCancel();
}
