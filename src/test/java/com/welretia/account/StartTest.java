package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretia.sdk.WelretiaSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start. Also the README's start command: it prints what the start shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Game.newDevice();
    }

    @After
    public void tearDown() {
        WelretiaSDK.getInstance().getSDKParams().setProperty("TestMode", "false");
        Game.stop();
    }

    @Test
    public void startShowsTheChoiceOfLogin() {
        Game.start();
        Game.waitForDialog("login_quick");
        show();
        assertEquals("快速游戏", Game.text("login_quick"));
        assertEquals("账号登录", Game.text("login_account"));
        assertEquals("手机登录", Game.text("login_phone"));
    }

    @Test
    public void testModeShowsTheReminderFirst() {
        WelretiaSDK.getInstance().init(RuntimeEnvironment.getApplication());
        WelretiaSDK.getInstance().getSDKParams().setProperty("TestMode", "true");
        Game.start();
        Game.waitForDialog("tips_bt");
        show();
        assertTrue(Game.view("login_quick") == null);
        Game.click("tips_bt");
        Game.waitForDialog("login_quick");
        show();
    }

    /** Prints the texts of the dialog that shows, as a person sees them. */
    private static void show() {
        StringBuilder seen = new StringBuilder("The start shows:");
        collect(Game.dialog().getWindow().getDecorView(), seen);
        System.out.println(seen);
    }

    private static void collect(View view, StringBuilder seen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            seen.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), seen);
            }
        }
    }
}
