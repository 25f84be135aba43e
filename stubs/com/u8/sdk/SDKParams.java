/** Stand-in for the U8 SDK's SDKParams: wraps the app's manifest meta-data (not the real SDK). */
package com.u8.sdk;

import android.os.Bundle;

public class SDKParams {

    private final Bundle values;

    public SDKParams(Bundle metaData) {
        values = metaData == null ? new Bundle() : new Bundle(metaData);
    }

    /** The meta-data value as text, or null when absent. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The int meta-data value, or 0 when absent or not an int. */
    public int getInt(String key) {
        return values.getInt(key, 0);
    }
}
