/*
 * Checks that, with ReYun on the class path, the agreed start initialises ReYun and not
 * TalkingData, and that the game's tdga calls reach it. The first account set after
 * tdgaSetCreateAccount registers, a repeat of that account logs in, and a mission begin becomes a
 * quest.
 */
package com.galrodex.platform;

import com.galrodex.GameTestBase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs in its own surefire execution ("reyun"), with the ReYun stand-in on the class path. */
public class ReyunStatisticsTest extends GameTestBase {

    /**
     * Gives the newest ReYun line; it throws IndexOutOfBoundsException when nothing was logged.
     */
    private static String lastReyun() {
        List<String> lines = logged("ReYun", "");
        return lines.get(lines.size() - 1);
    }

    @Test
    public void reyunOnClassPathTakesStatisticsRegistersOnceThenLogsIn() throws Exception {
        startAgreed();
        assertEquals(List.of("initWithKeyAndChannelId(td-placeholder-app-id, u8sdk)"), logged("ReYun", ""));
        assertTrue(logged("TalkingData", "").isEmpty());

        PlatformInterface.tdgaSetAccountName("hero");
        PlatformInterface.tdgaSetAge(25);
        PlatformInterface.tdgaSetGameServer("s1");
        PlatformInterface.tdgaSetLevel(7);
        PlatformInterface.tdgaSetCreateAccount();
        PlatformInterface.tdgaSetAccount("acc1");
        // Age 25, server s1 and name hero, all set before the account call, are carried into the
        // register call.
        assertEquals("setRegisterWithAccountID(acc1, unknown, UNKNOWN, 25, s1, hero)", lastReyun());
        PlatformInterface.tdgaSetAccount("acc1");
        assertEquals("setLoginWithAccountID(acc1, 7, s1, hero, UNKNOWN, 25)", lastReyun());
        // Two tdgaSetAccount calls for acc1 produced exactly one register call.
        assertEquals(1, logged("ReYun", "setRegisterWithAccountID").size());

        PlatformInterface.tdgaOnBegin("m1");
        assertEquals("setQuest(m1, a, Mission)", lastReyun());
    }
}
