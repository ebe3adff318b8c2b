/*
 * These tests drive each way of logging in through the SDK's dialogs on a freshly set-up device.
 * Game's helpers pick options, type into views, and wait on the game's "Gunz" log lines, on toasts
 * and on the local server. Each test starts from newDevice and a first start of StartActivity,
 * which shows the choice of login, and ends by stopping the timer and the server. Success lines
 * carry the user id the server gives out, so the first account is 10001 and the second is 10002.
 * The log is not cleared between logins in one test, so a second success is found by counting
 * equal lines.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 8: the ways to log in, as a player goes through the SDK's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test, so each one gets a new server with no accounts and a device that is
     * online and has an id.
     */
    @Before
    public void setUp() throws Exception {
        Game.newDevice();
        Game.start();
    }

    @After
    public void tearDown() {
        Game.stop();
    }

    /** The game asks for a login again in the same run: the choice of login shows. */
    private static void loginAgain() {
        // Clearing firstAutoLogin is what skips the saved account. The new activity replaces
        // Game.activity, which the view lookups use to resolve ids.
        AccountManager.firstAutoLogin = false;
        Game.start();
    }

    /** The next start of the game, which logs in by itself when account data is saved. */
    private static void nextStart() {
        AccountManager.firstAutoLogin = true;
        Game.start();
    }

    @Test
    public void guestLogin() {
        Game.choose("login_quick");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
        // A guest login must close the fast-login screen as well as log the success.
        assertFalse(AccountManager.fastLogin_Screen.isShowing());
    }

    @Test
    public void registerThenLogInAndWrongPassword() {
        Game.register("player001", "password1");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
        loginAgain();
        Game.logIn("player001", "wrongpass");
        // The server's refusal is logged as a failure, and the account dialog stays open so the
        // password can be typed again in the same views.
        Game.waitFor(() -> Game.logged("Login_Failure 密码错误"));
        assertEquals("密码错误", Game.toast());
        assertTrue(AccountManager.accountLogin_Screen.isShowing());
        Game.type("login_password", "password1");
        Game.click("login_btn");
        // The first success and this one both stay in the log, so two equal lines mean the retry
        // with the right password went through.
        Game.waitFor(() -> Game.gameLog().stream().filter("Login_Success 10001"::equals).count() == 2);
    }

    @Test
    public void takenNameIsRefused() {
        Game.register("player001", "password1");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
        loginAgain();
        Game.register("player001", "password2");
        Game.waitFor(() -> Game.logged("Login_Failure 账号已存在"));
        // The taken name keeps the register dialog open rather than closing it.
        assertTrue(AccountManager.setAccount_Screen.isShowing());
    }

    @Test
    public void emptyOrShortFieldsAreRefused() {
        // The three refusals are toasts read right after each click, without any wait. "player"
        // has 6 characters and "pass" has 4, each under the 8 the toasts ask for. The last assert
        // checks that no SMS went out and nothing reached the game's log.
        Game.logIn("", "");
        assertEquals("账号或密码为空，请重新输入", Game.toast());
        Game.type("login_username", "player");
        Game.type("login_password", "password1");
        Game.click("login_btn");
        assertEquals("账号至少8位，请重新输入", Game.toast());
        Game.type("login_username", "player001");
        Game.type("login_password", "pass");
        Game.click("login_btn");
        assertEquals("密码至少8位，请重新输入", Game.toast());
        assertTrue(Game.server.outbox.isEmpty() && Game.gameLog().isEmpty());
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        Game.choose("login_phone");
        String code = Game.sendCode("13800138000");
        // Any code other than the real one will do: 111111 is typed unless that is the code sent,
        // in which case 222222 is typed. The refusal is read without waiting.
        Game.type("register_smscode", code.equals("111111") ? "222222" : "111111");
        Game.click("register_bt");
        assertEquals("验证码错误，请重新输入", Game.toast());
        Game.type("register_smscode", code);
        Game.click("register_bt");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
    }

    @Test
    public void autoLoginAtTheNextStart() {
        Game.register("player001", "password1");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
        // The start and the screen check run while this thread holds the server object's monitor,
        // so any server code that synchronizes on that object waits until the block ends. The
        // second success is awaited only after the block.
        synchronized (Game.server) {
            nextStart();
            assertTrue(AccountManager.fastLogin_Screen.isShowing());
        }
        Game.waitFor(() -> Game.gameLog().stream().filter("Login_Success 10001"::equals).count() == 2);
        assertFalse(AccountManager.fastLogin_Screen.isShowing());
    }

    @Test
    public void switchAccountIgnoresTheLateAnswer() throws Exception {
        Game.choose("login_quick");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
        synchronized (Game.server) {
            nextStart();
            // Switching account is clicked right after the start, while the auto login may still
            // be waiting for its answer.
            Game.click("swaccount");
        }
        Game.waitForDialog("login_quick");
        assertFalse(AccountManager.fastLogin_Screen.isShowing());
        // About a second of sleeping and idling gives a late auto-login answer time to arrive. The
        // log must still hold only the first success, and the selection screen must stay open.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            Game.idle();
        }
        assertEquals(1, Game.gameLog().size());
        assertTrue(AccountManager.selection_Screen.isShowing());
    }

    @Test
    public void failedAutoLoginDeletesTheSavedData() throws Exception {
        Game.register("player001", "password1");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));
        // The new device brings a new server that does not know player001, while the saved account
        // data in the files dir stays. The next start's auto login is therefore refused.
        Game.newDevice();
        nextStart();
        Game.waitFor(() -> Game.logged("Login_Failure 账号不存在"));
        Game.waitForDialog("login_quick");
        assertFalse(new File(Game.activity.getFilesDir(), "account_data").exists());
    }

    @Test
    public void bindPhoneAfterLoginAndATakenPhoneIsRefused() {
        // Logging in by phone first puts 13800138000 into use, so binding it to player001 later
        // must be refused.
        Game.choose("login_phone");
        Game.type("register_smscode", Game.sendCode("13800138000"));
        Game.click("register_bt");
        Game.waitFor(() -> Game.logged("Login_Success 10001"));

        loginAgain();
        Game.register("player001", "password1");
        Game.realName(Game.adultId());
        // After a new account's real name, the SDK asks to bind a phone. sendCode is then called
        // again in the same dialog for the second number.
        Game.waitForDialog("register_sendsms");
        assertEquals("绑定手机", Game.text("phone_titile"));
        Game.type("register_smscode", Game.sendCode("13800138000"));
        Game.click("register_bt");
        Game.waitFor(() -> "绑定失败,此手机号已被使用过".equals(Game.toast()));
        Game.type("register_smscode", Game.sendCode("13900139000"));
        Game.click("register_bt");
        Game.waitFor(() -> "绑定成功！".equals(Game.toast()));
        assertFalse(AccountManager.phoneLogin_Screen.isShowing());
    }

    @Test
    public void forgottenPassword() {
        Game.register("player001", "password1");
        Game.realName(Game.adultId());
        Game.waitForDialog("register_sendsms");
        Game.type("register_smscode", Game.sendCode("13900139000"));
        Game.click("register_bt");
        Game.waitFor(() -> "绑定成功！".equals(Game.toast()));
        loginAgain();
        Game.register("player002", "password2");
        Game.waitFor(() -> Game.logged("Login_Success 10002"));

        loginAgain();
        Game.choose("login_account");
        Game.click("forget_password");
        Game.type("forget_id", "player002");
        Game.click("forget_nextbt");
        Game.waitFor(() -> "该账号未绑定手机，无法找回密码".equals(Game.toast()));
        Game.type("forget_id", "player001");
        Game.click("forget_nextbt");
        Game.waitForDialog("register_sendsms");
        assertEquals("验证手机号", Game.text("phone_titile"));
        // A code sent to a number other than the bound one is refused at once. player001 is bound
        // to 13900139000.
        Game.type("register_smscode", Game.sendCode("13800138000"));
        Game.click("register_bt");
        assertEquals("与绑定的手机号不一致，请重新输入", Game.toast());
        toTheResetDialog();
        reset("newpassword");
        Game.waitFor(() -> "重置成功，请重新登录".equals(Game.toast()));
        Game.logIn("player001", "newpassword");
        Game.waitFor(() -> Game.gameLog().stream().filter("Login_Success 10001"::equals).count() == 2);

        // a reset that can't reach the server is told as a failed reset, not as a failed binding
        loginAgain();
        Game.choose("login_account");
        Game.click("forget_password");
        Game.type("forget_id", "player001");
        Game.click("forget_nextbt");
        Game.waitForDialog("register_sendsms");
        toTheResetDialog();
        // The server stops only after the reset dialog shows, so just the reset request meets the
        // closed port, and its ConnectException reaches the toast.
        Game.server.stop();
        reset("otherpassword");
        Game.waitFor(() -> Game.toast().contains("ConnectException"));
        assertTrue(AccountManager.resetpw_Screen.isShowing());
    }

    /**
     * Passes the phone check with the number bound to player001, then waits for the reset dialog.
     */
    private static void toTheResetDialog() {
        Game.type("register_smscode", Game.sendCode("13900139000"));
        Game.click("register_bt");
        Game.waitForDialog("reset_bt");
    }

    private static void reset(String password) {
        Game.type("reset_pw", password);
        Game.type("reset_pw2", password);
        Game.click("reset_bt");
    }
}
