/*
 * Receives the WeChat payment result. onCreate registers with the app id that WeChatSDK.initSDK
 * stored in Util and hands the launching intent to the WeChat API, which calls back onResp. onResp
 * reports success or failure to WelretiaSDK and closes the activity.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI msgApi;
    private static WXPayEntryActivity instance;

    @Override
    public void onCreate(Bundle bundle) {
        WeChatSDK.getInstance().logUtil.progress("WXPay onCreate");
        super.onCreate(bundle);
        instance = this;

        msgApi = WXAPIFactory.createWXAPI(this, Util.appId);
        msgApi.registerApp(Util.appId);

        msgApi.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        WeChatSDK.getInstance().logUtil.progress("onPayFinish, errCode = " + baseResp.errCode);
        if (baseResp.errCode == 0) {
            // The product fields and cost are read from static fields on Util, so they must still
            // describe the order being paid when this callback arrives.
            WeChatSDK.getInstance().logUtil.parameter("productId=" + Util.productId + ",cpOrderId=" + Util.cpOrderId + ",productName=" + Util.productName);

            PayResult payResult = new PayResult(Util.productId, Util.cpOrderId, Util.productName, "");

            WelretiaSDK.getInstance().onPaid(payResult, Util.cost);

            AccountManager.getInstance().SubAmount(this);
        } else { // 支付失败
            WelretiaSDK.getInstance().onPayFailed("errCode: " + baseResp.errCode);
        }
        // Because finish runs on both branches, the activity closes once per response.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest intent before it is passed to
        // handleIntent.
        this.setIntent(intent);
        msgApi.handleIntent(intent, this);
    }
}
