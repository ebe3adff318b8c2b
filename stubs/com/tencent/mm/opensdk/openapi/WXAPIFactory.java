package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's OpenSDK (billing, not to be had here). WeChat answers a payment by
 * starting the app's &lt;package&gt;.wxapi.WXPayEntryActivity with the result: unpaid (errCode -2,
 * cancelled) unless a test's own call to {@link #setPaid} says paid, and paid (0) only for an
 * order that carries a prepay id.
 */
public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean paid;

    public static void setPaid(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return !TextUtils.isEmpty(id);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                PayReq payReq = (PayReq) req;
                boolean done = paid && !TextUtils.isEmpty(payReq.prepayId);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, done ? 0 : -2);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
