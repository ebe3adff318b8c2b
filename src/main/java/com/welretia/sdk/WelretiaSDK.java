/*
 * Holds the pay side's shared state in one eagerly built instance: the configuration loaded by
 * init, the application context and the game's PayListener. newOrder posts the order to the server
 * and turns the reply into NewOrderData for a channel. The channel later reports back through
 * onPaid or onPayFailed, which only log and forward to the listener, so setPayListener must be
 * called first.
 */
package com.welretia.sdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK入口：读取配置，向服务器下单，并把支付结果交给游戏的支付监听
 */
public class WelretiaSDK {
    private static final String CONFIG_FILE = "welretia_sdk.properties";
    private static final WelretiaSDK instance = new WelretiaSDK();

    private final LogUtil logUtil = LogUtil.of("SDK", "核心");
    private final SDKParams sdkParams = new SDKParams();
    private Context context;
    private PayListener payListener;

    /**
     * 游戏接收支付结果的监听
     */
    public interface PayListener {
        void onPaid(PayResult payResult, double cost);

        void onPayFailed(String msg);
    }

    public static WelretiaSDK getInstance() {
        return instance;
    }

    /**
     * 读取assets中的配置，只读取一次
     */
    public void init(Context context) {
        // The application context outlives the calling activity. It is stored on every call, even
        // when the configuration is already loaded.
        this.context = context.getApplicationContext();
        // A non-empty SDKParams means a load already succeeded. After a failed read it stays
        // empty, and the next init tries again.
        if (!sdkParams.isEmpty()) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            sdkParams.load(in);
        } catch (IOException e) {
            logUtil.exception("读取配置失败", e);
        }
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 向服务器下单，成功时返回渠道的订单
     */
    public void newOrder(PayParams payParams, final INewOrderListener listener) {
        // JSONObject.put with a null value drops the key, so unset product fields are absent from
        // the order.
        JSONObject order = new JSONObject();
        try {
            order.put("productId", payParams.getProductId());
            order.put("productName", payParams.getProductName());
            order.put("price", payParams.getPrice());
            order.put("cpOrderId", payParams.getCpOrderId());
            order.put("extension", payParams.getExtension());
        } catch (JSONException e) {
            listener.onFailure(e.toString());
            return;
        }
        logUtil.parameter("newOrder: " + order);
        // A new Volley queue is created for each order from the stored context, so init must have
        // run first.
        Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST, LoginHttp.Host + "api/v1/order", order,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optInt("status") == 1) {
                            // On status 1, only data.extension is kept; its format belongs to the
                            // paying channel.
                            listener.onSuccess(new NewOrderData(response.optJSONObject("data").optString("extension")));
                        } else {
                            listener.onFailure(response.optString("desc"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailure("下单失败: " + error);
            }
        }));
    }

    public void onPaid(PayResult payResult, double cost) {
        logUtil.progress("onPaid " + payResult.getProductId() + ", cost: " + cost);
        payListener.onPaid(payResult, cost);
    }

    public void onPayFailed(String msg) {
        logUtil.progress("onPayFailed " + msg);
        payListener.onPayFailed(msg);
    }
}
