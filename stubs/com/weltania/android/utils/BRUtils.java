/** Stand-in for the WeltaNia framework's BRUtils: asset reading through the attached activity and an emptiness check (not the real framework). */
package com.weltania.android.utils;

import android.app.Activity;

import com.weltania.android.platform.WeltaNiaChannel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BRUtils {
    /** The asset's text (UTF-8), or "" when no activity is attached or the asset can't be read. */
    public static String readAssetsString(String fileName) {
        Activity activity = WeltaNiaChannel.getAttachedActivity();
        if (activity == null) {
            return "";
        }
        try (InputStream in = activity.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNotEmpty(Object object) {
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() > 0;
        }
        return object != null;
    }
}
