/*
 * Pays one order through WeChat. unifiedOrder copies the product fields into static fields, tags
 * the order and asks the server for it, then builds a PayReq from the reply and hands it to the
 * WXAPI. The static fields are shared with the payment result handler, so a second order started
 * before the first returns overwrites them.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.server.json.NewOrderData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：保存当前商品供WXPayEntryActivity回调使用，下单后调起微信
 */
public class Util {
    /**
     * appId and context are never assigned in this class and must be set before an order succeeds.
     */
    public static String appId;
    public static Context context;
    public static String productId;
    public static String cpOrderId;
    public static String productName;
    public static double cost;

    static void unifiedOrder(PayParams payParams) {
        productId = payParams.getProductId();
        cpOrderId = payParams.getCpOrderId();
        productName = payParams.getProductName();
        // The integer price becomes the double cost, so 6 becomes 6.0.
        cost = payParams.getPrice();
        // This replaces any extension the game supplied.
        payParams.setExtension("{\"other\":\"wxpay\"}");

        WelretiaSDK.getInstance().newOrder(payParams, new INewOrderListener() {
            @Override
            public void onFailure(String msg) {
                WeChatSDK.getInstance().logUtil.error("onFailure, msg: " + msg);
                WelretiaSDK.getInstance().onPayFailed(msg);
            }

            @Override
            public void onSuccess(NewOrderData newOrderData) {
                try {
                    // Each of the seven keys must exist in the channel extension; a missing one
                    // throws, and the game gets onPayFailed instead.
                    JSONObject order = new JSONObject(newOrderData.getExtension());
                    PayReq req = new PayReq();
                    req.appId = order.getString("appid");
                    req.partnerId = order.getString("partnerid");
                    req.prepayId = order.getString("prepayid");
                    req.packageValue = order.getString("package");
                    req.nonceStr = order.getString("noncestr");
                    req.timeStamp = order.getString("timestamp");
                    req.sign = order.getString("sign");

                    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    api.registerApp(appId);
                    api.sendReq(req);
                } catch (JSONException e) {
                    WeChatSDK.getInstance().logUtil.exception("order parse error", e);
                    WelretiaSDK.getInstance().onPayFailed("渠道返回结果解析错误");
                }
            }
        });
    }
}
