package com.welretia.accountHttp;

/**
 * Callbacks for the forgot-password flow. The two phone-binding check results, NotBindPhone and
 * HaveBindPhone, exclude each other for one check.
 */
public interface ForgetPwListener {

	
	/**
	 * 	检测用户是否绑定手机 未绑定手机
	 * @param message
	 */
	public void NotBindPhone(String message);
	
	/**
	 * 	修改密码成功
	 * @param message
	 */
	public void UpdatePwSuccess(String message);
	/**
	 * 	修改密码失败
	 * @param message
	 */
	public void UpdatePwFailed(String message);
	
	/**
	 * 	检测用户是否绑定手机 已绑定手机
	 * @param message
	 */
	public void HaveBindPhone(String message);

	
	/**
	 * 	绑定手机成功信息
	 * @param message
	 */
	public void BindSuccess(String message);
	
	/**
	 * 	绑定手机失败信息
	 * @param message
	 */
	public void BindFailed(String message);
}
