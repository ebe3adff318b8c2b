package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for WeChat's OpenSDK (billing, not to be had here): WeChat's answer, 0 when paid.
 */
public class BaseResp {
    public int errCode;
}
