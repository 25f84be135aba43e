/** Stand-in for the jiaozi union SDK's pay listener (not the real SDK). */
package com.jiaozi.sdk.union.api;

import android.os.Bundle;

public interface OnPayListener {

    void onPaySuccess(Bundle bundle);

    void onPayFailed(String message);

    void onPayCancel();
}
