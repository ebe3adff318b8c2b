/*
 * Sends a six-digit verification code by SMS through a lazily created singleton. InitSMS must run
 * before Send, because it initializes the SMS library and stores the API object that Send uses.
 * Send checks the number with judPhone, then sends a template message carrying the code; on
 * success the callback passes the code to AccountManager. Every outcome, success or not, sets
 * AccountManager.Send_Yet to true.
 */
package com.welretia.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.welretia.sdk.WelretiaSDK;

import java.security.SecureRandom;

import net.sysato.sendcloudsmslib.sms.SMSApi;
import net.sysato.sendcloudsmslib.sms.SMSCommon;

public class SendSMS {
    private static String TAG = "AccountManager";
    private static int numcode;
    private static SMSApi m_SmsApi;
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The holder class delays creating the instance until the first getInstance call, and JVM
     * class initialization creates it only once.
     */
    private static class SMSHolder {
        private static final SendSMS sInstance = new SendSMS();
    }
    public static SendSMS getInstance() {
        return SMSHolder.sInstance;
    }
    public void InitSMS(final Activity activity) {
        String SMS_USER = "YOUR_SMS_USER";
        String smsPassword = "YOUR_SMS_PASSWORD";
        SMSCommon.initSDK(activity,SMS_USER,smsPassword);
        String smsServerUrl = WelretiaSDK.getInstance().getSDKParams().getString("SmsServerUrl");
        // When the parameter is set, it replaces the server URL, and the token endpoint is made by
        // appending "getToken" directly, so the value needs its own trailing separator.
        if (smsServerUrl != null) {
            SMSCommon.SERVER_URL = smsServerUrl;
            SMSCommon.GETTOKENAPI = smsServerUrl + "getToken";
        }
        m_SmsApi = SMSApi.getInstance();
        ATLog.d("实例化短信接口");
    }
    public void Send(final Activity activity,String phoneNum) {
        if (judPhone(activity,phoneNum)) {
            ATLog.d("发起短信请求");
            // six-digit verification code, 100000..999999
            numcode = 100000 + RANDOM.nextInt(900000);
            String msg = "code=" + numcode;
            // The callback reads the static numcode when it runs, so it uses the code stored by
            // the most recent Send.
            m_SmsApi.sendTemplateSMS(phoneNum, 36735, msg, new SMSApi.ResultCallBack() {
                @Override
                public void onResult(int code, String result, String message) {
                    if (code == 200) {
                        AccountManager.getInstance().lockButton(numcode);
                        AccountManager.Send_Yet =true;
                        Toast.makeText(activity, "验证码已发送",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity,message, Toast.LENGTH_SHORT).show();
                        AccountManager.Send_Yet =true;
                    }
                }
            });
        }else {
            AccountManager.Send_Yet =true;
            ATLog.d("手机号不合法");
        }
    }
    /*
   * 判断电话号码是否合法
   * @Param phonenum 电话号码
   * @return flag 是否合法
   *
   * */
    private boolean judPhone(Activity activity, String phonenum){
        boolean flag = false;
        if(TextUtils.isEmpty(phonenum.trim())){
            Toast.makeText(activity,"请输入您的手机号码",Toast.LENGTH_LONG).show();
        }else if(phonenum.length()!=11){
            Toast.makeText(activity, "您的手机号码位数不正确",Toast.LENGTH_LONG).show();
        }else{
            String phone=phonenum.trim();
            String num ="[1][35678]\\d{9}";//验证手机号码的正则表达式
            if(phone.matches(num)){
                flag=true;//匹配手机号码只能是以13、15、16、17、18开头并且是11位数字
            }else{
                Toast.makeText(activity,"请输入正确的手机号码",Toast.LENGTH_LONG).show();
            }
        }
        return flag;
    }

}
