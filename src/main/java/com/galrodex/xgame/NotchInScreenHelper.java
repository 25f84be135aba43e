/*
 * Reports whether the display has a notch or cutout. On API 28 and later it asks the window insets
 * for a DisplayCutout. If there is none, or on older versions, it tries several vendor-specific
 * probes in turn: classes loaded by reflection, a system feature flag and a system property. The
 * first probe that reports true decides, and each probe gives false when its class, method or
 * property is missing.
 */
package com.galrodex.xgame;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;

import java.lang.reflect.Method;

public class NotchInScreenHelper
{
    /**
     * Passed as the feature code to isFeatureSupport in hasNotchInScreenAtVoio.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

    // 刘海屏全面屏手机
    public static boolean hasNotchInScreen(Activity act)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            try
            {
                // getRootWindowInsets is null while the decor view is not attached; the exception
                // this causes returns false at once, without trying the vendor probes.
                DisplayCutout displayCutout = act.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (null != displayCutout)
                {
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

        // Also reached on API 28 and later when getDisplayCutout returned null.
        if (hasNotchInScreenAtHuawei(act))
        {
            return true;
        }
        if (hasNotchInScreenAtOppo(act))
        {
            return true;
        }

        if (hasNotchInScreenAtVoio(act))
        {
            return true;
        }
        if (hasNotchInScreenAtXiaoMi(act))
        {
            return true;
        }

        return false;
    }

    //华为刘海屏全屏手机
    public static boolean hasNotchInScreenAtHuawei(Context context)
    {
        // The outer catch of Throwable also takes Errors such as linkage failures, so this method
        // only ever returns a boolean.
        try
        {
            try
            {
                ClassLoader cl = context.getClassLoader();

                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");

                // The method is static, so the object passed to invoke is ignored; the Boolean
                // result is unboxed by the cast.
                return (boolean) get.invoke(HwNotchSizeUtil);
            }
            catch (ClassNotFoundException e)
            {
                Log.e("test", "hasNotchInScreen ClassNotFoundException");
            }
            catch (NoSuchMethodException e)
            {
                Log.e("test", "hasNotchInScreen NoSuchMethodException");
            }
            catch (Exception e)
            {
                Log.e("test", "hasNotchInScreen Exception");
            }
        }
        catch (Throwable e)
        {
        }

        return false;
    }

    //OPPO刘海屏全面屏手机
    public static boolean hasNotchInScreenAtOppo(Context context)
    {
        // Needs no reflection: it gives false on any device that does not declare this feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //VIVO刘海屏手机
    public static boolean hasNotchInScreenAtVoio(Context context)
    {
        try
        {
            try
            {
                ClassLoader cl = context.getClassLoader();

                Class FtFeature = cl.loadClass("com.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);

                // Calls the static isFeatureSupport(int) with the feature code and unboxes its
                // result.
                return (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
            }
            catch (ClassNotFoundException e)
            {
                Log.e("test", "hasNotchInScreen ClassNotFoundException");
            }
            catch (NoSuchMethodException e)
            {
                Log.e("test", "hasNotchInScreen NoSuchMethodException");
            }
            catch (Exception e)
            {
                Log.e("test", "hasNotchInScreen Exception");
            }
        }
        catch (Throwable e)
        {
        }

        return false;
    }

    //小米刘海屏全面屏手机
    public static boolean hasNotchInScreenAtXiaoMi(Context context)
    {
        try
        {
            // SystemProperties is a hidden platform class, so it is reached by reflection.
            Class<?> classType = Class.forName("android.os.SystemProperties");

            Method method = classType.getMethod("getInt", String.class, int.class);

            // The property is read with a default of 0, so a missing property counts as no notch;
            // only the value 1 gives true.
            Object flags = method.invoke(null, "ro.miui.notch", 0);

            return (int) flags == 1 ? true : false;
        }
        catch (Throwable e)
        {
        }
        return false;
    }
}
