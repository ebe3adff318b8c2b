/*
 * Turns the string map returned by PayTask.payV2 into typed fields. resultStatus and memo are
 * copied as text, and result is parsed from JSON into AlipayResult with a shared Moshi adapter.
 */
package com.welretia.sdk.channel.official.alipay;

import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Map;

public class AlipayResponse {
    private String resultStatus;
    private AlipayResult result;
    private String memo;

    public AlipayResponse(String resultStatus, AlipayResult result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    @Override
    public String toString() {
        return "AlipayResponse(" +
                "resultStatus=" + getResultStatus() +
                ", result=" + getResult() +
                ", memo=" + getMemo() +
                ')';
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public AlipayResult getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public AlipayResponse(Map<String, String> rawResult) {
        // A null map, or a map lacking a key, leaves the matching fields null; keys other than the
        // three known ones are logged and ignored.
        if (rawResult != null) {
            for (String key : rawResult.keySet()) {
                String value = rawResult.get(key);

                AlipayPay.logUtil.parameter(String.format("key: %s, value: %s", key, value));

                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = value;
                } else if (TextUtils.equals(key, "result")) {
                    try {
                        result = resultAdapter.fromJson(value);
                    } catch (IOException e) {
                        // After an IOException, result stays null, which AlipayPay reports as a
                        // result parse error when the status signals success.
                        AlipayPay.logUtil.exception("AlipayResult parse error", e);
                        result = null;
                    }
                } else if (TextUtils.equals(key, "memo")) {
                    memo = value;
                }
            }
        }
    }

    /**
     * Being static, this adapter is built once when the class loads and is ready before any
     * constructor runs, even though it is declared last.
     */
    private static final JsonAdapter<AlipayResult> resultAdapter =
            new Moshi.Builder().build().adapter(AlipayResult.class);
}
