/*
 * Prepares the shared SDK singletons when the activity is created and keeps the account layer in
 * step with the activity afterwards. In onCreate the pay SDK first loads its configuration and
 * receives a listener. Then the account SDK is initialised with APPID and a login is started. Both
 * listeners only write to the log under TAG.
 */
package com.mad.gunz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.welretia.account.ATLoginListener;
import com.welretia.account.AccountManager;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.WelretiaSDK;

/**
 * The game's part of the start: it has the SDK read its settings, hands it the pay listener,
 * initialises the account SDK with the game's APPID, logs in and forwards onResume and onPause.
 */
public class StartActivity extends Activity {
    static final String TAG = "Gunz";
    static final String APPID = "gunz";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init stores the application context, which WelretiaSDK.newOrder later needs to build its
        // request queue, so this must run before any order is placed.
        WelretiaSDK.getInstance().init(this);
        WelretiaSDK.getInstance().setPayListener(new WelretiaSDK.PayListener() {
            @Override
            public void onPaid(PayResult payResult, double cost) {
                // cost arrives unchanged from WelretiaSDK.onPaid.
                Log.i(TAG, "onPaid " + payResult.getProductId() + " " + cost);
            }

            @Override
            public void onPayFailed(String msg) {
                Log.i(TAG, "onPayFailed " + msg);
            }
        });
        AccountManager.getInstance().InitALSDK(this, APPID);
        AccountManager.getInstance().login(this, new ATLoginListener() {
            @Override
            public void Login_Success(String userid) {
                Log.i(TAG, "Login_Success " + userid);
            }

            @Override
            public void Login_Failure(String data) {
                Log.i(TAG, "Login_Failure " + data);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        AccountManager.getInstance().onPause(this);
        super.onPause();
    }
}
