/** Stand-in for the yyjia SDK's LogoutListener: told the result of SdkManager.logout (not the real SDK). */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();

    void onError();

    void onCancel();
}
