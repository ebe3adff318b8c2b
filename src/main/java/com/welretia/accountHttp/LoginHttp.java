/*
 * Sends the SDK's account requests as JSON POSTs through Volley: quick login by device ID, account
 * register-and-login, account login, phone login, phone binding, bind check and password change.
 * Each public call builds a body from its arguments, appends an endpoint path to Host, and adds
 * the request to one lazily created RequestQueue that all calls share. The four login calls store
 * their listener in the static m_listener and pass back either the raw reply or the string "login
 * Fail". The other three read status and desc from the reply and choose a ForgetPwListener
 * callback. Replies arrive later, through Volley's response delivery, not inside the call.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.welretia.sdk.WelretiaSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttp{
    static String TAG = "SdkHttp";
    /**
     * Shared by the four login calls and overwritten by each of them. If two login requests
     * overlap, both replies go to the listener set by the later call.
     */
    static AccountListener m_listener;
    /**
     * Read only by ParseJson, as the JSON text that it parses.
     */
    static String Message;
    /** 服务器地址：配置中的ServerUrl，未配置时为默认地址 */
    public static String Host = WelretiaSDK.getInstance().getSDKParams().getProperty("ServerUrl", "https://landing.sdk-vendor.example/");
    /* ==================== 单例模式，只能实例化一次 ==================== */
    private static class AccountHolder {
        /**
         * Created on the first getInstance call, when the JVM loads the holder class, so no
         * locking is needed to get exactly one instance.
         */
        private final static LoginHttp sInstance = new LoginHttp();
    }
    public static LoginHttp getInstance() {
        return AccountHolder.sInstance;
    }
    /** SDK的所有请求共用一个请求队列 */
    private static RequestQueue sharedQueue;
    /**
     * Creates the queue on the first call and reuses it afterwards. The queue is built from the
     * application context, so it is not tied to the activity passed in by the first caller.
     */
    static RequestQueue getQueue(Activity mActivity) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(mActivity.getApplicationContext());
        }
        return sharedQueue;
    }


    /**
     * 快速登陆，以设备号作为机器码
     */
    public void FastLoginHttp(Activity mActivity,final String appUdid,final AccountListener m_Listener){
        // Must be set before the request is queued, because the Volley callbacks read m_listener
        // only when the reply arrives.
        m_listener = m_Listener;
        String Android_ID = getAndroidId(mActivity);
        // A device without an ANDROID_ID fails at once, with no network call. The listener gets
        // "login Fail" and the user sees a toast.
        if (Android_ID!=null){
            LogManager.MLog("此设备号ID:" + Android_ID);
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            params.put("appUdid", appUdid);
            data.put("machine_code", Android_ID);
            // The body nests the device ID under "data", for example
            // {"appUdid":"A1","data":{"machine_code":"9f3c"}}.
            params.put("data", new JSONObject(data));
            final JSONObject json = new JSONObject(params);
            LogManager.MLog("发送的：" + json.toString());
            CreateFSHttp(mActivity,json);
        }else {
            m_listener.Failure("login Fail");
            Toast.makeText(mActivity,"设备号为空，请选择其他登陆方式",Toast.LENGTH_SHORT).show();
        }
    }

        /**
         * Posts the quick-login body to Host + "api/v1/token/quick". Host is read on each call, so
         * a reassigned Host takes effect for the next request.
         */
        private void CreateFSHttp(Activity mActivity,JSONObject jsonObject){
            RequestQueue QUEUE = getQueue(mActivity);
            String url = Host + "api/v1/token/quick";
            LogManager.MLog("jsonObject="+jsonObject.toString());
            JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,url,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogManager.MLog("response -> " + response.toString());
                            // On a successful reply the JSON object is passed back as it is. The
                            // caller must check any status field inside it itself.
                            m_listener.Response(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.MLog("FSLogin ERROR:"+ error.getMessage());
                    // Any Volley error, such as a timeout, a non-2xx response or an unparsable
                    // body, is reduced to the fixed string "login Fail". The error detail only
                    // goes to the log.
                    m_listener.Failure("login Fail");
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Replaces Volley's default headers with just this one, and states the UTF-8
                    // JSON body type explicitly.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            QUEUE.add(jsonObjectRequest);
        }


    /**
     * 注册并登陆
     */
    public void registerAndLoginHttp(Activity mActivity,final String appUdid,final String UserName,final String Password,final AccountListener m_Listener){
        // Builds the same account/password body as commonLoginHttp. Only the endpoint differs:
        // api/v1/token/insert/account, which registers the account as well as logging in.
        m_listener = m_Listener;
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        params.put("appUdid", appUdid);
        data.put("account", UserName);
        data.put("password", Password);
        params.put("data", new JSONObject(data));
        // For example, {"appUdid":"A1","data":{"account":"u1","password":"p1"}}. The password
        // travels in the JSON body, and this method does not log it.
        final JSONObject json = new JSONObject(params);
        CreateRALHttp(mActivity,json);
    }
        /**
         * 注册登陆网络请求
         */
        private void CreateRALHttp(Activity mActivity,JSONObject jsonObject){
            RequestQueue QUEUE = getQueue(mActivity);
            String url = Host + "api/v1/token/insert/account";
            JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,url,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogManager.MLog("response -> " + response.toString());
                            // The registration reply goes to whichever listener the last login
                            // call set.
                            m_listener.Response(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.MLog("RALogin ERROR:"+ error.getMessage());
                    m_listener.Failure("login Fail");

                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            QUEUE.add(jsonObjectRequest);
        }

    /**
     * 普通登陆
     */
        public void commonLoginHttp(Activity mActivity,final String appUdid,final String UserName,final String Password,final AccountListener m_Listener) {
            // Has the same contract as the other login calls: the raw reply goes to Response, and
            // any failure goes to Failure("login Fail").
            m_listener = m_Listener;
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            params.put("appUdid", appUdid);
            data.put("account", UserName);
            data.put("password", Password);
            params.put("data", new JSONObject(data));
            final JSONObject json = new JSONObject(params);
            CreateLHttp(mActivity, json);
        }
        private void CreateLHttp(Activity mActivity,JSONObject jsonObject){
            RequestQueue QUEUE = getQueue(mActivity);
            // Logs in to an account that already exists. Registration goes through the
            // insert/account path instead.
            String url = Host + "api/v1/token/account";
            JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,url,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogManager.MLog("response -> " + response.toString());
                            m_listener.Response(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.MLog("Login ERROR:"+ error.getMessage());
                    m_listener.Failure("login Fail");
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            QUEUE.add(jsonObjectRequest);
        }

    /**
     * 手机登陆
     */
        public void PhLoginHttp(Activity mActivity,final String appUdid,final String Phone,final AccountListener m_Listener) {
            // The body holds only the phone number under "data". No code or password is sent.
            m_listener = m_Listener;
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> data = new HashMap<>();
            params.put("appUdid", appUdid);
            data.put("phone", Phone);
            params.put("data", new JSONObject(data));
            final JSONObject json = new JSONObject(params);
            CreatePhHttp(mActivity, json);
        }

        private void CreatePhHttp(Activity mActivity,JSONObject jsonObject) {
            RequestQueue QUEUE = getQueue(mActivity);
            // This endpoint path is under insert/, the same as the register-and-login call.
            String url = Host + "api/v1/token/insert/phone";
            LogManager.MLog("jsonObject="+jsonObject.toString());
            JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,url,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogManager.MLog("response -> " + response.toString());
                            m_listener.Response(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogManager.MLog("PHLogin ERROR:"+ error.getMessage());
                    m_listener.Failure("login Fail");
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            QUEUE.add(jsonObjectRequest);
        }


        /**
         * This URL and the two below are built once from Host when the class loads. Reassigning
         * Host later changes the login endpoints but not these three.
         */
        private static String ResetPwUrl = Host + "api/v1/change_pwd";

    private static String BindPhUrl = Host + "api/v1/bind_phone";
    private static String CheckBindUrl = Host + "api/v1/check_phone";
        /**
         * Unlike the login calls, the body is flat: appUdid, uid and phone sit at the top level,
         * with no "data" wrapper. The listener is captured per call, not stored in a shared field.
         */
        public void BindPhoneNumber(Activity mActivity,final String APPID,final String uid,final String Phone, final ForgetPwListener m_Listener){
            Map<String, Object> params = new HashMap<>();
            params.put("appUdid", APPID);
            params.put("uid",uid);
            params.put("phone",Phone);
            final JSONObject json = new JSONObject(params);
            RequestQueue mQueue = getQueue(mActivity);
            JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,BindPhUrl, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogManager.MLog("response -> " + response.toString());
                            try {
                                // status is read as a string and then parsed, so a reply such as
                                // {"status":"1","desc":"ok"} is accepted.
                                int state = Integer.parseInt(response.getString("status"));
                                // desc is read before the branch. A reply that lacks desc lands in
                                // the catch block even when status is 1.
                                final String message = response.getString("desc");
                                // Only status 1 counts as success, and success passes the whole
                                // reply as text. Any other value passes desc to BindFailed.
                                if (state == 1){
                                    m_Listener.BindSuccess(response.toString());
                                }else {
                                    m_Listener.BindFailed(message);
                                }
                            } catch (JSONException e) {
                                // A missing field is reported through BindFailed with the
                                // exception text, so the caller still gets exactly one callback.
                                e.printStackTrace();
                                m_Listener.BindFailed(e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    m_Listener.BindFailed(error.getMessage());
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };
            mQueue.add(jsonObjectRequest);
        }

    /**
     * Asks whether the account already has a phone bound. The parsing rules match BindPhoneNumber.
     */
    public void CheckHaveBind(Activity mActivity,final String APPID,final String ID, final ForgetPwListener m_Listener){
        Map<String, Object> params = new HashMap<>();
        params.put("appUdid",APPID);
        params.put("account",ID);
        final JSONObject json = new JSONObject(params);
        RequestQueue mQueue = getQueue(mActivity);
        JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,CheckBindUrl, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogManager.MLog("response -> " + response.toString());
                        try {
                            int state = Integer.parseInt(response.getString("status"));
                            final String message = response.getString("desc");
                            // Both outcomes pass desc, not the full reply. Status 1 means a phone
                            // is bound.
                            if (state == 1){
                                m_Listener.HaveBindPhone(message);
                            }else {
                                m_Listener.NotBindPhone(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_Listener.NotBindPhone(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and parse errors also go to NotBindPhone. A caller cannot tell
                // "not bound" apart from "request failed" except by the message text.
                m_Listener.NotBindPhone(error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the account and its new password as a flat body to the change_pwd endpoint. The
     * outcomes map onto UpdatePwSuccess and UpdatePwFailed.
     */
    public void UpdatePw(Activity mActivity,final String APPID,final String ID,final String PW, final ForgetPwListener m_Listener){
        Map<String, Object> params = new HashMap<>();
        params.put("appUdid",APPID);
        params.put("account",ID);
        params.put("pwd",PW);
        final JSONObject json = new JSONObject(params);
        RequestQueue mQueue = getQueue(mActivity);

        JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(JsonRequest.Method.POST,ResetPwUrl, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogManager.MLog("response -> " + response.toString());
                        try {
                            // Status 1 passes the whole reply text to UpdatePwSuccess. Any other
                            // value, a missing field, or a Volley error goes to UpdatePwFailed.
                            int state = Integer.parseInt(response.getString("status"));
                            final String message = response.getString("desc");
                            if (state == 1){
                                m_Listener.UpdatePwSuccess(response.toString());
                            }else {
                                m_Listener.UpdatePwFailed(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            m_Listener.UpdatePwFailed(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Listener.UpdatePwFailed(error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Reads ANDROID_ID through the activity's content resolver. FastLoginHttp treats a null result
     * as having no device ID.
     */
    public static String getAndroidId(Activity activity){
        return Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * Returns the string stored under the given key in the JSON held in Message. For example, with
     * Message = {"token":"t1"}, ParseJson("token") returns "t1".
     */
    public String ParseJson(String data) {
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(Message);
            value = jsonObject.getString(data);
        } catch (JSONException e) {
            LogManager.MLog("Json解析出错，错误信息==" + e);
        }
        // Returns null when parsing fails or the key is absent; the error is only logged.
        return value;
    }
}
