/*
 * Lazily created singleton that stores the activity and the WeChat_APPID parameter in static
 * fields on Util and passes pay requests to Util.unifiedOrder. initSDK must run before pay and
 * before WXPayEntryActivity registers with that app id.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;

import com.welretia.sdk.PayParams;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.log.LogUtil;

public class WeChatSDK {
    private static final String version = "1.0.0";
    private static WeChatSDK instance;

    /**
     * Public so that WXPayEntryActivity can log through the same logger.
     */
    public LogUtil logUtil = LogUtil.of("微信", "支付");

    private WeChatSDK() {
        logUtil.parameter("ATSDK_" + "WeChat" + " version : " + version);
        logUtil.parameter("WeChat SDK version : 5.5.8");
    }

    public static WeChatSDK getInstance() {
        if (instance == null) {
                instance = new WeChatSDK();
        }

        return instance;
    }

    void initSDK(Activity activity, SDKParams sdkParams) {
        Util.context = activity;
        parseSDKParams(sdkParams);
    }

    private void parseSDKParams(SDKParams params) {
        Util.appId = params.getString("WeChat_APPID");
    }

    void pay(PayParams payParams) {
        Util.unifiedOrder(payParams);
    }

}
