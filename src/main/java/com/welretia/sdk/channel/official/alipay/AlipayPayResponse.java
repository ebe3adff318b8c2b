/*
 * Holds the fields of the trade response nested inside Alipay's result JSON. Moshi fills the
 * private fields by name when AlipayResult is parsed, so each field name must match its JSON key
 * exactly; renaming one leaves that value null. AlipayPay reads only out_trade_no and
 * total_amount.
 */
package com.welretia.sdk.channel.official.alipay;

public class AlipayPayResponse {
    private String code;
    private String msg;
    private String app_id;
    /**
     * AlipayPay uses this as the key into its pending payment map, so it must echo the cpOrderId
     * sent with the order.
     */
    private String out_trade_no;
    private String trade_no;
    /**
     * Kept as text; AlipayPay parses it to a double and treats a non-numeric value as a failed
     * payment.
     */
    private String total_amount;
    private String seller_id;
    private String charset;
    private String timestamp;

    public AlipayPayResponse(
            String code,
            String msg,
            String app_id,
            String out_trade_no,
            String trade_no,
            String total_amount,
            String seller_id,
            String charset,
            String timestamp
    ) {
        this.code = code;
        this.msg = msg;
        this.app_id = app_id;
        this.out_trade_no = out_trade_no;
        this.trade_no = trade_no;
        this.total_amount = total_amount;
        this.seller_id = seller_id;
        this.charset = charset;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Becomes part of the log line AlipayPay writes for each response, through the toString of
        // AlipayResult and AlipayResponse.
        return "AlipayPayResponse(" +
                "code=" + getCode() +
                ", msg=" + getMsg() +
                ", app_id=" + getApp_id() +
                ", out_trade_no=" + getOut_trade_no() +
                ", trade_no=" + getTrade_no() +
                ", total_amount=" + getTotal_amount() +
                ", seller_id=" + getSeller_id() +
                ", charset=" + getCharset() +
                ", timestamp=" + getTimestamp() +
                ')';
    }

    public String getApp_id() {
        return app_id;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getCharset() {
        return charset;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
