/** Stand-in for the U8 SDK's U8Pay: hands orders to the pay plug-in named in the manifest (not the real SDK). */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;

public class U8Pay {

    private static final String TAG = "U8Pay";
    private static U8Pay instance;

    private IPay plugin;

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    /** Builds the class named by the U8_PAY_PLUGIN meta-data through its (Activity) constructor. */
    public void init(Activity activity) {
        plugin = (IPay) U8User.newPlugin(TAG, "U8_PAY_PLUGIN", activity);
    }

    public void pay(PayParams params) {
        if (plugin == null) {
            Log.w(TAG, "pay: no pay plug-in");
            return;
        }
        Log.d(TAG, "pay: " + params);
        plugin.pay(params);
    }
}
