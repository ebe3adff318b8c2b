/*
 * Drives a login from request to result and through the age rules that follow it. Each login
 * method calls Begin to record the mode and credentials, and LoginHttp answers through Response or
 * Failure. A success is saved for AutoLogin, reported to the game and passed through CheckYP and
 * LoginCheck for hours and daily time. Screen changes are posted as messages to AccountManager's
 * handler. The fields are static and shared by every instance, so InitDataManager and setListener
 * must run before any request. mCheckRealName must precede a payment and SubAmount follow it.
 */
package com.welretia.account;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.AccountListener;
import com.welretia.accountHttp.ForgetPwListener;
import com.welretia.accountHttp.LoginHttp;
import com.welretia.accountHttp.MTimer;
import com.welretia.accountHttp.MTimerListener;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link between AccountManager and the HTTP classes: starts each request, saves the login answer
 * and answers through AccountManager's handler (MTag's codes) and the game's ATLoginListener.
 * Its state is static, because StartSmrzHttp makes a new instance for CheckYP and LoginCheck.
 */
public class StartHttpLink implements AccountListener, ForgetPwListener, MTimerListener {
    static Activity m_Activity;
    static String m_APPID;
    static ATLoginListener m_Listener;
    static AccountDataManager DataManager;
    // 正在进行的登录方式 MTag.Fast_Mode..Phone_Mode
    static int m_Mode;
    // 本地保存的账号数据：自动登录所需的登录方式和凭据，以及token和user_id
    static JSONObject m_Account;
    // 登录返回的用户数据：user_id, token, guest, phone, birthday, login_time, sTime, holiday
    static JSONObject m_User = new JSONObject();
    /**
     * Held between BindPhoneHttp and BindSuccess, because the bind answer itself is not read for
     * the number.
     */
    static String m_BindPhone;

    public void InitDataManager(Activity activity, String APPID) {
        m_Activity = activity;
        m_APPID = APPID;
        DataManager = new AccountDataManager();
    }

    public void setListener(ATLoginListener listener) {
        m_Listener = listener;
    }

    /**
     * 本地是否保存了账号数据
     */
    public Boolean CheckLoginMessage() {
        // load answers the text "No File" when nothing is stored; any other text counts as saved,
        // even if AutoLogin then cannot parse it.
        return !DataManager.load(m_Activity).equals("No File");
    }

    /**
     * 以本地保存的账号数据再次登录
     */
    public void AutoLogin() {
        try {
            JSONObject saved = new JSONObject(DataManager.load(m_Activity));
            // The default branch handles Common mode, which also covers registered accounts
            // because Begin stores them as Common. A missing key throws JSONException and ends in
            // Failure.
            switch (saved.getInt("mode")) {
                case MTag.Fast_Mode:
                    FastLoginHttp(m_Activity, m_APPID);
                    break;
                case MTag.Phone_Mode:
                    PhLoginHttp(m_Activity, m_APPID, saved.getString("phone"));
                    break;
                default:
                    commonLoginHttp(m_Activity, m_APPID, saved.getString("account"), saved.getString("password"));
            }
        } catch (JSONException e) {
            Failure(e.toString());
        }
    }

    public void FastLoginHttp(Activity activity, String APPID) {
        Begin(MTag.Fast_Mode, null, null);
        LoginHttp.getInstance().FastLoginHttp(activity, APPID, this);
    }

    public void commonLoginHttp(Activity activity, String APPID, String UserName, String Password) {
        Begin(MTag.Common_Mode, UserName, Password);
        LoginHttp.getInstance().commonLoginHttp(activity, APPID, UserName, Password, this);
    }

    public void registerAndLoginHttp(Activity activity, String APPID, String UserName, String Password) {
        Begin(MTag.Sign_Mode, UserName, Password);
        LoginHttp.getInstance().registerAndLoginHttp(activity, APPID, UserName, Password, this);
    }

    public void PhLoginHttp(Activity activity, String APPID, String Phone) {
        Begin(MTag.Phone_Mode, null, null);
        // The phone is added after Begin, because Begin replaces m_Account with a fresh object; it
        // is what AutoLogin later reads for Phone mode.
        try {
            m_Account.put("phone", Phone);
        } catch (JSONException e) {
            ATLog.d(e.toString());
        }
        LoginHttp.getInstance().PhLoginHttp(activity, APPID, Phone, this);
    }

    private void Begin(int mode, String UserName, String Password) {
        m_Mode = mode;
        // Each attempt starts a new record, and it is written to storage only after success in
        // Response, so a failed attempt leaves the saved data as it was.
        m_Account = new JSONObject();
        try {
            // 注册的账号以后用账号登录
            m_Account.put("mode", mode == MTag.Sign_Mode ? MTag.Common_Mode : mode);
            // Android's JSONObject.put drops the key for a null value, so Fast and Phone records
            // hold no account or password.
            m_Account.put("account", UserName);
            m_Account.put("password", Password);
        } catch (JSONException e) {
            ATLog.d(e.toString());
        }
    }

