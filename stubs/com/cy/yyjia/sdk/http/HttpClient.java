/**
 * Stand-in for the yyjia SDK's HttpClient: plays the channel's login-check server offline
 * (not the real SDK). The url is only logged, never contacted.
 */
package com.cy.yyjia.sdk.http;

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

    public void post(String url, Map<String, String> params, HttpResultListener listener) {
        Log.d(TAG, "post " + url + " " + params);
        String missing = "";
        if (params == null || isEmpty(params.get("uid"))) {
            missing = "uid";
        }
        if (params == null || isEmpty(params.get("sessionId"))) {
            missing = missing.isEmpty() ? "sessionId" : missing + ", sessionId";
        }
        JSONObject body = new JSONObject();
        try {
            body.put("status", missing.isEmpty() ? 1 : 0);
            body.put("msg", missing.isEmpty() ? "ok" : "missing " + missing);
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
