/*
 * Immutable holder for the channel order text from newOrder's reply; Util parses it as JSON.
 */
package com.welretia.sdk.server.json;

/**
 * 服务端下单返回：extension是渠道的订单（支付宝的订单串，微信的PayReq字段）
 */
public class NewOrderData {
    private final String extension;

    public NewOrderData(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
