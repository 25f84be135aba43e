/** Stand-in for the yyjia SDK's InitListener: told the result of SdkManager.init (not the real SDK). */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();

    void onError(String message);
}
