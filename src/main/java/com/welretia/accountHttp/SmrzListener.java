package com.welretia.accountHttp;

import org.json.JSONObject;

/**
 * Callbacks of the real-name and recharge requests of SmrzHttp.
 */
public interface SmrzListener {
	/** 付费实名认证请求失败 */
	public void Failure(String message);
	/** 付费实名认证返回：status 01 为通过，birthday 为 yyyy-MM-dd */
	public void Response(String message);
	/** 查询实名信息失败 */
	public void CheckFailed(String message);
	/** 查询实名信息返回：user 为 "null" 时查询不到 */
	public void Checksuccess(JSONObject message);
	/** 提交实名信息失败 */
	public void SubFailed(String message);
	/** 提交实名信息成功 */
	public void Subsuccess(JSONObject message);
	/** 提交充值金额失败 */
	public void SubAmountFailed(String message);
	/** 提交充值金额返回：result 为 "true" 时成功 */
	public void SubAmountResponse(JSONObject message);
}
