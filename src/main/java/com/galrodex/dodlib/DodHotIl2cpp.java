/*
 * Prepares a replacement il2cpp library at startup. It first compares asset_time.bytes from the
 * APK assets with the copy in StreamingAssets/ab under the data directory. If they differ, it
 * deletes the cached patch files and returns without patching. Otherwise, when an ABI-specific
 * library and global-metadata.dat are present, it compares the "ver" in both root.bytes files and,
 * if they differ, copies the library, root file and metadata into place. It then hands the library
 * path to native HotPatchIl2cpp. Create returns true on every path, and failures are only printed.
 */
package com.galrodex.dodlib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.galrodex.xgame.DodLibBaseMgr;
import com.galrodex.xgame.DodLibUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class DodHotIl2cpp extends DodLibBaseMgr {

    private String mDataDir;

    public DodHotIl2cpp(String dataDir) {
        mDataDir = dataDir;
    }


    /**
     * These are bound from dod_hot_il2cpp, which Create loads; calling getArchName earlier fails
     * with UnsatisfiedLinkError.
     */
    private native String GetArchAbi();
    private native void HotPatchIl2cpp(String filePath);

    public String getArchName() {
        return GetArchAbi();
    }

    /**
     * Copies in 1 KB chunks and overwrites dst; try-with-resources closes both streams even when a
     * read or write throws.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Returns "" when the file is missing, unreadable or has no "ver", so two missing roots
     * compare equal and no copy is made.
     */
    private String readVerFromRoot(String path) {

        try {
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }
            String text = DodLibUtil.ReadText(new FileInputStream(file));
            JSONObject json_root = new JSONObject(text);
            return json_root.getString("ver");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @Override
    public boolean Create(Activity activity) {
        System.loadLibrary("main");
        System.loadLibrary("unity");
        System.loadLibrary("dod_hot_il2cpp");

        Log.e("Unity","cur archi abi is " + GetArchAbi());
        // For example, an ABI of "arm64-v8a" gives "arm64-v8a_libil2cpp.so".
        String ab_name = GetArchAbi() + "_libil2cpp.so";
        String stream_ab_dir = mDataDir + "/StreamingAssets/ab/";
        String meta_of_ab_path = stream_ab_dir + "global-metadata.dat";
        File so_of_ab = new File(stream_ab_dir + ab_name);
        String asset_time_path = stream_ab_dir + "asset_time.bytes";
        String root_of_ab_path = stream_ab_dir + "root.bytes";

        // The library and root copies go to internal files storage, while the metadata copy stays
        // in the StreamingAssets directory under a patch- prefix.
        String dst_so_path = activity.getApplicationContext().getFilesDir().getPath() + "/";
        String dst_meta_path = stream_ab_dir + "patch-global-metadata.dat";
        String dst_lib = dst_so_path + "libil2cpp.so";
        String dst_root = dst_so_path + "root.bytes";

        File file_meta = new File(meta_of_ab_path);

        // Both start empty, so if both reads fail they compare equal and patching goes ahead.
        String assettime_str = "";
        String last_assettime_str = "";
        try {
            AssetManager am = activity.getResources().getAssets();
            assettime_str = DodLibUtil.ReadText(am.open("ab/asset_time.bytes"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            File last_assettime_file = new File(asset_time_path);
            last_assettime_str = DodLibUtil.ReadText(new FileInputStream(last_assettime_file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!assettime_str.equals(last_assettime_str)) {
             //有更新包 清掉缓存
             try {
                 so_of_ab.delete();
                 file_meta.delete();
                 new File(dst_meta_path).delete();
                 File dst_root_f = new File(dst_root);
                 dst_root_f.delete();
             }
             catch (Exception e) {
                e.printStackTrace();
             }

             // Returning here means this launch runs unpatched; the data-dir asset_time.bytes is
             // not rewritten here.
             return  true;
        }


        // Patching needs both the library and the metadata file.
        if (so_of_ab.exists() && file_meta.exists()) {
            String abroot = readVerFromRoot(root_of_ab_path);
            String dstroot = readVerFromRoot(dst_root);
            Log.e("Unity",abroot + " " + dstroot);
            // Equal versions mean the library copied on an earlier launch is reused.
            if (!abroot.equals(dstroot)) {
                try {
                    //move new so to /data/data
                    Log.e("Unity","start patch so");
                    File dst_so = new File(dst_lib);
                    copy(so_of_ab,dst_so);
                    // copy root
                    File root_of_ab = new File(root_of_ab_path);
                    File dst_root_f = new File(dst_root);
                    copy(root_of_ab,dst_root_f);

                    // copy meta
                    File dst_meta = new File(dst_meta_path);
                    copy(file_meta,dst_meta);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 拷贝失败 删掉root 下次启动重新拷贝 本次不打补丁
                    new File(dst_root).delete();
                    return true;
                }
            }

            // Runs whether or not a copy was made on this launch.
            HotPatchIl2cpp(dst_lib);
        }

        return true;
    }
}
