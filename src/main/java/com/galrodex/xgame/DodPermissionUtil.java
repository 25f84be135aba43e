/*
 * Wraps the Android runtime permission flow around one shared instance. Init stores the activity
 * and collects every permission name declared in Manifest.permission. IsPermissionGranted then
 * checks a permission, and when it is missing either shows the caller's text as a toast or asks
 * the user for it. The activity must forward its onRequestPermissionsResult callback here, where a
 * toast with the same text is shown for each denial.
 */
package com.galrodex.xgame;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class DodPermissionUtil
{
    /**
     * The same code is sent with requestPermissions and matched in onRequestPermissionsResult, so
     * results from other requests are ignored.
     */
    private final int                  DOD_PERMISSIONS_REQUEST_CODE = 451365;
    /**
     * Holds the value of every public field of Manifest.permission; a permission string not in
     * this set is reported as granted without asking the system.
     */
    private final Set<String>          mPermissions                 = new HashSet<String>();
    private       String               mToastDesc;
    private Activity mActivity;
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static DodPermissionUtil _instance = null;

    public DodPermissionUtil()
    {
    }

    public static DodPermissionUtil getInstance()
    {
        if (_instance == null) _instance = new DodPermissionUtil();
        return _instance;
    }

    private void initializePermissionsMap()
    {
        // Field.get ignores its argument for static fields, so the empty string here only fills
        // the parameter.
        final Field[] fields = Manifest.permission.class.getFields();
        for (final Field field : fields)
        {
            String name = null;
            try
            {
                name = (String) field.get("");
            }
            catch (final IllegalAccessException e)
            {
            }
            mPermissions.add(name);
        }
    }

    /**
     * Must run before IsPermissionGranted, which returns false while no activity is stored; a
     * second call adds the same names again, and the set drops duplicates.
     */
    public void Init(Activity aActivity)
    {
        mActivity = aActivity;
        initializePermissionsMap();
    }

    /**
     * @Description: 检查权限是否开启
     * @Params: @param aPermission 请求的权限
     * @Params: @param aToastDesc 权限不可用时要显示的文本
     * @Return: true ：权限已开启 false ：权限未开启
     */
    public boolean IsPermissionGranted(String aPermission, String aToastDesc)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            //Android 6 以下不用判断
            return true;
        }

        if (mActivity == null)
        {
            return false;
        }

        // Kept so that onRequestPermissionsResult can show the text of the most recent check.
        mToastDesc = aToastDesc;

        // A name outside Manifest.permission, such as an app-defined permission, makes this true
        // before any denial handling.
        final boolean isResultValid = (ContextCompat.checkSelfPermission(mActivity, aPermission) == PackageManager.PERMISSION_GRANTED)
                || (!mPermissions.contains(aPermission));

        //如果权限可用，直接返回true
        if (isResultValid)
        {
            return true;
        }

        //权限不可用时提示下
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, aPermission))
        {
            Toast.makeText(mActivity, mToastDesc, Toast.LENGTH_LONG).show();
        }
        else
        {
            //请求用户授权
            ActivityCompat.requestPermissions(mActivity, new String[]{aPermission}, DOD_PERMISSIONS_REQUEST_CODE);
        }

        // False even after a request was sent; the user's answer arrives later through
        // onRequestPermissionsResult.
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case DOD_PERMISSIONS_REQUEST_CODE:
                // An empty result array means the request was interrupted, and it is treated like
                // a denial.
                if (grantResults.length == 0)
                {
                    Toast.makeText(mActivity, mToastDesc, Toast.LENGTH_LONG).show();
                    return;
                }
                // The loop stops at the shorter array and shows one toast for each denied entry.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++)
                {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        Toast.makeText(mActivity, mToastDesc, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
}
