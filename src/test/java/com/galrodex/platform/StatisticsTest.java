/*
 * Checks that the agreed start initialises TalkingData and that PlatformInterface's tdga calls
 * reach its mission, virtual currency and account APIs, each tagged with the account set last. It
 * also covers init with an empty app id, which drops calls until init runs again with an id. It
 * also checks how integer codes map to account types and genders.
 */
package com.galrodex.platform;

import com.galrodex.GameTestBase;
import com.tendcloud.tenddata.TDGAAccount;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class StatisticsTest extends GameTestBase {

    private static List<String> talkingData() {
        return logged("TalkingData", "");
    }

    /**
     * Each TalkingData line ends in " account=" and the current account, and the assertions below
     * compare whole lines.
     */
    private static String lastTalkingData() {
        List<String> lines = talkingData();
        return lines.get(lines.size() - 1);
    }

    @Test
    public void platformStartPicksTalkingDataAndGameCallsReachItForTheAccount() throws Exception {
        startAgreed();
        // The init line is logged before any account is set, so it carries account=null.
        assertEquals(List.of("td-placeholder-app-id, u8sdk) account=null"), logged("TalkingData", "TalkingDataGA.init("));

        PlatformInterface.tdgaSetAccount("acc1");
        PlatformInterface.tdgaOnBegin("m1");
        assertEquals("TDGAMission.onBegin(m1) account=acc1", lastTalkingData());
        PlatformInterface.tdgaOnChargeRequest("o1", "iap1", 6.0, "CNY", 60, "alipay");
        // The int 60 arrives as 60.0, so the amount reaches TalkingData as a floating-point value.
        assertEquals("TDGAVirtualCurrency.onChargeRequest(o1, iap1, 6.0, CNY, 60.0, alipay) account=acc1", lastTalkingData());
        PlatformInterface.tdgaSetAccount("acc2");
        PlatformInterface.tdgaSetLevel(9);
        assertEquals("TDGAAccount.setLevel(9) account=acc2", lastTalkingData());
    }

    @Test
    public void emptyTdIdForwardsNothingUntilInitAgainWithAnId() throws Exception {
        startAgreed();
        // Re-init with an empty id turns forwarding off; before is counted after it, so only the
        // later calls would add lines.
        ThirdStatistics.init(activity, "", "u8sdk");
        int before = talkingData().size();
        PlatformInterface.tdgaSetAccount("acc1");
        PlatformInterface.tdgaOnBegin("m1");
        PlatformInterface.tdgaSetLevel(3);
        ThirdStatistics.onPause(activity);
        // Account, mission, level and pause calls all left the log unchanged.
        assertEquals(before, talkingData().size());

        ThirdStatistics.init(activity, "td-placeholder-app-id", "u8sdk");
        PlatformInterface.tdgaOnBegin("m2");
        // The account suffix is cut off, so only the forwarded call itself is checked.
        assertEquals("TDGAMission.onBegin(m2)", lastTalkingData().split(" account=")[0]);
    }

    @Test
    public void accountTypeAndGenderCodesMapToTalkingDataValues() throws Exception {
        startAgreed();
        PlatformInterface.tdgaSetAccount("acc1");
        TDGAAccount.AccountType[] types = TDGAAccount.AccountType.values();
        // Codes 0 to 15 map by position onto TDGAAccount.AccountType.values(); for example, code 3
        // gives QQ.
        for (int code = 0; code <= 15; code++) {
            PlatformInterface.tdgaSetAccountType(code);
            assertEquals("TDGAAccount.setAccountType(" + types[code] + ") account=acc1", lastTalkingData());
        }
        PlatformInterface.tdgaSetAccountType(3);
        assertEquals("TDGAAccount.setAccountType(QQ) account=acc1", lastTalkingData());
        // Codes above 15 or below 0 fall back to TYPE10.
        for (int code : new int[]{16, 42, -1}) {
            PlatformInterface.tdgaSetAccountType(code);
            assertEquals("TDGAAccount.setAccountType(TYPE10) account=acc1", lastTalkingData());
        }

        PlatformInterface.tdgaSetGender(1);
        assertEquals("TDGAAccount.setGender(MALE) account=acc1", lastTalkingData());
        PlatformInterface.tdgaSetGender(2);
        assertEquals("TDGAAccount.setGender(FEMALE) account=acc1", lastTalkingData());
        // Only 1 and 2 name a gender; every other code tried, 0 included, gives UNKNOW.
        for (int code : new int[]{0, 3, -1}) {
            PlatformInterface.tdgaSetGender(code);
            assertEquals("TDGAAccount.setGender(UNKNOW) account=acc1", lastTalkingData());
        }
    }
}
