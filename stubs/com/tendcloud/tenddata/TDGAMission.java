/** Stand-in for TalkingData's TDGAMission: mission progress, logged (not the real SDK). */
package com.tendcloud.tenddata;

public class TDGAMission {
    private TDGAMission() {
    }

    public static void onBegin(String missionId) {
        TDGAAccount.logForCurrent("TDGAMission.onBegin(" + missionId + ")");
    }

    public static void onCompleted(String missionId) {
        TDGAAccount.logForCurrent("TDGAMission.onCompleted(" + missionId + ")");
    }

    public static void onFailed(String missionId, String cause) {
        TDGAAccount.logForCurrent("TDGAMission.onFailed(" + missionId + ", " + cause + ")");
    }
}
