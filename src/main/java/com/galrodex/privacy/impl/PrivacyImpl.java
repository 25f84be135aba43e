/*
 * Shows a first-launch consent dialog for the user agreement and privacy policy and reports the
 * outcome through a callback. Init stores the activity and callback. Then, on the UI thread,
 * handleFirstEnterApp reads the PrivacyConfig.json asset into static fields and either shows the
 * dialog or agrees at once. The "isAgreement" preference decides whether the dialog is needed:
 * agreeing writes "yes", while refusing or opening either linked document writes "no". When the
 * config names a permission notice, agreeing first swaps the same dialog to that notice, and only
 * its agree button completes entry.
 */
package com.galrodex.privacy.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrodex.privacy.DodPrivacyCallback;
import com.galrodex.privacy.IDodPrivacy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class PrivacyImpl implements IDodPrivacy {
    /**
     * These static fields are filled by getPrivacyConfigUrl and shared by every instance. A field
     * whose key is missing from the config keeps its earlier value.
     */
    private static String NeedPermission;
    public static String HiddenPrivacy;
    public static String privacyTitle; //用户协议
    public static String privacyContent; //协议内容
    public static String privacyUrl; //隐私url
    public static String serverUrl;  //服务url
    private static String permissionTitle; //权限的标题
    private static String permissionContent; //权限的内容

    /**
     * This is set only to true, whenever the config has a showSplash key, whatever that key's
     * value is. After that it stays true for the rest of the process.
     */
    public static boolean isShowSplash=false; //是否展示闪屏

    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";
    private String mCallbackGoName;
    private String TAG = PrivacyImpl.class.getSimpleName();
    /**
     * One dialog instance serves both the consent view and the permission view. enterApp and
     * startFinish cancel it, so they rely on startDialog having created it.
     */
    private AlertDialog dialog;
    private boolean isFirstUse = true;

    private boolean showDialog = true;
    public RelativeLayout mBgRe;
    SharedPreferences preferences;



    private Activity mActity;

    /**
     * 授权后可以使用账号登录流程
     */
    private void enterApp() {
        // Writing "yes" makes isFirstEnterApp return false on later launches, so the dialog is
        // skipped from then on before the callback hears of agreement.
        dialog.cancel();
        //用户已同意
        saveFirstEnterApp("yes");
        mDodPrivacyCallback.agree();
    }


    /**
     * Reads the whole asset byte by byte into memory and decodes it with the platform default
     * charset. getString throws on a missing key and the catch only prints it. So if a required
     * key (PrivacyTitle, PrivacyContent, Privacyrl, serviceUrl) is missing, the fields after it
     * keep their old values. A missing asset also ends in the catch.
     */
    private static void getPrivacyConfigUrl(Context mContext) {
        try {
            InputStream inputStream = mContext.getResources().getAssets().open("PrivacyConfig.json");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            while ((i = inputStream.read()) != -1) {
                byteArrayOutputStream.write(i);
            }
            inputStream.close();
            String urlJsonStr = byteArrayOutputStream.toString();
            if (urlJsonStr != null && !urlJsonStr.isEmpty()) {
                JSONObject urlJson = new JSONObject(urlJsonStr);
                // HiddenPrivacy is optional, and any non-empty value makes handleFirstEnterApp
                // skip the dialog entirely.
                if (urlJson.has("HiddenPrivacy")){
                    HiddenPrivacy=urlJson.getString("HiddenPrivacy");
                }
                privacyTitle = urlJson.getString("PrivacyTitle");
                privacyContent = urlJson.getString("PrivacyContent");
                privacyUrl = urlJson.getString("Privacyrl");
                serverUrl = urlJson.getString("serviceUrl");
                if (urlJson.has("showSplash")) {
                    isShowSplash=true;
                }
                // The permission title and content are read only when HavePermission exists. A
                // non-empty HavePermission routes the agree button through the permission dialog.
                if (urlJson.has("HavePermission")){
                    NeedPermission=urlJson.getString("HavePermission");
                    permissionTitle=urlJson.getString("PermissionTitle");
                    permissionContent=urlJson.getString("PermissionContent");
                }
            } else {
                Log.e("PrivacyImpl", "读取 PrivacyConfig.json error");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    DodPrivacyCallback mDodPrivacyCallback;

    /**
     * The first-launch flag is read before the config is loaded. Two conditions must both hold to
     * show the dialog: the user has not yet agreed, and HiddenPrivacy is empty. Otherwise agree()
     * fires at once with no dialog.
     */
    private void handleFirstEnterApp() {
        boolean first = isFirstEnterApp();
        getPrivacyConfigUrl(mActity);
        if (first&& TextUtils.isEmpty(HiddenPrivacy)) {
            Log.e(TAG, "首次进入游戏");
            //弹出用户协议和隐私政策
            startDialog();
        } else {
            Log.e(TAG, "非首次进入游戏");
            mDodPrivacyCallback.agree();
        }
    }


    /**
     * 首次进入app，弹出隐私框
     */
    private void startDialog() {
        //打开对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActity);
        dialog = builder.create();
        // show() comes before the window setup, and setContentView then replaces the dialog's
        // content with the dod_privacy layout, found by name. The host app must therefore ship
        // that layout with the tv_title, tv_1, tv_cancel, tv_agree and bg_re ids.
        dialog.show();
        // Because the dialog is not cancelable, the back key and outside touches cannot dismiss
        // it; only its two buttons close it.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            //显示xml布局
            window.setContentView(mActity.getResources().getIdentifier("dod_privacy","layout",mActity.getPackageName()));
            //设置居中
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置属性
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Assigning flags replaces every earlier window flag with FLAG_DIM_BEHIND alone, and a
            // dimAmount of 0.5 darkens the screen behind by half.
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5f;
            window.setAttributes(wl);


            TextView mTitle=window.findViewById(mActity.getResources().getIdentifier("tv_title","id",mActity.getPackageName()));
            TextView mContent=window.findViewById(mActity.getResources().getIdentifier("tv_1","id",mActity.getPackageName()));
            mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView mTvCancel=window.findViewById(mActity.getResources().getIdentifier("tv_cancel","id",mActity.getPackageName()));
            TextView mTvAgree=window.findViewById(mActity.getResources().getIdentifier("tv_agree","id",mActity.getPackageName()));
            mBgRe=window.findViewById(mActity.getResources().getIdentifier("bg_re","id",mActity.getPackageName()));
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFinish();
                }
            });
            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a permission notice configured, agreement is not recorded here. The
                    // dialog closes and reopens as the permission view, whose agree button calls
                    // enterApp.
                    if (!TextUtils.isEmpty(NeedPermission)){
                        dialog.cancel();
                        startPermissionDialog();
                    }else {
                        Log.d(TAG, "onClick: enterApp ");
                        enterApp();//用户协议同意，进入app
                    }
                }
            });
            //条款展示
            mContent.setText(privacyContent);
            mTitle.setText(privacyTitle);

            // The plain text set just above is replaced below by this spannable copy, which
            // carries two clickable ranges.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(privacyContent);
            // The first 《 starts the first link, and the span covers as many characters as the
            // literal, which is six. For content such as 请阅读《用户协议》和《隐私政策》, index 3 gives a span
            // from 3 to 9, with the end exclusive.
            int xieyiIndex = privacyContent.indexOf("《");
            int endTextXieyiIndex = xieyiIndex + ("《用户协议》").length();
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Opening a document writes "no", so the dialog returns on the next launch
                    // unless the user later agrees. The link opens with ACTION_VIEW as a new task.
                    saveFirstEnterApp("no");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(serverUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(content_url);
                    mActity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link color comes from the blue_2E9EFF color resource, looked up by name
                    // in the host package.
                    ds.setColor(mActity.getResources().getColor(mActity.getResources().getIdentifier("blue_2E9EFF","color",mActity.getPackageName()))); // 设置颜色
                    ds.setUnderlineText(false); // 设置超链接文本下方无下划线
                }
            }, xieyiIndex, endTextXieyiIndex, 0);


            // lastIndexOf picks the last 《, so the second link is the bracketed name nearest the
            // end. In the example above, index 10 gives a span from 10 to 16, and this link opens
            // privacyUrl.
            int yinsiIndex = privacyContent.lastIndexOf("《");
            int endTextYinsiIndex = yinsiIndex + ("《隐私政策》").length();
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    saveFirstEnterApp("no");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(privacyUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(content_url);
                    mActity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActity.getResources().getColor(mActity.getResources().getIdentifier("blue_2E9EFF","color",mActity.getPackageName()))); // 设置颜色
                    ds.setUnderlineText(false); // 设置超链接文本下方无下划线
                }
            }, yinsiIndex, endTextYinsiIndex, 0);

            // LinkMovementMethod replaces the scrolling method set earlier. It extends
            // ScrollingMovementMethod, so the text still scrolls while the spans become clickable.
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
            mContent.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

            // With splash enabled, the bg_re view covers the dialog until hidenSplash hides it;
            // otherwise bg_re is invisible from the start.
            if (isShowSplash){
                mBgRe.setVisibility(View.VISIBLE);
                hidenSplash();
            }else {
                mBgRe.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 拒绝，则不允许使用app
     */
    private void startFinish() {
        // The callback hears cancel before the preference write and the dialog close.
        // System.exit(0) then ends the process, so nothing after it runs.
        mDodPrivacyCallback.cancel();
        //用户未同意
        saveFirstEnterApp("no");
        dialog.cancel();
        System.exit(0);
    }


    /**
     * Reuses the cancelled consent dialog and swaps its content for the dod_permissions layout,
     * applying the same centering, dimming, width and non-cancelable settings again.
     */
    private void startPermissionDialog(){
        //打开对话框
        dialog.show();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window != null) {
            //显示xml布局
            window.setContentView(mActity.getResources().getIdentifier("dod_permissions","layout",mActity.getPackageName()));
            //设置居中
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置属性
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wl.dimAmount = 0.5f;
            window.setAttributes(wl);
            TextView mTitle=window.findViewById(mActity.getResources().getIdentifier("tv_title","id",mActity.getPackageName()));
            TextView mContent=window.findViewById(mActity.getResources().getIdentifier("tv_1","id",mActity.getPackageName()));
            mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView mTvCancel=window.findViewById(mActity.getResources().getIdentifier("tv_cancel","id",mActity.getPackageName()));
            TextView mTvAgree=window.findViewById(mActity.getResources().getIdentifier("tv_agree","id",mActity.getPackageName()));
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFinish();
                }
            });
            // When a permission notice is configured, this is the only path that writes "yes".
            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterApp();//用户协议同意，进入app
                }
            });
            // Both config strings must be non-empty to replace the layout's own title and text;
            // otherwise the layout's text is shown.
            if (!TextUtils.isEmpty(permissionTitle)&&!TextUtils.isEmpty(permissionContent)){
                mTitle.setText(permissionTitle);
                mContent.setText(permissionContent);
            }
        }

    }


    /**
     * Any stored value other than "yes" counts as a first launch, including the "no" default used
     * when nothing is stored.
     */
    public boolean isFirstEnterApp() {
        SharedPreferences sp = mActity.getSharedPreferences( "isPrivacy", Context.MODE_PRIVATE);
        String spContent = sp.getString("isAgreement", "no");
        if (spContent == null || !spContent.equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * commit() writes synchronously, so the value is saved before the callback or the System.exit
     * that follows in the callers.
     */
    public void saveFirstEnterApp(String content) {
        SharedPreferences sp = mActity.getSharedPreferences( "isPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("isAgreement", content);
        editor.commit();
    }


    /**
     * The no-argument Handler posts to the calling thread's looper, which is the UI thread here.
     * It hides bg_re after 2000 ms even if the dialog has already closed.
     */
    public void hidenSplash(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //在这里执行隐藏操作
                mBgRe.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }


    /**
     * The fields are set before posting because handleFirstEnterApp reads them. The work runs on
     * the UI thread because it builds and shows dialogs, and every path through it calls the
     * callback.
     */
    @Override
    public void Init(final Activity mActivity, DodPrivacyCallback callback) {
        this.mActity=mActivity;
        mDodPrivacyCallback=callback;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleFirstEnterApp();
            }
        });
    }



}
