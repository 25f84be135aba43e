/*
 * Replaces JzUnionSDK.pay with a shadow that reports success at once under order id paid-order. A
 * pay made after agreeing and setting the role's create time and level must then end in a U8
 * result with code 10. instrumentedPackages makes Robolectric instrument the SDK's API package so
 * the shadow applies to it.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.os.Bundle;

import com.galrodex.GameTestBase;
import com.jiaozi.sdk.union.api.JzUnionSDK;
import com.jiaozi.sdk.union.api.OnPayListener;
import com.jiaozi.sdk.union.api.PayInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;

/**
 * A paid answer from the channel's billing, which only this test's shadow gives: U8 is told code 10.
 */
@Config(shadows = PaidPayTest.PaidUnionSDK.class, instrumentedPackages = "com.jiaozi.sdk.union.api")
public class PaidPayTest extends GameTestBase {

    @Implements(JzUnionSDK.class)
    public static class PaidUnionSDK {
        @Implementation
        public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
            Bundle bundle = new Bundle();
            bundle.putString("key_order_id", "paid-order");
            listener.onPaySuccess(bundle);
        }
    }

    @Test
    public void paidAnswerReportsCodeTen() throws Exception {
        startAgreed();
        // Code 15 sets the role create time and code 5 sets the level, the same codes
        // PlatformTest.setRole uses.
        PlatformInterface.DealMessage(15, "1700000000");
        PlatformInterface.DealMessage(5, "12");
        PlatformInterface.doSdkPay("order-1", "item-6", "Gems", 1, 6.0f, "CNY");
        // Idles the main looper so that work posted during the pay call runs before the log is
        // read.
        idle();
        assertEquals(1, logged("U8SDK", "onResult: code=10").size());
    }
}
