/**
 * Stand-in for the yyjia SDK's HttpClient: plays the channel's login-check server offline
 * (not the real SDK). The url is only logged, never contacted. A uid and sessionId pass only when
 * they are the session that the SdkManager stand-in issued last.
 */
package com.cy.yyjia.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cy.yyjia.sdk.center.SdkManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "HttpClient";
    private static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * The answer comes later on the main thread, as over a network, and the session is judged
     * then: a login made meanwhile has replaced it.
     */
    public void post(String url, final Map<String, String> params, final HttpResultListener listener) {
        Log.d(TAG, "post " + url + " " + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(params, listener);
            }
        });
    }

    private void answer(Map<String, String> params, HttpResultListener listener) {
        String error = null;
        if (params == null || isEmpty(params.get("uid")) || isEmpty(params.get("sessionId"))) {
            error = "missing uid or sessionId";
        } else if (!params.get("uid").equals(SdkManager.getInstance().getUid())
                || !params.get("sessionId").equals(SdkManager.getInstance().getSessionId())) {
            error = "invalid session";
        }
        JSONObject body = new JSONObject();
        try {
            body.put("status", error == null ? 1 : 0);
            body.put("msg", error == null ? "ok" : error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String response = body.toString();
        Log.d(TAG, "response " + response);
        if (listener != null) {
            listener.setResponse(SdkManager.getInstance().getActivity(), response);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
