/*
 * Payment adapter that reports every method as supported and hands each pay request to the
 * GuangHuiSDK singleton on the main thread.
 */
package com.u8.sdk;

import android.app.Activity;

public class GuangHuiPay implements IPay{

    public GuangHuiPay(Activity context){

    }
    @Override
    public boolean isSupportMethod(String s) {
        return true;
    }

    @Override
    public void pay(final PayParams params) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GuangHuiSDK.getInstance().pay(params);
            }
        });

    }
}
