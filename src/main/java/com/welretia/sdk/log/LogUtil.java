/*
 * Wraps android.util.Log with a fixed tag per channel and module. progress and parameter go out at
 * debug level with a bracketed marker; error and exception go out at error level.
 */
package com.welretia.sdk.log;

import android.util.Log;

/**
 * 日志工具：按渠道和模块打标签，输出流程、参数、错误和异常
 */
public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil of(String channel, String module) {
        // For example, of("SDK", "X") gives a tag ending in "-SDK-X".
        return new LogUtil("Welretia-" + channel + "-" + module);
    }

    public void progress(String message) {
        Log.d(tag, "[progress] " + message);
    }

    public void parameter(String message) {
        Log.d(tag, "[parameter] " + message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void exception(String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
