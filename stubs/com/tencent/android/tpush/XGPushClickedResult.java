/** Stand-in for XG (Tencent) push's XGPushClickedResult: a notification was tapped (not the real SDK). */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    XGPushClickedResult() {
    }
}
