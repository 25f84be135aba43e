/*
 * Loads the native libraries and decides whether managed assemblies are read from the data
 * directory rather than the APK, by comparing the "ver" field in both root.bytes files. It passes
 * the data directory's ab path and that choice to native SetupNative, then registers a fixed list
 * of assembly names. Destroy hands teardown to native code.
 */
package com.galrodex.dodlib;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.xgame.DodLibBaseMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class DodNative extends DodLibBaseMgr {

    private String mDataDir = null;
    private boolean mReadMonoFromSdcard = false;
    public DodNative(String dataDir) {
        mDataDir = dataDir;
    }

    /**
     * Expects "major.minor" on both sides. Example: "1.4" vs "1.5" returns false, "2.0" vs "1.9"
     * returns true, and "1.4.2" returns false. A number that fails to parse falls through to true.
     */
    private boolean CompareAbVersion(String appVersion, String sdCardVersion) {
        String[] strApp = appVersion.split("\\.");
        if (strApp.length != 2)
            return false;
        String[] strSd = sdCardVersion.split("\\.");
        if (strSd.length != 2)
            return false;
        try {
            if (Integer.parseInt(strApp[0]) == Integer.parseInt(strSd[0])) {
                if (Integer.parseInt(strApp[1]) < Integer.parseInt(strSd[1]))
                    return false;
            }
            else if (Integer.parseInt(strApp[0]) < Integer.parseInt(strSd[0]))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private native int DestroyNative();

    /**
     * An empty data-dir version leaves the flag at its default false. An unreadable app version
     * becomes "", which splits into one part, so the compare fails and the data-dir copy is used.
     */
    private void ReadNeedLoadMonoFromSdcard(Context context, String dataDir) {
        mDataDir = dataDir;

        String rootVerFromApp = "";
        try {
            AssetManager am = context.getResources().getAssets();
            String text = ReadText(am.open("ab/root.bytes"));
            JSONObject json_root = new JSONObject(text);
            rootVerFromApp = json_root.getString("ver");
        } catch (Exception e) {
            Log.e("galrodex", "Read app inner root failed:" + e.toString());
        }

        String rootVerFromSdcard = "";
        try {
            String rootPath = mDataDir + "/StreamingAssets/ab/root.bytes";
            File file = new File(rootPath);
            String text = ReadText(new FileInputStream(file));
            JSONObject json_root = new JSONObject(text);
            rootVerFromSdcard = json_root.getString("ver");
        } catch (Exception e) {
            Log.e("galrodex", "Read asset root failed:" + e.toString());
        }
        if (TextUtils.isEmpty(rootVerFromSdcard))
            return;
        Log.e("Unity","CompareAbVersion " + rootVerFromApp + " sd " + rootVerFromSdcard);
        if (!CompareAbVersion(rootVerFromApp, rootVerFromSdcard)) {
            mReadMonoFromSdcard = true;
        }
        else
            mReadMonoFromSdcard = false;
    }

    /**
     * Reads byte by byte and decodes with the platform default charset. On failure it returns a
     * fixed non-JSON string, so the caller's JSONObject parse throws and the version stays "".
     */
    private String ReadText(InputStream inputStream) {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int b;
            while ((b = inputStream.read()) != -1) {
                outputStream.write(b);
            }
            return outputStream.toString();
        } catch (Exception e) {
            return "读写失败";
        }
    }

    private native void AddMonoDll(String dllName);

    /**
     * Called after SetupNative, and passes the names to native code in this order.
     */
    private void RegistMonoDll() {
        AddMonoDll("Assembly");
        AddMonoDll("GameBase");
        AddMonoDll("GameProto");
        AddMonoDll("GameLogic");
        AddMonoDll("GameNative");
        AddMonoDll("GameTerrain");
        AddMonoDll("BattleCore");
        AddMonoDll("BattleCoreBase");
        AddMonoDll("Dod");
        AddMonoDll("XGameLib");
    }

    private native int SetupNative(String arg, int fromSdcard);

    @Override
    public boolean Create(Activity activity) {
        // Both libraries must be loaded before any of the native methods are called.
        System.loadLibrary("xzlib");
        System.loadLibrary("galrodex");

        String arg = mDataDir + "/StreamingAssets/ab/";

        ReadNeedLoadMonoFromSdcard(activity, mDataDir);
        Log.e("unity","mReadMonoFromSdcard is :" + mReadMonoFromSdcard);
        // The boolean crosses to native code as 1 or 0.
        SetupNative(arg, mReadMonoFromSdcard ? 1 : 0);

        RegistMonoDll();

        return true;
    }

    @Override
    public void Destroy() {
        DestroyNative();
    }
}
