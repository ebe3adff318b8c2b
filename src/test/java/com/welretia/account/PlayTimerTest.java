/*
 * Brings a 12-year-old to 88 of the 90 minutes allowed on a workday, then waits for the timer's
 * next upload to reach the limit.
 */
package com.welretia.account;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10's MTimer: it uploads 2 minutes every 2 minutes of play and ends play at the limit. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimerTest {

    @Before
    public void setUp() throws Exception {
        Game.newDevice();
        Game.start();
    }

    @After
    public void tearDown() {
        Game.stop();
    }

    @Test(timeout = 180_000)
    public void theUploadAfterTwoMinutesEndsPlayAtTheLimit() throws Exception {
        Game.verified("13800138000", 12);
        Game.played(88);
        Game.phoneLoginAgain("13800138000");
        assertTrue(Game.notice().startsWith("每日22时至次日8时禁用"));
        long start = System.nanoTime();
        while (!Game.notice().startsWith("当日累计游戏时长已达1.5小时")) {
            Thread.sleep(200);
            Game.idle();
        }
        // At least 110 seconds must pass before the time-up notice shows, close to the two minutes
        // between uploads.
        assertTrue(System.nanoTime() - start >= 110_000_000_000L);
    }
}
