package com.alipay.sdk.app;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Alipay's SDK (billing, not to be had here). payV2 answers unpaid (resultStatus
 * 6001, cancelled) unless a test's own call to {@link #setPaid} says paid; a paid answer is built
 * from the order string it was given (out_trade_no and total_amount of its biz_content).
 */
public class PayTask {
    private static boolean paid;

    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户取消");
        if (!paid) {
            return answer;
        }
        try {
            JSONObject biz = null;
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("biz_content=")) {
                    biz = new JSONObject(URLDecoder.decode(pair.substring("biz_content=".length()), "UTF-8"));
                }
            }
            if (biz == null) {
                throw new JSONException("no biz_content");
            }
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("out_trade_no", biz.getString("out_trade_no"));
            response.put("total_amount", biz.getString("total_amount"));
            response.put("trade_no", "T" + System.currentTimeMillis());
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", response);
            result.put("sign_type", "RSA2");
            result.put("sign", "");
            answer.put("resultStatus", "9000");
            answer.put("result", result.toString());
            answer.put("memo", "");
        } catch (JSONException | UnsupportedEncodingException e) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "订单信息错误");
        }
        return answer;
    }
}
