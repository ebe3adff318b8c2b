/*
 * Drives the SDK's login, registration, phone binding, password reset, real-name check and
 * play-time and payment limit dialogs from one singleton whose state is held in static fields.
 * InitALSDK must run first, because it stores the activity and creates the user info, the HTTP
 * helpers and the SMS sender that every later call uses. User taps come in through onClick, which
 * reads each view's Integer tag and opens, dismisses or submits a dialog. Results from the HTTP
 * helpers come back as messages to the handler, which opens the next dialog. Each openDialog call
 * replaces the shared inflated view m_View, so the matching init method has to run straight after
 * it.
 */
package com.welretia.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.LogManager;
import com.welretia.accountHttp.MTimer;
import com.welretia.sdk.WelretiaSDK;

import java.util.List;

import net.sysato.sendcloudsmslib.utils.StringUtil;

/**
 * One object serves as the click listener for every dialog button; the button that was pressed is
 * told apart by the MTag value stored with setTag, not by its view id.
 */
public class AccountManager implements View.OnClickListener {
    static UserInfo mInfo;
    static StartHttpLink M_Http;
    static StartSmrzHttp m_SmrzHttp;
    static TextView fast_login;
    static TextView account_login;
    static TextView phone_login;
    static TextView m_loginregister;
    static ImageView m_loginexitbutton;
    static Button m_register;
    static Button m_loginbtn;
    static Button m_nextstep;
    static Button m_update;
    static Button m_resetbt;
    static Button m_sendsms;
    static Button m_stoploginbutton;
    static Button m_paymentcheckbutton;
    static Button m_tipbutton;

    static EditText m_username;
    static EditText m_password;
    static EditText m_setusername;
    static EditText m_setpassword;

    static EditText m_phonenum;
    static EditText m_smscode;
    static TextView forgetPw;
    static EditText m_name, m_idcard;
    static ImageView m_exitbutton,m_smrzexitbutton, setAccount_exitbutton, m_resetexitbt;
    static TextView resetPw, resetPw2;
    static ImageView m_forgetexitbt;
    static Button m_forgetnextbt;
    static EditText m_forgetaccount;
    static TextView mtext,mtext2;
 

    /**
     * These dialog references live across calls, so a screen can be hidden with dismiss and
     * brought back later with show, without inflating it again.
     */
    static RotateLoading rotateLoading;
    static AlertDialog fastLogin_Screen;
    static AlertDialog reminder_Screen;
    static AlertDialog selection_Screen;
    static AlertDialog accountLogin_Screen;
    static AlertDialog setAccount_Screen;
    static AlertDialog phoneLogin_Screen;
    static AlertDialog forget_Screen;
    static AlertDialog resetpw_Screen;
    static AlertDialog smrz_Screen;
    static AlertDialog stoplogin_Screen;
    static AlertDialog tips_Screen;
    static Activity m_Activity;
    /**
     * Gates the SMS button: the first tap sets it false and sends, and later taps do nothing while
     * it stays false.
     */
    static Boolean Send_Yet = true;
    static Button m_switchaccount;
    /**
     * Root view of the dialog opened most recently; every findViewById in the init methods
     * searches this view.
     */
    static View m_View;
 
    private static Boolean mAutoLogin;
    static Boolean Test_Mode = false;
 
    /**
     * m_phoneMode is 0 for phone login, 1 for binding a phone and 2 for checking the phone during
     * a password reset; m_code holds the verification code passed to lockButton; m_Yp holds the
     * value from the BindPhoneScreen message and is handed back to TitleScreen.
     */
    static int m_phoneMode,m_code,m_Yp;
    private static String m_APPID;
    /**
     * Filled by the forgot-password steps: forget_Id is the account typed by the user, and
     * forget_Ph is the phone bound to it, which arrives in the BindNextStep message.
     */
    static String forget_Id;
    static String forget_Ph;
    /**
     * Static, so auto-login is tried at most once per process; later login calls go to the
     * selection dialog.
     */
    protected static Boolean firstAutoLogin = true;
  
    private TimeCount time;
 
    /**
     * Returns the single instance that the holder class creates the first time it is loaded.
     */
    public static AccountManager getInstance() {
        return AccountHolder.sInstance;
    }

    /**
     * The instance is built when this nested class is first touched, which happens inside
     * getInstance, so a reference to AccountManager alone does not construct it.
     */
    private static class AccountHolder {
        private static final AccountManager sInstance = new AccountManager();
    }

