/*
 * Single-method callback that is handed a JSONObject.
 */
package net.sysato.sendcloudsmslib.utils;

import org.json.JSONObject;

public interface JsonCallBack {
    void jsonLoaded(JSONObject jsonObject);
}
