/** Stand-in for the U8 SDK's init result type: only named by IU8SDKListener (not the real SDK). */
package com.u8.sdk;

public class InitResult {
}
