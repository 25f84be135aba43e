/** Stand-in for XG (Tencent) push's XGPushShowedResult: a notification was shown (not the real SDK). */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    XGPushShowedResult() {
    }
}
