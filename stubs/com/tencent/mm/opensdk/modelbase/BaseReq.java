package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for WeChat's OpenSDK (billing, not to be had here): a request sent to WeChat.
 */
public class BaseReq {
}
