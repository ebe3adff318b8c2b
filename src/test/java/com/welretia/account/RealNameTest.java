/*
 * These tests check the real-name dialog, the notices the SDK picks from a user's age, the server
 * time and the minutes played, and the payment limits for each age level. Most tests log in
 * through Game and then read the shown dialogs with Game.notice. The boundary tests instead set
 * StartHttpLink.m_User or call CheckYP and CheckPayMentAmount directly, closing each notice with
 * yp_paycheck before the next case. Ages come from idOf, which builds an id number with a valid
 * check digit for a given birthday.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.welretia.accountHttp.MTimer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;

/** Jobs 9 to 11: real name, minors' and guests' play time, spending limits. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Before
    public void setUp() throws Exception {
        Game.newDevice();
        Game.start();
    }

    @After
    public void tearDown() {
        Game.stop();
    }

    @Test
    public void realNameDialogRefusesBadInput() {
        Game.register("player001", "password1");
        // An empty id number and a 17-digit one are both refused at once by toasts, with no wait.
        Game.realName("");
        assertEquals("姓名或身份证号为空，请重新输入", Game.toast());
        Game.realName("11010119900101123");
        assertEquals("身份证位数不正确，请重新输入", Game.toast());
        // This 18-digit number has the birthday 1990-01-01 but ends in 8, while idOf gives 7. Its
        // weighted sum is 126, and 126 mod 11 is 5, which picks '7' from the table. The refusal
        // comes only after a wait, and the dialog stays open.
        Game.realName("110101199001011238");
        Game.waitFor(() -> "认证失败 请重试！".equals(Game.toast()));
        assertTrue(AccountManager.smrz_Screen.isShowing());
        // without the saved account data the real name still passes with the login's token
        assertTrue(new File(Game.activity.getFilesDir(), "account_data").delete());
        Game.realName(Game.adultId());
        Game.waitFor(() -> ShadowLog.getLogsForTag("ATLog").stream().anyMatch(line -> line.msg.startsWith("提交用户信息成功")));
        assertFalse(AccountManager.smrz_Screen.isShowing());
    }

    @Test
    public void adultPassesWithoutTips() {
        Game.verified("13800138000", 30);
        assertFalse(AccountManager.smrz_Screen.isShowing());
        assertEquals("", Game.notice());
        assertEquals(MTag.MAN, AccountManager.mInfo.getYp_Level());
    }

    @Test
    public void minorSeesTipsAndTheTimerStarts() throws Exception {
        Game.verified("13800138000", 10);
        assertTrue(Game.notice().startsWith("每日22时至次日8时禁用"));
        // MTimer keeps its timer in a private static field, read here by reflection to confirm
        // that a minor's login started it.
        Field timer = MTimer.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull(timer.get(null));
    }

    /** A login that starts the timer again keeps one timer, and the minutes counted for it. */
    @Test
    public void timerStartedAgainForTheSameLogin() throws Exception {
        Field count = MTimer.class.getDeclaredField("count");
        count.setAccessible(true);
        // The second start passes an equal token in a new String object, so telling it is the same
        // login takes equals, not a reference check. About five seconds are slept in all, and the
        // bounds 4 to 7 allow one counter running on; two counting together would go past them.
        MTimer.StartTimer(Game.activity, "appid", "token1", "0", true, 90, new StartHttpLink());
        Thread.sleep(2500);
        MTimer.StartTimer(Game.activity, "appid", new String("token1"), "0", true, 90, new StartHttpLink());
        Thread.sleep(2500);
        int counted = (Integer) count.get(null);
        assertTrue("counted " + counted, counted >= 4 && counted <= 7);
    }

    @Test
    public void closingTheRealNameDialogGivesTheMinorsTips() {
        Game.phoneLogin("13800138000");
        // A phone login without a real name brings up the real-name dialog. Closing it leaves the
        // user with the minors' tips.
        Game.waitForDialog("smrz_exitbutton");
        Game.click("smrz_exitbutton");
        assertTrue(Game.notice().startsWith("每日22时至次日8时禁用"));
        assertFalse(AccountManager.smrz_Screen.isShowing());
    }

    @Test
    public void minorAtNightIsSentAway() {
        Game.verified("13800138000", 12);
        // The server clock moves to 22:30, inside the night hours, for the next login.
        Game.server.setClock(LocalDate.now().atTime(22, 30));
        // The device is given one app task so the exit button's effect can be seen: the click must
        // finish and remove that task.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) Game.activity.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        Game.phoneLoginAgain("13800138000");
        assertTrue(Game.notice().startsWith("您处于禁用时间段登陆"));
        Game.click("notplay_out");
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    @Test
    public void minorWhoUsedTheDayGetsTimeUp() throws Exception {
        Game.verified("13800138000", 12);
        // Uploading 90 minutes reaches the workday limit, so the next login shows the time-up
        // notice at once.
        Game.played(90);
        Game.phoneLoginAgain("13800138000");
        assertTrue(Game.notice().startsWith("当日累计游戏时长已达1.5小时"));
    }

    @Test
    public void guestSeesGuestTipsAndCannotPay() {
        Game.choose("login_quick");
        Game.waitFor(() -> Game.notice().startsWith("您处于游客体验模式下，不能充值"));
        // Paying as a guest is refused, and the refusal brings its own notice, a different text
        // from the guest tips shown at login.
        assertFalse(AccountManager.getInstance().CheckPayMentAmount(6));
        Game.idle();
        assertEquals("您处于游客体验模式下,不能充值和付费消费", Game.notice());
    }

    @Test
    public void spendingLimitsOfAChild() {
        Game.verified("13800138000", 10);
        // Closes the minors' tips from the verified login before the payment checks.
        Game.click("yp_paycheck");
        // A 10-year-old is in the level whose single payment limit is 50, so 60 is refused and 30
        // passes.
        assertFalse(AccountManager.getInstance().CheckPayMentAmount(60));
        Game.idle();
        assertTrue(Game.notice().startsWith("8岁以上未满16岁的用户,单次"));
        Game.click("yp_paycheck");
        assertTrue(AccountManager.getInstance().CheckPayMentAmount(30));
        // Four payments of 50 are each allowed and recorded with SubAmount, after which the server
        // reports 200 recharged. Even 10 more is then refused, with the monthly notice.
        for (int i = 0; i < 4; i++) {
            assertTrue(AccountManager.getInstance().CheckPayMentAmount(50));
            AccountManager.getInstance().SubAmount(Game.activity);
        }
        Game.waitFor(() -> Game.server.recharged("10001") == 200);
        assertFalse(AccountManager.getInstance().CheckPayMentAmount(10));
        Game.idle();
        assertTrue(Game.notice().startsWith("8岁以上未满16岁的用户,每月"));
    }

    /** Night hours and the day's minutes at their boundaries, for minors and guests. */
    @Test
    public void playTimeBoundaries() throws Exception {
        // The guest login only sets the SDK up; each case below replaces StartHttpLink.m_User and
        // calls LoginCheck on its own.
        Game.choose("login_quick");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
        // Each row holds the server time, the holiday flag, the guest flag, the minutes played
        // that day and the start of the expected notice. The night ban starts at 22:00:00 and
        // still holds at 07:59:59. A workday allows 89 minutes and stops at 90, a guest stops at
        // 60, and a minor on a holiday stops at 180 with the 3-hour notice.
        Object[][] cases = {
                {"21:59:59", 0, false, 0, "每日22时"}, {"22:00:00", 0, false, 0, "您处于禁用时间段"},
                {"07:59:59", 0, false, 0, "您处于禁用时间段"}, {"08:00:00", 0, false, 89, "每日22时"},
                {"12:00:00", 0, false, 90, "当日累计游戏时长已达1.5小时"}, {"12:00:00", 0, true, 59, "您处于游客体验模式下，不能"},
                {"12:00:00", 0, true, 60, "您处于游客体验模式下，体验时长"}, {"12:00:00", 1, false, 179, "每日22时"},
                {"12:00:00", 1, false, 180, "当日累计游戏时长已达3小时"},
        };
        for (Object[] c : cases) {
            StartHttpLink.m_User = new JSONObject().put("sTime", c[0]).put("holiday", c[1]).put("guest", c[2])
                    .put("login_time", c[3]).put("phone", "13800138000").put("token", "t");
            new StartHttpLink().LoginCheck(false);
            Game.idle();
            assertTrue(c[0] + " " + c[3], Game.notice().startsWith((String) c[4]));
        }
    }

    /** The age levels at their birthdays, and what each level may pay at once. */
    @Test
    public void ageAndSpendingBoundaries() {
        LocalDate today = LocalDate.now();
        // Each row holds a birthday, the level CheckYP must set, an amount that must pass or null,
        // an amount that must be refused or null, and the start of the refusal's notice. A
        // birthday exactly 8, 16 or 18 years back gives the higher level, and one day later gives
        // the lower. So 8 to 15 may pay at most 50 at once, 16 and 17 at most 100, and under 8 not
        // even 1.
        Object[][] cases = {
                {today.minusYears(8).plusDays(1), MTag.YP1, null, 1, "未满8岁"},
                {today.minusYears(8), MTag.YP2, 50, 51, "8岁以上未满16岁的用户,单次"},
                {today.minusYears(16).plusDays(1), MTag.YP2, 50, 51, "8岁以上未满16岁的用户,单次"},
                {today.minusYears(16), MTag.YP3, 100, 101, "16岁以上未满18岁的用户,单次"},
                {today.minusYears(18).plusDays(1), MTag.YP3, 100, 120, "16岁以上未满18岁的用户,单次"},
                {today.minusYears(18), MTag.MAN, 1000, null, null},
        };
        AccountManager manager = AccountManager.getInstance();
        for (Object[] c : cases) {
            // CheckYP returns true only for an adult, and the level then read from the manager's
            // user info must match the row.
            assertEquals(c[1].equals(MTag.MAN), new StartHttpLink().CheckYP(c[0].toString(), false));
            assertEquals(c[1], manager.getUserinfo().getYp_Level());
            if (c[2] != null) {
                assertTrue(manager.CheckPayMentAmount((Integer) c[2]));
            }
            if (c[3] != null) {
                assertFalse(manager.CheckPayMentAmount((Integer) c[3]));
                Game.idle();
                assertTrue(Game.notice().startsWith((String) c[4]));
                // Closing the notice keeps the next row from reading this row's notice.
                Game.click("yp_paycheck");
            }
        }
        // With level 0, even 1 is refused, with the notice for users without a real name.
        manager.getUserinfo().setYp_Level(0);
        assertFalse(manager.CheckPayMentAmount(1));
        Game.idle();
        assertTrue(Game.notice().startsWith("未实名用户不能充值"));
    }
}
