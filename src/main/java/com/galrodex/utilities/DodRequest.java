/*
 * Runs an HTTP request through DodHttpConnection with a modal progress dialog on Unity's current
 * activity, then reports the JSON response or an error code to a RequestCallback. The request body
 * runs inside DodSdkEngine.post, while the dialog is always created and dismissed on the UI
 * thread. The dialog is dismissed before each callback is called.
 */
package com.galrodex.utilities;

import android.text.TextUtils;
import android.util.Pair;

import com.galrodex.utils.DodSdkEngine;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONObject;

public class DodRequest {
    /**
     * Shared by every request; a new request replaces whatever dialog the last one left.
     */
    private static DodProgressDialog mProgressDialog = null;

    /**
     * Queues a hide for any dialog that is still showing, then queues creation of the new one;
     * both run on the same UI thread in that order.
     */
    private static void showProgressDialog() {
        hideProgressDialog();

        //打开进度条
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = null;
                try {
                    // A failure to build or show the dialog is only logged, and the request still
                    // goes ahead without it.
                    mProgressDialog = new DodProgressDialog(UnityPlayer.currentActivity);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private static void hideProgressDialog() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null and isShowing checks let this run harmlessly when nothing is showing,
                // for example after a failed show.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * timeoutSec is passed unchanged to DodHttpConnection.connect; callback must not be null, as
     * each path calls it exactly once.
     */
    public static void request(final String url, final List<Pair<String, String>> listParams, final int timeoutSec, final RequestCallback callback) {
        showProgressDialog();

        DodSdkEngine.post(new Runnable() {
            @Override
            public void run() {
                String responseJson = "";
                // 1. 连接网络
                try {
                    responseJson = DodHttpConnection.connect(url, listParams, timeoutSec);

                    // A null or empty body counts as failure "-1"; the codes "-2", "-3" and "-4"
                    // below mark a malformed URL, an I/O error and any other exception.
                    if (TextUtils.isEmpty(responseJson)) {
                        hideProgressDialog();
                        callback.onFail("-1");
                        return;
                    }
                } catch (MalformedURLException ex) {
                    hideProgressDialog();
                    ex.printStackTrace();
                    callback.onFail("-2");
                    return;
                } catch (IOException ex) {
                    hideProgressDialog();
                    ex.printStackTrace();
                    callback.onFail("-3");
                    return;
                } catch (Exception ex) {
                    hideProgressDialog();
                    ex.printStackTrace();
                    callback.onFail("-4");
                    return;
                }

                // 2. Java 解析 json 格式数据
                hideProgressDialog();

                try {
                    // Parse errors, such as a body that is not a JSON object, go to onFail with
                    // the exception message rather than a numeric code, as do exceptions thrown by
                    // onSuccess itself.
                    JSONObject jsonObject = new JSONObject(responseJson);
                    callback.onSuccess(jsonObject);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onFail(ex.getMessage());
                }
            }
        });
    }

    /**
     * Uses a default timeout of 8.
     */
    public static void request(String url, List<Pair<String, String>> listParams, final RequestCallback callback) {
        request(url, listParams, 8, callback);
    }
}