    /**
     * 登录返回
     */
    @Override
    public void Response(JSONObject message) {
        // While MTag.Interrupt is set, late answers for a previous account are dropped before they
        // can save or report anything.
        if (MTag.Interrupt) {
            ATLog.d("已切换账号，忽略登录返回");
            return;
        }
        try {
            if (message.getInt("status") != 1) {
                Failure(message.getString("desc"));
                return;
            }
            m_User = message.getJSONObject("data");
            m_Account.put("token", m_User.getString("token"));
            m_Account.put("user_id", m_User.getString("user_id"));
        } catch (JSONException e) {
            Failure(e.toString());
            return;
        }
        // Saving here, after token and user_id were added, gives AutoLogin the mode and
        // credentials of the last successful login.
        DataManager.save(m_Activity, m_Account.toString());
        AccountManager.getInstance().circularLoop(m_Activity, false);
        m_Listener.Login_Success(m_User.optString("user_id"));

        // The level is reset first so that a previous account's level cannot remain when the
        // birthday is missing and CheckYP is skipped.
        AccountManager.getInstance().getUserinfo().setYp_Level(0);
        // Guests always go through LoginCheck as minors. Accounts without a birthday get
        // YP_Login_Success and skip the hour and time checks.
        if (m_User.optBoolean("guest")) {
            LoginCheck(CheckYP(null, true));
        } else if (m_User.optString("birthday").isEmpty()) {
            Send(MTag.YP_Login_Success, 0, 0, null);
        } else {
            LoginCheck(CheckYP(m_User.optString("birthday"), false));
        }
    }

    /**
     * 登录失败：重新显示该登录方式的窗口，自动登录失败时删除本地数据（handler 关闭加载窗口）
     */
    @Override
    public void Failure(String message) {
        if (MTag.Interrupt) {
            return;
        }
        Toast.makeText(m_Activity, message, Toast.LENGTH_SHORT).show();
        m_Listener.Login_Failure(message);
        UserInfo info = AccountManager.getInstance().getUserinfo();
        if (info.getAutoLogin()) {
            info.setAutoLogin(false);
            Send(MTag.Auto_LoginFail, 0, 0, null);
        } else {
            // m_Mode doubles as the message code, so each mode constant must match the handler
            // case that shows that mode's window.
            Send(m_Mode, 0, 0, null);
        }
    }

