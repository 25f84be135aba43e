/** Stand-in for the jiaozi union SDK's exit listener (not the real SDK). */
package com.jiaozi.sdk.union.api;

public interface OnExitListener {

    void onSdkExit();
}
