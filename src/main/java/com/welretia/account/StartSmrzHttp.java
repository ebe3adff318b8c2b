/*
 * Runs real-name verification through SmrzHttp and handles its callbacks, and it also uploads a
 * payment amount separately. CheckmessageHttp stores the activity, app id, name and ID number in
 * static fields that the later callbacks read, so it must run before Checksuccess or Response
 * fire. Checksuccess either submits the stored details at once or falls back to the paid check,
 * whose reply arrives in Response. Both success paths submit the details with a saved token, send
 * closeRNScreen to the AccountManager handler, show a toast and run checkRN.
 */
package com.welretia.account;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.welretia.accountHttp.AccountDataManager;
import com.welretia.accountHttp.SmrzHttp;
import com.welretia.accountHttp.SmrzListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StartSmrzHttp implements SmrzListener {
	
    /**
     * Reassigned on every savedToken call; nothing else here reads it.
     */
    static AccountDataManager DataManager;
    static Activity m_Activity;
    static String m_APPID;
    static String m_Name;
    static String m_Idcard;

/**
 * 	开始支付，提交支付额度
 */
protected void SubAmount(Activity activity ,
		String APPID ,
		String Token ,
		String Amount
		){
	SmrzHttp.getInstance().SubRechargeAmount(activity, APPID, 
			Token, Amount, this);
}

/**
 * 	开始实名认证第一步，先查询是否有用户信息
 */
protected void CheckmessageHttp(Activity activity ,
		String APPID ,
		String Name ,
		String Idcard
		){
	// These statics are the only way the callbacks reach the request's inputs, so a second call
	// before replies arrive overwrites them for both requests.
	m_Activity = activity;
	m_APPID =APPID;
	m_Name = Name;
	m_Idcard = Idcard;
	
	SmrzHttp.getInstance().CheckUsermessage(activity, 
				m_APPID, m_Name, m_Idcard ,this);
}

/**
 * 	开始实名认证第二步，调用付费认证接口
 */
protected void SmrzHttp(Activity activity ,
		String Name ,
		String Idcard
		){
	// The reply comes back through Response, which uses the statics set by CheckmessageHttp rather
	// than these arguments.
	SmrzHttp.getInstance().StartSmrzHttp(activity,Name,Idcard,this);
}

/**
 * 	实名认证Http请求异常
 */
@Override
public void Failure(String message) {
	ATLog.d("认证失败："+message);
}

/**
 * 	实名认证Http请求返回
 */
@Override
public void Response(String message) {
   try {
	   //获取JSON串
	   JSONObject m_Json = new JSONObject(message);
	   // A failed check may carry no "birthday"; the status check below still reports it.
	   String m_Birthday = m_Json.optString("birthday");
	   // getDetails swallows its own parse errors, so a bad or empty birthday never stops the
	   // status branch below.
	   getDetails(m_Birthday);
	   
	   // getString throws if "status" is missing; that lands in the catch, and no toast is shown
	   // at all.
	   if(m_Json.getString("status").equals("01"))
	   {
		    //实名认证成功后，将用户信息提交至数据库
			ATLog.d("认证成功,提交至数据库："+message);
			// Throws JSONException when no token can be found, which skips the submit, the close
			// message and the toast.
			String m_Token = savedToken();
			SmrzHttp.getInstance().SubUsermessage(m_Activity,
    				m_APPID, m_Token, m_Name, m_Idcard, this);
			
			Message m_Message = new Message();
	    	m_Message.what = MTag.closeRNScreen;
			AccountManager.getInstance().handler.sendMessage(m_Message);
			checkRN(m_Idcard);
			
			
			Toast.makeText(m_Activity, "实名认证通过！",Toast.LENGTH_SHORT).show();
	   }else{
		   Toast.makeText(m_Activity, "认证失败 请重试！",Toast.LENGTH_SHORT).show();
		   ATLog.d("付费接口认证失败,请重试");
	   }
	   
   	} catch (JSONException e) {
   		e.printStackTrace();
   	}
}

/**
 * 	查询用户信息错误
 */
@Override
public void CheckFailed(String message) {
	ATLog.d("查询出错");
}

/**
 * 	查询用户信息成功
 */
@Override
public void Checksuccess(JSONObject message) {
	try {
		String ResultCode = message.getString("user");
	
		// A "user" value whose string form is the text "null" means no stored record, so the paid
		// check runs; any other value counts as already verified.
		if(ResultCode.equals("null"))
		{
			ATLog.d("查询不到用户信息 调用付费接口"+message.toString());
			SmrzHttp(m_Activity, m_Name, m_Idcard);
		} else {
			//1.获取用户账号信息
			String m_Token = savedToken();
			//2.提交实名信息
			SmrzHttp.getInstance().SubUsermessage(m_Activity,
    				m_APPID, m_Token, m_Name, m_Idcard, this);
			ATLog.d("查询到用户信息 实名认证通过");
	
			Message m_Message = new Message();
			m_Message.what = MTag.closeRNScreen;
			AccountManager.getInstance().handler.sendMessage(m_Message);
			Toast.makeText(m_Activity, "实名认证通过！",Toast.LENGTH_SHORT).show();
			
			checkRN(m_Idcard);
			}
		} catch (JSONException e) {
			ATLog.d("出错"+e.toString());
		}
}

/**
 * 	提交用户信息失败
 */
@Override
public void SubFailed(String message) {
	ATLog.d("提交用户信息错误");
}

/**
 * 	提交用户信息成功
 */
@Override
public void Subsuccess(JSONObject message) {
	ATLog.d("提交用户信息成功"+message.toString());
}

/**
 * 	提交支付额度错误
 */
@Override
public void SubAmountFailed(String message) {
	ATLog.d("上传金额错误");
	
}

/**
 * 	提交支付额度返回
 */
@Override
public void SubAmountResponse(JSONObject message) {
	
	try {
		String Result = message.getString("result");
		
		if(Result.equals("true"))
		{
			ATLog.d("上传金额成功");
		} else {
			ATLog.d("上传金额失败");
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

/**
 * 	获取账号数据中的token；没有本地文件时 load 返回 "No File"，用登录返回的token
 */
private String savedToken() throws JSONException {
	DataManager =new AccountDataManager();
	String OldData = DataManager.load(m_Activity);
	//转成JSON格式
	JSONObject m_Json = OldData.equals("No File") ? StartHttpLink.m_User : new JSONObject(OldData);
	// Throws JSONException if the chosen object has no "token" key; both callers catch it.
	return m_Json.getString("token");
}

   private void getDetails(String date) {
	   

           // Expects a full "yyyy-MM-dd" string; an empty or differently formatted value throws
           // ParseException, and the method returns early.
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

           Date dateParser = null;
           try {
               dateParser = sdf.parse(date);
           } catch (ParseException e) {
               e.printStackTrace();
               return;
           }

           Calendar calendar = Calendar.getInstance();
           calendar.setTime(dateParser);

           int year = calendar.get(Calendar.YEAR);
           // Calendar.MONTH counts from zero, so a March birthday is stored as "2".
           int month = calendar.get(Calendar.MONTH);
           UserInfo m_UserInfo =new UserInfo();
           m_UserInfo.setbirthday_year(year+"");
           m_UserInfo.setbirthday_month(month+"");
      }
   
   /**
    * Needs at least 14 characters: characters 6–9, 10–11 and 12–13 give year, month and day,
    * joined with dashes into yyyy-MM-dd. A shorter value throws StringIndexOutOfBoundsException,
    * and neither caller here catches it.
    */
   private void checkRN(String IDcard)
   {
	// 获得年
       String year = IDcard.substring(6, 10);

       // 获得月
       String month = IDcard.substring(10, 12);

       // 获得日
       String day = IDcard.substring(12, 14);
       System.out.println("你的生日为：");

       String m_Birthday =year.concat("-").concat(month).concat("-").concat(day);
       ATLog.d("获取的出生年月为"+m_Birthday);
       //验证是否通过验证
	   StartHttpLink m_Link=new StartHttpLink();
	   m_Link.LoginCheck(m_Link.CheckYP(m_Birthday,false));
	   
   }
   
}
