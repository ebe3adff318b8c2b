/*
 * Contract for a payment channel: start a payment and say whether a named method is supported.
 */
package com.welretia.sdk;

public interface IPay {
    void pay(PayParams payParams);

    boolean isSupportMethod(String method);
}
