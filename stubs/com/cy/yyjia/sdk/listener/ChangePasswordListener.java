/** Stand-in for the yyjia SDK's ChangePasswordListener: told the result of a password change (not the real SDK). */
package com.cy.yyjia.sdk.listener;

public interface ChangePasswordListener {
    void onError();

    void onSuccess();
}