    /**
     * 由出生日期(yyyy-MM-dd)得出付费等级，游客为Guest
     *
     * @return 是否成年
     */
    public Boolean CheckYP(String birthday, Boolean isGuest) {
        UserInfo info = AccountManager.getInstance().getUserinfo();
        if (isGuest) {
            info.setYp_Level(MTag.Guest);
            return false;
        }
        info.setbirthday(birthday);
        // The string must be yyyy-MM-dd with numeric parts; splitting on "-" gives year, month and
        // day at indexes 0 to 2.
        String[] date = birthday.split("-");
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(date[0]);
        // Example: for a birthday of month 6, day 15 checked on month 3, day 1, 301 is below 615.
        // The birthday has not come yet this year, so a year difference of 14 drops to 13, giving
        // YP2.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < Integer.parseInt(date[1]) * 100 + Integer.parseInt(date[2])) {
            age--;
        }
        // Ages below 8 map to YP1, 8 to 15 to YP2, 16 and 17 to YP3, and 18 or over to MAN.
        info.setYp_Level(age < 8 ? MTag.YP1 : age < 16 ? MTag.YP2 : age < 18 ? MTag.YP3 : MTag.MAN);
        return age >= 18;
    }

    /**
     * 未成年和游客：22时至8时不能游戏，当日时长用完不能游戏，否则开始计时
     */
    public void LoginCheck(Boolean adult) {
        boolean guest = m_User.optBoolean("guest");
        // yp is the prompt type for TitleScreen and the bind screen: 0 for adult, 2 for guest, 1
        // for any other minor. Guests are never adult, because CheckYP returns false for them.
        int yp = adult ? 0 : guest ? 2 : 1;
        if (!adult) {
            // The first two characters of the server time are its hour. A missing sTime defaults
            // to 12:00:00, hour 12, which passes. An sTime of 23:10:05 gives 23 and blocks login.
            int hour = Integer.parseInt(m_User.optString("sTime", "12:00:00").substring(0, 2));
            if (hour >= 22 || hour < 8) {
                Send(MTag.Stoplogin, 0, 0, null);
                return;
            }
            int limit = AccountManager.getInstance().getUserinfo().getlimitTime(m_User.optInt("holiday"), guest);
            int played = m_User.optInt("login_time");
            // With a limit of 90 and 90 already played, play is refused. At 89 the timer starts,
            // counting from 89.
            if (played >= limit) {
                Send(MTag.Timeout, guest ? 2 : 1, 0, null);
                return;
            }
            MTimer.StartTimer(m_Activity, m_APPID, m_User.optString("token"), played + "", true, limit, this);
        }
        // Guests go straight to the title prompt; registered players without a phone are sent to
        // the bind screen first.
        if (guest || !m_User.optString("phone").isEmpty()) {
            TitleScreen(yp);
        } else {
            Send(MTag.BindPhoneScreen, yp, 0, null);
        }
    }

    /**
     * 登录完成，显示对应的提示窗口 (0 成年, 1 未成年, 2 游客)
     */
    public void TitleScreen(int Yp) {
        Send(MTag.Login_Success, 0, Yp, null);
    }

    /**
     * 充值前检查付费等级和额度，不能充值时显示initPayLimitView的对应提示
     */
    public Boolean mCheckRealName(int Amount) {
        UserInfo info = AccountManager.getInstance().getUserinfo();
        int total = info.getLastAmount() + Amount;
        int refuse;
        switch (info.getYp_Level()) {
            case MTag.MAN:
                refuse = -1;
                break;
            case MTag.Guest:
                refuse = 4;
                break;
            case MTag.YP1:
                refuse = 0;
                break;
            case MTag.YP2:
                // For YP2, an amount of 60 is refused with 1. An amount of 30 after 180 already
                // spent makes 210, which is over 200, so it is refused with 5.
                refuse = Amount > 50 ? 1 : total > 200 ? 5 : -1;
                break;
            case MTag.YP3:
                refuse = Amount > 100 ? 2 : total > 400 ? 6 : -1;
                break;
            default:
                refuse = 3;
        }
        if (refuse >= 0) {
            Send(MTag.Paymentcheck, refuse, 0, null);
            return false;
        }
        // The accepted amount is kept so that SubAmount can report and accumulate it after
        // payment.
        info.setAmount(Amount);
        return true;
    }

    /**
     * 支付成功后提交金额，并计入当月累计
     */
    public void SubAmount(Activity activity) {
        UserInfo info = AccountManager.getInstance().getUserinfo();
        AccountManager.m_SmrzHttp.SubAmount(activity, m_APPID, m_User.optString("token"), info.getAmount());
        // The amount enters the total read by mCheckRealName as soon as the request is started,
        // without waiting for its answer.
        info.setLastAmount(info.getAmount(), m_User.optString("user_id"));
    }

    public void BindPhoneHttp(Activity activity, String APPID, String Phone) {
        m_BindPhone = Phone;
        LoginHttp.getInstance().BindPhoneNumber(activity, APPID, m_User.optString("user_id"), Phone, this);
    }

    public void CheckHaveBind(Activity activity, String APPID, String ID) {
        LoginHttp.getInstance().CheckHaveBind(activity, APPID, ID, this);
    }

    public void UpdatePw(Activity activity, String APPID, String ID, String PW) {
        LoginHttp.getInstance().UpdatePw(activity, APPID, ID, PW, this);
    }

    @Override
    public void BindSuccess(String message) {
        try {
            // Writing the phone into m_User makes later LoginCheck calls see the account as bound.
            m_User.put("phone", m_BindPhone);
        } catch (JSONException e) {
            ATLog.d(e.toString());
        }
        Send(MTag.closeBindSuccessScreen, 0, 0, null);
    }

    @Override
    public void BindFailed(String message) {
        ATLog.d("绑定失败：" + message);
        Send(MTag.BindFailed, 0, 0, null);
    }

    @Override
    public void HaveBindPhone(String message) {
        Send(MTag.BindNextStep, 0, 0, message);
    }

    @Override
    public void NotBindPhone(String message) {
        Toast.makeText(m_Activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UpdatePwSuccess(String message) {
        Send(MTag.ResetPwSuccess, 0, 0, null);
    }

    @Override
    public void UpdatePwFailed(String message) {
        Toast.makeText(m_Activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 当日游戏时长已用完
     */
    @Override
    public void PlayTimeOut(JSONObject message) {
        Send(MTag.Timeout, m_User.optBoolean("guest") ? 2 : 1, 0, null);
    }

    /**
     * 已到22时禁用时间段
     */
    @Override
    public void PlayLimitTime(String message) {
        Send(MTag.Stoplogin, 0, 0, null);
    }

    @Override
    public void SubTimeFailed(String message) {
        ATLog.d("上传时长失败：" + message);
    }

    @Override
    public void CheckFailed(String message) {
        ATLog.d("检查失败：" + message);
    }

    /**
     * Posting to AccountManager's handler leaves all window changes to it. what selects the
     * screen, and arg1, arg2 and obj carry its details.
     */
    private void Send(int what, int arg1, int arg2, Object obj) {
        Message m_Message = new Message();
        m_Message.what = what;
        m_Message.arg1 = arg1;
        m_Message.arg2 = arg2;
        m_Message.obj = obj;
        AccountManager.getInstance().handler.sendMessage(m_Message);
    }
}
