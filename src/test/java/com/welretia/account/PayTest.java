/*
 * These tests run both payment channels for a verified 30-year-old phone user. They check what the
 * game logs through its callbacks and what the server records as recharged for user 10001. Alipay
 * answers within the pay call's own flow, while WeChat answers by starting an activity that the
 * test must build by hand. Each test starts with both payment clients set not to pay, so only
 * tests that turn paying on see a payment.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.official.alipay.AlipayPay;
import com.welretia.sdk.channel.official.wxpay.WXPayEntryActivity;
import com.welretia.sdk.channel.official.wxpay.WeChatPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 12 and 13: an adult pays with Alipay or WeChat, the game hears the result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        Game.newDevice();
        Game.start();
        Game.verified("13800138000", 30);
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
    }

    @After
    public void tearDown() {
        Game.stop();
    }

    /**
     * Each order gets its own cp order id from System.nanoTime, so orders placed in one test do
     * not share an id.
     */
    private static PayParams order(int price) {
        PayParams payParams = new PayParams();
        payParams.setProductId("gem60");
        payParams.setProductName("60钻石");
        payParams.setPrice(price);
        payParams.setCpOrderId("order-" + System.nanoTime());
        return payParams;
    }

    /** WeChat answers by starting the app's entry activity, which hands the answer on. */
    private static void weChatAnswers() {
        // The started intent names an alias in the game's package. The package manager resolves
        // that alias to the SDK's WXPayEntryActivity, and building that activity with the same
        // intent is what delivers the result.
        Intent answer = shadowOf(Game.activity).getNextStartedActivity();
        assertEquals("com.mad.gunz.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        assertEquals(WXPayEntryActivity.class.getName(),
                Game.activity.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }

    @Test
    public void alipayPaid() {
        // The AlipaySandbox setting is put in place before paying, and the pay call must switch
        // the client to the sandbox.
        WelretiaSDK.getInstance().getSDKParams().setProperty("AlipaySandbox", "true");
        PayTask.setPaid(true);
        assertTrue(AccountManager.getInstance().CheckPayMentAmount(6));
        new AlipayPay(Game.activity).pay(order(6));
        assertTrue(EnvUtils.isSandBox());
        // The game hears the price as a decimal, so 6 is logged as 6.0.
        Game.waitFor(() -> Game.logged("onPaid gem60 6.0"));
        Game.waitFor(() -> Game.server.recharged("10001") == 6);
    }

    @Test
    public void weChatPaid() {
        WXAPIFactory.setPaid(true);
        assertTrue(AccountManager.getInstance().CheckPayMentAmount(30));
        new WeChatPay(Game.activity).pay(order(30));
        Game.waitFor(() -> shadowOf(Game.activity).peekNextStartedActivity() != null);
        weChatAnswers();
        Game.waitFor(() -> Game.logged("onPaid gem60 30.0"));
        Game.waitFor(() -> Game.server.recharged("10001") == 30);
    }

    @Test
    public void failedPayments() {
        new AlipayPay(Game.activity).pay(order(6));
        Game.waitFor(() -> Game.logged("onPayFailed 用户中途取消"));
        // A price of 0 is refused as an order missing its price, before any payment happens.
        new AlipayPay(Game.activity).pay(order(0));
        Game.waitFor(() -> Game.logged("onPayFailed 订单缺少价格"));
        new WeChatPay(Game.activity).pay(order(6));
        Game.waitFor(() -> shadowOf(Game.activity).peekNextStartedActivity() != null);
        weChatAnswers();
        Game.waitFor(() -> Game.logged("onPayFailed errCode: -2"));
        assertTrue(Game.gameLog().stream().noneMatch(line -> line.startsWith("onPaid")));
    }
}
