/*
 * Holds one user's profile fields in memory behind getters and setters. It also keeps a running
 * payment total tied to a user id, and a time limit that depends on guest status and a holiday
 * flag.
 */
package com.welretia.account;

public class UserInfo {

	private String m_idCard=null;//身份证号码
	private String m_name=null;//姓名
	private String m_sex=null;//性别
	private String m_area=null;//出生地区
	private String m_birthday=null;//出生年月
	private String m_birthday_year = null;
	private String m_birthday_month = null;
	private int Yp_Level = 0;//付费等级
	private int Amount;//付费金额
	private int LastAmount=0;//累计金额
	private String m_user_id = "";
	private Boolean AutoLogin;
	
	/**
	 * Non-guest limit: it starts at 90 and changes only to 180, through getlimitTime.
	 */
	private int limitTime = 90;
	private int Guest_limitTime = 60;
	
	public void setidCard(String idCard){
		m_idCard= idCard;
	}
	public String getidCard(){
		return m_idCard;
	}
	public void setname(String name){
		m_name=name;
	}
	public String getname(){
		return m_name;
	}
	public void setSex(String sex){
		m_sex=sex;
	}
	public String getSex(){
		return m_sex;
	}
	public void setarea(String area){
		m_area=area;
	}
	public String getarea(){
		return m_area;
	}
	public void setbirthday(String birthday){
		m_birthday=birthday;
	}
	public String getbirthday(){
		return m_birthday;
	}
	public void setbirthday_year(String year){
		m_birthday_year=year;
	}
	public String getbirthday_year(){
		return m_birthday_year;
	}
	public void setbirthday_month(String month){
		m_birthday_month=month;
	}
	public String getbirthday_month(){
		return m_birthday_month;
	}
	public void setYp_Level(int level){
		Yp_Level=level;
	}
	public int getYp_Level(){
		return Yp_Level;
	}
	public void setAmount(int amount){
		Amount =amount;
	}
	/**
	 * Returns the amount as text, so an unset amount comes back as "0".
	 */
	public String getAmount(){
		return Amount+"";
	}
	public void setLastAmount(String amount,String user_id){
		// Resets the total only when the id differs from the previous one, comparing null-safely.
		// Example: id "a" with "10" then "5" gives 15, then id "b" with "3" gives 3. A non-numeric
		// amount throws NumberFormatException after the id is already stored.
		if(user_id == null ? m_user_id != null : !user_id.equals(m_user_id)){LastAmount =0;}
		m_user_id=user_id;
		LastAmount +=Integer.parseInt(amount);
	}
	public int getLastAmount(){
		return LastAmount;
	}
	
	/**
	 * For a non-guest, holiday == 1 sets the limit to 180 for good, so later calls with other
	 * holiday values still return 180. Guests always get 60.
	 */
	public int getlimitTime(int holiday,Boolean isGuest){
		// isGuest is unboxed here, so null throws NullPointerException.
		if(!isGuest){
			if(holiday==1){limitTime =180;}
			return limitTime;
		}
		else {return Guest_limitTime;}
	}
	
	public int getTime(){
		return limitTime;
	}
	public void setAutoLogin(Boolean autoLogin){
		AutoLogin=autoLogin;
	}
	public Boolean getAutoLogin(){
		return AutoLogin;
	}
	
}
