/*
 * Keeps the context and credentials given to initSDK as static state shared by every request, then
 * validates and sends SMS requests. SendSMS runs its checks in a fixed order: initialisation (-5),
 * network (-3), phone (-6), template id (-7) and vars (-8). The first failing check posts its code
 * to an SMSRequestHandler and nothing is sent. Otherwise the credentials are added to the map and
 * the HTTP call runs on a new thread. A parsed reply is posted as what 0, and an empty or
 * unparseable one as -2. getToken is a separate, blocking request that uses the same credentials.
 */
package net.sysato.sendcloudsmslib.sms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.sysato.sendcloudsmslib.utils.JsonCallBack;
import net.sysato.sendcloudsmslib.utils.RequestUtils;
import net.sysato.sendcloudsmslib.utils.StringUtil;

import org.json.JSONObject;

public class SMSCommon {
    private static String apiUser;
    private static String packageName;
    private static String password;
    public static String SERVER_URL="https://android.sysato.net/";

    /**
     * Concatenated once during class initialisation, so assigning a new SERVER_URL later does not
     * change the token endpoint.
     */
    public static String GETTOKENAPI = SERVER_URL+"getToken";
    public static String SMSAPI = "sendSms";
    public static String VOICEAPI="sendVoice";
    public static String SMS_TEMPLATE_LIST="listSmsTemplate";
    public static String VERSION ="1.0";
    private static Context context;


    /**
     * Must run before SendSMS or getToken; a null or empty user, secret or package name makes
     * every SendSMS answer -5.
     */
    public static void initSDK(Context c, String user, String secret) {
        apiUser = user;
        context = c;
        password = secret;
        packageName = c.getPackageName();
    }

    /**
     * Blocks the calling thread for the whole HTTP request. It returns "" on an empty reply or any
     * exception, "error" when the reply has no "data" key, and otherwise data.token, which is ""
     * if that field is absent.
     */
    public static String getToken() {
        Map<String, String> tokenMap = new HashMap<String, String>();
        tokenMap.put("api_user", apiUser);
        tokenMap.put("app_secret", password);
        tokenMap.put("app_sign", packageName);
        String result = "";
        String token = "";
        try {
            result = RequestUtils.sendRequest(GETTOKENAPI, tokenMap);
            // The response carries the token, so only its presence is logged
            Log.d("token_result", (null != result && !"".equals(result)) ? "received" : "empty");
            if (null != result && !"".equals(result)) {
                JSONObject jsObj = new JSONObject(result);
                if (jsObj.has("data")) {
                    JSONObject data = jsObj.getJSONObject("data");
                    if (null != data) {
                        token = data.optString("token");
                    }
                } else {
                    token = "error";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    protected static void SendSMS(final String url, final Map<String, String> params, final JsonCallBack jsonCallBack) {
        // A Handler built with no Looper argument binds to the calling thread's Looper, so
        // callbacks run on the thread that called SendSMS, and that thread needs a Looper.
        final SMSRequestHandler handler = new SMSRequestHandler(jsonCallBack);
        if (null == context || StringUtil.isNullOrEmpty(apiUser) || StringUtil.isNullOrEmpty(password) || StringUtil.isNullOrEmpty(packageName)) {
            handler.sendEmptyMessage(-5);
            return;
        }
        if (!isNetworkAvailable()) {
            handler.sendEmptyMessage(-3);
            return;
        }
        // Only applies when the map has a "phone" key, so template-list requests skip this check.
        if (params.containsKey("phone") && (StringUtil.isNullOrEmpty(params.get("phone")) || !StringUtil.isPhone(params.get("phone")))) {
            handler.sendEmptyMessage(-6);
            return;
        }
        // Fires only when the key exists with a null value, as SMSApi.sendTemplateSMS stores for a
        // null id.
        if (params.containsKey("templateId") && params.get("templateId") == null) {
            handler.sendEmptyMessage(-7);
            return;
        }
        if(params.containsKey("vars")&&StringUtil.isNullOrEmpty(params.get("vars"))){
            handler.sendEmptyMessage(-8);
            return;
        }
        params.put("api_user", apiUser);
        // The worker thread writes credentials into the same map the caller passed in, after
        // SendSMS has already returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                params.put("api_user", apiUser);
                params.put("app_secret", password);
                params.put("app_sign", packageName);
                params.put("app_type","1");

                String result = "";
                JSONObject jsObj = null;
                try {
                    result = RequestUtils.sendRequest(url, params);
                    Log.d("send_result", result);
                    if (null != result && !"".equals(result)) {
                        jsObj = new JSONObject(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != jsObj) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = jsObj;
                    handler.sendMessage(msg);

                } else {
                    // Both an empty reply and an exception during the request or parsing end here
                    // as -2.
                    handler.sendEmptyMessage(-2);
                }

            }
        }).start();
    }

    /**
     * Counts as available only when an active network exists and reports itself both connected and
     * in the CONNECTED state.
     */
    private static boolean isNetworkAvailable() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }
        return result;
    }
}
