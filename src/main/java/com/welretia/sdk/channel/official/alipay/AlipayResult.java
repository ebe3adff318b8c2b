/*
 * Holds the result JSON of an Alipay payment: the signature, its type and the nested trade
 * response. Moshi fills the fields by name, so each name must match its JSON key; AlipayPay uses
 * only the nested response.
 */
package com.welretia.sdk.channel.official.alipay;

public class AlipayResult {
    private String sign_type;
    private String sign;
    private AlipayPayResponse alipay_trade_app_pay_response;

    public AlipayResult(
            String sign_type,
            String sign,
            AlipayPayResponse alipay_trade_app_pay_response
    ) {
        this.sign_type = sign_type;
        this.sign = sign;
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    @Override
    public String toString() {
        return "AlipayResult(" +
                "sign_type=" + getSign_type() +
                ", sign=" + getSign() +
                ", alipay_trade_app_pay_response=" + getAlipay_trade_app_pay_response() +
                ')';
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public AlipayPayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }
}
