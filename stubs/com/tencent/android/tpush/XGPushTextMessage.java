/** Stand-in for XG (Tencent) push's XGPushTextMessage: a pushed pass-through message (not the real SDK). */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String content;

    XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
