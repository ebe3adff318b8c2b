/*
 * Writes debug messages under one fixed tag, but only after a caller turns output on through
 * OpenLog.
 */
package com.welretia.account;

import android.util.Log;

public class ATLog {
    static String TAG = "ATLog";
    static Boolean OpenLog = false;

    public static void OpenLog(Boolean Switch) {
        OpenLog = Switch;
    }

    public static void d(String Message) {
        if (OpenLog) {
            Log.d(TAG, Message);
        }
    }
}
