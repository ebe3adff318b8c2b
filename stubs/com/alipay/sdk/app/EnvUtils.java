package com.alipay.sdk.app;

/**
 * Stand-in for Alipay's SDK (billing, not to be had here): the environment payments go to.
 */
public class EnvUtils {
    public enum EnvEnum { ONLINE, SANDBOX }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
