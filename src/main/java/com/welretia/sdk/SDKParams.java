/*
 * Properties with typed getters; the keys are whatever init loaded.
 */
package com.welretia.sdk;

import java.util.Properties;

/**
 * SDK的配置参数，来自assets中的welretia_sdk.properties
 */
public class SDKParams extends Properties {

    public String getString(String key) {
        return getProperty(key);
    }

    public boolean getBoolean(String key) {
        // parseBoolean is true only for "true" in any letter case; a missing key gives false.
        return Boolean.parseBoolean(getProperty(key));
    }
}
