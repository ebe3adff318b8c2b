/*
 * Sends template SMS, voice verification codes and template-list requests by building a parameter
 * map per call and passing it, with the endpoint name appended to SMSCommon.SERVER_URL, to
 * SMSCommon.SendSMS. The JSON reply, or a locally built error object, is reduced to a code, a data
 * string and a message and handed to the caller's ResultCallBack. SMSCommon.initSDK has to run
 * before any of these calls, otherwise every request is answered with code -5 and nothing is sent.
 */
package net.sysato.sendcloudsmslib.sms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sysato.sendcloudsmslib.utils.JsonCallBack;
import net.sysato.sendcloudsmslib.utils.StringUtil;

import org.json.JSONObject;

public class SMSApi {

    private static SMSApi smsApi = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SMSApi getInstance() {
        if (smsApi == null) {
            smsApi = new SMSApi();
        }
        return smsApi;
    }

    /**
     * 发送短信
     *
     * @param phone    手机号码
     * @param templateId 短信模板ID
     * @param vars        模板替换变量,格式为   “key1=value1,key2=value2”
     * @param callBack     返回接口
     */
    public void sendTemplateSMS(String phone, Integer templateId, String vars, ResultCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        if (!StringUtil.isNullOrEmpty(vars)) {
            try {
                // Each "key=value" pair becomes an entry keyed by the name wrapped in percent
                // signs, holding a one-element list. For example, "code=1234,name=Bob" yields
                // %code% with 1234 and %name% with 'Bob', because non-numeric values get single
                // quotes.
                JSONObject subObj = new JSONObject("{}");
                String[] pairTemp = vars.split(",");
                for (int i = 0; i < pairTemp.length;i++){
                    String[] varsPair = pairTemp[i].split("=");
                    // A pair that does not split into exactly two parts is skipped, such as "a" or
                    // "a=b=c". If every pair is skipped, vars becomes "{}", which is not empty and
                    // so passes the -8 check.
                    if (varsPair.length == 2){
                        String key = "%"+varsPair[0]+"%";
                        String value;
                        if (StringUtil.isNumeric(varsPair[1])){
                            value=varsPair[1];
                        }else {
                            value ="'"+varsPair[1]+"'";
                        }
                        List<String> valueList = new ArrayList<>();
                        valueList.add(value);
                        subObj.put(key,valueList);
                    }
                }
                // If anything in the try throws, this assignment is skipped and the raw
                // comma-separated string is sent as vars.
                vars = subObj.toString();
            } catch (Exception e) {
            }
            params.put("vars", vars);
        }
        // A null templateId stays null, so the -7 check in SMSCommon fires for it.
        params.put("templateId", templateId == null ? null : templateId+"");
        sendRequest(SMSCommon.SERVER_URL, SMSCommon.SMSAPI, params, callBack);
    }

    /**
     * 发送语音验证码
     * @param phone      手机号
     * @param code       验证码
     * @param callBack   返回接口
     */

    public void sendVoiceSMS(String phone, String code, ResultCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        sendRequest(SMSCommon.SERVER_URL, SMSCommon.VOICEAPI, params, callBack);
    }

    /**
     * 获取短信模板列表
     * @param isVerifyStr   是否是验证码短信
     * @param callBack      返回接口
     */

    public void getSMSTemplate(String isVerifyStr, ResultCallBack callBack){
        Map<String, String> params = new HashMap<String, String>();
        // isVerifyStr is only sent when it is non-empty and numeric; otherwise the template list
        // is requested without a filter.
        if (!StringUtil.isNullOrEmpty(isVerifyStr)&StringUtil.isNumeric(isVerifyStr)){
            params.put("isVerifyStr",isVerifyStr);
        }
        sendRequest(SMSCommon.SERVER_URL, SMSCommon.SMS_TEMPLATE_LIST, params, callBack);
    }

    protected void sendRequest(final String uri, final String method, final Map<String, String> params,
                               final ResultCallBack resultCallBack) {
        // A null map returns without ever calling resultCallBack.
        if (null == params)
            return;
        try {
            SMSCommon.SendSMS(uri + method, params, new JsonCallBack() {
                @Override
                public void jsonLoaded(JSONObject jsonObject) {
                    StringBuilder data = new StringBuilder();
                    // Only an object under "info" becomes data, as its JSON text; a reply without
                    // it gives an empty data string.
                    if (jsonObject.has("info")) {
                        data.append(jsonObject.optJSONObject("info"));
                    }
                    // A reply with no "code" reports -4. Locally detected errors arrive here with
                    // the negative code and message set by SMSRequestHandler.
                    resultCallBack.onResult(jsonObject.optInt("code", -4), data.toString(),
                            jsonObject.optString("message"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Code -1 covers exceptions thrown while starting the request, not failures that occur
            // later on the worker thread.
            resultCallBack.onResult(-1, "", e.toString());
        }
    }

    public interface ResultCallBack {
        /**
         * 回调函数
         *
         * @param code    错误编码
         * @param data    返回结果
         * @param message 错误消息
         */
        void onResult(int code, String data, String message);
    }

}
