/*
 * Adapts WeChat payment to IPay: construction initializes WeChatSDK with the activity and SDK
 * params, and pay delegates to it.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;

public class WeChatPay implements IPay {

    public WeChatPay(Activity activity) {
        WeChatSDK.getInstance().initSDK(activity, WelretiaSDK.getInstance().getSDKParams());
    }

    @Override
    public void pay(PayParams payParams) {
        WeChatSDK.getInstance().pay(payParams);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name, including null, reports as supported.
        return true;
    }
}
