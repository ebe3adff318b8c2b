/*
 * Walks SMSApi's template send through four error results, each read from the callback's code.
 * They come from no initialisation, no network, a 10-digit phone, and a server that cannot be
 * reached.
 */
package com.welretia.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import net.sysato.sendcloudsmslib.sms.SMSApi;
import net.sysato.sendcloudsmslib.sms.SMSCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14's error codes, in a JVM where the SMS client was never initialised. */
@RunWith(RobolectricTestRunner.class)
public class SmsErrorsTest {
    private final List<Integer> codes = new ArrayList<>();
    private final SMSApi.ResultCallBack callBack = (code, data, message) -> codes.add(code);

    /**
     * Remembers how many codes came before, so it returns the one this call added after
     * Game.waitFor sees it.
     */
    private int send(String phone) {
        int before = codes.size();
        SMSApi.getInstance().sendTemplateSMS(phone, 36735, "code=123456", callBack);
        Game.waitFor(() -> codes.size() > before);
        return codes.get(before);
    }

    @Test
    public void errorCodes() throws Exception {
        assertEquals(-5, send("13800138000"));

        Context app = RuntimeEnvironment.getApplication();
        SMSCommon.initSDK(app, "user", "secret");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-3, send("13800138000"));

        // newDevice brings the network back and stop closes the server it opened, so the last send
        // meets only a closed port.
        Game.newDevice();
        Game.stop();
        assertEquals(-6, send("1380013800"));
        SMSCommon.SERVER_URL = "http://127.0.0.1:" + Game.port() + "/sms/";
        assertEquals(-2, send("13800138000"));
    }
}
