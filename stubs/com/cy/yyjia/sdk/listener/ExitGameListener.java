/** Stand-in for the yyjia SDK's ExitGameListener: told the answer to the exit dialog of SdkManager.exitGame (not the real SDK). */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onCancel();

    void onSuccess();
}
