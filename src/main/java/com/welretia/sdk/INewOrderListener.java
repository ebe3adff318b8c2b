/*
 * Result of WelretiaSDK.newOrder: either the server's desc or error text, or the order data.
 */
package com.welretia.sdk;

import com.welretia.sdk.server.json.NewOrderData;

public interface INewOrderListener {
    void onFailure(String msg);

    void onSuccess(NewOrderData newOrderData);
}
