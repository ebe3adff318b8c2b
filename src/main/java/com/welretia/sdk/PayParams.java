/*
 * Plain carrier of one purchase as the game fills it; newOrder copies all five fields into the
 * order request.
 */
package com.welretia.sdk;

/**
 * 游戏传入的支付参数，价格单位为元
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * Whole currency units as an int; Util copies it into its double cost field.
     */
    private int price;
    private String cpOrderId;
    /**
     * Free text passed to the server; the WeChat path overwrites it.
     */
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
