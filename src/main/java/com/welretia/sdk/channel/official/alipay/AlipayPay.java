/*
 * Runs an Alipay app payment. pay stores the request under its cpOrderId and asks the SDK server
 * for a new order. On success it runs PayTask on a new thread with the order string the server
 * returned. The raw result map is posted to mHandler, which parses it and reports onPaid or
 * onPayFailed to WelretiaSDK. payParamsMap links the two halves: the handler finds the original
 * PayParams by the response's out_trade_no.
 */
package com.welretia.sdk.channel.official.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.welretia.account.AccountManager;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;

import java.util.HashMap;
import java.util.Map;

public class AlipayPay implements IPay {
    public static final LogUtil logUtil = LogUtil.of("支付宝", "支付");

    private static final int SDK_PAY_FLAG = 1;

    private Activity context = null;

    /**
     * Pending payments keyed by cpOrderId; an entry is added in pay and removed only after a
     * successful payment has been reported.
     */
    private Map<String, PayParams> payParamsMap = new HashMap<String, PayParams>();

    public AlipayPay(Activity context) {
        logUtil.progress("new AlipayPay");
        this.context = context;

        // The sandbox switch is applied here, before any PayTask exists, so payments made after
        // construction use it.
        if (WelretiaSDK.getInstance().getSDKParams().getBoolean("AlipaySandbox")) {
            logUtil.parameter("启用AlipaySandbox环境");
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
    }

    @Override
    public void pay(PayParams payParams) {
        // Overwrites any extension the caller set, before newOrder sends these params to the
        // server.
        payParams.setExtension("{\"other\":\"alipay\"}");
        // Stored before the order request so the handler can find it; a second pay with the same
        // cpOrderId replaces the earlier entry.
        payParamsMap.put(payParams.getCpOrderId(), payParams);

        WelretiaSDK.getInstance().newOrder(payParams, new INewOrderListener() {
            @Override
            public void onFailure(String msg) {
                logUtil.error("onFailure, msg: " + msg);
                WelretiaSDK.getInstance().onPayFailed(msg);
            }

            @Override
            public void onSuccess(final NewOrderData newOrderData) {
                String orderInfo = newOrderData.getExtension();
                logUtil.parameter("onSuccess, orderInfo: " + orderInfo);

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(context);
                        // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                        // thread; its result map goes back through mHandler rather than being
                        // handled here.
                        Map<String, String> result = alipay.payV2(newOrderData.getExtension(), true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    @Override
    public boolean isSupportMethod(String s) {
        // Only the exact string "pay" is supported; s must not be null because equals is called on
        // it.
        return s.equals("pay");
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs AlipayPay and handleMessage runs there, not on the pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    logUtil.progress("handler message SDK_PAY_FLAG");

                    AlipayResponse alipayResponse = new AlipayResponse((Map<String, String>) msg.obj);
                    AlipayResult result = alipayResponse.getResult();

                    String resultStatus = alipayResponse.getResultStatus();
                    logUtil.parameter("AlipayResponse: " + alipayResponse);

                    // resultStatus 为 9000、8000、6004 时按支付成功处理
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                        logUtil.parameter("resultStatus: " + resultStatus);
                        // Result is null when the result key was absent or its JSON failed to
                        // parse, even though the status reported success.
                        if (result == null) {
                            WelretiaSDK.getInstance().onPayFailed("渠道返回结果解析错误");
                            break;
                        }

                        String cpOrderId = result.getAlipay_trade_app_pay_response().getOut_trade_no();
                        // Example: pay with cpOrderId "A1" stores the params under "A1"; the
                        // response must carry out_trade_no "A1", or the lookup fails with an
                        // internal error.
                        PayParams payParams = payParamsMap.get(cpOrderId);
                        if (payParams == null) {
                            logUtil.error("no according payParams with cpOrderId: " + cpOrderId);
                            WelretiaSDK.getInstance().onPayFailed("内部错误");
                            break;
                        }

                        double cost;
                        try {
                            // total_amount arrives as text, so "6.00" becomes cost 6.0; a
                            // non-numeric value reports failure instead of onPaid.
                            cost = Double.parseDouble(result.getAlipay_trade_app_pay_response().getTotal_amount());
                        } catch (NumberFormatException e) {
                            logUtil.error("total_amount double parse error for " + result.getAlipay_trade_app_pay_response().getTotal_amount());
                            WelretiaSDK.getInstance().onPayFailed("内部错误");
                            break;
                        }

                        WelretiaSDK.getInstance().onPaid(new PayResult(payParams.getProductId(), payParams.getCpOrderId(), payParams.getProductName(), ""), cost);

                        AccountManager.getInstance().SubAmount(context);

                        payParamsMap.remove(result.getAlipay_trade_app_pay_response().getOut_trade_no());
                    } else {
                        // A null resultStatus also lands here and, matching no known code, gets
                        // the generic unknown-reason message.
                        logUtil.error("支付失败, 错误码: " + resultStatus);
                        if (TextUtils.equals(resultStatus, "4000")) {
                            WelretiaSDK.getInstance().onPayFailed("支付失败");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            WelretiaSDK.getInstance().onPayFailed("重复请求");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            WelretiaSDK.getInstance().onPayFailed("用户中途取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            WelretiaSDK.getInstance().onPayFailed("网络连接出错");
                        } else {
                            WelretiaSDK.getInstance().onPayFailed("支付失败，原因不明");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
