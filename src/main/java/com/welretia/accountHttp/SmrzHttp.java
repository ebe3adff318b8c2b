/*
 * Sends the real-name, recharge and play-time requests as JSON POSTs through the shared Volley
 * queue from LoginHttp. Each public method fills a parameter map, and Post turns it into a
 * JsonObjectRequest to LoginHttp.Host plus a path. Volley then calls one of the listener's two
 * methods: the success one with the parsed reply, the failure one with the error text.
 */
package com.welretia.accountHttp;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证、游戏时长和充值金额的网络请求
 */
public class SmrzHttp {
    /* ==================== 单例模式，只能实例化一次 ==================== */
    private static class SmrzHolder {
        private final static SmrzHttp sInstance = new SmrzHttp();
    }
    public static SmrzHttp getInstance() {
        return SmrzHolder.sInstance;
    }

    /**
     * 查询是否已有此实名信息
     */
    public void CheckUsermessage(Activity mActivity, String APPID, String Name, String Idcard, final SmrzListener m_Listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("appUdid", APPID);
        params.put("name", Name);
        params.put("idcard", Idcard);
        // The reply goes to Checksuccess unread, so the listener decides whether a match was
        // found.
        Post(mActivity, "api/v1/realname/check", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                m_Listener.Checksuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Listener.CheckFailed(error.toString());
            }
        });
    }

    /**
     * 付费实名认证
     */
    public void StartSmrzHttp(Activity mActivity, String Name, String Idcard, final SmrzListener m_Listener) {
        // Unlike the other requests, this one sends no appUdid or token, only the name and ID
        // number.
        Map<String, Object> params = new HashMap<>();
        params.put("name", Name);
        params.put("idcard", Idcard);
        Post(mActivity, "api/v1/realname/verify", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Response takes a String, so the reply is passed as its JSON text and must be
                // parsed again.
                m_Listener.Response(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Listener.Failure(error.toString());
            }
        });
    }

    /**
     * 提交实名信息至账号
     */
    public void SubUsermessage(Activity mActivity, String APPID, String Token, String Name, String Idcard, final SmrzListener m_Listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("appUdid", APPID);
        params.put("token", Token);
        params.put("name", Name);
        params.put("idcard", Idcard);
        Post(mActivity, "api/v1/realname/submit", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                m_Listener.Subsuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Listener.SubFailed(error.toString());
            }
        });
    }

    /**
     * 提交充值金额
     */
    public void SubRechargeAmount(Activity mActivity, String APPID, String Token, String Amount, final SmrzListener m_Listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("appUdid", APPID);
        params.put("token", Token);
        // Amount is sent as given; no range check happens here, because mCheckRealName does that
        // before payment.
        params.put("amount", Amount);
        Post(mActivity, "api/v1/recharge", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                m_Listener.SubAmountResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Listener.SubAmountFailed(error.toString());
            }
        });
    }

    /**
     * 上传游戏时长（分钟）
     */
    public void SubUserPlayerTime(Activity mActivity, String APPID, String Token, String Time, final MTimerListener m_Listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("appUdid", APPID);
        params.put("token", Token);
        params.put("time", Time);
        Post(mActivity, "api/v1/playtime", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any reply that arrives is passed to PlayTimeOut; a Volley error goes to
                // SubTimeFailed.
                m_Listener.PlayTimeOut(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Listener.SubTimeFailed(error.toString());
            }
        });
    }

    private void Post(Activity mActivity, String path, Map<String, Object> params,
                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The whole body is logged before sending.
        JSONObject json = new JSONObject(params);
        LogManager.MLog("发送的：" + json.toString());
        // Using LoginHttp's queue and Host puts these requests on the same server and queue as the
        // login calls. Volley delivers both callbacks on the main thread.
        LoginHttp.getQueue(mActivity).add(new JsonObjectRequest(JsonRequest.Method.POST, LoginHttp.Host + path, json, listener, errorListener));
    }
}
