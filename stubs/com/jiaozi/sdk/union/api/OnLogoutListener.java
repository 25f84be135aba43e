/** Stand-in for the jiaozi union SDK's logout listener (not the real SDK). */
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnLogoutListener {

    void onLogout(Bundle bundle);
}
