/*
 * Callbacks through which play-time uploads and their limits report replies or failure messages.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface MTimerListener {
    void PlayTimeOut(JSONObject message);
    void PlayLimitTime(String message);
    void SubTimeFailed(String message);
    void CheckFailed(String message);
}
