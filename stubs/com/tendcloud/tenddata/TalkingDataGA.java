/** Stand-in for TalkingData's TalkingDataGA: session and custom events, logged (not the real SDK). */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TalkingDataGA {
    private TalkingDataGA() {
    }

    /**
     * The real SDK starts analytics here; this stub ignores the context and only passes text on.
     */
    public static void init(Context context, String appId, String channel) {
        TDGAAccount.logForCurrent("TalkingDataGA.init(" + appId + ", " + channel + ")");
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        TDGAAccount.logForCurrent("TalkingDataGA.onEvent(" + eventId + ", " + values + ")");
    }

    public static void onPause(Activity activity) {
        TDGAAccount.logForCurrent("TalkingDataGA.onPause(" + name(activity) + ")");
    }

    public static void onResume(Activity activity) {
        TDGAAccount.logForCurrent("TalkingDataGA.onResume(" + name(activity) + ")");
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
