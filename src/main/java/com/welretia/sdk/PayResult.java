/*
 * Immutable record of a finished purchase, built once with four product fields and handed to
 * PayListener.onPaid.
 */
package com.welretia.sdk;

/**
 * 支付成功时交给游戏的结果
 */
public class PayResult {
    /**
     * These fields mirror PayParams without the price, which onPaid passes separately as cost.
     */
    private final String productId;
    private final String cpOrderId;
    private final String productName;
    private final String extension;

    public PayResult(String productId, String cpOrderId, String productName, String extension) {
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.productName = productName;
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }
}