    /**
     * 初始化
     *
     * @param activity
     * @param APPID
     */
    public void InitALSDK(final Activity activity, final String APPID) {
        // All setup runs on the UI thread, because the SMS and HTTP helpers are given the activity
        // and later dialogs are built from m_Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            m_Activity = activity;
            // getUserinfo creates the UserInfo only when mInfo is null, so setup keeps an existing
            // one and never replaces it.
            mInfo = getUserinfo();
            InitSms(activity);
            InitLoginSDK(activity, APPID);
            // When the SDK parameter TestMode is true, login shows an extra tips dialog before it
            // continues.
            Test_Mode = WelretiaSDK.getInstance().getSDKParams().getBoolean("TestMode");
            OpenATLog(true);
           
            ATLog.d("初始化ATLoginSDK");
            }
        });
    }

    public UserInfo getUserinfo() {
        if (mInfo == null) {
            mInfo = new UserInfo();
        }
        return mInfo;
    }

    /**
     * Asks M_Http.mCheckRealName whether the given amount may be paid and logs the answer before
     * returning it.
     */
    public Boolean CheckPayMentAmount(int Amount) {
        Boolean canpay = M_Http.mCheckRealName(Amount);
        ATLog.d("充值返回" + canpay);
        return canpay;
    }

    public void SubAmount(Activity activity) {
        M_Http.SubAmount(activity);
    }

    /**
     * 开启调试信息
     */
    public void OpenATLog(Boolean Switch) {
        ATLog.OpenLog(Switch);
        LogManager.OpenLog(Switch);
    }

    /**
     * 初始化短信接口
     */

    private void InitSms(Activity activity) {
        SendSMS.getInstance().InitSMS(activity);
        ATLog.d("实例化短信接口");
    }

    /**
     * Stores the app id that later HTTP calls send, and builds new HTTP helpers each time this
     * runs.
     */
    private void InitLoginSDK(Activity activity, String APPID) {
        m_APPID = APPID;
        M_Http = new StartHttpLink();
        m_SmrzHttp = new StartSmrzHttp();
        M_Http.InitDataManager(activity, APPID);
    }

    /**
     * 整合接口
     *
     *
     */
    public void login(final Activity activity, ATLoginListener mlistener) {
        if (selection_Screen != null) {
            selection_Screen.dismiss();
        }

        ATLog.d("登陆");
        
        // The listener must be set before any HTTP request starts, since the helper reports the
        // login result to it.
        M_Http.setListener(mlistener);
        // The result decides between auto-login and manual login; login needs InitALSDK to have
        // run, since M_Http and mInfo are set there.
        mAutoLogin = M_Http.CheckLoginMessage();
        
        // Both branches below follow the same rule: auto-login runs when stored login data exists
        // and it has not been tried yet; otherwise the login-type selection dialog opens. In test
        // mode that choice waits until the tips button is tapped.
        if (Test_Mode == false) {
        if (mAutoLogin && firstAutoLogin == true) {
        	firstAutoLogin = false;
            mInfo.setAutoLogin(true);
            // The loading dialog opens before the request starts, and a handler message closes it
            // later.
            circularLoop(activity, true);
            M_Http.AutoLogin();
        } else {
            selection_Screen = openDialog("dialog_openlogin");
            mInfo.setAutoLogin(false);
            initSelectionView();
        }
     } else {
     	reminder_Screen = openDialog("dialog_tips");
     	int exitbt = getResources("tips_bt");	
     	Button b = (Button) m_View.findViewById(exitbt);
     		b.setOnClickListener(new View.OnClickListener() {
     			
     		@Override
    		public void onClick(View arg0) {
     		if (reminder_Screen != null) {
	    		reminder_Screen.dismiss();	                            
         	}
	        if (mAutoLogin && firstAutoLogin == true) {
	        	firstAutoLogin = false;
	            mInfo.setAutoLogin(true);
            	circularLoop(activity, true);
             	M_Http.AutoLogin();
	        } else  {
    	        selection_Screen = openDialog("dialog_openlogin");
        	    mInfo.setAutoLogin(false);
            	initSelectionView();
	        }
    	  }
        });
      }
    }

    /**
     * Each case matches an MTag value set in one of the init methods; a tag that is not an Integer
     * would make the cast below fail.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        int tag = (Integer) view.getTag();
        switch (tag) {
            case MTag.Button1:
                accountLogin_Screen.dismiss();
                selection_Screen.show();
                break;                         
            case MTag.Button2:
                accountLogin_Screen.dismiss();
                setAccount_Screen = openDialog("dialog_setaccount");
                initSetAccountView();
                break;                    
            case MTag.Button3:
            	if (phoneLogin_Screen != null) {
            		phoneLogin_Screen.dismiss();
            	}
            	// In bind mode the close button hands control to TitleScreen with the saved m_Yp;
            	// in the other modes it goes back to the selection dialog.
            	if (m_phoneMode != 1) {
            	   selection_Screen.show();
            	} else {
                    M_Http.TitleScreen(m_Yp);
                 }
                break;
            case MTag.Button4:
                if (Send_Yet) {
                    Send_Yet = false;
                    String phonenum = m_phonenum.getText().toString();
                    ATLog.d("电话号码是" + phonenum);
                    SendSMS.getInstance().Send(m_Activity,phonenum);
                }
                break;
            case MTag.Button5:
                // The code is accepted only when it matches the decimal text of m_code and is 6
                // characters long; for example, m_code 123456 gives "123456" and passes, while
                // m_code 12345 gives a 5-character string that fails the length test.
                if (!StringUtil.isNullOrEmpty(m_smscode.getText().toString()) && !StringUtil.isNullOrEmpty(m_phonenum.getText().toString())) {
                    if (m_smscode.getText().toString().equals(m_code+"")&&m_smscode.length()==6) {
                        switch (m_phoneMode) {
                            case 0:
                            	phoneLogin_Screen.dismiss();
            	                circularLoop(m_Activity, true);
                            	M_Http.PhLoginHttp(m_Activity,m_APPID,m_phonenum.getText().toString());
            	                MTag.Interrupt = false;
                                break;
                            case 1:
              	                M_Http.BindPhoneHttp(m_Activity,m_APPID,m_phonenum.getText().toString());
                                // The submit button is disabled until the bind request answers;
                                // the closeBindSuccessScreen and BindFailed messages turn it back
                                // on.
                                m_register.setClickable(false);
                                break;
                            default:
                        }
                    } else {
                        Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
            case MTag.Button6:
                if (!StringUtil.isNullOrEmpty(m_setusername.getText().toString()) && !StringUtil.isNullOrEmpty(m_setpassword.getText().toString())) {
                    // A length above 7 means at least 8 characters, and the length filter caps
                    // input at 16, so account names and passwords of 8 to 16 characters are sent.
                    if (m_setusername.getText().length()>7) {
                        if (m_setpassword.getText().length()>7) {
                        	setAccount_Screen.dismiss();
                        	circularLoop(m_Activity, true);
                            M_Http.registerAndLoginHttp(m_Activity,m_APPID,m_setusername.getText().toString(),m_setpassword.getText().toString());
                            MTag.Interrupt = false;
                        } else {Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show(); }
                    } else {Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show(); }
                    } else {Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show();}
                break;
            case MTag.Button7:
                setAccount_Screen.dismiss();
                accountLogin_Screen.show();
                break;
            case MTag.Button8:
                if (!StringUtil.isNullOrEmpty(m_username.getText().toString()) && !StringUtil.isNullOrEmpty(m_password.getText().toString())) {
                    if (m_username.getText().length()>7) {
                        if (m_password.getText().length()>7) {
                        	accountLogin_Screen.dismiss();
            	            circularLoop(m_Activity, true);
                            M_Http.commonLoginHttp(m_Activity,m_APPID,m_username.getText().toString(),m_password.getText().toString());
                            MTag.Interrupt = false;
                        } else {Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show(); }
                    } else {Toast.makeText(m_Activity, "账号至少8位，请重新输入", Toast.LENGTH_SHORT).show(); }
                } else {Toast.makeText(m_Activity, "账号或密码为空，请重新输入", Toast.LENGTH_SHORT).show(); }
                break;
            // Quick login needs no input: it clears the interrupt flag, hides the selection dialog
            // and shows the loading dialog before the request starts.
            case MTag.Button9:
                ATLog.d("点击了快速登陆");
                MTag.Interrupt = false;
                selection_Screen.dismiss();
                circularLoop(m_Activity, true);
                M_Http.FastLoginHttp(m_Activity,m_APPID);
                break;
            case MTag.Button10:
                ATLog.d("点击了账号登陆");
                accountLogin_Screen = openDialog("dialog_login");
                selection_Screen.dismiss();
                initAccountLoginView();
                break;
            case MTag.Button11:
                ATLog.d("点击了手机登陆");
                phoneLogin_Screen = openDialog("dialog_register");
                if (selection_Screen != null) {
                selection_Screen.dismiss();
                }
                initPhoneView(0);
                break;
            // The switch-account button inside the loading dialog sets the interrupt flag, turns
            // off auto-login, closes the loading dialog and opens a new selection dialog.
            case MTag.Button12:
            	MTag.Interrupt = true;
                mInfo.setAutoLogin(false);
                circularLoop(m_Activity, false);
                
                if (selection_Screen != null) {
                selection_Screen.dismiss();
                }
                selection_Screen = openDialog("dialog_openlogin");
                initSelectionView();
                break;    
            case MTag.Button13:
                ATLog.d("点击实名认证关闭窗口");
                if (smrz_Screen != null) {
                smrz_Screen.dismiss();
                }
                tips_Screen = openDialog("dialog_ypeoplepay");
                initPlayRulesView(0);
                break;
            case MTag.Button14:
                if (!StringUtil.isNullOrEmpty(m_name.getText().toString()) && !StringUtil.isNullOrEmpty(m_idcard.getText().toString())) {
                // The ID number must be exactly 18 characters; any other length shows a toast and
                // sends nothing.
                if (m_idcard.getText().length() != 18) {
                	Toast.makeText(m_Activity, "身份证位数不正确，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    m_SmrzHttp.CheckmessageHttp(m_Activity,m_APPID,m_name.getText().toString(),m_idcard.getText().toString());
                }
                ATLog.d("点击实名认证提交窗口");
            } else {
                Toast.makeText(m_Activity, "姓名或身份证号为空，请重新输入", Toast.LENGTH_SHORT).show();
                ATLog.d("姓名或身份证号为空");
            }
            break;  
            case MTag.Button15:
                ATLog.d("禁用时间段内不能使用或已达累计时长");
                if (stoplogin_Screen != null) {
                stoplogin_Screen.dismiss();
                // exitGame runs only when a stop-login dialog exists to dismiss.
                exitGame(m_Activity);
                }
                break;
            case MTag.Button16:
                ATLog.d("充值限制");
                if (tips_Screen != null) {
                tips_Screen.dismiss();
                }
                break;
            case MTag.Button17:
                ATLog.d("未成年登录提示");
                if (tips_Screen != null) {
                tips_Screen.dismiss();
                }
                break;
            case MTag.Button18:
                if (accountLogin_Screen != null) {
                    accountLogin_Screen.dismiss();
                }
                forget_Screen = openDialog("dialog_forgetpw");
                initForgetView();
                break;
            case MTag.Button19:
                if (forget_Screen != null) {
                    forget_Screen.dismiss();
                }
                accountLogin_Screen.show();
                break;
            case MTag.Button20:
                // The account is saved in forget_Id for the later password update; the bind check
                // answers through the BindNextStep message, which opens phone verification.
                if (!StringUtil.isNullOrEmpty(m_forgetaccount.getText().toString())) {
                    forget_Id = m_forgetaccount.getText().toString();
                    M_Http.CheckHaveBind(m_Activity,m_APPID,forget_Id);
                } else {Toast.makeText(m_Activity, "账号为空，请重新输入", Toast.LENGTH_SHORT).show(); }
                break;
            case MTag.Button21:
                if (resetpw_Screen != null) {
                resetpw_Screen.dismiss();
                }
                accountLogin_Screen.show();
                break;
            case MTag.Button22:
                // Both fields must be non-empty and equal, and at least 8 characters long, before
                // the new password is sent for the account saved in forget_Id.
                if (!StringUtil.isNullOrEmpty(resetPw.getText().toString()) && !StringUtil.isNullOrEmpty(resetPw2.getText().toString())) {
                    if (resetPw.getText().toString().equals(resetPw2.getText().toString())) {
                        if (resetPw2.getText().length()>7) {
                            M_Http.UpdatePw(m_Activity, m_APPID, forget_Id, resetPw2.getText().toString());
                        } else { Toast.makeText(m_Activity, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show(); }
                    } else { Toast.makeText(m_Activity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show(); }
                } else { Toast.makeText(m_Activity, "密码不可为空，请输入", Toast.LENGTH_SHORT).show(); }
                break;
            case MTag.Button23:
                if (!StringUtil.isNullOrEmpty(m_smscode.getText().toString()) && !StringUtil.isNullOrEmpty(m_phonenum.getText().toString())) {
                    if (m_smscode.getText().toString().equals(m_code+"")&&m_smscode.length()==6) {
                        // Beyond a valid code, the typed phone must equal the phone bound to the
                        // account, received earlier in BindNextStep.
                        if (m_phonenum.getText().toString().equals(forget_Ph)) {
                            if (phoneLogin_Screen != null) {
                                phoneLogin_Screen.dismiss();
                            }
                            resetpw_Screen = openDialog("dialog_resetpw");
                            initResetView();
                        } else { Toast.makeText(m_Activity, "与绑定的手机号不一致，请重新输入", Toast.LENGTH_SHORT).show(); }
                    } else { Toast.makeText(m_Activity, "验证码错误，请重新输入", Toast.LENGTH_SHORT).show(); }
                } else { Toast.makeText(m_Activity, "验证码或手机号为空，请重新输入", Toast.LENGTH_SHORT).show(); }
            default:
        }
    }
    
    /**
     * 徽标界面
     */
    protected void circularLoop (final Activity activity, final Boolean StartOrStop) {
    
    // Runs on the UI thread so the handler and the click paths can both call it. Starting inflates
    // the loading layout and wires its switch-account button; stopping needs an earlier start,
    // because it uses the stored spinner and dialog.
    activity.runOnUiThread(new Runnable() {
    	@Override
    		public void run() {
    		if (StartOrStop) {
    	    fastLogin_Screen = openDialog("activity_rotate");
    		initSwitchAccountView();
    		int loading = getResources("rotateloading");
  	        rotateLoading =(RotateLoading) m_View.findViewById(loading);
    		rotateLoading.start();
    		} else {
    	    rotateLoading.stop();
    	    fastLogin_Screen.dismiss();
     	  }
    	}
    });
 }
    
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that first calls
     * getInstance; each message closes or opens dialogs in reply to an HTTP result.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {  
        		// The first four cases are failure returns: each stops the loader and shows the
        		// dialog the user came from, so that dialog must already exist.
        		case MTag.Fast_Mode: circularLoop (m_Activity,false);
                        selection_Screen.show();                 
                        break;
                case MTag.Common_Mode: circularLoop (m_Activity,false);
                        accountLogin_Screen.show();
                        break;
                case MTag.Sign_Mode: circularLoop (m_Activity,false);
                        setAccount_Screen.show();
                        break;     
                case MTag.Phone_Mode: circularLoop (m_Activity,false);
                        phoneLogin_Screen.show();
                        break;
                // The spinner is stopped only if it is still running, since the user may already
                // have closed it.
                case MTag.Login_Success: if (rotateLoading.isStart()) {
                        circularLoop (m_Activity,false);
                        }
        	            // arg2 picks the rules notice: 1 shows the general play-time rules, 2
        	            // shows the guest-mode notice, and any other value shows nothing more.
        	            if (msg.arg2==1) {  
                        tips_Screen=openDialog("dialog_ypeoplepay");
                        initPlayRulesView(0);
            	        } else if (msg.arg2 == 2) {
            	        tips_Screen=openDialog("dialog_ypeoplepay");
            	        initPlayRulesView(1); 
            	        }
                        break;
                // Failed auto-login deletes the stored login data, so the next login call finds
                // nothing for auto-login and goes to the selection dialog.
                case MTag.Auto_LoginFail: AccountDataManager DataManager=new AccountDataManager();
                        DataManager.DeleteData(m_Activity);
                        circularLoop (m_Activity,false);
                        selection_Screen = openDialog("dialog_openlogin");
                        initSelectionView();
                        break;
                case MTag.YP_Login_Success: circularLoop (m_Activity,false);
                        smrz_Screen = openDialog("dialog_realnameauthentication");
                        initRealNameView();
                        break;
                case MTag.Stoplogin: circularLoop (m_Activity,false);
                        stoplogin_Screen = openDialog("dialog_notplay");
                        initNotPlayView(0);
                        break;
                // arg1 picks the stop-login text: 0 for the blocked hours, 1 for the daily limit
                // and 2 for the guest time limit.
                case MTag.Timeout: if (rotateLoading.isStart()) {
                    	circularLoop (m_Activity,false);
                        }
                    	stoplogin_Screen = openDialog("dialog_notplay");
                        initNotPlayView(msg.arg1);
                        break;
                case MTag.Paymentcheck: tips_Screen = openDialog("dialog_ypeoplepay");
                        ATLog.d("msg参数是"+msg.arg1);
                        initPayLimitView(msg.arg1);
                        break;
                case MTag.closeRNScreen: if(smrz_Screen != null) {
                    	smrz_Screen.dismiss();
                         }
                         break;
                case MTag.BindPhoneScreen: phoneLogin_Screen = openDialog("dialog_register");
                         initPhoneView(1);
                         // Kept so that closing the bind dialog, or a successful bind, can pass
                         // the same value back to TitleScreen.
                         m_Yp = msg.arg1;
                         break;
                case MTag.closeBindSuccessScreen: m_register.setClickable(true);
                	     if (phoneLogin_Screen != null) {
                         phoneLogin_Screen.dismiss();
                         }
                         M_Http.TitleScreen(m_Yp);
                         Toast.makeText(m_Activity, "绑定成功！", Toast.LENGTH_SHORT).show();
                         break;
                case MTag.BindFailed: m_register.setClickable(true);
                         Toast.makeText(m_Activity, "绑定失败,此手机号已被使用过", Toast.LENGTH_SHORT).show();
                         break;
                // msg.obj carries the phone bound to the account; the verify step compares it with
                // what the user types.
                case MTag.BindNextStep: forget_Ph = msg.obj.toString();
                         if (forget_Screen != null) {
                            forget_Screen.dismiss();
                         }
                         phoneLogin_Screen = openDialog("dialog_register");
                         initPhoneView(2);
                         break;
                case MTag.ResetPwSuccess: if (resetpw_Screen != null) {
                    		resetpw_Screen.dismiss();
                         }
                         selection_Screen.show();
                         Toast.makeText(m_Activity, "重置成功，请重新登录", Toast.LENGTH_SHORT).show();

                default:
         };
        }
   };
    /**
     * 创建倒计时
     *
     * @param code
     */
    public void lockButton(final int code) {
    	    // The saved code is what the phone-login, bind and reset-verify steps compare the
    	    // typed code with.
    	    m_code = code;
            // Counts down 60 seconds, ticking once per second; the SMS button stays disabled until
            // onFinish runs.
            time = new TimeCount(60000, 1000);
            time.start();
           }
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        	m_sendsms.setBackgroundColor(Color.parseColor("#B6B6D8"));
        	m_sendsms.setClickable(false);
        	// Shows whole seconds left; for example, 59,999 ms left gives 59999 / 1000 = 59, shown
        	// as "(59)s".
        	m_sendsms.setText("(" + millisUntilFinished / 1000 + ")s");
        }
        @Override
        public void onFinish() {
        	m_sendsms.setText("获取验证码");
        	m_sendsms.setClickable(true);
        	m_sendsms.setBackgroundColor(Color.parseColor("#2196F3"));
        }
    }

    /**
     * 窗口部分
     */
    private void initSwitchAccountView() {
        // Wires the switch-account button inside the loading dialog; circularLoop calls it right
        // after it inflates that layout.
        int s_a =getResources("swaccount");
        m_switchaccount=(Button)m_View.findViewById(s_a);
        m_switchaccount.setTag(MTag.Button12);
        m_switchaccount.setOnClickListener(this);
    }
    
    /**
     * Wires the three login choices of the selection dialog to the quick, account and phone cases
     * of onClick.
     */
    private void initSelectionView() {
        int l_q = getResources("login_quick");
        fast_login = (TextView)m_View.findViewById(l_q);
        fast_login.setTag(MTag.Button9);
        fast_login.setOnClickListener(this);
        
        int l_a = getResources("login_account");
        account_login = (TextView)m_View.findViewById(l_a);
        account_login.setTag(MTag.Button10);
        account_login.setOnClickListener(this);
        
        int l_p = getResources("login_phone");
        phone_login = (TextView)m_View.findViewById(l_p);
        phone_login.setTag(MTag.Button11);
        phone_login.setOnClickListener(this);
    }
  
    private void initAccountLoginView() {
        int id1 = getResources("login_exitbutton");
        m_loginexitbutton = (ImageView)m_View.findViewById(id1);
        m_loginexitbutton.setTag(MTag.Button1);
        m_loginexitbutton.setOnClickListener(this);

        int id2 = getResources("login_register");
        m_loginregister = (TextView)m_View.findViewById(id2);
        m_loginregister.setTag(MTag.Button2);
        m_loginregister.setOnClickListener(this);

        
        int account = getResources("login_username");
        m_username = (EditText)m_View.findViewById(account);
        // Each field is limited to 16 characters, which sets the upper bound for the 8-character
        // minimum checked on submit.
        m_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        int password = getResources("login_password");
        m_password = (EditText)m_View.findViewById(password);
        m_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        int loginbtn = getResources("login_btn");
        m_loginbtn = (Button)m_View.findViewById(loginbtn);
        m_loginbtn.setTag(MTag.Button8);
        m_loginbtn.setOnClickListener(this);
        
        int forgetpw = getResources("forget_password");
        forgetPw = (TextView)m_View.findViewById(forgetpw);
        forgetPw.setTag(MTag.Button18);
        forgetPw.setOnClickListener(this);
    }

    private void initSetAccountView() {
        int setusername = getResources("setAccount_username");
        m_setusername = (EditText)m_View.findViewById(setusername);
        m_setusername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        int setpassword = getResources("setAccount_password");
        m_setpassword = (EditText)m_View.findViewById(setpassword);
        m_setpassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        int nextstep = getResources("setAccount_btn");
        m_nextstep = (Button)m_View.findViewById(nextstep);
        m_nextstep.setTag(MTag.Button6);
        m_nextstep.setOnClickListener(this);

        int exitbutton2 = getResources("setAccount_exitbutton");
        setAccount_exitbutton = (ImageView)m_View.findViewById(exitbutton2);
        setAccount_exitbutton.setTag(MTag.Button7);
        setAccount_exitbutton.setOnClickListener(this);
    }
    
    private void initPhoneView(int num) {
    	// The mode set here tells later taps what the shared phone dialog is doing; the title,
    	// button text and button tag below change with it.
    	m_phoneMode = num;
    	int title = getResources("phone_titile");
    	TextView mTextView = (TextView)m_View.findViewById(title);
        int exitbutton = getResources("register_exitbutton");
        m_exitbutton = (ImageView)m_View.findViewById(exitbutton);
        m_exitbutton.setTag(MTag.Button3);
        m_exitbutton.setOnClickListener(this);
        
        int sendsms = getResources("register_sendsms");
        m_sendsms = (Button)m_View.findViewById(sendsms);
        m_sendsms.setTag(MTag.Button4);
        m_sendsms.setOnClickListener(this);
        
        int phonenum = getResources("register_phone");
        m_phonenum = (EditText)m_View.findViewById(phonenum);
        // A phone number is at most 11 characters and the code at most 6, and only the characters
        // in digits can be typed.
        m_phonenum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        m_phonenum.setKeyListener(DigitsKeyListener.getInstance(digits));
        int smscode = getResources("register_smscode");
        m_smscode = (EditText)m_View.findViewById(smscode);
        m_smscode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        m_smscode.setKeyListener(DigitsKeyListener.getInstance(digits));
        
        int register = getResources("register_bt");
        m_register = (Button)m_View.findViewById(register);
        // Modes 0 and 1 both submit through Button5, which reads m_phoneMode to log in or to bind;
        // mode 2 submits through Button23 for the reset check, and any other value leaves the
        // button without a listener.
        if (num == 0) {  
        mTextView.setText("APPTUTTi登录");
        m_register.setText("登录");
        m_register.setTag(MTag.Button5);
        m_register.setOnClickListener(this);
        } else if (num == 1) {
    	mTextView.setText("绑定手机");
    	m_register.setText("提交");
    	m_register.setTag(MTag.Button5);
        m_register.setOnClickListener(this);
        } else if (num == 2) {
    	mTextView.setText("验证手机号");
    	m_register.setText("下一步");
    	m_register.setTag(MTag.Button23);
        m_register.setOnClickListener(this);
        }
    }
    
    private void initRealNameView() {
    	int name = getResources("smrz_name");
        m_name = (EditText)m_View.findViewById(name);
        int idcard = getResources("smrz_idcard");
        m_idcard = (EditText)m_View.findViewById(idcard);
        int upbutton = getResources("smrz_update");
        m_update = (Button)m_View.findViewById(upbutton);
        m_update.setTag(MTag.Button14);
        m_update.setOnClickListener(this);
        int exitbutton = getResources("smrz_exitbutton");
        m_smrzexitbutton = (ImageView)m_View.findViewById(exitbutton);
        m_smrzexitbutton.setTag(MTag.Button13);
        m_smrzexitbutton.setOnClickListener(this);
    }
    
    @SuppressLint("NewApi")
	private void initNotPlayView(int num) {
    	// The number chooses the message; a value outside 0 to 2 leaves the layout's own text.
    	int text = getResources("m_TextView");
    	mtext =(TextView)m_View.findViewById(text);
    	switch (num) {
    		case 0: mtext.setText("您处于禁用时间段登陆(每日22时至次日8时)，系统将强制下线休息，请合理安排游戏时间，注意休息");
    			    break;
    		// Exactly 180 gives the 3-hour text and any other value gives the 1.5-hour text; for
    		// example, 90 shows the 1.5-hour text.
    		case 1: if(mInfo.getTime() == 180) {
    			    mtext.setText("当日累计游戏时长已达3小时 将强制下线休息，请合理安排游戏时间，做适当身体活动");
    			   } else {
    			    mtext.setText("当日累计游戏时长已达1.5小时 将强制下线休息，请合理安排游戏时间，做适当身体活动");
    			   }
    		        break;
    		case 2: mtext.setText("您处于游客体验模式下，体验时长已超过1小时，将强制下线休息，15日内无法重复体验");
    		        break;
    		default:
    	}
    	int exitbutton = getResources("notplay_out");
    	m_stoploginbutton = (Button)m_View.findViewById(exitbutton);
    	m_stoploginbutton.setTag(MTag.Button15);
    	m_stoploginbutton.setOnClickListener(this);
    }
    
    @SuppressLint("NewApi")
	private void initPayLimitView(int num) {
    	int text = getResources("m_TextView2");
    	mtext2 =(TextView)m_View.findViewById(text);
    	// The number comes from the Paymentcheck message's arg1 and chooses one of seven
    	// payment-limit texts; any other value leaves the layout's text.
    	switch (num) {
			case 0: mtext2.setText("未满8岁的用户或未实名的用户不能充值");
					break;
			case 1: mtext2.setText("8岁以上未满16岁的用户,单次充值金额不得超过50元人民币,每月充值金额累计不得超过200元人民币");
					break;
			case 2: mtext2.setText("16岁以上未满18岁的用户,单次充值金额不得超过100元人民币,每月充值金额累计不得超过400元人民币");
					break;
			case 3: mtext2.setText("未实名用户不能充值 请先进行实名认证");
					break;
			case 4: mtext2.setText("您处于游客体验模式下,不能充值和付费消费");
					break;
			case 5: mtext2.setText("8岁以上未满16岁的用户,每月充值金额累计不得超过200元人民币,您已超额，请合理消费");
					break;
			case 6: mtext2.setText("16岁以上未满18岁的用户,每月充值金额累计不得超过400元人民币,您已超额，请合理消费");
					break;
			default: 
		}
    	int exitbutton = getResources("yp_paycheck");
    	m_paymentcheckbutton = (Button)m_View.findViewById(exitbutton);
    	m_paymentcheckbutton.setTag(MTag.Button16);
    	m_paymentcheckbutton.setOnClickListener(this);
    }
    
    private void initPlayRulesView(int num) {
    	int text = getResources("m_TextView2");
    	mtext2 =(TextView)m_View.findViewById(text);
    	// 0 shows the general play-time rules and 1 the guest-mode rules; both use the same layout
    	// as the payment-limit dialog.
    	switch (num) {
			case 0: mtext2.setText("每日22时至次日8时禁用。工作日每日累计游戏体验时长不超过1.5小时,法定节假日每日累计游戏体验时长不超过3小时；游戏累计时间超过限定时将强制下线休息，请合理安排游戏时间，做适当身体活动。");
					break;
			case 1: mtext2.setText("您处于游客体验模式下，不能充值和付费消费，游戏累计时间超过1小时将强制下线休息，15日内无法重复体验。");
					break;
			default: 
		}
    	// The same button id as the payment-limit view but a different tag; both tags only dismiss
    	// tips_Screen.
    	int exitbutton = getResources("yp_paycheck");
    	m_tipbutton = (Button)m_View.findViewById(exitbutton);
    	m_tipbutton.setTag(MTag.Button17);
    	m_tipbutton.setOnClickListener(this);
    }
    
    private void initForgetView() {
    	int exitbt = getResources("forget_exitbt");
    	m_forgetexitbt = (ImageView)m_View.findViewById(exitbt);
    	m_forgetexitbt.setTag(MTag.Button19);
    	m_forgetexitbt.setOnClickListener(this);
    	
    	int forgetac = getResources("forget_id");
    	m_forgetaccount = (EditText)m_View.findViewById(forgetac);
    	
    	int forgetbt = getResources("forget_nextbt");
    	m_forgetnextbt = (Button)m_View.findViewById(forgetbt);
    	m_forgetnextbt.setTag(MTag.Button20);
    	m_forgetnextbt.setOnClickListener(this);
    }
    
    private void initResetView() {
    	int exitbt = getResources("reset_exitbt");
    	m_resetexitbt = (ImageView)m_View.findViewById(exitbt);
    	m_resetexitbt.setTag(MTag.Button21);
    	m_resetexitbt.setOnClickListener(this);
    	
    	int resetpw = getResources("reset_pw");
    	resetPw = (TextView)m_View.findViewById(resetpw);
    	
    	int resetpw2 = getResources("reset_pw2");
    	resetPw2 = (TextView)m_View.findViewById(resetpw2);
    	
    	int resetbt = getResources("reset_bt");
    	m_resetbt = (Button)m_View.findViewById(resetbt);
    	m_resetbt.setTag(MTag.Button22);
    	m_resetbt.setOnClickListener(this);

    }
    
    /**
     * 参数转换方法
     *
     * @param idname
     * @return 根据名称得出ID
     */
    private int getResources(String idname) {
        // Turns a view id name into its id in the host app's package at run time; getIdentifier
        // returns 0 when no such name exists.
        return m_Activity.getResources().getIdentifier(idname, "id", m_Activity.getPackageName());
    }
    
    private int getStyle(String idname) {
        return m_Activity.getResources().getIdentifier(idname, "style", m_Activity.getPackageName());
    }
    
    /**
     * 窗口控制和销毁方法
     *
     * @param layoutname
     * @return alertdialog
     */
    @SuppressLint("NewApi")
	private AlertDialog openDialog(String layoutname) {
    	int m_style =getStyle("MyTheme");
        // Uses the app's MyTheme style, looked up by name in the same way as view ids.
        AlertDialog.Builder mDialogbuilder = new AlertDialog.Builder(m_Activity,m_style);
        // Inflating here replaces m_View, so any init method must run before the next openDialog
        // call or it reads the wrong layout.
        m_View = LayoutInflater.from(m_Activity).inflate(m_Activity.getResources().getIdentifier(layoutname, "layout", m_Activity.getPackageName()), null);
        // Dialogs cannot be closed with the back button or an outside tap; they close only through
        // the dismiss calls in this class.
        mDialogbuilder.setCancelable(false);
        mDialogbuilder.setView(m_View);  
        return mDialogbuilder.show();
    }
    
    @SuppressLint("NewApi")
	private void exitGame(Activity activity) {
        // Ends the app by finishing and removing every task that getAppTasks returns for it.
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTaskList) {
            appTask.finishAndRemoveTask();
        }
    }

    /**
     * The characters the phone and code fields accept.
     */
    private static String digits = "0123456789";

    /**
     * 生命周期调用
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        // Passes the host activity's resume and pause on to MTimer; the activity argument itself
        // is not used.
        MTimer.onResume();
        ATLog.d("onResume");
    }

    public void onPause(Activity activity) {
        MTimer.onPause();
        ATLog.d("onPause");
    }
    
}
