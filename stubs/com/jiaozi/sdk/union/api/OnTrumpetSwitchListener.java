/** Stand-in for the jiaozi union SDK's account-switch listener (not the real SDK). */
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnTrumpetSwitchListener {

    void onTrumpetSwitch(Bundle bundle);
}
