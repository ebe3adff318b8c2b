/*
 * Runs on the thread whose Looper it was bound to and turns SMSCommon's message codes into JSON
 * objects for a JsonCallBack. Code 0 passes the server's parsed reply through unchanged, while
 * each negative code produces a local object with that code and a fixed message, so callers read
 * both cases the same way.
 */
package net.sysato.sendcloudsmslib.sms;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import net.sysato.sendcloudsmslib.utils.JsonCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public final class SMSRequestHandler extends Handler {
    private JsonCallBack jsonCallBack;

    public SMSRequestHandler(JsonCallBack jsonCallBack) {
        this.jsonCallBack = jsonCallBack;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A what-0 message with no callback or no payload is dropped without any callback.
                if (jsonCallBack != null) {
                    if (null != msg && null != msg.obj) {
                        jsonCallBack.jsonLoaded((JSONObject) msg.obj);
                        break;
                    }
                }
                break;
            // Each error code is echoed into the object's "code" field, and SMSApi reads that
            // field as the result code.
            case -5:
                jsonCallBack.jsonLoaded(paramJSONObject(-5, "初始化异常"));
                break;
            case -3:
                jsonCallBack.jsonLoaded(paramJSONObject(-3, "本地网络异常"));
                break;
            case -2:
                jsonCallBack.jsonLoaded(paramJSONObject(-2, "服务器网络异常"));
                break;
            case -6:
                jsonCallBack.jsonLoaded(paramJSONObject(-6, "手机号码不正确"));
                break;
            case -7:
                jsonCallBack.jsonLoaded(paramJSONObject(-7, "模板id为空"));
                break;
            case -8:
                jsonCallBack.jsonLoaded(paramJSONObject(-8,"变量为空或格式不正确"));
        }
    }

    /**
     * Logs the message and returns an object with "code" and "message" fields, which is the same
     * shape a server reply is read with.
     */
    private  static JSONObject paramJSONObject(int code, String message) {
        Log.d("smsApi_error",message);
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("code", code);
            obj.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
