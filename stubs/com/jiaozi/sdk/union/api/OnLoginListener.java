/** Stand-in for the jiaozi union SDK's login listener (not the real SDK). */
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLoginListener {

    void onLoginSuccess(Bundle bundle);

    void onLoginFailed(String message);
}
