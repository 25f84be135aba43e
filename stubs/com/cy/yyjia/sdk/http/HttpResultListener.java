/** Stand-in for the yyjia SDK's HttpResultListener: receives the body of a post (not the real SDK). */
package com.cy.yyjia.sdk.http;

import android.content.Context;

public abstract class HttpResultListener {
    public abstract void setResponse(Context context, String response);

    public abstract void onSuccess(Object t);

    public abstract void onError(int statusCode, String msg, Exception exception);
}
