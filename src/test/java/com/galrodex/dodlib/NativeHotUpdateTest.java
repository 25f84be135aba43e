/*
 * Checks what the app asks of its native layer at startup, using lines logged under the
 * galrodex-native tag. These lines show the StreamingAssets directory given to SetupNative with
 * its fromSdcard flag, the Mono assemblies registered and DestroyNative on teardown. The hot
 * il2cpp tests turn on HaveHotIl2cpp in the metadata. They place an ABI-named library, global
 * metadata, root.bytes and asset_time.bytes under external files. They then check which files are
 * copied into internal storage, when HotPatchIl2cpp is logged, that a failed copy is retried and
 * that a new asset time clears the patch.
 */
package com.galrodex.dodlib;

import com.galrodex.GameTestBase;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.unity.unityplayer.DodUnityPlayerAcitity_2018;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NativeHotUpdateTest extends GameTestBase {

    /**
     * Maps the host JVM's architecture to an Android ABI name: arm64-v8a on aarch64 and x86_64
     * otherwise. The test later checks that the app chose the same name.
     */
    private static final String ABI = System.getProperty("os.arch").equals("aarch64") ? "arm64-v8a" : "x86_64";
    private static final String NATIVE = "galrodex-native";

    /**
     * Files under StreamingAssets/ab/ in external storage, which the tests call the sd card.
     */
    private static File sd(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "StreamingAssets/ab/" + name);
    }

    private static File files(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    /** Turns DodHotIl2cpp on and puts a patch for this ABI on the sd card, for the app's assets. */
    private static void sdPatch(String rootVer) throws Exception {
        // Sets HaveHotIl2cpp=true in the metadata of package com.galrodex.game before the activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.galrodex.game").applicationInfo.metaData.putBoolean("HaveHotIl2cpp", true);
        // The library and metadata contents carry rootVer, so the copied files show which version
        // was used.
        write(sd("asset_time.bytes"), "20261216000000");
        write(sd(ABI + "_libil2cpp.so"), "so-" + rootVer);
        write(sd("global-metadata.dat"), "meta-" + rootVer);
        write(sd("root.bytes"), "{\"ver\":\"" + rootVer + "\"}");
    }

    @After
    public void resetHotIl2cpp() {
        // PlatformConfig keeps this flag in a static field. Clearing it stops a hot il2cpp launch
        // from affecting later tests.
        ReflectionHelpers.setStaticField(PlatformConfig.class, "mHaveHotIl2cpp", false);
    }

    @Test
    public void nativeSetsUpRegistersMonoDllsAndDestroys() throws Exception {
        start();
        String dir = activity.getExternalFilesDir(null).getAbsolutePath();
        // With no sd card root.bytes, the directory path is followed by fromSdcard=0.
        assertEquals(List.of(dir + "/StreamingAssets/ab/ fromSdcard=0"), logged(NATIVE, "SetupNative "));
        // All ten assemblies must be registered, in exactly this order.
        assertEquals(List.of("Assembly", "GameBase", "GameProto", "GameLogic", "GameNative", "GameTerrain",
                "BattleCore", "BattleCoreBase", "Dod", "XGameLib"), logged(NATIVE, "AddMonoDll "));
        controller.pause().stop().destroy();
        // Destroying the activity must log DestroyNative exactly once.
        assertEquals(1, logged(NATIVE, "DestroyNative").size());
    }

    @Test
    public void nativeReadsMonoFromANewerSdCardOnly() throws Exception {
        // Both launches run in one test. The root version 2.0 gives fromSdcard=1, and the later
        // 1.0 gives 0.
        for (String ver : new String[]{"2.0", "1.0"}) {
            write(sd("root.bytes"), "{\"ver\":\"" + ver + "\"}");
            launch(null);
        }
        // Keeps the last character of each SetupNative line, which is the fromSdcard flag.
        assertEquals(List.of("1", "0"), logged(NATIVE, "SetupNative ").stream()
                .map(line -> line.substring(line.length() - 1)).toList());
    }

    @Test
    public void hotIl2cppCopiesThePatchAndHotPatchesIt() throws Exception {
        sdPatch("1.1");
        start();
        // A successful start copies the library and root.bytes into internal files and writes the
        // metadata as patch-global-metadata.dat on the sd card. HotPatchIl2cpp receives the
        // internal library's path.
        assertEquals("so-1.1", read(files("libil2cpp.so")));
        assertEquals("{\"ver\":\"1.1\"}", read(files("root.bytes")));
        assertEquals("meta-1.1", read(sd("patch-global-metadata.dat")));
        assertEquals(List.of(files("libil2cpp.so").getPath()), logged(NATIVE, "HotPatchIl2cpp "));
        // Reads the activity's DodLib field m_hotIl2cpp to check which ABI it picked.
        DodHotIl2cpp hot = ReflectionHelpers.getField(((DodUnityPlayerAcitity_2018) activity).GetDodLib(), "m_hotIl2cpp");
        assertEquals(ABI, hot.getArchName());
    }

    @Test
    public void hotIl2cppFailedCopyIsNotPatchedAndRetried() throws Exception {
        sdPatch("1.1");
        // A directory with the target's name makes writing the patched metadata fail.
        sd("patch-global-metadata.dat").mkdirs(); // the metadata can't be written
        start();
        // After the failed copy, root.bytes is absent and nothing is patched. That is why the next
        // launch tries the whole copy again.
        assertFalse(files("root.bytes").exists());
        assertEquals(0, logged(NATIVE, "HotPatchIl2cpp ").size());
        sd("patch-global-metadata.dat").delete();
        // The second launch, with the blocking directory removed, writes the metadata and patches
        // once.
        launch(null);
        assertEquals("meta-1.1", read(sd("patch-global-metadata.dat")));
        assertEquals(1, logged(NATIVE, "HotPatchIl2cpp ").size());
    }

    @Test
    public void hotIl2cppCopiesOnNewRootOnlyAndClearsOnNewAssets() throws Exception {
        sdPatch("1.1");
        start();
        // Changing only the library, with no new root version, does not trigger a copy: the
        // internal file still holds so-1.1.
        write(sd(ABI + "_libil2cpp.so"), "so-1.1b");
        launch(null);
        assertEquals("so-1.1", read(files("libil2cpp.so")));
        // A new root version 1.2 copies both files again.
        sdPatch("1.2");
        launch(null);
        assertEquals("so-1.2", read(files("libil2cpp.so")));
        assertEquals("meta-1.2", read(sd("patch-global-metadata.dat")));
        // HotPatchIl2cpp is logged on each of the three launches, including the one that copied
        // nothing.
        assertEquals(3, logged(NATIVE, "HotPatchIl2cpp ").size());

        // A newer asset time deletes the sd card patch files and the internal root.bytes. That
        // launch logs no patch, so the count stays at 3.
        write(sd("asset_time.bytes"), "20270101000000");
        launch(null);
        for (String name : new String[]{ABI + "_libil2cpp.so", "global-metadata.dat", "patch-global-metadata.dat"}) {
            assertFalse(name, sd(name).exists());
        }
        assertFalse(files("root.bytes").exists());
        assertEquals(3, logged(NATIVE, "HotPatchIl2cpp ").size());
    }
}
