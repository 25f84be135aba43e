/** Stand-in for the U8 SDK's pay plug-in interface (not the real SDK). */
package com.u8.sdk;

public interface IPay {

    boolean isSupportMethod(String method);

    void pay(PayParams params);
}
