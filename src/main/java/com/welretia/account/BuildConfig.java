package com.welretia.account;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
