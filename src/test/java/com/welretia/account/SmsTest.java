/*
 * These tests check the SMS code sent from the phone dialog, and the SMS client's voice, template
 * and token calls, against the local server. The server keeps every message it receives in its
 * outbox as a phone and a text. The callback stores code, data and message, so tests can wait
 * until the code is set.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.sysato.sendcloudsmslib.sms.SMSApi;
import net.sysato.sendcloudsmslib.sms.SMSCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5's SMS code and job 14: the SMS client's own calls, against the gateway's replacement. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private final Object[] answer = new Object[3];
    private final SMSApi.ResultCallBack callBack = (code, data, message) -> {
        answer[0] = code;
        answer[1] = data;
        answer[2] = message;
    };

    @Before
    public void setUp() throws Exception {
        Game.newDevice();
        Game.start();
        // Every test waits for the login choice, so the SDK has shown its first dialog before any
        // call.
        Game.waitForDialog("login_phone");
    }

    @After
    public void tearDown() {
        Game.stop();
    }

    @Test
    public void sendPutsTheExpectedCodeIntoTheOutboxAndCountsDown() {
        Game.click("login_phone");
        Game.type("register_phone", "13800138000");
        Game.click("register_sendsms");
        Game.waitFor(() -> Game.server.outbox.size() == 1);
        String[] sms = Game.server.outbox.get(0);
        assertEquals("13800138000", sms[0]);
        // The text's digits are the code: six of them, equal to AccountManager.m_code once the
        // sent toast shows.
        String code = sms[1].replaceAll("\\D", "");
        assertEquals(6, code.length());
        Game.waitFor(() -> "验证码已发送".equals(Game.toast()));
        assertEquals(code, String.valueOf(AccountManager.m_code));
        // Five seconds of main-looper time move the send button's countdown to a value in the
        // fifties, and the button stays unclickable meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Game.text("register_sendsms").matches("\\(5\\d\\)s"));
        assertFalse(Game.view("register_sendsms").isClickable());
    }

    @Test
    public void wrongPhonesAreRefusedAndNothingIsSent() {
        Game.click("login_phone");
        // Ten digits fail the length check, and an 11-digit number starting with 12 fails the
        // format check. Neither one puts anything in the outbox.
        Game.type("register_phone", "1380013800");
        Game.click("register_sendsms");
        assertEquals("您的手机号码位数不正确", Game.toast());
        Game.type("register_phone", "12800138000");
        Game.click("register_sendsms");
        assertEquals("请输入正确的手机号码", Game.toast());
        Game.waitFor(() -> AccountManager.Send_Yet);
        assertTrue(Game.server.outbox.isEmpty());
    }

    @Test
    public void sendVoiceReachesTheOutbox() {
        SMSApi.getInstance().sendVoiceSMS("13900139000", "482913", callBack);
        Game.waitFor(() -> answer[0] != null);
        assertEquals(200, answer[0]);
        assertEquals("13900139000", Game.server.outbox.get(0)[0]);
        assertTrue(Game.server.outbox.get(0)[1].contains("482913"));
    }

    @Test
    public void templateListHoldsTheVerificationTemplate() {
        // The template list must name template 36735 and its %code% placeholder, the id and
        // variable that the template send in SmsErrorsTest uses.
        SMSApi.getInstance().getSMSTemplate("1", callBack);
        Game.waitFor(() -> answer[0] != null);
        assertEquals(200, answer[0]);
        assertTrue(answer[1].toString().contains("36735"));
        assertTrue(answer[1].toString().contains("%code%"));
    }

    @Test
    public void getTokenReturnsAToken() {
        String token = SMSCommon.getToken();
        assertFalse(token.isEmpty());
        assertFalse(token.equals("error"));
    }
}
