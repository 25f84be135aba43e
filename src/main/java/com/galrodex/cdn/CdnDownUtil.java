/*
 * Path helpers shared by the download code: an absolute path under the app's external files
 * directory, and the last URL segment used as the file name.
 */
package com.galrodex.cdn;

import android.content.Context;

import java.io.File;

public class CdnDownUtil {

    /**
     * Returns null when external storage is unavailable.
     */
    static public String GetCdnDownFullFilePath(Context context, String relativeFilePath) {
        File fileExt = context.getExternalFilesDir(null);
        if (fileExt != null) {
            String filePath = fileExt.getAbsolutePath();
            if (filePath != null) {
                return filePath + "/" + relativeFilePath;
            }
        }
        return null;
    }

    static public String GetUrlFileName(String url) {
        int lastCharIndex = url.lastIndexOf("/");
        if (lastCharIndex <= 0)
            return null;
        return url.substring(lastCharIndex + 1);
    }

}
